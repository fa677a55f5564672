/*
 * Shows the shared basket list BasketFragment.arrayList in a RecyclerView and drives ordering,
 * deleting and basket syncing against the mobileApi endpoints. One button runs the delete flow
 * when its label reads УСТГАХ and the order flow otherwise. Ordering goes through a host dialog
 * whose accept callback calls OrderGoods; OrderGoods groups goods by producer and calls
 * OrderGoodsToServer only when every producer's total exceeds its delivery limit. After a
 * successful order or delete, local database rows are removed with deleteRow, the list is reloaded
 * with MainActivity.getGoodItems(5) and a new adapter is set. The static changeSumPrice,
 * checkIsChanged and sendGoodToServer work on the same static list and on the static firstPrice
 * and basketProgressDialog, so sendGoodToServer needs onCreateView to have run first.
 */
package mn.eq.negdorip.Basket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.sql.SQLException;
import java.util.ArrayList;

import mn.eq.negdorip.Adapters.AdapterGoods;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.Home.Company.CompanyDetailActivity;
import mn.eq.negdorip.HurgeltTolbor.HurgeltTolborActivity;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.NegDorApplication;
import mn.eq.negdorip.Objects.NiiluulegchItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose own state is its view, its adapter and the producer groups of the last order. The
 * basket contents live in the static BasketFragment.arrayList, which several methods here replace
 * with a fresh database load. Either basketActivity or mainActivity has to be set before the order
 * button or the adapter callbacks are used.
 */
public class Basket extends Fragment {

    public Basket basket;
    private View view;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    public AdapterGoods adapterGoods;
    public TextView basketOrder;
    private LinearLayout orderBasket;
    /**
     * Neither host field is assigned in this class. When basketActivity is non-null it gets the
     * order dialog and the detail, delivery and payment calls; otherwise mainActivity does. After
     * an order, mainActivity is compared with getActivity() to choose between finishing the host
     * and switching to view 0.
     */
    public BasketActivity basketActivity;
    public MainActivity mainActivity;
    /**
     * One dialog instance is shared by the delete and order requests. It is created with the
     * delete message, so each request sets its own message before showing it.
     */
    private ProgressDialog progressDialog;
    /**
     * Filled by OrderGoods with one entry per producer ID, in the order that producers first
     * appear in the basket list.
     */
    public ArrayList<NiiluulegchItem> niiluulegchItems = new ArrayList<>();
    /**
     * Static flags that this class only ever clears, through hide and hidePasswordView; nothing
     * here sets them to true.
     */
    public static boolean isPasswordRequireShow = false;
    public static ProgressDialog basketProgressDialog;
    private static String TAG = "BASKET : ";

    public static boolean passwordViewShowed = false;
    /**
     * Basket total recorded by the first changeSumPrice call that sees a non-zero sum while this
     * is still 0. checkIsChanged compares the current total against it. It is static, so it
     * outlives any single Basket instance, and nothing in this class sets it back to 0.
     */
    public static int firstPrice = 0;
    public CompanyDetailActivity companyDetailActivity;
    public BasketFragment basketFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds a fragment's returned view
        // to the container itself.
        view = inflater.inflate(R.layout.basket, container, false);

        basket = this;

        // basketProgressDialog is static and replaced each time a view is created; the static
        // sendGoodToServer shows and dismisses it. The view's context is cast to Activity, so the
        // fragment must be inflated with an Activity context.
        basketProgressDialog = Utils.getProgressDialog((Activity) view.getContext(), "Барааг сагсанд нэмж байна");

