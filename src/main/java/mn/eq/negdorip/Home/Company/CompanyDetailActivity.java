/*
 * Shows the goods of the one company passed in the launching intent, loads them from the server,
 * and lets the user change order counts and post them to the basket. onCreate reads the company,
 * sets up the header and the list, and starts the first load; later resumes reload page 0.
 * productRequest refills arrayList from the response and rebuilds copyItems, a list kept in the
 * same order that holds the counts as last loaded or sent. sendGoodToServer posts every good whose
 * count differs from that list, and on success addGoodToBasket stores those goods, reports what
 * changed and takes a new copyItems. Detail popups are fragments laid over the list, and the
 * static popUpShowed flag makes the back button close them before the activity can be left.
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
import mn.eq.negdorip.Database.CompanyItem;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the goods list, its adapter, the two progress dialogs and the last popup fragment of each
 * kind; the request callbacks and the back handler all work on these shared fields.
 */
public class CompanyDetailActivity extends AbstractActivity {

    /**
     * Prefix for the println debug output of both requests.
     */
    private static String TAG = "COMPANY DETAIL : ";

    /**
     * The adapter is built over this same list object, so loads clear and refill it rather than
     * replace it; a new list object would not reach the adapter.
     */
    private ArrayList<GoodItem> arrayList = new ArrayList<GoodItem>();
    private AdapterGoods adapterGoods;

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;

    /**
     * Sent as pagevalue with each product request, starting at 0.
     */
    private int PAGE_INDEX = 0;
    /**
     * Set true when a load starts and cleared after a successful response or when offline; a
     * failed load leaves it true.
     */
    public boolean isWaitResponse = false;

    /**
     * Used only by product loads; the basket post has its own dialog, so each request shows and
     * dismisses only its own.
     */
    private ProgressDialog progressDialog;
    private ProgressDialog basketProgressDialog;

    private CompanyItem companyItem;
    private TextView basketCountTextView;

    private FrameLayout noFrame;
    private ImageView noImageView;
    /**
     * Lets onResume tell the resume that directly follows onCreate from later ones.
     */
    private boolean isFirst = true;

    /**
     * Each of these five fields holds the last popup of its kind added to the container, so
     * onBackPressed can remove it; every show call overwrites the reference.
     */
    private GoodFragment goodFragment;
    private DeliveryFragment deliveryFragment;
    private PaymentConditionFragment paymentConditionFragment;
    private CompanyDetailFragment companyDetailFragment;
    private GoodCountFragment goodCountFragment;
    private FragmentManager fragmentManager;

    /**
     * Static, so it is shared by all instances; every show method sets it and onBackPressed clears
     * it after removing the popups.
     */
    public static boolean popUpShowed = false;
    /**
     * Points at the most recently created instance. It is set in onCreate and cleared in onDestroy
     * while it still points at that instance.
     */
    public static CompanyDetailActivity companyDetailActivity;

