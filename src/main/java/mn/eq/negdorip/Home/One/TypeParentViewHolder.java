/*
 * Holds the title text and background frame of a parent row in an expandable list, found once in
 * the constructor so the adapter reuses them when binding.
 */
package mn.eq.negdorip.Home.One;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import mn.eq.negdorip.R;

public class TypeParentViewHolder extends ParentViewHolder {

    public TextView title;
    public FrameLayout backLayout;

    public TypeParentViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        backLayout = (FrameLayout) itemView.findViewById(R.id.backLayout);
    }

}
