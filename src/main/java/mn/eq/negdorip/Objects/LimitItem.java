/*
 * Describes how far a company's current order total is from its required minimum amount. An
 * instance is built either from explicit values or from a NiiluulegchItem. It also carries an
 * isExpanded display flag that starts false. The setters change fields independently, and none of
 * them recomputes remainingCost.
 */
package mn.eq.negdorip.Objects;

public class LimitItem {
    private String companyName;
    private int companyMinRequirement;
    private int nowCost;
    private int remainingCost;
    private int companyID;
    private boolean isExpanded = false;

    /**
     * remainingCost is stored exactly as passed and is not checked against companyMinRequirement
     * minus nowCost.
     */
    public LimitItem (String companyName, int companyMinRequirement, int nowCost, int remainingCost, int companyID) {
        this.companyName = companyName;
        this.companyMinRequirement = companyMinRequirement;
        this.nowCost = nowCost;
        this.remainingCost = remainingCost;
        this.companyID = companyID;
    }

    /**
     * Takes a snapshot of the item's name, id, limit and total, so later changes to the
     * NiiluulegchItem do not show up here.
     */
    public LimitItem (NiiluulegchItem item) {
        companyName = item.getCompanyName();
        companyMinRequirement = item.getCompanyDeliveryLimit();
        nowCost = item.getTotalCost();
        // The limit minus the current total: a limit of 50000 and a total of 30000 give 20000,
        // while a total of 60000 gives -10000. A negative value means the minimum has already been
        // passed.
        remainingCost = (item.getCompanyDeliveryLimit() - item.getTotalCost());
        companyID = item.getCompanyID();
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getCompanyMinRequirement() {
        return companyMinRequirement;
    }

    public void setCompanyMinRequirement(int companyMinRequirement) {
        this.companyMinRequirement = companyMinRequirement;
    }

    public int getNowCost() {
        return nowCost;
    }

    public void setNowCost(int nowCost) {
        this.nowCost = nowCost;
    }

    public int getRemainingCost() {
        return remainingCost;
    }

    public void setRemainingCost(int remainingCost) {
        this.remainingCost = remainingCost;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }
}
