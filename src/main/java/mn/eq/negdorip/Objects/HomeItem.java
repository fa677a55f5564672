/*
 * Pairs a title with a count, both kept as strings, for one entry. The constructor also prints a
 * line to standard output each time an item is built.
 */
package mn.eq.negdorip.Objects;

public class HomeItem {
    private String homeTitle, homeCount;

    public HomeItem(String homeTitle, String homeCount) {
        System.out.println("HOME ITEM CREATED");
        this.homeTitle = homeTitle;
        this.homeCount = homeCount;
    }

    public String getHomeTitle() {
        return homeTitle;
    }

    public void setHomeTitle(String homeTitle) {
        this.homeTitle = homeTitle;
    }

    public String getHomeCount() {
        return homeCount;
    }

    public void setHomeCount(String homeCount) {
        this.homeCount = homeCount;
    }

}
