/*
 * An overlay that lets the user pick one of two search modes. It writes the choice into
 * GoodSearchActivity's static selectedIndex and searchTypeTextView, then removes itself through
 * the activity's support fragment manager. The host sets the public selectedIndex before the view
 * is created, and createInterface checks the matching box. Tapping a box or its row stores index 0
 * or 1, sets the one-letter label and closes after a short delay. Tapping the background closes at
 * once and changes nothing.
 */
package mn.eq.negdorip.Search;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import mn.eq.negdorip.R;

public class SearchTypeChooseFragment extends Fragment {

    private View view;
    private FrameLayout backLayout, typeOneTextView, typeTwoTextView;

    /**
     * Read once in createInterface: 0 checks the first box and any other value checks the second.
     */
    public int selectedIndex;
    private CheckBox checkBox1, checkBox2;

    /**
     * Consumed by the first checked event, after which every checked event counts as a user
     * choice.
     */
    private boolean isFirstLaunch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_type_choose, container, false);
        createInterface();

        return view;
    }

    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked events are ignored, including the partner box being unchecked below;
            // checking a box that is already checked raises no event, because CompoundButton only
            // notifies on a change.
            if (isChecked) {
                // The first check comes from restoring the current selection, not from the user
                if (isFirstLaunch) {
                    isFirstLaunch = false;
                } else {
                    switch (buttonView.getId()) {
                        case R.id.checkBox1:
                            GoodSearchActivity.selectedIndex = 0;
                            GoodSearchActivity.searchTypeTextView.setText("Б");
                            checkBox1.setChecked(true);
                            checkBox2.setChecked(false);
                            close(true);
                            break;
                        case R.id.checkBox2:
                            GoodSearchActivity.selectedIndex = 1;
                            GoodSearchActivity.searchTypeTextView.setText("Н");
                            checkBox2.setChecked(true);
                            checkBox1.setChecked(false);
                            close(true);
                            break;
                    }
                }
            }
        }
    };

    private void createInterface() {

        checkBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) view.findViewById(R.id.checkBox2);

        // The listeners are attached before the initial setChecked, so that call reaches the
        // listener and is the event isFirstLaunch absorbs.
        checkBox1.setOnCheckedChangeListener(listener);
        checkBox2.setOnCheckedChangeListener(listener);

        if (selectedIndex == 0) {
            checkBox1.setChecked(true);
        } else {
            checkBox2.setChecked(true);
        }

        typeOneTextView = (FrameLayout) view.findViewById(R.id.typeOneTextView);
        // A row tap sets the same state as the checkbox path directly; when the box was unchecked,
        // its setChecked also fires the listener with the same effect.
        typeOneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodSearchActivity.selectedIndex = 0;
                GoodSearchActivity.searchTypeTextView.setText("Б");
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                close(true);
            }
        });

        typeTwoTextView = (FrameLayout) view.findViewById(R.id.typetwoTextView);
        typeTwoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodSearchActivity.selectedIndex = 1;
                GoodSearchActivity.searchTypeTextView.setText("Н");
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);
                close(true);
            }
        });

        backLayout = (FrameLayout) view.findViewById(R.id.backLayout);
        // Closes immediately, leaving selectedIndex and the label as they were.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
    }

    /**
     * When isAfter is true, removal waits 300 ms while the new check mark is shown. The removal
     * is skipped when the fragment is no longer attached: a row tap that changes the check posts
     * two removals, and Back may already have removed it.
     */
    private void close(boolean isAfter) {
        if (isAfter) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close(false);
                }
            }, 300);
        } else if (isAdded()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
