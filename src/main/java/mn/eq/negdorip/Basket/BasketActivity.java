package mn.eq.negdorip.Basket;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import mn.eq.negdorip.Abstract.AbstractActivity;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.Home.Company.BasketMenuFragment;
import mn.eq.negdorip.Home.Company.DeliveryFragment;
import mn.eq.negdorip.Home.Company.GoodCountFragment;
import mn.eq.negdorip.Home.Company.GoodFragment;
import mn.eq.negdorip.Home.Company.PaymentConditionFragment;
import mn.eq.negdorip.NegDorApplication;
import mn.eq.negdorip.R;

/**
 * Hosts the basket screen: createInterface puts a BasketFragment into basket_container, and the
 * show* methods add overlay fragments into R.id.container on demand. The static popUpShowed flag
 * records whether an overlay is open. onBackPressed combines that flag with
 * Basket.isPasswordRequireShow and selectedIndex to decide whether to close the password prompt,
 * close the overlays, return to page 0, or leave the screen, sending changes to the server first
 * when Basket reports any. show and hide drive an in-layout order panel that reports the chosen
 * speed and a description to a ShowListener. While alive, the activity registers itself in
 * NegDorApplication.abstractActivity, and on destroy it clears that reference and
 * BasketFragment.basketActivity.
 */
