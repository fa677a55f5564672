/*
 * Builds the ten-row navigation list of a DrawerLayout and reports a tapped row's position to a
 * listener. The host must call setDrawerListener and setUp before the first tap, because the click
 * handler uses both the listener and the drawer stored by setUp. The row texts come from string
 * resources, so the title order fixes which position each section gets.
 */
package mn.eq.negdorip.LeftMenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import mn.eq.negdorip.R;

/**
 * Left menu: the ten sections of MainActivity. A tap hands the position (0 to 9) to the listener
 * and closes the drawer.
 */
public class FragmentDrawer extends Fragment {

    private View view;
    private ListView listView;
    /**
     * The drawer's child view that is closed after a tap; set by setUp.
     */
    private View containerView;
    private DrawerLayout mDrawerLayout;
    /**
     * Must be set before any row is tapped, since the click handler calls it unconditionally.
     */
    private FragmentDrawerListener drawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // The array order is the position order: left_menu_item1 is position 0 and
        // left_menu_item10 is position 9.
        String[] titles = new String[]{getString(R.string.left_menu_item1), getString(R.string.left_menu_item2),
                getString(R.string.left_menu_item3), getString(R.string.left_menu_item4),
                getString(R.string.left_menu_item5), getString(R.string.left_menu_item6),
                getString(R.string.left_menu_item7), getString(R.string.left_menu_item8),
                getString(R.string.left_menu_item9), getString(R.string.left_menu_item10)};

        listView = (ListView) view.findViewById(R.id.drawerList);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The listener runs before the drawer closes, so it can switch content while the
                // drawer is still open.
                drawerListener.onDrawerItemSelected(v, position);
                mDrawerLayout.closeDrawer(containerView);
            }
        });
        return view;
    }

    /**
     * The drawer is opened by MainActivity's menu icon, so the toolbar is not needed here.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, FrameLayout toolbar) {
        // Looks the id up in the activity's layout, so it must be the id of the view that holds
        // this fragment inside the DrawerLayout; closeDrawer needs that view.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }
}
