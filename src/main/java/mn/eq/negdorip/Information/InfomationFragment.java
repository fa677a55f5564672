/*
 * Shows a vertical list of ten identical sample news items and opens a detail screen for the one
 * the user taps. onCreateView inflates the layout and then calls createInterface, which refills
 * the fragment-lifetime list and sets up the RecyclerView with a linear layout manager, a touch
 * listener and the adapter. A tapped item is handed to InformationDetailActivity as a Serializable
 * extra under the key "info", and that screen reads it back under the same key.
 */
package mn.eq.negdorip.Information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mn.eq.negdorip.Adapters.InformationAdapter;
import mn.eq.negdorip.Objects.InformationItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Utils.RecyclerItemClickListener;

public class InfomationFragment extends Fragment{
    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private InformationAdapter informationAdapter;
    /**
     * Lives as long as the fragment, not its view; every createInterface call refills it with
     * ten items, so a recreated view shows the same ten.
     */
    private ArrayList<InformationItem> arrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view field must be assigned before createInterface runs, because the RecyclerView is
        // looked up through it; attachToRoot is false because the fragment framework adds the
        // returned view to the container itself.
        view = inflater.inflate(R.layout.fragment_information, container, false);
        createInterface();
        return view;
    }

    private void createInterface() {
        // Fill the list with ten copies of the same sample article
        arrayList.clear();
        for (int i = 0; i<10; i++){
            arrayList.add(new InformationItem("http://360mgl.com/pro/vip/360_assets/vip/images/DSC_0419-copy.jpg", "Хоол хүнсний чиг хандлагын талаар шин сонин мэдээ юу байна вэ?", "Хоол тэжээлийн хамгийн сүүлийн үеийн чиг хандлагыг тодорхойлох амархан.  Та найз нөхдөөсөө эсвэл хэвлэл мэдээллээр шинэ хоол ба хоолны дэглэмийн талаар байнга дуулж, таныг анзаараагүй байхад дэлгүүрийн лангуун дээр олон төрлийн хүнсний бүтээгдэхүүн шинээр бий болж байна. Хоол хүнс судлаачид хүнс тэжээлийн шинэ чиг хандлагын талаарх мэдээллийг байнга хүлээн авдаг. Үүнтэй адил би ч бас саяхан Атлантад болсон Хүнс тэжээл, хоол зүйн академиас жил бүр зохион байгуулдаг ээлжит хуралд оролцоод нилээд мэдээлэл олж авлаа. Энэ хурлын үеэр сургалт, мэдээллийн шинжтэй үйл ажиллагаанаас гадна үзэсгэлэнгийн танхимаар хэдэн цаг явж, олон зуун төрлийн хүнсний шинэ бүтээгдэхүүнтэй танилцах (бас амталж үзэж болно!) боломжтой тул ямагт сонирхолтой, зугаатай байдаг.  Хүнсний  үйлдвэрлэгчид нэгэн дээвэр дор цугласан энэ үед хүнс тэжээлийн шинэ чиг хандлага болон анхаарал татсан сэдвүүдийг тодорхойлох нь хялбархан байдаг билээ.", "2014.09.09"));
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter is given the same list object that the click handler below indexes into.
        informationAdapter = new InformationAdapter(getActivity(), arrayList);

        // Taps are detected by a touch listener on the RecyclerView rather than by click handlers
        // inside the adapter, so the handler only receives a view and a position.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position is used directly as an index into arrayList, so the order
                        // of arrayList must match the order in which the adapter displays the
                        // items.
                        InformationItem informationItem = arrayList.get(position);
                        Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The key "info" must match the key InformationDetailActivity reads, and
                        // InformationItem has to be Serializable for this call to compile.
                        bundle.putSerializable("info", informationItem);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                })
        );

        recyclerView.setAdapter(informationAdapter);
    }
}
