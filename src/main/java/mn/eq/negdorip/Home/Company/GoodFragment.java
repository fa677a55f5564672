/*
 * Shows one GoodItem's details in a popup fragment. newInstance stores the item as a Serializable
 * argument, onCreateView reads it back after inflating the layout, and createInterface fills the
 * image, title and text fields from it. The caller sets type before the popup is closed. The close
 * button uses type to clear the popUpShowed flag of the screen that opened the popup, then removes
 * the fragment through the activity's fragment manager.
 */
package mn.eq.negdorip.Home.Company;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import mn.eq.negdorip.Basket.BasketActivity;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;

public class GoodFragment extends Fragment {

    /**
     * Key shared by newInstance and onCreateView; both must use the same string, or the item read
     * back is null.
     */
    private static final String GOOD_ITEM_KEY = "goodItem";

    /**
     * Opener code: 1, 2 and 3 select which screen's popUpShowed flag the close button clears. Any
     * other value clears none, but the fragment is still removed.
     */
    public int type;

    private View view;
    private GoodItem goodItem;

    private ImageView goodImageView;
    private TextView titleTextView;
    private TextView brandTextView;
    private TextView countryTextView;
    private TextView barCodeTextView;
    private TextView packageTextView;
    private TextView descriptionTextView;
    private TextView endDateTextView;

    /**
     * The fragment must be created here, since onCreateView reads the item from the arguments set
     * below.
     */
    public static GoodFragment newInstance(GoodItem goodItem) {
        GoodFragment goodFragment = new GoodFragment();
        Bundle args = new Bundle();
        args.putSerializable(GOOD_ITEM_KEY, goodItem);
        goodFragment.setArguments(args);
        return goodFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_good, container, false);
        // A clickable root consumes touches, so they do not fall through to views behind the
        // popup.
        view.setClickable(true);

        goodItem = (GoodItem) getArguments().getSerializable(GOOD_ITEM_KEY);

        // Runs only after view and goodItem are set, since createInterface reads both.
        createInterface();

        return view;
    }

    public void createInterface() {

        goodImageView = (ImageView) view.findViewById(R.id.goodImageView);
        // As in the count popup, 3 characters or fewer mean no image, so the layout's placeholder
        // stays.
        if (goodItem.getGoodImageURL().length() > 3) {
            Picasso.with(getActivity())
                    .load(goodItem.getGoodImageURL())
                    .placeholder(R.drawable.placeholder)
                    .into(goodImageView);
        }

        titleTextView = (TextView) view.findViewById(R.id.title);
        // Title joins the name and the type text with one space, e.g. name "Milk" and type "1L"
        // give "Milk 1L".
        titleTextView.setText(goodItem.getGoodName() + " " + goodItem.getGoodTypeString());

        ImageButton closeButton = (ImageButton) view.findViewById(R.id.deliveryCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // type tells which screen opened this popup
                if (type == 1) {
                    MainActivity.popUpShowed = false;
                }
                if (type == 2) {
                    BasketActivity.popUpShowed = false;
                }
                if (type == 3) {
                    GoodListActivity.popUpShowed = false;
                }
                // Removal goes through the host activity's fragment manager, so the fragment must
                // still be attached when the button is tapped.
                getActivity().getSupportFragmentManager().beginTransaction().remove(GoodFragment.this).commit();
            }
        });

        brandTextView = (TextView) view.findViewById(R.id.brandTextView);
        brandTextView.setText(goodItem.getGoodBrandName());

        countryTextView = (TextView) view.findViewById(R.id.countryTextView);
        countryTextView.setText(goodItem.getGoodProducedCountry());

        barCodeTextView = (TextView) view.findViewById(R.id.barCodeTextView);
        barCodeTextView.setText(goodItem.getGoodBarCode());

        packageTextView = (TextView) view.findViewById(R.id.packageTextView);
        packageTextView.setText(goodItem.getGoodPackage());

        descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(goodItem.getGoodDescription());

        endDateTextView = (TextView) view.findViewById(R.id.endDateTextView);
        // End-date field shows getSaveDuration as given, without formatting.
        endDateTextView.setText(goodItem.getSaveDuration());

    }

}
