/*
 * Robolectric tests of MainActivity after login, run against the stub server. Each drawer section
 * replaces the fragment in container_body, which `body` reads together with the toolbar title.
 * `pick` clicks a drawer entry and idles the looper so the transaction commits, and `slide` steps
 * the drawer animation by hand. Two tests replace global state: the AsyncTask default executor is
 * put back in a finally block, while the Picasso singleton set by `localImagesOnly` stays for the
 * rest of the process.
 */
package mn.eq.negdorip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mn.eq.negdorip.Adapters.AdapterHome;
import mn.eq.negdorip.Basket.BasketFragment;
import mn.eq.negdorip.Home.Company.CompanyDetailActivity;
import mn.eq.negdorip.Home.Company.GoodListActivity;
import mn.eq.negdorip.Home.FragmentOne;
import mn.eq.negdorip.Home.FragmentThree;
import mn.eq.negdorip.Home.FragmentTwo;
import mn.eq.negdorip.Home.HomeFragment;
import mn.eq.negdorip.HurgeltTolbor.HurgeltTolborFragment;
import mn.eq.negdorip.Information.InfomationFragment;
import mn.eq.negdorip.Objects.HomeItem;
import mn.eq.negdorip.MyOrder.MyOrderFragment;
import mn.eq.negdorip.OrderHistory.OrderHistoryFragment;
import mn.eq.negdorip.Search.SearchActivity;
import mn.eq.negdorip.Zurvas.ChatActivity;
import mn.eq.negdorip.Zurvas.ZurvasFragment;

/**
 * The main screen after login: the home pager (tiles, catalogue, suppliers), the ten drawer
 * entries, the supplier taps of each mode, the settings filter and the Back chain. The stub's
 * suppliers are Улаан Фарм ХХК (101), Хөх Эм ХХК (102, no loan days) and Ногоон Фарм ХХК (103).
 */
public class MainScreenTest extends AppTest {

    /**
     * The supplier names in the order the unfiltered list shows them.
     */
    private static final List<String> SUPPLIERS = Arrays.asList("Улаан Фарм ХХК", "Хөх Эм ХХК", "Ногоон Фарм ХХК");

    @Test
    public void homePagerShowsTilesCatalogueAndSuppliers() throws Exception {
        MainActivity main = login();
        HomeFragment home = (HomeFragment) body(main);
        // The home pager holds three pages: tiles, catalogue and suppliers.
        assertEquals(3, HomeFragment.viewPager.getAdapter().getCount());
        assertEquals("Нүүр", title(main));

        RecyclerView tiles = (RecyclerView) page(home, FragmentOne.class).getView().findViewById(R.id.recycleView);
        assertEquals(Arrays.asList("Шинэ бараа", "Үнэ хямдарсан", "Үнэ нэмэгдсэн", "Урамшуулалтай"), names(tiles, R.id.title));
        // The tile counts are the ones stored at login (3, 3, 2, 2), shown in parentheses.
        assertEquals(Arrays.asList("(3)", "(3)", "(2)", "(2)"), names(tiles, R.id.count));

        final View catalogue = page(home, FragmentTwo.class).getView();
        // The catalogue loads asynchronously, so the test waits for both expected names;
        // Антибиотик must not appear on this page.
        waitFor(() -> texts(catalogue).containsAll(Arrays.asList("Эм", "Эмнэлгийн хэрэгсэл")));
        assertFalse(texts(catalogue).contains("Антибиотик"));

        assertEquals(SUPPLIERS, suppliers(home.fragmentThree));
    }

    @Test
    public void aTileIsRemovedByItsItem() throws Exception {
        ArrayList<HomeItem> tiles = new ArrayList<>(Arrays.asList(new HomeItem("Шинэ бараа", "3"), new HomeItem("Үнэ хямдарсан", "3")));
        // Removal takes the item itself, not its index. The assertion shows that the adapter works
        // on the very list passed in.
        new AdapterHome(RuntimeEnvironment.getApplication(), tiles).remove(tiles.get(0));
        assertEquals(1, tiles.size());
        assertEquals("Үнэ хямдарсан", tiles.get(0).getHomeTitle());
    }

