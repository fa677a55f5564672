/*
 * Exercises the rules the goods, basket and order screens rely on: how a good's price and type
 * follow from its two prices and price level, that an order is held back while a supplier is under
 * its delivery minimum, that the goods list filters with the menu setting current when the reply
 * arrives, and how numbers get thousands separators. The screen tests call login() first and read
 * the server's state back through stub.
 */
package mn.eq.negdorip;

import static mn.eq.negdorip.BasketOrderTest.IBUPROFEN;
import static mn.eq.negdorip.BasketOrderTest.PARACETAMOL;
import static mn.eq.negdorip.BasketOrderTest.leaf;
import static mn.eq.negdorip.BasketOrderTest.names;
import static mn.eq.negdorip.BasketOrderTest.rows;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import mn.eq.negdorip.Basket.BasketActivity;
import mn.eq.negdorip.Basket.BasketFragment;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.Home.Company.GoodListActivity;
import mn.eq.negdorip.Utils.Utils;

/** The rules the goods, basket and order screens rest on. */
@Config(qualifiers = "h2000dp")
public class RulesTest extends AppTest {

    @Test
    public void priceFollowsThePriceLevelAndTypeComparesThePrices() throws Exception {
        // {price, price2, pricelevel, expected price, expected type}
        int[][] cases = {{1200, 0, 1, 1200, 1}, {4800, 5200, 1, 4800, 2}, {900, 1100, 2, 1100, 3},
                {8500, 7900, 1, 8500, 3}, {3000, 2600, 2, 2600, 2}, {1500, 1500, 1, 1500, 4}};
        for (int[] c : cases) {
            // Each case builds a good with only the price fields varying, e.g. {900, 1100, 2}:
            // level 2 takes price2, so the price is 1100, and price2 above price at level 2 gives
            // type 3.
            GoodItem good = new GoodItem(new JSONObject().put("id", 1).put("price", c[0]).put("price2", c[1])
                    .put("pricelevel", c[2]).put("imagepath", "g.png").put("count", 1).put("isbox", 0)
                    .put("inventorid", 101).put("inventorname", "Улаан Фарм ХХК").put("name", "Бараа").put("size", "")
                    .put("description", "").put("brandname", "").put("country", "").put("barcode", "")
                    .put("savalgaa", "").put("expire", ""));
            // The case array is the assertion message, so a failure names the row that broke.
            assertEquals(Arrays.toString(c), c[3], good.getGoodPrice());
            assertEquals(Arrays.toString(c), c[4], good.getGoodType());
        }
    }

    @Test
    public void noOrderIsSentWhileASupplierIsUnderItsDeliveryMinimum() throws Exception {
        login();
        // Supplier 101: 12,000₮ over its 5000₮; supplier 102: 2,500₮ not over its 3000₮.
        BasketOrderTest.toBasket(PARACETAMOL, IBUPROFEN);
        BasketActivity screen = BasketOrderTest.openBasket();
        // The basket page's order control is clicked first, and only then the screen's order
        // button, so the order is confirmed from the basket.
        BasketFragment.basketViewPagerAdapter.basket.getView().findViewById(R.id.orderBasket).performClick();
        screen.findViewById(R.id.orderButton).performClick();
        Thread.sleep(300);
        BasketOrderTest.idle();
        // Both orders and both basket lines must still be in the stub's state, so neither
        // supplier's goods left the basket as an order.
        JSONObject state = stub.state("apteka1");
        assertEquals(2, state.getJSONArray("orders").length());
        assertEquals(2, state.getJSONArray("basket").length());
    }

    @Test
    public void menuChosenFiltersTheGoodsList() throws Exception {
        login();
        // Category 2 holds Боолт (orderable, supplier without loan days), Лейкопластырь (not
        // orderable) and Тариур (orderable, 30 loan days). The list asks the server with the
        // setting of its start (all goods) and filters with the setting at the reply.
        assertEquals(Arrays.asList("Боолт", "Лейкопластырь", "Тариур"), goodsWhenReplySees(1));
        assertEquals(Arrays.asList("Боолт", "Тариур"), goodsWhenReplySees(2));
        assertEquals(Arrays.asList("Тариур"), goodsWhenReplySees(4));
    }

    @Test
    public void formatUneGroupsDigitsByThousands() {
        Utils utils = new Utils();
        assertEquals("1,234,567", utils.formatUne("1234567"));
        // Values of three digits or fewer, zero included, get no comma; 1000 is the smallest that
        // gets one.
        assertEquals("0", utils.formatUne("0"));
        assertEquals("999", utils.formatUne("999"));
        assertEquals("1,000", utils.formatUne("1000"));
    }

    private static List<String> goodsWhenReplySees(int menuChosen) throws Exception {
        // The setting is 1 while the activity is created, so the request asks for every good in
        // category 2.
        MainActivity.utils.editor.putInt("MENU_CHOSEN", 1).commit();
        ActivityController<GoodListActivity> list = Robolectric.buildActivity(GoodListActivity.class, leaf(2)).create();
        // Changing the setting between create and start makes only the reply's filtering see
        // menuChosen.
        MainActivity.utils.editor.putInt("MENU_CHOSEN", menuChosen).commit();
        list.start().resume().visible();
        // The expected row count follows menuChosen (1 gives 3, 2 gives 2, 4 gives 1), matching
        // the three lists asserted above.
        return names(rows(list.get().findViewById(R.id.recycleView), menuChosen == 1 ? 3 : menuChosen == 2 ? 2 : 1),
                R.id.goodNameTextView);
    }
}
