/*
 * RecyclerView adapter that shows companies as rows with name, description and image, and opens
 * another screen when a row is tapped. The tapped company is highlighted in two ways: its
 * isClicked flag is set, so later binds recolour the title, and its row view is kept, so the next
 * tap can recolour that row at once. The target screen depends on ezOrOffer and type: EasyActivity
 * when ezOrOffer is set, otherwise company details for type 1 and a chat for any other type.
 * Callers must set ezOrOffer and messageType before the user taps a row, because each click reads
 * them at that moment.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mn.eq.negdorip.Database.CompanyItem;
import mn.eq.negdorip.Easy.EasyActivity;
import mn.eq.negdorip.Home.Company.CompanyDetailActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Zurvas.ChatActivity;

public class AdapterCompany extends RecyclerView.Adapter<AdapterCompany.ViewHolder> {
    private Context context;
    private ArrayList<CompanyItem> mDataset;
    /**
     * Read only when ezOrOffer is -1: 1 opens company details, and any other value opens a chat.
     */
    private int type;
    /**
     * -1 means unset. Any other value sends taps to EasyActivity and is passed to it as "TYPE".
     */
    public int ezOrOffer = -1;
    /**
     * Passed to ChatActivity as "type"; used only on the chat path.
     */
    public int messageType;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView companyTitle;
        public TextView companyDescription;
        public ImageView companyImageView;
        public LinearLayout backLayout;

        public ViewHolder(View v) {
            super(v);
            companyTitle = (TextView) v.findViewById(R.id.companyTitle);
            companyDescription = (TextView) v.findViewById(R.id.companyDescription);
            companyImageView = (ImageView) v.findViewById(R.id.companyImageView);
            backLayout = (LinearLayout) v.findViewById(R.id.backLayout);

        }
    }

    /**
     * Row view from the most recent tap, used to reset its title colour when another row is
     * tapped; it is null until the first tap.
     */
    private View previousRow;

    public void add(int position, CompanyItem item) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * indexOf returns -1 for an item that is not in the list, and remove(-1) then throws
     * IndexOutOfBoundsException.
     */
    public void remove(CompanyItem item) {
        int position = mDataset.indexOf(item);
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterCompany(Context context, ArrayList<CompanyItem> myDataset, int type) {
        this.context = context;
        this.mDataset = myDataset;
        this.type = type;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AdapterCompany.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_company, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final CompanyItem companyItem = mDataset.get(position);
        holder.companyTitle.setText(companyItem.getCompanyName());
        holder.companyDescription.setText(companyItem.getCompanyDescription());
        System.out.println(companyItem.getCompanyImageURL());
        // Only URLs longer than 3 characters are loaded through Picasso; shorter ones, including
        // an empty string, get the placeholder directly.
        if (companyItem.getCompanyImageURL().length() > 3) {
            System.out.println(companyItem.getCompanyImageURL());
            Picasso.with(context)
                    .load(companyItem.getCompanyImageURL())
                    .placeholder(R.drawable.placeholder).into(holder.companyImageView);
        } else {
            holder.companyImageView.setImageResource(R.drawable.placeholder);
        }
        // Recoloured on every bind because rows are recycled; without this, a reused view could
        // keep the highlight of an earlier company.
        if (companyItem.isClicked()) {
            holder.companyTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.companyTitle.setTextColor(Color.parseColor("#4d4d4d"));
        }
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old row is recoloured through its view, because only the flags change and
                // the adapter is not notified to rebind.
                if (previousRow != null) {
                    TextView companyTitle = (TextView) previousRow.findViewById(R.id.companyTitle);
                    companyTitle.setTextColor(Color.parseColor("#4d4d4d"));
                }
                holder.companyTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                // Clears every flag before setting this item's flag, so at most one company is
                // marked as clicked.
                resetClicked();
                companyItem.setIsClicked(true);
                previousRow = v;
                if (ezOrOffer == -1) {
                    if (type == 1) {
                        Intent intent = new Intent(context, CompanyDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("company", companyItem);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ChatActivity.class);
                        // The chat starts with user_id 1 and last_message 0, together with this
                        // company's ID and name and the messageType field.
                        intent.putExtra("user_id", 1);
                        intent.putExtra("company_id", companyItem.getCompanyID());
                        intent.putExtra("company_name", companyItem.getCompanyName());
                        intent.putExtra("type", messageType);
                        intent.putExtra("last_message", 0);
                        context.startActivity(intent);
                    }
                } else {
                    // The company ID is sent as "INVENTORID" to EasyActivity.
                    Intent intent = new Intent(context, EasyActivity.class);
                    intent.putExtra("TYPE", ezOrOffer);
                    intent.putExtra("INVENTORID", companyItem.getCompanyID());
                    context.startActivity(intent);
                }
            }
        });
    }

    private void resetClicked() {
        for (CompanyItem item : mDataset) {
            item.setIsClicked(false);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
