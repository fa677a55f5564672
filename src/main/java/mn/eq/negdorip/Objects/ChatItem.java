/*
 * Holds one chat message parsed from a JSON object: its id, its time string, the company name, the
 * message text and whether it counts as the user's message. The constructor reads every field and
 * throws JSONException if any key is missing or has the wrong type. Setters can change each field
 * afterwards.
 */
package mn.eq.negdorip.Objects;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatItem implements Serializable{
    private int chatID;
    private String date;
    private String body, name = "";
    private boolean isUserMessage;

    public ChatItem(JSONObject chatJSON) throws JSONException{
        chatID = chatJSON.getInt("id");
        date = chatJSON.getString("time");

        // Only an iscustomer value of exactly 0 clears the flag; any other value, such as 1 or 2,
        // marks the message as the user's.
        if (chatJSON.getInt("iscustomer") == 0) {
            setIsUserMessage(false);
        } else setIsUserMessage(true);

        name = chatJSON.getString("companyname");
        body = chatJSON.getString("message");
    }

    public int getChatID() {
        return chatID;
    }

    public void setChatID(int chatID) {
        this.chatID = chatID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isUserMessage() {
        return isUserMessage;
    }

    public void setIsUserMessage(boolean isUserMessage) {
        this.isUserMessage = isUserMessage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
