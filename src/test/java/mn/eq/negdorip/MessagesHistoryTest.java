/*
 * Robolectric tests that log in, open drawer sections of MainActivity and follow each started
 * activity through the chat, the order history report, a good's return and the basket. Server
 * state is seeded by posting straight to the mobileApi endpoints with the logged-in user's
 * credentials, and then checked through stub.state. Replies arrive on threads of Utils.client's
 * pool, so each check waits with waitFor, or with settle when the point is that nothing more
 * arrives. Tests also share static state: Basket.firstPrice, BasketFragment.arrayList and the
 * latest alert dialog kept by ShadowAlertDialog.
 */
package mn.eq.negdorip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import mn.eq.negdorip.Basket.Basket;
import mn.eq.negdorip.Basket.BasketActivity;
import mn.eq.negdorip.Basket.BasketFragment;
import mn.eq.negdorip.OrderHistory.OrderHistoryDetailActivity;
import mn.eq.negdorip.OrderHistory.OrderListActivity;
import mn.eq.negdorip.Utils.Utils;
import mn.eq.negdorip.Zurvas.ChatActivity;
import mn.eq.negdorip.Zurvas.ReturnDetailActivity;

/**
 * Messages (section 5 and the chat), order history down to a good's return, and leaving the
 * basket unchanged.
 */
public class MessagesHistoryTest extends AppTest {

    // ---- jobs ----

    @Test
    public void sectionFiveListsConversationsAndATapOpensTheChat() throws Exception {
        MainActivity main = login();
        // Section 5 of the drawer is the conversations list; openSection returns only once at
        // least one row is laid out.
        RecyclerView list = openSection(main, 5);
        View row = list.getChildAt(0);
        assertEquals("Улаан Фарм ХХК", text(row, R.id.chatNameTextView));
        assertEquals("Баярлалаа.", text(row, R.id.lastChatTextView));

        tap(list, 0);
        ChatActivity chat = next(main, ChatActivity.class);
        // The toolbar title joins the conversation's type and the company name.
        assertEquals("Хүсэлт - Улаан Фарм ХХК", text(chat.getWindow().getDecorView(), R.id.toolbarTitle));
    }

    @Test
    public void chatLoadsItsMessagesAndSendsOne() throws Exception {
        final ChatActivity chat = openChat(login());
        // Messages come in on request threads, so the size is polled rather than read once.
        waitFor(() -> chat.arrayList.size() == 3);
        assertEquals("Сайн байна уу, Амоксициллин хэзээ ирэх вэ?", chat.arrayList.get(0).getBody());
        assertFalse(chat.arrayList.get(1).isUserMessage());
        assertEquals("Баярлалаа.", chat.arrayList.get(2).getBody());

        chat.message.setText("Захиалга маань хэзээ ирэх вэ?");
        chat.send.performClick();
        waitFor(() -> chat.arrayList.size() == 4);
        assertEquals("Захиалга маань хэзээ ирэх вэ?", chat.arrayList.get(3).getBody());
        assertTrue(chat.arrayList.get(3).isUserMessage());
        // The input is emptied only once the send is taken, which the tick test below relies on.
        assertEquals("", chat.message.getText().toString());
    }

    @Test
    public void chatLoadsOlderPagesAtTheTop() throws Exception {
        MainActivity main = login();
        // Sixty posted messages plus the three already there make 63, so the first page of 50 is
        // full and canContinue stays true.
        postMessages(60);
        final ChatActivity chat = openChat(main);
        waitFor(() -> chat.arrayList.size() == 50);
        assertTrue(chat.canContinue);

        scrollToTop(chat);
        // The older page brings the remaining 13, putting the oldest original message at index 0;
        // being short, it ends paging.
        waitFor(() -> chat.arrayList.size() == 63);
        assertEquals("Сайн байна уу, Амоксициллин хэзээ ирэх вэ?", chat.arrayList.get(0).getBody());
        assertFalse(chat.canContinue);
    }

