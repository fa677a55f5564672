/*
 * Shows one order row per TolborItem, with the company name, cost, date, order type and a
 * confirmation label. The delivery status sets the text colors: 0 and 3 each use a fixed gray,
 * while 1 and 2 use the app's primary color. Status 2 also makes the name, cost and date fade in
 * and out without end. Every other status clears the animation, so a recycled row stops blinking.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.Objects.TolborItem;
import mn.eq.negdorip.R;

public class AdapterTolbor extends RecyclerView.Adapter<AdapterTolbor.ViewHolder> {
    public ArrayList<GoodItem> goodItems;
    /**
     * Public, so outside code may change it directly; such changes need a matching notify call to
     * reach the list.
     */
    public ArrayList<TolborItem> mDataset;
    private Context context;


    public void add(TolborItem item, int position) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView companyNameTextView, totalCostTextView, dateTextView,orderTypeTextView,orderSeenTextView;
        public LinearLayout goodLinear;
        public ViewHolder(View v) {
            super(v);
            companyNameTextView = (TextView)v.findViewById(R.id.companyNameTextView);
            totalCostTextView = (TextView) v.findViewById(R.id.totalCostTextView);
            dateTextView = (TextView) v.findViewById(R.id.dateTextView);
            orderTypeTextView = (TextView) v.findViewById(R.id.orderTypeTextView);
            goodLinear = (LinearLayout)v.findViewById(R.id.goodLinear);
            orderSeenTextView = (TextView)v.findViewById(R.id.orderSeenTextView);
        }

    }

    public AdapterTolbor(Context context,ArrayList<TolborItem> myDataset) {
        this.context = context;
        mDataset = myDataset;
    }

    @Override
    public AdapterTolbor.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_hurgelt, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final TolborItem hurgeltItem = mDataset.get(position);


        // Each status has its own if. A status outside 0 to 3 sets no color, so a recycled row
        // keeps whatever colors its previous binding set.
        if (hurgeltItem.getDeliveryStatus() == 0){
            holder.companyNameTextView.setTextColor(Color.parseColor("#4d4d4d"));
            holder.totalCostTextView.setTextColor(Color.parseColor("#4d4d4d"));
            holder.dateTextView.setTextColor(Color.parseColor("#4d4d4d"));
        }
        if (hurgeltItem.getDeliveryStatus() == 1){
            holder.companyNameTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.totalCostTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.dateTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        if (hurgeltItem.getDeliveryStatus() == 2){
            holder.companyNameTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.totalCostTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.dateTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            // Fades alpha from 0 to 1 over 1000 ms. With REVERSE and INFINITE it goes 0, 1, 0 and
            // so on, a two-second blink cycle after a 20 ms start delay. The one Animation object
            // is shared by all three views, so they blink in step.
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
        // A seen value of 1 shows the first label and 0 shows the second, each with its own color.
        // Any other value hides the label. Both visible branches set VISIBLE again because a
        // recycled holder may have been hidden.
        if (hurgeltItem.getIsSeen() == 1){
            holder.orderSeenTextView.setVisibility(View.VISIBLE);
            holder.orderSeenTextView.setTextColor(Color.parseColor("#66cc00"));
            holder.orderSeenTextView.setText("Баталгаажсан".toUpperCase());
        }else if (hurgeltItem.getIsSeen()==0){
            holder.orderSeenTextView.setVisibility(View.VISIBLE);
            holder.orderSeenTextView.setTextColor(Color.parseColor("#4d4d4d"));
            holder.orderSeenTextView.setText("Баталгаажаагүй...".toUpperCase());
        }else {
            holder.orderSeenTextView.setVisibility(View.GONE);
        }
        if (hurgeltItem.getDeliveryStatus() == 3){
            holder.companyNameTextView.setTextColor(Color.parseColor("#767676"));
            holder.totalCostTextView.setTextColor(Color.parseColor("#767676"));
            holder.dateTextView.setTextColor(Color.parseColor("#767676"));
        }

        holder.companyNameTextView.setText(hurgeltItem.getCompanyName());
        holder.totalCostTextView.setText(MainActivity.utils.formatUne(hurgeltItem.getHurgeltCost()+"")+"₮");
        // Each '-' in the stored date string becomes '/'.
        holder.dateTextView.setText(hurgeltItem.getDate().replace("-","/"));

        // Only order types 0 and 1 set a label. Any other value leaves the text from the holder's
        // previous binding.
        if (hurgeltItem.getOrderType() == 0) {
            holder.orderTypeTextView.setText("Үндсэн захиалга".toUpperCase());
        }if (hurgeltItem.getOrderType() == 1){
            holder.orderTypeTextView.setText("Шуурхай захиалга".toUpperCase());
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
