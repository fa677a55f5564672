/*
 * Shows a GoodItem's payment terms in a popup fragment. newInstance stores the item as a
 * Serializable argument, onCreateView reads it back, and createInterface writes the producer name,
 * payment description and loan days into the layout. The close button clears the popUpShowed flag
 * chosen by type and removes the fragment.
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

public class PaymentConditionFragment extends Fragment {

    private static final String GOOD_ITEM_KEY = "goodItem";

    /**
     * Set by the caller before close: 1, 2 or 3 picks the screen whose flag is cleared, and other
     * values clear nothing.
     */
    public int type;

    private View view;
    private GoodItem goodItem;

    private TextView titleTextView;
    private TextView paymentDescriptionTextView;
    private TextView loanTextView;

    public static PaymentConditionFragment newInstance(GoodItem goodItem) {
        PaymentConditionFragment paymentConditionFragment = new PaymentConditionFragment();
        Bundle args = new Bundle();
        args.putSerializable(GOOD_ITEM_KEY, goodItem);
        paymentConditionFragment.setArguments(args);
        return paymentConditionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment_condition, container, false);
        // Clickable root keeps touches from reaching views behind the popup.
        view.setClickable(true);

        // Needs the arguments set by newInstance; the key must match the one used there.
        goodItem = (GoodItem) getArguments().getSerializable(GOOD_ITEM_KEY);

        createInterface();

        return view;
    }

    public void createInterface() {

        titleTextView = (TextView) view.findViewById(R.id.title);
        // Title shows the producer name rather than the good's name.
        titleTextView.setText(goodItem.getGoodProducerName());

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
                getActivity().getSupportFragmentManager().beginTransaction().remove(PaymentConditionFragment.this).commit();
            }
        });

        paymentDescriptionTextView = (TextView) view.findViewById(R.id.paymentDescriptionTextView);
        paymentDescriptionTextView.setText(goodItem.getGoodPaymentDescription());

        loanTextView = (TextView) view.findViewById(R.id.loanTextView);
        // The loan day count is placed between a fixed prefix and suffix, e.g. 30 gives the
        // prefix, then 30, then the suffix.
        loanTextView.setText("Зээл : " + goodItem.getGoodLoanDay() + " ХОНОГ");

    }

}