    @Test
    public void aTickDuringTheFirstPageAsksForItOnce() throws Exception {
        MainActivity main = login();
        tap(openSection(main, 5), 0);
        // Only create() runs here, so the first page's request is still in flight when the tick
        // below fires.
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(main).getNextStartedActivity()).create().get();
        // The first page is still on its way when the next tick comes.
        tick(chat);
        waitFor(() -> chat.arrayList.size() >= 3);
        // After every reply is handled, a second copy of the first page would show as more than
        // three messages.
        settle();
        assertEquals(3, chat.arrayList.size());
    }

    @Test
    public void aTickDuringTheSendShowsTheMessageOnce() throws Exception {
        final ChatActivity chat = openChat(login());
        waitFor(() -> chat.arrayList.size() == 3);
        chat.message.setText("Захиалга маань хэзээ ирэх вэ?");
        chat.send.performClick();
        // The send is taken and its fetch of the new message is on its way when a tick comes.
        waitFor(() -> chat.message.getText().length() == 0);
        tick(chat);
        waitFor(() -> chat.arrayList.size() >= 4);
        settle();
        // Four rather than five means the tick and the send's own fetch added the new message only
        // once.
        assertEquals(4, chat.arrayList.size());
    }

    @Test
    public void aChatClosedWithoutBackStopsPolling() throws Exception {
        MainActivity main = login();
        tap(openSection(main, 5), 0);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        final ChatActivity chat = controller.get();
        waitFor(() -> chat.arrayList.size() == 3);
        // The chat is torn down through the lifecycle alone, without onBackPressed.
        controller.pause().stop().destroy();
        settle();
        ThreadPoolExecutor requests = (ThreadPoolExecutor) Utils.client.getThreadPool();
        long sent = requests.getTaskCount();
        // Six seconds covers at least one 5-second timer tick; an unchanged task count means no
        // request was queued after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(sent, requests.getTaskCount());
    }

    @Test
    public void historyByPeriodDownToAReturn() throws Exception {
        OrderHistoryDetailActivity report = allTimeReport(login());
        RecyclerView companies = shownList(report);
        assertEquals(2, companies.getAdapter().getItemCount());
        assertEquals("Улаан Фарм ХХК", text(companies.getChildAt(0), R.id.companyNameTextView));
        assertEquals("48,000₮", text(companies.getChildAt(0), R.id.orderPriceTextView));

        companies.getChildAt(0).findViewById(R.id.order_detail_imageview).performClick();
        OrderListActivity goods = next(report, OrderListActivity.class);
        RecyclerView goodList = shownList(goods);
        assertEquals(2, goodList.getAdapter().getItemCount());
        assertEquals("Парацетамол", text(goodList.getChildAt(0), R.id.goodNameTextView));
        assertEquals("20", text(goodList.getChildAt(0), R.id.goodCountEditText));

        goodList.getChildAt(0).performClick();
        // pickFirstOrder waits for the good's order dates and opens the only one.
        ReturnDetailActivity ret = pickFirstOrder(next(goods, ReturnDetailActivity.class));
        assertEquals("х/т: 10", text(ret.getWindow().getDecorView(), R.id.packageCountTextView));
        ret.findViewById(R.id.selectOne).performClick();
        EditText count = (EditText) ret.findViewById(R.id.goodCountEditText);

        // An empty count is refused locally with a toast, and no confirmation dialog is opened.
        count.setText("");
        ret.findViewById(R.id.returnButton).performClick();
        assertEquals("Буцаах барааны тоог нэмнэ үү", ShadowToast.getTextOfLatestToast());

        // 21 exceeds the 20 ordered, so the server answers with an error alert and records no
        // return.
        count.setText("21");
        confirmReturn(ret);
        waitFor(() -> "Барааны тоо их байна".equals(latestAlertMessage()));
        assertEquals(0, stub.state(SplachScreenActivity.userName).getJSONArray("returns").length());

        // A count of 3 is within the order, so one return of 3 of good 1001 is stored.
        count.setText("3");
        confirmReturn(ret);
        waitFor(() -> "Бараа буцаалт амжилттай боллоо".equals(latestAlertMessage()));
        JSONArray returns = stub.state(SplachScreenActivity.userName).getJSONArray("returns");
        assertEquals(1, returns.length());
        assertEquals(3, returns.getJSONObject(0).getInt("rcount"));
        assertEquals(1001, returns.getJSONObject(0).getInt("goodid"));
    }

    @Test
    public void aReusedCompanyRowStartsCollapsed() throws Exception {
        RecyclerView companies = shownList(allTimeReport(login()));
        View row = companies.getChildAt(0);
        // Tapping the back layout expands the row's order lines.
        row.findViewById(R.id.backLayout).performClick();
        assertTrue(shown(row.findViewById(R.id.orderListDetail)));
        // Rebinding the expanded row to position 1 checks that a recycled holder comes back
        // collapsed with its lines removed.
        LinearLayout lines = rebind(companies, row, 1).findViewById(R.id.orderListDetail);
        assertFalse(shown(lines));
        assertEquals(0, lines.getChildCount());
    }

    @Test
    public void historyByDateRangeListsOnlyThatRange() throws Exception {
        MainActivity main = login();
        // Today's order of the same company lies outside the range picked below.
        post("doOrder", "orderjson", "{\"orders\":[{\"id\":1001,\"count\":10}]}", "ordertype", "0", "orderdescription", "");
        View history = openSectionView(main, 2);
        history.findViewById(R.id.dateFrameLayout).performClick();
        history.findViewById(R.id.chooseBeginDateFrame).performClick();
        // Idling lets the date picker open before its listener is called directly with a null
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        main.beginDateListener.onSelectDate(daysAgo(10), null);
        history.findViewById(R.id.chooseEndDateFrame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.endDateListener.onSelectDate(daysAgo(2), null);
        history.findViewById(R.id.seeTailan).performClick();

        OrderHistoryDetailActivity report = next(main, OrderHistoryDetailActivity.class);
        RecyclerView companies = shownList(report);
        assertEquals(1, companies.getAdapter().getItemCount());
        assertEquals("Улаан Фарм ХХК", text(companies.getChildAt(0), R.id.companyNameTextView));
        assertEquals("48,000₮", text(companies.getChildAt(0), R.id.orderPriceTextView));

        companies.getChildAt(0).findViewById(R.id.order_detail_imageview).performClick();
        OrderListActivity goods = next(report, OrderListActivity.class);
        assertEquals(2, shownList(goods).getAdapter().getItemCount());
        // The title shows the begin date in ISO form, as daysAgoText produces it.
        assertTrue(text(goods.getWindow().getDecorView(), R.id.toolbarTitle).contains(daysAgoText(10)));
    }

    @Test
    public void leavingTheBasketUnchangedDoesNotCrash() throws Exception {
        MainActivity main = login();
        post("posttobasket", "goods", "[{\"goodid\":1001,\"goodcount\":10,\"inventorid\":101,\"increment\":10}]");
        // The stored basket count is set to 1 to match the one good just posted.
        main.setSharedPreferenceBasketCount(1);
        // The baseline total is static; a fresh basket screen takes its first total.
        Basket.firstPrice = 0;
        main.findViewById(R.id.basketButton).performClick();
        ActivityController<BasketActivity> controller = Robolectric.buildActivity(BasketActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Both conditions are needed: the list loaded and the first total taken, which
        // back-navigation compares against.
        waitFor(() -> BasketFragment.arrayList.size() == 1 && Basket.firstPrice > 0);

        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Leaving starts a request behind a progress dialog; its closing marks the reply as
        // handled.
        waitFor(() -> !Basket.basketProgressDialog.isShowing());
        // With nothing changed, the server still holds the original count of 10.
        assertEquals(10, stub.state(SplachScreenActivity.userName).getJSONArray("basket").getJSONObject(0).getInt("count"));
    }

    // ---- rules ----

    @Test
    public void aFullPageKeepsPagingAndAShortOneStops() throws Exception {
        MainActivity main = login();
        // 47 plus the 3 existing messages fill exactly one page of 50, so canContinue still stays
        // true.
        postMessages(47);
        final ChatActivity chat = openChat(main);
        waitFor(() -> chat.arrayList.size() == 50);
        assertTrue(chat.canContinue);

        scrollToTop(chat);
        // The next page comes back empty, which counts as short and stops paging with the size
        // still at 50.
        waitFor(() -> !chat.canContinue);
        assertEquals(50, chat.arrayList.size());
        scrollToTop(chat);
        shadowOf(Looper.getMainLooper()).idle();
        // After paging stops, another scroll to the top must not start a request.
        assertFalse(chat.isGetBefore);
    }

    @Test
    public void theReturnCountStopsAtWhatIsLeftOfTheOrder() throws Exception {
        MainActivity main = login();
        // A return of 18 is recorded against order detail 1, whose count is 20, leaving 2
        // returnable.
        post("postreturnproducts", "returnjson", "{\"type\":1,\"text\":\"\",\"rcount\":18,\"orderdetailid\":1}");
        OrderHistoryDetailActivity report = allTimeReport(main);
        shownList(report).getChildAt(0).findViewById(R.id.order_detail_imageview).performClick();
        OrderListActivity goods = next(report, OrderListActivity.class);
        shownList(goods).getChildAt(0).performClick();
        ReturnDetailActivity ret = pickFirstOrder(next(goods, ReturnDetailActivity.class));
        // The price line multiplies by the 2 left, not by the 20 ordered.
        assertTrue(text(ret.getWindow().getDecorView(), R.id.afterPrice).endsWith("*2=2400₮"));

        EditText count = (EditText) ret.findViewById(R.id.goodCountEditText);
        count.setText("0");
        // Three taps from 0 would reach 3; the count stops at the 2 left.
        for (int i = 0; i < 3; i++) ret.findViewById(R.id.plusButton).performClick();
        assertEquals("2", count.getText().toString());
    }

    // ---- helpers ----

    private OrderHistoryDetailActivity allTimeReport(MainActivity main) {
        // Section 2 is order history; picking the duration frame, then all dates, then the report
        // button opens the report.
        View history = openSectionView(main, 2);
        history.findViewById(R.id.durationFrameLayout).performClick();
        history.findViewById(R.id.allDate).performClick();
        history.findViewById(R.id.seeTailan).performClick();
        return next(main, OrderHistoryDetailActivity.class);
    }

    /** Waits for the order dates of the good and picks the first. */
    private static ReturnDetailActivity pickFirstOrder(ReturnDetailActivity ret) throws Exception {
        final LinearLayout dates = (LinearLayout) ret.findViewById(R.id.orderDate);
        // Dates load asynchronously; the good here has exactly one order.
        waitFor(() -> dates.getChildCount() == 1);
        dates.getChildAt(0).performClick();
        return ret;
    }

    private static RecyclerView shownList(Activity activity) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleView);
        waitFor(rowsShown(list));
        return list;
    }

    private RecyclerView openSection(MainActivity main, int position) throws Exception {
        RecyclerView list = (RecyclerView) openSectionView(main, position).findViewById(R.id.recycleView);
        waitFor(rowsShown(list));
        return list;
    }

    private View openSectionView(MainActivity main, int position) {
        // A null view is passed because only the position picks the section; idling commits the
        // fragment transaction.
        main.onDrawerItemSelected(null, position);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
    }

    private ChatActivity openChat(MainActivity main) throws Exception {
        tap(openSection(main, 5), 0);
        return next(main, ChatActivity.class);
    }

    /** Half a second after a page (ChatActivity's pause), the user scrolls from the bottom to the top. */
    private static void scrollToTop(ChatActivity chat) {
        // Idling 600 ms lets ChatActivity's half-second pause after a page pass; selecting the
        // last item and idling before selecting 0 makes the list register a scroll from the
        // bottom.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        chat.mainListView.setSelection(chat.arrayList.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        chat.mainListView.setSelection(0);
    }

    /** Adds messages of the user to the first conversation (company 101, request, no order). */
    private void postMessages(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // Each message is its own request, numbered so the bodies differ.
            post("mobileChatNewMessage", "readOrganization", "101", "type", "1", "orderid", "-1", "message", "Зурвас " + i);
        }
    }

    /** Runs now what the chat's 5-second timer runs on a tick. */
    private static void tick(ChatActivity chat) throws Exception {
        // The timer is private, so reflection reaches it; onTick(0) runs the tick body at once
        // instead of waiting five seconds.
        Field timer = ChatActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((CountDownTimer) timer.get(chat)).onTick(0);
    }

    /** Waits until every request sent so far has its reply handled; replies are read on threads of their own. */
    private static void settle() throws Exception {
        final ThreadPoolExecutor requests = (ThreadPoolExecutor) Utils.client.getThreadPool();
        // Done means every queued request has completed and the main looper holds no pending work.
        Callable<Boolean> done = () -> requests.getCompletedTaskCount() == requests.getTaskCount() && shadowOf(Looper.getMainLooper()).isIdle();
        waitFor(done);
        // The pause and second wait catch a reply that queued a further request or posted to the
        // main looper just after the first check.
        Thread.sleep(100);
        waitFor(done);
    }

    private void post(String name, String... keyValues) throws Exception {
        // Every call is authenticated with the logged-in user's name and password, URL-encoded
        // like the values.
        StringBuilder body = new StringBuilder("username=" + URLEncoder.encode(SplachScreenActivity.userName, "UTF-8")
                + "&password=" + URLEncoder.encode(SplachScreenActivity.password, "UTF-8"));
        // keyValues is read in name-value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Utils.MAIN_HOST + "mobileApi/" + name).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // Reading the response code completes the request; anything but 200 fails the test before
        // the app sees a half-seeded state.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private static Callable<Boolean> rowsShown(final RecyclerView list) {
        // One laid-out child is enough to count the list as shown.
        return () -> list.getChildCount() > 0;
    }

    private static void confirmReturn(ReturnDetailActivity ret) {
        ret.findViewById(R.id.returnButton).performClick();
        // The positive button belongs to the confirmation that the return button has just opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String latestAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null before any dialog exists, so waitFor can poll without a NullPointerException.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static Date daysAgo(int days) {
        // Midnight in the system zone, the form the date listeners are given.
        return Date.from(LocalDate.now().minusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static String daysAgoText(int days) {
        // LocalDate.toString gives yyyy-MM-dd, for example 10 days ago as a date like 2000-01-01.
        return LocalDate.now().minusDays(days).toString();
    }
}
