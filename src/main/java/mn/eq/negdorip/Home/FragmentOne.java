/*
 * Shows a two-column grid of four home tiles and two buttons. Each tile pairs a fixed label with a
 * count read from static fields on LoginActivity. The counts are read only when the view is built,
 * so they show the values from that moment. The buttons ask the host MainActivity to switch views,
 * using the public mainActivity field that some other code must set.
 */
package mn.eq.negdorip.Home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

import mn.eq.negdorip.Adapters.AdapterHome;
import mn.eq.negdorip.Login.LoginActivity;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.Objects.HomeItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Utils.GridSpacingItemDecoration;

public class FragmentOne extends Fragment{

    private View view;
    private RecyclerView recyclerView;
    private GridLayoutManager mLayoutManager;
    /**
     * This list outlives each view, so it is cleared before being refilled.
     */
    private ArrayList<HomeItem> arrayList = new ArrayList<>();
    private AdapterHome adapterHome;


    /**
     * Must be assigned from outside; while it is null, both buttons do nothing when tapped.
     */
    public MainActivity mainActivity;
    public Button button1;
    public Button button2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_one, container, false);

        // Without clearing, a recreated view would add four more tiles to the retained list, for
        // eight in total.
        arrayList.clear();

        // Index i fixes the tile order: position 0 shows newCount, 1 saleCount, 2 priceUpCount and
        // 3 uramshuulalCount.
        for (int i = 0 ;i < 4;i++){
            if (i==0){
                arrayList.add(new HomeItem("Шинэ бараа", LoginActivity.newCount));
            }
            if (i==1) {
                arrayList.add(new HomeItem("Үнэ хямдарсан", LoginActivity.saleCount));
            }
            if (i ==2){
                arrayList.add(new HomeItem("Үнэ нэмэгдсэн", LoginActivity.priceUpCount));
            }
            if (i ==3){
                arrayList.add(new HomeItem("Урамшуулалтай", LoginActivity.uramshuulalCount));
            }
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(mLayoutManager);
        adapterHome = new AdapterHome(getActivity(), arrayList);
        // The span count of 2 matches the GridLayoutManager's two columns, so the spacing lines up
        // with the grid.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 4, true));
        recyclerView.setAdapter(adapterHome);

        button1 = (Button) view.findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity != null) {
                    // The number passed to displayView picks the screen; its meaning lives in
                    // MainActivity.
                    mainActivity.displayView(6);
                }
            }
        });


        button2 = (Button) view.findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity != null) {
                    mainActivity.displayView(7);
                }
            }
        });


        return view;
    }


}
