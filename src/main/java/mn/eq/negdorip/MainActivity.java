/*
 * Hosts the app's main screen: a left navigation drawer whose selections, through
 * onDrawerItemSelected and displayView, swap the fragment in container_body and set the toolbar
 * title and header buttons. Product detail, count, delivery, payment, hurgelt and basket-menu
 * overlays are added to R.id.container and calendars to container_popup, while an
 * order-description panel is shown in place. The overlays and calendars set flags that
 * onBackPressed checks in a fixed order, so the top layer closes first. createInterface, called
 * from onCreate, must run before anything else, since it finds the views and assigns the static
 * dbHelper and utils used by the static item helpers. Stored goods are GoodItem rows told apart by
 * saveType, and the basket check counts rows with saveType 5.
 */
package mn.eq.negdorip;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mn.eq.negdorip.Abstract.AbstractActivity;
import mn.eq.negdorip.Basket.Basket;
import mn.eq.negdorip.Basket.BasketActivity;
import mn.eq.negdorip.Basket.BasketFragment;
import mn.eq.negdorip.Database.DatabaseHelper;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.Home.Company.BasketMenuFragment;
import mn.eq.negdorip.Home.Company.DeliveryFragment;
import mn.eq.negdorip.Home.Company.GoodCountFragment;
import mn.eq.negdorip.Home.Company.GoodFragment;
import mn.eq.negdorip.Home.Company.PaymentConditionFragment;
import mn.eq.negdorip.Home.FragmentThree;
import mn.eq.negdorip.Home.HomeFragment;
import mn.eq.negdorip.HurgeltTolbor.HurgeltFragment;
import mn.eq.negdorip.HurgeltTolbor.HurgeltPopUpFragment;
import mn.eq.negdorip.HurgeltTolbor.HurgeltTolborFragment;
import mn.eq.negdorip.Information.InfomationFragment;
import mn.eq.negdorip.LeftMenu.FragmentDrawer;
import mn.eq.negdorip.MyOrder.MyOrderFragment;
import mn.eq.negdorip.Objects.UserItem;
import mn.eq.negdorip.OrderHistory.OrderHistoryFragment;
import mn.eq.negdorip.Search.GoodSearchActivity;
import mn.eq.negdorip.Utils.Utils;
import mn.eq.negdorip.Zurvas.ZurvasFragment;

public class MainActivity extends AbstractActivity implements FragmentDrawer.FragmentDrawerListener {

    /**
     * Replaced with a fresh instance on every createInterface call; being static, it is shared by
     * every instance of this activity.
     */
    private static UserItem userItem;
    private HomeFragment homeFragment;
    private GoodFragment goodFragment;
    private GoodCountFragment goodCountFragment;
    private HurgeltTolborFragment hurgeltTolborFragment;
    private HurgeltPopUpFragment hurgeltPopUpFragment;
    private DeliveryFragment deliveryFragment;
    private PaymentConditionFragment paymentConditionFragment;
    private BasketMenuFragment basketMenuFragment;
    private MyOrderFragment myOrderFragment;
    /**
     * Starts at -1 so that the first displayView(0) from createInterface never matches it and
     * always builds the home section. Afterwards it holds the drawer position whose content is in
     * container_body.
     */
    private int lastSelectedIndex = -1;
    private FrameLayout toolbar;
    /**
     * Static, like utils, so the static helpers emptyGoods and getGoodItems can reach it; both are
     * assigned in createInterface and stay null until an instance has run it.
     */
    public static DatabaseHelper dbHelper;
    private DrawerLayout drawerLayout;
    private FragmentDrawer drawerFragment;
    private TextView basketCountTextView;
    public static Utils utils;
    private TextView title;
    private MainActivity mainActivity;
    private ImageButton searchButton;
    private BasketFragment basketFragment;
    /**
     * Set only when the basket section (drawer position 1) becomes the content; onBackPressed uses
     * it to page the basket back to its first page before anything else in the section chain.
     */
    private boolean isBasketShowed;
    public ImageButton trashButton;
    private ImageButton basketButton;
    private ImageButton menuIcon;
    /**
     * Taken when the activity object is constructed; the date picker methods reassign it from
     * getSupportFragmentManager before they use it.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Set when a calendar is added to container_popup and cleared when onBackPressed removes the
     * calendars.
     */
    private boolean datePickerRevealed = false;
    private CaldroidFragment beginCaldroidFragment;
    private CaldroidFragment endCaldroidFragment;
    private TextView closeCalendar;
    private String pickedDate;
    private FrameLayout fullBasket;
    private FrameLayout descriptionBack;
    private TextView descriptionTextView;
    private ImageButton descriptionCloseButton;
    private TextView toolbarTitle;

