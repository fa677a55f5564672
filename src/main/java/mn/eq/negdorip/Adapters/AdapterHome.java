/*
 * RecyclerView adapter for the home grid of square category tiles, each showing a title and a
 * count in parentheses. Icons are fixed by position: 0 new, 1 discount, 2 price up, 3 gift.
 * Tapping tile 3 only shows an alert. Tapping any other tile marks it as selected, which means a
 * grey background and the primary colour on its selected icon and text, and opens
 * GoodListActivity. Selection is kept as the last tapped FrameLayout plus its index, so the next
 * tap can restore that tile to its unselected look without rebinding.
 */
package mn.eq.negdorip.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mn.eq.negdorip.Home.Company.GoodListActivity;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.Objects.HomeItem;
import mn.eq.negdorip.R;

public class AdapterHome extends RecyclerView.Adapter<AdapterHome.ViewHolder> {
    private Context context;
    private ArrayList<HomeItem> mDataset;
    /**
     * Position of the last selected tile, or -1 before any tap. It tells the click handler which
     * unselected icon to put back on previousFrame.
     */
    private int previousSelectedIndex = -1;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView count;
        public FrameLayout backLayout;
        public ImageView homeImageView;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            count = (TextView) v.findViewById(R.id.count);
            backLayout = (FrameLayout) v.findViewById(R.id.backLayout);
            homeImageView = (ImageView) v.findViewById(R.id.homeImageView);
        }
    }

    /**
     * Tile view from the last selection. It is null until the first non-gift tap, so the restore
     * step is skipped on the first selection.
     */
    private FrameLayout previousFrame;

    public void add(int position, HomeItem item) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * An item that is not in the list gives index -1, and remove(-1) throws
     * IndexOutOfBoundsException.
     */
    public void remove(HomeItem item) {
        int position = mDataset.indexOf(item);
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterHome(Context context, ArrayList<HomeItem> myDataset) {
        this.context = context;
        this.mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AdapterHome.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_home, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        HomeItem homeItem = mDataset.get(position);
        holder.title.setText(homeItem.getHomeTitle());
        holder.count.setText("(" + homeItem.getHomeCount() + ")");
        // Two tiles per row, with 4 pixels taken from the width first: on a 1080 px screen, (1080
        // - 4) / 2 = 538 px for each side. Integer division drops any odd pixel.
        int size = (MainActivity.utils.getScreenWidth() - 4) / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        holder.backLayout.setLayoutParams(params);

        // Binding sets only the unselected icon, and only for positions 0 to 3. Background and
        // text colours stay as the click handler last set them on this view.
        if (position == 0) {
            holder.homeImageView.setImageResource(R.drawable.icon_new_unselected);
        }
        if (position == 1) {
            holder.homeImageView.setImageResource(R.drawable.icon_discount_unselected);
        }
        if (position == 2) {
            holder.homeImageView.setImageResource(R.drawable.icon_price_up_unselected);
        }
        if (position == 3) {
            holder.homeImageView.setImageResource(R.drawable.icon_gift_unselected);
        }
        // position is captured when the row is bound, so the handler uses the index the row had at
        // that bind.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 3 never becomes selected and never opens a list; previousFrame and
                // previousSelectedIndex keep their earlier values.
                if (position == 3) {
                    MainActivity.utils.showAlert(context, "Урамшуулалтай хэсгийн хөгжүүлэлт хийгдэж байна. Тун удахгүй бэлэн болно");
                } else {
                    // Puts back the white background, grey text and unselected icon on the
                    // previous tile, choosing the icon by the index saved with that tile.
                    if (previousFrame != null) {
                        previousFrame.setBackgroundColor(Color.parseColor("#ffffff"));
                        ImageView homeImageView = (ImageView) previousFrame.findViewById(R.id.homeImageView);
                        TextView titleTextView = (TextView) previousFrame.findViewById(R.id.title);
                        TextView countTextView = (TextView) previousFrame.findViewById(R.id.count);

                        if (previousSelectedIndex == 0) {
                            homeImageView.setImageResource(R.drawable.icon_new_unselected);
                            titleTextView.setTextColor(Color.parseColor("#4d4d4d"));
                            countTextView.setTextColor(Color.parseColor("#4d4d4d"));
                        }
                        if (previousSelectedIndex == 1) {
                            homeImageView.setImageResource(R.drawable.icon_discount_unselected);
                            titleTextView.setTextColor(Color.parseColor("#4d4d4d"));
                            countTextView.setTextColor(Color.parseColor("#4d4d4d"));
                        }
                        if (previousSelectedIndex == 2) {
                            homeImageView.setImageResource(R.drawable.icon_price_up_unselected);
                            titleTextView.setTextColor(Color.parseColor("#4d4d4d"));
                            countTextView.setTextColor(Color.parseColor("#4d4d4d"));
                        }
                        if (previousSelectedIndex == 3) {
                            homeImageView.setImageResource(R.drawable.icon_gift_unselected);
                            titleTextView.setTextColor(Color.parseColor("#4d4d4d"));
                            countTextView.setTextColor(Color.parseColor("#4d4d4d"));
                        }
                    }
                    // Views are looked up through backLayout rather than the holder fields, in the
                    // same way as the restore step, which has only the saved FrameLayout.
                    holder.backLayout.setBackgroundColor(Color.parseColor("#e2e2e2"));
                    ImageView homeImageView = (ImageView) holder.backLayout.findViewById(R.id.homeImageView);
                    TextView titleTextView = (TextView) holder.backLayout.findViewById(R.id.title);
                    TextView countTextView = (TextView) holder.backLayout.findViewById(R.id.count);
                    if (position == 0) {
                        homeImageView.setImageResource(R.drawable.icon_new_selected);
                        titleTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        countTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    }
                    if (position == 1) {
                        homeImageView.setImageResource(R.drawable.icon_discount_selected);
                        titleTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        countTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    }
                    if (position == 2) {
                        homeImageView.setImageResource(R.drawable.icon_price_up_selected);
                        titleTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        countTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    }
                    // This branch cannot be reached, because position 3 returns early through the
                    // alert above.
                    if (position == 3) {
                        homeImageView.setImageResource(R.drawable.icon_gift_selected);
                        titleTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        countTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    }
                    // Stored before starting the activity, so returning from the list leaves this
                    // tile recorded as the selection to restore on the next tap.
                    previousFrame = holder.backLayout;
                    previousSelectedIndex = position;
                    Intent intent = new Intent(context, GoodListActivity.class);
                    intent.putExtra("title", holder.title.getText());
                    // type is the position plus one: tile 0 sends 1, tile 1 sends 2 and tile 2
                    // sends 3. The title extra is the CharSequence shown on the tile, and
                    // requestType is always 2.
                    intent.putExtra("type", position + 1);
                    intent.putExtra("requestType", 2);
                    context.startActivity(intent);
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
