package mn.eq.negdorip.HurgeltTolbor;

import android.support.v4.app.Fragment;

/**
 * The popup MainActivity.showHurgeltPopUp adds and Back removes. Nothing calls showHurgeltPopUp,
 * so it shows nothing.
 */
public class HurgeltPopUpFragment extends Fragment {
}
