/*
 * Base activity for the app's screens, keeping a basket-count badge in step with an integer stored
 * under "BASKET_COUNT" in the shared preferences reached through SplachScreenActivity.utils. On
 * creation it tints the navigation bar on API 21 and later. On every resume, and whenever a
 * subclass calls createInterface, it copies the stored count into the badge. Subclasses read the
 * count with getBasketCount and store a new one with setSharedPreferenceBasketCount; the badge
 * shows the new value only after the next setBasketCount call.
 */
package mn.eq.negdorip.Abstract;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.ArrayList;

import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.SplachScreenActivity;

public class AbstractActivity extends FragmentActivity {
    public ArrayList<GoodItem> copyItems = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setNavigationBarColor exists only from API 21, so older devices keep their default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#c12a2f"));
        }
    }

    /**
     * Confirmation dialog: the positive button finishes this activity, and the negative button has
     * an empty listener, so it only closes the dialog.
     */
    public void showOrderCountChangeAlert() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name_mn))
                .setMessage("Барааны тоонд өөрчлөлт орсон байна. Та гарахдаа итгэлтэй байна уу")
                .setPositiveButton("Гарах", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("Болих", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(R.drawable.alert_logo)
                .show();
    }

    public void createInterface() {
        setBasketCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBasketCount();
    }

    /**
     * Any exception is swallowed, so a layout without basketCountTextView (findViewById gives
     * null, and setText throws) leaves the screen unchanged. A missing preference shows 0, and
     * appending "" turns the int into text.
     */
    public void setBasketCount() {
        try {
            TextView basketCountTextView = (TextView) findViewById(R.id.basketCountTextView);
            basketCountTextView.setText(SplachScreenActivity.utils.sharedPreferences.getInt("BASKET_COUNT", 0) + "");
        } catch (Exception e) {
        }
    }

    public int getBasketCount() {
        return SplachScreenActivity.utils.sharedPreferences.getInt("BASKET_COUNT", 0);
    }

    public void setSharedPreferenceBasketCount(int count) {
        // commit() writes synchronously before returning; the badge keeps its old number until
        // setBasketCount runs again.
        SplachScreenActivity.utils.editor.putInt("BASKET_COUNT", count).commit();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
