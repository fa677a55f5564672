/*
 * Shows the goods of one order-history group as rows of image, name, size, upper-cased producer,
 * count, unit price and line total. onCreateViewHolder inflates a row and its ViewHolder looks up
 * the views once. onBindViewHolder fills them from the good at that position and sets the tap that
 * opens ReturnDetailActivity with that good. getItemCount and onBindViewHolder both read the
 * caller's list directly, so the caller must notify the adapter after changing it.
 */
package mn.eq.negdorip.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mn.eq.negdorip.Database.OrderedGoodItem;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Zurvas.ReturnDetailActivity;

/**
 * The goods of an order-history group, read-only. A tap opens the good's return screen. The list
 * is the caller's own, not a copy.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    /**
     * Read by position on every bind, so a change made by the caller shows only after a notify
     * call.
     */
    private ArrayList<OrderedGoodItem> mDataset;
    private Context context;

    /**
     * Holds the row's views, found once when the row is created, so a bind does no layout search.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView goodImageView;
        public TextView goodNameTextView, goodSizeTextView, goodProducerNameTextView, goodCountEditText,
                goodSmallPriceTextView, goodBigPriceTextView;

        public ViewHolder(View v) {
            super(v);
            goodImageView = (ImageView) v.findViewById(R.id.goodImageView);
            goodNameTextView = (TextView) v.findViewById(R.id.goodNameTextView);
            goodSizeTextView = (TextView) v.findViewById(R.id.goodSizeTextView);
            goodProducerNameTextView = (TextView) v.findViewById(R.id.goodProducerNameTextView);
            // The count view is only written here as text; nothing in this adapter reads a value
            // back from it.
            goodCountEditText = (TextView) v.findViewById(R.id.goodCountEditText);
            goodSmallPriceTextView = (TextView) v.findViewById(R.id.goodSmallPriceTextView);
            goodBigPriceTextView = (TextView) v.findViewById(R.id.goodBigPriceTextView);
        }
    }

    public OrderListAdapter(Context context, ArrayList<OrderedGoodItem> myDataset) {
        this.context = context;
        mDataset = myDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_good, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below can capture the good bound at this position.
        final OrderedGoodItem orderedGoodItem = mDataset.get(position);
        // The image URL already carries the host (OrderListActivity adds it).
        Picasso.with(context).load(orderedGoodItem.getGoodImageURL()).placeholder(R.drawable.placeholder).into(holder.goodImageView);
        holder.goodNameTextView.setText(orderedGoodItem.getGoodName());
        holder.goodSizeTextView.setText(orderedGoodItem.getGoodSize());
        // The producer name is upper-cased directly, so getGoodProducerName must not return null
        // here.
        holder.goodProducerNameTextView.setText(orderedGoodItem.getGoodProducerName().toUpperCase());
        holder.goodCountEditText.setText(orderedGoodItem.getGoodOrderCount() + "");
        // formatUne takes the price as a string, so the number is joined to an empty string first.
        holder.goodSmallPriceTextView.setText("Үнэ: " + MainActivity.utils.formatUne("" + orderedGoodItem.getGoodPrice()) + "₮");
        // The line total is price times count, e.g. price 1500 and count 3 pass "4500" to
        // formatUne.
        holder.goodBigPriceTextView.setText(MainActivity.utils.formatUne("" + (orderedGoodItem.getGoodPrice() * orderedGoodItem.getGoodOrderCount())) + "₮");

        // Each bind sets a new listener, so a recycled row opens the good it shows now, not the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReturnDetailActivity.class);
                // putSerializable accepts only a Serializable value, so OrderedGoodItem must stay
                // Serializable for this to compile.
                Bundle bundle = new Bundle();
                // The key "return" must match the one ReturnDetailActivity reads back.
                bundle.putSerializable("return", orderedGoodItem);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per good in the shared list.
        return mDataset.size();
    }
}
