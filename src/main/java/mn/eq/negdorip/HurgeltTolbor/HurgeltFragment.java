/*
 * Shows the delivery orders through a static AdapterHurgelt over hurgeltItemArrayList.
 * HurgeltTolborFragment fills that list by reaching it as adapterHurgelt.mDataset, so the list
 * must exist before its reply is handled. A tap posts the order's id to
 * mobileApi/gethistoryresult, turns the reply into GoodItems and attaches them to that order.
 * noFrame and noImageView are left package-visible, so the parent can show the empty or error
 * image here.
 */
package mn.eq.negdorip.HurgeltTolbor;

import android.app.ProgressDialog;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import mn.eq.negdorip.Adapters.AdapterHurgelt;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.Objects.HurgeltItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.RecyclerItemClickListener;
import mn.eq.negdorip.Utils.Utils;

/**
 * Delivery list. HurgeltTolborFragment fills adapterHurgelt's list in place. A tap on an order
 * loads its goods and expands the list to that order; reloadView collapses it again.
 */
public class HurgeltFragment extends Fragment {

    /**
     * Static so HurgeltTolborFragment can reach it without holding this fragment; each
     * onCreateView replaces it with the adapter of the newest view.
     */
    public static AdapterHurgelt adapterHurgelt;

    /**
     * Package-visible so HurgeltTolborFragment can show its no-data or no-internet image here.
     */
    FrameLayout noFrame;
    ImageView noImageView;

    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * The adapter holds this same list, and the parent fills it through the adapter, so it must
     * only be changed in place.
     */
    private ArrayList<HurgeltItem> hurgeltItemArrayList = new ArrayList<>();
    private ProgressDialog progressDialog;

    private static String TAG = "HURGELT : ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_hurgelt, container, false);
        // Built with the view, so each new view gets its own dialog.
        progressDialog = Utils.getProgressDialog(getActivity(), "Захиалгын барааг авч байна");

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        adapterHurgelt = new AdapterHurgelt(getActivity(), hurgeltItemArrayList);
        recyclerView.setAdapter(adapterHurgelt);
        // The tapped position indexes hurgeltItemArrayList to pick the order whose goods are
        // loaded.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                getGoods(hurgeltItemArrayList.get(position));
            }
        }));

        noFrame = (FrameLayout) view.findViewById(R.id.noFrame);
        noImageView = (ImageView) view.findViewById(R.id.noImageView);

        return view;
    }

    /**
     * Drops every order's goods and shows the whole list again.
     */
    public void reloadView() {
        // Each order gets an empty list rather than null, and isExpand is cleared, so the adapter
        // shows every order again.
        for (HurgeltItem hurgeltItem : hurgeltItemArrayList) {
            hurgeltItem.setGoodItems(new ArrayList<GoodItem>());
        }
        adapterHurgelt.isExpand = false;
        adapterHurgelt.notifyDataSetChanged();
    }

    //*****************************************//
    //*********** GET DATA FROM SERVER ********//
    //*****************************************//
    private void getGoods(final HurgeltItem hurgeltItem) {
        // When offline only the alert shows and the order keeps its current goods.
        if (Utils.isNetworkConnected(getActivity())) {

            String url = Utils.MAIN_HOST + "mobileApi/gethistoryresult";
            RequestParams params = new RequestParams();
            params.put("username", SplachScreenActivity.userName);
            params.put("password", SplachScreenActivity.password);
            // listtype historyproduct asks for goods of past orders.
            params.put("listtype", "historyproduct");
            // One order's goods: ptype "child" with the order's id.
            params.put("aparams", "{\"ptype\":\"child\",\"pvalue\":" + hurgeltItem.getOrderID() + "}");
            System.out.println(TAG + "url : " + url);

            if (!progressDialog.isShowing())
                progressDialog.show();

            Utils.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа. Дахин оролдоно уу");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    // A new list for each reply, so loading an order again replaces its goods
                    // instead of adding to them.
                    ArrayList<GoodItem> goodItems = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject object = response.getJSONObject(i);
                            GoodItem goodItem = new GoodItem();
                            // getInt and getString throw on a missing field, so such a good is
                            // logged and skipped.
                            goodItem.setGoodOrderCount(object.getInt("bookcount"));
                            goodItem.setGoodPrice(object.getInt("orderprice"));
                            goodItem.setGoodProducerName(object.getString("name"));
                            goodItem.setGoodDescription(object.getString("special"));
                            goodItem.setGoodName(object.getString("productname"));
                            goodItem.setGoodTypeString(object.getString("catname"));
                            // Size and unit are joined with a space, e.g. "500" and "ml" give "500
                            // ml".
                            goodItem.setGoodSize(object.getString("size") + " " + object.getString("majorname"));
                            // The image path gets the host prefixed here, so the good carries a
                            // full URL.
                            goodItem.setGoodImageURL(Utils.MAIN_HOST + object.getString("imagepath"));
                            // optInt gives 0 when boxcount is missing, so that field alone never
                            // drops a good.
                            goodItem.setGoodPackageCount(object.optInt("boxcount"));
                            goodItems.add(goodItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The adapter hides the orders without goods while isExpand is set.
                    hurgeltItem.setGoodItems(goodItems);
                    adapterHurgelt.isExpand = true;
                    adapterHurgelt.notifyDataSetChanged();
                }

                // Every failure shape goes to showFailure.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showFailure();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showFailure();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    showFailure();
                }
            });

        } else
            new Utils(getActivity()).showNoInternetAlert(getActivity());
    }

    /**
     * Unlike the parent's failure handler, this one leaves noFrame alone, so the list stays
     * visible.
     */
    private void showFailure() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа");
    }
}