public class BasketActivity extends AbstractActivity {
    /**
     * Created in createInterface; the trash button and the good-count callback both reach through
     * it, so they depend on createInterface having run.
     */
    private BasketFragment fragment;
    private FragmentManager fragmentManager;
    /**
     * The basket page currently shown; back navigation returns to page 0 whenever this is above 0,
     * and it is set from outside.
     */
    public int selectedIndex = 0;
    public ImageButton trashButton;
    private BasketActivity basketActivity;
    private GoodCountFragment goodCountFragment;
    private DeliveryFragment deliveryFragment;
    private PaymentConditionFragment paymentConditionFragment;
    private GoodFragment goodFragment;
    private BasketMenuFragment basketMenuFragment;
    /**
     * Static, so its value is shared across instances and is not reset when the activity is
     * recreated.
     */
    public static boolean popUpShowed = false;
    FrameLayout descriptionBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket);
        basketActivity = this;
        configHeader();
        createInterface();
        // Registered after the interface is built, so code that reaches the activity through the
        // application sees a fully built screen.
        NegDorApplication.abstractActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NegDorApplication.abstractActivity = null;
        // Clears both static links so that nothing static still points to this destroyed activity.
        BasketFragment.basketActivity = null;
    }

    public void configHeader() {
        TextView title = (TextView) findViewById(R.id.toolbarTitle);
        title.setText("Миний сагс");
        ImageButton back = (ImageButton) findViewById(R.id.menuIcon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        trashButton = (ImageButton) findViewById(R.id.trashButton);
        trashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.showEditable();
            }
        });
    }

    @Override
    public void createInterface() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        fragment = new BasketFragment();
        // These are assigned before the commit, so they are already in place when the fragment's
        // own lifecycle starts.
        fragment.createType = 1;
        fragment.basketActivity = basketActivity;
        BasketFragment.mainActivity = null;
        fragmentTransac.replace(R.id.basket_container, fragment);
        fragmentTransac.commit();
    }

    public void showGoodCount(GoodItem good) {
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        goodCountFragment = goodCountFragment.newInstance(good, 1);
        // The listener is attached before the commit, so it is already set by the time the user
        // can press done.
        goodCountFragment.goodCountListener = new GoodCountFragment.GoodCountListener() {
            @Override
            public void doneClicked(GoodItem goodItem) {
                try {
                    // Refreshes only the edited item's row and then recalculates the total; any
                    // exception along this chain of fields is printed instead of being thrown.
                    fragment.basketViewPagerAdapter.basket.adapterGoods.notifyItemChanged(fragment.arrayList.indexOf(goodItem));
                    Basket.changeSumPrice();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Overlays are added on top of the container rather than replacing its contents, so the
        // basket beneath keeps its state.
        fragmentTransac.add(R.id.container, goodCountFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    public void showDelivery(GoodItem goodItem) {
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        deliveryFragment = DeliveryFragment.newInstance(goodItem);
        deliveryFragment.type = 2;
        fragmentTransac.add(R.id.container, deliveryFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    public void showPaymentCondition(GoodItem goodItem) {
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        paymentConditionFragment = paymentConditionFragment.newInstance(goodItem);
        paymentConditionFragment.type = 2;
        fragmentTransac.add(R.id.container, paymentConditionFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    public void showGoodDetail(GoodItem indexGoods) {
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        goodFragment = goodFragment.newInstance(indexGoods);
        goodFragment.type = 2;
        fragmentTransac.add(R.id.container, goodFragment);
        fragmentTransac.commit();
        popUpShowed = true;
    }

    public void showBasketMenu() {
        FragmentTransaction fragmentTransac = fragmentManager.beginTransaction();
        // The menu fragment is created once and afterwards only shown or hidden, never removed, so
        // it keeps its state between openings.
        if (basketMenuFragment == null) {
            basketMenuFragment = new BasketMenuFragment();
            basketMenuFragment.type = 2;
            fragmentTransac.add(R.id.container, basketMenuFragment);
        } else {
            fragmentTransac.show(basketMenuFragment);
        }
        fragmentTransac.commit();
        popUpShowed = true;
    }

    @Override
    public void onBackPressed() {
        // An open password prompt takes priority over every other back action.
        if (Basket.isPasswordRequireShow == true) {
            Basket.hide();
        } else {
            if (popUpShowed) {
                // A single back press closes every open overlay: the menu is hidden and the others
                // are removed, and then the flag is cleared.
                if (basketMenuFragment != null) {
                    getSupportFragmentManager().beginTransaction().hide(basketMenuFragment).commit();
                }
                if (deliveryFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(deliveryFragment).commit();
                }
                if (paymentConditionFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(paymentConditionFragment).commit();
                }
                if (goodFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(goodFragment).commit();
                }
                if (goodCountFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(goodCountFragment).commit();
                }
                popUpShowed = false;
            } else {
                System.out.println("BACK PRESSED 2");
                if (selectedIndex > 0) {
                    System.out.println("BACK PRESSED 3");
                    BasketFragment.changePage(0);
                    selectedIndex = 0;
                } else {
                    System.out.println("BACK PRESSED 4");
                    try {
                        // When there are changes, the server send runs instead of finish; if
                        // either the check or the send throws, the activity finishes anyway.
                        if(Basket.checkIsChanged()) {
                            System.out.println("BACK PRESSED 5");
                            Basket.sendGoodToServer();
                        }else{
                            System.out.println("BACK PRESSED 6");
                            finish();
                        }
                    } catch (Exception e) {
                        System.out.println("BACK PRESSED 7");
                        finish();
                    }
                }
            }
        }
    }


    /**
     * accept receives 1 when the fast option is checked and 0 otherwise, together with the text
     * typed in the description field.
     */
    public interface ShowListener {
        void accept(int type, String description);

        void cancel();
    }

    /**
     * The views are looked up again on each call, and the panel is reset to fast, normal unchecked
     * and an empty description. hide relies on descriptionBack being assigned here, so show must
     * run before hide.
     */
    public void show(ShowListener showListener) {
        descriptionBack = (FrameLayout) findViewById(R.id.descriptionBack);
        ImageButton descriptionCloseButton = (ImageButton) findViewById(R.id.descriptionCloseButton);
        descriptionBack.setVisibility(View.VISIBLE);
        LinearLayout fastLinear = (LinearLayout) findViewById(R.id.fastLinear);
        LinearLayout normalLinear = (LinearLayout) findViewById(R.id.normalLinear);
        CheckBox fastCheckBox = (CheckBox) findViewById(R.id.fastCheckBox);
        CheckBox normalCheckBox = (CheckBox) findViewById(R.id.normalCheckBox);
        Button orderButton = (Button) findViewById(R.id.orderButton);
        EditText descriptionEditText = (EditText) findViewById(R.id.descriptionEditText);

        fastCheckBox.setChecked(true);
        normalCheckBox.setChecked(false);
        descriptionEditText.setText("");

        // The two check boxes act as a pair: checking one unchecks the other. Unticking the
        // checked box is not reversed, though, so both can end up unchecked, in which case accept
        // receives 0.
        fastCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    normalCheckBox.setChecked(false);
                }
            }
        });
        normalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fastCheckBox.setChecked(false);
                }
            }
        });
        // Tapping anywhere on an option's row selects that option, not just tapping its check box.
        fastLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fastCheckBox.setChecked(true);
                normalCheckBox.setChecked(false);
            }
        });
        normalLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fastCheckBox.setChecked(false);
                normalCheckBox.setChecked(true);
            }
        });
        // Raised above its siblings so the panel draws over the basket and any overlay fragments.
        descriptionBack.bringToFront();
        descriptionCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only hides the panel; the listener is not notified.
                descriptionBack.setVisibility(View.GONE);
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, if fast is checked and the user typed "call first", the listener
                // gets accept(1, "call first").
                showListener.accept(fastCheckBox.isChecked() ? 1 : 0, descriptionEditText.getText().toString());
            }
        });
    }

    public void hide() {
        descriptionBack.setVisibility(View.GONE);
    }
}