    /**
     * Last basketcount returned by the server, also written to shared preferences.
     */
    private int basketCount = 0;
    private FrameLayout addBasket;
    public TextView basketTextView;
    private FrameLayout companyNameFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);


        // Set before anything else here so code reaching the static field during setup finds this
        // instance.
        companyDetailActivity = this;
        fragmentManager = getSupportFragmentManager();

        progressDialog = Utils.getProgressDialog(this, getString(R.string.loading));
        basketProgressDialog = Utils.getProgressDialog(this, "Барааг сагсанд нэмж байна");

        // The intent must carry the company as a serializable extra under "company"; the name, the
        // id sent with every load and the detail popup all come from it.
        companyItem = (CompanyItem) getIntent().getExtras().getSerializable("company");

        // The header goes first; createInterface then builds the list and starts the first load.
        configHeader();
        createInterface();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is skipped because createInterface has already started a load with the
        // progress dialog. Later resumes, for example returning from the basket, reload page 0
        // quietly, because each load replaces the list.
        if(isFirst)
            isFirst = false;
        else {
            PAGE_INDEX = 0;
            productRequest(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference, and clearing it here
        // would drop that one.
        if(companyDetailActivity == this)
            companyDetailActivity = null;
    }

    private void configHeader(){
        ImageButton back = (ImageButton)findViewById(R.id.menuIcon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView titleTextView = (TextView)findViewById(R.id.toolbarTitle);
        titleTextView.setText("Компаны дэлгэрэнгүй");

        ImageButton basketButton = (ImageButton)findViewById(R.id.basketButton);

        basketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The basket screen opens only when the count is positive; otherwise a toast is
                // shown and nothing opens.
                if(getBasketCount() > 0){
                    Intent intent = new Intent(CompanyDetailActivity.this, BasketActivity.class);
                    startActivity(intent);
                }
                else
                    MainActivity.utils.showToast("Сагс хоосон байна");
            }
        });

        setBasketCount();
    }

    @Override
    public void createInterface() {
        super.createInterface();
        TextView companyNameTextView = (TextView)findViewById(R.id.companyNameTextView);
        companyNameTextView.setText(companyItem.getCompanyName());

        basketTextView = (TextView)findViewById(R.id.basketTextView);

        // Emptied before the adapter is made so a rebuilt interface starts without stale goods.
        arrayList.clear();

        recyclerView = (RecyclerView)findViewById(R.id.recycleView);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // The two basket change callbacks are left empty; the others forward row taps to this
        // activity, so every popup opens from here.
        adapterGoods = new AdapterGoods(this, arrayList, new AdapterGoods.GoodAdapterListener() {
            @Override
            public void nonBasketItemChanged(int position) {

            }

            @Override
            public void basketItemChange(int position) {

            }

            @Override
            public void changeSumPrice1(int companyID, boolean isChanged) {
                changeSumPrice(companyID, isChanged);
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
        adapterGoods.isCompany = true;

        recyclerView.setAdapter(adapterGoods);

        addBasket = (FrameLayout)findViewById(R.id.addBasket);

        // Posts the changed counts; a JSONException can only come from building the payload and is
        // printed.
        addBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    sendGoodToServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        companyNameFrameLayout = (FrameLayout)findViewById(R.id.companyNameFrameLayout);

        companyNameFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCompanyDetail(companyItem);
            }
        });

        adapterGoods.notifyDataSetChanged();

        noFrame = (FrameLayout)findViewById(R.id.noFrame);
        noImageView = (ImageView)findViewById(R.id.noImageView);
        // True shows the loading dialog for this first load; onResume later loads without it.
        productRequest(true);
    }

    /**
     * Opens the count editor for one good; on done, only the row at that good's current position
     * in arrayList is redrawn.
     */
    public void showGoodCount(GoodItem goodItem){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        goodCountFragment = GoodCountFragment.newInstance(goodItem, 1);
        goodCountFragment.goodCountListener = new GoodCountFragment.GoodCountListener() {
            @Override
            public void doneClicked(GoodItem goodItem) {
                adapterGoods.notifyItemChanged(arrayList.indexOf(goodItem));
            }
        };

        // add rather than replace keeps the list underneath, and no show method puts its fragment
        // on the back stack, so closing popups is left to onBackPressed.
        fragmentTransaction.add(R.id.container, goodCountFragment);
        fragmentTransaction.commit();
        popUpShowed = true;
    }

    /**
     * Shows the company's details, including phone, e-mail and address filled in from the first
     * item of a product response.
     */
    public void showCompanyDetail(CompanyItem companyItem){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        companyDetailFragment = CompanyDetailFragment.newInstance(companyItem);
        fragmentTransaction.add(R.id.container, companyDetailFragment);
        fragmentTransaction.commit();
        popUpShowed = true;
    }

    /**
     * Delivery popup for one good, opened from its row through the adapter listener.
     */
    public void showDelivery(GoodItem goodItem) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        deliveryFragment = DeliveryFragment.newInstance(goodItem);
        deliveryFragment.type = 3;
        fragmentTransaction.add(R.id.container, deliveryFragment);
        fragmentTransaction.commit();
        popUpShowed = true;
    }

    /**
     * Payment condition popup for one good; like the delivery and good popups it is given type 3.
     */
    public void showPaymentCondition(GoodItem goodItem) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        paymentConditionFragment = PaymentConditionFragment.newInstance(goodItem);
        paymentConditionFragment.type = 3;
        fragmentTransaction.add(R.id.container, paymentConditionFragment);
        fragmentTransaction.commit();
        popUpShowed = true;
    }

    /**
     * Good detail popup, added over the list like the other popups.
     */
    public void showGoodDetail(GoodItem goodItem){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        goodFragment = GoodFragment.newInstance(goodItem);
        goodFragment.type = 3;
        fragmentTransaction.add(R.id.container, goodFragment);
        fragmentTransaction.commit();
        popUpShowed = true;
    }

    /**
     * Runs only after the server accepts a basket post. Each good with a positive count and price
     * is saved locally with save type 5, a failed save shows a toast and the loop goes on, and its
     * count is compared with copyItems. Example: saved 2, now 5 gives goodPlusCount 1 and
     * plusCount 3; saved 4, now 1 gives goodMinusCount 1 and minusCount 3.
     */
    public void addGoodToBasket(){
        int goodPlusCount = 0;
        int plusCount = 0;
        int goodMinusCount = 0;
        int minusCount = 0;

        System.out.println("BASKET TEST : ORLOO");
        for ( GoodItem goodItem : arrayList ) {
            if(goodItem.getGoodOrderCount() > 0 && goodItem.getGoodPrice() > 0) {
                goodItem.setSaveType(5);

                try {
                    MainActivity.dbHelper.getGoodItems().create(goodItem);
                    System.out.println("BASKET TEST : NEMEGDSEN BARAA : " + goodItem.getGoodName());
                } catch (SQLException e) {
                    MainActivity.utils.showToast("Хадгалахад алдаа гарлаа");
                    e.printStackTrace();
                }
                // The server has just taken this good at its count, so it is in the basket even
                // when that count fell or stayed.
                goodItem.setIsExistInBasket(true);
                // copyItems is kept in the same order as arrayList, so the good's index in
                // arrayList also finds its saved count.
                if(goodItem.getGoodOrderCount() > copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount()){
                    goodPlusCount++;
                    plusCount += goodItem.getGoodOrderCount() - copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount();

                    goodItem.setIsExistInBasket(true);
                }
                if(goodItem.getGoodOrderCount() < copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount()){
                    goodMinusCount++;
                    minusCount += copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount() - goodItem.getGoodOrderCount();
                }
            }
        }

        // The new copy makes the next send and back press compare against what the server now
        // holds.
        copyItems.clear();
        for(GoodItem goodItem : arrayList){
            copyItems.add(new GoodItem(goodItem));
        }

        // With both changes above the toast reads the removed part first, then the added part,
        // joined by " ,"; with no change no toast is shown and the counts stay as they are.
        if(plusCount > 0 || minusCount > 0){
            String text = "";

            if(goodMinusCount > 0){
                text += goodMinusCount + " янзын " + minusCount + " бараа хасагдлаа";
            }
            if(goodPlusCount > 0){
                if(text.length() > 0)
                    text += " ,";
                text += goodPlusCount + " янзын "+ plusCount + " бараа нэмэгдлээ." ;
            }
            MainActivity.utils.showToastLONG(text);

            // Any good not marked as in the basket, such as one with no price, has its count set
            // back to 0.
            for ( GoodItem goodItem : arrayList ) {
                if(!goodItem.isExistInBasket())
                    goodItem.setGoodOrderCount(0);
            }
            setBasketCount();
        }
        basketTextView.setTextColor(Color.parseColor("#4d4d4d"));
        adapterGoods.notifyDataSetChanged();
    }

    /**
     * Builds one JSON entry per good with goodid, goodcount, inventorid and increment. A priced
     * good is sent when its count is positive, or when it is zero but its saved count was
     * positive; unpriced goods are never sent. Example: priced goods with counts 2, 0 (saved 3)
     * and 0 (saved 0) send the first two. If no good qualifies, a toast is shown and nothing is
     * posted.
     */
    public void sendGoodToServer() throws JSONException {
        boolean canSend = false;
        JSONArray jsonArray = new JSONArray();
        for ( GoodItem goodItem : arrayList ) {
            if(goodItem.getGoodOrderCount() > 0 && goodItem.getGoodPrice() > 0){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodid", goodItem.getGoodID());
                jsonObject.put("goodcount", goodItem.getGoodOrderCount());
                jsonObject.put("inventorid", goodItem.getGoodProducerID());
                jsonObject.put("increment", goodItem.getGoodPackageCount());
                jsonArray.put(jsonObject);
                canSend = true;
            }
            // goods whose count was set back to zero are sent too, so the server drops them
            if(goodItem.getGoodOrderCount() == 0 && goodItem.getGoodPrice() > 0 && copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodid", goodItem.getGoodID());
                jsonObject.put("goodcount", goodItem.getGoodOrderCount());
                jsonObject.put("inventorid", goodItem.getGoodProducerID());
                jsonObject.put("increment", goodItem.getGoodPackageCount());
                jsonArray.put(jsonObject);
                canSend = true;
            }
        }
        if(canSend){
            Utils utils = new Utils(this);
            // The network check comes before the dialog is shown, so when offline only the alert
            // appears.
            if(utils.isNetworkConnected(this)) {
                String url = Utils.MAIN_HOST + "mobileApi/posttobasket";
                RequestParams params = new RequestParams();
                // The login kept in the splash screen's static fields goes with every request as
                // form fields.
                params.put("username", SplachScreenActivity.userName);
                params.put("password", SplachScreenActivity.password);
                params.put("goods", jsonArray.toString());

                System.out.println(TAG + "URL : " + url);

                if(!basketProgressDialog.isShowing())
                    basketProgressDialog.show();

                Utils.client.post(url, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if(basketProgressDialog.isShowing())
                            basketProgressDialog.dismiss();

                        System.out.println(TAG + response);

                        try {
                            // Only a success value equal to "true", ignoring case, records the
                            // count and updates the list; any other success value just closes the
                            // dialog, and a response with neither success nor error shows nothing.
                            if(response.has("success")){
                                if(response.getString("success").equalsIgnoreCase("true")) {

                                    // The basket count is stored before addGoodToBasket, which
                                    // refreshes the header from it when a count changed.
                                    if(response.has("basketcount")) {
                                        basketCount = response.getInt("basketcount");
                                        setSharedPreferenceBasketCount(basketCount);
                                    }

                                    addGoodToBasket();
                                }
                            }
                            else if(response.has("error")){
                                MainActivity.utils.showToast(response.getString("error"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The three failure handlers cover JSON object, JSON array and plain text
                    // bodies; each closes the basket dialog and shows the same toast.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);

                        System.out.println(TAG + " ERROR STATUS CODE : " + statusCode);
                        System.out.println(TAG + " ERROR : " + errorResponse);
                        if(basketProgressDialog.isShowing())
                            basketProgressDialog.dismiss();

                        MainActivity.utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if(basketProgressDialog.isShowing())
                            basketProgressDialog.dismiss();

                        MainActivity.utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if(basketProgressDialog.isShowing())
                            basketProgressDialog.dismiss();

                        MainActivity.utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    }
                });
            }
            else {
                new Utils(this).showNoInternetAlert(this);
            }
        }
        else
            MainActivity.utils.showToast("Барааны тоог нэмэн сагсандаа оруулна уу!");
    }

    /**
     * Loads one page of the company's goods; isProgressShow is true only for the first load from
     * createInterface.
     */
    public void productRequest(boolean isProgressShow){
        isWaitResponse = true;

        Utils utils = new Utils(this);
        if(utils.isNetworkConnected(this)) {
            String url = Utils.MAIN_HOST + "mobileApi/getproductsbyinventor";

            RequestParams params = new RequestParams();
            params.put("username", SplachScreenActivity.userName);
            params.put("password", SplachScreenActivity.password);
            params.put("inventorid", companyItem.getCompanyID());
            // PAGE_INDEX is raised by one after each successful load, so every later request sends
            // the next value until onResume sets it back to 0.
            params.put("pagevalue", PAGE_INDEX);
            // The same MENU_CHOSEN value, default 1, is read again in the success handler to
            // filter the goods on the device.
            params.put("filterkey", MainActivity.utils.sharedPreferences.getInt("MENU_CHOSEN", 1));

            System.out.println(TAG + "URL1 : " + url);
            if(!progressDialog.isShowing() && isProgressShow)
                progressDialog.show();

            Utils.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Cleared on success only, so a failed load leaves the earlier goods on
                    // screen.
                    arrayList.clear();

                    System.out.println(TAG + "INVENTOR : " + response);
                    for(int i = 0; i < response.length(); i++){

                        // Company contact fields come from the first element only; each is set
                        // only when present and not null, except companytype, which needs only to
                        // be present.
                        if(i == 0){
                            try {
                                JSONObject jsonObject = response.getJSONObject(0);

                                if(jsonObject.has("orgphone") && !jsonObject.isNull("orgphone"))
                                    companyItem.setCompanyPhoneNumber(jsonObject.getString("orgphone"));
                                if(jsonObject.has("orgemail") && !jsonObject.isNull("orgemail") )
                                    companyItem.setCompanyEmail(jsonObject.getString("orgemail"));
                                if(jsonObject.has("orgaddress") && !jsonObject.isNull("orgaddress"))
                                    companyItem.setCompanyAddress(jsonObject.getString("orgaddress"));
                                if(jsonObject.has("companytype"))
                                    companyItem.setCompanyType(jsonObject.getString("companytype"));
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            JSONObject jsonObject = response.getJSONObject(i);

                            // 1 and 3 keep every good, 2 keeps only goods that can be ordered, and
                            // any other value keeps goods with a loan day above 0. Example: with 4
                            // and loan days 0 and 30, only the second good is listed.
                            int chosen = MainActivity.utils.sharedPreferences.getInt("MENU_CHOSEN", 1);

                            if(chosen == 1){
                                arrayList.add(new GoodItem(jsonObject));
                            }
                            else if(chosen == 2){
                                GoodItem goodItem = new GoodItem(jsonObject);
                                if(goodItem.isCanOrder())
                                    arrayList.add(goodItem);
                            }
                            else if(chosen == 3){
                                arrayList.add(new GoodItem(jsonObject));
                            }
                            else {
                                GoodItem goodItem = new GoodItem(jsonObject);
                                if(goodItem.getGoodLoanDay() > 0)
                                    arrayList.add(goodItem);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // An empty list, whether from an empty response or because the filter dropped
                    // every good, shows the no data image.
                    if(arrayList.size() == 0){
                        noFrame.setVisibility(View.VISIBLE);
                        noImageView.setImageResource(R.drawable.img_no_data);
                    }
                    else
                        noFrame.setVisibility(View.GONE);

                    // New copies taken right after a load mean a loaded good counts as unchanged
                    // until the user edits it.
                    copyItems.clear();
                    for(GoodItem goodItem : arrayList)
                        copyItems.add(new GoodItem(goodItem));

                    if(response.length() == 0)
                        isWaitResponse = true;

                    // Moves to the next page after every successful load, including an empty one.
                    PAGE_INDEX++;
                    adapterGoods.notifyDataSetChanged();
                    isWaitResponse = false;
                }

                // Each failure handler closes the dialog, shows a toast and the no internet image,
                // and leaves isWaitResponse true.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    new Utils(CompanyDetailActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");

                    isWaitResponse = true;
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    new Utils(CompanyDetailActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");

                    isWaitResponse = true;
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    new Utils(CompanyDetailActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");

                    isWaitResponse = true;
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }
            });
        }
        else {
            // Offline, no request is made, and isWaitResponse is cleared so a later load can be
            // tried.
            new Utils(this).showNoInternetAlert(this);
            isWaitResponse = false;
        }
    }

    /**
     * Sums count times price over the goods of companyID, taking the limit and name from the last
     * matching good. Example: 2 at 1500 and 1 at 4000 give 7000. With no match the sum and limit
     * stay 0 and the name empty; the toast is shown only when isChanged is true.
     */
    public void changeSumPrice(int companyID, boolean isChanged){
        int sumPrice = 0;
        int limit = 0;
        String companyName = "";
        for ( GoodItem goodItemInside : arrayList ) {
            if(goodItemInside.getGoodProducerID() == companyID){
                limit = goodItemInside.getGoodDeliveryLimit();
                companyName = goodItemInside.getGoodProducerName();
                sumPrice += goodItemInside.getGoodOrderCount() * goodItemInside.getGoodPrice();
            }
        }

        if(isChanged){
            MainActivity.utils.showToast(companyName + " - хүргэлтийн лимит - " + limit + "₮" +"\n" + "Таны захиасан барааны нийт дүн - " + sumPrice);
        }
    }

    /**
     * With no popup open, any good whose count differs from copyItems shows the change alert and
     * the activity stays; with none differing it finishes.
     */
    @Override
    public void onBackPressed() {
        if(!CompanyDetailActivity.popUpShowed){
            for ( GoodItem goodItem : arrayList ) {
                if(goodItem.getGoodOrderCount() != copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount()) {
                    showOrderCountChangeAlert();
                    return;
                }
            }
            finish();
        }
        else {
            // Each stored popup is removed in its own transaction; the references are kept after
            // removal.
            if(deliveryFragment != null)
                getSupportFragmentManager().beginTransaction().remove(deliveryFragment).commit();
            if(paymentConditionFragment != null)
                getSupportFragmentManager().beginTransaction().remove(paymentConditionFragment).commit();
            if(goodFragment != null)
                getSupportFragmentManager().beginTransaction().remove(goodFragment).commit();
            if(companyDetailFragment != null)
                getSupportFragmentManager().beginTransaction().remove(companyDetailFragment).commit();
            if(goodCountFragment != null)
                getSupportFragmentManager().beginTransaction().remove(goodCountFragment).commit();

            // Cleared after the removals, so the next back press takes the leaving path with its
            // change check.
            popUpShowed = false;
        }
    }
}
