/*
 * Binds category rows from a single layout that holds three alternative sections: a top header, a
 * category header and a normal entry. Each bind shows exactly one section. When type is 1, every
 * row is a normal entry. Otherwise the section depends on position and hasTopCategory. Normal
 * entries show the hasChild indicator when the category has items.
 */
package mn.eq.negdorip.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mn.eq.negdorip.Database.CategoryItem;
import mn.eq.negdorip.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private ArrayList<CategoryItem> mDataset;
    /**
     * Together with type, fixed at construction; both decide which section each position shows.
     */
    private boolean hasTopCategory;
    private int type;

    private Context context;


    public void add(CategoryItem item, int position) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView topCategoryTitleTextView, categoryTitleTextView,categoryTitleTextView1;
        public FrameLayout backLayout;
        public LinearLayout topCategoryBack, categoryBack;
        public FrameLayout normalBack;
        public ImageView hasChild;

        public ViewHolder(View v) {
            super(v);
            backLayout = (FrameLayout) v.findViewById(R.id.backLayout);
            topCategoryTitleTextView = (TextView) v.findViewById(R.id.topCategoryTitleTextView);
            categoryTitleTextView = (TextView) v.findViewById(R.id.categoryTitleTextView);
            categoryTitleTextView1 = (TextView) v.findViewById(R.id.categoryTitleTextView1);
            topCategoryBack = (LinearLayout) v.findViewById(R.id.topCategoryBack);
            categoryBack = (LinearLayout) v.findViewById(R.id.categoryBack);
            normalBack = (FrameLayout) v.findViewById(R.id.normalBack);
            hasChild = (ImageView)v.findViewById(R.id.hasChild);
        }

    }

    public CategoryAdapter(Context context, ArrayList<CategoryItem> myDataset, int type, boolean hasTopCategory) {
        this.context = context;
        mDataset = myDataset;
        this.type = type;
        this.hasTopCategory = hasTopCategory;
    }

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category_list, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final CategoryItem categoryItem = mDataset.get(position);

        // Example when type is not 1: with hasTopCategory true, rows 0, 1 and 2 show top header,
        // category header and normal entry. With hasTopCategory false they show category header,
        // normal, normal.
        if (type == 1) {

            // All three visibilities are set on every bind because a holder recycled from another
            // position may have a different section showing.
            holder.topCategoryBack.setVisibility(View.GONE);
            holder.categoryBack.setVisibility(View.GONE);
            holder.normalBack.setVisibility(View.VISIBLE);
            holder.categoryTitleTextView1.setText(categoryItem.getCategoryName());
            // The indicator is set in both directions so a recycled holder does not keep the
            // previous category's state.
            if (categoryItem.isHasItems()){
                holder.hasChild.setVisibility(View.VISIBLE);
            } else {
                holder.hasChild.setVisibility(View.GONE);
            }

        } else if (position == 0) {

            // Position 0 becomes the top header only when the list was built with one. Otherwise
            // it is shown as an ordinary category header.
            if (hasTopCategory) {
                holder.topCategoryBack.setVisibility(View.VISIBLE);
                holder.categoryBack.setVisibility(View.GONE);
                holder.normalBack.setVisibility(View.GONE);
                // Only the title in the visible section is updated; the hidden sections may keep
                // stale text, which the user does not see.
                holder.topCategoryTitleTextView.setText(categoryItem.getCategoryName());
            } else {
                holder.topCategoryBack.setVisibility(View.GONE);
                holder.categoryBack.setVisibility(View.VISIBLE);
                holder.normalBack.setVisibility(View.GONE);
                holder.categoryTitleTextView.setText(categoryItem.getCategoryName());
            }

        } else if (position == 1) {

            // With a top header, position 1 is the first category header. Without one, it is
            // already a normal entry.
            if (hasTopCategory) {
                holder.topCategoryBack.setVisibility(View.GONE);
                holder.categoryBack.setVisibility(View.VISIBLE);
                holder.normalBack.setVisibility(View.GONE);
                holder.categoryTitleTextView.setText(categoryItem.getCategoryName());
            } else {
                holder.topCategoryBack.setVisibility(View.GONE);
                holder.categoryBack.setVisibility(View.GONE);
                holder.normalBack.setVisibility(View.VISIBLE);
                holder.categoryTitleTextView1.setText(categoryItem.getCategoryName());
                if (categoryItem.isHasItems()){
                    holder.hasChild.setVisibility(View.VISIBLE);
                } else {
                    holder.hasChild.setVisibility(View.GONE);
                }
            }

        } else {

            // Every position from 2 onward is a normal entry, whatever hasTopCategory says.
            holder.topCategoryBack.setVisibility(View.GONE);
            holder.categoryBack.setVisibility(View.GONE);
            holder.normalBack.setVisibility(View.VISIBLE);
            holder.categoryTitleTextView1.setText(categoryItem.getCategoryName());
            if (categoryItem.isHasItems()){
                holder.hasChild.setVisibility(View.VISIBLE);
            } else {
                holder.hasChild.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