    @Test
    public void drawerEntriesOpenTheirSections() throws Exception {
        MainActivity main = login();
        localImagesOnly();
        ListView entries = (ListView) main.findViewById(R.id.drawerList);
        // The drawer's ListView adapter has ten entries.
        assertEquals(10, entries.getAdapter().getCount());

        // The fragments expected for entries 2 to 7; entries 6 and 7 both show a FragmentThree
        // supplier list.
        Class<?>[] sections = {OrderHistoryFragment.class, MyOrderFragment.class, HurgeltTolborFragment.class,
                ZurvasFragment.class, FragmentThree.class, FragmentThree.class};
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        for (int i = 0; i < sections.length; i++) {
            // The menu icon opens the drawer; `slide` runs its opening, and after the pick a
            // second `slide` runs its closing.
            main.findViewById(R.id.menuIcon).performClick();
            slide(drawer);
            pick(main, i + 2);
            slide(drawer);
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            assertEquals(sections[i], body(main).getClass());
            // Each section's toolbar title is the text of its drawer entry.
            assertEquals(entries.getAdapter().getItem(i + 2), title(main));
        }
        // News (9) lists its local sample articles.
        pick(main, 9);
        assertEquals(InfomationFragment.class, body(main).getClass());
        assertEquals("Мэдээ", title(main));
        // The news section lists ten local rows; `localImagesOnly` above makes their outside
        // images fail fast instead of waiting on the network.
        assertEquals(10, ((RecyclerView) body(main).getView().findViewById(R.id.recycleView)).getAdapter().getItemCount());

        // Settings (8) opens its sheet over the section shown.
        pick(main, 8);
        // Settings shows a BottomSheet over the current section without replacing it, and the
        // title changes to app_name.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheet && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(InfomationFragment.class, body(main).getClass());
        assertEquals(main.getString(R.string.app_name), title(main));
        ShadowDialog.getLatestDialog().dismiss();

        // An empty basket (1) is refused; home (0) is built anew.
        pick(main, 1);
        // With an empty basket, entry 1 shows a toast and keeps the news section; entry 0 then
        // builds home again.
        assertEquals("Сагс хоосон байна", ShadowToast.getTextOfLatestToast());
        assertEquals(InfomationFragment.class, body(main).getClass());
        pick(main, 0);
        assertEquals(HomeFragment.class, body(main).getClass());
        assertEquals("Нүүр", title(main));
    }

