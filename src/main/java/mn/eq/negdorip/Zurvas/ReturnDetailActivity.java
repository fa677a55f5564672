/*
 * Shows one ordered good passed in through the intent, fetches the past order rows for it, and
 * lets the user return some of that good to the server. Control runs from onCreate through
 * createInterface and getOrderDates, whose reply fills arrayList, which drawOrderDates turns into
 * tappable rows. Tapping a row sets selectedReturnItem, a reason box sets lastSelectedIndex, and
 * the plus and minus buttons move the count within the row's book count. The return button, a
 * confirm dialog and returnGoodToServer then post one JSON object. The flags afterShow and
 * isDescriptionShowed record which panel is open, so onBackPressed can step back one level at a
 * time.
 */
package mn.eq.negdorip.Zurvas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mn.eq.negdorip.Abstract.AbstractActivity;
import mn.eq.negdorip.Database.OrderedGoodItem;
import mn.eq.negdorip.Database.ReturnItem;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the shared state from the header, the three reason boxes, the count field and the picked
 * row. The listeners set in createInterface change that state, and the network callbacks read it
 * later on the main thread.
 */
public class ReturnDetailActivity extends AbstractActivity{

    public ImageView goodImageView, goodTypeImageView;
    public TextView goodNameTextView, goodTypeStringTextView, goodSizeTextView, goodSmallPriceTextView,
    goodDescriptionTextView, goodProducerNameTextView, goodBigPriceTextView;
    public FrameLayout backLayout;
    private FrameLayout selectOne,selectTwo,selectThree;
    private LinearLayout orderDate;
    private ImageButton minusButton, plusButton;
    private ReturnItem selectedReturnItem; // used to show selected Return Item
    private EditText goodCountEditText,descriptionEditText;
    private LinearLayout selectView, afterSelect;
    private ImageView imageViewOne, imageViewTwo;
    public TextView packageCountTextView;
    private TextView afterDate, afterPrice;
    private Button returnButton;

    private String TAG = "Return Detail : ";
    /**
     * count is shared by the click handlers and the up/down loops, and each re-parses it from the
     * field before use. lastSelectedIndex is 0 when no reason is picked, otherwise 1 to 3, and is
     * sent as "type".
     */
    private int count = 0, selectedID = 0, lastSelectedIndex = 0;
    /**
     * Holds the rows from the last returnproducts reply and is cleared before each refill, so it
     * only ever reflects one reply.
     */
    private ArrayList<ReturnItem> arrayList = new ArrayList<ReturnItem>();
    /**
     * afterShow turns true once an order row is tapped, and isDescriptionShowed is true while
     * reason 3's text field is shown. onBackPressed uses both to decide what to undo.
     */
    private boolean afterShow = false, isDescriptionShowed = false;

    private ProgressDialog progressDialog;
    public OrderedGoodItem goodItem;

