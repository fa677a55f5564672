/*
 * Acts as a collapsible group for the expandable RecyclerView library: a title plus a list of
 * TypeChild entries, which it returns as its children. getChildItemList and getTypeChildren both
 * return null until setTypeChildren is called.
 */
package mn.eq.negdorip.Objects;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

public class TypeItem implements ParentListItem{

    private String typeTitle;
    private List<TypeChild> typeChildren;

    public TypeItem(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    @Override
    public List<TypeChild> getChildItemList() {
        return typeChildren;
    }

    /**
     * Returning false makes every group start collapsed.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public List<TypeChild> getTypeChildren() {
        return typeChildren;
    }

    public void setTypeChildren(List<TypeChild> typeChildren) {
        this.typeChildren = typeChildren;
    }
}
