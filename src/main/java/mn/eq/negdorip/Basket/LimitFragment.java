/*
 * Builds a list of producers whose basket total falls short of their delivery limit, with a button
 * back to the first basket page. createInterface groups BasketFragment.arrayList by producer ID,
 * summing order count times price, then keeps only producers whose limit is strictly greater than
 * that sum. It rebuilds the lists and the adapter on each call, so calling it again reflects the
 * current basket.
 */
package mn.eq.negdorip.Basket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import mn.eq.negdorip.Adapters.AdapterLimit;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.Objects.LimitItem;
import mn.eq.negdorip.Objects.NiiluulegchItem;
import mn.eq.negdorip.R;

public class LimitFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private AdapterLimit adapterLimit;
    private ArrayList<LimitItem> arrayList ;
    private ArrayList<NiiluulegchItem> niiluulegchItems ;
    private FrameLayout backToBasket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_limit, container, false);
        createInterface();
        return view;

    }

    public void createInterface() {

        arrayList = new ArrayList<>();
        niiluulegchItems = new ArrayList<>();

        // The first item of a producer creates its entry and fixes its name and delivery limit;
        // later items of the same producer only add to its cost.
        for (GoodItem goodItem : BasketFragment.arrayList) {
            if (!checkExist(goodItem)) {
                niiluulegchItems.add(new NiiluulegchItem(goodItem.getGoodProducerName(),
                        goodItem.getGoodOrderCount() * goodItem.getGoodPrice(),
                        goodItem.getGoodProducerID(),
                        goodItem.getGoodDeliveryLimit()));
            }else {
                addCost(goodItem);
            }

        }

        for (NiiluulegchItem niiluulegchItem : niiluulegchItems) {
            // Example: items of producer 7 at 2 x 500 and 1 x 300 total 1300; a limit of 2000
            // lists it, but a limit of 1300 does not, since the test is strict.
            if (niiluulegchItem.getCompanyDeliveryLimit() > niiluulegchItem.getTotalCost()) {
                arrayList.add(new LimitItem(niiluulegchItem));
            }
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        adapterLimit = new AdapterLimit(getActivity(), arrayList);
        recyclerView.setAdapter(adapterLimit);

        backToBasket = (FrameLayout) view.findViewById(R.id.backToBasket);
        backToBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to page 0, which also recomputes the basket total and shows the trash
                // button.
                BasketFragment.changePage(0);
            }
        });
    }

    /**
     * Linear search by producer ID; with n items and m producers the grouping costs up to n times
     * m comparisons.
     */
    private boolean checkExist(GoodItem goodItem) {
        for (NiiluulegchItem niiluulegchItem : niiluulegchItems) {
            if (niiluulegchItem.getCompanyID() == goodItem.getGoodProducerID()){
                return  true;
            }
        }
        return  false;
    }

    /**
     * Adds the item's count times price to the matching entry. Only one entry matches, because
     * checkExist lets an entry be created only when none exists for that ID.
     */
    private void addCost(GoodItem goodItem) {
        for (NiiluulegchItem niiluulegchItem : niiluulegchItems) {
            if (niiluulegchItem.getCompanyID() == goodItem.getGoodProducerID()) {
                niiluulegchItem.setTotalCost(niiluulegchItem.getTotalCost() + goodItem.getGoodOrderCount() * goodItem.getGoodPrice());
            }
        }
    }
}