    /**
     * Static flag set by every show* overlay method and cleared by onBackPressed once it has
     * removed or hidden the overlays; while set, back closes overlays instead of leaving the
     * section.
     */
    public static boolean popUpShowed = false;

    @Override
    public ComponentName getComponentName() {
        return super.getComponentName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs after setContentView because every findViewById in it needs the inflated layout.
        createInterface();
    }

    public void createInterface() {
        super.createInterface();
        title = (TextView) findViewById(R.id.title);
        dbHelper = new DatabaseHelper(this);
        utils = new Utils(this);
        mainActivity = this;
        toolbar = (FrameLayout) findViewById(R.id.toolbar);
        fullBasket = (FrameLayout) findViewById(R.id.fullBasket);
        trashButton = (ImageButton) findViewById(R.id.trashButton);
        trashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basketFragment.showEditable();
            }
        });
        menuIcon = (ImageButton) findViewById(R.id.menuIcon);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        userItem = new UserItem();
        toolbar = (FrameLayout) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        drawerFragment = (FragmentDrawer)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);
        // The order matters: configHeader finds searchButton, which displayView(0) changes, and
        // displayView also needs fullBasket, trashButton and toolbarTitle, which are found above.
        configHeader();
        createDatePicker();
        displayView(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is looked up lazily and the count is rewritten on every resume, so coming back
        // from BasketActivity or the search screen shows the current number.
        if(basketCountTextView == null) basketCountTextView = (TextView) findViewById(R.id.basketCountTextView);
        basketCountTextView.setText("" + getBasketCount());
    }

    public void configHeader() {
        basketButton = (ImageButton) findViewById(R.id.basketButton);
        basketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the basket screen only when getBasketCount reports at least one item; at
                // zero it shows a toast and stays here.
                if (getBasketCount() > 0) {
                    Intent intent = new Intent(MainActivity.this, BasketActivity.class);
                    startActivity(intent);
                } else {
                    utils.showToast("Сагс хоосон байна");
                }
            }
        });
        searchButton = (ImageButton) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, GoodSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Does nothing when position equals the current one, not even a title change. Otherwise each
     * matching branch creates a new fragment, hands it this activity and replaces container_body;
     * the title starts as the app name and is overwritten by that branch.
     */
    public void displayView(int position) {
        String title = getString(R.string.app_name);
        if (position != lastSelectedIndex) {
            // Kept so positions 1 (empty basket) and 8 (settings sheet) can undo the selection and
            // leave the previous section marked as current.
            int shownIndex = lastSelectedIndex;
            lastSelectedIndex = position;
            isBasketShowed = false;
            if (position == 1) {
                searchButton.setVisibility(View.GONE);
            } else {
                fullBasket.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
            }
            // This second check overrides the first for the search button: positions 2, 3 and 4
            // end with it hidden, all others with it visible until the position 1 branch hides it
            // again. fullBasket is made visible above for every position except 1.
            if (position == 2 || position == 3 || position == 4) {
                searchButton.setVisibility(View.GONE);
            } else {
                searchButton.setVisibility(View.VISIBLE);
            }
            // The trash button belongs to the basket section only; the position 1 branch shows it
            // again.
            trashButton.setVisibility(View.GONE);
            if (position == 0) {
                title = getString(R.string.left_menu_item1);
                searchButton.setVisibility(View.VISIBLE);
                fullBasket.setVisibility(View.VISIBLE);
                homeFragment = new HomeFragment();
                // These fields are set before commit, which runs the fragment lifecycle later, so
                // they are in place when the fragment builds its view.
                homeFragment.mainActivity = mainActivity;
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, homeFragment);
                fragmentTransaction.commit();
            }
            if (position == 1) {
                try {
                    // Loads every stored item and counts those with saveType 5; the basket opens
                    // only when that count is above zero. Example: rows with saveTypes 5, 1, 5
                    // give count 2 and the basket opens; rows with only saveType 1 give 0.
                    ArrayList<GoodItem> goodItems = (ArrayList<GoodItem>) dbHelper.getGoodItems().queryForAll();
                    int count = 0;
                    for (GoodItem goodItem : goodItems) {
                        if (goodItem.getSaveType() == 5) {
                            count++;
                        }
                    }
                    if (count == 0) {
                        utils.showToast("Сагс хоосон байна");
                        // Restores the previous selection and returns before the title is set, so
                        // the toolbar keeps naming the section already shown.
                        lastSelectedIndex = shownIndex;
                        return;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                basketFragment = new BasketFragment();
                basketFragment.createType = 2;
                basketFragment.mainActivity = mainActivity;
                trashButton.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                fullBasket.setVisibility(View.GONE);
                title = getString(R.string.left_menu_item2);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, basketFragment);
                fragmentTransaction.commit();
                isBasketShowed = true;
            }
            if (position == 2) {
                OrderHistoryFragment orderHistoryFragment = new OrderHistoryFragment();
                orderHistoryFragment.mainActivity = mainActivity;
                title = getString(R.string.left_menu_item3);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, orderHistoryFragment);
                fragmentTransaction.commit();
            }
            if (position == 3) {
                myOrderFragment = new MyOrderFragment();
                myOrderFragment.mainActivity = mainActivity;
                title = getString(R.string.left_menu_item4);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, myOrderFragment);
                fragmentTransaction.commit();
            }
            if (position == 4) {
                hurgeltTolborFragment = new HurgeltTolborFragment();
                hurgeltTolborFragment.mainActivity = mainActivity;
                title = getString(R.string.left_menu_item5);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, hurgeltTolborFragment);
                fragmentTransaction.commit();
            }
            if (position == 5) {
                ZurvasFragment zurvasFragment = new ZurvasFragment();
                zurvasFragment.mainActivity = mainActivity;
                title = getString(R.string.left_menu_item6);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, zurvasFragment);
                fragmentTransaction.commit();
            }
            if (position == 6) {
                // Positions 6 and 7 both use FragmentThree and differ only in the value passed to
                // newInstance (1 here, 2 for position 7) and in the title.
                FragmentThree fragmentThree = FragmentThree.newInstance(1);
                fragmentThree.mainActivity = mainActivity;
                title = getString(R.string.left_menu_item7);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragmentThree);
                fragmentTransaction.commit();
            }
            if (position == 7) {
                FragmentThree fragmentThree = FragmentThree.newInstance(2);
                fragmentThree.mainActivity = mainActivity;
                title = getString(R.string.left_menu_item8);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragmentThree);
                fragmentTransaction.commit();
            }
            // This entry opens a settings bottom sheet instead of replacing the content. The
            // toolbar title therefore falls back to the app name set at the top. The section shown
            // stays the current one, so the sheet's reload can reach the home list.
            if (position == 8) {
                // Reads the stored choice, defaulting to 1, to pick one of four menu resources for
                // the sheet; any value other than 2, 3 or 4 falls back to menu_bottom.
                int chosen = utils.sharedPreferences.getInt("MENU_CHOSEN", 1);
                int menuID = R.menu.menu_bottom;
                if (chosen == 2) menuID = R.menu.menu_bottom_1;
                if (chosen == 3) menuID = R.menu.menu_bottom_2;
                if (chosen == 4) menuID = R.menu.menu_bottom_3;
                new BottomSheet.Builder(this).title("Тохиргоо").sheet(menuID).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each item stores its number under MENU_CHOSEN, the key read above, so
                        // the next opening shows the matching menu; every item except R.id.chosen
                        // then calls companyRequest to reload the home list.
                        switch (which) {
                            case R.id.all:
                                utils.editor.putInt("MENU_CHOSEN", 1);
                                utils.editor.commit();
                                companyRequest();
                                break;
                            case R.id.supply:
                                utils.editor.putInt("MENU_CHOSEN", 2);
                                utils.editor.commit();
                                companyRequest();
                                break;
                            case R.id.chosen:
                                utils.editor.putInt("MENU_CHOSEN", 3);
                                utils.editor.commit();
                                break;
                            case R.id.loan:
                                utils.editor.putInt("MENU_CHOSEN", 4);
                                utils.editor.commit();
                                companyRequest();
                                break;
                        }
                    }
                }).show();
                lastSelectedIndex = shownIndex;
            }
            if (position == 9) {
                InfomationFragment infomationFragment = new InfomationFragment();
                title = getString(R.string.left_menu_item10);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, infomationFragment);
                fragmentTransaction.commit();
            }
            // Reached by every position that passed the checks; position 8 leaves the title as the
            // app name.
            toolbarTitle.setText(title);
        }
    }

    /**
     * Reloads the company list only while home (position 0) is the current section; any exception,
     * such as homeFragment or its fragmentThree not yet being set, is swallowed.
     */
    public void companyRequest() {
        try {
            if (lastSelectedIndex == 0) {
                homeFragment.fragmentThree.companyReqeust();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes, in one statement, every GoodItem row whose saveType column equals the argument. It
     * needs dbHelper from createInterface, and an SQL failure is only printed.
     */
    public static void emptyGoods(int saveType) {
        try {
            DeleteBuilder<GoodItem, Integer> deleteBuilder = (DeleteBuilder<GoodItem, Integer>) dbHelper.getDao(GoodItem.class).deleteBuilder();
            deleteBuilder.where().eq("saveType", saveType);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads all rows and filters them in memory, logging each goodID; the result keeps query
     * order. Example: rows with saveTypes 5, 1, 5 and an argument of 5 give a two-item list.
     * Unlike emptyGoods, this passes SQLException to the caller.
     */
    public static ArrayList<GoodItem> getGoodItems(int saveType) throws SQLException {
        ArrayList<GoodItem> retGoods = new ArrayList<>();
        ArrayList<GoodItem> goodItems = (ArrayList<GoodItem>) dbHelper.getGoodItems().queryForAll();
        for (GoodItem goodItem : goodItems) {
            System.out.println("LOAD FROM DATABASE : " + goodItem.getGoodID());
            if (goodItem.getSaveType() == saveType) {
                retGoods.add(goodItem);
            }
        }
        return retGoods;
    }

    /**
     * Adds the count editor over the content in R.id.container; its done callback refreshes the
     * changed item's row in the my-order list and in the basket list, then recomputes the basket
     * sum.
     */
    public void showGoodCount(final GoodItem goodItem) {
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        goodCountFragment = GoodCountFragment.newInstance(goodItem, 1);
        goodCountFragment.goodCountListener = new GoodCountFragment.GoodCountListener() {
            @Override
            public void doneClicked(GoodItem goodItem) {
                // Each refresh has its own try, so when one of those fragments was never created
                // here the other refresh still runs.
                try {
                    myOrderFragment.adapterGoods.notifyItemChanged(myOrderFragment.arrayList.indexOf(goodItem));
                } catch (Exception e) {
                }
                try {
                    basketFragment.basketViewPagerAdapter.basket.adapterGoods.notifyItemChanged(basketFragment.arrayList.indexOf(goodItem));
                    Basket.changeSumPrice();
                } catch (Exception e) {
                }
            }
        };
        fragmentTransac.add(R.id.container, goodCountFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    /**
     * The overlay methods below share one pattern: a new fragment is added to R.id.container and
     * kept in its field, replacing the older reference, so onBackPressed removes the latest
     * instance; popUpShowed routes the next back press to that removal.
     */
    public void showDelivery(GoodItem goodItem) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        deliveryFragment = DeliveryFragment.newInstance(goodItem);
        deliveryFragment.type = 1;
        fragmentTransac.add(R.id.container, deliveryFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    public void showPaymentCondition(GoodItem goodItem) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        paymentConditionFragment = PaymentConditionFragment.newInstance(goodItem);
        paymentConditionFragment.type = 1;
        fragmentTransac.add(R.id.container, paymentConditionFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    public void showGoodDetail(GoodItem goodItem) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        goodFragment = GoodFragment.newInstance(goodItem);
        goodFragment.type = 1;
        fragmentTransac.add(R.id.container, goodFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    public void showHurgeltPopUp() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        hurgeltPopUpFragment = new HurgeltPopUpFragment();
        fragmentTransac.add(R.id.container, hurgeltPopUpFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    /**
     * Unlike the other overlays, one basket menu instance is created once and shown again on later
     * calls; onBackPressed hides it rather than removing it, which keeps this reuse working.
     */
    public void showBasketMenu() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        if (basketMenuFragment == null) {
            basketMenuFragment = new BasketMenuFragment();
            basketMenuFragment.type = 1;
            fragmentTransac.add(R.id.container, basketMenuFragment);
        } else fragmentTransac.show(basketMenuFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    /**
     * This must run before showBeginDatePicker or showEndDatePicker, which add these fragments
     * without checking for null. One calendar picks the begin date, the other the end date.
     */
    public void createDatePicker() {
        // Begin date calendar
        beginCaldroidFragment = new CaldroidFragment();
        beginCaldroidFragment.setCaldroidListener(beginDateListener);
        Bundle beginArgs = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0 while the Caldroid argument counts months from 1, hence the
        // +1: January gives 0 and is passed as 1.
        beginArgs.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        beginArgs.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        beginCaldroidFragment.setArguments(beginArgs);
        // End date calendar
        endCaldroidFragment = new CaldroidFragment();
        endCaldroidFragment.setCaldroidListener(endDateListener);
        Bundle endArgs = new Bundle();
        cal = Calendar.getInstance();
        endArgs.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        endArgs.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        endCaldroidFragment.setArguments(endArgs);
        closeCalendar = (TextView) findViewById(R.id.closeCalendar);
        closeCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, which removes both calendars while
                // datePickerRevealed is set.
                onBackPressed();
            }
        });
    }

    /**
     * Reveals popupBack and sets datePickerRevealed, so the next back press hides the backdrop and
     * removes the calendar added here.
     */
    public void showBeginDatePicker() {
        ((FrameLayout) findViewById(R.id.popupBack)).setVisibility(View.VISIBLE);
        datePickerRevealed = true;
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container_popup, beginCaldroidFragment, null);
        transaction.commit();
    }

    /**
     * Same as showBeginDatePicker but with the end calendar; both use container_popup and share
     * the one flag.
     */
    public void showEndDatePicker() {
        ((FrameLayout) findViewById(R.id.popupBack)).setVisibility(View.VISIBLE);
        datePickerRevealed = true;
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container_popup, endCaldroidFragment, null);
        transaction.commit();
    }

    /**
     * Shows the description panel reset to its defaults: the fast box checked, the normal box
     * unchecked and the text empty. Every call installs new listeners, so only the latest
     * showListener receives the order.
     */
    public void show(final ShowListener1 showListener) {
        descriptionBack = (FrameLayout) findViewById(R.id.descriptionBack);
        ImageButton descriptionCloseButton = (ImageButton) findViewById(R.id.descriptionCloseButton);
        descriptionBack.setVisibility(View.VISIBLE);
        final LinearLayout fastLinear = (LinearLayout) findViewById(R.id.fastLinear);
        final LinearLayout normalLinear = (LinearLayout) findViewById(R.id.normalLinear);
        final CheckBox fastCheckBox = (CheckBox) findViewById(R.id.fastCheckBox);
        final CheckBox normalCheckBox = (CheckBox) findViewById(R.id.normalCheckBox);
        Button orderButton = (Button) findViewById(R.id.orderButton);
        final EditText descriptionEditText = (EditText) findViewById(R.id.descriptionEditText);
        fastCheckBox.setChecked(true);
        normalCheckBox.setChecked(false);
        descriptionEditText.setText("");
        // Checking one box clears the other; unchecking a box directly leaves both clear, and the
        // order button then reports 0.
        fastCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)normalCheckBox.setChecked(false);
            }
        });
        normalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) fastCheckBox.setChecked(false);
            }
        });
        // Tapping a whole row selects that row's option.
        fastLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fastCheckBox.setChecked(true);
                normalCheckBox.setChecked(false);
            }
        });
        normalLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fastCheckBox.setChecked(false);
                normalCheckBox.setChecked(true);
            }
        });
        // Raises the panel above its sibling views so it covers the content.
        descriptionBack.bringToFront();
        descriptionCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the panel; showListener.cancel is not called here.
                descriptionBack.setVisibility(View.GONE);
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1 when the fast box is checked and 0 otherwise, together with the typed
                // text; the panel stays open until hide or the close button runs.
                showListener.accept(fastCheckBox.isChecked() ? 1 : 0, descriptionEditText.getText().toString());
            }
        });
    }

    /**
     * descriptionBack is looked up only in show, so show must have run before this.
     */
    public void hide(){
        descriptionBack.setVisibility(View.GONE);
    }

    /**
     * Callback for show: accept receives fastType 1 or 0 and the description text.
     */
    public interface ShowListener1 {
        public void accept(int fastType, String description);
        public void cancel();
    }

    /**
     * Only the first matching case runs, in this order: collapse an expanded hurgelt list, move
     * the basket pager to page 0, hide the basket password prompt, close the calendars, close the
     * overlays, close the drawer, return to home, move the home pager to page 0, and finally ask
     * to quit. Reordering changes which layer a back press closes.
     */
    @Override
    public void onBackPressed() {
        if (HurgeltFragment.adapterHurgelt != null && HurgeltFragment.adapterHurgelt.isExpand) {
            hurgeltTolborFragment.hurgeltFragment.reloadView();
            HurgeltFragment.adapterHurgelt.isExpand = false;
        } else if (isBasketShowed && BasketFragment.viewPager.getCurrentItem() > 0) {
            BasketFragment.changePage(0);
        } else if (Basket.isPasswordRequireShow) {
            Basket.hide();
        } else if (datePickerRevealed) {
            ((FrameLayout) findViewById(R.id.popupBack)).setVisibility(View.GONE);
            // Both calendars are removed whichever one was shown; the null checks cover calendars
            // that were never created.
            if (beginCaldroidFragment != null)
                getSupportFragmentManager().beginTransaction().remove(beginCaldroidFragment).commit();
            if (endCaldroidFragment != null)
                getSupportFragmentManager().beginTransaction().remove(endCaldroidFragment).commit();
            datePickerRevealed = false;
        } else if (popUpShowed) {
            // Every overlay whose field has been set is dealt with in one press; the basket menu
            // is only hidden so showBasketMenu can show it again.
            if (basketMenuFragment != null)
                getSupportFragmentManager().beginTransaction().hide(basketMenuFragment).commit();
            if (deliveryFragment != null)
                getSupportFragmentManager().beginTransaction().remove(deliveryFragment).commit();
            if (paymentConditionFragment != null)
                getSupportFragmentManager().beginTransaction().remove(paymentConditionFragment).commit();
            if (goodFragment != null)
                getSupportFragmentManager().beginTransaction().remove(goodFragment).commit();
            if (hurgeltPopUpFragment != null)
                getSupportFragmentManager().beginTransaction().remove(hurgeltPopUpFragment).commit();
            if (goodCountFragment != null)
                getSupportFragmentManager().beginTransaction().remove(goodCountFragment).commit();
            popUpShowed = false;
        } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else if (lastSelectedIndex > 0) {
            // Both branches return to home, so back from any other section lands on position 0.
            if (lastSelectedIndex == 4) {
                displayView(0);
            } else {
                displayView(0);
            }
        } else if (HomeFragment.viewPager.getCurrentItem() > 0) {
            HomeFragment.viewPager.setCurrentItem(0);
        } else {
            // At the first home page with nothing open, a dialog asks whether to quit; the
            // positive button finishes the activity and the negative one only closes the dialog.
            new AlertDialog.Builder(this).setTitle(getString(R.string.app_name_mn)).setMessage(getString(R.string.quit)).setPositiveButton("Гарах", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton("Болих", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setIcon(R.drawable.alert_logo).show();
        }
    }

    /**
     * Keeps exactly one selected date on the calendar and writes it as a four-digit year, month
     * and day joined by hyphens into OrderHistoryFragment's begin-date field. It then calls
     * onBackPressed, which closes the calendars when no earlier back case applies.
     */
    CaldroidListener beginDateListener = new CaldroidListener() {
        @Override
        public void onSelectDate(Date date, View view) {
            beginCaldroidFragment.clearSelectedDates();
            beginCaldroidFragment.setSelectedDate(date);
            beginCaldroidFragment.refreshView();
            pickedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            OrderHistoryFragment.chooseBeginDateTextView.setText(pickedDate);
            onBackPressed();
        }
    };

    /**
     * End-date picker: it has the same single-selection behaviour and format, reuses the pickedDate
     * field for the text, and fills the end-date field.
     */
    CaldroidListener endDateListener = new CaldroidListener() {
        @Override
        public void onSelectDate(Date date, View view) {
            endCaldroidFragment.clearSelectedDates();
            endCaldroidFragment.setSelectedDate(date);
            endCaldroidFragment.refreshView();
            pickedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            OrderHistoryFragment.chooseEndDateTextView.setText(pickedDate);
            onBackPressed();
        }
    };

}
