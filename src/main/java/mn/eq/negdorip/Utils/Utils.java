/*
 * Shared helpers for the app: static server addresses, one shared asynchronous HTTP client, the
 * network check and the progress dialog factory. An instance is tied to a Context and opens the
 * private preferences store named NegDor. Its toast and screen-width methods use that Context, so
 * they need the one-argument constructor.
 */
package mn.eq.negdorip.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;

import java.text.DecimalFormat;

import mn.eq.negdorip.R;

public class Utils {
    /**
     * The server's address on this machine; the stub server of stubs/ listens there by default.
     * Images are served by the same server.
     */
    public static String MAIN_HOST = "http://127.0.0.1:8080/";
    /**
     * Copied from MAIN_HOST when the class loads, so a later change to MAIN_HOST must also be made
     * here, as the tests do.
     */
    public static String IMAGE_HOST = MAIN_HOST;
    /**
     * One client for all requests in the app; its callbacks come back on the looper of the thread
     * that made the request.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Static, so each new Utils overwrites it with the density of the Context it was given; it
     * stays 1 until the first one is built.
     */
    public static float density = 1;
    private Context context;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    public Utils() {
    }

    public Utils(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        sharedPreferences = context.getSharedPreferences("NegDor", Context.MODE_PRIVATE);
        // One editor for the instance; changes made through it are stored only when commit or
        // apply is called.
        editor = sharedPreferences.edit();
    }

    public static ProgressDialog getProgressDialog(Activity activity, String message) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    /**
     * Checks only the active network; with none, getActiveNetworkInfo returns null and the result
     * is false.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Groups the digits of a whole number by thousands: "1234567" gives "1,234,567".
     */
    public String formatUne(String une) {
        // Accepts only a whole number that fits in a long: "12.5" or an empty string makes
        // parseLong throw NumberFormatException.
        return new DecimalFormat("#,###").format(Long.parseLong(une));
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastLONG(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Another name for showToastLONG with the same effect.
     */
    public void showToastLong(String message) {
        showToastLONG(message);
    }

    /**
     * Uses the Context argument rather than the stored one, because a dialog needs an activity
     * context; the close button only dismisses it.
     */
    public void showAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_name_mn))
                .setMessage(message)
                .setPositiveButton("Хаах", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(R.drawable.alert_logo)
                .show();
    }

    public void showNoInternetAlert(Context context) {
        showAlert(context, "Интернет холболт байхгүй байна");
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
