/*
 * Hosts HurgeltTolborFragment in its backLayout container and sets up the toolbar with a back
 * button, a fixed title and the basket icon hidden. When HurgeltFragment's adapter reports
 * isExpand, back reloads the nested hurgelt fragment's view instead of finishing. The activity
 * finishes only when that flag is false.
 */
package mn.eq.negdorip.HurgeltTolbor;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import mn.eq.negdorip.Abstract.AbstractPushActivity;
import mn.eq.negdorip.R;

public class HurgeltTolborActivity extends AbstractPushActivity {

    private FrameLayout backLayout;

    /**
     * Kept so onBackPressed can reach the fragment's nested hurgeltFragment.
     */
    public HurgeltTolborFragment hurgeltTolborFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hurgelt_tolbor);

        hurgeltTolborFragment = new HurgeltTolborFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.backLayout, hurgeltTolborFragment);
        fragmentTransaction.commit();

        // Runs after setContentView, since it looks up toolbar views from that layout.
        configHeader();

    }

    private void configHeader() {

        ImageButton back = (ImageButton) findViewById(R.id.menuIcon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView title = (TextView) findViewById(R.id.toolbarTitle);
        title.setText("Захиалгын дэлгэрэнгүй");

        FrameLayout fullBasket = (FrameLayout) findViewById(R.id.fullBasket);
        fullBasket.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        // The check reads a static adapter, so HurgeltFragment must have created it before back is
        // pressed.
        if (HurgeltFragment.adapterHurgelt.isExpand) {
            hurgeltTolborFragment.hurgeltFragment.reloadView();
        } else {
            finish();
        }
    }

}
