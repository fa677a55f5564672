/*
 * Binds a list of HurgeltItem orders into RecyclerView rows inflated from row_hurgelt. Each row
 * shows a company name, a formatted cost, a date, a seen label, an order-type label and a nested
 * list of goods. The constructor stores the caller's list by reference in the public mDataset, so
 * callers that change that list directly must notify the adapter themselves; add and remove send
 * the notification for you. The public isExpand flag is read on every bind and decides whether
 * orders without goods are collapsed. Each bind clears and rebuilds the goods sub-views, inflating
 * one row_good view per GoodItem.
 */
package mn.eq.negdorip.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.Objects.HurgeltItem;
import mn.eq.negdorip.R;

public class AdapterHurgelt extends RecyclerView.Adapter<AdapterHurgelt.ViewHolder> {
    public ArrayList<HurgeltItem> mDataset;
    /**
     * Only read inside onBindViewHolder, so changing it has no visible effect until the rows are
     * bound again, for example after notifyDataSetChanged.
     */
    public boolean isExpand = false;

    private Context context;

    /**
     * The list is kept as given, so later changes the caller makes to it appear at the next bind.
     */
    public AdapterHurgelt(Context context,ArrayList<HurgeltItem> myDataset) {
        this.context = context;
        mDataset = myDataset;
    }

