/*
 * Shows one RecyclerView row per LimitItem with the company name, minimum requirement, current
 * cost and remaining cost, each formatted and followed by ₮. Tapping a row's backLayout toggles an
 * expandable panel. The expanded state is stored on the LimitItem itself, so it survives holder
 * recycling and is restored on the next bind. When a row is expanded, showExpand fills the panel
 * from the static BasketFragment.arrayList, keeping only goods whose producer ID equals the item's
 * company ID. The panel therefore reflects that list as it stands at bind or tap time, not as it
 * was when the adapter was created.
 */
package mn.eq.negdorip.Adapters;

import android.content.Context;
import android.content.Intent;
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
import mn.eq.negdorip.Objects.LimitItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Utils.FontFitTextView;

public class AdapterLimit extends RecyclerView.Adapter<AdapterLimit.ViewHolder> {
    /**
     * Held by reference from the constructor; add and remove change it and notify RecyclerView of
     * the single change.
     */
    private ArrayList<LimitItem> mDataset;

    private Context context;

    public void add(LimitItem item, int position) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    public AdapterLimit(Context context, ArrayList<LimitItem> myDataset) {
        this.context = context;
        mDataset = myDataset;
    }

    @Override
    public AdapterLimit.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_limit, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LimitItem limitItem = mDataset.get(position);

        holder.companyNameTextView.setText(limitItem.getCompanyName());
        holder.limitTextView.setText(MainActivity.utils.formatUne(""+limitItem.getCompanyMinRequirement())+"₮");
        holder.nowCostTextView.setText(MainActivity.utils.formatUne(""+limitItem.getNowCost())+"₮");
        holder.remainingCostTextView.setText(MainActivity.utils.formatUne(""+limitItem.getRemainingCost())+"₮");

        // Visibility is set from the stored flag on every bind, so a recycled holder never keeps
        // another item's expansion. The panel is rebuilt only when it is shown.
        holder.limitLinear.setVisibility(limitItem.isExpanded() ? View.VISIBLE : View.GONE);
        if (limitItem.isExpanded()) showExpand(limitItem, holder.limitLinear);
        // The listener captures this bind's limitItem and holder and is replaced on every bind, so
        // a tap always toggles the item currently displayed. Collapsing only hides the panel; its
        // views stay in place until the next expansion clears and rebuilds them.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(limitItem.isExpanded() == false) {
                    holder.limitLinear.setVisibility(View.VISIBLE);
                    showExpand(limitItem, holder.limitLinear);
                    limitItem.setIsExpanded(true);
                }else{
                    holder.limitLinear.setVisibility(View.GONE);
                    limitItem.setIsExpanded(false);
                }
            }
        });
    }

    /**
     * Clears the panel before filling it, so the repeated calls from binds and expanding taps
     * never duplicate goods. A company with no matching goods in the basket gets an empty panel.
     */
    private void showExpand(LimitItem limitItem, LinearLayout limitLinear) {
        limitLinear.removeAllViews();
        for (GoodItem goodItem: BasketFragment.arrayList) {
            if(goodItem.getGoodProducerID() == limitItem.getCompanyID()) {
                // Inflating with a null parent drops the layout params of the XML root, which is
                // why params are set explicitly before the view is added.
                View v = View.inflate(context, R.layout.row_good,null);

                ImageView goodImageView = (ImageView) v.findViewById(R.id.goodImageView);
                TextView goodBigPriceTextView = (TextView) v.findViewById(R.id.goodBigPriceTextView);
                FrameLayout layout = (FrameLayout) v.findViewById(R.id.backLayout);
                TextView goodNameTextView = (TextView) v.findViewById(R.id.goodNameTextView);
                TextView goodSizeTextView = (TextView) v.findViewById(R.id.goodSizeTextView);
                TextView goodSmallPriceTextView = (TextView) v.findViewById(R.id.goodSmallPriceTextView);
                TextView goodDescriptionTextView = (TextView) v.findViewById(R.id.goodDescriptionTextView);
                TextView goodProducerNameTextView = (TextView) v.findViewById(R.id.goodProducerNameTextView);
                ImageButton deliveryImageView = (ImageButton) v.findViewById(R.id.deliveryImageView);
                FontFitTextView goodCountEditText = (FontFitTextView) v.findViewById(R.id.goodCountEditText);
                ImageButton minusButton = (ImageButton) v.findViewById(R.id.minusButton);
                ImageButton plusButton = (ImageButton) v.findViewById(R.id.plusButton);
                ImageView goodTypeImageView = (ImageView) v.findViewById(R.id.goodTypeImageView);
                ImageButton paymentImageButton = (ImageButton) v.findViewById(R.id.paymentImageButton);
                TextView goodTypeStringTextView = (TextView) v.findViewById(R.id.goodTypeStringTextView);
                TextView packageCountTextView = (TextView) v.findViewById(R.id.packageCountTextView);

                Picasso.with(context).load(goodItem.getGoodImageURL()).placeholder(R.drawable.placeholder).into(goodImageView);

                // The panel is display-only: the count and action buttons are hidden, though the
                // count view still receives its text below.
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
                // Builds a CompanyItem from the good's producer ID and name and passes it under
                // the key "company" as a serializable extra to CompanyDetailActivity.
                goodProducerNameTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CompanyDetailActivity.class);
                        Bundle bundle = new Bundle();
                        CompanyItem companyItem = new CompanyItem(goodItem.getGoodProducerID(), goodItem.getGoodProducerName());
                        bundle.putSerializable("company", companyItem);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });

                // Good types 1 to 4 each pick a badge image; any other value leaves the image as
                // inflated.
                if(goodItem.getGoodType() == 1) {
                    goodTypeImageView.setImageResource(R.drawable.new_good);
                }
                if(goodItem.getGoodType() == 2) {
                    goodTypeImageView.setImageResource(R.drawable.sale);
                }
                if(goodItem.getGoodType() == 3) {
                    goodTypeImageView.setImageResource(R.drawable.price_up);
                }
                if(goodItem.getGoodType() == 4) {
                    goodTypeImageView.setImageResource(R.drawable.uramshuulal);
                }

                // A zero price is formatted like any other price here. The line total is price
                // times order count, so 1200 with a count of 3 formats 3600. An exception skips
                // only the remaining price text.
                try{
                    goodSmallPriceTextView.setText("Үнэ: "+MainActivity.utils.formatUne(""+goodItem.getGoodPrice())+"₮");
                    goodBigPriceTextView.setText(MainActivity.utils.formatUne(""+(goodItem.getGoodPrice()*goodItem.getGoodOrderCount()))+"₮");
                } catch (Exception e){

                }

                // MATCH_PARENT width makes each good span the whole panel, since the null-parent
                // inflate left the view with no params.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                v.setLayoutParams(params);
                limitLinear.addView(v);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * backLayout receives the toggle clicks, and limitLinear is the panel that showExpand fills.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView companyNameTextView, limitTextView, nowCostTextView, remainingCostTextView;
        public LinearLayout backLayout,limitLinear;

        public ViewHolder(View v) {
            super(v);
            companyNameTextView = (TextView)v.findViewById(R.id.companyNameTextView);
            limitTextView = (TextView)v.findViewById(R.id.limitTextView);
            nowCostTextView = (TextView)v.findViewById(R.id.nowCostTextView);
            remainingCostTextView = (TextView)v.findViewById(R.id.remainingCostTextView);
            backLayout = (LinearLayout)v.findViewById(R.id.backLayout);
            limitLinear = (LinearLayout)v.findViewById(R.id.limitLinear);
        }
    }

}
