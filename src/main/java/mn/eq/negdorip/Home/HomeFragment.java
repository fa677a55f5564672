package mn.eq.negdorip.Home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;

/**
 * Home section: a pager of the home tiles, the catalogue and the supplier list. Back in
 * MainActivity returns the static pager to page 0 before it offers to quit.
 */
public class HomeFragment extends Fragment {

    private View view;
    public MainActivity mainActivity;
    public FragmentThree fragmentThree;
    public static ViewPager viewPager;
    private String[] titles = new String[]{"Нүүр", "Ангилал", "Нийлүүлэгч"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);

        final FragmentOne fragmentOne = new FragmentOne();
        fragmentOne.mainActivity = mainActivity;
        final FragmentTwo fragmentTwo = FragmentTwo.newInstance(0);
        fragmentThree = FragmentThree.newInstance(0);
        fragmentThree.mainActivity = mainActivity;

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // All three pages stay alive, so the settings sheet can reload the supplier list from any
        // page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) return fragmentOne;
                if (position == 1) return fragmentTwo;
                return fragmentThree;
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        return view;
    }
}
