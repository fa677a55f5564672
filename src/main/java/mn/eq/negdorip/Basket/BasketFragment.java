/*
 * Loads the user's basket from the server, mirrors it into the local database under save type 5
 * and builds a paged basket screen over it. Much state is static: the item list, the pager and its
 * adapter, the price label and the host activity references are read by other pages, and
 * changePage switches pages for them. onCreateView first fills arrayList from the database and
 * then starts the request. Within this file createInterface is called only from the success
 * callback, so the pager is not built until the server answers with an array. createType picks
 * which host owns the trash button.
 */
package mn.eq.negdorip.Basket;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.sql.SQLException;
import java.util.ArrayList;

import mn.eq.negdorip.Adapters.BasketViewPagerAdapter;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.CustomViewPager;
import mn.eq.negdorip.Utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketFragment extends Fragment {

    /**
     * Host references set from outside; the menu listener and createInterface check each for null
     * and forward to whichever one is set.
     */
    public static MainActivity mainActivity;
    public static BasketActivity basketActivity;

    /**
     * Basket items, also read by other pages such as LimitFragment. onCreateView reassigns it from
     * the database, and the server callback then clears and refills that same instance.
     */
    public static ArrayList<GoodItem> arrayList;
    public static BasketViewPagerAdapter basketViewPagerAdapter ;
    public static CustomViewPager viewPager;

    /**
     * Selects the host in changePage: 1 means basketActivity owns the trash button, and any other
     * value means mainActivity.
     */
    public static int createType = 0;

    private View view;
    private ImageButton basketMenu;
    public static TextView priceTextView;

    public BasketFragment basketFragment;

    private FrameLayout noFrame;
    private ImageView noImageView ;


    private ProgressDialog progressDialog;

    private static String TAG = "Basket Fragment : ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_basket, container, false);
        Utils utils = new Utils();
        progressDialog = utils.getProgressDialog(getActivity(), getString(R.string.loading));

        try {
            // Shows the locally stored basket (save type 5) until the server answers; on a
            // database error the previous static list is kept.
            arrayList = MainActivity.getGoodItems(5);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        basketFragment = this;

        noFrame = (FrameLayout) view.findViewById(R.id.noFrame);
        noImageView = (ImageView) view.findViewById(R.id.noImageView);

        // Called last so that noFrame and noImageView are already bound when a callback reaches
        // them.
        getBasketFromServer();

        return view;
    }

    /**
     * Binds the price label and menu button and attaches a fresh pager adapter, so each successful
     * load replaces the adapter.
     */
    public void createInterface() {

        priceTextView = (TextView) view.findViewById(R.id.priceTextView);

        basketMenu = (ImageButton) view.findViewById(R.id.basket_menu);
        basketMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each forward sits in its own try, so a failure in one host does not stop the
                // other from being tried.
                try {
                    if (mainActivity != null)
                        mainActivity.showBasketMenu();
                } catch (Exception ex) {
                }
                try {
                    if (basketActivity != null)
                        basketActivity.showBasketMenu();
                } catch (Exception ex) {
                }
            }
        });

        viewPager = (CustomViewPager) view.findViewById(R.id.viewPager);
        // The adapter is given whichever host references are set so its pages can reach the host.
        basketViewPagerAdapter = new BasketViewPagerAdapter(getActivity().getSupportFragmentManager(), getActivity());
        if (mainActivity != null)
            basketViewPagerAdapter.mainActivity = mainActivity;
        if (basketActivity != null)
            basketViewPagerAdapter.basketActivity = basketActivity;
        viewPager.setAdapter(basketViewPagerAdapter);

    }

    /**
     * Static so pages can switch the basket pager without a fragment reference. It recomputes the
     * basket total first, then records the index on basketActivity, sets the trash button's
     * visibility and moves the pager. Example: changePage(2) with createType 0 rebuilds the
     * niiluulegchFragment page from current data, hides mainActivity's trash button and jumps to
     * page 2.
     */
    public static void changePage(int position) {
        Basket.changeSumPrice();

        // Wrapped in try because basketActivity is null when the fragment is hosted by
        // mainActivity.
        try {
            basketActivity.selectedIndex = position;
        } catch (Exception ex) {
        }
        // Only page 0 shows the trash button; every other page hides it.
        if (position == 0) {
            if (createType == 1)
                basketActivity.trashButton.setVisibility(View.VISIBLE);
            else
                mainActivity.trashButton.setVisibility(View.VISIBLE);
        }
        else {
            if (position == 2) {
                // Page 2 is rebuilt on each visit so it reflects quantities changed on other
                // pages; this is skipped if that page has not been created yet.
                if (basketViewPagerAdapter.niiluulegchFragment != null)
                    basketViewPagerAdapter.niiluulegchFragment.createInterface();
            }
            if (createType == 1)
                basketActivity.trashButton.setVisibility(View.GONE);
            else
                mainActivity.trashButton.setVisibility(View.GONE);
        }
        // Passing false moves to the page without the scroll animation.
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Toggles the goods adapter between view type 0 and 1 (any other value becomes 0), redraws it
     * and sets the order button's caption to match the new type. Exceptions are swallowed, so
     * calling this before the basket page exists does nothing.
     */
    public void showEditable() {
        try {
            if (basketViewPagerAdapter.basket.adapterGoods.viewType == 0)
                basketViewPagerAdapter.basket.adapterGoods.viewType = 1;
            else
                basketViewPagerAdapter.basket.adapterGoods.viewType = 0;

            basketViewPagerAdapter.basket.adapterGoods.notifyDataSetChanged();

            if (basketViewPagerAdapter.basket.adapterGoods.viewType == 1)
                basketViewPagerAdapter.basket.basketOrder.setText("УСТГАХ");
            else
                basketViewPagerAdapter.basket.basketOrder.setText("ЗАХИАЛАХ");
        } catch (Exception ex) {
        }
    }

    //*********************************************************************************************//
    //**************************************** GET DATA FROM SERVER *******************************//
    //*********************************************************************************************//
    private void getBasketFromServer() {
        Utils utils = new Utils(getActivity());
        // Without a connection only an alert is shown; the progress dialog is never opened and the
        // list stays as loaded from the database.
        if (utils.isNetworkConnected(getActivity())) {

            final String url = utils.MAIN_HOST + "mobileApi/getbasketproducts";
            RequestParams params = new RequestParams();
            // The credentials stored in SplachScreenActivity identify the user; only the username
            // is logged.
            params.put("username", SplachScreenActivity.userName);
            params.put("password", SplachScreenActivity.password);

            System.out.println(TAG + "URL : " + url);
            System.out.println(TAG + "PARAM : username=" + SplachScreenActivity.userName);

            if (!progressDialog.isShowing())
                progressDialog.show();

            utils.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    System.out.println(TAG + response);

                    // Local type-5 rows and the in-memory list are both emptied first, so the
                    // server's array fully replaces the basket rather than merging with it.
                    MainActivity.emptyGoods(5);
                    arrayList.clear();

                    // The stored count is the array length, so it also counts elements that later
                    // fail to parse.
                    SplachScreenActivity.utils.editor.putInt("BASKET_COUNT", response.length()).commit();

                    for (int i = 0; i < response.length(); i ++) {
                        try {
                            JSONObject js = response.getJSONObject(i);
                            // An element that fails JSON parsing is skipped, while one that fails
                            // the database insert still stays in the in-memory list.
                            GoodItem goodItem = new GoodItem(js);
                            goodItem.setSaveType(5);
                            goodItem.setIsBasketItem(true);
                            arrayList.add(goodItem);
                            try {
                                MainActivity.dbHelper.getGoodItems().create(goodItem);
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                         } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    try {
                        // Errors while building the pager are swallowed so the empty-state update
                        // below still runs.
                        createInterface();
                    }catch (Exception ex){}

                    // An empty array shows the no-data frame; otherwise the frame is hidden.
                    if (response.length() == 0){
                        noFrame.setVisibility(View.VISIBLE);
                        noImageView.setImageResource(R.drawable.img_no_data);
                    }else{
                        noFrame.setVisibility(View.GONE);
                        noImageView.setImageResource(R.drawable.img_no_data);
                    }

                }
                // The three failure overloads cover error bodies parsed as an array, an object or
                // plain text, and all behave the same.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Wrapped in try because getActivity() can be null once the fragment is
                    // detached; the empty-state frame below is still shown with the no-internet
                    // image.
                    try {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Utils utils = new Utils(getActivity());
                        utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    }catch (Exception ex){
                    }

                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);

                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    try {
                        if (progressDialog.isShowing())
                        progressDialog.dismiss();
                        Utils utils = new Utils(getActivity());
                        utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    }catch (Exception ex){
                    }

                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);

                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    try {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Utils utils = new Utils(getActivity());
                        utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    }catch (Exception ex){
                    }

                    noFrame.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.img_no_internet);

                }
            });
        } else
            new Utils(getActivity()).showNoInternetAlert(getActivity());
    }

}
