/*
 * Lets the user choose a report period in one of two expandable panels and opens
 * OrderHistoryDetailActivity for it. One panel offers presets (all, year, month, week, today) and
 * the other a begin/end date pair. Tapping either header collapses the other panel. lastSelected
 * records the header tapped last (1 presets, 2 dates, -1 none) and selectedDayIndex the preset 1
 * to 5; both are sent as intent extras. Date picking is delegated to mainActivity. The report
 * button checks that the chosen mode is complete and otherwise shows a toast.
 */
package mn.eq.negdorip.OrderHistory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;

public class OrderHistoryFragment extends Fragment {

    /**
     * Track which panel is open; each header's click closes the other panel first, so at most one
     * panel is visible at a time.
     */
    private boolean durationExpanded = false;
    private boolean dateExpanded = false;

    private View view;
    private FrameLayout durationFrameLayout;
    private FrameLayout dateFrameLayout;
    private LinearLayout timeDurationLinearLayout;
    private LinearLayout dateLinearLayout;

    /**
     * Static so code outside this fragment can write the chosen dates. The report button reads
     * their text, and "-" means no date chosen.
     */
    public static TextView chooseBeginDateTextView;
    public static TextView chooseEndDateTextView;
    private FrameLayout seeTailan;

    private FrameLayout chooseBeginDateFrame;
    private FrameLayout chooseEndDateFrame;

    private FrameLayout allDate;
    private FrameLayout year;
    private FrameLayout month;
    private FrameLayout week;
    private FrameLayout day;
    /**
     * Must be set by the host before a date row is tapped, because the date click listeners call
     * its picker methods without a null check.
     */
    public MainActivity mainActivity;

    private CheckBox checkBoxAll;
    private CheckBox checkBoxYear;
    private CheckBox checkBoxMonth;
    private CheckBox checkBoxWeek;
    private CheckBox checkBoxDay;

