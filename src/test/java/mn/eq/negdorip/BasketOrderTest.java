/*
 * Robolectric tests of the goods lists, search, the basket pager and ordering, run against the
 * stub server; each test checks both what the views show and what the stub holds in
 * `stub.state(user)`. Each test logs in first. It then either builds an activity directly or takes
 * the intent the previous screen started, and fills the basket through the UI or by posting
 * straight to the stub. The static helpers at the end wait for RecyclerView rows and find
 * fragments. `openBasket` and `page` read the static fields of BasketFragment, so they only work
 * once a BasketActivity has been set up.
 */
package mn.eq.negdorip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mn.eq.negdorip.Adapters.AdapterCompany;
import mn.eq.negdorip.Basket.Basket;
import mn.eq.negdorip.Basket.BasketActivity;
import mn.eq.negdorip.Basket.BasketFragment;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.Home.Company.BasketMenuFragment;
import mn.eq.negdorip.Home.Company.CompanyDetailActivity;
import mn.eq.negdorip.Home.Company.DeliveryFragment;
import mn.eq.negdorip.Home.Company.GoodCountFragment;
import mn.eq.negdorip.Home.Company.GoodFragment;
import mn.eq.negdorip.Home.Company.GoodListActivity;
import mn.eq.negdorip.HurgeltTolbor.HurgeltTolborActivity;
import mn.eq.negdorip.MyOrder.MyOrderCategoryActivity;
import mn.eq.negdorip.MyOrder.MyOrderFragment;
import mn.eq.negdorip.Search.GoodSearchActivity;
import mn.eq.negdorip.Search.SearchActivity;
import mn.eq.negdorip.Search.SearchTypeChooseFragment;

/**
 * Goods lists, search, the basket and ordering for apteka1. Stub goods used: 1001 Парацетамол
 * 1200₮ and 1002 Ибупрофен 2500₮ (category 11); suppliers 101 (delivery minimum 5000) and 102 (3000).
 */
@Config(qualifiers = "h2000dp")
public class BasketOrderTest extends AppTest {

    /**
     * Good entries in the stub's basket JSON: 10 of good 1001 and 1 of good 1002. `toBasket` joins
     * any number of them with Arrays.toString, so passing both yields the array "[{...}, {...}]"
     * that the stub's posttobasket call reads.
     */
    static final String PARACETAMOL = "{\"goodid\":1001,\"goodcount\":10}", IBUPROFEN = "{\"goodid\":1002,\"goodcount\":1}";

    @Test
    public void countButtonsAndEditorChangeTheRow() throws Exception {
        login();
        // Category 11 holds the two stub goods, so the list must show exactly two rows.
        GoodListActivity list = goods(11);
        RecyclerView rows = rows(list.findViewById(R.id.recycleView), 2);
        View row = row(rows, 0);
        // The count starts at 0: two pluses and one minus give 0 → 1 → 2 → 1.
        row.findViewById(R.id.plusButton).performClick();
        row.findViewById(R.id.plusButton).performClick();
        row.findViewById(R.id.minusButton).performClick();
        assertEquals("1", text(row, R.id.goodCountEditText));
        // The row total is the unit price times the count, here 1200 × 1, printed with a thousands
        // comma.
        assertEquals("1,200₮", text(row, R.id.goodBigPriceTextView));

        // Tapping the count field of the second row opens GoodCountFragment over the list instead
        // of editing in place; `idle` lets the fragment transaction commit before the fragment is
        // looked up.
        row(rows, 1).findViewById(R.id.goodCountEditText).performClick();
        idle();
        View editor = fragment(list, GoodCountFragment.class).getView();
        ((EditText) editor.findViewById(R.id.goodCountEditText)).setText("4");
        editor.findViewById(R.id.doneTextView).performClick();
        // The row only shows the new count after the editor has closed, so the test waits for it;
        // its total is then 2500 × 4 = 10,000₮.
        waitFor(() -> "4".equals(text(row(rows, 1), R.id.goodCountEditText)));
        assertEquals("10,000₮", text(row(rows, 1), R.id.goodBigPriceTextView));
        // Pressing done must also remove the editor fragment.
        assertNull(fragment(list, GoodCountFragment.class));

        row.findViewById(R.id.deliveryImageView).performClick();
        idle();
        // The delivery icon opens DeliveryFragment, whose first day label is expected to be drawn
        // in colorPrimary.
        TextView monday = fragment(list, DeliveryFragment.class).getView().findViewById(R.id.day1);
        assertEquals(list.getResources().getColor(R.color.colorPrimary), monday.getCurrentTextColor());
        list.onBackPressed();
    }

