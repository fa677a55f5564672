/*
 * Holds a read-only summary of one order parsed from JSON: the order id, organization id, total
 * price, date string and company name. The constructor needs all five keys and throws
 * JSONException otherwise. With no setters, the values stay fixed after parsing.
 */
package mn.eq.negdorip.Objects;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OneOrderItem implements Serializable{

    private int orderID;
    private int orderOrganizationID;
    private int totalPrice;
    private String companyName;
    private String orderDate;
    private boolean isAddedToRoot = false;

    public OneOrderItem(JSONObject json) throws JSONException{
        orderID = json.getInt("orderid");
        orderOrganizationID = json.getInt("orgid");
        totalPrice = json.getInt("totalprice");
        // The date is read from the datemore key and kept as the raw string.
        orderDate = json.getString("datemore");
        companyName = json.getString("name");
    }

    public int getOrderID() {
        return orderID;
    }

    public int getOrderOrganizationID() {
        return orderOrganizationID;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public String getCompanyName() {
            return companyName;
        }

    public String getOrderDate() {
        return orderDate;
    }
}
