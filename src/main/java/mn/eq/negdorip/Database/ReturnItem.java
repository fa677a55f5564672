/*
 * Read-only record of one returned order line, filled entirely from a JSON object in the
 * constructor and exposed only through getters.
 */
package mn.eq.negdorip.Database;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnItem implements Serializable {

	private int				returnID = 0;
	private int				orderID = 0;
	private int				bookCount = 0;
	private String			orderDate = "";
	private int				orderPrice = 0;
	private int				totalPrice = 0;

	/**
	 * All six keys are required; a missing or non-numeric value throws JSONException, so no partly
	 * built instance is returned.
	 */
	public ReturnItem(JSONObject jb) throws JSONException {
		returnID = jb.getInt("orderdetailid");
		bookCount = jb.getInt("bookcount");
		orderDate = jb.getString("datemore");
		orderPrice = jb.getInt("orderprice");
		orderID = jb.getInt("orderid");
		totalPrice = jb.getInt("totalprice");
	}

	public int getReturnID() {
		return returnID;
	}

	public int getOrderID() {
		return orderID;
	}

	public int getBookCount() {
		return bookCount;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public int getOrderPrice() {
		return orderPrice;
	}

	public int getTotalPrice() {
		return totalPrice;
	}

}
