/*
 * Loads the ordered goods of one order-history query from the server and lists them under a
 * toolbar titled with the company and a period label. onCreate reads the intent extras, derives
 * that label, builds the header and the list, then sends the request. The order matters because
 * the response callbacks write into arrayList, orderListAdapter, noFrame and noImageView, which
 * createInterface sets up. A JSON array reply fills the list. A JSON object reply or any failure
 * shows a toast, and failures also reveal the no-connection frame.
 */
package mn.eq.negdorip.OrderHistory;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import mn.eq.negdorip.Abstract.AbstractActivity;
import mn.eq.negdorip.Adapters.OrderListAdapter;
import mn.eq.negdorip.Database.OrderedGoodItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends AbstractActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private OrderListAdapter orderListAdapter;

    /**
     * The adapter is given this same list object, so rows appear by appending here and then
     * calling notifyDataSetChanged.
     */
    private ArrayList<OrderedGoodItem> arrayList = new ArrayList<>();
    private FrameLayout noFrame;
    private ImageView noImageView;
    private ProgressDialog progressDialog;
    private String TAG = "HISTORY LIST ACTIVITY : ";

    /**
     * Sent to the server as "pvalue" inside aparams, paired with pushType as "ptype".
     */
    private int ID;
    private String pushType;
    private String searchType;
    private String companyName;

    /**
     * A display label for the toolbar title; it may end up as a date range, a fixed period label
     * or the raw searchType.
     */
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);

        // The dialog is only created here; it is shown only when a request is actually sent.
        progressDialog = new Utils().getProgressDialog(this, "Захиалгын түүхэнд харгалзах барааг авч байна");

        // The extra "date" must always be supplied. "searchType" is null for a date range, which
        // brings "minDate" and "maxDate" instead; a company's goods are then labelled by them.
        Bundle b = getIntent().getExtras();
        ID = b.getInt("ID");
        pushType = b.getString("pushType");
        searchType = b.getString("searchType");
        companyName = b.getString("companyName");
        date = b.getString("date");
        // This runs before the keyword mapping on purpose: with searchType null and date empty it
        // always yields a non-empty string, at least " - " joined with whatever the extras hold,
        // so the next block never calls equalsIgnoreCase on a null searchType.
        if (date.length() == 0 && searchType == null) date = b.getString("minDate") + " - " + b.getString("maxDate");
        // Known period keywords are matched ignoring case, so "ByMonth" and "bymonth" both take
        // the month label.
        if (date.length() == 0) {
            if (searchType.equalsIgnoreCase("alltime")) {
                date = "Бүх огноо";
            }

            if (searchType.equalsIgnoreCase("byyear")) {
                date = "Жилээр";
            }

            if (searchType.equalsIgnoreCase("bymonth")) {
                date = "Сараар";
            }

            if (searchType.equalsIgnoreCase("byweek")) {
                date = "7 хоног";
            }

            if (searchType.equalsIgnoreCase("byday")) {
                date = "Өнөөдөр";
            }
        }

        // An unrecognised searchType, for example "custom", is shown exactly as received.
        if (date.length() == 0) {
            date = searchType;
        }

        // configHeader reads companyName and the finished date label, so it must follow the label
        // logic, and createInterface must run before getGoods because the callbacks use the
        // adapter and the empty-state views.
        configHeader();
        createInterface();
        // The JSONException can come only from building aparams; it is printed, no request is sent
        // and the list stays empty.
        try {
            getGoods();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The title is built as company plus label in parentheses, e.g. companyName "Shop" and label
     * "X" give "Shop - (X)"; the basket frame is hidden on this screen.
     */
    public void configHeader() {
        FrameLayout fullBasket = (FrameLayout) findViewById(R.id.fullBasket);
        fullBasket.setVisibility(View.GONE);

        TextView title = (TextView) findViewById(R.id.toolbarTitle);
        title.setText(companyName + " - (" + date + ")");

        ImageButton back = (ImageButton) findViewById(R.id.menuIcon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result.
                finish();
            }
        });
    }

    @Override
    public void createInterface() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        orderListAdapter = new OrderListAdapter(this, arrayList);
        recyclerView.setAdapter(orderListAdapter);

        // noFrame keeps its layout visibility until one of the failure callbacks shows it.
        noFrame = (FrameLayout) findViewById(R.id.noFrame);
        noImageView = (ImageView) findViewById(R.id.noImageView);
    }

    /**
     * Rows are appended to arrayList and never cleared, so each call adds the server's rows after
     * any already listed; onCreate calls it once.
     */
    private void getGoods() throws JSONException {
        Utils net = new Utils(this);
        if (net.isNetworkConnected(this)) {
            String url = Utils.MAIN_HOST + "mobileApi/gethistoryresult";
            RequestParams params = new RequestParams();

            // Credentials are read from static fields at call time, so they must already be filled
            // when this screen opens.
            params.put("username", SplachScreenActivity.userName);
            params.put("password", SplachScreenActivity.password);
            params.put("searchtype", searchType);
            // The date bounds come straight from the intent extras and are sent alongside
            // searchType, whichever kind of search it is.
            params.put("mindate", getIntent().getStringExtra("minDate"));
            params.put("maxdate", getIntent().getStringExtra("maxDate"));
            params.put("listtype", "historyproduct");

            // aparams carries a JSON string such as {"ptype":"x","pvalue":12}, built from pushType
            // and ID.
            JSONObject object = new JSONObject();
            object.put("ptype", pushType);
            object.put("pvalue", ID);

            params.put("aparams", object.toString());
            System.out.println(TAG + "url : " + url);

            // Every callback below dismisses the dialog, so it is shown once per request.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            Utils.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    new Utils(OrderListActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа. Дахин оролдоно уу");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Each array element becomes one OrderedGoodItem, kept in server order.
                    for (int i = 0; i < response.length(); i++) {
                        OrderedGoodItem orderedGoodItem = new OrderedGoodItem();
                        // If a required key is missing, the JSONException stops filling this item,
                        // but the item is still appended below with the fields set so far.
                        try {
                            JSONObject object = response.getJSONObject(i);
                            orderedGoodItem.setGoodOrderCount(object.getInt("bookcount"));
                            orderedGoodItem.setGoodOrderDate(object.getString("datemore"));
                            orderedGoodItem.setGoodPrice(object.getInt("orderprice"));
                            orderedGoodItem.setGoodProducerID(object.getInt("orgid"));
                            orderedGoodItem.setGoodProducerName(object.getString("name"));
                            orderedGoodItem.setGoodDescription(object.getString("special"));
                            orderedGoodItem.setGoodName(object.getString("productname"));
                            orderedGoodItem.setGoodTypeString(object.getString("catname"));
                            // Size and unit name are joined by a space, e.g. "500" and "g" become
                            // "500 g".
                            orderedGoodItem.setGoodSize(object.getString("size") + " " + object.getString("majorname"));
                            // The server returns a path relative to MAIN_HOST, so the host is
                            // prefixed to form the image URL.
                            orderedGoodItem.setGoodImageURL(Utils.MAIN_HOST + object.getString("imagepath"));
                            orderedGoodItem.setGoodID(object.getInt("productid"));
                            // boxcount is optional: a missing or non-integer value gives a package
                            // count of 0 instead of dropping the item.
                            try {
                                orderedGoodItem.setGoodPackageCount(object.getInt("boxcount"));
                            } catch (Exception e) {
                                orderedGoodItem.setGoodPackageCount(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        arrayList.add(orderedGoodItem);
                    }
                    // A single refresh after the whole loop; an empty array leaves the list empty
                    // with noFrame still hidden.
                    orderListAdapter.notifyDataSetChanged();

                    System.out.println(response.toString());
                }

                // The three failure overloads behave the same whatever the status code: dismiss
                // the dialog, toast, and show the no-internet image in noFrame.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    new Utils(OrderListActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    new Utils(OrderListActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    new Utils(OrderListActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }
            });
        } else {
            // Offline, no request is made and the progress dialog is never shown.
            new Utils(this).showNoInternetAlert(this);
        }
    }
}
