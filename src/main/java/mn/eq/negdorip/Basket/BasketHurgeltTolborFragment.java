/*
 * Fetches delivery and payment data in one request and shows it as two lists in separate frames,
 * with two buttons that swap which frame and which indicator view is visible. onCreateView binds
 * the views and creates both adapters over the fragment's own lists before starting the request.
 * It must go in that order because the callback fills those same list instances and only calls
 * notifyDataSetChanged. Each array element becomes one item in each list, so both lists grow in
 * step. A reply parsed as a JSON object, or any failure, ends in a toast and leaves the lists
 * unchanged.
 */
package mn.eq.negdorip.Basket;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import mn.eq.negdorip.Adapters.AdapterHurgelt;
import mn.eq.negdorip.Adapters.AdapterTolbor;
import mn.eq.negdorip.Objects.HurgeltItem;
import mn.eq.negdorip.Objects.TolborItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketHurgeltTolborFragment extends Fragment {


    private Button hurgeltButton ;
    private Button tolborButton;

    private View view, view1, view2;

    private FrameLayout hurgeltFrame, tolborFrame ;

    private RecyclerView hurgeltRecycleView;
    private LinearLayoutManager hurgeltLayoutManager;
    public AdapterHurgelt adapterHurgelt;
    /**
     * Handed to adapterHurgelt; it must be changed in place, not replaced, or the adapter keeps
     * showing the old list.
     */
    public ArrayList<HurgeltItem> hurgeltItemArrayList = new ArrayList<>();

    private RecyclerView tolborRecycleView;
    private LinearLayoutManager tolborLayoutManager;
    public AdapterTolbor adapterTolbor;
    /**
     * Same rule as hurgeltItemArrayList, for adapterTolbor.
     */
    public ArrayList<TolborItem> tolborItemArrayList = new ArrayList<>();

    private ProgressDialog progressDialog ;

    private static String TAG = "BASKET HURGELT TOLBOR : ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_basket_hurgelt_tolbor, container, false);
        Utils utils = new Utils();
        // The dialog is created before the request starts so every callback can dismiss it.
        progressDialog = utils.getProgressDialog(getActivity(), "Хүргэлт төлбөрийн мэдээллийг авч байна");

        // Order matters: both adapters must exist before getBasketHurgeltTolbot, whose success
        // callback notifies them.
        createInterface();
        createHurgeltFragment();
        createTolborFragment();
        getBasketHurgeltTolbot();

        return view;
    }

    //**** HURGELT TOLBOR ****//
    private void createInterface() {
        hurgeltButton = (Button) view.findViewById(R.id.hurgeltButton);
        tolborButton = (Button) view.findViewById(R.id.tolborButton);

        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);

        // Each button shows its own frame and indicator view and hides the other pair. The
        // listeners read hurgeltFrame and tolborFrame at click time, which is why binding those
        // frames further down still works.
        hurgeltButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view2.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
                hurgeltFrame.setVisibility(View.VISIBLE);
                tolborFrame.setVisibility(View.GONE);
            }
        });
        tolborButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                hurgeltFrame.setVisibility(View.GONE);
                tolborFrame.setVisibility(View.VISIBLE);
            }
        });

        hurgeltFrame = (FrameLayout) view.findViewById(R.id.hurgeltFrame);
        tolborFrame = (FrameLayout) view.findViewById(R.id.tolborFrame);

    }

    private void createHurgeltFragment() {

        // The delivery list lives in recycleView and the payment list in recycleView1 of the same
        // layout.
        hurgeltRecycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        hurgeltLayoutManager = new LinearLayoutManager(getActivity());
        hurgeltRecycleView.setLayoutManager(hurgeltLayoutManager);
        adapterHurgelt = new AdapterHurgelt(getActivity(), hurgeltItemArrayList);
        hurgeltRecycleView.setAdapter(adapterHurgelt);
        adapterHurgelt.notifyDataSetChanged();

    }

    private void createTolborFragment() {

        tolborRecycleView = (RecyclerView) view.findViewById(R.id.recycleView1);
        tolborLayoutManager = new LinearLayoutManager(getActivity());
        tolborRecycleView.setLayoutManager(tolborLayoutManager);
        adapterTolbor = new AdapterTolbor(getActivity(), tolborItemArrayList);
        tolborRecycleView.setAdapter(adapterTolbor);
        adapterTolbor.notifyDataSetChanged();

    }

    //*****************************************//
    //*********** GET DATA FROM SERVER ********//
    //*****************************************//
    private void getBasketHurgeltTolbot() {
        Utils utils = new Utils(getActivity());
        // Without a connection an alert is shown and neither the request nor the dialog is
        // started.
        if (utils.isNetworkConnected(getActivity())) {

            final String url = utils.MAIN_HOST + "mobileApi/deliverypayment";
            RequestParams requestParams = new RequestParams() ;
            requestParams.put("username", SplachScreenActivity.userName);
            requestParams.put("password", SplachScreenActivity.password);
            // type is sent alongside the credentials; only username and type are logged.
            requestParams.put("type", "deliverypayment");

            System.out.println(TAG + "url : " + url);
            System.out.println(TAG + "param : username=" + SplachScreenActivity.userName + "&type=deliverypayment");

            if(!progressDialog.isShowing())
                progressDialog.show();

            utils.client.post(url, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Utils utils = new Utils(getActivity());
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа. Дахин оролдоно уу");
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    System.out.println(TAG + "response : " + response);

                    // Both lists are cleared so a reply replaces earlier contents; an empty array
                    // leaves both empty.
                    hurgeltItemArrayList.clear();
                    tolborItemArrayList.clear();

                    for (int i = 0; i < response.length(); i ++) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            // Both items are built from the same element and added only after both
                            // constructors succeed. A JSONException therefore skips the element in
                            // both lists and keeps them aligned by index. Example: if elements 0
                            // and 2 parse and 1 fails, each list gets two items.
                            HurgeltItem hurgeltItem = new HurgeltItem(jsonObject);
                            hurgeltItem.setIsSeen(10);
                            TolborItem tolborItem = new TolborItem(jsonObject);
                            tolborItem.setIsSeen(10);

                            hurgeltItemArrayList.add(hurgeltItem);
                            tolborItemArrayList.add(tolborItem);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The adapters already hold these lists, so notifying them is enough to
                    // redraw.
                    adapterHurgelt.notifyDataSetChanged();
                    adapterTolbor.notifyDataSetChanged();
                }

                // These failure overloads, for array, object and text error bodies, all close the
                // dialog and show the same toast; the lists keep their previous contents.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа");
                }
            });


        } else
            new Utils(getActivity()).showNoInternetAlert(getActivity());
    }

}