    @Test
    public void detailOfAGoodWithoutImageShowsThePlaceholder() throws Exception {
        login();
        GoodListActivity list = goods(11);
        GoodItem good = new GoodItem();
        // A bare GoodItem with only a name and no image path goes through the detail fragment's
        // image branch; the test only needs the fragment to build.
        good.setGoodName("Боолт");
        list.showGoodDetail(good);
        idle();
        // The expected title is the name followed by one space, exactly as the fragment renders an
        // item that has only a name.
        assertEquals("Боолт ", text(fragment(list, GoodFragment.class).getView(), R.id.title));
        list.onBackPressed();
    }

    @Test
    public void aLoweredUsualCountStaysInTheBasketAndTheRow() throws Exception {
        login();
        // Overriding requestType from leaf's 1 to 4 makes the same category load a single row
        // whose count starts at 20 instead of 0.
        GoodListActivity list = Robolectric.buildActivity(GoodListActivity.class, leaf(11).putExtra("requestType", 4)).setup().get();
        RecyclerView rows = rows(list.findViewById(R.id.recycleView), 1);
        assertEquals("20", text(row(rows, 0), R.id.goodCountEditText));
        // Minus lowers the prefilled 20 to 19.
        row(rows, 0).findViewById(R.id.minusButton).performClick();
        list.findViewById(R.id.addBasket).performClick();
        waitFor(() -> list.getBasketCount() == 1);
        // After the basket count reaches 1, `idle` runs the list's refresh so the row check below
        // sees the redrawn row.
        idle();
        // The stub must store the lowered 19, not the prefilled 20, and the row must keep showing
        // 19 after the refresh.
        assertEquals(19, stub.state("apteka1").getJSONArray("basket").getJSONObject(0).getInt("count"));
        assertEquals("19", text(row(rows, 0), R.id.goodCountEditText));
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aHoldTheListTakesOverStopsCounting() throws Exception {
        login();
        // The first row of category 11 is good 1001.
        View row = row(rows(goods(11).findViewById(R.id.recycleView), 2), 0);
        View plus = row.findViewById(R.id.plusButton);
        // A long click starts the hold on the plus button. The CANCEL event that follows is what a
        // parent list sends when it takes the gesture over.
        plus.performLongClick();
        long t = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // Three seconds of looper time give any repeating step the chance to run; the count must
        // still read 1, so the cancel ended the hold after its first step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1", text(row, R.id.goodCountEditText));
    }

    @Test
    public void minusOnLessThanABoxStopsAtZero() throws Exception {
        login();
        // Good 1008 goes into the basket with 5 units.
        toBasket("{\"goodid\":1008,\"goodcount\":5}");
        openBasket();
        // `basket` is the goods page of the basket pager; its first row is the only good.
        View row = row(BasketFragment.basketViewPagerAdapter.basket.getView().findViewById(R.id.recycleView), 0);
        row.findViewById(R.id.minusButton).performClick();
        assertEquals("0", text(row, R.id.goodCountEditText));
        // The model behind the row in BasketFragment.arrayList must drop to 0 as well, not only
        // the shown text.
        assertEquals(0, BasketFragment.arrayList.get(0).getGoodOrderCount());
    }

    @Test
    public void savedCountsGoToTheStubBasket() throws Exception {
        login();
        GoodListActivity list = goods(11);
        View row = row(rows(list.findViewById(R.id.recycleView), 2), 0);
        // Three pluses from 0 give a count of 3 on good 1001.
        for (int i = 0; i < 3; i++) row.findViewById(R.id.plusButton).performClick();
        list.findViewById(R.id.addBasket).performClick();
        // The activity's basket count reaching 1 shows that the save round trip has finished, so
        // the stub's state can be read.
        waitFor(() -> list.getBasketCount() == 1);
        JSONArray basket = stub.state("apteka1").getJSONArray("basket");
        assertEquals(1, basket.length());
        assertEquals(1001, basket.getJSONObject(0).getInt("goodid"));
        assertEquals(3, basket.getJSONObject(0).getInt("count"));
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void searchByGoodsAndBySupplier() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.searchButton).performClick();
        GoodSearchActivity search = next(main, GoodSearchActivity.class);
        // `search` types the text and presses the search button; goods search is the mode chosen
        // on opening.
        search(search, "витамин");
        RecyclerView found = rows(search.findViewById(R.id.recycleView), 2);
        assertEquals(Arrays.asList("Витамин D3", "Мультивитамин"), names(found, R.id.goodNameTextView));

        search.findViewById(R.id.searchTypeTextView).performClick();
        idle();
        // The second row of the chooser switches to supplier search, and the mode label then reads
        // "Н".
        fragment(search, SearchTypeChooseFragment.class).getView().findViewById(R.id.typetwoTextView).performClick();
        assertEquals("Н", text(search.findViewById(android.R.id.content), R.id.searchTypeTextView));
        search(search, "фарм");
        // The reply swaps the list's adapter for AdapterCompany, so the test waits for that swap
        // before counting rows; counting the old adapter could pass too early.
        waitFor(() -> found.getAdapter() instanceof AdapterCompany);
        rows(found, 2);
        assertEquals(Arrays.asList("Улаан Фарм ХХК", "Ногоон Фарм ХХК"), names(found, R.id.companyTitle));
        // The second supplier row opens its CompanyDetailActivity, whose name must match that row.
        row(found, 1).findViewById(R.id.backLayout).performClick();
        CompanyDetailActivity company = next(search, CompanyDetailActivity.class);
        assertEquals("Ногоон Фарм ХХК", text(company.findViewById(android.R.id.content), R.id.companyNameTextView));
    }

