/*
 * Lists TolborItem payment rows from HurgeltTolborFragment's shared list and lets the user focus
 * on one row and confirm it. A tap counts when more than one row shows and the row's delivery
 * status is above zero. It swaps the adapter's data for a one-item copy of that row and records
 * its index. showConfirmAlert builds its message from that index; on confirm it sets the row's
 * status to 0 and restores the full list. adapterTolbor is static so the static setDefault can
 * reach it.
 */
package mn.eq.negdorip.HurgeltTolbor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import mn.eq.negdorip.Adapters.AdapterTolbor;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.Objects.TolborItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Utils.RecyclerItemClickListener;

public class TolborFragment extends Fragment {

    public static FrameLayout noFrame;
    public static ImageView noImageView;
    /**
     * Index into the shared list, set by the last accepted tap and read by the alert.
     */
    private int selectedIndex;
    public static AdapterTolbor adapterTolbor;
    /**
     * Set to true when a single row is shown after a tap.
     */
    public static boolean isEditShowed = false;

    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    public MainActivity mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_tolbor, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // Adapter starts with the full shared list; taps replace its mDataset.
        adapterTolbor = new AdapterTolbor(getActivity(), HurgeltTolborFragment.tolborItemArrayList);

        recyclerView.setAdapter(adapterTolbor);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View itemView, int position) {
                // Only acts while more than one row is displayed, so once the list is narrowed to
                // one row, further taps do nothing until the full list is restored.
                if (adapterTolbor.mDataset.size() > 1) {
                    selectedIndex = position;
                    TolborItem tItem = HurgeltTolborFragment.tolborItemArrayList.get(position);
                    if (tItem.getDeliveryStatus() > 0) {
                        // The position indexes both lists, which match while the full list is
                        // displayed.
                        ArrayList<TolborItem> clonedList = cloneList(HurgeltTolborFragment.tolborItemArrayList, position);
                        adapterTolbor.mDataset = clonedList;
                        adapterTolbor.notifyDataSetChanged();
                        isEditShowed = true;
                    }
                }

            }

        }));

        noFrame = (FrameLayout) view.findViewById(R.id.noFrame);
        noImageView = (ImageView) view.findViewById(R.id.noImageView);

        return view;

    }

    /**
     * Returns at most one item: a new TolborItem copy of the element whose indexOf equals
     * position, e.g. position 2 in a list of 5 distinct items gives a one-item list.
     */
    public ArrayList<TolborItem> cloneList(ArrayList<TolborItem> list, int position) {
        ArrayList<TolborItem> clonedList = new ArrayList<TolborItem>(list.size());
        for (TolborItem tolborItem : list) {
            if (position == list.indexOf(tolborItem)) {
                clonedList.add(new TolborItem(tolborItem));
            }
        }
        return clonedList;
    }

    public void showConfirmAlert() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("ТӨЛБӨР");

        alertDialog.setMessage(getDescriptionString());

        alertDialog.setNegativeButton("Баталгаажуулах", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Marks the chosen row with status 0, so later taps on it are ignored, then shows
                // the full list again.
                HurgeltTolborFragment.tolborItemArrayList.get(selectedIndex).setDeliveryStatus(0);
                adapterTolbor.mDataset = HurgeltTolborFragment.tolborItemArrayList;
                adapterTolbor.notifyDataSetChanged();
            }
        });

        alertDialog.setPositiveButton("Болих", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.setIcon(R.drawable.alert_logo);
        alertDialog.show();

    }

    /**
     * Restores the full list; adapterTolbor must already be set by onCreateView.
     */
    public static void setDefault() {
        adapterTolbor.mDataset = HurgeltTolborFragment.tolborItemArrayList;
        adapterTolbor.notifyDataSetChanged();
    }

    private String getDescriptionString() {
        String result = "";

        // The message is built from the row chosen by the last tap.
        TolborItem tolborItem = HurgeltTolborFragment.tolborItemArrayList.get(selectedIndex);

        result = result + tolborItem.getCompanyName() + " компаны " + MainActivity.utils.formatUne(tolborItem.getHurgeltCost() + "") + "₮ - ийн төлөлтийг баталгаажуулах уу?";

        return result;
    }


}
