/*
 * Holds one ORMLite-persisted summary row, each field an indexed column, that ties an order-goods
 * id to a company id, a company name and a total cost.
 */
package mn.eq.negdorip.Database;

import com.j256.ormlite.field.DatabaseField;

public class OrderGoodsGroup{

    @DatabaseField(index = true)
    private int orderGoodID;
    @DatabaseField(index = true)
    private int goodCompanyID;
    @DatabaseField(index = true)
    private int allCost;
    @DatabaseField(index = true)
    private String goodCompanyName;

    public OrderGoodsGroup() {

    }

    /**
     * Sets all four fields at once. The no-argument constructor leaves the ints at 0 and the name
     * null, and it is the form ORMLite instantiates.
     */
    public OrderGoodsGroup(int orderGoodID, int goodCompanyID, int allCost, String goodCompanyName) {
        this.orderGoodID = orderGoodID;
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

    public int getOrderGoodID() {
        return orderGoodID;
    }

    public void setOrderGoodID(int orderGoodID) {
        this.orderGoodID = orderGoodID;
    }
}
