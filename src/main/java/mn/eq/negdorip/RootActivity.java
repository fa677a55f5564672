/*
 * Activity built on AbstractActivity whose onCreate only runs the inherited setup, which tints the
 * navigation bar on API 21 and later.
 */
package mn.eq.negdorip;

import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import mn.eq.negdorip.Abstract.AbstractActivity;

public class RootActivity extends AbstractActivity {

    private float startY;
    private Animation animUp;
    private Animation animDown;
    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