        // Created with the delete message. OrderGoodsToServer changes it to the order message, and
        // deleteGoodFromBasket sets the delete message again before each delete.
        progressDialog = Utils.getProgressDialog(getActivity(), "Барааг сагснаас устгаж байна");
        // createInterface looks up widgets through the view field, so it can only run after
        // inflation.
        createInterface();
        return view;
    }

    /**
     * Binds the list to the adapter built over the static basket list, wires the order/delete
     * button and ends by showing the current total.
     */
    public void createInterface() {

        basketOrder = (TextView) view.findViewById(R.id.basketOrder);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The callbacks forward count, detail, delivery, payment and per-producer-sum events to
        // this fragment's methods. The two item-change callbacks do nothing here. The adapter's
        // type is set to 2 after construction and before it is attached.
        adapterGoods = new AdapterGoods(getActivity(), BasketFragment.arrayList, new AdapterGoods.GoodAdapterListener() {
            @Override
            public void nonBasketItemChanged(int goodID) {

            }

            @Override
            public void basketItemChange(int position) {

            }

            @Override
            public void changeSumPrice1(int producerID, boolean isSms) {
                changeSumPrice(producerID, isSms);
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
        adapterGoods.type = 2;
        recyclerView.setAdapter(adapterGoods);

        int sumPrice = 0;
        for (GoodItem goodItem : BasketFragment.arrayList) {
            sumPrice += (goodItem.getGoodOrderCount() * goodItem.getGoodPrice());
        }
        orderBasket = (LinearLayout) view.findViewById(R.id.orderBasket);
        MainActivity.utils.sharedPreferences.getInt("ORDERID", 1);
        orderBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label selects the mode. With the text УСТГАХ, compared
                // case-insensitively, the button deletes the goods flagged deletable; any other
                // text starts an order. deleteGoodFromBasket puts the label back to Захиалах after
                // a successful delete.
                if (basketOrder.getText().toString().equalsIgnoreCase("УСТГАХ")) {

                    // Counts goods whose isDeletable is 1. With none selected, only a toast is
                    // shown and nothing is sent.
                    int delCount = 0;
                    for (GoodItem basketItem : BasketFragment.arrayList) {
                        if (basketItem.getIsDeletable() == 1) {
                            delCount++;
                        }
                    }
                    if (delCount == 0) {
                        MainActivity.utils.showToast("Устгах бараагаа сонгоно уу !");
                    } else {
                        showDeleteAlert();
                    }
                } else {
                    // Any exception from either host's show is swallowed, including the one raised
                    // when both hosts are null, so in that case the click does nothing.
                    try {
                        if (basketActivity != null) {
                            // OrderGoods runs only from accept, which passes on the order type and
                            // description chosen in the dialog; cancel leaves the basket
                            // untouched.
                            basketActivity.show(new BasketActivity.ShowListener() {
                                @Override
                                public void accept(int ordertype, String orderdescription) {
                                    System.out.println(ordertype + " : " + orderdescription);
                                    try {
                                        OrderGoods(ordertype, orderdescription);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        } else {
                            mainActivity.show(new MainActivity.ShowListener1() {
                                @Override
                                public void accept(int ordertype, String orderdescription) {
                                    System.out.println(ordertype + " : " + orderdescription);
                                    try {
                                        OrderGoods(ordertype, orderdescription);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        }
                    } catch (Exception e) {

                    }

                }
            }
        });

        // Refreshes the total text. If firstPrice is still 0, this call also records the first
        // non-zero total.
        changeSumPrice();
    }

    public static void hidePasswordView() {
        passwordViewShowed = false;
    }

    /**
     * Builds the order from the shared basket list after the user accepts the order dialog.
     * orderType and orderDescription are passed on to the server unchanged. niiluulegchItems is
     * rebuilt on every call and is read again after a successful order to decide which local rows
     * to delete.
     */
    public void OrderGoods(int orderType, String orderDescription) throws JSONException {
        // Group basket goods by producer and sum their cost
        niiluulegchItems.clear();
        // Example: goods from producers 7, 9 and 7 give two groups. Producer 7's second good is
        // added through addCost instead of creating a new group. Each group keeps the name and
        // delivery limit of its first good.
        for (GoodItem goodItem : BasketFragment.arrayList) {

            if (!checkExist(goodItem))
                niiluulegchItems.add(new NiiluulegchItem(goodItem.getGoodProducerName(), goodItem.getGoodOrderCount() * goodItem.getGoodPrice(), goodItem.getGoodProducerID(), goodItem.getGoodDeliveryLimit()));
            else
                addCost(goodItem);
        }

        // The group list is empty only when the basket is empty. In that case the same limit toast
        // is shown and nothing is sent.
        if (niiluulegchItems.size() > 0) {
            JSONObject orderJSON = new JSONObject();
            JSONArray orderArray = new JSONArray();
            String companyNames = "";
            for (NiiluulegchItem companyItem : niiluulegchItems) {

                // The comparison is strictly greater, so a total exactly equal to the limit does
                // not qualify. Example: with a limit of 50000, goods of 2 × 20000 and 1 × 15000
                // total 55000 and qualify. A producer whose total is exactly 30000 against a limit
                // of 30000 does not.
                if (companyItem.getTotalCost() > companyItem.getCompanyDeliveryLimit()) {

                    companyItem.setCanOrder(true);
                    // Adds each good of a qualifying producer once, so orderArray ends with one
                    // entry per good of every qualifying producer.
                    for (GoodItem goodItem : BasketFragment.arrayList) {
                        if (goodItem.getGoodProducerID() == companyItem.getCompanyID()) {
                            JSONObject orderObject = new JSONObject();
                            orderObject.put("id", goodItem.getGoodID());
                            orderObject.put("count", goodItem.getGoodOrderCount());
                            orderArray.put(orderObject);
                        }
                    }
                } else {
                    if (companyNames.length() > 0) {
                        companyNames += " , ";
                    }
                    companyNames += companyItem.getCompanyName();
                }
            }

            // The request body is an object whose orders key holds {id, count} pairs, one for each
            // good.
            orderJSON.put("orders", orderArray);

            System.out.println("JSON : " + orderJSON.toString());
            // orderArray is shorter than the basket exactly when at least one producer is below
            // its limit. Then the toast is shown and no request is made, so an order is all or
            // nothing. In the example above, if the two 20000 goods come from a qualifying
            // producer and the 15000 good from one that falls short, 2 of 3 goods qualify and
            // nothing is posted.
            if (orderArray.length() < BasketFragment.arrayList.size()) {
                MainActivity.utils.showToast("Сонгосон бараануудын лимит хүрээгүй байна. Дэлгэрэнгүй мэдээллийг лимит хүрээгүй хэсгээс харна уу");
            }
            if (orderArray.length() == BasketFragment.arrayList.size()) {
                OrderGoodsToServer(orderJSON, orderType, orderDescription);
            }

        } else {
            MainActivity.utils.showToast("Сонгосон бараануудын лимит хүрээгүй байна. Дэлгэрэнгүй мэдээллийг лимит хүрээгүй хэсгээс харна уу");
        }
    }

    /**
     * Posts the order to mobileApi/doOrder. When the response has a true success flag, it clears
     * the ordered goods from the local database, reloads the basket and rebuilds the adapter. Each
     * handled outcome, including having no network, ends by refreshing the total and clearing
     * passwordViewShowed.
     */
    public void OrderGoodsToServer(JSONObject orderJSON, int orderType, String orderDescription) {

        Utils utils = new Utils(getActivity());
        if (Utils.isNetworkConnected(getActivity())) {
            final String url = Utils.MAIN_HOST + "mobileApi/doOrder";

            progressDialog.setMessage("Захиалга хийж байна");
            RequestParams params = new RequestParams();
            // Credentials are read from SplachScreenActivity's static fields and sent as form
            // parameters with each request.
            params.put("username", SplachScreenActivity.userName);
            params.put("password", SplachScreenActivity.password);
            params.put("orderjson", orderJSON.toString());
            params.put("ordertype", orderType);
            params.put("orderdescription", orderDescription);
            System.out.println(TAG + "URL : " + url);
            // show is called only when the dialog is not already visible.
            if (!progressDialog.isShowing())
                progressDialog.show();

            Utils.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                    super.onSuccess(statusCode, headers, res);
                    System.out.println(TAG + "ORDER RESPONSE : " + res);

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    try {
                        // The server wraps the result in myHashMap. If that key is missing, a
                        // JSONException is thrown and printed, and control skips to the final
                        // total refresh.
                        JSONObject resultObject = res.getJSONObject("myHashMap");
                        if (resultObject.has("success")) {
                            // A success value other than true, compared case-insensitively, only
                            // shows an error toast. A response with no success key does nothing
                            // beyond the final refresh.
                            if (resultObject.getString("success").equalsIgnoreCase("true")) {

                                // Both buttons leave the basket. When the fragment sits in
                                // mainActivity, it switches to view 0; otherwise the host activity
                                // is finished. The positive button first starts
                                // HurgeltTolborActivity.
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(getActivity().getString(R.string.app_name_mn))
                                        .setMessage("Таны захиалга амжилттай боллоо")
                                        .setPositiveButton("Захиалга харах", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                Intent intent = new Intent(getActivity(), HurgeltTolborActivity.class);
                                                getActivity().startActivity(intent);

                                                if (!getActivity().equals(mainActivity)) {
                                                    getActivity().finish();
                                                } else {
                                                    mainActivity.displayView(0);
                                                }
                                            }
                                        })
                                        .setNegativeButton("Гарах", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                if (!getActivity().equals(mainActivity)) {
                                                    getActivity().finish();
                                                } else {
                                                    mainActivity.displayView(0);
                                                }
                                            }
                                        })
                                        .setIcon(R.drawable.alert_logo)
                                        .show();

                                // Both hosts' hide calls are attempted, each with its exception
                                // ignored, so a throwing host does not skip the local cleanup that
                                // follows.
                                if (basketActivity != null) {
                                    try {
                                        basketActivity.hide();
                                    } catch (Exception e) {

                                    }
                                }
                                if (mainActivity != null) {
                                    try {
                                        mainActivity.hide();
                                    } catch (Exception e) {

                                    }
                                }

                                JSONObject responseObject = resultObject.getJSONObject("leftgoods");
                                JSONArray leftGoodArray = responseObject.getJSONArray("myArrayList");
                                System.out.println("LEFT GOOD COUNT : " + responseObject.toString());
                                // BASKET_COUNT becomes the number of leftover goods the server
                                // returned. It is written with commit, which saves synchronously.
                                SplachScreenActivity.utils.editor.putInt("BASKET_COUNT", leftGoodArray.length()).commit();
                                // With leftovers, local rows whose goodID matches a leftover id
                                // are deleted. Without leftovers, the producer groups decide which
                                // rows to delete, as described below.
                                if (leftGoodArray.length() > 0) {
                                    for (int i = 0; i < leftGoodArray.length(); i++) {
                                        JSONObject object = leftGoodArray.getJSONObject(i);

                                        // deleteRow changes only the database and does not modify
                                        // the list being iterated here.
                                        for (GoodItem goodItem : BasketFragment.arrayList) {
                                            if (goodItem.getGoodID() == object.getInt("id")) {
                                                deleteRow(goodItem.getGoodID());
                                            }
                                        }
                                    }
                                    // The in-memory list is emptied before the database reload
                                    // below replaces it.
                                    BasketFragment.arrayList.clear();
                                } else {
                                    // With no leftover goods, every local row belonging to a
                                    // producer marked canOrder in OrderGoods is deleted.
                                    // niiluulegchItems must therefore still hold that call's
                                    // grouping at this point.
                                    for (GoodItem goodItem : BasketFragment.arrayList) {

                                        for (NiiluulegchItem companyItem : niiluulegchItems) {
                                            if (companyItem.isCanOrder()) {
                                                if (companyItem.getCompanyID() == goodItem.getGoodProducerID()) {
                                                    deleteRow(goodItem.getGoodID());
                                                }
                                            }
                                        }
                                    }
                                    BasketFragment.arrayList.clear();
                                }


                                try {
                                    // The static field is reassigned to a freshly loaded list, so
                                    // a new adapter is built around it. If getGoodItems throws a
                                    // SQLException, the field keeps the list cleared just above,
                                    // so the basket shows empty.
                                    BasketFragment.arrayList = MainActivity.getGoodItems(5);
                                    adapterGoods = new AdapterGoods(getActivity(), BasketFragment.arrayList, new AdapterGoods.GoodAdapterListener() {
                                        @Override
                                        public void nonBasketItemChanged(int goodID) {

                                        }

                                        @Override
                                        public void basketItemChange(int position) {

                                        }

                                        @Override
                                        public void changeSumPrice1(int producerID, boolean isSms) {
                                            changeSumPrice(producerID, isSms);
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
                                    adapterGoods.type = 2;
                                    recyclerView.setAdapter(adapterGoods);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }


                            } else {
                                Utils utils = new Utils(getActivity());
                                utils.showToast("Бараа захиалах явцад алдаа гарлаа");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after every success response, including a rejected order, so the shown
                    // total follows whatever list is now in place.
                    changeSumPrice();
                    Basket.hidePasswordView();
                }

                // All three failure variants behave the same way: they dismiss the dialog, show
                // the connection-error toast, refresh the total and clear passwordViewShowed. The
                // local basket is left as it was.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Utils utils = new Utils(getActivity());
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    changeSumPrice();
                    Basket.hidePasswordView();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Utils utils = new Utils(getActivity());
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    changeSumPrice();
                    Basket.hidePasswordView();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Utils utils = new Utils(getActivity());
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    changeSumPrice();
                    Basket.hidePasswordView();
                }
            });
        } else {
            // With no connection, no request is made. The alert is shown, and the same final
            // refresh as in the response paths runs.
            new Utils(getActivity()).showNoInternetAlert(getActivity());
            Basket.changeSumPrice();
            Basket.hidePasswordView();
        }

    }

    /**
     * True when a producer group with this good's producer ID already exists in niiluulegchItems.
     */
    private boolean checkExist(GoodItem goodItem) {
        boolean check = false;
        for (NiiluulegchItem niiluulegchItem : niiluulegchItems) {
            if (niiluulegchItem.getCompanyID() == goodItem.getGoodProducerID()) {
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * Adds the good's count × price to the group with the same producer ID. It is called only
     * after checkExist has found such a group, and groups are unique per ID, so exactly one group
     * matches. Example: a group at 40000 plus a good of 3 × 5000 becomes 55000.
     */
    private void addCost(GoodItem goodItem) {

        for (NiiluulegchItem niiluulegchItem : niiluulegchItems) {
            if (niiluulegchItem.getCompanyID() == goodItem.getGoodProducerID()) {
                niiluulegchItem.setTotalCost(niiluulegchItem.getTotalCost() + goodItem.getGoodOrderCount() * goodItem.getGoodPrice());
            }
        }
    }

    /**
     * Sends the basket IDs of goods flagged deletable to mobileApi/deletebasket. On a success
     * response, it removes those goods from the local database, reloads the basket, rebuilds the
     * adapter and returns the button label to order mode. Failures only show a toast and leave the
     * list, label and total unchanged. JSONException from building the body propagates to the
     * caller.
     */
    public void deleteGoodFromBasket() throws JSONException {
        Utils utils = new Utils(getActivity());
        if (Utils.isNetworkConnected(getActivity())) {
            final String url = Utils.MAIN_HOST + "mobileApi/deletebasket";
            progressDialog.setMessage("Барааг сагснаас устгаж байна");
            JSONObject delsJSON = new JSONObject();
            JSONArray delArray = new JSONArray();
            for (GoodItem basketItem : BasketFragment.arrayList) {
                if (basketItem.getIsDeletable() == 1) {
                    JSONObject delObject = new JSONObject();
                    // The server is given basketID, while the local delete after success goes by
                    // goodID.
                    delObject.put("id", basketItem.getBasketID());
                    delArray.put(delObject);
                }
            }
            delsJSON.put("dels", delArray);
            System.out.println("JSON : " + delsJSON.toString());

            RequestParams params = new RequestParams();

            params.put("username", SplachScreenActivity.userName);
            params.put("password", SplachScreenActivity.password);
            params.put("deljson", delsJSON.toString());
            System.out.println(TAG + "URL : " + url);
            if (!progressDialog.isShowing())
                progressDialog.show();

            // The response body is only logged. Any JSON-object success response counts as a
            // completed delete.
            Utils.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                    super.onSuccess(statusCode, headers, res);

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    System.out.println(TAG + res.toString());

                    // The deletable flags are read from the current list before the reload below
                    // replaces it.
                    for (GoodItem basketItem : BasketFragment.arrayList) {
                        if (basketItem.getIsDeletable() == 1) {
                            deleteRow(basketItem.getGoodID());
                        }
                    }
                    try {
                        BasketFragment.arrayList = MainActivity.getGoodItems(5);
                        adapterGoods = new AdapterGoods(getActivity(), BasketFragment.arrayList, new AdapterGoods.GoodAdapterListener() {
                            @Override
                            public void nonBasketItemChanged(int goodID) {

                            }

                            @Override
                            public void basketItemChange(int position) {

                            }

                            @Override
                            public void changeSumPrice1(int producerID, boolean isSms) {
                                System.out.println("ORLOO");
                                changeSumPrice(producerID, isSms);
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
                        adapterGoods.type = 2;
                        recyclerView.setAdapter(adapterGoods);
                        // Resets the label so the next tap on the button orders instead of
                        // deleting.
                        basketOrder.setText("Захиалах");
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    changeSumPrice();
                }

                // Unlike the order request, a failed delete leaves the selection in place, so the
                // user can retry with the same goods still flagged.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Utils utils = new Utils(getActivity());
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа");

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Utils utils = new Utils(getActivity());
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа");

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Utils utils = new Utils(getActivity());
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа");

                }
            });
        } else {
            // With no connection, nothing is sent and the selection stays as it was.
            new Utils(getActivity()).showNoInternetAlert(getActivity());
        }

    }

    /**
     * Sums count × price over the whole basket and writes the result, formatted by formatUne with
     * ₮, into BasketFragment.priceTextView, which must already exist. Example: goods of 2 × 1500
     * and 1 × 4000 give 7000. While firstPrice is 0 it takes this sum; a zero sum leaves it at 0,
     * so the first non-empty total becomes the reference for checkIsChanged.
     */
    public static void changeSumPrice() {

        int sumPrice = 0;
        for (GoodItem goodItem : BasketFragment.arrayList) {
            sumPrice += (goodItem.getGoodOrderCount() * goodItem.getGoodPrice());
        }

        if (firstPrice == 0) {
            firstPrice = sumPrice;
        }

        BasketFragment.priceTextView.setText("Нийт үнэ : " + MainActivity.utils.formatUne(sumPrice + "") + "₮");
        System.out.println("Нийт үнэ : " + MainActivity.utils.formatUne(sumPrice + "") + "₮");

    }


    /**
     * Refreshes the whole total first, then sums only the goods of producerID. The limit and name
     * come from the last matching good in list order. When isSms is true, it shows a toast with
     * that producer's limit and sum. An ID that matches no good gives an empty name and zeros.
     */
    public static void changeSumPrice(int producerID, boolean isSms) {
        changeSumPrice();

        int sumPrice = 0;
        int deliveryLimit = 0;
        String producerName = "";
        for (GoodItem goodItem : BasketFragment.arrayList) {

            if (goodItem.getGoodProducerID() == producerID) {
                deliveryLimit = goodItem.getGoodDeliveryLimit();
                producerName = goodItem.getGoodProducerName();
                sumPrice += (goodItem.getGoodOrderCount() * goodItem.getGoodPrice());
            }

        }

        if (isSms) {
            MainActivity.utils.showToast(producerName + " - хүргэлтйин лимит - " + deliveryLimit + "₮\nТаны захиасан барааны нийт дүн - " + sumPrice);
        }

    }

    /**
     * Both hosts are called in turn, each inside its own catch. A null host throws and is ignored,
     * so whichever host is set shows the count dialog; if both are set, both are called.
     */
    public void showGoodCount(GoodItem goodItem) {
        try {
            basketActivity.showGoodCount(goodItem);
        } catch (Exception e) {

        }
        try {
            mainActivity.showGoodCount(goodItem);
        } catch (Exception e) {

        }

    }

    /**
     * Routed to basketActivity when it is set, otherwise to mainActivity.
     */
    public void showDelivery(GoodItem goodItem) {
        if (basketActivity != null) {

            try {
                basketActivity.showDelivery(goodItem);
            } catch (Exception e) {
                basketActivity.showDelivery(goodItem);
            }
        } else {
            mainActivity.showDelivery(goodItem);
        }

    }

    /**
     * Routed to basketActivity when it is set. If that call throws, mainActivity handles it
     * instead, as it also does when basketActivity is null.
     */
    public void showGoodDetail(GoodItem goodItem) {
        if (basketActivity != null) {
            try {
                basketActivity.showGoodDetail(goodItem);
            } catch (Exception e) {
                mainActivity.showGoodDetail(goodItem);
            }
        } else {
            mainActivity.showGoodDetail(goodItem);
        }

    }

    /**
     * Same routing as showGoodDetail: basketActivity first, with mainActivity used when that call
     * throws or basketActivity is null.
     */
    public void showPaymentCondition(GoodItem goodItem) {
        if (basketActivity != null) {
            try {
                basketActivity.showPaymentCondition(goodItem);
            } catch (Exception e) {
                mainActivity.showPaymentCondition(goodItem);
            }
        } else {
            mainActivity.showPaymentCondition(goodItem);
        }

    }

    /**
     * Deletes every GoodItem row whose goodID column equals id, through the ORMLite DAO. A
     * SQLException is printed and not rethrown, so callers cannot tell whether any row was
     * removed.
     */
    private void deleteRow(int id) {
        Dao<GoodItem, Integer> dao = null;
        try {
            dao = MainActivity.dbHelper.getDao(GoodItem.class);
            DeleteBuilder<GoodItem, Integer> db = dao.deleteBuilder();
            db.where().eq("goodID", id);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the static isPasswordRequireShow flag; no instance state is touched.
     */
    public static void hide() {
        isPasswordRequireShow = false;
    }

    /**
     * Asks for confirmation before deleting. Only the positive button calls deleteGoodFromBasket;
     * the negative one just lets the dialog close.
     */
    private void showDeleteAlert() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.app_name_mn))
                .setMessage("Бараануудыг устгахдаа итгэлтэй байна уу?")
                .setPositiveButton("Устгах", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            deleteGoodFromBasket();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("Болих", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(R.drawable.alert_logo)
                .show();
    }

    /**
     * Compares the current basket total with firstPrice. A non-zero total that differs returns
     * true and sends nothing. An equal non-zero total posts the basket through sendGoodToServer
     * and returns false at once, before the request completes. A zero total returns false with no
     * request. Example: firstPrice 12000 and a current total of 15000 give true; 12000 and 12000
     * post the basket and give false.
     */
    public static boolean checkIsChanged() {

        boolean isChanged = false;
        int sumPrice = 0;
        for (GoodItem goodItem : BasketFragment.arrayList) {
            sumPrice += (goodItem.getGoodOrderCount() * goodItem.getGoodPrice());
        }

        System.out.println("FIRST PRICE : " + firstPrice);
        System.out.println("NOW PRICE : " + sumPrice);
        if (sumPrice != 0) {
            if (firstPrice != sumPrice) {
                isChanged = true;
            } else {
                try {
                    sendGoodToServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return isChanged;
    }

    /**
     * Posts only goods with a positive count and price. If none qualify, no request is made and
     * basketProgressDialog is not shown. basketProgressDialog is static and created in
     * onCreateView, so a Basket view must have been created before this runs.
     */
    public static void sendGoodToServer() throws JSONException {

        boolean isContain = false;
        JSONArray goodArray = new JSONArray();
        // Each qualifying good also sends its producer ID as inventorid and its package count as
        // increment.
        for (GoodItem goodItem : BasketFragment.arrayList) {

            if (goodItem.getGoodOrderCount() > 0 && goodItem.getGoodPrice() > 0) {

                JSONObject good = new JSONObject();
                good.put("goodid", goodItem.getGoodID());
                good.put("goodcount", goodItem.getGoodOrderCount());
                good.put("inventorid", goodItem.getGoodProducerID());
                good.put("increment", goodItem.getGoodPackageCount());
                goodArray.put(good);
                isContain = true;
            }
        }


        if (isContain) {
            final String url = Utils.MAIN_HOST + "mobileApi/posttobasket";
            RequestParams params = new RequestParams();
            params.put("username", SplachScreenActivity.userName);
            params.put("password", SplachScreenActivity.password);
            params.put("goods", goodArray.toString());
            System.out.println(TAG + "URL : " + url);
            if (!basketProgressDialog.isShowing())
                basketProgressDialog.show();

            // The handler is created in a static method, so it reaches only static state: the
            // shared dialog, the application's activity field and the utils helpers.
            Utils.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                    super.onSuccess(statusCode, headers, res);
                    try {
                        // dismiss is wrapped so that an exception from it does not stop the count
                        // update below.
                        basketProgressDialog.dismiss();
                    } catch (Exception e) {

                    }
                    // A successful response finishes NegDorApplication.abstractActivity before the
                    // body is read, whatever the success flag says, unless it is gone already (Back
                    // on an unchanged basket posts it and finishes at once).
                    if (NegDorApplication.abstractActivity != null) NegDorApplication.abstractActivity.finish();
                    System.out.println(TAG + res);
                    try {
                        // A true success that includes basketcount stores the server's count in
                        // BASKET_COUNT. A response without success but with error shows that error
                        // text. Other response shapes are ignored.
                        if (res.has("success")) {
                            if (res.getString("success").equalsIgnoreCase("true")) {
                                if (res.has("basketcount")) {
                                    SplachScreenActivity.utils.editor.putInt("BASKET_COUNT", res.getInt("basketcount")).commit();
                                }
                            }
                        } else if (res.has("error")) {
                            MainActivity.utils.showToast(res.getString("error"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Each failure variant dismisses basketProgressDialog and shows the connection
                // toast. Unlike success, failures do not finish
                // NegDorApplication.abstractActivity.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    System.out.println(TAG + " ERROR STATUS CODE : " + statusCode);
                    System.out.println(TAG + " ERROR : " + errorResponse);
                    basketProgressDialog.dismiss();
                    MainActivity.utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    basketProgressDialog.dismiss();
                    MainActivity.utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    basketProgressDialog.dismiss();
                    MainActivity.utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                }
            });
        }

    }

}
