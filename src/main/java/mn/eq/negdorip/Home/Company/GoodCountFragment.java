/*
 * Popup where the user enters an order quantity for one GoodItem. onCreateView reads the item and
 * type from the arguments, and createInterface fills in the product details and prefills the
 * current order count. Tapping done parses the entered number and snaps it to a whole-package
 * multiple unless the item sells singly. It then stores the count on the item, notifies
 * goodCountListener and closes. Closing hides the keyboard, clears popUpShowed on every host
 * activity and removes the fragment.
 */
package mn.eq.negdorip.Home.Company;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import mn.eq.negdorip.Basket.BasketActivity;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Search.GoodSearchActivity;
import mn.eq.negdorip.SplachScreenActivity;

public class GoodCountFragment extends Fragment {

    private View view;

    /**
     * Calls back to the host with the same GoodItem instance, its order count already updated.
     */
    public interface GoodCountListener {
        public void doneClicked(GoodItem goodItem);
    }

    /**
     * The host must assign this before the done button is tapped, since done calls it directly.
     */
    public GoodCountListener goodCountListener;

    private ImageView goodImageView;
    private ImageView goodTypeImageView;

    private TextView goodNameTextView, goodSizeTextView;
    private TextView goodSmallPriceTextView, goodDescriptionTextView;
    private TextView goodProducerNameTextView;
    private TextView goodTypeStringTextView;
    private TextView packageCountTextView;

    private int type;

    private EditText goodCountEditText;
    private TextView doneTextView;

    private GoodItem goodItem;

