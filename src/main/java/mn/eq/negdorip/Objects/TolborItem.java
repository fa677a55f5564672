/*
 * Represents one payment record, with fields shaped like HurgeltItem's but in a separate class. A
 * record can be built from explicit values, copied from another record, or read from a server JSON
 * object in which every key is optional. deliveryStatus is never derived here. It stays 0 unless
 * it is passed to the six-argument constructor or set later.
 */
package mn.eq.negdorip.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TolborItem {
    private String companyName;
    private int hurgeltCost;
    private String date;
    private int deliveryStatus = 0;
    private String inserteddate;
    private int inventorID;
    private int orderType = 0;
    private int isSeen;

    /**
     * Sets only the name, cost and date. inserteddate stays null, and inventorID, orderType and
     * isSeen stay 0.
     */
    public TolborItem(String companyName, int hurgeltCost, String date) {
        this.companyName = companyName;
        this.hurgeltCost = hurgeltCost;
        this.date = date;
        this.deliveryStatus = 0;
    }
    public TolborItem(String companyName, int hurgeltCost, String date, int deliveryStatus, String inserteddate, int inventorID) {
        this.companyName = companyName;
        this.hurgeltCost = hurgeltCost;
        this.date = date;
        this.deliveryStatus = deliveryStatus;
        this.inserteddate = inserteddate;
        this.inventorID = inventorID;
    }

    /**
     * Copies only the name, cost, date, deliveryStatus and isSeen. In the copy, inserteddate stays
     * null, and inventorID and orderType stay 0.
     */
    public TolborItem (TolborItem tolborItem) {
        companyName = tolborItem.getCompanyName();
        hurgeltCost = tolborItem.getHurgeltCost();
        date = tolborItem.getDate();
        deliveryStatus = tolborItem.getDeliveryStatus();
        isSeen = tolborItem.getIsSeen();

    }

    /**
     * Each key is checked with has before it is read. An empty object therefore yields a null name
     * and date and a zero cost without throwing.
     */
    public TolborItem(JSONObject tolborJSONObject) throws JSONException {
        if (tolborJSONObject.has("name")) {
            companyName = tolborJSONObject.getString("name");
        }
        if (tolborJSONObject.has("amount")) {
            hurgeltCost = tolborJSONObject.getInt("amount");
        }
        // The date comes from paymentdate, whereas HurgeltItem reads deliverydate.
        if(tolborJSONObject.has("paymentdate")) {
            date = tolborJSONObject.getString("paymentdate");
        }
        // Only ordertype also tolerates a JSON null and then stays 0. amount and isseen are read
        // whenever the key is present, so a null or non-numeric value there makes getInt throw.
        if (tolborJSONObject.has("ordertype") && !tolborJSONObject.isNull("ordertype")) {
            orderType = tolborJSONObject.getInt("ordertype");
        }

        if (tolborJSONObject.has("isseen")) {
            isSeen = tolborJSONObject.getInt("isseen");
        }

    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getHurgeltCost() {
        return hurgeltCost;
    }

    public void setHurgeltCost(int hurgeltCost) {
        this.hurgeltCost = hurgeltCost;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getInserteddate() {
        return inserteddate;
    }

    public void setInserteddate(String inserteddate) {
        this.inserteddate = inserteddate;
    }

    public int getInventorID() {
        return inventorID;
    }

    public void setInventorID(int inventorID) {
        this.inventorID = inventorID;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(int isSeen) {
        this.isSeen = isSeen;
    }
}
