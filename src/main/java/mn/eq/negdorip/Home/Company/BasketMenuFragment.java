/*
 * Slide-in menu over the basket screen that switches BasketFragment between five pages and then
 * hides itself. createInterface runs from onCreateView and wires the back area and the five menu
 * rows. Each row click marks only its own row selected, hides the menu, then calls the static
 * BasketFragment.changePage with that row's page index. hide() keeps the fragment attached but
 * hidden and clears the popUpShowed flag of the host activity chosen by type, so the host can show
 * the menu again.
 */
package mn.eq.negdorip.Home.Company;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import mn.eq.negdorip.Basket.BasketActivity;
import mn.eq.negdorip.Basket.BasketFragment;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;

public class BasketMenuFragment extends Fragment {

    private static final String GOOD_ITEM_KEY = "goodItem";
    private View view;
    /**
     * The five menu rows; in page order they are sags (0), category (1), niiluulegch (2), hurgelt
     * (3) and limit (4).
     */
    private LinearLayout sags, category, hurgelt, niiluulegch, limit;

    private FrameLayout fragmentBasketBack;

    // 1 -> mainActivity
    // 2 -> basketActivity
    public int type;

    public BasketMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_basket_menu, container, false);
        // createInterface needs view to be assigned already, since every lookup goes through it.
        createInterface();
        return view;
    }

    public void createInterface() {

        // Tapping the back area closes the menu without changing the page.
        fragmentBasketBack = (FrameLayout) view.findViewById(R.id.fragment_basket_back);
        fragmentBasketBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        sags = (LinearLayout) view.findViewById(R.id.sags);
        // sags starts selected, so the first row is highlighted before any click.
        sags.setSelected(true);
        category = (LinearLayout) view.findViewById(R.id.category);
        niiluulegch = (LinearLayout) view.findViewById(R.id.niiluulegch);
        hurgelt = (LinearLayout) view.findViewById(R.id.hurgelt);
        limit = (LinearLayout) view.findViewById(R.id.limit);

        // Each listener below follows one pattern: select its own row, clear the other four, hide,
        // then change the page. Selection state lives only in these views' selected flags.
        sags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sags.setSelected(true);
                niiluulegch.setSelected(false);
                category.setSelected(false);
                hurgelt.setSelected(false);
                limit.setSelected(false);
                hide();

                // Index 0 goes to BasketFragment's first page; the other rows pass 1 through 4.
                BasketFragment.changePage(0);
            }
        });
        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sags.setSelected(false);
                category.setSelected(true);
                niiluulegch.setSelected(false);
                hurgelt.setSelected(false);
                limit.setSelected(false);
                hide();

                BasketFragment.changePage(1);
            }
        });
        niiluulegch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sags.setSelected(false);
                category.setSelected(false);
                niiluulegch.setSelected(true);
                hurgelt.setSelected(false);
                limit.setSelected(false);
                hide();

                BasketFragment.changePage(2);
            }
        });
        hurgelt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sags.setSelected(false);
                category.setSelected(false);
                niiluulegch.setSelected(false);
                hurgelt.setSelected(true);
                limit.setSelected(false);
                hide();

                BasketFragment.changePage(3);
            }
        });
        limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sags.setSelected(false);
                category.setSelected(false);
                niiluulegch.setSelected(false);
                hurgelt.setSelected(false);
                limit.setSelected(true);
                hide();

                BasketFragment.changePage(4);
            }
        });

    }

    /**
     * Uses hide rather than remove, so the fragment and its row selections survive and the host
     * can show it again. Example: with type 2, hiding clears BasketActivity.popUpShowed and leaves
     * MainActivity's flag as it is. With type left at 0, no flag is cleared.
     */
    public void hide() {
        getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        if (type == 1) {
            MainActivity.popUpShowed = false;
        }
        if (type == 2) {
            BasketActivity.popUpShowed = false;
        }
    }

}
