/*
 * Fetches the user's conversation list from the server and shows it in a RecyclerView, with an
 * empty or no-connection picture when there is nothing to show. The interface is built first, so
 * the adapter holds the list that the reply later refills in place, and then the request is sent
 * with the credentials that LoginActivity stored. A JSON array reply replaces the list; a JSON
 * object reply or any failure only informs the user. A tap sends the chosen conversation's
 * company, kind, order and last message id to ChatActivity.
 */
package mn.eq.negdorip.Zurvas;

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

import java.util.ArrayList;

import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.Objects.ChatRootItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.RecyclerItemClickListener;
import mn.eq.negdorip.Utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's conversations (requests and complaints), newest first. A tap opens the conversation
 * in ChatActivity.
 */
public class ZurvasFragment extends Fragment {

    /**
     * Public for the host to set; none of the code here reads it.
     */
    public MainActivity mainActivity;

    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private ChatRootAdapter chatRootAdapter;
    /**
     * The adapter keeps this list, so it is cleared and refilled in place rather than replaced,
     * followed by notifyDataSetChanged.
     */
    private ArrayList<ChatRootItem> arrayList = new ArrayList<>();
    /**
     * Covers the list with a picture: img_no_data for an empty reply, img_no_internet after a
     * failure.
     */
    private FrameLayout noFrame;
    private ImageView noImageView;
    private ProgressDialog progressDialog;

    private static String TAG = "ZURVAS : ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zurvas, container, false);
        progressDialog = Utils.getProgressDialog(getActivity(), "Зурвасуудыг авч байна");
        // The adapter must exist before the request, because the reply notifies it.
        createInterface();
        // Sends the request on each onCreateView, so the list reloads when the fragment's view is
        // recreated.
        getChatList();
        return view;
    }

    private void createInterface() {
        noFrame = (FrameLayout) view.findViewById(R.id.noFrame);
        noImageView = (ImageView) view.findViewById(R.id.noImageView);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        chatRootAdapter = new ChatRootAdapter(getActivity(), arrayList);
        recyclerView.setAdapter(chatRootAdapter);

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position comes straight from the list, so it indexes the same
                        // arrayList the adapter shows.
                        ChatRootItem chatRootItem = arrayList.get(position);
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("company_id", chatRootItem.getCompanyID());
                        intent.putExtra("company_name", chatRootItem.getCompanyName());
                        intent.putExtra("type", chatRootItem.getType());
                        // ChatActivity first asks for the messages below this id, so one past the
                        // last message includes it.
                        intent.putExtra("last_message", chatRootItem.getLastMessageID() + 1);
                        intent.putExtra("order_id", chatRootItem.getOrderID());
                        startActivity(intent);
                    }
                })
        );
    }

    private void getChatList() {
        if (Utils.isNetworkConnected(getActivity())) {
            String url = Utils.MAIN_HOST + "mobileApi/mobileChatList";
            RequestParams params = new RequestParams();
            // Null if no login has succeeded in this process, since these fields are set only by
            // LoginActivity.
            params.put("username", SplachScreenActivity.userName);
            params.put("password", SplachScreenActivity.password);
            System.out.println(TAG + "url : " + url);

            // The check prevents a second show if a request is already in flight.
            if (!progressDialog.isShowing()) progressDialog.show();
            Utils.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // A JSON object reply is not a list, so it is treated as a failed load and the
                    // list is left as it was.
                    super.onSuccess(statusCode, headers, response);
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа. Дахин оролдоно уу");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    System.out.println(TAG + response);
                    // An empty array shows the no-data picture over the list; any item hides it.
                    if (response.length() > 0) {
                        noFrame.setVisibility(View.GONE);
                    } else {
                        noFrame.setVisibility(View.VISIBLE);
                        noImageView.setImageResource(R.drawable.img_no_data);
                    }
                    // Clearing first replaces the old items instead of appending to them.
                    arrayList.clear();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            // An item missing a required key throws in ChatRootItem, is logged and
                            // skipped, so the rest of the list still loads.
                            arrayList.add(new ChatRootItem(response.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // One notify after the loop redraws the whole list at once.
                    chatRootAdapter.notifyDataSetChanged();
                }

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
        } else {
            // Offline, no request is made, and the list and pictures stay as they were.
            new Utils(getActivity()).showNoInternetAlert(getActivity());
        }
    }

    /**
     * Keeps the old items but covers them with the no-internet picture.
     */
    private void showFailure() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа");
        noFrame.setVisibility(View.VISIBLE);
        noImageView.setImageResource(R.drawable.img_no_internet);
    }
}