    /**
     * position must lie between 0 and the current size inclusive, otherwise ArrayList.add throws
     * before any notification is sent.
     */
    public void add(HurgeltItem item, int position) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * position must be an existing index; notifying just this removal lets RecyclerView animate
     * the single row instead of redrawing the whole list.
     */
    public void remove(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public AdapterHurgelt.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hurgelt, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HurgeltItem hurgeltItem = mDataset.get(position);

        // In expanded mode, orders without goods are collapsed to nothing
        if (isExpand) {
            if(hurgeltItem.getGoodItems().size() == 0) {
                // Zero-size params together with GONE make the row take no space. The other two
                // branches must reset both params and visibility, because holders are recycled and
                // one may still carry the collapsed state of an earlier empty order.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(params);
                holder.itemView.setVisibility(View.VISIBLE);
            }
        }else{
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(params);
            holder.itemView.setVisibility(View.VISIBLE);
        }

        // A value of 0 gives the three main text views dark grey text and a value of 1 gives them
        // the primary theme colour.
        if(hurgeltItem.getIsExpired() == 0) {
            holder.companyNameTextView.setTextColor(Color.parseColor("#4d4d4d"));
            holder.totalCostTextView.setTextColor(Color.parseColor("#4d4d4d"));
            holder.dateTextView.setTextColor(Color.parseColor("#4d4d4d"));
        }
        if(hurgeltItem.getIsExpired() == 1) {
            holder.companyNameTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.totalCostTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.dateTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        // Flags 5 through 8 inclusive, or any message count above zero, make the three text views
        // blink: alpha fades from 0 to 1 over 1000 ms, then reverses, repeating forever. For
        // example, flag 6 with no messages blinks, while flag 9 with no messages does not. The
        // else branch must clear the animation, since a recycled holder may still be blinking from
        // a previous item.
        if((hurgeltItem.getFlag() >= 5 && hurgeltItem.getFlag() <= 8) || hurgeltItem.getMessageCount() > 0) {
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(1000); //You can manage the blinking time with this parameter
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            holder.companyNameTextView.startAnimation(anim);
            holder.totalCostTextView.startAnimation(anim);
            holder.dateTextView.startAnimation(anim);
        } else {
            holder.companyNameTextView.clearAnimation();
            holder.totalCostTextView.clearAnimation();
            holder.dateTextView.clearAnimation();
        }

        holder.companyNameTextView.setText(hurgeltItem.getCompanyName());
        // The cost is turned into a string, formatted, and then the ₮ sign is appended; a cost of
        // 15000 is passed to formatUne as "15000".
        holder.totalCostTextView.setText(MainActivity.utils.formatUne(hurgeltItem.getHurgeltCost()+"")+"₮");
        // Every dash in the date is replaced, so a value in the form yyyy-MM-dd is displayed as
        // yyyy/MM/dd.
        holder.dateTextView.setText(hurgeltItem.getDate().replace("-", "/"));
        // An isSeen value of 1 shows the green label, 0 shows the grey one, and any other value
        // hides the label entirely.
        if(hurgeltItem.getIsSeen() == 1) {
            holder.orderSeenTextView.setVisibility(View.VISIBLE);
            holder.orderSeenTextView.setTextColor(Color.parseColor("#66cc00"));
            holder.orderSeenTextView.setText("Баталгаажсан".toUpperCase());
        } else if(hurgeltItem.getIsSeen() == 0) {
            holder.orderSeenTextView.setVisibility(View.VISIBLE);
            holder.orderSeenTextView.setTextColor(Color.parseColor("#4d4d4d"));
            holder.orderSeenTextView.setText("Баталгаажаагүй...".toUpperCase());
        } else {
            holder.orderSeenTextView.setVisibility(View.GONE);
        }

        if(hurgeltItem.getOrderType() == 0) {
            holder.orderTypeTextView.setText("Үндсэн захиалга".toUpperCase());
        }
        if(hurgeltItem.getOrderType() == 1) {
            holder.orderTypeTextView.setText("Шуурхай захиалга".toUpperCase());
        }

        if (hurgeltItem.getGoodItems().size() > 0) {
            holder.goodLinear.setVisibility(View.VISIBLE);
            // Clearing first is required because the holder may be reused; without it the goods of
            // the previous order would stay and the new ones would be appended after them.
            holder.goodLinear.removeAllViews();
            for (GoodItem goodItem : hurgeltItem.getGoodItems()) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = mInflater.inflate(R.layout.row_good, null, false);

                // Only URLs longer than three characters are loaded. Shorter or empty values leave
                // the image view as it was inflated from row_good.
                if(goodItem.getGoodImageURL().length() > 3) {
                    Picasso.with(context).load(goodItem.getGoodImageURL()).placeholder(R.drawable.placeholder).into((ImageView)view.findViewById(R.id.goodImageView));
                }
                TextView goodNameTextView = (TextView)view.findViewById(R.id.goodNameTextView);
                goodNameTextView.setText(goodItem.getGoodName());
                TextView goodSizeTextView = (TextView)view.findViewById(R.id.goodSizeTextView);
                goodSizeTextView.setText(goodItem.getGoodSize());
                TextView goodDescriptionTextView = (TextView)view.findViewById(R.id.goodDescriptionTextView);
                goodDescriptionTextView.setText(goodItem.getGoodDescription());
                TextView goodProducerNameTextView = (TextView)view.findViewById(R.id.goodProducerNameTextView);
                goodProducerNameTextView.setText(goodItem.getGoodProducerName().toUpperCase());
                System.out.println("QWER QWER : "+goodItem.getGoodOrderCount());
                TextView goodCountEditText = (TextView)view.findViewById(R.id.goodCountEditText);
                goodCountEditText.setText(goodItem.getGoodOrderCount()+"");
                TextView goodTypeStringTextView = (TextView)view.findViewById(R.id.goodTypeStringTextView);
                goodTypeStringTextView.setText(goodItem.getGoodTypeString());
                TextView packageCountTextView = (TextView)view.findViewById(R.id.packageCountTextView);
                packageCountTextView.setText("х/т: "+goodItem.getGoodPackageCount()+"");

                // A price of zero shows fixed text instead of a price. The line total is price
                // times order count, so a price of 2500 with a count of 4 formats 10000. Any
                // exception thrown in this block is caught, and the good's view is still added,
                // just without the price texts that were not yet set.
                try {
                    TextView goodSmallPriceTextView = (TextView)view.findViewById(R.id.goodSmallPriceTextView);
                    if(goodItem.getGoodPrice()==0) {
                        goodSmallPriceTextView.setText("Үнийн санал гараагүй");
                    } else {
                        goodSmallPriceTextView.setText("Үнэ: "+MainActivity.utils.formatUne(""+goodItem.getGoodPrice())+"₮");
                    }
                    TextView goodBigPriceTextView = (TextView)view.findViewById(R.id.goodBigPriceTextView);
                    goodBigPriceTextView.setText(MainActivity.utils.formatUne(""+(goodItem.getGoodPrice()*goodItem.getGoodOrderCount()))+"₮");
                } catch (Exception e){

                }

                // Goods are appended in list order, so they appear in the same order as
                // getGoodItems returns them.
                holder.goodLinear.addView(view);
            }
        } else {
            holder.goodLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Looks up the row's views once when the row is inflated, so each bind can use the fields
     * directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView companyNameTextView, totalCostTextView, dateTextView, orderTypeTextView, orderSeenTextView;
        public LinearLayout goodLinear,backLayout;

        public ViewHolder(View v) {
            super(v);
            companyNameTextView = (TextView)v.findViewById(R.id.companyNameTextView);
            totalCostTextView = (TextView)v.findViewById(R.id.totalCostTextView);
            dateTextView = (TextView)v.findViewById(R.id.dateTextView);
            orderTypeTextView = (TextView)v.findViewById(R.id.orderTypeTextView);
            goodLinear = (LinearLayout)v.findViewById(R.id.goodLinear);
            orderSeenTextView = (TextView)v.findViewById(R.id.orderSeenTextView);
        }
    }
}
