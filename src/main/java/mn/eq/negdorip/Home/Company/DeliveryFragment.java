/*
 * Popup showing a producer's delivery days and minimum delivery amount from a GoodItem.
 * newInstance packs the item as a Serializable argument, and onCreateView unpacks it and calls
 * createInterface. createInterface sets the title, highlights weekdays and formats the limit. The
 * close button clears the host's popUpShowed flag chosen by type and removes the fragment.
 */
package mn.eq.negdorip.Home.Company;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import mn.eq.negdorip.Basket.BasketActivity;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Utils.Utils;

public class DeliveryFragment extends Fragment {

    private View view;

    private static final String GOOD_ITEM_KEY = "goodItem";
    private GoodItem goodItem;
    private TextView titleTextView, deliveryLimitTextView;

    /**
     * 1 is MainActivity, 2 is BasketActivity and 3 is GoodListActivity. The host sets it after
     * newInstance; other values clear no flag.
     */
    public int type;

    public static DeliveryFragment newInstance(GoodItem goodItem) {

        DeliveryFragment deliveryFragment = new DeliveryFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(GOOD_ITEM_KEY, goodItem);

        deliveryFragment.setArguments(bundle);

        return deliveryFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_delivery, container, false);
        // A clickable root keeps touches on the popup from falling through to the screen behind
        // it.
        view.setClickable(true);
        // Requires the Bundle set by newInstance.
        goodItem = (GoodItem) this.getArguments().getSerializable(GOOD_ITEM_KEY);
        createInterface();
        return view;
    }

    public void createInterface() {

        titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText(goodItem.getGoodProducerName());

        ImageButton closeButton = (ImageButton) view.findViewById(R.id.deliveryCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (type == 1) {
                    MainActivity.popUpShowed = false;
                }
                if (type == 2) {
                    BasketActivity.popUpShowed = false;
                }
                if (type == 3) {
                    GoodListActivity.popUpShowed = false;
                }

                // Removed, not hidden, so the host must create a new instance to show it again.
                getActivity().getSupportFragmentManager().beginTransaction().remove(DeliveryFragment.this).commit();
            }
        });

        TextView day1 = (TextView) view.findViewById(R.id.day1);
        TextView day2 = (TextView) view.findViewById(R.id.day2);
        TextView day3 = (TextView) view.findViewById(R.id.day3);
        TextView day4 = (TextView) view.findViewById(R.id.day4);
        TextView day5 = (TextView) view.findViewById(R.id.day5);
        TextView day6 = (TextView) view.findViewById(R.id.day6);
        TextView day7 = (TextView) view.findViewById(R.id.day7);

        // Delivery days arrive as a comma list of numbers 1 to 7, and each match recolors the
        // matching day view with colorPrimary. Example: "1,3,5" highlights day1, day3 and day5.
        // Tokens are compared untrimmed, so " 3" or "8" highlight nothing, and duplicates just
        // repeat the same recolor.
        String[] separated = goodItem.getGoodDeliveryDate().split(",");

        for (String str: separated) {
            if (str.equalsIgnoreCase("1")) {
                day1.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            if (str.equalsIgnoreCase("2")) {
                day2.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            if (str.equalsIgnoreCase("3")) {
                day3.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            if (str.equalsIgnoreCase("4")) {
                day4.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            if (str.equalsIgnoreCase("5")) {
                day5.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            if (str.equalsIgnoreCase("6")) {
                day6.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            if (str.equalsIgnoreCase("7")) {
                day7.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        deliveryLimitTextView = (TextView) view.findViewById(R.id.deliveryLimitTextView);
        // The limit is turned into a string, passed through Utils.formatUne and suffixed with the
        // tugrik sign.
        deliveryLimitTextView.setText(new Utils().formatUne(""+goodItem.getGoodDeliveryLimit()) + " ₮");
    }
}
