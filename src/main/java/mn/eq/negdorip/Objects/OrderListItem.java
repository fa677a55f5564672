/*
 * Groups an order total under one goods company: the company's id and name, plus the combined cost
 * as an int. All three values come from the constructor and can be replaced through setters.
 * Nothing here recomputes allCost.
 */
package mn.eq.negdorip.Objects;

public class OrderListItem {
    private int goodCompanyID;
    private int allCost;
    private String goodCompanyName;

    public OrderListItem(int goodCompanyID, int allCost, String goodCompanyName) {
        this.goodCompanyID = goodCompanyID;
        this.allCost = allCost;
        this.goodCompanyName = goodCompanyName;
    }

    public int getGoodCompanyID() {
        return goodCompanyID;
    }

    public void setGoodCompanyID(int goodCompanyID) {
        this.goodCompanyID = goodCompanyID;
    }

    public int getAllCost() {
        return allCost;
    }

    public void setAllCost(int allCost) {
        this.allCost = allCost;
    }

    public String getGoodCompanyName() {
        return goodCompanyName;
    }

    public void setGoodCompanyName(String goodCompanyName) {
        this.goodCompanyName = goodCompanyName;
    }
}
