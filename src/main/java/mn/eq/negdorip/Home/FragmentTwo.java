/*
 * Lists categories in one of three modes picked by the TYPE argument, where 0, 1 and 2 each map to
 * a server endpoint. getCategoryFromServer posts the stored credentials and saves the returned
 * tree into a local ORMLite table through the recursive createCategory. That table is CategoryItem
 * for mode 0 and BasketCategoryItem otherwise. getCategory then reads the rows whose parent ID is
 * 0 into the list the adapter shows. Mode 0 reads the stored table without fetching when
 * LoginActivity.categoryLoad is set, while modes 1 and 2 always fetch. Tapping a row opens
 * SearchActivity if the category has children, and GoodListActivity if it does not.
 */
package mn.eq.negdorip.Home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.table.TableUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.sql.SQLException;
import java.util.ArrayList;

import mn.eq.negdorip.Adapters.CategoryAdapter;
import mn.eq.negdorip.Database.BasketCategoryItem;
import mn.eq.negdorip.Database.CategoryItem;
import mn.eq.negdorip.Home.Company.GoodListActivity;
import mn.eq.negdorip.Login.LoginActivity;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Search.SearchActivity;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.RecyclerItemClickListener;
import mn.eq.negdorip.Utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTwo extends Fragment{

    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Static, so every instance shares it. A completed fetch of any mode sets it to true, and
     * creating a mode-0 view resets it to false.
     */
    public static boolean isLoaded = false;

    /**
     * The adapter shares this same instance. getCategory refills it in place, and the click
     * handler indexes into it by adapter position.
     */
    private ArrayList<CategoryItem> arrayList = new ArrayList<>();

    private CategoryAdapter categoryAdapter;

    private static String TAG = "Category Fragment : ";
    /**
     * Defaults to 0, so a missing argument falls back to the main category mode.
     */
    private int type = 0;
    private String endpoint = "";
    private ProgressDialog progressDialog;

    /**
     * The mode is stored in the arguments bundle under "TYPE", where onCreateView reads it back.
     */
    public static FragmentTwo newInstance(int type) {
        FragmentTwo fragmentTwo = new FragmentTwo();

        Bundle bundle = new Bundle();
        bundle.putInt("TYPE",type);
        fragmentTwo.setArguments(bundle);
        return fragmentTwo;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new Utils();
        // The dialog cannot be cancelled, so it stays up until a fetch either refreshes the list
        // or fails.
        progressDialog = Utils.getProgressDialog(getActivity(),getString(R.string.loading));
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_two, container, false);

       recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        try {
            // If the fragment was built without newInstance, getArguments() may be null; the
            // exception is swallowed and type stays 0.
            type = getArguments().getInt("TYPE");
        }catch (Exception e){}

        // Any type other than 0, 1 or 2 leaves endpoint empty, so the request URL ends at
        // "mobileApi/".
        if (type == 0) {
            endpoint = "getcategory";
            isLoaded = false;
        }else if (type == 1) {
            endpoint = "getbasketcat";
        }else  if(type == 2){
            endpoint = "gethistorycat";
        }


        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // The position maps straight into arrayList, so the list must hold exactly
                        // the rows the adapter displays.
                        CategoryItem categoryItem = arrayList.get(position);

                        // hasItems came from createCategory and is true only when the server sent
                        // a non-empty "childs" array for this category.
                        if (categoryItem.isHasItems()) {
                            Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("categoryItem", categoryItem);
                            bundle.putInt("categoryShowType",type);
                            searchIntent.putExtras(bundle);
                            getActivity().startActivity(searchIntent);
                        } else {
                            Intent intent = new Intent(getActivity(), GoodListActivity.class);
                            // Modes 0, 1 and 2 send requestType 1, 3 and 4; any other type sends
                            // no requestType at all.
                            if (type == 0) {
                                intent.putExtra("requestType", 1);
                            }else   if (type == 1) {
                                intent.putExtra("requestType", 3);
                            } else if(type == 2){
                                intent.putExtra("requestType", 4);
                            }
                            intent.putExtra("categoryID", categoryItem.getCategoryID());
                            intent.putExtra("title", categoryItem.getCategoryName());
                            intent.putExtra("type", 7);
                            getActivity().startActivity(intent);
                        }
                    }
                }));


        categoryAdapter = new CategoryAdapter(getActivity(),arrayList,1,false);
        recyclerView.setAdapter(categoryAdapter);

        // Worked cases: type 1 or 2 always fetches. Type 0 with categoryLoad true reads only the
        // local table. Type 0 with categoryLoad false fetches.
        if (type > 0){
            getCategoryFromServer();
        }else {
            if (isLoaded) {
                try {
                    getCategory(0);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }else{
                if (!LoginActivity.categoryLoad){
                    getCategoryFromServer();
                }else{
                    try {
                        getCategory(0);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return view;
    }


    private void addCategory(CategoryItem categoryItem, int parentCategoryID) {

    }


    /**
     * Without a network connection, no request is made and only an alert is shown. Otherwise the
     * handler expects a JSON array, which goes to the JSONArray onSuccess overload.
     */
    private void getCategoryFromServer(){
        System.out.println("GET CATEGORY FROM SERVER");
        new Utils(getActivity());
        if (Utils.isNetworkConnected(getActivity())) {
            String url = Utils.MAIN_HOST +"mobileApi/"+endpoint;
            RequestParams params = new RequestParams();

            params.put("username", SplachScreenActivity.userName);
            params.put("password", SplachScreenActivity.password);

            // Skipping show() when the dialog is already visible keeps a second call from showing
            // it twice.
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
            System.out.println("CATEGORY URL : " + url);
            Utils.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    System.out.println(TAG + "CATEGORY SUCCESS"+response.toString());

                    // The table is cleared first, so the new response replaces the stored rows
                    // instead of adding to them. Types 1 and 2 share the basket table, so each
                    // clears the other's rows.
                    if (type>0) {
                        try {
                            TableUtils.clearTable(MainActivity.dbHelper.getConnectionSource(), BasketCategoryItem.class);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            TableUtils.clearTable(MainActivity.dbHelper.getConnectionSource(), CategoryItem.class);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    }

                    // The recursive inserts run off the main thread. The list refresh is then
                    // posted back to the UI thread, because getCategory notifies the adapter.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Each top-level element is stored together with its whole subtree. An
                            // element that fails to parse or store is skipped, and the loop goes
                            // on with the rest.
                            for (int i = 0 ; i < response.length();i++){
                                try {
                                    createCategory(response.getJSONObject(i));
                                } catch (JSONException | SQLException e) {
                                }
                            }

                            // The fragment may have left its activity while the rows were
                            // stored; then there is no list to refresh.
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        getCategory(0);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }

                                    // The flag is set and the dialog dismissed only after the list
                                    // has been reloaded from the table.
                                    isLoaded = true;
                                    if (progressDialog.isShowing()){
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    });

                    // This write runs as soon as the insert task is scheduled, before the rows are
                    // stored.
                    MainActivity.utils.editor.putString("MODIFYDATE",LoginActivity.modifyDate);
                    MainActivity.utils.editor.commit();
                }

                // All three failure overloads, for array, object and string error bodies, dismiss
                // the dialog and show the same toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    new Utils(getActivity()).showToast("Сервертэй холбогдоход алдаа гарлаа");
                }
            });

        } else {
            new Utils(getActivity()).showNoInternetAlert(getActivity());
        }
    }


    // Stores the category after its children, marking whether it has any
    private void createCategory(JSONObject object) throws JSONException, SQLException {
        boolean hasChild = false;
        if (object.has("childs")) {
            JSONArray childs = object.getJSONArray("childs");
            if (childs.length() > 0) {
                hasChild = true;
                for (int i = 0; i < childs.length(); i++) {
                    createCategory(childs.getJSONObject(i));
                }
            }
        }

        // Mode 0 stores into the CategoryItem table, and modes 1 and 2 store into the
        // BasketCategoryItem table.
        if (type == 0) {
            CategoryItem cat = new CategoryItem(object);
            cat.setHasItems(hasChild);
            MainActivity.dbHelper.getCategoryItems().create(cat);
        }else{
            BasketCategoryItem basketCategoryItem = new BasketCategoryItem(object);
            basketCategoryItem.setHasItems(hasChild);
            MainActivity.dbHelper.getBasketCategoryItems().create(basketCategoryItem);
        }
    }

    /**
     * Loads every row and keeps those whose getTopCategoryID equals ID, which is always 0 here, so
     * only root categories are shown. Basket rows are converted to CategoryItem, so the adapter
     * and click handler deal with one type. It must run on the main thread because it notifies the
     * adapter.
     */
    private void getCategory(int ID) throws SQLException {
        arrayList.clear();
        if (type == 0) {
            ArrayList<CategoryItem> categoryItems = (ArrayList<CategoryItem>) MainActivity.dbHelper.getCategoryItems().queryForAll();
            for (CategoryItem categoryItem : categoryItems) {
                if (categoryItem.getTopCategoryID() == ID) {
                    arrayList.add(categoryItem);
                }
            }
        }else{
            ArrayList<BasketCategoryItem> basketCategoryItems = (ArrayList<BasketCategoryItem>) MainActivity.dbHelper.getBasketCategoryItems().queryForAll();
            for (BasketCategoryItem basketCategoryItem : basketCategoryItems) {
                if (basketCategoryItem.getTopCategoryID() == ID) {
                    arrayList.add(new CategoryItem(basketCategoryItem));
                }
            }
        }
        categoryAdapter.notifyDataSetChanged();
    }
}
