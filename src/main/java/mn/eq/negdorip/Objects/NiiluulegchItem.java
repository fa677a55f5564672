/*
 * Holds a company's name and id, a running total cost, a delivery limit, a canOrder flag and an
 * isExpanded display flag. Nothing in the class derives canOrder from the totals, so it changes
 * only through setCanOrder. LimitItem reads the name, id, total and limit to build its own values.
 */
package mn.eq.negdorip.Objects;

public class NiiluulegchItem {

    private String companyName;
    private int totalCost;
    private int companyID;
    private int companyDeliveryLimit;
    private boolean canOrder = false;

    /**
     * Leaves totalCost and companyDeliveryLimit at 0. A LimitItem built from an item made this way
     * shows 0 for the limit, the total and the remainder until the setters are called.
     */
    public NiiluulegchItem (String companyName, int companyID) {
        this.companyName = companyName;
        this.companyID = companyID;
    }

    public NiiluulegchItem (String companyName, int totalCost, int companyID, int companyDeliveryLimit) {

        this.companyName = companyName;
        this.totalCost = totalCost;
        this.companyID = companyID;
        this.companyDeliveryLimit = companyDeliveryLimit;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(int totalCost) {
        this.totalCost = totalCost;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public int getCompanyDeliveryLimit() {
        return companyDeliveryLimit;
    }

    public void setCompanyDeliveryLimit(int companyDeliveryLimit) {
        this.companyDeliveryLimit = companyDeliveryLimit;
    }

    public boolean isCanOrder() {
        return canOrder;
    }

    public void setCanOrder(boolean canOrder) {
        this.canOrder = canOrder;
    }

    /**
     * Display state, kept apart from the order data; it starts false.
     */
    private boolean isExpanded = false;
    public void setIsExpanded(boolean isExpanded) {this.isExpanded = isExpanded; }
    public boolean isExpanded() {return isExpanded;}
}
