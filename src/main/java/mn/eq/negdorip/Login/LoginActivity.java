/*
 * Posts the typed user name and password to the server's login endpoint and, on an accepted reply,
 * opens the main screen. The reply's counters and modify date go into public static fields that
 * outlive this activity, which finishes after a successful login. The credentials are copied to
 * SplachScreenActivity's static fields, where other screens read them to sign each later request.
 * Any refusal, missing key or network error keeps the user here with a toast.
 */
package mn.eq.negdorip.Login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;
import mn.eq.negdorip.Utils.Utils;

/**
 * Sends the user name and password to the server; a known user reaches the main screen.
 */
public class LoginActivity extends Activity {

    /**
     * Counters from the last login reply, kept as the server sent them; they stay null until a
     * login succeeds.
     */
    public static String newCount;
    public static String saleCount;
    public static String priceUpCount;
    public static String uramshuulalCount;
    /**
     * True when the server's category tree is the one stored at the last download.
     */
    public static boolean categoryLoad;
    /**
     * The server's category modify date from the last login, compared with the date saved under
     * MODIFYDATE.
     */
    public static String modifyDate;

    private EditText userNameEditText;
    private EditText passwordEditText;
    private ProgressDialog progressDialog;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        utils = new Utils(this);
        // One dialog per activity, shown for each attempt and dismissed in every callback.
        progressDialog = Utils.getProgressDialog(this, "Нэвтэрч байна");
        userNameEditText = (EditText) findViewById(R.id.userNameEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        Button loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(userNameEditText.getText().toString(), passwordEditText.getText().toString());
            }
        });
    }

    private void login(final String userName, final String password) {
        // No dialog is shown and no request is made while offline; only an alert appears.
        if (!Utils.isNetworkConnected(this)) {
            utils.showNoInternetAlert(this);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("username", userName);
        params.put("password", password);
        progressDialog.show();
        // The post is asynchronous, and the handler's callbacks run later on the main thread, so
        // the method returns at once.
        Utils.client.post(Utils.MAIN_HOST + "mobileApi/login", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progressDialog.dismiss();
                // optString turns both a JSON true and the string "true" into "true", so either
                // passes; a missing key gives an empty string and counts as refused.
                if (!response.optString("success").equalsIgnoreCase("true")) {
                    // The server's own error text is shown if it sent one; otherwise the fixed
                    // message is used.
                    utils.showToast(response.optString("error", "Нэвтрэх нэр эсвэл нууц үг буруу байна"));
                    return;
                }
                // All five keys are required. If one is missing, getString throws, and the fields
                // read before it keep their new values while the user stays on this screen.
                try {
                    newCount = response.getString("newcount");
                    saleCount = response.getString("salecount");
                    priceUpCount = response.getString("priceupcount");
                    uramshuulalCount = response.getString("uramshuulalcount");
                    modifyDate = response.getString("modifydate");
                } catch (JSONException e) {
                    utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
                    return;
                }
                // Equal dates mean the stored category tree can be used; this method only records
                // the result.
                categoryLoad = modifyDate.equals(utils.sharedPreferences.getString("MODIFYDATE", ""));
                // ZurvasFragment sends these with each of its requests.
                SplachScreenActivity.userName = userName;
                SplachScreenActivity.password = password;
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes the login screen, so Back from the main screen does not return
                // to it.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                progressDialog.dismiss();
                utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                utils.showToast("Сервертэй холбогдоход алдаа гарлаа");
            }
        });
    }
}
