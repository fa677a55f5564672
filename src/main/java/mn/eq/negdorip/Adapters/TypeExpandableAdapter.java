package mn.eq.negdorip.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

import mn.eq.negdorip.Home.One.TypeChildViewHolder;
import mn.eq.negdorip.Home.One.TypeParentViewHolder;
import mn.eq.negdorip.Objects.TypeChild;
import mn.eq.negdorip.Objects.TypeItem;
import mn.eq.negdorip.R;

/**
 * Shows product types as an expandable list built on ExpandableRecyclerAdapter: TypeItem parents
 * inflate row_type, and their TypeChild children inflate row_type_child. Touching a parent row
 * marks its title as selected. Child rows slide in from the left only the first time the list
 * reaches a higher adapter position than any it has animated before.
 */
public class TypeExpandableAdapter extends ExpandableRecyclerAdapter<TypeParentViewHolder, TypeChildViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * The highest adapter position already animated; it starts at -1 so that position 0 also
     * animates, and it never decreases.
     */
    private int lastPosition = -1;

    public TypeExpandableAdapter(Context context, List<TypeItem> types) {
        super(types);
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public TypeParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View view = mInflater.inflate(R.layout.row_type, viewGroup, false);
        return new TypeParentViewHolder(view);
    }

    @Override
    public TypeChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View view = mInflater.inflate(R.layout.row_type_child, viewGroup, false);
        return new TypeChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(final TypeParentViewHolder typeParentViewHolder, int position, ParentListItem parentListItem) {
        // The cast assumes the list given to the constructor holds only TypeItem objects.
        TypeItem typeItem = (TypeItem) parentListItem;
        typeParentViewHolder.title.setText(typeItem.getTypeTitle());
        // Returning false leaves the touch unconsumed, so the library's own click and expand
        // handling still receives the event after the title is marked selected.
        typeParentViewHolder.backLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                typeParentViewHolder.title.setSelected(true);
                return false;
            }
        });
    }

    @Override
    public void onBindChildViewHolder(TypeChildViewHolder typeChildViewHolder, final int position, Object childListItem) {
        TypeChild typeChild = (TypeChild) childListItem;
        typeChildViewHolder.title.setText(typeChild.getChildTitle().toString());
        // position is the flattened adapter position, which counts parent rows as well as
        // children.
        setAnimation(typeChildViewHolder.backLayout, position);
    }

    private void setAnimation(View viewToAnimate, int position) {
        // For example, if children at positions 3, 4 and 5 have animated, binding position 4 again
        // after scrolling back or collapsing and expanding plays nothing, because 4 is not greater
        // than 5.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
