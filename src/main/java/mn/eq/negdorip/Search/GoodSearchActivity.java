/*
 * Runs a search screen that posts the typed text to the server's getsearchresult endpoint,
 * searching by product or by company depending on the static selectedIndex, and lists the returned
 * items in one RecyclerView. Goods results live in arrayList, which the goods adapter, the basket
 * upload, the local basket save and the per-supplier sum all read. Adding to the basket takes two
 * steps in order: sendGoodToServer posts the chosen goods, and only a "success":"true" reply leads
 * to addGoodToBasket storing them locally with save type 5, the value every basket count here
 * looks for. Detail, delivery, payment, count and search-type pop-ups are fragments added over
 * R.id.container and tracked through popUpShowed, so the back button closes them before the
 * screen.
 */
package mn.eq.negdorip.Search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.sql.SQLException;
import java.util.ArrayList;

import mn.eq.negdorip.Abstract.AbstractActivity;
import mn.eq.negdorip.Adapters.AdapterCompany;
import mn.eq.negdorip.Adapters.AdapterGoods;
import mn.eq.negdorip.Basket.BasketActivity;
import mn.eq.negdorip.Database.CompanyItem;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.Home.Company.DeliveryFragment;
import mn.eq.negdorip.Home.Company.GoodCountFragment;
import mn.eq.negdorip.Home.Company.GoodFragment;
import mn.eq.negdorip.Home.Company.PaymentConditionFragment;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *Бараа хайх
 */
public class GoodSearchActivity extends AbstractActivity {
    //Layout elementer
    private EditText searchEditText;
    private ImageButton searchButton;
    private FrameLayout addBasket;
    /**
     * Public and static, so it is reachable without an instance of this screen; it shows the
     * search type and opens the type chooser when tapped.
     */
    public static TextView searchTypeTextView;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Its text colour is set to a fixed grey whenever a company search returns an array.
     */
    public TextView basketTextView;

    //PopUp
    private DeliveryFragment deliveryFragment;
    private PaymentConditionFragment paymentConditionFragment;
    private GoodFragment goodFragment;
    private SearchTypeChooseFragment searchTypeChooseFragment;
    private GoodCountFragment goodCountFragment;
    /**
     * Holds this instance; it is assigned in onCreate.
     */
    public GoodSearchActivity goodSearchActivity;

    //Data
    public static int selectedIndex = 0;
    private AdapterGoods adapterGoods;
    private AdapterCompany adapterCompany;
    /**
     * Current goods results, cleared and refilled on each successful product search; it is the
     * list that sendGoodToServer, addGoodToBasket and changeSumPrice scan.
     */
    private ArrayList<GoodItem> arrayList = new ArrayList<>();
    /**
     * Current company results, cleared and refilled on each successful company search.
     */
    private ArrayList<CompanyItem> companyItems = new ArrayList<>();

    //Util
    private ProgressDialog progressDialog;
    /**
     * Separate dialog, shown only while the basket upload is in flight.
     */
    private ProgressDialog basketProgressDialog;
    private static String TAG ="GOOD SEARCH ACTIVITY : ";

    //Static variable
    public static boolean popUpShowed = false;

