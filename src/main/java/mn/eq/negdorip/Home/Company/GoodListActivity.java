/*
 * Shows a paged list of goods fetched from a server endpoint chosen by the launch extras, lets the
 * user change order counts per row, and posts changed counts to the basket. onCreate reads the
 * extras, configHeader wires the toolbar, and createInterface builds the adapter and starts the
 * first productRequest; onResume reloads from page 0 on later returns. arrayList holds the shown
 * rows and copyItems holds copies taken after each load or basket save, in the same order, so
 * sendGoodToServer, addGoodToBasket and onBackPressed compare each row with the copy at the same
 * index to find changed counts. Detail, delivery, payment and count views open as fragments over
 * the list, tracked by the static popUpShowed flag that back presses check first.
 */
package mn.eq.negdorip.Home.Company;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.sql.SQLException;
import java.util.ArrayList;

import mn.eq.negdorip.Abstract.AbstractActivity;
import mn.eq.negdorip.Adapters.AdapterGoods;
import mn.eq.negdorip.Basket.BasketActivity;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodListActivity extends AbstractActivity {

    private static String TAG = "GOOD LIST : ";
    public GoodListActivity goodListActivity;
    /**
     * Static, so it is shared by every instance of this activity; set by each show method and
     * cleared by onBackPressed once the open fragments are removed.
     */
    public static boolean popUpShowed = false;
    public TextView textViewBasket;
    /**
     * Rows currently shown; after the adapter is built it is only cleared and refilled in place,
     * followed by notifyDataSetChanged.
     */
    private ArrayList<GoodItem> arrayList = new ArrayList<>();
    /**
     * Chooses the endpoint and parameters in productRequest; the default of 1 is overwritten in
     * onCreate.
     */
    private int requestType = 1;

    private FragmentManager fragmentManager;
    private GoodFragment goodFragment;
    private DeliveryFragment deliveryFragment;
    private PaymentConditionFragment paymentConditionFragment;
    private GoodCountFragment goodCountFragment;
    private FrameLayout noFrame;
    private ImageView noImageView;

    /**
     * Read from the extras; passed to the local goods lookup and sent as typeid when requestType
     * is 2.
     */
    private int type = 0;
    private int categoryID = 0;
    private String title;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private FrameLayout addBasket;
    private AdapterGoods adapterGoods;
    /**
     * True from the start of productRequest until a successful response has been applied; left
     * true after a failed request.
     */
    public boolean isWaitResponse = false;
    /**
     * Sent as pagevalue; increases by one after each successful load and is reset to 0 by onResume
     * before a reload.
     */
    private int PAGE_INDEX = 0;
    private TextView basketCountTextView;
    private int typeID = 1;
    /**
     * Lets onResume skip the first resume, because createInterface has already issued the first
     * request.
     */
    private boolean isFirst = true;

    private ProgressDialog progressDialog;
    private ProgressDialog basketProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_list);
        goodListActivity = this;

        fragmentManager = getSupportFragmentManager();
        progressDialog = Utils.getProgressDialog(GoodListActivity.this, getString(R.string.loading));
        basketProgressDialog = Utils.getProgressDialog(GoodListActivity.this, "Барааг сагсанд нэмж байна");
        // getExtras must be non-null here, since title and type are read from it without a check.
        Bundle getBundle = this.getIntent().getExtras();
        title = getBundle.getString("title");
        type = getBundle.getInt("type");

        // Bundle.getInt returns 0 for a missing key rather than throwing, so a launch without
        // requestType ends with requestType 0, which maps to the same endpoint and catid parameter
        // as 1.
        try{
            requestType = getBundle.getInt("requestType");
            categoryID = getBundle.getInt("categoryID");
        }catch (Exception e) {
        }

        System.out.println("XAXA CAT TYPE : "+requestType);

        configHeader();
        createInterface();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, for example returning from the basket screen, reload page 0 without the
        // progress dialog so counts saved elsewhere show up.
        if (isFirst) {
            isFirst = false;
        }
        else {
            PAGE_INDEX = 0;
            productRequest(false);
        }
    }

    private void configHeader() {
        ImageButton back = (ImageButton) findViewById(mn.eq.negdorip.R.id.menuIcon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView titleTextView = (TextView) findViewById(mn.eq.negdorip.R.id.toolbarTitle);
        titleTextView.setText(title);
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The basket screen opens only when getBasketCount reports at least one item; otherwise a
        // toast is shown instead.
        ImageButton basketButton = (ImageButton) findViewById(R.id.basketButton);
        basketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getBasketCount() > 0) {
                    Intent intent = new Intent(GoodListActivity.this, BasketActivity.class);
                    startActivity(intent);
                }
                else {
                    MainActivity.utils.showToast("Сагс хоосон байна");
                }
            }
        });

        // Runs once at setup so the toolbar count is shown before any basket post.
        setBasketCount();
    }


    @Override
    public void createInterface() {
        textViewBasket = (TextView) findViewById(R.id.textViewBasket);

        // The list is cleared before reading the local goods for this type; if the read throws
        // SQLException the list stays empty until the server response fills it.
        arrayList.clear();
        MainActivity.emptyGoods(type);

        try{
            arrayList = MainActivity.getGoodItems(type);
        }catch (SQLException e) {
            e.printStackTrace();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Only the sum, detail, delivery, payment and count callbacks do anything; both
        // item-change callbacks are left empty.
        adapterGoods = new AdapterGoods(this, arrayList, new AdapterGoods.GoodAdapterListener() {
            @Override
            public void nonBasketItemChanged(int position) {
            }

            @Override
            public void basketItemChange(int position) {
            }

            @Override
            public void changeSumPrice1(int producerID, boolean alwaysShow) {
                changeSumPrice(producerID, alwaysShow);
            }

            @Override
            public void showGoodDetail1(GoodItem goodItem) {
                showGoodDetail(goodItem);
            }

            @Override
            public void showDelivery1(GoodItem goodItem) {
                showDelivery(goodItem);
            }

            @Override
            public void showPaymentCondition1(GoodItem goodItem) {
                showPaymentCondition(goodItem);
            }

            @Override
            public void goodCountClicked(GoodItem goodItem) {
                showGoodCount(goodItem);
            }
        });
        adapterGoods.type = 1;

        recyclerView.setAdapter(adapterGoods);

        addBasket = (FrameLayout) findViewById(R.id.addBasket);
        addBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sendGoodToServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        noFrame = (FrameLayout) findViewById(R.id.noFrame);
        noImageView = (ImageView) findViewById(R.id.noImageView);

        // Shows the loading dialog for this first request only; reloads from onResume pass false.
        productRequest(true);
    }

    /**
     * Each show method adds its fragment over R.id.container and sets popUpShowed, so the next
     * back press removes fragments instead of leaving the screen.
     */
    public void showDelivery(GoodItem goodItem) {
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        deliveryFragment = DeliveryFragment.newInstance(goodItem);
        deliveryFragment.type = 3;
        fragmentTransac.add(R.id.container, deliveryFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    public void showGoodCount(GoodItem goodItem) {
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        goodCountFragment = GoodCountFragment.newInstance(goodItem, 1);
        // When the count view reports done, only that row is redrawn, found by its position in
        // arrayList.
        goodCountFragment.goodCountListener = new GoodCountFragment.GoodCountListener() {
            @Override
            public void doneClicked(GoodItem goodItem) {
                adapterGoods.notifyItemChanged(arrayList.indexOf(goodItem));
            }
        };
        fragmentTransac.add(R.id.container, goodCountFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    public void showPaymentCondition(GoodItem goodItem) {
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        paymentConditionFragment = PaymentConditionFragment.newInstance(goodItem);
        paymentConditionFragment.type = 3;
        fragmentTransac.add(R.id.container, paymentConditionFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    public void showGoodDetail(GoodItem goodItem) {
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        goodFragment = GoodFragment.newInstance(goodItem);
        goodFragment.type = 3;
        fragmentTransac.add(R.id.container, goodFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    /**
     * Builds one JSON entry per changed row and posts them all in one request; nothing is sent and
     * no message appears when no row qualifies.
     */
    public void sendGoodToServer() throws JSONException {

        boolean isContain = false;
        JSONArray array = new JSONArray();

        for (GoodItem goodItem : arrayList) {
            // New or changed orders: a priced row with a positive count is always sent, whether or
            // not its count differs from the copy.
            if (goodItem.getGoodOrderCount() > 0 && goodItem.getGoodPrice() > 0) {
                JSONObject object = new JSONObject();
                object.put("goodid", goodItem.getGoodID());
                object.put("goodcount", goodItem.getGoodOrderCount());
                object.put("inventorid", goodItem.getGoodProducerID());
                object.put("increment", goodItem.getGoodPackageCount());
                array.put(object);
                isContain = true;
            }

            // Removals: a priced row now at 0 whose copy had a positive count is sent with
            // goodcount 0. For example, a copy count of 4 and a current count of 0 produces an
            // entry with goodcount 0; a copy count of 0 and a current count of 0 sends nothing.
            // The two branches cannot both match because one needs a count above 0 and the other
            // exactly 0.
            if (goodItem.getGoodOrderCount() == 0 && goodItem.getGoodPrice() > 0
                    && copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount() > 0) {
                JSONObject object = new JSONObject();
                object.put("goodid", goodItem.getGoodID());
                object.put("goodcount", goodItem.getGoodOrderCount());
                object.put("inventorid", goodItem.getGoodProducerID());
                object.put("increment", goodItem.getGoodPackageCount());
                array.put(object);
                isContain = true;
            }
        }

        if (isContain) {
            Utils utils = new Utils(GoodListActivity.this);
            if (utils.isNetworkConnected(GoodListActivity.this)) {
                String url = utils.MAIN_HOST+"mobileApi/posttobasket";
                RequestParams requestParams = new RequestParams();
                requestParams.put("username", SplachScreenActivity.userName);
                requestParams.put("password", SplachScreenActivity.password);
                requestParams.put("goods", array.toString());

                System.out.println(TAG+"URL : "+url);

                if (!basketProgressDialog.isShowing()) {
                    basketProgressDialog.show();
                }

                // The dialog is dismissed in each success and failure path so it never stays up
                // after the request finishes.
                Utils.client.post(url, requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (basketProgressDialog.isShowing()) {
                            basketProgressDialog.dismiss();
                        }

                        System.out.println(TAG+response);

                        try {
                            // Only a success value of true updates the stored basket count and
                            // applies the counts locally; the error text is shown only when no
                            // success key is present.
                            if (response.has("success")) {
                                if (response.getString("success").equalsIgnoreCase("true")) {
                                    if (response.has("basketcount")) {
                                        int basketCount = response.getInt("basketcount");
                                        setSharedPreferenceBasketCount(basketCount);
                                    }
                                    addGoodToBasket();
                                }
                            }
                            else if (response.has("error")){
                                MainActivity.utils.showToast(response.getString("error"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        System.out.println(TAG+" ERROR STATUS CODE : "+statusCode);
                        System.out.println(TAG+" ERROR : "+errorResponse);
                        if (basketProgressDialog.isShowing()) {
                            basketProgressDialog.dismiss();
                        }
                        MainActivity.utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (basketProgressDialog.isShowing()) {
                            basketProgressDialog.dismiss();
                        }
                        MainActivity.utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if (basketProgressDialog.isShowing()) {
                            basketProgressDialog.dismiss();
                        }
                        MainActivity.utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    }
                });
            }
            else {
                new Utils(GoodListActivity.this).showNoInternetAlert(GoodListActivity.this);
            }
        }
    }

    /**
     * Called only after the server accepts the post. It saves each priced row with a positive
     * count to the local database with save type 5, then counts how many rows went up or down
     * against their copies to build the toast. For example, a row whose copy held 2 and now holds
     * 5 adds 1 to goodPlusCount and 3 to goodCount; a copy of 4 now at 1 adds 1 to goodMinusCount
     * and 3 to minusCount. Rows now at 0 are skipped by the outer check, so removals to zero do
     * not enter the minus totals.
     */
    public void addGoodToBasket () {
        int goodPlusCount = 0;
        int goodCount = 0;
        int goodMinusCount = 0;
        int minusCount = 0;

        System.out.println("BASKET TEST : ORLOO");

        for (GoodItem goodItem : arrayList) {
            if (goodItem.getGoodOrderCount() > 0 && goodItem.getGoodPrice() > 0) {
                goodItem.setSaveType(5);
                try{
                    MainActivity.dbHelper.getGoodItems().create(goodItem);
                    System.out.println("BASKET TEST : NEMEGDSEN BARAA : "+goodItem.getGoodName());
                }catch (SQLException e) {
                    MainActivity.utils.showToast("Хадгалахад алдаа гарлаа");
                    e.printStackTrace();
                }finally {
                    // The server has just taken this row at its count, so it is in the basket
                    // even when that count fell or stayed.
                    goodItem.setIsExistInBasket(true);
                    // Each index lookup relies on arrayList and copyItems having the same order
                    // and length, which the refresh after each load and save keeps.
                    if (goodItem.getGoodOrderCount() > copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount()) {
                        goodPlusCount++;
                        goodCount += goodItem.getGoodOrderCount() - copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount();
                        goodItem.setIsExistInBasket(true);
                    }
                    if (goodItem.getGoodOrderCount() < copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount()) {
                        goodMinusCount++;
                        minusCount += copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount() - goodItem.getGoodOrderCount();
                    }
                }
            }
        }

        // The copies are refreshed after saving, so the next comparison and the back-press check
        // start from the counts just posted.
        copyItems.clear();
        for (GoodItem goodItem : arrayList) {
            copyItems.add(new GoodItem(goodItem));
        }

        // The toast and the reset below run only when some saved row changed by a nonzero amount;
        // unchanged saves still refresh the copies and redraw the list.
        if (goodCount > 0 || minusCount > 0) {
            String string = "";
            if(goodMinusCount > 0){
                // Decreases come first in the message; when both kinds exist the increase part
                // follows after a separating comma.
                string = string+goodMinusCount+" янзын "+minusCount+" бараа хасагдлаа";
            }

            if(goodPlusCount > 0){
                if(string.length() > 0){
                    string = string+" ,";
                }

                string = string+goodPlusCount+" янзын "+goodCount+" бараа нэмэгдлээ.";
            }
            MainActivity.utils.showToastLONG(string);

            // Rows never flagged as in the basket go back to 0. Every row saved above is flagged.
            for (GoodItem goodItem : arrayList) {
                if (!goodItem.isExistInBasket()) {
                    goodItem.setGoodOrderCount(0);
                }
            }
            setBasketCount();
        }
        // The basket label colour and the full redraw run on every call, whether or not any count
        // changed.
        textViewBasket.setTextColor(Color.parseColor("#4d4d4d"));
        adapterGoods.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // With no fragment open, any row whose count differs from its copy stops the exit and
        // calls showOrderCountChangeAlert; the screen closes only when every count matches.
        if (!popUpShowed) {
            for (GoodItem goodItem : arrayList) {
                if (goodItem.getGoodOrderCount() != copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount()) {
                    showOrderCountChangeAlert();
                    return;
                }
            }
            finish();
        }
        else {
            // Every fragment field that has been set is removed in its own transaction, so a
            // single back press clears all open fragments at once.
            if (deliveryFragment != null) {
                this.getSupportFragmentManager().beginTransaction().remove(deliveryFragment).commit();
            }
            if (paymentConditionFragment != null) {
                this.getSupportFragmentManager().beginTransaction().remove(paymentConditionFragment).commit();
            }
            if (goodFragment != null) {
                this.getSupportFragmentManager().beginTransaction().remove(goodFragment).commit();
            }
            if (goodCountFragment != null) {
                this.getSupportFragmentManager().beginTransaction().remove(goodCountFragment).commit();
            }
            popUpShowed = false;
        }
    }

    /**
     * Picks the endpoint from requestType, posts credentials, page index and the MENU_CHOSEN
     * filter key, and on success replaces arrayList with the filtered rows. progressShow only
     * controls whether the dialog is shown; the request is sent either way.
     */
    public void productRequest(final boolean progressShow) {
        isWaitResponse = true;
        Utils utils = new Utils(GoodListActivity.this);
        if (utils.isNetworkConnected(GoodListActivity.this)) {
            String subURL = "";
            System.out.println(TAG+"TYPE : "+requestType);
            // Types 0 and 1 both use the category endpoint; 2 uses the price endpoint, 3 the
            // basket-by-category endpoint, 4 the favourites endpoint.
            if (requestType == 0) {
                subURL = "mobileApi/getproductsbycat";
            }
            else if (requestType == 1) {
                subURL = "mobileApi/getproductsbycat";
            }
            else if (requestType == 2) {
                subURL = "mobileApi/getproductsbyprice";
            }
            else if (requestType == 3) {
                subURL = "mobileApi/getbasketproductsbycat";
            }
            else if (requestType == 4) {
                subURL = "mobileApi/getfavouriteproducts";
            }

            String url = utils.MAIN_HOST+subURL;

            RequestParams requestParams = new RequestParams();
            requestParams.put("username", SplachScreenActivity.userName);
            requestParams.put("password", SplachScreenActivity.password);
            requestParams.put("pagevalue", PAGE_INDEX);
            // MENU_CHOSEN defaults to 1 when never stored; the same value is read again in the
            // success handler to filter the rows.
            requestParams.put("filterkey", MainActivity.utils.sharedPreferences.getInt("MENU_CHOSEN", 1));
            // Types 0, 1, 3 and 4 send catid; type 2 sends typeid from type instead; type 4 also
            // sends type set to default.
            if (requestType == 0) {
                requestParams.put("catid", categoryID);
            }
            if (requestType == 1) {
                requestParams.put("catid", categoryID);
            }
            if (requestType == 2) {
                requestParams.put("typeid", type);
            }
            if (requestType == 3) {
                requestParams.put("catid", categoryID);
            }
            if (requestType == 4) {
                requestParams.put("type", "default");
                requestParams.put("catid", categoryID);
            }

            System.out.println(TAG+"URL : "+url);

            if (!progressDialog.isShowing() && progressShow) {
                progressDialog.show();
            }

            Utils.client.post(url, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Each success replaces the previous rows rather than appending to them, even
                    // though PAGE_INDEX advances afterwards.
                    arrayList.clear();

                    System.out.println(TAG + response);
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject object = response.getJSONObject(i);
                            // Filter by the stored menu choice: 1 and 3 keep every row, 2 keeps
                            // only rows that can be ordered, and any other value keeps only rows
                            // with a loan day count above 0. An entry that fails to parse is
                            // skipped and the loop moves on.
                            int chosen = MainActivity.utils.sharedPreferences.getInt("MENU_CHOSEN", 1);
                            if (chosen == 1) {
                                arrayList.add(new GoodItem(object));
                            }
                            else if (chosen == 2) {
                                GoodItem goodItem = new GoodItem(object);
                                if (goodItem.isCanOrder()) {
                                    arrayList.add(goodItem);
                                }
                            }
                            else if (chosen == 3) {
                                arrayList.add(new GoodItem(object));
                            }
                            else {
                                GoodItem goodItem = new GoodItem(object);
                                if (goodItem.getGoodLoanDay() > 0) {
                                    arrayList.add(goodItem);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // An empty filtered list shows the no-data image even when the server returned
                    // rows that the filter dropped.
                    if(arrayList.size() == 0) {
                        noFrame.setVisibility(View.VISIBLE);
                        noImageView.setImageResource(R.drawable.img_no_data);
                    }
                    else {
                        noFrame.setVisibility(View.GONE);
                    }

                    // The copies are rebuilt from the fresh rows so later comparisons see no
                    // changes until the user edits a count.
                    copyItems.clear();
                    for (GoodItem goodItem : arrayList) {
                        copyItems.add(new GoodItem(goodItem));
                    }

                    System.out.println(TAG + arrayList.size());
                    if (response.length() == 0) {
                        isWaitResponse = true;
                    }
                    PAGE_INDEX++;
                    adapterGoods.notifyDataSetChanged();
                    isWaitResponse = false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    // Every failure variant shows the same toast, swaps in the no-internet image
                    // and leaves isWaitResponse true.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    new Utils(GoodListActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");
                    isWaitResponse = true;
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    new Utils(GoodListActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");
                    isWaitResponse = true;
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    new Utils(GoodListActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");
                    isWaitResponse = true;
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }
            });
        }
        else {
            // Without a network no request is made, so isWaitResponse is cleared here right away.
            new Utils(GoodListActivity.this).showNoInternetAlert(GoodListActivity.this);
            isWaitResponse = false;
        }
    }

    /**
     * Totals count times price over the rows of one producer. For example, rows at 1000 with count
     * 2 and 500 with count 3 give 3500. The delivery limit and producer name come from the last
     * matching row. The toast appears only when alwaysShow is true, and any exception is swallowed
     * so nothing is shown.
     */
    public void changeSumPrice(int producerID, boolean alwaysShow) {

        try{
            int sumPrice = 0, maxDelivery = 0;
            String companyName = "";
            for (GoodItem goodItem : arrayList) {
                if (goodItem.getGoodProducerID() == producerID) {
                    maxDelivery = goodItem.getGoodDeliveryLimit();
                    companyName = goodItem.getGoodProducerName();
                    sumPrice += goodItem.getGoodOrderCount() * goodItem.getGoodPrice();
                }
            }
            if (alwaysShow) {
                MainActivity.utils.showToast(companyName+" - хүргэлтйин лимит - "+maxDelivery+"₮\nТаны захиасан барааны нийт дүн - "+sumPrice);
            }
        }catch (Exception e) {
        }
    }
}
