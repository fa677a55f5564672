/*
 * Fills the delivery and payment tabs from one POST to mobileApi/deliverypayment. onCreateView
 * calls createInterface, createFragments and then getHurgeltTolbor in that order: the reply
 * handler uses confirmButton and the child fragments' adapters, so both must be set up first. The
 * tab buttons switch the two frames; the confirm button calls TolborFragment's confirm alert.
 * State is shared through statics: HurgeltFragment.adapterHurgelt, and TolborFragment's
 * adapterTolbor, isEditShowed, setDefault and no-data views.
 */
package mn.eq.negdorip.HurgeltTolbor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.Objects.HurgeltItem;
import mn.eq.negdorip.Objects.TolborItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.Utils;

/**
 * Delivery and payment tabs: HurgeltFragment and TolborFragment in two frames switched by two
 * buttons, both filled from one server call. Hosted by MainActivity (section 4) and by
 * HurgeltTolborActivity, which leaves mainActivity null.
 */
public class HurgeltTolborFragment extends Fragment {

    /**
     * Only passed on to TolborFragment, which gets null when HurgeltTolborActivity is the host.
     */
    public MainActivity mainActivity;
    /**
     * Public; showNo reaches its noFrame and noImageView through this field.
     */
    public HurgeltFragment hurgeltFragment;
    private TolborFragment tolborFragment;

    /**
     * TolborFragment's adapter holds this list, so the reply refills it in place.
     */
    public static ArrayList<TolborItem> tolborItemArrayList = new ArrayList<>();

    private Button hurgeltButton;
    private Button tolborButton;
    private Button confirmButton;

    /**
     * view1 shows with the delivery tab and view2 with the payment tab; the buttons always set
     * them opposite to each other.
     */
    private View view, view1, view2;

    private FrameLayout hurgeltFrame, tolborFrame;

    private ProgressDialog progressDialog;

    private static String TAG = "HURGELT TOLBOR : ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_hurgelt_tolbor, container, false);
        progressDialog = Utils.getProgressDialog(getActivity(), "Хүргэлт төлбөрийн мэдээллийг авч байна");

        // createInterface must run before the request because the reply handler uses
        // confirmButton.
        createInterface();
        createFragments();
        getHurgeltTolbor();

        return view;
    }

    private void createInterface() {
        hurgeltButton = (Button) view.findViewById(R.id.hurgeltButton);
        tolborButton = (Button) view.findViewById(R.id.tolborButton);
        confirmButton = (Button) view.findViewById(R.id.confirmButton);

        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);

        hurgeltFrame = (FrameLayout) view.findViewById(R.id.hurgeltFrame);
        tolborFrame = (FrameLayout) view.findViewById(R.id.tolborFrame);

        // Delivery tab: shows its frame and indicator and hides the payment ones.
        hurgeltButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view2.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
                hurgeltFrame.setVisibility(View.VISIBLE);
                tolborFrame.setVisibility(View.GONE);
                // Leaving the payment tab drops a narrowed payment list back to the whole list.
                if (TolborFragment.isEditShowed) {
                    TolborFragment.setDefault();
                    TolborFragment.isEditShowed = false;
                }
            }
        });
        // Switching to payment only swaps the frames; it loads nothing and leaves any narrowing in
        // place.
        tolborButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                hurgeltFrame.setVisibility(View.GONE);
                tolborFrame.setVisibility(View.VISIBLE);
            }
        });
        // Visibility of this button is set by the data observer registered after a successful
        // load.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tolborFragment.showConfirmAlert();
            }
        });
    }

    /**
     * New children each time the view is built, placed in the two frames.
     */
    private void createFragments() {
        hurgeltFragment = new HurgeltFragment();
        tolborFragment = new TolborFragment();
        // Set before the commit so TolborFragment already has it when its view is created.
        tolborFragment.mainActivity = mainActivity;
        // replace, not add, so a rebuilt view does not stack a second pair of fragments in the
        // frames.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.hurgeltFrame, hurgeltFragment)
                .replace(R.id.tolborFrame, tolborFragment)
                .commit();
    }

    /**
     * Dismisses the dialog and shows the no-internet image on both tabs.
     */
    private void showFailure() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа");
        showNo(R.drawable.img_no_internet);
    }

    /**
     * The same image goes to both tabs: HurgeltFragment's views through the instance,
     * TolborFragment's through its static fields.
     */
    private void showNo(int imageResource) {
        hurgeltFragment.noFrame.setVisibility(View.VISIBLE);
        hurgeltFragment.noImageView.setImageResource(imageResource);
        TolborFragment.noFrame.setVisibility(View.VISIBLE);
        TolborFragment.noImageView.setImageResource(imageResource);
    }

    //*****************************************//
    //*********** GET DATA FROM SERVER ********//
    //*****************************************//
    private void getHurgeltTolbor() {
        if (Utils.isNetworkConnected(getActivity())) {

            String url = Utils.MAIN_HOST + "mobileApi/deliverypayment";
            RequestParams requestParams = new RequestParams();
            requestParams.put("username", SplachScreenActivity.userName);
            requestParams.put("password", SplachScreenActivity.password);
            // Both tabs come from this single deliverypayment request.
            requestParams.put("type", "deliverypayment");
            System.out.println(TAG + "url : " + url);

            if (!progressDialog.isShowing())
                progressDialog.show();

            Utils.client.post(url, requestParams, new JsonHttpResponseHandler() {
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

                    System.out.println(TAG + "response : " + response);

                    // The child fragments have built their adapters by now: their transaction runs
                    // while this fragment is being shown, before any reply is handled.
                    ArrayList<HurgeltItem> hurgeltItemArrayList = HurgeltFragment.adapterHurgelt.mDataset;
                    // Both lists are cleared together, so reloading neither duplicates rows nor
                    // lets the lists drift out of step.
                    hurgeltItemArrayList.clear();
                    tolborItemArrayList.clear();

                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            // Both items are built before either is added, so the two lists stay
                            // aligned. The payment row takes the delivery status from plug, which
                            // TolborFragment needs to let a row be picked.
                            HurgeltItem hurgeltItem = new HurgeltItem(jsonObject);
                            hurgeltItem.setIsSeen(10);
                            TolborItem tolborItem = new TolborItem(jsonObject);
                            tolborItem.setIsSeen(10);
                            tolborItem.setDeliveryStatus(hurgeltItem.getDeliveryStatus());

                            hurgeltItemArrayList.add(hurgeltItem);
                            tolborItemArrayList.add(tolborItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Checking one list is enough because both get the same number of rows; showNo
                    // sets the image on both tabs.
                    if (hurgeltItemArrayList.size() == 0)
                        showNo(R.drawable.img_no_data);

                    HurgeltFragment.adapterHurgelt.notifyDataSetChanged();
                    TolborFragment.adapterTolbor.notifyDataSetChanged();
                    // TolborFragment narrows by giving its adapter a one-row copy; confirming or
                    // setDefault gives it this list back. The confirm button shows while narrowed.
                    TolborFragment.adapterTolbor.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onChanged() {
                            confirmButton.setVisibility(TolborFragment.adapterTolbor.mDataset != tolborItemArrayList ? View.VISIBLE : View.GONE);
                        }
                    });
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
}