    /**
     * Set by either long-click listener and cleared by either touch listener on ACTION_UP. The up
     * and down loops check it before every step, so clearing it ends a hold.
     */
    private boolean isCountButtonLongPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_detail);

        Utils utils = new Utils();
        progressDialog = utils.getProgressDialog(ReturnDetailActivity.this,"Буцаалтын мэдээлэл авч байна");

        // The intent must carry an OrderedGoodItem under "return". Without extras, getExtras()
        // returns null and this line throws before any view is set up.
        goodItem = (OrderedGoodItem) getIntent().getExtras().getSerializable("return");

        // Order matters: createInterface reads goodItem set above, and getOrderDates needs
        // progressDialog and the orderDate container that createInterface looks up.
        configHeader();
        createInterface();
        getOrderDates();
    }

    private void configHeader(){
        FrameLayout fullBasket = (FrameLayout) findViewById(R.id.fullBasket);
        fullBasket.setVisibility(View.GONE);

        TextView title = (TextView) findViewById(R.id.toolbarTitle);
        title.setText("Бараа буцаалт");
        ImageButton menuIcon = (ImageButton) findViewById(R.id.menuIcon);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void createInterface(){
        goodImageView = (ImageView) findViewById(R.id.goodImageView);
        goodTypeImageView = (ImageView) findViewById(R.id.goodTypeImageView);

        backLayout = (FrameLayout) findViewById(R.id.backLayout);

        goodNameTextView = (TextView) findViewById(R.id.goodNameTextView);
        goodTypeStringTextView = (TextView) findViewById(R.id.goodTypeStringTextView);
        goodSizeTextView = (TextView) findViewById(R.id.goodSizeTextView);
        goodSmallPriceTextView = (TextView) findViewById(R.id.goodSmallPriceTextView);
        goodDescriptionTextView = (TextView) findViewById(R.id.goodDescriptionTextView);
        goodProducerNameTextView = (TextView) findViewById(R.id.goodProducerNameTextView);

        packageCountTextView = (TextView) findViewById(R.id.packageCountTextView);

        afterSelect = (LinearLayout) findViewById(R.id.afterSelect);
        afterDate = (TextView) findViewById(R.id.afterDate);
        afterPrice = (TextView) findViewById(R.id.afterPrice);

        // showing good info up
        Picasso.with(this).load(goodItem.getGoodImageURL()).placeholder(R.drawable.placeholder)
                .into(goodImageView);
        goodNameTextView.setText(goodItem.getGoodName());
        goodSizeTextView.setText(goodItem.getGoodSize());
        goodDescriptionTextView.setText(goodItem.getGoodDescription());
        // The producer name must be non-null here, because toUpperCase is called on it directly.
        goodProducerNameTextView.setText(goodItem.getGoodProducerName().toUpperCase());
        goodTypeStringTextView.setText(goodItem.getGoodTypeString());
        packageCountTextView.setText("х/т: "+goodItem.getGoodPackageCount());

        // Only type codes 1 to 4 pick a badge. Any other value leaves goodTypeImageView with
        // whatever the layout gives it.
        if(goodItem.getGoodType() == 1) {goodTypeImageView.setImageResource(R.drawable.new_good);}
        if(goodItem.getGoodType() == 2){goodTypeImageView.setImageResource(R.drawable.sale);}
        if(goodItem.getGoodType() == 3){goodTypeImageView.setImageResource(R.drawable.price_up);}
        if(goodItem.getGoodType() == 4){goodTypeImageView.setImageResource(R.drawable.uramshuulal);}

        orderDate = (LinearLayout) findViewById(R.id.orderDate);

        imageViewOne = (ImageView) findViewById(R.id.imageViewOne);
        imageViewTwo = (ImageView) findViewById(R.id.imageViewTwo);

        selectOne = (FrameLayout) findViewById(R.id.selectOne);
        selectTwo = (FrameLayout) findViewById(R.id.selectTwo);
        selectThree = (FrameLayout) findViewById(R.id.selectThree);

        descriptionEditText = (EditText) findViewById(R.id.descriptionEditText);
        returnButton = (Button) findViewById(R.id.returnButton);
        selectView = (LinearLayout) findViewById(R.id.selectView);

        goodCountEditText = (EditText) findViewById(R.id.goodCountEditText);

        // Reasons 1 and 2 behave alike: they tick their own box, show the count selector, hide the
        // free-text field and show the return button. They differ only in the index stored.
        selectOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewOne.setImageResource(R.drawable.checkbox_selected);
                imageViewTwo.setImageResource(R.drawable.checkbox_unselected);
                selectView.setVisibility(View.VISIBLE);
                descriptionEditText.setVisibility(View.GONE);
                returnButton.setVisibility(View.VISIBLE);
                isDescriptionShowed = false;
                lastSelectedIndex = 1;
            }
        });

        selectTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewOne.setImageResource(R.drawable.checkbox_unselected);
                imageViewTwo.setImageResource(R.drawable.checkbox_selected);
                selectView.setVisibility(View.VISIBLE);
                descriptionEditText.setVisibility(View.GONE);
                returnButton.setVisibility(View.VISIBLE);
                isDescriptionShowed = false;
                lastSelectedIndex = 2;
            }
        });

        // Reason 3 unticks both boxes, because it has no image of its own. It hides selectView and
        // shows the text field, and returnGoodToServer later requires that field to be non-empty
        // for this reason.
        selectThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewOne.setImageResource(R.drawable.checkbox_unselected);
                imageViewTwo.setImageResource(R.drawable.checkbox_unselected);
                selectView.setVisibility(View.GONE);
                descriptionEditText.setVisibility(View.VISIBLE);
                returnButton.setVisibility(View.VISIBLE);
                isDescriptionShowed = true;
                lastSelectedIndex = 3;
            }
        });

        minusButton = (ImageButton) findViewById(R.id.minusButton);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-parses the field on every press so a typed value is picked up; the field takes
                // digits only, and the leading "0" makes a cleared field count as 0.
                count = Integer.parseInt("0" + goodCountEditText.getText().toString());
                // The count floors at 0. A press at 0 leaves the field unchanged and shows no
                // message.
                if(count > 0){
                    goodCountEditText.setText(count-1+"");
                }
            }
        });

        plusButton = (ImageButton) findViewById(R.id.plusButton);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = Integer.parseInt("0" + goodCountEditText.getText().toString());
                // The cap is the book count of the row tapped in drawOrderDates, so a row must be
                // picked first. selectedReturnItem is null until then. With a book count of 5 and
                // the field at 5, the press only shows the limit toast and the field stays at 5.
                if(count < selectedReturnItem.getBookCount()){
                    goodCountEditText.setText(count+1 + "");
                }else{
                    MainActivity.utils.showToast(selectedReturnItem.getBookCount()
                            + " ширхэгээс илүүг буцаах боломжгүй");
                }
            }
        });


        // adding long click
        plusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The flag must be set before calling up(), since up() does nothing unless it is
                // true.
                isCountButtonLongPressed = true;
                up();
                // Returning true consumes the long press, so the plain click handler does not also
                // add one when the finger lifts.
                return true;
            }
        });

        minusButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                isCountButtonLongPressed = true;
                down();
                return true;
            }
        });

        minusButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP matters here. It ends any running long-press loop by clearing the
                // flag that up() and down() test before rescheduling.
                if(event.getAction() == MotionEvent.ACTION_UP && isCountButtonLongPressed){
                    isCountButtonLongPressed = false;
                }
                // Returning false leaves the event unconsumed, so the button's own click and
                // long-click detection still run.
                return false;
            }
        });

        plusButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP && isCountButtonLongPressed){
                    isCountButtonLongPressed = false;
                }
                return false;
            }
        });

        // adding click
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "0" prefix makes an empty field parse as 0, so "" becomes "0" and gives 0,
                // while "3" becomes "03" and gives 3. Only a positive count opens the confirm
                // dialog.
                int goodCount = Integer.parseInt("0" + goodCountEditText.getText().toString());
                if(goodCount > 0){
                    showReturnConfirmAlert();
                }else{
                    MainActivity.utils.showToast("Буцаах барааны тоог нэмнэ үү");
                }
            }
        });
    }

    private void showReturnConfirmAlert(){
        // The message is built from the producer, the good name and the count field's current text
        // at the moment the dialog opens.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name_mn))
                .setMessage( goodItem.getGoodProducerName() + " ,"
                                + " " + goodItem.getGoodName()
                                + " бараанаас " + goodCountEditText.getText().toString()
                                + " ширхэгийг буцаахдаа итгэлтэй байна уу?"
                ).setPositiveButton("Буцаах", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // returnGoodToServer throws JSONException only while building its
                        // JSONObject. That case is reported here with the failure toast and
                        // nothing is sent.
                        try {
                            returnGoodToServer();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils utils = new Utils(ReturnDetailActivity.this);
                            utils.showToast("Бараа буцаалт амжилтгүй боллоо");
                        }

                    }
                }).setNegativeButton("Болих", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setIcon(R.drawable.alert_logo)
                .show();
    }

    private void showSuccessAlert(){
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name_mn))
                .setMessage("Бараа буцаалт амжилттай боллоо")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the activity after a successful return drops all selection
                        // state. Nothing is saved back to the caller.
                        finish();
                    }
                }).setIcon(R.drawable.alert_logo)
                .show();
    }


    /**
     * Repeats while the plus button is held. Each step re-reads the field, writes count + 1 after
     * 100 ms and schedules itself again, so holding for one second adds about 10. The loop stops
     * once ACTION_UP clears isCountButtonLongPressed, or when the count reaches the picked row's
     * book count.
     */
    private void up() {
        if (isCountButtonLongPressed) {
            count = Integer.parseInt("0" + goodCountEditText.getText().toString());
            if (count < selectedReturnItem.getBookCount()) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        goodCountEditText.setText(count + 1 + "");
                        up();
                    }
                }, 100);
            } else {
                MainActivity.utils.showToast(selectedReturnItem.getBookCount()
                        + " ширхэгээс илүүг буцаах боломжгүй");
            }
        }
    }

    /**
     * Mirrors up() while the minus button is held. Every 100 ms it writes count - 1 and
     * reschedules, so the count floors at 0 and, unlike up(), shows no message there.
     */
    private void down() {
        if (isCountButtonLongPressed) {
            count = Integer.parseInt("0" + goodCountEditText.getText().toString());
            if (count > 0) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        goodCountEditText.setText(count - 1 + "");
                        down();
                    }
                }, 100);
            }
        }

    }


    /**
     * Builds one row per entry in arrayList and appends it to orderDate. Each row shows the order
     * date and the line "price₮ *count=total₮", so a price of 1200, book count 3 and total 3600
     * show as "1200₮ *3=3600₮".
     */
    private void drawOrderDates(){
        for (ReturnItem returnItem : arrayList) {
            View layout = getLayoutInflater().inflate(R.layout.row_order_date,null);

            TextView orderDateTextView = (TextView) layout.findViewById(R.id.orderDateTextView);
            TextView orderSizeTextView = (TextView) layout.findViewById(R.id.orderSizeTextView);

            orderDateTextView.setText(returnItem.getOrderDate());
            orderSizeTextView.setText(returnItem.getOrderPrice() + "₮"
                                            + " *" + returnItem.getBookCount() + "="
                                            + returnItem.getTotalPrice() + "₮");

            // The ReturnItem rides on the view's tag, so the click listener reads the tapped row's
            // own item from v rather than from the loop variable.
            layout.setTag(returnItem);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) (50 * Utils.density));
            layout.setLayoutParams(params);

            layout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReturnItem clickedItem = (ReturnItem) v.getTag();
                            // Picking a row fixes selectedReturnItem, which is both the cap for
                            // the count buttons and the source of "orderdetailid" when posting.
                            // The list is then swapped for a one-line summary of the chosen row.
                            selectedReturnItem = clickedItem;
                            selectedID = clickedItem.getReturnID();
                            orderDate.setVisibility(View.GONE);
                            afterSelect.setVisibility(View.VISIBLE);
                            afterDate.setText(clickedItem.getOrderDate());
                            afterPrice.setText(clickedItem.getOrderPrice() + "₮"
                                                    + " *" + clickedItem.getBookCount()
                                                    + "=" + clickedItem.getTotalPrice() + "₮");
                            afterShow = true;
                        }
                    }
            );

            orderDate.addView(layout);
        }
    }

    /**
     * Posts the stored credentials and the good's ID as "detailid", and expects a JSON array of
     * order rows. Without a network connection it shows the no-internet alert and sends nothing.
     */
    private void getOrderDates(){
        Utils utils = new Utils(this);
        if(utils.isNetworkConnected(this)) {
            String url = Utils.MAIN_HOST + "mobileApi/returnproducts";

            RequestParams params = new RequestParams();
            params.put("username", SplachScreenActivity.userName);
            params.put("password", SplachScreenActivity.password);
            params.put("detailid", goodItem.getGoodID());

            System.out.println(TAG + "url : " + url);

            if(!progressDialog.isShowing()) progressDialog.show();
            Utils.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if(progressDialog.isShowing()) progressDialog.dismiss();
                    Utils utils = new Utils(ReturnDetailActivity.this);
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа. Дахин оролдоно уу");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    // Clearing first keeps rows from an earlier reply from mixing with this one.
                    arrayList.clear();
                    System.out.println(TAG + response);
                    if(progressDialog.isShowing()) progressDialog.dismiss();

                    if (response.length() == 0) {
                        Utils utils = new Utils(ReturnDetailActivity.this);
                        utils.showToast("Бараа захиалга олдсонгүй");
                    } else {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // An element that fails to parse is skipped with a stack trace,
                                // while the rest are still added. One bad row therefore only drops
                                // that row.
                                arrayList.add(new ReturnItem(response.getJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // This runs for an empty array too, where it draws nothing after the not-found
                    // toast.
                    drawOrderDates();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if(progressDialog.isShowing()) progressDialog.dismiss();
                    Utils utils = new Utils(ReturnDetailActivity.this);
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if(progressDialog.isShowing()) progressDialog.dismiss();
                    Utils utils = new Utils(ReturnDetailActivity.this);
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if(progressDialog.isShowing()) progressDialog.dismiss();
                    Utils utils = new Utils(ReturnDetailActivity.this);
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                }
            });
        }else{
            new Utils(this).showNoInternetAlert(this);
        }
    }

    /**
     * Checks run in this order: reason 3 with an empty text, then a zero count, then no reason
     * picked. The first failing check shows its toast and nothing is sent. The count field is
     * parsed here without the "0" prefix, but this path is only reached after the return button
     * found a positive count.
     */
    private void returnGoodToServer() throws JSONException {
        //json['type'] , json['text'] , json['orderdetailid'], json['rcount']
        System.out.println(lastSelectedIndex);
        if(lastSelectedIndex == 3 && descriptionEditText.getText().toString().length() == 0){
            Utils utils = new Utils(ReturnDetailActivity.this);
            utils.showToast("Буцаалт хйих шалтгаанаа бичнэ үү");
        }else if(Integer.parseInt(goodCountEditText.getText().toString()) == 0){
            Utils utils = new Utils(ReturnDetailActivity.this);
            utils.showToast("Буцаах барааны тоог оруулна уу");
        }else if(lastSelectedIndex == 0) {
            Utils utils = new Utils(ReturnDetailActivity.this);
            utils.showToast("Буцаалт хйих шалтгаанаас сонгоно уу");
        }else{
            Utils utils = new Utils(this);
            if(utils.isNetworkConnected(this)) {
                String url = Utils.MAIN_HOST + "mobileApi/postreturnproducts";

                RequestParams params = new RequestParams();
                params.put("username", SplachScreenActivity.userName);
                params.put("password", SplachScreenActivity.password);
                // will be used Json Object
                JSONObject object = new JSONObject();

                object.put("type", lastSelectedIndex);
                // The text field's contents are sent for every reason, so for reasons 1 and 2 this
                // may be empty or hold text left from an earlier switch to reason 3.
                object.put("text", descriptionEditText.getText().toString());
                object.put("rcount", Integer.parseInt(goodCountEditText.getText().toString()));
                // This ID comes from the row tapped in drawOrderDates, and it is the same value
                // also stored in selectedID.
                object.put("orderdetailid", selectedReturnItem.getReturnID());

                // The whole JSON object travels as one form field string named "returnjson", next
                // to the plain username and password fields.
                params.put("returnjson", object.toString());

                System.out.println(TAG + "url : " + url);

                if (!progressDialog.isShowing()) progressDialog.show();
                Utils.client.post(url, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        System.out.println(TAG + response);

                        // A reply with an "error" key is a refusal. Code 6 gets its own alert, any
                        // other code gets the generic failure toast, and a non-integer code is
                        // only printed.
                        if(response.has("error")) {
                            try {
                                if (response.getInt("error") == 6) {
                                    SplachScreenActivity.utils.showAlert(ReturnDetailActivity.this, "Барааны тоо их байна");
                                } else {
                                    Utils utils = new Utils(ReturnDetailActivity.this);
                                    utils.showToast("Бараа буцаалт амжилтгүй боллоо");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            try {
                                // "success" is read as a string and compared to "true" ignoring
                                // case. A missing key throws JSONException, which lands in the
                                // failure toast below.
                                if (response.getString("success").equalsIgnoreCase("true")) {
                                    // Two dialogs are opened here. OK on the showAlert one calls
                                    // onBackPressed, and OK on the showSuccessAlert one finishes
                                    // the activity.
                                    showAlert(ReturnDetailActivity.this,"Бараа буцаалт амжилттай боллоо");
                                    showSuccessAlert();
                                } else {
                                    Utils utils = new Utils(ReturnDetailActivity.this);
                                    utils.showToast("Бараа буцаалт амжилтгүй боллоо");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils utils = new Utils(ReturnDetailActivity.this);
                                utils.showToast("Бараа буцаалт амжилтгүй боллоо");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        Utils utils = new Utils(ReturnDetailActivity.this);
                        utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        Utils utils = new Utils(ReturnDetailActivity.this);
                        utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        Utils utils = new Utils(ReturnDetailActivity.this);
                        utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    }
                });
            }else{
                new Utils(this).showNoInternetAlert(this);
            }
        }
    }

    /**
     * Undoes one level per press. The text field goes back to the count selector first. Then a
     * picked row goes back to the row list, the reason is cleared and the return button is hidden.
     * Only after that does the activity close.
     */
    @Override
    public void onBackPressed() {
        if(isDescriptionShowed){
            selectView.setVisibility(View.VISIBLE);
            descriptionEditText.setVisibility(View.GONE);
            isDescriptionShowed = false;
        }else if(afterShow){
            afterSelect.setVisibility(View.GONE);
            orderDate.setVisibility(View.VISIBLE);
            returnButton.setVisibility(View.GONE);
            // Resetting to 0 forces a reason to be picked again before returnGoodToServer will
            // send. selectedReturnItem and the count field keep their values.
            lastSelectedIndex = 0;
            imageViewOne.setImageResource(R.drawable.checkbox_unselected);
            imageViewTwo.setImageResource(R.drawable.checkbox_unselected);
            afterShow = false;
        }else {
            finish();
        }
    }

    /**
     * OK calls onBackPressed, so what closes depends on the panel state at that moment. With the
     * row list showing and no text field open, it finishes the activity.
     */
    public void showAlert(Context context, String text){

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_name_mn))
                .setMessage(text)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                }).setIcon(R.drawable.alert_logo)
                .show();

    }
}