    public static GoodCountFragment newInstance(GoodItem goodItem, int type) {
        GoodCountFragment goodCountFragment = new GoodCountFragment();
        Bundle bundle = new Bundle();
        // The keys "GOODITEM" and "TYPE" must match the reads in onCreateView.
        bundle.putSerializable("GOODITEM", goodItem);
        bundle.putInt("TYPE", type);
        goodCountFragment.setArguments(bundle);
        return goodCountFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_good_count, container, false);
        // A clickable root consumes touches, so the content beneath the popup does not react.
        view.setClickable(true);
        goodItem = (GoodItem) getArguments().getSerializable("GOODITEM");
        type = getArguments().getInt("TYPE");
        createInterface();
        return view;
    }

    public void createInterface() {
        goodImageView = (ImageView) view.findViewById(R.id.goodImageView);
        goodTypeImageView = (ImageView) view.findViewById(R.id.goodTypeImageView);
        goodNameTextView = (TextView) view.findViewById(R.id.goodNameTextView);
        goodSizeTextView = (TextView) view.findViewById(R.id.goodSizeTextView);
        goodSmallPriceTextView = (TextView) view.findViewById(R.id.goodSmallPriceTextView);
        goodTypeStringTextView = (TextView) view.findViewById(R.id.goodTypeStringTextView);
        goodDescriptionTextView = (TextView) view.findViewById(R.id.goodDescriptionTextView);
        goodProducerNameTextView = (TextView) view.findViewById(R.id.goodProducerNameTextView);
        packageCountTextView = (TextView) view.findViewById(R.id.packageCountTextView);

        // URLs of three characters or fewer are treated as missing and show the placeholder.
        // Otherwise Picasso loads the image resized to 360 by 360, showing the placeholder until
        // it arrives.
        if (goodItem.getGoodImageURL().length() > 3) {
            Picasso.with(getActivity()).load(goodItem.getGoodImageURL())
                    .placeholder(R.drawable.placeholder)
                    .resize(360, 360)
                    .into(goodImageView);
        } else {
            goodImageView.setImageResource(R.drawable.placeholder);
        }

        // Types 1 to 4 pick a badge icon; any other value leaves whatever image the layout
        // defines.
        if (goodItem.getGoodType()== 1) {
            goodTypeImageView.setImageResource(R.drawable.new_good);
        }
        if (goodItem.getGoodType()== 2) {
            goodTypeImageView.setImageResource(R.drawable.sale);
        }
        if (goodItem.getGoodType()== 3) {
            goodTypeImageView.setImageResource(R.drawable.price_up);
        }
        if (goodItem.getGoodType()== 4) {
            goodTypeImageView.setImageResource(R.drawable.uramshuulal);
        }

        try {
            // A price of 0 shows a fixed no-price message instead of a formatted amount. Any
            // exception from formatting is swallowed and leaves the text as the layout had it.
            if (goodItem.getGoodPrice() == 0) {
                goodSmallPriceTextView.setText("Үнийн санал гараагүй");
            } else {
                goodSmallPriceTextView.setText("Үнэ: " + MainActivity.utils.formatUne("" + goodItem.getGoodPrice()) + "₮");
            }
        }catch (Exception e){

        }
        goodNameTextView.setText(goodItem.getGoodName());
        goodSizeTextView.setText(goodItem.getGoodSize());
        goodDescriptionTextView.setText(goodItem.getGoodDescription());
        goodProducerNameTextView.setText(goodItem.getGoodProducerName().toUpperCase());


        goodTypeStringTextView.setText(goodItem.getGoodTypeString());
        packageCountTextView.setText("х/т: " + goodItem.getGoodPackageCount());


        ImageButton closeButton = (ImageButton) view.findViewById(R.id.deliveryCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        doneTextView = (TextView) view.findViewById(R.id.doneTextView);
        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String text = goodCountEditText.getText().toString();
                // Dots are stripped before parsing, so "1.200" becomes 1200. An empty field counts
                // as 0, while other non-digit text makes parseInt throw.
                text = text.replace(".", "");
                int goodCount = 0;

                if (text.trim().length() > 0) {
                    goodCount = Integer.parseInt(text);
                }

                // Snapping rules, with a package count of 12: an item that sells singly keeps any
                // count, and 0, 24 or 36 pass unchanged as multiples. A count of 5 becomes 12 with
                // a toast, while findNear rounds 30 up to 36 and 28 down to 24. The package count
                // must be nonzero for these modulo checks.
                if (goodItem.isGoodIsSellOne()) {
                    done(goodCount);
                } else if (goodCount % goodItem.getGoodPackageCount() == 0) {
                    done(goodCount);
                } else if (goodCount < goodItem.getGoodPackageCount()) {
                    done(goodItem.getGoodPackageCount());
                    SplachScreenActivity.utils.showToastLong(goodItem.getGoodName() + " барааг зөвхөн хайрцгаар зарах тул захиалгын тоог " + goodItem.getGoodPackageCount() + " болголоо");
                } else {
                    int near = findNear(goodCount, goodItem.getGoodPackageCount());
                    done(near);
                    SplachScreenActivity.utils.showToastLong(goodItem.getGoodName() + " барааг зөвхөн хайрцгаар зарах тул захиалгын тоог " + near + " болголоо");
                }

            }
        });
        // Looked up after the done listener is set; this works because the listener reads it only
        // when tapped. A positive existing order count is prefilled.
        goodCountEditText = (EditText) view.findViewById(R.id.goodCountEditText);
        if (goodItem.getGoodOrderCount() > 0) {
            goodCountEditText.setText("" + goodItem.getGoodOrderCount());
        }
    }

    private void close() {
        // The keyboard is hidden here as well, so closing without done also dismisses it.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(goodCountEditText.getWindowToken(), 0);
        // Flags on all five host classes are cleared, whichever one shows this popup.
        try {
            MainActivity.popUpShowed = false;
        } catch (Exception e) {}
        try {
            BasketActivity.popUpShowed = false;
        } catch (Exception e) {}
        try {
            GoodSearchActivity.popUpShowed = false;
        } catch (Exception e) {}
        try {
            GoodListActivity.popUpShowed = false;
        } catch (Exception e) {}
        try {
            CompanyDetailActivity.popUpShowed = false;
        } catch (Exception e) {}
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void done(int goodCount) {
        // The item is changed before the listener runs, so the host sees the new count on the same
        // object.
        goodItem.setGoodOrderCount(goodCount);
        goodCountListener.doneClicked(goodItem);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(goodCountEditText.getWindowToken(), 0);
        close();
    }

    // Rounds count to the nearest multiple of packageCount
    private int findNear(int count, int packageCount) {
        // Remainders below half the package round down and the rest round up: with a package of 4,
        // 5 gives 4, while 6 or 7 give 8. For an odd package such as 5, packageCount / 2 is 2, so
        // a remainder of 2 already rounds up and 7 gives 10.
        if (count % packageCount < packageCount / 2) {
            while (count % packageCount != 0) {
                count--;
            }
        } else {
            while (count % packageCount != 0) {
                count++;
            }
        }
        return count;
    }

}
