/*
 * Tests of the delivery and payment section, reached through drawer entry 4 of MainActivity or
 * through HurgeltTolborActivity. `loaded` stores the section's fragment in `screen` and waits for
 * its stub data, and `list` and `name` read rows from that fragment. Every test must therefore go
 * through `openSection` or `loaded` first.
 */
package mn.eq.negdorip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import mn.eq.negdorip.HurgeltTolbor.HurgeltFragment;
import mn.eq.negdorip.HurgeltTolbor.HurgeltTolborActivity;
import mn.eq.negdorip.HurgeltTolbor.HurgeltTolborFragment;

/**
 * Drawer section 4 and the order-detail screen: the user's deliveries and payments from the stub.
 * The stub's first user has two past orders: Улаан Фарм ХХК (48000₮) and Ногоон Фарм ХХК (17000₮).
 */
public class DeliveryPaymentTest extends AppTest {

    /**
     * Set by `loaded` and read by `list`; shared by the helpers of one test.
     */
    private HurgeltTolborFragment screen;

    private HurgeltTolborFragment openSection() throws Exception {
        MainActivity main = login();
        // Selects drawer position 4 with no clicked view; `idle` lets the section's fragment
        // commit.
        main.onDrawerItemSelected(null, 4);
        shadowOf(Looper.getMainLooper()).idle();
        return loaded(main.getSupportFragmentManager().findFragmentById(R.id.container_body));
    }

    private HurgeltTolborFragment loaded(Fragment fragment) throws Exception {
        screen = (HurgeltTolborFragment) fragment;
        // The deliveries are laid out at once, but the payments list sits on a hidden tab, so only
        // its adapter's item count is checked here. Tests wait for its children after pressing
        // tolborButton.
        waitFor(() -> screen.getView() != null && list(R.id.hurgeltFrame).getChildCount() == 2
                && list(R.id.tolborFrame).getAdapter().getItemCount() == 2);
        return screen;
    }

    private RecyclerView list(int frame) {
        return (RecyclerView) screen.getView().findViewById(frame).findViewById(R.id.recycleView);
    }

    private static String name(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // Reads the company name of a laid-out row; a position that is not laid out gives null.
        return ((TextView) row.findViewById(R.id.companyNameTextView)).getText().toString();
    }

    @Test
    public void sectionFourListsDeliveriesAndPayments() throws Exception {
        openSection();
        assertEquals("Улаан Фарм ХХК", name(list(R.id.hurgeltFrame), 0));
        assertEquals("Ногоон Фарм ХХК", name(list(R.id.hurgeltFrame), 1));
        screen.getView().findViewById(R.id.tolborButton).performClick();
        waitFor(() -> list(R.id.tolborFrame).getChildCount() == 2);
        assertEquals("Ногоон Фарм ХХК", name(list(R.id.tolborFrame), 1));
    }

    @Test
    public void aReusedRowBlinksOnlyForItsOwnOrder() throws Exception {
        openSection();
        RecyclerView deliveries = list(R.id.hurgeltFrame);
        View row = deliveries.getLayoutManager().findViewByPosition(1);
        // In the stub data only the order at position 1 blinks.
        assertNotNull(row.findViewById(R.id.companyNameTextView).getAnimation());
        // Rebinding that same view to position 0 must clear the animation, so the blink belongs to
        // the order and not to the recycled row.
        assertNull(rebind(deliveries, row, 0).findViewById(R.id.companyNameTextView).getAnimation());

        screen.getView().findViewById(R.id.tolborButton).performClick();
        final RecyclerView payments = list(R.id.tolborFrame);
        waitFor(() -> payments.getChildCount() == 2);
        row = payments.getLayoutManager().findViewByPosition(1);
        assertNotNull(row.findViewById(R.id.companyNameTextView).getAnimation());
        assertNull(rebind(payments, row, 0).findViewById(R.id.companyNameTextView).getAnimation());
    }

    @Test
    public void tappingAnOrderShowsItsGoodsAndBackCollapses() throws Exception {
        openSection();
        final RecyclerView deliveries = list(R.id.hurgeltFrame);
        tap(deliveries, 1);
        // `isExpand` is a static flag on the delivery adapter, and it is set once the tapped order
        // opens.
        waitFor(() -> HurgeltFragment.adapterHurgelt.isExpand);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout goods = (LinearLayout) deliveries.getLayoutManager().findViewByPosition(1).findViewById(R.id.goodLinear);
        assertTrue(shown(goods));
        assertEquals(1, goods.getChildCount());
        // While one order is expanded, the other order's row is hidden.
        assertFalse(shown(deliveries.getLayoutManager().findViewByPosition(0)));

        ((MainActivity) screen.getActivity()).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(HurgeltFragment.adapterHurgelt.isExpand);
        assertTrue(shown(deliveries.getLayoutManager().findViewByPosition(0)));
        assertFalse(shown(deliveries.getLayoutManager().findViewByPosition(1).findViewById(R.id.goodLinear)));
    }

    @Test
    public void confirmingANarrowedPaymentNamesThatPayment() throws Exception {
        openSection();
        screen.getView().findViewById(R.id.tolborButton).performClick();
        final RecyclerView payments = list(R.id.tolborFrame);
        waitFor(() -> payments.getChildCount() == 2);
        tap(payments, 1);
        // Tapping a payment narrows the adapter to that one payment and shows the confirm button.
        waitFor(() -> payments.getAdapter().getItemCount() == 1);
        View confirm = screen.getView().findViewById(R.id.confirmButton);
        assertTrue(shown(confirm));

        confirm.performClick();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The message must begin with the payment's company, then its sum formatted by formatUne,
        // then ₮; here that is 17000 for Ногоон Фарм ХХК.
        assertTrue(message, message.startsWith("Ногоон Фарм ХХК компаны " + MainActivity.utils.formatUne("17000") + "₮"));

        // Leaving the tab returns the payment list to the whole list.
        screen.getView().findViewById(R.id.hurgeltButton).performClick();
        // Switching back to the deliveries tab restores both payments and hides confirm.
        assertEquals(2, payments.getAdapter().getItemCount());
        assertFalse(shown(confirm));
    }

    @Test
    public void orderDetailScreenShowsTheSameLists() throws Exception {
        login();
        HurgeltTolborActivity activity = Robolectric.buildActivity(HurgeltTolborActivity.class).setup().get();
        // The activity exposes its section fragment as a public field, and `loaded` waits on it
        // exactly as it does in the drawer case.
        loaded(activity.hurgeltTolborFragment);
        assertEquals("Ногоон Фарм ХХК", name(list(R.id.hurgeltFrame), 1));
    }
}
