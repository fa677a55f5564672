/*
 * Fetches the supplier list from mobileApi/getinventors and shows it through AdapterCompany, with
 * noFrame showing a no-data or no-internet image instead. newInstance puts the mode in the
 * arguments, onCreate builds the progress dialog, and onCreateView reads the mode, wires the
 * adapter and starts the first load. companyReqeust is public and can be called again at any time;
 * each successful reply clears and refills the one list the adapter holds. The filter comes from
 * the MENU_CHOSEN preference, so a reload after that value changes gives a different list.
 */
package mn.eq.negdorip.Home;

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

import java.util.ArrayList;

import mn.eq.negdorip.Adapters.AdapterCompany;
import mn.eq.negdorip.Database.CompanyItem;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplier list in one of three modes set by the TYPE argument. Mode 0 (home pager) opens the
 * tapped supplier's page; modes 1 and 2 open a request or complaint chat with it.
 */
public class FragmentThree extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Given to AdapterCompany, so a reply must clear and refill it in place; assigning a new list
     * would leave the adapter showing the old one.
     */
    private ArrayList<CompanyItem> arrayList = new ArrayList<>();
    private AdapterCompany adapterCompany;
    private FrameLayout noFrame;
    private ImageView noImageView;
    private ProgressDialog progressDialog;
    /**
     * Replaced by the TYPE argument in onCreateView.
     */
    private int type = 0;
    private static String TAG = "Company Fragment : ";
    /**
     * Set by HomeFragment right after newInstance.
     */
    public MainActivity mainActivity;

    /**
     * The mode goes into the arguments, which the fragment keeps when it is recreated, unlike a
     * plain field.
     */
    public static FragmentThree newInstance(int type) {
        FragmentThree fragmentThree = new FragmentThree();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragmentThree.setArguments(bundle);
        return fragmentThree;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the dialog exists when the first request shows it.
        progressDialog = Utils.getProgressDialog(getActivity(), getString(R.string.loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_three, container, false);
        // getArguments is null unless the fragment was made by newInstance, so creating it any
        // other way fails here.
        type = getArguments().getInt("TYPE");

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        noFrame = (FrameLayout) view.findViewById(R.id.noFrame);
        noImageView = (ImageView) view.findViewById(R.id.noImageView);

        // Adapter type 1 opens CompanyDetailActivity; any other type opens ChatActivity with
        // messageType, 1 request or 2 complaint.
        adapterCompany = new AdapterCompany(getActivity(), arrayList, type == 0 ? 1 : 2);
        // The raw mode is also passed on, e.g. mode 2 gives adapter type 2 and messageType 2, a
        // complaint chat.
        adapterCompany.messageType = type;
        recyclerView.setAdapter(adapterCompany);

        // Runs each time the view is built, so coming back to a destroyed view loads the list
        // again.
        companyReqeust();
        return view;
    }

    /**
     * Loads the suppliers with the filter stored in MENU_CHOSEN; each success replaces the list.
     */
    public void companyReqeust() {
        // When offline only the alert shows; the list and noFrame keep whatever they showed
        // before.
        if (Utils.isNetworkConnected(getActivity())) {
            String url = Utils.MAIN_HOST + "mobileApi/getinventors";
            RequestParams params = new RequestParams();
            params.put("username", SplachScreenActivity.userName);
            params.put("password", SplachScreenActivity.password);
            // Falls back to filter 1 when MENU_CHOSEN was never stored.
            params.put("filterkey", SplachScreenActivity.utils.sharedPreferences.getInt("MENU_CHOSEN", 1));
            System.out.println(TAG + "URL : " + url);

            // Shown only if not already showing, so a reload while a load runs does not open a
            // second dialog.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            Utils.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    arrayList.clear();
                    // A malformed element is logged and skipped, so 5 elements with one bad one
                    // give 4 rows.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            arrayList.add(new CompanyItem(response.getJSONArray(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // An empty reply shows the no-data image; a non-empty one hides noFrame, which
                    // also clears a no-internet image left by an earlier failure.
                    if (arrayList.size() == 0) {
                        noFrame.setVisibility(View.VISIBLE);
                        noImageView.setImageResource(R.drawable.img_no_data);
                    } else {
                        noFrame.setVisibility(View.GONE);
                    }
                    // Needed because the adapter's list was changed in place.
                    adapterCompany.notifyDataSetChanged();
                }

                // The three failure shapes of the response handler all go to showError.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showError();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showError();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    showError();
                }
            });
        } else {
            new Utils(getActivity()).showNoInternetAlert(getActivity());
        }
    }

    /**
     * The list keeps its earlier rows; only noFrame switches to the no-internet image.
     */
    private void showError() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа");
        noFrame.setVisibility(View.VISIBLE);
        noImageView.setImageResource(R.drawable.img_no_internet);
    }
}
