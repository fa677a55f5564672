/*
 * Shows one row per company in the basket, with the company name and its total cost, and lets the
 * user tap a row to expand a panel listing that company's goods. Each item stores its own expanded
 * flag, so the state survives view recycling, and onBindViewHolder redraws the panel on every
 * bind. showExpand builds the panel by scanning the static BasketFragment.arrayList for goods
 * whose producer ID matches the item's company ID. It then inflates a display-only good row for
 * each match. Prices are formatted through the static MainActivity.utils, which must be set before
 * any row is bound.
 */
package mn.eq.negdorip.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mn.eq.negdorip.Basket.BasketFragment;
import mn.eq.negdorip.Database.CompanyItem;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.Home.Company.CompanyDetailActivity;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.Objects.NiiluulegchItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Utils.FontFitTextView;

public class AdapterNiiluulegch extends RecyclerView.Adapter<AdapterNiiluulegch.ViewHolder> {
    /**
     * Held by reference from the constructor, so add and remove change the caller's list too, and
     * changes made directly on that list need their own notify call.
     */
    private ArrayList<NiiluulegchItem> mDataset;

    private Context context;


    /**
     * The position must be within 0 to size, or ArrayList throws IndexOutOfBoundsException. Only
     * that one slot is notified, so RecyclerView animates a single insertion.
     */
    public void add(NiiluulegchItem item, int position) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The position must be within 0 to size-1. Rows after it shift down by one, and only the
     * removal is notified.
     */
    public void remove(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView companyNameTextView,companyPriceTextView;
        public LinearLayout niiluulegchLinear;
        public FrameLayout backLayout;
        public ViewHolder(View v) {
            super(v);
            companyNameTextView = (TextView)v.findViewById(R.id.companyNameTextView);
            companyPriceTextView = (TextView)v.findViewById(R.id.companyPriceTextView);
            niiluulegchLinear = (LinearLayout)v.findViewById(R.id.niiluulegchLinear);
            backLayout = (FrameLayout)v.findViewById(R.id.backLayout);
        }

    }

    public AdapterNiiluulegch(Context context,ArrayList<NiiluulegchItem> myDataset) {
        this.context = context;
        mDataset = myDataset;
    }

    @Override
    public AdapterNiiluulegch.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                          int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_niiluulegch, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Read fresh on each bind; the listener below captures this same item, so toggling updates
        // the object in the list.
        final NiiluulegchItem niiluulegchItem = mDataset.get(position);
        holder.companyNameTextView.setText(niiluulegchItem.getCompanyName());

