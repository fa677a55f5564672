/*
 * Binds a list of InformationItem objects to rows that show an uppercased title, a description, a
 * date and an image. Picasso loads the image from the item's URL and shows a placeholder until it
 * arrives. add and remove change the shared backing list and notify only the affected position.
 */
package mn.eq.negdorip.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mn.eq.negdorip.Objects.InformationItem;
import mn.eq.negdorip.R;

public class InformationAdapter extends RecyclerView.Adapter<InformationAdapter.ViewHolder> {
    /**
     * Held by reference from the constructor, so edits made elsewhere show up only after a
     * matching notify call.
     */
    private ArrayList<InformationItem> mDataset;

    private Context context;


    /**
     * The position must be within 0 to size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void add(InformationItem item, int position) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The position must be within 0 to size-1; later rows shift down by one.
     */
    public void remove(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView informationImageView;
        public TextView informationTitle,informationDescription   , informationDate;

        public ViewHolder(View v) {
            super(v);
            informationImageView = (ImageView) v.findViewById(R.id.informationImageView);
            informationTitle = (TextView) v.findViewById(R.id.informationTitle);
            informationDescription = (TextView) v.findViewById(R.id.informationDescription   );
            informationDate = (TextView) v.findViewById(R.id.informationDate);

        }

    }

    public InformationAdapter(Context context,ArrayList<InformationItem> myDataset) {
        this.context = context;
        mDataset = myDataset;
    }

    @Override
    public InformationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_information, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final InformationItem informationItem = mDataset.get(position);

        // Uppercased for display only; the stored title keeps its original case.
        holder.informationTitle.setText(informationItem.getInfoTitle().toUpperCase());
        holder.informationDescription.setText(informationItem.getInfoDescription());
        holder.informationDate.setText(informationItem.getInfoDate());
        // Loaded asynchronously; the placeholder is shown first, which also covers the image left
        // over from a recycled row until the new one arrives.
        Picasso.with(context).load(informationItem.getInfoImageURL())
                .placeholder(R.drawable.placeholder)
                .into(holder.informationImageView);

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
