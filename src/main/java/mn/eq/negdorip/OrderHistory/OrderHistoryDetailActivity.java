/*
 * Shows one order-history report. It reads either a preset period index or a min/max date pair
 * from the launching intent, titles the toolbar from it, posts those filters with the stored login
 * to the history endpoint, and lists the result. onCreate must run configHeader and
 * createInterface before getOrderFromServer, because the response callbacks use the empty-state
 * views and the adapter those methods set up. A JSON array reply is parsed into OneOrderItem
 * objects. These are kept whole for the adapter and also folded into one OrderListItem per
 * ordering company, with summed prices. Any other reply or failure shows a toast.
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
import mn.eq.negdorip.Adapters.OrderGoodsAdapter;
import mn.eq.negdorip.Objects.OneOrderItem;
import mn.eq.negdorip.Objects.OrderListItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryDetailActivity extends AbstractActivity {

    private String title;
    private FrameLayout noFrame;
    private ImageView noImageView;

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;

    private ProgressDialog progressDialog;
    private OrderGoodsAdapter orderGoodsAdapter;
    /**
     * Per-company totals; this same list is handed to the adapter's constructor and is filled in
     * place once the response arrives.
     */
    private ArrayList<OrderListItem> arrayList = new ArrayList<>();

    /**
     * Every order that parsed from the response, in response order; it is given to the adapter
     * after parsing.
     */
    private ArrayList<OneOrderItem> oneOrderItems = new ArrayList<>();

    private String TAG = "ORDER HISTORY DETAIL : ";

    private String searchtype;
    /**
     * 1 means a preset period was picked and any other value a date range; it decides whether
     * searchtype or minDate/maxDate gets filled.
     */
    private int lastSelected;
    private int selectedDayIndex;
    private String minDate;
    private String maxDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        Utils utils = new Utils();
        progressDialog = utils.getProgressDialog(this, "Захиалгын түүхийг авч байна");

        Bundle bundle = getIntent().getExtras();
        // Reading from the bundle assumes the intent carries extras; a launch without extras gives
        // a null bundle and throws here.
        lastSelected = bundle.getInt("lastSelected");
        if (lastSelected == 1) {
            selectedDayIndex = bundle.getInt("selectedDayIndex");
            // Indexes 1 to 5 map to the server search types; any other index leaves searchtype
            // null, so neither a search type nor a date pair is set.
            if(selectedDayIndex == 1)
                searchtype = "alltime";
            if(selectedDayIndex == 2)
                searchtype = "byyear";
            if(selectedDayIndex == 3)
                searchtype = "bymonth";
            if(selectedDayIndex == 4)
                searchtype = "byweek";
            if(selectedDayIndex == 5)
                searchtype = "byday";
        }
        else {
            // Both dates are needed later: configHeader splits them for the title and the request
            // sends them.
            minDate = bundle.getString("minDate");
            maxDate = bundle.getString("maxDate");
        }

        configHeader();
        createInterface();
        getOrderFromServer();
    }

    public void configHeader() {
        FrameLayout fullBasket = (FrameLayout) findViewById(R.id.fullBasket);
        fullBasket.setVisibility(View.GONE);

        if (lastSelected == 1) {
            if(selectedDayIndex == 1)
                title = "Бүх огноо";
            if(selectedDayIndex == 2)
                title = "Жилээр";
            if(selectedDayIndex == 3)
                title = "Сараар";
            if(selectedDayIndex == 4)
                title = "7 хоног";
            if(selectedDayIndex == 5)
                title = "Өнөөдөр";
        } else {
            // Each date is split on '-' and parts 1 and 2 are joined with a dot, so values a-b-c
            // and d-e-f give the title (b.c - e.f); a date with fewer than three parts throws
            // ArrayIndexOutOfBoundsException.
            String[] tmp = minDate.split("-");
            title = "(" + tmp[1] + "." + tmp[2] + " - ";
            tmp = maxDate.split("-");
            title += tmp[1] + "." + tmp[2] + ")";
        }

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("Захиалгын түүх - " + title);
        ImageButton back = (ImageButton) findViewById(R.id.menuIcon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void createInterface() {
        noFrame = (FrameLayout) findViewById(R.id.noFrame);
        noImageView = (ImageView) findViewById(R.id.noImageView);

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        orderGoodsAdapter = new OrderGoodsAdapter(OrderHistoryDetailActivity.this, arrayList);
        // The adapter receives the period filter by field assignment, so onCreate must read the
        // extras before this method runs.
        orderGoodsAdapter.selectedDayIndex = selectedDayIndex;
        orderGoodsAdapter.searchType = searchtype;
        recyclerView.setAdapter(orderGoodsAdapter);

        noFrame = (FrameLayout) findViewById(R.id.noFrame);
        noImageView = (ImageView) findViewById(R.id.noImageView);
    }

    // Adds the cost to an existing entry of the same company; returns false when there is none
    private boolean isContain(int goodCompanyID, int cost) {
        // Linear scan of the per-company list. Company IDs stay unique in it because a new entry
        // is added only when this returns false. Example: orders for company 7 priced 100 and then
        // 50 leave one entry with allCost 150.
        for (OrderListItem orderListItem : arrayList) {
            if (orderListItem.getGoodCompanyID() == goodCompanyID) {
                orderListItem.setAllCost(orderListItem.getAllCost() + cost);
                return true;
            }
        }
        return false;
    }

    private void getOrderFromServer() {
        Utils utils = new Utils(OrderHistoryDetailActivity.this);
        // With no network, no request is made and the progress dialog is never shown; only the
        // alert appears.
        if (utils.isNetworkConnected(OrderHistoryDetailActivity.this)) {
            String url = Utils.MAIN_HOST + "mobileApi/gethistoryresult";
            RequestParams param = new RequestParams();
            // Credentials come from static fields on the splash screen and go in the POST body as
            // form parameters.
            param.put("username", SplachScreenActivity.userName);
            param.put("password", SplachScreenActivity.password);
            param.put("searchtype", searchtype);
            // A date range goes as mindate/maxdate in place of searchtype; a null value is not sent.
            param.put("mindate", minDate);
            param.put("maxdate", maxDate);
            param.put("listtype", "history");
            System.out.println(TAG + "url : " + url);
            // The dialog is shown only if it is not already visible, and each callback below
            // dismisses it the same guarded way.
            if (!progressDialog.isShowing()) progressDialog.show();
            Utils.client.post(url, param, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    Utils utils = new Utils(OrderHistoryDetailActivity.this);
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа. Дахин оролдоно уу");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    System.out.println(TAG + response);
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    // An empty array shows the no-data image; a non-empty one hides the frame
                    // before the items are added.
                    if (response.length() > 0) {
                        noFrame.setVisibility(View.GONE);
                    } else {
                        noFrame.setVisibility(View.VISIBLE);
                        noImageView.setImageResource(R.drawable.img_no_data);
                    }

                    // An element that fails to parse is logged and skipped, so the rest of the
                    // array is still used.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            OneOrderItem orderItem = new OneOrderItem(jsonObject);
                            oneOrderItems.add(orderItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Folds orders into per-company totals. The first order for a company creates
                    // its entry with that order's price and company name, and isContain adds later
                    // orders to it.
                    for (OneOrderItem oneOrderItem : oneOrderItems) {
                        if (!isContain(oneOrderItem.getOrderOrganizationID(), oneOrderItem.getTotalPrice())) {
                            arrayList.add(new OrderListItem(oneOrderItem.getOrderOrganizationID(),
                                    oneOrderItem.getTotalPrice(), oneOrderItem.getCompanyName()));
                        }
                    }
                    // The adapter's order list is replaced by reference, then notifyDataSetChanged
                    // redraws with both lists filled.
                    orderGoodsAdapter.oneOrderItems = oneOrderItems;
                    orderGoodsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    Utils utils = new Utils(OrderHistoryDetailActivity.this);
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    Utils utils = new Utils(OrderHistoryDetailActivity.this);
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    Utils utils = new Utils(OrderHistoryDetailActivity.this);
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }
            });
        } else {
            utils.showNoInternetAlert(OrderHistoryDetailActivity.this);
        }
    }
}
