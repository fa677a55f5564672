/*
 * Holds the title text and background frame of a child row in an expandable list, looked up once
 * from the row view so binding code can set them directly.
 */
package mn.eq.negdorip.Home.One;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import mn.eq.negdorip.R;

public class TypeChildViewHolder extends ChildViewHolder {

    public TextView title;
    public FrameLayout backLayout;

    public TypeChildViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        backLayout = (FrameLayout) itemView.findViewById(R.id.backLayout);
    }

}