    /**
     * Both stay -1 until a header or preset is chosen, and the report button refuses to proceed
     * while a value it needs is still -1.
     */
    private int lastSelected = -1;
    private int selectedDayIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_history, container, false);
        createInterface();
        return view;
    }

    public void createInterface() {
        timeDurationLinearLayout = (LinearLayout) view.findViewById(R.id.timeDurationLinearLayout);
        // Огноо сонгох interface
        dateLinearLayout = (LinearLayout) view.findViewById(R.id.dateLinearLayout);
        durationFrameLayout = (FrameLayout) view.findViewById(R.id.durationFrameLayout);
        durationFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set on every tap of this header, even the tap that collapses the panel, so it
                // records the last header tapped rather than the open panel. Example: tapping the
                // date header and then this one leaves lastSelected 1 with only this panel open.
                lastSelected = 1;
                if (dateExpanded) {
                    dateLinearLayout.setVisibility(View.GONE);
                    dateExpanded = false;
                }
                if (!durationExpanded) {
                    timeDurationLinearLayout.setVisibility(View.VISIBLE);
                    durationExpanded = true;
                } else {
                    timeDurationLinearLayout.setVisibility(View.GONE);
                    durationExpanded = false;
                }
            }
        });

        // Сонгосон Эхлэх, дуусах хугацаанд явуулна
        chooseBeginDateTextView = (TextView) view.findViewById(R.id.chooseBeginDateTextView);
        chooseEndDateTextView = (TextView) view.findViewById(R.id.chooseEndDateTextView);
        dateFrameLayout = (FrameLayout) view.findViewById(R.id.dateFrameLayout);
        dateFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the period header: it collapses the period panel first and marks
                // date-range mode.
                lastSelected = 2;
                if (durationExpanded) {
                    timeDurationLinearLayout.setVisibility(View.GONE);
                    durationExpanded = false;
                }
                if (!dateExpanded) {
                    dateLinearLayout.setVisibility(View.VISIBLE);
                    dateExpanded = true;
                } else {
                    dateLinearLayout.setVisibility(View.GONE);
                    dateExpanded = false;
                }
            }
        });

        chooseBeginDateFrame = (FrameLayout) view.findViewById(R.id.chooseBeginDateFrame);
        chooseBeginDateFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.showBeginDatePicker();
            }
        });

        chooseEndDateFrame = (FrameLayout) view.findViewById(R.id.chooseEndDateFrame);
        chooseEndDateFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.showEndDatePicker();
            }
        });

        // The five preset rows share one click listener that tells them apart by view ID.
        allDate = (FrameLayout) view.findViewById(R.id.allDate);
        year = (FrameLayout) view.findViewById(R.id.year);
        month = (FrameLayout) view.findViewById(R.id.month);
        week = (FrameLayout) view.findViewById(R.id.week);
        day = (FrameLayout) view.findViewById(R.id.today);

        allDate.setOnClickListener(clickListener);
        year.setOnClickListener(clickListener);
        month.setOnClickListener(clickListener);
        week.setOnClickListener(clickListener);
        day.setOnClickListener(clickListener);

        checkBoxAll = (CheckBox) view.findViewById(R.id.checkAll);
        checkBoxYear = (CheckBox) view.findViewById(R.id.checkYear);
        checkBoxMonth = (CheckBox) view.findViewById(R.id.checkMonth);
        checkBoxWeek = (CheckBox) view.findViewById(R.id.checkWeek);
        checkBoxDay = (CheckBox) view.findViewById(R.id.checkDay);

        checkBoxAll.setOnCheckedChangeListener(checkAllListener);
        checkBoxYear.setOnCheckedChangeListener(checkYearListener);
        checkBoxMonth.setOnCheckedChangeListener(checkMonthListener);
        checkBoxWeek.setOnCheckedChangeListener(checkWeekListener);
        checkBoxDay.setOnCheckedChangeListener(checkDayListener);

        // Validates by mode. Nothing chosen, period mode without a preset, or date mode with
        // either date still "-" each show the same toast. Otherwise the extras are added under the
        // keys the detail activity reads.
        seeTailan = (FrameLayout) view.findViewById(R.id.seeTailan);
        seeTailan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderHistoryDetailActivity.class);

                if (lastSelected == -1) {
                    MainActivity.utils.showToast("Тайланд хамаарах хугацааг оруулна уу!");
                } else if (lastSelected == 1) {

                    if (selectedDayIndex == -1) {
                        MainActivity.utils.showToast("Тайланд хамаарах хугацааг оруулна уу!");
                    } else {
                        intent.putExtra("lastSelected", lastSelected);
                        intent.putExtra("selectedDayIndex", selectedDayIndex);
                        startActivity(intent);
                    }
                } else {

                    intent.putExtra("lastSelected", lastSelected);

                    // Both dates must differ from "-" (case-insensitive). The texts are passed
                    // unchanged, and the detail screen splits each on '-' to build its title.
                    if (!chooseBeginDateTextView.getText().toString().equalsIgnoreCase("-") && !chooseEndDateTextView.getText().toString().equalsIgnoreCase("-")) {
                        intent.putExtra("minDate", chooseBeginDateTextView.getText().toString());
                        intent.putExtra("maxDate", chooseEndDateTextView.getText().toString());
                        startActivity(intent);
                    } else {
                        MainActivity.utils.showToast("Тайланд хамаарах хугацааг оруулна уу!");
                    }
                }
            }
        });
    }

    /**
     * Checks the tapped row's box and sets its index 1 to 5 (all, year, month, week, today), the
     * same numbering the detail screen maps to search types. If the box changes state, setChecked
     * also runs that box's change listener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.allDate) {
                checkBoxAll.setChecked(true);
                selectedDayIndex = 1;
            }
            if (v.getId() == R.id.year) {
                checkBoxYear.setChecked(true);
                selectedDayIndex = 2;
            }
            if (v.getId() == R.id.month) {
                checkBoxMonth.setChecked(true);
                selectedDayIndex = 3;
            }
            if (v.getId() == R.id.week) {
                checkBoxWeek.setChecked(true);
                selectedDayIndex = 4;
            }
            if (v.getId() == R.id.today) {
                checkBoxDay.setChecked(true);
                selectedDayIndex = 5;
            }
        }
    };

    /**
     * Each box listener clears every box, sets its own box to the new state, and sets its index
     * whether the box was checked or unchecked.
     */
    CompoundButton.OnCheckedChangeListener checkAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            disableCheck();
            checkBoxAll.setChecked(isChecked);
            selectedDayIndex = 1;
        }
    };
    CompoundButton.OnCheckedChangeListener checkYearListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            disableCheck();
            checkBoxYear.setChecked(isChecked);
            selectedDayIndex = 2;
        }
    };
    CompoundButton.OnCheckedChangeListener checkMonthListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            disableCheck();
            checkBoxMonth.setChecked(isChecked);
            selectedDayIndex = 3;
        }
    };
    CompoundButton.OnCheckedChangeListener checkWeekListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            disableCheck();
            checkBoxWeek.setChecked(isChecked);
            selectedDayIndex = 4;
        }
    };
    CompoundButton.OnCheckedChangeListener checkDayListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            disableCheck();
            checkBoxDay.setChecked(isChecked);
            selectedDayIndex = 5;
        }
    };

    /**
     * Unchecks all five boxes. Any box whose state actually changes here also fires its own change
     * listener, because setChecked notifies only on a real change.
     */
    public void disableCheck() {
        checkBoxAll.setChecked(false);
        checkBoxYear.setChecked(false);
        checkBoxMonth.setChecked(false);
        checkBoxWeek.setChecked(false);
        checkBoxDay.setChecked(false);
    }
}
