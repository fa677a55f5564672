package mn.eq.negdorip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import mn.eq.negdorip.Login.LoginActivity;
import mn.eq.negdorip.Utils.Utils;
import mn.eq.negdorip.stub.StubServer;

/**
 * Base of the app's tests: a fresh stub server on this machine for each test, the app pointed at
 * it, and the start and login as the program runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer stub;

    @Before
    public void startStub() throws Exception {
        stub = StubServer.start(0);
        Utils.MAIN_HOST = "http://127.0.0.1:" + stub.port() + "/";
        Utils.IMAGE_HOST = Utils.MAIN_HOST;
    }

    /** Lets the replies still on their way reach this test's screens, not the next test's. */
    @After
    public void stopStub() throws Exception {
        final ThreadPoolExecutor requests = (ThreadPoolExecutor) Utils.client.getThreadPool();
        waitFor(() -> requests.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        stub.stop();
    }

    /** Runs the main looper until the condition holds (replies of the stub arrive there). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }

    /** Builds and resumes the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but got " + intent,
                intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher hands on to the login screen. */
    protected static LoginActivity openLogin() {
        SplachScreenActivity splash = Robolectric.buildActivity(SplachScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(splash, LoginActivity.class);
    }

    protected static void typeAndLogin(LoginActivity login, String userName, String password) {
        ((EditText) login.findViewById(R.id.userNameEditText)).setText(userName);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    /** Logs the stub's first user in and returns the main screen showing its home section. */
    protected MainActivity login() throws Exception {
        final LoginActivity login = openLogin();
        typeAndLogin(login, "apteka1", "1234");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        MainActivity main = next(login, MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the row at the adapter position as a finger would, so the list's touch listener sees it. */
    protected static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Binds the row to another position, as the list does when it reuses a row scrolled away. */
    protected static View rebind(RecyclerView list, View row, int position) throws Exception {
        Field recycler = RecyclerView.class.getDeclaredField("mRecycler");
        recycler.setAccessible(true);
        ((RecyclerView.Recycler) recycler.get(list)).bindViewToPosition(row, position);
        return row;
    }

    /** A new row of the list bound to the position, as one made when the row scrolls back in. */
    @SuppressWarnings("unchecked")
    protected static View bindNew(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
