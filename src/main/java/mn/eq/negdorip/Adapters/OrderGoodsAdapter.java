/*
 * Binds one row per company from a list of order totals, showing the company name and its
 * formatted total. Tapping a row's background expands or collapses the individual orders in
 * oneOrderItems whose organization ID matches that company's ID. Tapping the detail icon opens
 * OrderListActivity for the whole company as "parent", and tapping an expanded order line opens it
 * for that single order as "child". oneOrderItems and searchType are public fields that the caller
 * fills, and they are read only when the user clicks. The context must be an Activity, because
 * pushToGoods casts it to copy the host's intent extras.
 */
package mn.eq.negdorip.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.Objects.OneOrderItem;
import mn.eq.negdorip.Objects.OrderListItem;
import mn.eq.negdorip.OrderHistory.OrderListActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Utils.Utils;

public  class OrderGoodsAdapter extends RecyclerView.Adapter<OrderGoodsAdapter.ViewHolder> {
    /**
     * Held by reference, not copied: add and remove change the caller's list directly and then
     * notify the adapter of the change.
     */
    private ArrayList<OrderListItem> mDataset;
    /**
     * Every individual order across all companies, scanned in full on each expand; if none match a
     * company, its row still expands to an empty detail area.
     */
    public ArrayList<OneOrderItem> oneOrderItems = new ArrayList<>();
    private Context context;
    public String searchType;
    public int selectedDayIndex;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView companyNameTextView;
        public TextView orderPriceTextView;
        public LinearLayout orderListDetail;
        public FrameLayout backLayout;
        public ImageView order_detail_imageview;

        public ViewHolder(View v) {
            super(v);
            companyNameTextView = (TextView) v.findViewById(R.id.companyNameTextView);
            orderPriceTextView = (TextView) v.findViewById(R.id.orderPriceTextView);
            orderListDetail = (LinearLayout) v.findViewById(R.id.orderListDetail);
            backLayout = (FrameLayout) v.findViewById(R.id.backLayout);
            order_detail_imageview = (ImageView) v.findViewById(R.id.order_detail_imageview);
        }
    }

    /**
     * Inserts at position and animates the insertion; position must lie in 0..size, otherwise
     * ArrayList throws IndexOutOfBoundsException before any notification happens.
     */
    public void add(OrderListItem item, int position) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Removes at position and animates the removal; the same index bounds apply as in add.
     */
    public void remove(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    public OrderGoodsAdapter(Context context, ArrayList<OrderListItem> myDataset) {
        this.context = context;
        mDataset = myDataset;
    }

    @Override
    public OrderGoodsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_order_goods, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final OrderListItem orderListItem = mDataset.get(position);
        holder.companyNameTextView.setText(orderListItem.getGoodCompanyName());
        // Concatenating with "" turns the total into the string that formatUne expects; here the
        // tugrik sign is appended with no space, while detail lines in configLinear add " ₮".
        holder.orderPriceTextView.setText(MainActivity.utils.formatUne(orderListItem.getAllCost() + "") + "₮");
        holder.order_detail_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The company-level push passes the company ID and an empty date, because the
                // target screen covers all of that company's orders.
                pushToGoods(1, orderListItem.getGoodCompanyID(), orderListItem.getGoodCompanyName(), "");
            }
        });

        // A recycled holder may still be expanded with another company's lines, so each bind
        // starts collapsed.
        holder.orderListDetail.removeAllViews();
        holder.orderListDetail.setVisibility(View.GONE);
        holder.backLayout.setSelected(false);
        // backLayout's selected state serves as the expanded flag, so no separate per-row state is
        // kept outside the view.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.backLayout.isSelected()) {
                    // The lines are removed on collapse so that the next expand does not append a
                    // second copy of the same orders.
                    holder.orderListDetail.removeAllViews();
                    holder.orderListDetail.setVisibility(View.GONE);
                    holder.backLayout.setSelected(false);
                } else {
                    // Detail rows are rebuilt from oneOrderItems on every expand, so later changes
                    // to that list show up on the next expand.
                    for (OneOrderItem oneOrderItem : oneOrderItems) {
                        if (oneOrderItem.getOrderOrganizationID() == orderListItem.getGoodCompanyID()) {
                            holder.orderListDetail.addView(configLinear(oneOrderItem));
                        }
                    }
                    holder.orderListDetail.setVisibility(View.VISIBLE);
                    holder.backLayout.setSelected(true);
                }
            }
        });
    }

    /**
     * Builds one order line: LinearLayout's default horizontal orientation puts the date and then
     * the price side by side, with the whole line indented on the left.
     */
    private LinearLayout configLinear(final OneOrderItem oneOrderItem) {

        LinearLayout linearLayout = new LinearLayout(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // dp values are scaled by Utils.density into pixels; at a density of 2.0, for example, the
        // left padding is 64px and the other sides are 16px.
        linearLayout.setPadding((int) (32 * Utils.density), (int) (8 * Utils.density), (int) (8 * Utils.density), (int) (8 * Utils.density));
        linearLayout.setLayoutParams(params);

        TextView dateTextView = new TextView(context);
        LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dateTextView.setTextColor(Color.parseColor("#767676"));
        dateTextView.setText(oneOrderItem.getOrderDate());
        dateTextView.setLayoutParams(dateParams);
        linearLayout.addView(dateTextView);

        TextView priceTextView = new TextView(context);
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        priceTextView.setTextColor(Color.parseColor("#4d4d4d"));
        priceTextView.setText(MainActivity.utils.formatUne(oneOrderItem.getTotalPrice() + "") + " ₮");
        // The left margin separates the price from the date, so the price does not sit directly
        // against the date.
        priceParams.setMargins((int) (50 * Utils.density), 0, 0, 0);
        priceTextView.setLayoutParams(priceParams);
        linearLayout.addView(priceTextView);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order-level push passes the order's own ID rather than the company ID, along
                // with that order's date.
                pushToGoods(2, oneOrderItem.getOrderID(), oneOrderItem.getCompanyName(), oneOrderItem.getOrderDate());
            }
        });
        return linearLayout;
    }


    /**
     * pushType 1 is sent as "parent" and any other value as "child". searchType is passed as is,
     * so it is null for a date range, whose minDate/maxDate come along with the report's extras.
     */
    private void pushToGoods(int pushType, int ID, String companyName, String date) {
        Intent intent = new Intent(context, OrderListActivity.class);
        // The host activity's extras are copied first, so the puts that follow overwrite any keys
        // with the same names, such as "ID" or "date".
        intent.putExtras(((Activity) context).getIntent());
        intent.putExtra("ID", ID);
        intent.putExtra("searchType", searchType);
        intent.putExtra("companyName", companyName);
        intent.putExtra("date", date);


        if (pushType == 1) {
            intent.putExtra("pushType", "parent");
        } else {
            intent.putExtra("pushType", "child");
        }
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
