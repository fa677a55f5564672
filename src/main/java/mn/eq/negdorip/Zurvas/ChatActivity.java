/*
 * Shows one conversation with a company as a scrolling list, keeps it current by polling the chat
 * server, and posts new messages from the input box. A CountDownTimer started in init drives the
 * polling: while isFirstLoad holds it asks for the page before the oldest known message id, and
 * after that it asks only for messages after the newest one. Both requests reverse each reply as
 * they merge it into the shared arrayList that backs the ChatAdapter. Every request carries the
 * company id, order id, type and the stored login. A successful send triggers an immediate
 * after-request whose reply scrolls the list to the bottom, and the back paths and onDestroy
 * cancel the timer.
 */
package mn.eq.negdorip.Zurvas;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import mn.eq.negdorip.Abstract.AbstractActivity;
import mn.eq.negdorip.Adapters.ChatAdapter;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.Objects.ChatItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ChatActivity extends AbstractActivity{

    /**
     * Static handle to the screen, set in onCreate and handed to the adapter in init.
     */
    public static ChatActivity chatActivity;
    public static String TAG = "Chat activity : ";
    public ListView mainListView;
    public ImageButton send;
    /**
     * Found by the same view id as zurvasEditText, so both fields refer to one input box: message
     * supplies the text to send, and zurvasEditText receives the hint.
     */
    public EditText message;

    private ProgressDialog progressDialog;
    private int companyID;
    private String companyName;
    private int orderID;
    private int type;
    /**
     * Message id passed in by the caller, used as the last_message anchor for both before- and
     * after-requests while arrayList is still empty; Bundle.getInt yields 0 when the extra is
     * absent.
     */
    private int lastAfterMessageID;
    CountDownTimer timer;
    /**
     * Earlier pages are inserted at index 0 and new messages appended at the end, so index 0 holds
     * the anchor for before-requests and the last index the anchor for after-requests.
     */
    public ArrayList<ChatItem> arrayList = new ArrayList<>();
    public ChatAdapter adapter;
    public View view;
    private EditText zurvasEditText;
    public FrameLayout zurvasFooterLayout;
    /**
     * Stays true until an earlier-messages request succeeds, so every tick before that with no
     * such request running requests the earlier page again.
     */
    private boolean isFirstLoad = true;
    /**
     * True while an earlier-messages request runs and for 500 ms after its array reply, so the
     * timer does not start a second one in that window.
     */
    public boolean isGetBefore = false;
    /**
     * Becomes false once an earlier-messages reply holds fewer than 50 items.
     */
    public boolean canContinue = true;
    /**
     * Set after a successful send so that the next after-reply scrolls to the newest row and then
     * clears it.
     */
    public boolean sendingMessage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        chatActivity = this;
        // Created once here; only getBeforeZurvas shows it, and the reply handlers dismiss it.
        progressDialog = MainActivity.utils.getProgressDialog(this, "Ачааллаж байна");

        Bundle bundle = this.getIntent().getExtras();
        companyID = bundle.getInt("company_id");
        companyName = bundle.getString("company_name");
        type = bundle.getInt("type");
        lastAfterMessageID = bundle.getInt("last_message");
        orderID = -1;
        try {
            orderID = bundle.getInt("order_id");
        }catch (Exception e){

        }

        // Bundle.getInt returns 0 for a missing key, so an absent order id and a zero one both end
        // up as -1, the value then sent as orderid.
        if(orderID == 0){
            orderID = -1;
        }

        // configHeader reads type and companyName, and init starts requests that use companyID and
        // orderID, so both must run after the extras are read.
        configHeader();
        init();

        send = (ImageButton) findViewById(R.id.zurvasMessageSend);
        message = (EditText) findViewById(R.id.zurvasEditText);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box sends nothing; type 1 and type 2 each show their own prompt toast,
                // and any other type shows none.
                if(message.getText().length() >0){
                    sendMessage();
                }else{
                    if(type == 1){
                        SplachScreenActivity.utils.showToast("Хүсэлт бичнэ үү");
                    }
                    if(type == 2){
                        SplachScreenActivity.utils.showToast("Гомдол бичнэ үү");
                    }
                }
            }
        });

        zurvasEditText = (EditText) findViewById(R.id.zurvasEditText);


        if(type == 1){
            zurvasEditText.setHint("Хүсэлт бичнэ үү");
        }
        if(type == 2){
            zurvasEditText.setHint("Гомдол бичнэ үү");
        }

    }

    private void configHeader() {

        ImageButton back = (ImageButton)findViewById(R.id.menuIcon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling here stops polling before the screen closes; leaving timer null tells
                // onDestroy it is already stopped.
                timer.cancel();
                timer = null;
                finish();
            }
        });

        TextView companyDescription = (TextView)findViewById(R.id.toolbarTitle);
        // Type 1 gets the first title prefix; every other type, not only 2, gets the second.
        if(type == 1){
            companyDescription.setText("Хүсэлт - "+ companyName);
        }else{
            companyDescription.setText("Гомдол - "+companyName);
        }


        FrameLayout basket = (FrameLayout)findViewById(R.id.fullBasket);
        basket.setVisibility(View.GONE);
    }

    public void init(){
        mainListView = (ListView)findViewById(R.id.zurvasListView);
        adapter = new ChatAdapter(this, arrayList);
        adapter.chatActivity = chatActivity;
        mainListView.setAdapter(adapter);

        // Poll every 5 seconds: first load the earlier messages, then only new ones
        timer = new CountDownTimer(5000000, 5000) {

            public void onTick(long millisUntilFinished) {
                if(isFirstLoad){
                    // While a before-request runs or sits in its 500 ms delay, this tick does
                    // nothing at all, not even an after-request.
                    if(!isGetBefore) getBeforeZurvas();
                }else{
                    getLastZurvas();
                }

            }

            public void onFinish() {
                cancel();
            }
        }.start();
    }

    /**
     * Fetches the page of messages older than the oldest one shown and inserts it at the front.
     * isGetBefore is set at once so overlapping ticks skip the call; every reply path clears it,
     * and the array success does so only after 500 ms.
     */
    public void getBeforeZurvas(){
        isGetBefore = true;
        String url = Utils.MAIN_HOST+"mobileApi/mobileChatPersonMessagesBefore";
        RequestParams params = new RequestParams();
        params.put("username", SplachScreenActivity.userName);
        params.put("password", SplachScreenActivity.password);
        params.put("readOrganization",companyID);
        params.put("orderid",orderID);

        if(!progressDialog.isShowing()){
            progressDialog.show();
        }

        if(arrayList.size() >0){
            // With messages on screen the anchor is the oldest id, at index 0; otherwise it is the
            // id passed in the extras.
            params.put("last_message",arrayList.get(0).getChatID());
        }else{
            params.put("last_message",lastAfterMessageID);
        }
        params.put("type",type);

        System.out.println(TAG  +" before param : readOrganization=" + companyID + ", orderid=" + orderID + ", type=" + type );

        Utils.client.post(url,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                System.out.println("BEFORE CHAT RESPONSE : "+ response);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                if(response.length() >0){
                    // When isFirstLoad is already false and a full page of 50 arrives, index 49 is
                    // left out and items 48..0 go to positions 0..48 (i=48 to 0, i=0 to 48).
                    // Otherwise every item is kept: a 3-item reply places i=2,1,0 at positions
                    // 0,1,2.
                    if(!isFirstLoad && response.length() == 50){
                        try {
                            for (int i = response.length() - 2; i >= 0; i--) {
                                ChatItem chatItem = new ChatItem(response.getJSONObject(i));
                                arrayList.add((response.length() - i)-2, chatItem);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else{
                        try {
                            for (int i = response.length() - 1; i >= 0; i--) {
                                ChatItem chatItem = new ChatItem(response.getJSONObject(i));
                                arrayList.add((response.length() - i)-1, chatItem);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }
                adapter.notifyDataSetChanged();
                // For a first load or a short page, position response.length() is the first
                // message that was already shown, so the view stays where the reader was.
                mainListView.setSelection(response.length());

                Handler handler = new Handler();
                // The flag stays set for 500 ms after the reply, so a tick in that window skips
                // the request.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        isGetBefore = false;
                    }
                }, 500);
                if(response.length() <50){
                    canContinue = false;
                }
                // Even an empty reply ends the first load, so from the next tick the timer polls
                // only for new messages.
                isFirstLoad = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                isGetBefore = false;
                Utils utils = new Utils(ChatActivity.this);
                utils.showToast("Сервертэй холбогдоход алдаа гарлаа. Дахин оролдоно уу");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                isGetBefore = false;
                showToast("Интернет холболт байхгүй байна");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                isGetBefore = false;
                showToast("Интернет холболт байхгүй байна");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                isGetBefore = false;
                showToast("Интернет холболт байхгүй байна");
            }
        });


    }

    /**
     * Fetches messages newer than the newest one shown and appends them. It sets no in-flight
     * flag, so its reply may overlap the next tick's request or one started by sendMessage; the id
     * check inside the loop keeps duplicates out.
     */
    public void getLastZurvas(){

        String url = Utils.MAIN_HOST+"mobileApi/mobileChatPersonMessagesAfter";
        RequestParams params = new RequestParams();
        params.put("username", SplachScreenActivity.userName);
        params.put("password", SplachScreenActivity.password);
        params.put("readOrganization",companyID);
        params.put("orderid",orderID);

        // With ids 10, 11, 12 shown, last_message is 12; an empty list falls back to the id from
        // the extras.
        if(arrayList.size() >0){
            params.put("last_message",arrayList.get(arrayList.size()-1).getChatID());
        }else{
            params.put("last_message",lastAfterMessageID);
        }
        params.put("type",type);

        System.out.println(TAG  +" after param : readOrganization=" + companyID + ", orderid=" + orderID + ", type=" + type );

        Utils.client.post(url,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                 System.out.println("after CHAT RESPONSE : "+ response);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                try {
                    // The response is read from its end, so it is reversed as it is appended at
                    // the tail. This keeps the list oldest-first. Messages that an overlapping
                    // request with the same last id has already added are skipped.
                    for (int i = response.length()-1; i >=0 ; i--) {
                        ChatItem chatItem = new ChatItem(response.getJSONObject(i));
                        // With the list ending at id 12, a reply holding 11, 12 and 13 appends
                        // only 13; an empty list accepts the first item without a check.
                        if(arrayList.size() == 0 || chatItem.getChatID() > arrayList.get(arrayList.size()-1).getChatID())
                            arrayList.add( chatItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();

                // Only a reply that follows a send moves the list to the last row; ordinary polls
                // leave the scroll position alone.
                if(sendingMessage){
                    sendingMessage = false;
                    mainListView.setSelection(arrayList.size() -1);
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Utils utils = new Utils(ChatActivity.this);
                utils.showToast("Сервертэй холбогдоход алдаа гарлаа. Дахин оролдоно уу");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                showToast("Интернет холболт байхгүй байна");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                showToast("Интернет холболт байхгүй байна");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                showToast("Интернет холболт байхгүй байна");
            }
        });


    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        timer.cancel();
        timer = null;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Rotation or the system destroys the screen without Back; the timer must stop then too.
        if(timer != null){
            timer.cancel();
        }
    }

    public void showToast(String title) {
        Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
    }


    /**
     * Posts the box text with the same identity fields as the polls. Only a JSON object reply is
     * handled as success: it clears the box, sets sendingMessage and starts an after-request at
     * once, so the new message appears without waiting for the next tick.
     */
    public void sendMessage(){

        String url = Utils.MAIN_HOST+"mobileApi/mobileChatNewMessage";
        RequestParams params = new RequestParams();
        params.put("username", SplachScreenActivity.userName);
        params.put("password", SplachScreenActivity.password);
        params.put("readOrganization",companyID);
        // Only emptiness is checked, by the click listener; the text is sent as typed.
        params.put("message", message.getText().toString());
        params.put("type",type);
        params.put("orderid",orderID);

        System.out.println(TAG + " send param : readOrganization=" + companyID + ", orderid=" + orderID + ", type=" + type );

        Utils.client.post(url,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

               message.setText("");
                sendingMessage = true;
                getLastZurvas();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                showToast("Интернет холболт байхгүй байна");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                showToast("Интернет холболт байхгүй байна");
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                showToast("Интернет холболт байхгүй байна");
            }
        });


    }



}
