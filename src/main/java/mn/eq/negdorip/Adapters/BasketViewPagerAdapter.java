/*
 * Supplies a ViewPager with five basket-related fragments. Each fragment is created on its first
 * request and cached in a field, so later getItem calls for the same page return the same
 * instance. Basket gets the mainActivity and basketActivity references only when it is created.
 * The host must therefore set those public fields before page 0 is first requested.
 */
package mn.eq.negdorip.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import mn.eq.negdorip.Basket.Basket;
import mn.eq.negdorip.Basket.BasketActivity;
import mn.eq.negdorip.Basket.BasketHurgeltTolborFragment;
import mn.eq.negdorip.Basket.LimitFragment;
import mn.eq.negdorip.Basket.NiiluulegchFragment;
import mn.eq.negdorip.Home.FragmentTwo;
import mn.eq.negdorip.MainActivity;

public class BasketViewPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * Public so the host can reach the live fragment instances directly.
     */
    public Basket basket;
    public NiiluulegchFragment niiluulegchFragment;
    public MainActivity mainActivity;
    public BasketActivity basketActivity;
    public LimitFragment limitFragment;
    private BasketHurgeltTolborFragment basketHurgeltTolborFragment;

    public BasketViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    private FragmentTwo fragmentTwo;

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 4; getCount keeps the pager inside that range.
        Fragment fragment  = null;

        if (position == 0){
            if (basket == null){
                basket = new Basket();
                // Copied only when Basket is first built; setting mainActivity or basketActivity
                // later does not reach an existing Basket.
                if (mainActivity != null){
                    basket.mainActivity = mainActivity;
                }
                if (basketActivity != null) {
                    basket.basketActivity = basketActivity;
                }
            }
            fragment = basket;
        }else if (position == 1){
            if (fragmentTwo == null){
                // Created through its factory with argument 1.
                fragmentTwo = FragmentTwo.newInstance(1);
            }
            fragment = fragmentTwo;
        }else if (position == 2){
            if (niiluulegchFragment == null){
                niiluulegchFragment = new NiiluulegchFragment();
            }
            fragment = niiluulegchFragment;
        }else if (position == 3){
            if (basketHurgeltTolborFragment == null){
                basketHurgeltTolborFragment = new BasketHurgeltTolborFragment();
            }
            fragment = basketHurgeltTolborFragment;
        }else if (position == 4){
            if (limitFragment == null){
                limitFragment = new LimitFragment();
            }
            fragment = limitFragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of position branches in getItem, or the pager would ask for a
        // position that returns null.
        return 5;
    }

}
