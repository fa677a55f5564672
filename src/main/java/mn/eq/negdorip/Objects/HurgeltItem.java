/*
 * Represents one delivery record, built either from a server JSON object or by copying another
 * record. The JSON constructor requires most keys and treats orderid, ordertype and isseen as
 * optional. It also derives deliveryStatus from the plug value, so status and flag are linked only
 * at construction time; a later setFlag call does not recompute deliveryStatus. Getters and
 * setters expose every field, including a mutable goods list.
 */
package mn.eq.negdorip.Objects;

import java.util.ArrayList;

import mn.eq.negdorip.Database.GoodItem;

import org.json.JSONException;
import org.json.JSONObject;

public class HurgeltItem {
    private String companyName;
    private int hurgeltCost;
    private String date;
    private int deliveryStatus = 0;
    private String inserteddate;
    private int inventorID, flag = 0;
    private int isExpired = 0;
    private int orderID;
    private int messageCount = 0;
    private int orderType = 0;
    /**
     * Starts as an empty list, and neither constructor fills it. getGoodItems returns this same
     * instance, so items added to that list land here; setGoodItems replaces the list outright.
     */
    private ArrayList<GoodItem> goodItems = new ArrayList<>();
    private int isSeen;

    /**
     * Copies the name, cost, both dates, delivery status, inventor id, flag, order id, message
     * count and seen state. isExpired, orderType and goodItems are not copied, so the copy keeps
     * 0, 0 and its own new empty list.
     */
    public HurgeltItem (HurgeltItem hurgeltItem) {
        companyName = hurgeltItem.getCompanyName();
        hurgeltCost = hurgeltItem.getHurgeltCost();
        date = hurgeltItem.getDate();
        deliveryStatus = hurgeltItem.getDeliveryStatus();
        inserteddate = hurgeltItem.getInserteddate();
        inventorID = hurgeltItem.getInventorID();
        flag = hurgeltItem.flag;
        orderID = hurgeltItem.orderID;
        messageCount = hurgeltItem.messageCount;
        isSeen = hurgeltItem.getIsSeen();
    }

    /**
     * Throws JSONException when name, amount, deliverydate, isexpired, inserteddate, inventorid,
     * plug or messagecount is absent or cannot be converted.
     */
    public HurgeltItem(JSONObject hurgeltJSONObject) throws JSONException {
        companyName = hurgeltJSONObject.getString("name");
        hurgeltCost = hurgeltJSONObject.getInt("amount");
        date = hurgeltJSONObject.getString("deliverydate");
        isExpired = hurgeltJSONObject.getInt("isexpired");
        inserteddate = hurgeltJSONObject.getString("inserteddate");
        inventorID = hurgeltJSONObject.getInt("inventorid");
        flag = hurgeltJSONObject.getInt("plug");
        // isNull is true both for an absent key and for a JSON null, so either case leaves orderID
        // at 0.
        if (!hurgeltJSONObject.isNull("orderid")) {
            orderID = hurgeltJSONObject.getInt("orderid");
        }

        if (hurgeltJSONObject.has("ordertype") && !hurgeltJSONObject.isNull("ordertype")) {
            orderType = hurgeltJSONObject.getInt("ordertype");
        }

        // Only the key's presence is checked here, so an isseen key that holds null makes getInt
        // throw.
        if (hurgeltJSONObject.has("isseen")) {
            isSeen = hurgeltJSONObject.getInt("isseen");
        }

        messageCount = hurgeltJSONObject.getInt("messagecount");
        // Maps plug to deliveryStatus: 2 or 3 gives 1, 5 through 8 gives 2, and any other value
        // (0, 1, 4 or 9, for example) gives 0. A record with plug 6 therefore ends with
        // deliveryStatus 2.
        if (flag == 2||flag == 3) {
            deliveryStatus = 1;
        } else if (flag >= 5 && flag <= 8){
            deliveryStatus = 2;
        } else deliveryStatus = 0;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getHurgeltCost() {
        return hurgeltCost;
    }

    public String getDate() {
        return date;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getInserteddate() {
        return inserteddate;
    }

    public int getInventorID() {
        return inventorID;
    }

    public int getFlag() {
        return flag;
    }

    public int getIsExpired() {
        return isExpired;
    }

    public int getOrderID() {
        return orderID;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setHurgeltCost(int hurgeltCost) {
        this.hurgeltCost = hurgeltCost;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public void setInserteddate(String inserteddate) {
        this.inserteddate = inserteddate;
    }

    public void setInventorID(int inventorID) {
        this.inventorID = inventorID;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setIsExpired(int isExpired) {
        this.isExpired = isExpired;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public ArrayList<GoodItem> getGoodItems() {
        return goodItems;
    }

    public void setGoodItems(ArrayList<GoodItem> goodItems) {
        this.goodItems = goodItems;
    }

    public int getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(int isSeen) {
        this.isSeen = isSeen;
    }
}
