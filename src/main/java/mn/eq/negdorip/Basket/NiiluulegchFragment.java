/*
 * Shows the basket's goods grouped by producer. onCreateView inflates the layout and then calls
 * createInterface, which reads the shared static BasketFragment.arrayList and builds one
 * NiiluulegchItem per distinct producer ID, carrying the summed order cost. It then binds that
 * list to a RecyclerView through AdapterNiiluulegch. checkExist and addCost both scan the grouped
 * list by producer ID, so grouping takes time proportional to goods times producers.
 * createInterface needs the view field already set, because it looks up the RecyclerView inside
 * it.
 */
package mn.eq.negdorip.Basket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mn.eq.negdorip.Adapters.AdapterNiiluulegch;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.Objects.NiiluulegchItem;
import mn.eq.negdorip.R;

public class NiiluulegchFragment extends Fragment{
    private View view;
    private RecyclerView recyclerView;
    private AdapterNiiluulegch adapterNiiluulegch;
    private ArrayList<NiiluulegchItem> arrayList;
    private LinearLayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_niiluulegch, container, false);

        createInterface();

        return view;
    }

    public void createInterface() {
        // The grouped list is rebuilt on every call, so totals are recomputed from the current
        // basket contents and never added onto an earlier result.
        arrayList = new ArrayList<>();

        // group basket goods by producer, summing the ordered cost per producer
        for(GoodItem item : BasketFragment.arrayList) {
            // The first good of a producer opens its entry with that good's own cost, e.g. count 3
            // at price 1500 gives 4500. The producer name and delivery limit are taken from this
            // first good only.
            if(!checkExist(item)) {
                arrayList.add(new NiiluulegchItem(item.getGoodProducerName(),
                        item.getGoodOrderCount()  * item.getGoodPrice(),
                        item.getGoodProducerID(),
                        item.getGoodDeliveryLimit()));
            }else {
                // Later goods of a producer that already has an entry only add to that entry's
                // total.
                addCost(item);
            }

        }

        // The RecyclerView is looked up inside the view inflated by onCreateView, so this method
        // must run after that inflation.
        recyclerView = (RecyclerView)view.findViewById(R.id.recycleView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        adapterNiiluulegch = new AdapterNiiluulegch(getActivity(), arrayList);
        recyclerView.setAdapter(adapterNiiluulegch);

    }

    /**
     * Returns true as soon as any grouped entry has the good's producer ID. On an empty list it
     * returns false, so the first good always opens a new entry.
     */
    private boolean checkExist(GoodItem item) {
        boolean exist = false;

        for (NiiluulegchItem niiluulegchItem :  arrayList) {
            if(niiluulegchItem.getCompanyID() == item.getGoodProducerID()) {
                exist = true;
                break;
            }
        }

        return exist;
    }

    /**
     * Adds the good's count times price to its producer's entry, e.g. an entry at 4500 plus 2 ×
     * 1000 becomes 6500.
     */
    private void addCost(GoodItem item) {
        for (NiiluulegchItem niiluulegchItem :  arrayList) {
            if(niiluulegchItem.getCompanyID() == item.getGoodProducerID()){
                // checkExist guards insertion, so each producer ID appears in the list once and at
                // most one entry matches here.
                niiluulegchItem.setTotalCost(niiluulegchItem.getTotalCost() + (item.getGoodOrderCount()  * item.getGoodPrice()));
            }
        }
    }
}
