/*
 * Popup showing a company's type, address, phones, websites, emails and name, all taken from a
 * CompanyItem. newInstance stores the item as a Serializable argument, and onCreateView reads it
 * back and calls createInterface. createInterface fills the fixed text views and builds one row
 * for each comma-separated contact value. The close button clears the host's popUpShowed flag
 * chosen by type and removes the fragment.
 */
package mn.eq.negdorip.Home.Company;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mn.eq.negdorip.Basket.BasketActivity;
import mn.eq.negdorip.Database.CompanyItem;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;

public class CompanyDetailFragment extends Fragment {

    private View view;

    /**
     * Argument key shared by newInstance, which writes it, and onCreateView, which reads it.
     */
    private static final String COMPANY_ITEM_KEY = "companyItem";
    private CompanyItem companyItem;
    private TextView typeTextView, addressTextView, title;
    private ImageView goodImageView;

    private LinearLayout phoneContainer;
    private LinearLayout emailContainer;
    private LinearLayout webContainer;
    /**
     * Host selector for the close button: 1 is MainActivity, 2 is BasketActivity and 3 is
     * GoodListActivity; any other value clears no flag. The host assigns it after newInstance.
     */
    public int type;

    /**
     * Use this factory instead of the constructor, because the company item travels in the
     * argument Bundle.
     */
    public static CompanyDetailFragment newInstance(CompanyItem companyItem) {

        CompanyDetailFragment companyDetailFragment = new CompanyDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(COMPANY_ITEM_KEY, companyItem);

        companyDetailFragment.setArguments(bundle);

        return companyDetailFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_company_detail, container, false);
        // A clickable root consumes touches, so taps on the popup do not reach the views beneath
        // it.
        view.setClickable(true);
        // Needs the arguments set by newInstance; a fragment built with the no-argument
        // constructor has none, and getArguments() returns null here.
        companyItem = (CompanyItem) this.getArguments().getSerializable(COMPANY_ITEM_KEY);
        createInterface();
        return view;
    }

    public void createInterface() {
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

                // Removes rather than hides, so each opening needs a fresh instance from
                // newInstance.
                getActivity().getSupportFragmentManager().beginTransaction().remove(CompanyDetailFragment.this).commit();
            }
        });

        typeTextView = (TextView) view.findViewById(R.id.typeTextView);

        typeTextView.setText(companyItem.getCompanyType());
        addressTextView = (TextView) view.findViewById(R.id.addressTextView);
        addressTextView.setText(companyItem.getCompanyAddress());

        phoneContainer = (LinearLayout) view.findViewById(R.id.phoneContainer);
        // Each comma-separated piece becomes its own 16sp grey row and is not trimmed, so "a, b"
        // gives the rows "a" and " b". An empty value still yields one empty row, since splitting
        // an empty string returns one element.
        String[] phoneArray = companyItem.getCompanyPhoneNumber().split(",");

        for (String str: phoneArray) {
            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setText(str);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.parseColor("#4d4d4d"));
            textView.setLayoutParams(params);
            phoneContainer.addView(textView);
        }

        webContainer = (LinearLayout) view.findViewById(R.id.webContainer);
        // Rows are built the same way as for phones; the three loops differ only in the source
        // string and the container.
        String[] webArray = companyItem.getCompanyWeb().split(",");

        for (String str: webArray) {
            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setText(str);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.parseColor("#4d4d4d"));
            textView.setLayoutParams(params);
            webContainer.addView(textView);
        }

        emailContainer = (LinearLayout) view.findViewById(R.id.emailContainer);
        String[] emailArray = companyItem.getCompanyEmail().split(",");

        for (String str: emailArray) {
            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setText(str);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.parseColor("#4d4d4d"));
            textView.setLayoutParams(params);
            emailContainer.addView(textView);
        }

        title = (TextView) view.findViewById(R.id.title);
        title.setText(companyItem.getCompanyName());

    }

}
