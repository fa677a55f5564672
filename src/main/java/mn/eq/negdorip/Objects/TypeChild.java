/*
 * Holds one child title, set once when the object is built and read back later.
 */
package mn.eq.negdorip.Objects;

public class TypeChild {

    private String childTitle;

    public TypeChild(String childTitle) {
        this.childTitle = childTitle;
    }

    public String getChildTitle() {
        return childTitle;
    }
}
