/*
 * Shows the user's regularly ordered goods in a list and lets them push changed quantities to the
 * server basket. onCreateView inflates the layout, builds the list and buttons in createInterface,
 * then fetches the goods with productRequest, which fills arrayList and snapshots it into
 * copyItems. The add-to-basket button runs sendGoodToServer. It posts every positive quantity,
 * plus every quantity dropped to zero since the snapshot. On a true success reply it calls
 * addGoodToBasket, which saves new goods locally, tallies the changes against copyItems, takes a
 * fresh snapshot and refreshes the adapter.
 */
package mn.eq.negdorip.MyOrder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.sql.SQLException;
import java.util.ArrayList;

import mn.eq.negdorip.Adapters.AdapterGoods;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.Database.OrderedGoodItem;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment extends Fragment  {

    /**
     * Host activity used for detail screens and the basket badge. It is not assigned in this
     * class, so it stays null until the host sets it. The adapter callbacks and the basket
     * handlers dereference it.
     */
    public MainActivity mainActivity;
    /**
     * The adapter is built around this same list, so it is cleared and refilled in place and never
     * replaced.
     */
    public ArrayList<GoodItem> arrayList = new ArrayList<>();
    public AdapterGoods adapterGoods;
    private FrameLayout noFrame;
    private FrameLayout addBasket;
    private FrameLayout myOrderCategory;
    private ImageView noImageView;
    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private ProgressDialog progressDialog,basketProgressDialog;
    private String TAG = "MY ORDER : ";
    /**
     * Snapshot of arrayList taken after each load and each accepted basket post. Entry i is a copy
     * of arrayList entry i. The send and tally code both find an item's earlier quantity with
     * arrayList.indexOf(item) as the index here, so the two lists must stay the same length and
     * order.
     */
    public ArrayList<GoodItem> copyItems = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_order_fragment, container, false);
        // Both dialogs must exist before productRequest runs, because it shows progressDialog
        // straight away.
        progressDialog= Utils.getProgressDialog(getActivity(),"Захиалдаг бараануудыг авч байна");
        basketProgressDialog= Utils.getProgressDialog(getActivity(),"Барааг сагсанд нэмж байна");
        createInterface();
        productRequest();
        return view;
    }

    public void createInterface(){
        try {
            // Fills the list from locally stored ordered goods. productRequest, called right after
            // onCreateView builds the interface, clears the list again before its request.
            ArrayList<OrderedGoodItem> reOrderedGoods = (ArrayList<OrderedGoodItem>) MainActivity.dbHelper.getOrderedGoodItems().queryForAll();
            for(OrderedGoodItem item : reOrderedGoods){

                arrayList.add(new GoodItem(item));
            }
            recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
            mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            // Four callbacks forward to mainActivity: detail, delivery, payment condition and
            // count. The three change callbacks are empty.
            adapterGoods = new AdapterGoods(getActivity(),arrayList, new AdapterGoods.GoodAdapterListener() {
                @Override
                public void basketItemChange(int position) {

                }

                @Override
                public void changeSumPrice1(int companyID,boolean isLimit) {

                }

                @Override
                public void nonBasketItemChanged(int position) {

                }

                @Override
                public void showGoodDetail1(GoodItem item) {
                   mainActivity.showGoodDetail(item);
                }

                @Override
                public void showDelivery1(GoodItem item) {
                    mainActivity.showDelivery(item);
                }

                @Override
                public void showPaymentCondition1(GoodItem item) {
                    mainActivity.showPaymentCondition(item);
                }

                @Override
                public void goodCountClicked(GoodItem item) {
                    mainActivity.showGoodCount(item);
                }
            });
            adapterGoods.type = 3;
            recyclerView.setAdapter(adapterGoods);
            addBasket = (FrameLayout) view.findViewById(R.id.addBasket);
            addBasket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // A JSONException while building the request body is printed, and the click has
                   // no further effect.
                   try{
                       sendGoodToServer();
                   }catch (JSONException ex){
                       ex.printStackTrace();
                   }

                }
            });
            myOrderCategory = (FrameLayout) view.findViewById(R.id.myOrderCategory);
            myOrderCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),MyOrderCategoryActivity.class);
                    startActivity(intent);
                }
            });
        }catch (SQLException ex){

            // A database failure skips the list, adapter and button setup, but the empty-state
            // views below are still looked up.
            ex.printStackTrace();
        }

        noFrame = (FrameLayout)view.findViewById(R.id.noFrame);
        noImageView = (ImageView)view.findViewById(R.id.noImageView);
    }

    /**
     * Called only after the server has accepted a basket post. Goods with a positive count and
     * price that are not yet in the basket are saved with save type 5 and compared with their
     * snapshot. Goods whose count fell from a positive snapshot to zero are tallied as removed.
     * Goods already in the basket with a positive count match neither branch and are not tallied.
     */
    public void addGoodToBasket(){
        int goodCount = 0;
        int removedGoodCount = 0;
        int minusCount=0;
        int goodPlusCount = 0;
        System.out.println("BASKET TEST : ORLOO");
        for(GoodItem goodItem : arrayList){
            if(goodItem.getGoodOrderCount() > 0 && goodItem.getGoodPrice() >0 && !goodItem.isExistInBasket()){

                goodItem.setSaveType(5);
                try{
                    MainActivity.dbHelper.getGoodItems().create(goodItem);
                    System.out.println("BASKET TEST : NEMEGDSEN BARAA : "+goodItem.getGoodName());
                }catch (SQLException e){
                    MainActivity.utils.showToast("Хадгалахад алдаа гарлаа");
                    e.printStackTrace();
                }finally {
                    // Compare against the last synced copy to count added and removed goods
                    if(goodItem.getGoodOrderCount()>copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount()){

                        goodCount+=1;
                        goodPlusCount+=goodItem.getGoodOrderCount()-copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount();
                        goodItem.setIsExistInBasket(true);
                    }

                    // A lower positive count counts as a removal, for example snapshot 6 and count
                    // now 4 add 2 to minusCount, and the item is not marked as in the basket.
                    if(goodItem.getGoodOrderCount()<copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount()){

                        removedGoodCount+=1;
                        minusCount+=copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount()-goodItem.getGoodOrderCount();
                    }
                }
            }else if(goodItem.getGoodOrderCount()==0 && goodItem.getGoodPrice()>0 && copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount()>0){

                // Example: a good cleared to zero from a snapshot of 4 adds 1 to removedGoodCount
                // and 4 to minusCount, and is unmarked from the basket.
                removedGoodCount+=1;
                minusCount+=copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount();
                goodItem.setIsExistInBasket(false);
            }
        }
        // The snapshot is retaken only after tallying, so the next send and tally measure changes
        // from the quantities just accepted.
        copyItems.clear();
        for(GoodItem item : arrayList){

            copyItems.add(new GoodItem(item) );
        }
        // When both kinds of change happen, the removal text comes first, then a comma, then the
        // addition text. When nothing changed, only the prompt toast is shown and the badge is not
        // refreshed.
        if (goodPlusCount > 0 || minusCount > 0 ) {
            String message = "";
            if (removedGoodCount > 0) {
                message += removedGoodCount + " янзын " + minusCount + " бараа хасагдлаа";
            }
            if (goodCount > 0) {
                if (message.length() > 0) {
                    message += " ,";

                }
                message += goodCount + " янзын " + goodPlusCount + " бараа нэмэгдлээ.";

            }

            MainActivity.utils.showToastLONG(message);
            // Quantities left on goods that did not enter the basket are reset to zero before the
            // badge and list are refreshed.
            for(GoodItem item : arrayList){
                if(!item.isExistInBasket()){
                    item.setGoodOrderCount(0);
                }
            }
            mainActivity.setBasketCount();

        }else{
            MainActivity.utils.showToast("Барааны тоог нэмэн сагсандаа оруулна уу!");
       }
        // Runs in both branches, so the list always redraws with the updated flags and counts.
        adapterGoods.notifyDataSetChanged();

    }

    /**
     * Clears the list before checking the network, so with no connection the list data stays empty
     * and only the alert appears.
     */
    public void productRequest() {
        arrayList.clear();
        new Utils(getActivity());
        if(Utils.isNetworkConnected(getActivity())) {

            String subURL = "mobileApi/getfavouriteproducts";
            String url = Utils.MAIN_HOST + subURL;

            RequestParams params = new RequestParams();
            // User name and password come from static fields on SplachScreenActivity. The type and
            // catid values are fixed.
            params.put("username",SplachScreenActivity.userName);
            params.put("password",SplachScreenActivity.password);
            params.put("type","customerfavourite");
            params.put("catid","0");
            System.out.println(TAG+"URL : "+url);

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            // The success handler expects the body to be a JSON array with one object per good.
            Utils.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    System.out.println(TAG+response);
                    for(int i = 0;i<response.length();i++){
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            // MENU_CHOSEN (default 1) is read for every element and picks the
                            // filter. Values 1 and 3 keep every good, 2 keeps only goods that can
                            // be ordered, and any other value keeps only goods with a positive
                            // loan-day count.
                            int type = MainActivity.utils.sharedPreferences.getInt("MENU_CHOSEN",1);

                            if (type == 1) {

                                arrayList.add(new GoodItem(jsonObject));

                            } else if (type == 2) {
                                GoodItem goodItem = new GoodItem(jsonObject);
                                if (goodItem.isCanOrder()) {
                                    arrayList.add(goodItem);
                                }

                            } else if (type == 3) {

                                arrayList.add(new GoodItem(jsonObject));

                            } else {
                                GoodItem goodItem = new GoodItem(jsonObject);
                                if (goodItem.getGoodLoanDay()>0) {
                                    arrayList.add(goodItem);
                                }

                            }

                        }catch (JSONException ex){
                            // A malformed element is skipped and the rest of the array is still
                            // parsed.
                            ex.printStackTrace();
                        }

                    }

                    // An empty result, including one where every good was filtered out, shows the
                    // no-data image instead of the list.
                    if(arrayList.size() == 0){
                        noFrame.setVisibility(View.VISIBLE);
                        noImageView.setImageResource(R.drawable.img_no_data);
                    }else{
                        noFrame.setVisibility(View.GONE);
                    }

                    // The snapshot is built from the freshly parsed list, so later sends compare
                    // against the quantities the server returned.
                    copyItems.clear();
                    for(GoodItem item : arrayList){
                        copyItems.add(new GoodItem(item));
                    }

                     System.out.println(TAG+arrayList.size());
                    adapterGoods.notifyDataSetChanged();
                }

                // All three failure overloads, one for each shape of error body, do the same
                // thing. Each dismisses the dialog, shows a toast, and switches the empty state to
                // the no-internet image.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа");
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа");
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа");
                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);
                }
            });
        }else{
            new Utils(getActivity()).showNoInternetAlert(getActivity());
        }
    }

    /**
     * Builds the goods body and posts it only if at least one entry was added; otherwise it shows
     * the prompt toast. The two tests exclude each other by count, so each good adds at most one
     * entry. Example with positive prices: counts [3,0,0] against snapshot [1,2,0] send the first
     * good with 3 and the second with 0, and skip the third.
     */
    public void sendGoodToServer()throws JSONException {

        boolean isContain = false;

        JSONArray jsonArray = new JSONArray();
        for(GoodItem goodItem : arrayList){
            if(goodItem.getGoodOrderCount()>0 && goodItem.getGoodPrice() >0){

                isContain = true;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodid",goodItem.getGoodID());
                jsonObject.put("goodcount",goodItem.getGoodOrderCount());
                jsonObject.put("inventorid",goodItem.getGoodProducerID());
                jsonObject.put("increment",goodItem.getGoodPackageCount());
                jsonArray.put(jsonObject);
            }

            // A good now at zero is sent with goodcount 0 only if its snapshot was positive. Goods
            // that stayed at zero are left out.
            if((goodItem.getGoodOrderCount()==0) && goodItem.getGoodPrice()>0){
                if(copyItems.get(arrayList.indexOf(goodItem)).getGoodOrderCount()>0){
                    isContain = true;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goodid",goodItem.getGoodID());
                    jsonObject.put("goodcount",goodItem.getGoodOrderCount());
                    jsonObject.put("inventorid",goodItem.getGoodProducerID());
                    jsonObject.put("increment",goodItem.getGoodPackageCount());
                    jsonArray.put(jsonObject);
                }

            }
        }

        if(isContain){

            new Utils(getActivity());
            if(Utils.isNetworkConnected(getActivity())) {

                String url = Utils.MAIN_HOST + "mobileApi/posttobasket";
                RequestParams params = new RequestParams();
                params.put("username", SplachScreenActivity.userName);
                params.put("password", SplachScreenActivity.password);
                params.put("goods",jsonArray.toString());
                System.out.println(TAG+"URL : "+url);

                if(!basketProgressDialog.isShowing()){
                    basketProgressDialog.show();
                }

                // The success handler expects a JSON object reply carrying either a success flag
                // or an error message.
                Utils.client.post(url, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (basketProgressDialog.isShowing()) {
                            basketProgressDialog.dismiss();
                        }
                        System.out.println(TAG + response);

                        try {
                            // Only a success value equal to "true", in any letter case, stores the
                            // basket count and runs addGoodToBasket. Any other success value does
                            // nothing. A reply with no success field but an error field shows that
                            // error as a toast.
                            if (response.has("success")) {

                                if (response.getString("success").equalsIgnoreCase("true")) {
                                    if (response.has("basketcount")) {
                                        mainActivity.setSharedPreferenceBasketCount(response.getInt("basketcount"));
                                    }
                                    // Must run after the server accepts, because addGoodToBasket
                                    // reads copyItems before replacing it.
                                    addGoodToBasket();

                                }

                            } else if (response.has("error")) {

                                MainActivity.utils.showToast(response.getString("error"));

                            }

                        } catch (JSONException e) {

                            e.printStackTrace();

                        }
                    }

                    // Each failure overload dismisses the basket dialog and shows the same toast;
                    // the list and the snapshot are left unchanged, so the same changes can be
                    // sent again.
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
                        if(basketProgressDialog.isShowing()){
                            basketProgressDialog.dismiss();
                        }
                        MainActivity.utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if(basketProgressDialog.isShowing()){
                            basketProgressDialog.dismiss();
                        }
                        MainActivity.utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    }
                });
            }else{
                new Utils(getActivity()).showNoInternetAlert(getActivity());
            }
        }else{

            MainActivity.utils.showToast("Барааны тоог нэмэн сагсандаа оруулна уу!");
        }
    }
}
