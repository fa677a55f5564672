package mn.eq.negdorip.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import mn.eq.negdorip.Utils.Utils;

/**
 * One conversation of the conversation list: the company, the kind (1 request, 2 complaint), the
 * order it belongs to (-1 none) and its last message.
 */
public class ChatRootItem {
    private int companyID;
    private String companyName;
    private String companyImageURL = "";
    private int type;
    private int orderID;
    private int lastMessageID;
    private String lastMessage;
    private String date;

    /**
     * Every key but "orglogo" is required, and a missing one throws JSONException.
     */
    public ChatRootItem(JSONObject json) throws JSONException {
        companyID = json.getInt("companyid");
        companyName = json.getString("companyname");
        // The host prefix is added only when a logo is present. Without one the URL stays empty.
        if (!json.isNull("orglogo") && json.getString("orglogo").length() > 0)
            companyImageURL = Utils.IMAGE_HOST + json.getString("orglogo");
        type = json.getInt("type");
        orderID = json.getInt("orderid");
        lastMessageID = json.getInt("lastmessageid");
        lastMessage = json.getString("lastmessage");
        date = json.getString("time");
    }

    public int getCompanyID() {
        return companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyImageURL() {
        return companyImageURL;
    }

    public int getType() {
        return type;
    }

    public int getOrderID() {
        return orderID;
    }

    public int getLastMessageID() {
        return lastMessageID;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getDate() {
        return date;
    }
}