        // A total below the delivery limit gets the first color, and a total equal to or above it
        // gets the second. For example, a total of 40000 against a limit of 50000 takes the first
        // branch, while exactly 50000 takes the second.
        if (niiluulegchItem.getTotalCost() < niiluulegchItem.getCompanyDeliveryLimit()){
            holder.companyPriceTextView.setTextColor(Color.parseColor("#dd2f34"));
        }else {
            holder.companyPriceTextView.setTextColor(Color.parseColor("#434343"));
        }
        // Appending "" turns the number into the string that formatUne takes, and the currency
        // sign is added after formatting.
        holder.companyPriceTextView.setText(MainActivity.utils.formatUne(niiluulegchItem.getTotalCost()+"")+"₮");
        // Set on every bind because a recycled holder may still show the previous item's panel
        // state.
        holder.niiluulegchLinear.setVisibility(niiluulegchItem.isExpanded() ? View.VISIBLE : View.GONE);
        // Rebuilt here because a recycled panel may still hold child rows from a different
        // company.
        if (niiluulegchItem.isExpanded()) showExpand(niiluulegchItem, holder.niiluulegchLinear);
        // A new listener replaces the old one on each bind, so a tap always acts on the item bound
        // now and not on one from an earlier position.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding rebuilds the panel from the current basket contents, so goods added
                // while it was collapsed appear. Collapsing only hides the panel and keeps its
                // child rows until the next expand clears them.
                if (!niiluulegchItem.isExpanded()){
                    holder.niiluulegchLinear.setVisibility(View.VISIBLE);
                    showExpand(niiluulegchItem,holder.niiluulegchLinear );
                    niiluulegchItem.setIsExpanded(true);
                }else {
                    holder.niiluulegchLinear.setVisibility(View.GONE);
                    niiluulegchItem.setIsExpanded(false);
                }
            }
        });

    }

    /**
     * Fills the panel with one row for each basket good whose producer matches this company. Each
     * call walks the whole shared basket list. If nothing matches, the panel is left empty but
     * still visible.
     */
    private void showExpand(NiiluulegchItem niiluulegchItem, LinearLayout linearLayout){

        // Clearing first stops repeated expands from stacking duplicate rows.
        linearLayout.removeAllViews();

        for (final GoodItem goodItem : BasketFragment.arrayList){

            if (goodItem.getGoodProducerID()==niiluulegchItem.getCompanyID() ){

                // Inflated with a null parent, so the root's XML layout params are not applied;
                // the params are set explicitly before the row is added.
                View v = View.inflate(context, R.layout.row_good, null);

                final ImageView goodImageView = (ImageView)v.findViewById(R.id.goodImageView);
                final TextView goodBigPriceTextView = (TextView)v.findViewById(R.id.goodBigPriceTextView);
                FrameLayout layout = (FrameLayout)v.findViewById(R.id.backLayout);

                final TextView goodNameTextView = (TextView)v.findViewById(R.id.goodNameTextView);
                final TextView goodSizeTextView = (TextView)v.findViewById(R.id.goodSizeTextView);
                final TextView goodSmallPriceTextView = (TextView)v.findViewById(R.id.goodSmallPriceTextView);
                final TextView goodDescriptionTextView = (TextView)v.findViewById(R.id.goodDescriptionTextView);
                final TextView goodProducerNameTextView = (TextView)v.findViewById(R.id.goodProducerNameTextView);

                ImageButton deliveryImageView = (ImageButton)v.findViewById(R.id.deliveryImageView);
                FontFitTextView goodCountEditText = (FontFitTextView) v.findViewById(R.id.goodCountEditText);
                ImageButton minusButton = (ImageButton) v.findViewById(R.id.minusButton);
                ImageButton plusButton = (ImageButton)v.findViewById(R.id.plusButton);
                ImageView goodTypeImageView = (ImageView) v.findViewById(R.id.goodTypeImageView);
                ImageButton paymentImageButton = (ImageButton)v.findViewById(R.id.paymentImageButton);

                TextView goodTypeStringTextView = (TextView)v.findViewById(R.id.goodTypeStringTextView);
                TextView packageCountTextView = (TextView)v.findViewById(R.id.packageCountTextView);

                // Picasso loads the image asynchronously and shows the placeholder until the load
                // finishes.
                Picasso.with(context).load(goodItem.getGoodImageURL())
                        .placeholder(R.drawable.placeholder)
                        .into(goodImageView);

                // Hiding the quantity, payment and delivery controls makes each good row
                // display-only inside this panel.
                minusButton.setVisibility(View.GONE);
                plusButton.setVisibility(View.GONE);
                paymentImageButton.setVisibility(View.GONE);
                deliveryImageView.setVisibility(View.GONE);
                goodCountEditText.setVisibility(View.GONE);

                goodNameTextView.setText(goodItem.getGoodName());
                goodSizeTextView.setText(goodItem.getGoodSize());
                goodDescriptionTextView.setText(goodItem.getGoodDescription());
                goodProducerNameTextView.setText(goodItem.getGoodProducerName().toUpperCase());
                goodCountEditText.setText(goodItem.getGoodOrderCount()+"");
                goodTypeStringTextView.setText(goodItem.getGoodTypeString());
                packageCountTextView.setText("х/т: "+goodItem.getGoodPackageCount());

                // Opens CompanyDetailActivity for the good's producer, passing a CompanyItem built
                // from the producer ID and name as a Serializable extra under the key "company".
                goodProducerNameTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CompanyDetailActivity.class);
                        Bundle bundle = new Bundle();
                        CompanyItem companyItem = new CompanyItem(goodItem.getGoodProducerID(),goodItem.getGoodProducerName());
                        bundle.putSerializable("company", companyItem);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });


                // Types 1 to 4 each choose a badge drawable. Any other value leaves the image as
                // the freshly inflated layout defines it.
                if (goodItem.getGoodType()==1){
                    goodTypeImageView.setImageResource(R.drawable.new_good);
                }if (goodItem.getGoodType()==2){
                    goodTypeImageView.setImageResource(R.drawable.sale);
                }if (goodItem.getGoodType()==3){
                    goodTypeImageView.setImageResource(R.drawable.price_up);
                }if (goodItem.getGoodType()==4){
                    goodTypeImageView.setImageResource(R.drawable.uramshuulal);
                }

                // The big price is the unit price times the order count; a price of 2500 with a
                // count of 4 formats 10000. If formatting throws, both fields keep their layout
                // text.
                try {
                    goodSmallPriceTextView.setText("Үнэ: "+MainActivity.utils.formatUne(goodItem.getGoodPrice()+"")+"₮");
                    goodBigPriceTextView.setText(MainActivity.utils.formatUne(goodItem.getGoodPrice()*goodItem.getGoodOrderCount()+"")+"₮");
                } catch (Exception e) {

                }

                // Full width and wrapped height make each good row span the panel inside the
                // vertical LinearLayout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                v.setLayoutParams(params);

                linearLayout.addView(v);

            }
        }




    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
