/*
 * The launch screen. It creates the first Utils, waits 1.5 seconds, then opens the login screen
 * and finishes.
 */
package mn.eq.negdorip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import mn.eq.negdorip.Login.LoginActivity;
import mn.eq.negdorip.Utils.Utils;

/**
 * The launcher: shows the splash for a moment, then hands on to the login screen.
 */
public class SplachScreenActivity extends Activity {

    /**
     * Public static, so the values stay for the whole process; LoginActivity fills userName and
     * password after a successful login.
     */
    public static Utils utils;
    public static String userName;
    public static String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        utils = new Utils(this);
        // The delayed task runs on the main thread's looper; finish removes the splash so Back
        // cannot return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplachScreenActivity.this, LoginActivity.class));
                finish();
            }
        }, 1500);
    }
}