    @Test
    public void homeTileOpensItsGoodsAndTheBasketEntryThenOpens() throws Exception {
        MainActivity main = login();
        // The drawer basket, refused while empty, answers again once the basket holds a good.
        pick(main, 1);
        RecyclerView tiles = (RecyclerView) page((HomeFragment) body(main), FragmentOne.class).getView().findViewById(R.id.recycleView);
        tiles.getLayoutManager().findViewByPosition(0).findViewById(R.id.backLayout).performClick();
        final GoodListActivity list = next(main, GoodListActivity.class);
        final RecyclerView goods = (RecyclerView) list.findViewById(R.id.recycleView);
        // The first tile's list holds three goods.
        waitFor(() -> goods.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Парацетамол", "Ибупрофен", "Боолт"), names(goods, R.id.goodNameTextView));

        // One good put in the basket from this list makes drawer entry 1 open the basket.
        goods.getLayoutManager().findViewByPosition(0).findViewById(R.id.plusButton).performClick();
        list.findViewById(R.id.addBasket).performClick();
        // Both the stub's basket and the local store queried with 5 must hold the good before
        // entry 1 is tried again.
        waitFor(() -> stub.state(SplachScreenActivity.userName).getJSONArray("basket").length() == 1 && MainActivity.getGoodItems(5).size() == 1);
        pick(main, 1);
        assertEquals(BasketFragment.class, body(main).getClass());
        assertEquals("Сагс", title(main));

        // Back from a basket page returns to the goods with their trash button.
        final ViewPager pager = body(main).getView().findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        // `changePage` is static on BasketFragment and moves its pager to page 1.
        BasketFragment.changePage(1);
        main.onBackPressed();
        // Back from page 1 returns to the goods page, which the trash button being shown proves.
        assertTrue(shown(main.findViewById(R.id.trashButton)));
    }

    @Test
    public void catalogueParentAndLeafOpenTheirGoods() throws Exception {
        MainActivity main = login();
        final FragmentTwo catalogue = page((HomeFragment) body(main), FragmentTwo.class);
        final RecyclerView top = (RecyclerView) catalogue.getView().findViewById(R.id.recycleView);
        // Both top-level categories must be laid out before the first one is tapped.
        waitFor(() -> top.getAdapter().getItemCount() == 2 && top.getChildCount() == 2);
        tap(top, 0);
        SearchActivity children = next(main, SearchActivity.class);
        final RecyclerView rows = (RecyclerView) children.findViewById(R.id.recycleView);
        // The first top category opens a SearchActivity with four child rows.
        waitFor(() -> rows.getChildCount() == 4);

        tap(rows, 0);
        // `next` takes the GoodListActivity started from the children screen, so each leaf's list
        // is read from a fresh activity.
        assertEquals(Arrays.asList("Парацетамол", "Ибупрофен", "Амоксициллин", "Цефтриаксон", "Аскорбины хүчил",
                "Витамин D3", "Мультивитамин"), goodsOf(next(children, GoodListActivity.class)));
        tap(rows, 1);
        assertEquals(Arrays.asList("Парацетамол", "Ибупрофен"), goodsOf(next(children, GoodListActivity.class)));
    }

    @Test
    public void leavingHomeWhileTheCatalogueIsStoredDoesNotCrash() throws Exception {
        // The catalogue's stores of the reply are held here and run once home has been left.
        final List<Runnable> stores = new ArrayList<>();
        // Anonymous and inner classes of FragmentTwo are named FragmentTwo$..., so this executor
        // holds back only the catalogue's tasks and runs every other task serially.
        AsyncTask.setDefaultExecutor(r -> {
            if (r.getClass().getName().startsWith(FragmentTwo.class.getName())) stores.add(r);
            else AsyncTask.SERIAL_EXECUTOR.execute(r);
        });
        try {
            MainActivity main = login();
            // Entry 9 replaces home with the news section while the catalogue's store is still
            // held.
            pick(main, 9);
            waitFor(() -> !stores.isEmpty());
            // The held store now runs after home is gone; it must not throw, and it must still
            // write all seven categories to the database.
            stores.get(0).run();
            assertEquals(7, MainActivity.dbHelper.getCategoryItems().countOf());
        } finally {
            // The default executor is global, so it is restored even if an assertion fails.
            AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Test
    public void homeSupplierOpensItsPage() throws Exception {
        MainActivity main = login();
        FragmentThree list = ((HomeFragment) body(main)).fragmentThree;
        suppliers(list);
        row(list, 0).performClick();
        CompanyDetailActivity page = next(main, CompanyDetailActivity.class);
        final RecyclerView goods = (RecyclerView) page.findViewById(R.id.recycleView);
        // The first supplier's page holds four goods, and at least one row must be laid out before
        // their names are read.
        waitFor(() -> goods.getAdapter().getItemCount() == 4 && goods.getChildCount() > 0);
        assertEquals(Arrays.asList("Парацетамол", "Амоксициллин", "Мультивитамин", "Тариур"), names(goods, R.id.goodNameTextView));
    }

    @Test
    public void supplierPageKeepsItsGoodsWhenShownAgain() throws Exception {
        MainActivity main = login();
        FragmentThree list = ((HomeFragment) body(main)).fragmentThree;
        suppliers(list);
        row(list, 0).performClick();
        // Building the activity from the started intent gives a controller, so that the page can
        // later be paused and resumed.
        final ActivityController<CompanyDetailActivity> page = Robolectric.buildActivity(CompanyDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        final RecyclerView goods = (RecyclerView) page.get().findViewById(R.id.recycleView);
        // `isWaitResponse` turns false once the page has handled its reply.
        waitFor(() -> goods.getAdapter().getItemCount() == 4 && !page.get().isWaitResponse);
        // Pause then resume makes the page go through its resume path again; afterwards it must
        // still show the same four goods.
        page.pause().resume();
        waitFor(() -> !page.get().isWaitResponse);
        assertEquals(4, goods.getAdapter().getItemCount());
    }

    @Test
    public void requestAndComplaintSuppliersOpenTheirChats() throws Exception {
        MainActivity main = login();
        assertEquals("Хүсэлт - Ногоон Фарм ХХК", chatFrom(main, R.id.button1, 1));
        // Returning home puts FragmentOne, and with it the second button, back on screen.
        pick(main, 0);
        assertEquals("Гомдол - Ногоон Фарм ХХК", chatFrom(main, R.id.button2, 2));
    }

    /** Opens section 6 or 7 by a home button, taps the third supplier: the chat's title. */
    private String chatFrom(MainActivity main, int button, int type) throws Exception {
        // Each home button opens a supplier section in container_body; type 1 expects drawer item
        // 7's title and any other type item 8's.
        page((HomeFragment) body(main), FragmentOne.class).getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(type == 1 ? R.string.left_menu_item7 : R.string.left_menu_item8), title(main));
        FragmentThree list = (FragmentThree) body(main);
        assertEquals(SUPPLIERS, suppliers(list));
        row(list, 2).performClick();
        // `peek` leaves the intent in place so that `next` can still start the chat from it.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(type, intent.getIntExtra("type", 0));
        // The third supplier's id 103 is passed on as company_id.
        assertEquals(103, intent.getIntExtra("company_id", 0));
        ChatActivity chat = next(main, ChatActivity.class);
        return ((TextView) chat.findViewById(R.id.toolbarTitle)).getText().toString();
    }

    @Test
    public void settingsFilterIsStoredAndReloadsTheSuppliers() throws Exception {
        MainActivity main = login();
        final FragmentThree list = ((HomeFragment) body(main)).fragmentThree;
        assertEquals(SUPPLIERS, suppliers(list));
        pick(main, 8);
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        // The sheet's options sit in a GridView inside its window, which is found by a depth-first
        // search.
        GridView options = find(sheet.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Only the option whose menu id is R.id.loan is clicked; the item id passed along is
            // that same id.
            if (((MenuItem) options.getAdapter().getItem(i)).getItemId() == R.id.loan) {
                options.performItemClick(null, i, R.id.loan);
            }
        }
        // The choice is stored under MENU_CHOSEN as 4; the default of 1 would only be read if
        // nothing had been stored.
        assertEquals(4, MainActivity.utils.sharedPreferences.getInt("MENU_CHOSEN", 1));
        // Хөх Эм ХХК has no loan days, so the reloaded list keeps only the other two suppliers,
        // and home stays shown.
        waitFor(() -> names(recycler(list), R.id.companyTitle).equals(Arrays.asList("Улаан Фарм ХХК", "Ногоон Фарм ХХК")));
        assertEquals(HomeFragment.class, body(main).getClass());
    }

    @Test
    public void backWalksDownToTheExitDialog() throws Exception {
        MainActivity main = login();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.menuIcon).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // With the drawer open, Back only closes it.
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(HomeFragment.class, body(main).getClass());

        // Back from section 3 returns to home and its title.
        pick(main, 3);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeFragment.class, body(main).getClass());
        assertEquals("Нүүр", title(main));

        // Back on a pager page other than the first moves to page 0 and opens no dialog: the
        // latest dialog is the same object as before.
        HomeFragment.viewPager.setCurrentItem(2);
        Dialog before = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        assertEquals(0, HomeFragment.viewPager.getCurrentItem());
        assertSame(before, ShadowDialog.getLatestDialog());

        // On page 0, Back shows the quit dialog, and its positive button finishes MainActivity.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.quit), shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void databaseKeepsItsTablesAfterAnUpgrade() throws Exception {
        login();
        // The upgrade runs from version 1 to 2. A query right after it must succeed and return no
        // goods, so the tables exist again but are empty.
        MainActivity.dbHelper.onUpgrade(MainActivity.dbHelper.getWritableDatabase(), MainActivity.dbHelper.getConnectionSource(), 1, 2);
        assertEquals(0, MainActivity.getGoodItems(5).size());
    }

    // ---- helpers ----

    /** Taps a drawer entry as a person would and lets the section build. */
    private static void pick(MainActivity main, int position) {
        ListView entries = (ListView) main.findViewById(R.id.drawerList);
        // The clicked child, the position and the id are all given for the entry, as a real tap
        // would give them.
        entries.performItemClick(entries.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide: its frames move it from the draw pass, which is not run here. */
    private static void slide(DrawerLayout drawer) {
        // Fifty steps of 20 ms give one second of looper time, and each `computeScroll` advances
        // the drawer by the time that has passed.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    private static Fragment body(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(HomeFragment home, Class<T> type) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        // A missing page fails with its class name, where a null would only fail later.
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    private static RecyclerView recycler(FragmentThree list) {
        return (RecyclerView) list.getView().findViewById(R.id.recycleView);
    }

    /** The supplier names shown once the list has loaded. */
    private static List<String> suppliers(final FragmentThree list) throws Exception {
        // Waits until the fragment has a view and at least one supplier row is laid out.
        waitFor(() -> list.getView() != null && recycler(list).getChildCount() > 0);
        return names(recycler(list), R.id.companyTitle);
    }

    private static View row(FragmentThree list, int position) {
        // `backLayout` is the row's tappable area.
        return recycler(list).getLayoutManager().findViewByPosition(position).findViewById(R.id.backLayout);
    }

    private static List<String> goodsOf(GoodListActivity list) throws Exception {
        final RecyclerView goods = (RecyclerView) list.findViewById(R.id.recycleView);
        waitFor(() -> goods.getAdapter().getItemCount() > 0 && goods.getChildCount() > 0);
        return names(goods, R.id.goodNameTextView);
    }

    /** The given text of every row, binding the rows that are off the screen. */
    @SuppressWarnings("unchecked")
    private static List<String> names(RecyclerView list, int textId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            // A position that is not laid out is bound on a throwaway holder that is never
            // attached to the list, so its text can be read without scrolling.
            if (row == null) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                row = holder.itemView;
            }
            names.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return names;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A depth-first walk that collects the text of every TextView, Buttons included since they
        // extend TextView.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Returns the first match in depth-first order, or null if the tree has none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The news rows name an image on an outside host; images load from this machine only, the
     * others fail to the placeholder.
     */
    private static void localImagesOnly() throws Exception {
        final Downloader local = new UrlConnectionDownloader(RuntimeEnvironment.getApplication());
        Picasso picasso = new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                if (!"127.0.0.1".equals(uri.getHost())) throw new IOException("not on this machine: " + uri);
                return local.load(uri, networkPolicy);
            }

            @Override
            public void shutdown() {
            }
        }).build();
        // Writing the private static `singleton` field makes the app's later Picasso calls in this
        // process use this instance.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, picasso);
    }
}
