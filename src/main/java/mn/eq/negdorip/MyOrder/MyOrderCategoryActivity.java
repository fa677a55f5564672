/*
 * Hosts a fragment screen that browses ordered goods by category. onCreate sets the layout and
 * configures the header, then places a FragmentTwo built with argument 2 into the body container.
 * The header hides the basket frame and sets the toolbar title. The menu icon closes the activity
 * with RESULT_OK.
 */
package mn.eq.negdorip.MyOrder;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import mn.eq.negdorip.Abstract.AbstractPushActivity;
import mn.eq.negdorip.Home.FragmentTwo;
import mn.eq.negdorip.R;

public class MyOrderCategoryActivity extends AbstractPushActivity {
    /**
     * Taken from the activity when it is constructed; onCreate uses it for the one transaction
     * that installs the fragment.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_category);
        configHeader();
        FragmentTwo fragment = FragmentTwo.newInstance(2);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace, not add, so any fragment already in container_body is swapped out rather than
        // stacked under the new one.
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();

    }
    private void configHeader() {
        FrameLayout fullBasket = (FrameLayout) findViewById(R.id.fullBasket);
        fullBasket.setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.toolbarTitle);
        tv.setText("Миний захиалдаг - Ангиллаар харах");
        ImageButton imgButton = (ImageButton) findViewById(R.id.menuIcon);
        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries no data Intent; the caller only sees RESULT_OK.
                setResult(Activity.RESULT_OK,null);
                finish();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