    //Basket layout elementer
    private TextView basketCountTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_search);
        // The resets are needed because the static values would otherwise carry over from an
        // earlier instance of this screen.
        selectedIndex = 0;
        popUpShowed = false;
        goodSearchActivity = this;
        progressDialog = Utils.getProgressDialog(this,"Хайлт хийж байна");
        basketProgressDialog = Utils.getProgressDialog(this,"Барааг сагсанд нэмж байна");
        configHeader();
        createInterface();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen comes back into view, so changes to the stored
        // basket made while another screen was on top show here.
        setBasketCount();
    }

    /**
     * Хуудасны гарчиг хэсэгт юуг харуулах вэ?
     */
    private void configHeader() {
        ImageButton back = (ImageButton) findViewById(R.id.menuIcon);
        // The back icon closes the screen directly, without the pop-up check that onBackPressed
        // makes.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toolBarTitle = (TextView)findViewById(R.id.toolbarTitle);
        toolBarTitle.setText("Хайлт");
        setBasketCount();
        ImageButton basketButton = (ImageButton)findViewById(R.id.basketButton);
        // Counts stored items with save type 5, the same rule as setBasketCount, and opens
        // BasketActivity only when at least one exists; otherwise it shows an empty-basket toast.
        // If the query throws, neither happens and the trace is only printed.
        basketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("CLICK");
                int count =0;
                try {
                    ArrayList<GoodItem> goodItems = (ArrayList<GoodItem>) MainActivity.dbHelper.getGoodItems().queryForAll();
                    for(GoodItem goodItem : goodItems){
                        if(goodItem.getSaveType() == 5){
                            count++;
                        }
                    }
                    if(count > 0) {
                        Intent intent = new Intent(GoodSearchActivity.this, BasketActivity.class);
                        startActivity(intent);
                    }else{
                        MainActivity.utils.showToast("Сагс хоосон байна");
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Сагсан дахь барааны тоо
     */
    @Override
    public void setBasketCount() {
        // The view is looked up again on every call, so this works when configHeader calls it
        // before createInterface has run.
        basketCountTextView = (TextView)findViewById(R.id.basketCountTextView);
        int count =0;
        // Counts every stored good whose save type is 5, the marker addGoodToBasket writes. If
        // queryForAll throws, the loop never runs and the badge shows 0.
        try {
            ArrayList<GoodItem> goodItems = (ArrayList<GoodItem>) MainActivity.dbHelper.getGoodItems().queryForAll();
            for(GoodItem goodItem : goodItems){
                if(goodItem.getSaveType() == 5){
                    count++;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        basketCountTextView.setText(count + "");
    }

    /**
     * Бараан нэрээрээ хайх
     */
    private void searchGoods(){
        new Utils(this);
        if (Utils.isNetworkConnected(this)) {
            // Both search kinds post to the same endpoint with the same credentials; only
            // searchtype differs, "byproduct" here. filterkey comes from the MENU_CHOSEN
            // preference and falls back to 1 when it is unset.
            String url = Utils.MAIN_HOST + "mobileApi/getsearchresult";
            RequestParams params = new RequestParams();
            params.put("username", SplachScreenActivity.userName);
            params.put("password", SplachScreenActivity.password);
            params.put("filterkey", MainActivity.utils.sharedPreferences.getInt("MENU_CHOSEN",1));
            params.put("searchtype","byproduct");
            params.put("searchvalue", searchEditText.getText().toString());
            System.out.println(TAG + "url : "+ url);
            System.out.println(TAG + "param : searchtype=byproduct, searchvalue="+ searchEditText.getText().toString());
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
            Utils.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    // The old results are cleared only once an array reply arrives, so a failed
                    // request leaves the previous list on screen.
                    arrayList.clear();
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    // An empty array still goes on to build an empty adapter, so the previous list
                    // is replaced by nothing rather than kept.
                    if(response.length() == 0){
                        new Utils(GoodSearchActivity.this).showToast("Хайлтанд таарах илэрц байхгүй байна");
                    }
                    for(int i = 0 ; i < response.length();i++){
                        // An element that fails to parse is skipped and the rest are kept; for a
                        // reply of five objects with one malformed, four goods are listed.
                        try {
                            GoodItem goodItem = new GoodItem(response.getJSONObject(i));
                            arrayList.add(goodItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A new adapter is built for every search. Its two item-change callbacks do
                    // nothing here; the other five forward to this activity's sum, detail,
                    // delivery, payment and count methods.
                    adapterGoods = new AdapterGoods(GoodSearchActivity.this, arrayList, new AdapterGoods.GoodAdapterListener() {
                        @Override
                        public void nonBasketItemChanged(int index) {

                        }

                        @Override
                        public void basketItemChange(int index) {

                        }

                        @Override
                        public void changeSumPrice1(int producerID, boolean isAutomatic) {
                            GoodSearchActivity.this.changeSumPrice(producerID, isAutomatic);
                        }

                        @Override
                        public void showGoodDetail1(GoodItem goodItem) {
                            GoodSearchActivity.this.showGoodDetail(goodItem);
                        }

                        @Override
                        public void showDelivery1(GoodItem goodItem) {
                            GoodSearchActivity.this.showDelivery(goodItem);
                        }

                        @Override
                        public void showPaymentCondition1(GoodItem goodItem) {
                            GoodSearchActivity.this.showPaymentCondition(goodItem);
                        }

                        @Override
                        public void goodCountClicked(GoodItem goodItem) {
                            GoodSearchActivity.this.showGoodCount(goodItem);
                        }
                    });
                    adapterGoods.type = 4;
                    recyclerView.setAdapter(adapterGoods);
                    // Product results show the add-to-basket bar and reserve space for it under
                    // the list.
                    showBottom(true);
                    // The keyboard stays open on an empty result, so the user can change the query
                    // at once.
                    if(arrayList.size() > 0){
                        hideKeyboard();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    new Utils(GoodSearchActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");
                }



                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    new Utils(GoodSearchActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    new Utils(GoodSearchActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");
                }
            });
        } else {
            // Without a connection no request is sent and no dialog is shown.
            new Utils(this).showNoInternetAlert(this);
        }
    }

    /**
     * Компанийн нэрээр хайх
     */
    private void searchCompany(){
        new Utils(this);
        if (Utils.isNetworkConnected(this)) {
            // Same request as searchGoods except that searchtype is "byinventor".
            String url = Utils.MAIN_HOST + "mobileApi/getsearchresult";
            RequestParams params = new RequestParams();
            params.put("username", SplachScreenActivity.userName);
            params.put("password", SplachScreenActivity.password);
            params.put("filterkey", MainActivity.utils.sharedPreferences.getInt("MENU_CHOSEN",1));
            params.put("searchtype","byinventor");
            params.put("searchvalue", searchEditText.getText().toString());
            System.out.println(TAG + "url : "+ url);
            System.out.println(TAG + "param : searchtype=byinventor, searchvalue="+ searchEditText.getText().toString());
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
            Utils.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    new Utils(GoodSearchActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа. Дахин оролдоно уу");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    System.out.println(TAG + response);
                    // Sets the basket label to a fixed grey (#4d4d4d) on every array reply, empty
                    // or not.
                    basketTextView.setTextColor(Color.parseColor("#4d4d4d"));
                    companyItems.clear();
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    if(response.length() == 0){
                        new Utils(GoodSearchActivity.this).showToast("Хайлтанд таарах илэрц байхгүй байна");
                    }
                    for(int i = 0 ; i < response.length();i++){
                        try {
                            CompanyItem companyItem = new CompanyItem(response.getJSONObject(i));
                            companyItems.add(companyItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Company results have no basket action, so the bar is hidden and the list's
                    // bottom margin drops to 0 before the new adapter goes in.
                    showBottom(false);
                    adapterCompany = new AdapterCompany(GoodSearchActivity.this, companyItems,1);
                    recyclerView.setAdapter(adapterCompany);
                    if(companyItems.size() > 0){
                        hideKeyboard();
                    }
                }

                // Same failure handling as the product search: the dialog is dismissed, a toast is
                // shown, and the list is not touched.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    new Utils(GoodSearchActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    new Utils(GoodSearchActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    new Utils(GoodSearchActivity.this).showToast("Сервертэй холбогдоход алдаа гарлаа");
                }
            });
        } else {
            new Utils(this).showNoInternetAlert(this);
        }
    }

    /**
     * Гарыг нуух
     */
    private void hideKeyboard(){
        InputMethodManager keyboard = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so it needs searchEditText to be set, which
        // createInterface does.
        keyboard.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     *  Интерфеййсийг Initialize хийж байна.
     */
    @Override
    public void createInterface() {
        // The search button listener reads searchEditText, which is assigned further down in this
        // method; this works because the listener runs only on a tap, after this method has
        // finished.
        basketTextView = (TextView)findViewById(R.id.basketTextView);
        searchButton = (ImageButton)findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only query shows a toast and sends nothing; otherwise
                // selectedIndex picks a product search (0) or a company search.
                if(searchEditText.getText().toString().trim().length() == 0){
                    SplachScreenActivity.utils.showToast("Хайх утгаа бичнэ үү");
                }else{
                    if(selectedIndex == 0) {
                        searchGoods();
                    }else{
                        searchCompany();
                    }
                }
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.recycleView);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        searchTypeTextView = (TextView)findViewById(R.id.searchTypeTextView);
        searchTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeChoose();
            }
        });
        searchEditText = (EditText)findViewById(R.id.searchEditText);
        addBasket = (FrameLayout)findViewById(R.id.addBasket);
        // The basket bar posts the chosen goods; a JSONException while the payload is built is
        // only printed.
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
    }


    /**
     * Бараа сагсалж авах цонх харуулах
     * @param goodItem Сонгогдсон бараа
     */
    public void showGoodCount(GoodItem goodItem){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        goodCountFragment = GoodCountFragment.newInstance(goodItem, 1);
        // When the count dialog is confirmed, only that item's row is redrawn; its position comes
        // from indexOf, which compares with GoodItem's equals, and an item not in arrayList gives
        // -1.
        goodCountFragment.goodCountListener = new GoodCountFragment.GoodCountListener() {
            @Override
            public void doneClicked(GoodItem goodItem) {
                adapterGoods.notifyItemChanged(arrayList.indexOf(goodItem));
            }
        };
        // The fragment is added, not replaced, so it stacks over the list and any other pop-up in
        // the container; popUpShowed then lets back remove it.
        fragmentTransac.add(R.id.container, goodCountFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    /**
     * Хүргэлтийн нөхцөл цонх харуулах
     * @param goodItem Сонгогдсон бараа
     */
    public void showDelivery(GoodItem goodItem){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        // The field keeps this fragment so that onBackPressed can remove it later; type is set to
        // 1 before the fragment is added.
        deliveryFragment = DeliveryFragment.newInstance(goodItem);
        deliveryFragment.type = 1;
        fragmentTransac.add(R.id.container, deliveryFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    /**
     * Төлбөрийн нөхцөл цонх харуулах
     * @param goodItem Сонгогдсон бараа
     */
    public void showPaymentCondition(GoodItem goodItem){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        // Same pattern as showDelivery: keep the fragment in its field, set type 1, add it over
        // the list.
        paymentConditionFragment = PaymentConditionFragment.newInstance(goodItem);
        paymentConditionFragment.type = 1;
        fragmentTransac.add(R.id.container, paymentConditionFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    /**
     * Барааны дэлгэрэнгүй мэдээллийг харуулах
     * @param goodItem Сонгогдсон бараа
     */
    public void showGoodDetail(GoodItem goodItem){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        // Same pattern again for the detail pop-up, which also gets type 1.
        goodFragment = GoodFragment.newInstance(goodItem);
        goodFragment.type = 1;
        fragmentTransac.add(R.id.container, goodFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    /**
     * Хайлтын төрөл сонгох цонх харуулах
     */
    public void showTypeChoose(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        System.out.println(selectedIndex);
        // A new chooser is made each time and seeded with the current mode before it is added.
        searchTypeChooseFragment = new SearchTypeChooseFragment();
        searchTypeChooseFragment.selectedIndex = selectedIndex;
        fragmentTransac.add(R.id.container, searchTypeChooseFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    /**
     * Android-ийн буцах товч дарахад
     */
    @Override
    public void onBackPressed() {
        // Back removes every pop-up field that has ever been set, not only the top one, so one
        // press closes all overlays; the fields keep their references, and the next press with
        // popUpShowed false finishes the screen.
        if(popUpShowed){
            if (deliveryFragment != null){
                getSupportFragmentManager().beginTransaction().remove(deliveryFragment).commit();
            }
            if(paymentConditionFragment != null){
                getSupportFragmentManager().beginTransaction().remove(paymentConditionFragment).commit();
            }
            if(goodFragment != null){
                getSupportFragmentManager().beginTransaction().remove(goodFragment).commit();
            }
            if(searchTypeChooseFragment != null){
                getSupportFragmentManager().beginTransaction().remove(searchTypeChooseFragment).commit();
            }
            if (goodCountFragment != null){
                getSupportFragmentManager().beginTransaction().remove(goodCountFragment).commit();
            }
            popUpShowed = false;
        }else{
            finish();
        }
    }

    /**
     * Бараагаар хайсан бол Сагсанд хийхийг харуулна, компаниар хайсан бол нуух
     * @param isShow Сагсанд хийх хэсгийг харуулах эсэх
     */
    private void showBottom(boolean isShow){
        // The layout params are built fresh each time, so any other margins on the list are
        // replaced. 40 is scaled by Utils.density: at density 2.0 the bottom margin is 80 px,
        // which leaves room for the bar.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if(isShow){
            addBasket.setVisibility(View.VISIBLE);
            params.setMargins(0, 0, 0, (int)(40 * Utils.density));
        }else{
            addBasket.setVisibility(View.GONE);
            params.setMargins(0, 0, 0, 0);
        }
        recyclerView.setLayoutParams(params);
    }

    /**
     * Сагсанд нэмэх барааг сервер рүү илгээнэ
     * @throws JSONException
     */
    public void sendGoodToServer() throws JSONException {
        // Builds the upload from arrayList with the same filter that addGoodToBasket applies again
        // later: order count above 0, not already in the basket, price above 0. For example, an
        // item with ID 12, count 3, supplier 4 and package count 6 becomes
        // {"goodid":12,"goodcount":3,"inventorid":4,"increment":6}.
        boolean isContain = false;
        JSONArray array = new JSONArray();
        for (GoodItem goodItem : arrayList){
            if(goodItem.getGoodOrderCount() > 0 && !goodItem.isExistInBasket() && goodItem.getGoodPrice() > 0) {
                if (goodItem.getGoodPrice() > 0) {
                    JSONObject object = new JSONObject();
                    object.put("goodid", goodItem.getGoodID());
                    object.put("goodcount", goodItem.getGoodOrderCount());
                    object.put("inventorid", goodItem.getGoodProducerID());
                    object.put("increment", goodItem.getGoodPackageCount());
                    array.put(object);
                    isContain = true;
                }
            }
        }
        // isContain stays false when no item qualifies, so no request is made and a toast asks the
        // user to raise a quantity.
        if(isContain) {
            new Utils(this);
            if (Utils.isNetworkConnected(this)) {
                String url = Utils.MAIN_HOST + "mobileApi/posttobasket";
                RequestParams params = new RequestParams();
                params.put("username",SplachScreenActivity.userName);
                params.put("password",SplachScreenActivity.password);
                // The whole list goes as one JSON string in the goods field.
                params.put("goods",array.toString());
                System.out.println(TAG + "URL : " + url);
                System.out.println(TAG + "PARAM : goods=" + array.toString());
                if (!basketProgressDialog.isShowing()) {
                    basketProgressDialog.show();
                }
                Utils.client.post(url, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (basketProgressDialog.isShowing()) {
                            basketProgressDialog.dismiss();
                        }
                        System.out.println(TAG + response);
                        try {
                            // Only a success field whose text equals "true", in any case, stores
                            // the goods locally, and an error field is shown as its own message; a
                            // reply with neither, or with success not true, only closes the
                            // dialog.
                            if(response.has("success")){
                                if(response.getString("success").equalsIgnoreCase("true")){
                                    addGoodToBasket();
                                }
                            }else if(response.has("error")){
                                MainActivity.utils.showToast(response.getString("error"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        System.out.println(TAG + " ERROR STATUS CODE : " + statusCode);
                        System.out.println(TAG + " ERROR : " + errorResponse);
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
            } else {
                new Utils(GoodSearchActivity.this).showNoInternetAlert(GoodSearchActivity.this);
            }

        }else{
            MainActivity.utils.showToast("Барааны тоог нэмэн сагсандаа оруулна уу!");
        }
    }

    /**
     * Сагсанд бараа нэмэх 
     */
    public void addGoodToBasket(){
        // goodTypeCount counts items and goodCount sums their quantities: items ordered 3 and 2
        // give 2 kinds and 5 goods in the toast.
        int goodTypeCount = 0;
        int goodCount = 0;
        for(GoodItem goodItem:arrayList) {
            if (goodItem.getGoodOrderCount() > 0 && !goodItem.isExistInBasket() && goodItem.getGoodPrice() > 0) {
                // Save type 5 is what setBasketCount and the basket button count, so this marks
                // the row as a basket entry before it is written.
                goodItem.setSaveType(5);
                try {
                    MainActivity.dbHelper.getGoodItems().create(goodItem);
                } catch (SQLException e) {
                    MainActivity.utils.showToast("Хадгалахад алдаа гарлаа");
                    e.printStackTrace();
                } finally {
                    // The counting and the in-basket flag sit in finally, so they run whether or
                    // not create threw; the flag also keeps the same item out of the next upload
                    // and save.
                    if(!goodItem.isExistInBasket()) {
                        goodTypeCount++;
                        goodCount += goodItem.getGoodOrderCount();
                        goodItem.setIsExistInBasket(true);
                    }
                }
            }
        }
        if(goodCount > 0) {
            MainActivity.utils.showToast("Нийт " + goodTypeCount + " янзын, " + goodCount + " бараа сагсанд амжилттай орлоо");
            // Only items still outside the basket get their quantity reset to 0; items just added
            // keep their counts on screen.
            for (GoodItem goodItem : arrayList) {
                if(!goodItem.isExistInBasket()) {
                    goodItem.setGoodOrderCount(0);
                }
            }
            setBasketCount();
        }else{
            MainActivity.utils.showToast("Барааны тоог нэмэн сагсандаа оруулна уу!");
        }
        // Redraws every row so that the new in-basket state and the reset quantities show;
        // adapterGoods was set by the product search, which is the only mode with the basket bar
        // visible.
        adapterGoods.notifyDataSetChanged();
    }

    /**
     * Нийлүүлэгчийн хүргэлтийн лимит болон захиалсан барааны нийт дүнг харуулдаг
     * @param producerID Нийлүүлэгчийн дугаар
     * @param isAutomatic Мэдэгдэл харуулах эсэх
     */
    public void changeSumPrice(int producerID, boolean isAutomatic){
        // Sums order count times price over every result with this supplier ID, while the limit
        // and name come from the last matching item. For example, counts 3 and 2 at prices 1000
        // and 500 give 3000 + 1000 = 4000, all in int arithmetic.
        int sumPrice = 0;
        int maxDelivery = 0;
        try {
            String companyName = "";
            for (GoodItem goodItem : arrayList) {
                if (goodItem.getGoodProducerID() == producerID) {
                    maxDelivery = goodItem.getGoodDeliveryLimit();
                    companyName = goodItem.getGoodProducerName();
                    sumPrice = sumPrice + goodItem.getGoodOrderCount() * goodItem.getGoodPrice();
                }
            }
            System.out.println("SUM : " + sumPrice);
            System.out.println("MAx : " + maxDelivery);
            // The toast is shown only when isAutomatic is true; otherwise the values are only
            // printed. Any exception in the loop is caught, and nothing is shown.
            if (isAutomatic) {
                MainActivity.utils.showToast(companyName + " - хүргэлтйин лимит - " + maxDelivery + "₮" + "\nТаны захиасан барааны нийт дүн - " + sumPrice);
            }
        }catch (Exception e){

        }
    }
}
