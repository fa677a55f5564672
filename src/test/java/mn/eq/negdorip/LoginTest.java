/*
 * Login tests: a known user reaches MainActivity with the credentials and the home tile counts
 * left in static fields, and every refused attempt keeps LoginActivity open.
 */
package mn.eq.negdorip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import mn.eq.negdorip.Home.HomeFragment;
import mn.eq.negdorip.Login.LoginActivity;

/** The login: the stub's users are apteka1/1234, apteka2/abcd and test/test. */
public class LoginTest extends AppTest {

    @Test
    public void knownUserReachesHomeWithTheTileCounts() throws Exception {
        MainActivity main = login();
        // After login, the credentials are read from static fields on SplachScreenActivity.
        assertEquals("apteka1", SplachScreenActivity.userName);
        assertEquals("1234", SplachScreenActivity.password);
        // The stub's goods by type: 3 new, 3 sale, 2 price up, 2 uramshuulal.
        assertEquals(Arrays.asList("3", "3", "2", "2"), Arrays.asList(LoginActivity.newCount,
                LoginActivity.saleCount, LoginActivity.priceUpCount, LoginActivity.uramshuulalCount));
        // The home section must be the fragment in container_body, and the toolbar must show
        // drawer item 1's title.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);
        assertEquals(main.getString(R.string.left_menu_item1),
                ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString());
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndStays() throws Exception {
        final LoginActivity login = openLogin();
        // A wrong password, then each field left empty: all go to the server as typed.
        for (String[] typed : new String[][]{{"apteka1", "4321"}, {"", "1234"}, {"apteka1", ""}}) {
            // Clearing the last toast lets each pass wait for the toast of its own attempt.
            ShadowToast.reset();
            typeAndLogin(login, typed[0], typed[1]);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Нэвтрэх нэр эсвэл нууц үг буруу байна", ShadowToast.getTextOfLatestToast());
            // A refusal must neither finish LoginActivity nor start another activity.
            assertFalse(login.isFinishing());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }
}