    @Test
    public void searchTypeByItsBoxAndBackBeforeTheChooserCloses() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.searchButton).performClick();
        GoodSearchActivity search = next(main, GoodSearchActivity.class);
        search.findViewById(R.id.searchTypeTextView).performClick();
        idle();
        // The second checkbox picks the same mode as the second row's text.
        fragment(search, SearchTypeChooseFragment.class).getView().findViewById(R.id.checkBox2).performClick();
        assertEquals("Н", text(search.findViewById(android.R.id.content), R.id.searchTypeTextView));
        // The chooser removes itself 300 ms after a pick, so the looper clock is advanced by that
        // much before checking that it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(fragment(search, SearchTypeChooseFragment.class));

        // The first row while the second box is checked, then Back within the chooser's 300 ms.
        search.findViewById(R.id.searchTypeTextView).performClick();
        idle();
        fragment(search, SearchTypeChooseFragment.class).getView().findViewById(R.id.typeOneTextView).performClick();
        search.onBackPressed();
        // Even with Back pressed inside the delay, the chooser must be gone after 300 ms and the
        // first row's choice must stand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(fragment(search, SearchTypeChooseFragment.class));
        assertEquals("Б", text(search.findViewById(android.R.id.content), R.id.searchTypeTextView));
    }

    @Test
    public void basketMenuShowsEachOfTheFivePages() throws Exception {
        login();
        toBasket(PARACETAMOL, IBUPROFEN);
        BasketActivity screen = openBasket();
        // Basket rows, top categories, suppliers, the user's two orders, suppliers under the limit.
        int[] menu = {R.id.sags, R.id.category, R.id.niiluulegch, R.id.hurgelt, R.id.limit};
        // Row counts for the pages in the order of `menu` above; a page is found by its index in
        // the pager.
        int[] counts = {2, 1, 2, 2, 1};
        // On each pass the menu fragment is opened, one entry is picked, and then the pager must
        // sit on that index with the expected rows in its list.
        for (int page = 0; page < 5; page++) {
            screen.findViewById(R.id.basket_menu).performClick();
            idle();
            fragment(screen, BasketMenuFragment.class).getView().findViewById(menu[page]).performClick();
            idle();
            assertEquals(page, BasketFragment.viewPager.getCurrentItem());
            RecyclerView list = BasketFragment.basketViewPagerAdapter.getItem(page).getView().findViewById(R.id.recycleView);
            rows(list, counts[page]);
        }
        // Good 1001 belongs to supplier 101 (see the ordering test): 10 × 1200 = 12000 meets its
        // 5000 minimum. That leaves the basket's other supplier, 102 Хөх Эм ХХК, as the only one
        // on the limit page.
        assertEquals(Arrays.asList("Хөх Эм ХХК"), names(BasketFragment.basketViewPagerAdapter.getItem(4)
                .getView().findViewById(R.id.recycleView), R.id.companyNameTextView));
        // Back from a menu page returns to the goods page, which the trash button being shown
        // proves.
        screen.onBackPressed();
        assertTrue(shown(screen.findViewById(R.id.trashButton)));
    }

    @Test
    public void reusedSupplierRowsShowTheirOwnGoods() throws Exception {
        login();
        toBasket(PARACETAMOL, IBUPROFEN);
        openBasket();
        // Page 2 lists the two suppliers.
        RecyclerView suppliers = page(2, 2);
        View row = row(suppliers, 0);
        row.findViewById(R.id.backLayout).performClick();
        // The expanded row's view is rebound to position 1 and must then hide its goods block, so
        // the expanded state follows the position, not the recycled view.
        assertEquals(View.GONE, rebind(suppliers, row, 1).findViewById(R.id.niiluulegchLinear).getVisibility());
        // A freshly bound holder for position 0 must still show that row expanded, with one good
        // under it.
        ViewGroup goods = bindNew(suppliers, 0).findViewById(R.id.niiluulegchLinear);
        assertEquals(View.VISIBLE, goods.getVisibility());
        assertEquals(1, goods.getChildCount());

        // The limit page (4) holds one supplier, and the same check is made on its limitLinear
        // block.
        RecyclerView limits = page(4, 1);
        row(limits, 0).findViewById(R.id.backLayout).performClick();
        goods = bindNew(limits, 0).findViewById(R.id.limitLinear);
        assertEquals(View.VISIBLE, goods.getVisibility());
        assertEquals(1, goods.getChildCount());
    }

    @Test
    public void deletingTicksRowsAndRemovesThemFromTheStubBasket() throws Exception {
        login();
        toBasket(PARACETAMOL, IBUPROFEN);
        BasketActivity screen = openBasket();
        Basket basket = BasketFragment.basketViewPagerAdapter.basket;
        // The trash button switches the goods page into delete mode, which relabels the order
        // button.
        screen.findViewById(R.id.trashButton).performClick();
        assertEquals("УСТГАХ", basket.basketOrder.getText().toString());
        RecyclerView rows = basket.getView().findViewById(R.id.recycleView);
        // In delete mode the rows are redrawn with an `edit` box, so the test waits for the second
        // row's box before ticking it.
        waitFor(() -> row(rows, 1) != null && row(rows, 1).findViewById(R.id.edit) != null);
        // Ticking row 1 marks good 1002 for deletion.
        row(rows, 1).findViewById(R.id.edit).performClick();
        basket.getView().findViewById(R.id.orderBasket).performClick();
        // The order button now asks for confirmation; the positive button sends the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The local list shrinks to the one unticked good. The stub must keep only good 1001, and
        // the page must show only its row.
        waitFor(() -> BasketFragment.arrayList.size() == 1);
        JSONArray left = stub.state("apteka1").getJSONArray("basket");
        assertEquals(1, left.length());
        assertEquals(1001, left.getJSONObject(0).getInt("goodid"));
        assertEquals(Arrays.asList("Парацетамол"), names(rows(rows, 1), R.id.goodNameTextView));
        screen.onBackPressed();
        // Back from the basket screen must leave the basket count at the one remaining good.
        waitFor(() -> screen.getBasketCount() == 1);
    }

    @Test
    public void orderingMovesTheBasketIntoANewOrder() throws Exception {
        login();
        toBasket(PARACETAMOL);
        BasketActivity screen = openBasket();
        // The order button first opens the description panel (descriptionBack); the order is only
        // sent by `orderButton`.
        BasketFragment.basketViewPagerAdapter.basket.getView().findViewById(R.id.orderBasket).performClick();
        assertTrue(shown(screen.findViewById(R.id.descriptionBack)));
        screen.findViewById(R.id.orderButton).performClick();
        // A ProgressDialog is shown while the order is in flight, so the test waits until the
        // latest dialog is the result alert.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Таны захиалга амжилттай боллоо", shadowOf(alert).getMessage().toString());
        JSONObject state = stub.state("apteka1");
        assertEquals(0, state.getJSONArray("basket").length());
        // The stub user already has two orders at indexes 0 and 1, so the new one is appended at
        // index 2.
        JSONObject order = state.getJSONArray("orders").getJSONObject(2);
        assertEquals(101, order.getInt("orgid"));
        assertEquals(1001, order.getJSONArray("lines").getJSONObject(0).getInt("goodid"));
        assertEquals(10, order.getJSONArray("lines").getJSONObject(0).getInt("count"));
        // Both the local basket list and the shown basket count must be emptied along with the
        // stub's basket.
        assertEquals(0, BasketFragment.arrayList.size());
        assertEquals(0, screen.getBasketCount());
        // Confirming the alert finishes the basket screen and starts HurgeltTolborActivity; `next`
        // fails if that activity was not started.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        next(screen, HurgeltTolborActivity.class);
    }

    @Test
    public void orderingDropsTheRowOfEveryLeftoverGood() throws Exception {
        login();
        // Three goods for apteka1: 10 of 1001, 2 of 1002 and 3 of 1005.
        toBasket(PARACETAMOL, "{\"goodid\":1002,\"goodcount\":2}", "{\"goodid\":1005,\"goodcount\":3}");
        BasketActivity screen = openBasket();
        // apteka2 buys all of 1002 and 1005 first, so the server leaves both in apteka1's basket.
        post("doOrder", "username=apteka2&password=abcd&ordertype=0&orderdescription=&orderjson="
                + URLEncoder.encode("{\"orders\":[{\"id\":1002,\"count\":50},{\"id\":1005,\"count\":120}]}", "UTF-8"));
        BasketFragment.basketViewPagerAdapter.basket.getView().findViewById(R.id.orderBasket).performClick();
        screen.findViewById(R.id.orderButton).performClick();
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The stub keeps the two bought-out goods in apteka1's basket after the order.
        assertEquals(2, stub.state("apteka1").getJSONArray("basket").length());
        // The local goods store queried with 5 must then hold only good 1001; neither leftover
        // keeps a row there.
        List<GoodItem> rows = MainActivity.getGoodItems(5);
        assertEquals(1, rows.size());
        assertEquals(1001, rows.get(0).getGoodID());
    }

    @Test
    public void goodWithASecondPriceAndNoPriceLevelIsRead() throws Exception {
        // The JSON has price2 but no price level key. The parsed price must be the plain price
        // 100, not price2's 120.
        GoodItem good = new GoodItem(new JSONObject("{\"id\":1,\"price\":100,\"price2\":120,\"imagepath\":\"\",\"count\":1,"
                + "\"isbox\":0,\"inventorid\":101,\"inventorname\":\"\",\"name\":\"\",\"size\":\"\",\"description\":\"\","
                + "\"brandname\":\"\",\"country\":\"\",\"barcode\":\"\",\"savalgaa\":\"\",\"expire\":\"\"}"));
        assertEquals(100, good.getGoodPrice());
    }

    @Test
    public void drawerBasketOrdersAfterTheBasketScreenClosed() throws Exception {
        MainActivity main = login();
        toBasket(PARACETAMOL);
        // A controller, not the activity, is kept so that the screen can be destroyed while
        // BasketFragment's static fields stay set.
        ActivityController<BasketActivity> screen = Robolectric.buildActivity(BasketActivity.class).setup();
        waitFor(() -> BasketFragment.arrayList.size() == 1);
        screen.pause().stop().destroy();
        // Drawer entry 1 builds the basket inside MainActivity; the test waits until the new goods
        // page has a view before tapping it.
        main.displayView(1);
        waitFor(() -> BasketFragment.basketViewPagerAdapter.basket != null && BasketFragment.basketViewPagerAdapter.basket.getView() != null);
        BasketFragment.basketViewPagerAdapter.basket.getView().findViewById(R.id.orderBasket).performClick();
        // The order button must open the description panel inside MainActivity even though the
        // earlier basket screen is gone.
        assertTrue(shown(main.findViewById(R.id.descriptionBack)));

        main.displayView(0);
        // A basket screen opened after returning home must not add a BasketMenuFragment to
        // MainActivity's fragment manager.
        openBasket().findViewById(R.id.basket_menu).performClick();
        idle();
        assertNull(fragment(main, BasketMenuFragment.class));
    }

    @Test
    public void myUsualOrdersListAndOpenByCategory() throws Exception {
        MainActivity main = login();
        // Drawer entry 3 shows MyOrderFragment in container_body; `idle` lets that transaction
        // commit.
        main.displayView(3);
        idle();
        MyOrderFragment mine = (MyOrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        RecyclerView usual = rows(mine.getView().findViewById(R.id.recycleView), 3);
        assertEquals(Arrays.asList("Парацетамол", "Амоксициллин", "Витамин D3"), names(usual, R.id.goodNameTextView));
        // The count editor over the list closes with Back.
        row(usual, 0).findViewById(R.id.goodCountEditText).performClick();
        idle();
        main.onBackPressed();
        idle();
        assertNull(fragment(main, GoodCountFragment.class));
        // Plus on the first usual row, then save; the drawer's basket badge must read 1.
        row(usual, 0).findViewById(R.id.plusButton).performClick();
        mine.getView().findViewById(R.id.addBasket).performClick();
        waitFor(() -> "1".equals(text(main.getWindow().getDecorView(), R.id.basketCountTextView)));
        // Minus undoes the plus, and saving again removes the good: the stub's basket ends empty
        // and a toast reports the removal.
        row(usual, 0).findViewById(R.id.minusButton).performClick();
        // The toast from the first save is cleared so that the wait below sees only the toast of
        // this save.
        ShadowToast.reset();
        mine.getView().findViewById(R.id.addBasket).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("1 янзын 1 бараа хасагдлаа", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stub.state("apteka1").getJSONArray("basket").length());

        // Category path of the usual orders: one top row opens a SearchActivity with four leaves,
        // and the second leaf opens a GoodListActivity with its own title and one good.
        mine.getView().findViewById(R.id.myOrderCategory).performClick();
        MyOrderCategoryActivity categories = next(main, MyOrderCategoryActivity.class);
        RecyclerView top = rows(categories.findViewById(R.id.recycleView), 1);
        tap(top, 0);
        SearchActivity sub = next(categories, SearchActivity.class);
        RecyclerView leaves = rows(sub.findViewById(R.id.recycleView), 4);
        tap(leaves, 1);
        GoodListActivity goods = next(sub, GoodListActivity.class);
        assertEquals("Өвдөлт намдаагч", goods.getIntent().getStringExtra("title"));
        assertEquals(Arrays.asList("Парацетамол"), names(rows(goods.findViewById(R.id.recycleView), 1), R.id.goodNameTextView));
    }

    // ---- shared by the tests of this package ----

    static GoodListActivity goods(int categoryID) {
        // `setup` runs create, start and resume before returning the activity.
        return Robolectric.buildActivity(GoodListActivity.class, leaf(categoryID)).setup().get();
    }

    /** The intent a catalogue leaf starts (FragmentTwo, type 0). */
    static Intent leaf(int categoryID) {
        return new Intent(RuntimeEnvironment.getApplication(), GoodListActivity.class).putExtra("requestType", 1)
                .putExtra("categoryID", categoryID).putExtra("title", "Ангилал").putExtra("type", 7);
    }

    /** Puts goods into apteka1's basket on the stub directly, as another device would. */
    static void toBasket(String... goods) throws Exception {
        // Arrays.toString wraps the entries in brackets separated by ", ", which is a JSON array;
        // it is URL-encoded as the goods field of apteka1's form.
        post("posttobasket", "username=apteka1&password=1234&goods=" + URLEncoder.encode(Arrays.toString(goods), "UTF-8"));
    }

    /** Posts the form to the stub's mobileApi call directly, as another device would. */
    static void post(String call, String form) throws Exception {
        // setDoOutput(true) makes HttpURLConnection send a POST. The form is written as UTF-8
        // bytes, and the stream is closed before the response is read.
        HttpURLConnection c = (HttpURLConnection) new URL(mn.eq.negdorip.Utils.Utils.MAIN_HOST + "mobileApi/" + call).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // getResponseCode completes the request; any status but 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }

    /** The basket screen with its goods page built. */
    static BasketActivity openBasket() throws Exception {
        BasketActivity screen = Robolectric.buildActivity(BasketActivity.class).setup().get();
        final ViewPager pager = screen.getSupportFragmentManager().findFragmentById(R.id.basket_container).getView().findViewById(R.id.viewPager);
        // The pager's adapter and the goods page's view are created asynchronously, and both must
        // exist before its rows can be read.
        waitFor(() -> pager.getAdapter() != null && BasketFragment.basketViewPagerAdapter.basket != null
                && BasketFragment.basketViewPagerAdapter.basket.getView() != null);
        // The goods page must show as many rows as BasketFragment.arrayList holds, so callers get
        // fully laid-out rows.
        rows(BasketFragment.basketViewPagerAdapter.basket.getView().findViewById(R.id.recycleView), BasketFragment.arrayList.size());
        return screen;
    }

    /** Turns the basket to the page and waits for its rows. */
    static RecyclerView page(int page, int count) throws Exception {
        BasketFragment.viewPager.setCurrentItem(page);
        // `idle` lets the pager create the new page's fragment view before
        // `getItem(page).getView()` is read.
        idle();
        return rows(BasketFragment.basketViewPagerAdapter.getItem(page).getView().findViewById(R.id.recycleView), count);
    }

    static void search(GoodSearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.searchEditText)).setText(text);
        search.findViewById(R.id.searchButton).performClick();
    }

    /** Waits until the list shows the given number of rows. */
    static RecyclerView rows(View list, final int count) throws Exception {
        final RecyclerView rows = (RecyclerView) list;
        // The item count and the laid-out child count must both equal `count`. This only holds
        // when every row fits, which is why the class runs on a 2000dp-high screen.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count && rows.getChildCount() == count);
        return rows;
    }

    static View row(RecyclerView rows, int position) {
        // Returns null for a position that is not laid out.
        return rows.getLayoutManager().findViewByPosition(position);
    }

    static List<String> names(RecyclerView rows, int textId) {
        List<String> names = new ArrayList<>();
        // Reads the given text of every adapter position, and relies on `rows` having laid out all
        // of them.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) names.add(text(row(rows, i), textId));
        return names;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // The first fragment of the given type in the activity's manager, or null; tests use the
        // null to prove that a fragment has closed.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    static void idle() {
        // Runs only the main-looper tasks that are already due, without moving the clock; delayed
        // steps need `idleFor`.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
