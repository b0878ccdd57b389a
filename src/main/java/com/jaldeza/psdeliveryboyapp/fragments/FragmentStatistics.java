/*
 * Shows a delivery person's delivered-order counts as a line chart, with a spinner that picks the
 * period. Picking a preset, or applying a from/to range chosen in a dialog, calls
 * getDataFromStatisticsApi, which posts the user's email and the filter to the stats endpoint. On
 * a valid reply, fillLineChartWithData plots one point per period, sums the counts into a total,
 * and shows the label and value of the point the user taps. prevPosition holds the last preset so
 * that resetting the range dialog can return to it. The lifecycle methods mark the statistics
 * entry in MainActivity's menus and set its title.
 */
package com.jaldeza.psdeliveryboyapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.classes.CommonMethods;
import com.jaldeza.psdeliveryboyapp.classes.Constants;
import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;
import com.jaldeza.psdeliveryboyapp.classes.SelectAgainSpinner;
import com.jaldeza.psdeliveryboyapp.models.network.NetworkModel;
import com.jaldeza.psdeliveryboyapp.models.statistics.MainStatistics;
import com.jaldeza.psdeliveryboyapp.models.statistics.Statistics;
import com.jaldeza.psdeliveryboyapp.utilities.NetworkManagement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FragmentStatistics extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Views are looked up once in initAll and reused by the chart, response and dialog callbacks,
     * so initAll must run before any of those.
     */
    private LineChart lineChartData;
    private View contentView;
    private SelectAgainSpinner spinnerStatistics;
    private TextView textViewXAxisValue, textViewYAxisValue, textViewYAxisValueTotal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_statistics, container, false);

        initAll();

        return contentView;
    }

    /**
     * Registers this fragment as the spinner's listener before setting the adapter, so the
     * selection made when the adapter is attached reaches onItemSelected and starts the first
     * load, normally the "today" preset at position 0.
     */
    private void initAll(){
        lineChartData = contentView.findViewById(R.id.lineChartData);
        spinnerStatistics = contentView.findViewById(R.id.spinnerStatistics);
        textViewXAxisValue = contentView.findViewById(R.id.textViewXAxisValue);
        textViewYAxisValue = contentView.findViewById(R.id.textViewYAxisValue);
        textViewYAxisValueTotal = contentView.findViewById(R.id.textViewYAxisValueTotal);

        spinnerStatistics.setOnItemSelectedListener(this);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, getContext().getResources().getStringArray(R.array.statisticsOptions));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatistics.setAdapter(spinnerAdapter);
    }

    /**
     * Both dates are empty strings for presets; only the "custom" filter passes real yyyy-MM-dd
     * values.
     */
    private void getDataFromStatisticsApi(String filterType, String from, String to) {
        showLoading();

        HashMap<String, String> params = new HashMap<>();
        // The email read from local preferences identifies whose deliveries are counted.
        params.put("email", LocalSharedPrefrences.getDeliveryBoyEmail(getContext()));
        params.put("filter_type", filterType);
        params.put("from_date", from);
        params.put("to_date", to);

        NetworkManagement.getInstance(getActivity()).sendStringRequest(new NetworkModel(getContext().getApplicationContext())
                .setURL(Constants.URL_APP_GET_DELIVERY_STATS)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("FragmentStatistics.java - appGetDeliveredStats - " +
                        "Show statistics of the delivered orders.")
                .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                    // Handles the reply in order: a non-empty install-module message sends the
                    // user back to the login screen with that text. Otherwise, a "success" status
                    // with the disabled flag "0" draws the chart, and any other disabled flag logs
                    // the user out with the disabled message. A status other than success changes
                    // nothing.
                    @Override
                    public void onSuccessCallBack(String response) {
                        // The loading animation is hidden on both success and failure so it never
                        // stays on screen after a reply.
                        hideLoading();
                        try {
                            MainStatistics mainStatistics = new Gson()
                                    .fromJson(response, MainStatistics.class);
                            if(mainStatistics.getInstallModule().isEmpty()) {
                                if (mainStatistics.getStatus().equalsIgnoreCase("success")) {
                                    if (mainStatistics.getIsDeliveryBoyDisabled().equalsIgnoreCase("0")) {

                                        Statistics statistics = mainStatistics.getStatistics();

                                        // Draws only when both arrays exist, are non-empty and
                                        // have equal length, since fillLineChartWithData pairs
                                        // them by index and reads index 0. Otherwise the chart
                                        // keeps its previous data.
                                        if (statistics.getxValues() != null && statistics.getxValues().length > 0
                                                && statistics.getyValues() != null && statistics.getyValues().length > 0
                                                && statistics.getxValues().length == statistics.getyValues().length) {
                                            fillLineChartWithData(statistics.getxValues(),
                                                    statistics.getyValues());
                                        }

                                    } else {
                                        CommonMethods.returnToLoginScreen(getContext().getApplicationContext(),
                                                getActivity(), getString(R.string.app_text_delivery_boy_disabled));
                                    }
                                }
                            }else{
                                CommonMethods.returnToLoginScreen(getContext().getApplicationContext(),
                                        getActivity(), mainStatistics.getInstallModule());
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onFailureCallBack(VolleyError error) {
                        // On a network failure no error is shown and the chart keeps its old data.
                        hideLoading();
                    }
                }));
    }

    /**
     * Entry x positions are the array indices 0..n-1, and xValues supplies the label for each
     * index, so the two arrays must line up one-to-one.
     */
    private void fillLineChartWithData(String[] xValues, int[] yValues) {
        lineChartData.invalidate();
        XAxis xAxis = lineChartData.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChartData.getAxisRight().setDrawAxisLine(false);

        // The chart asks for labels at float positions. For 7 labels, 6.0 maps to xValues[6], 2.5
        // truncates to xValues[2], and 7.0 or -1.0 give an empty label instead of an out-of-range
        // index.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value >= 0 && xValues.length > value) {
                    return xValues[(int) value];
                } else {
                    return "";
                }
            }
        });

        List<Entry> lineEntries = new ArrayList<>();
        int totalY = 0;

        // Builds one entry per count and sums the counts in the same pass. For yValues [3, 0, 5],
        // entries are (0,3), (1,0), (2,5) and the total is 8.
        for (int i = 0; i < yValues.length; i++) {
            lineEntries.add(new Entry(i, yValues[i]));
            totalY += yValues[i];
        }

        textViewYAxisValueTotal.setText(getString(R.string.app_text_total_order_delivered) + ": " + totalY);

        LineDataSet lineDataSet = new LineDataSet(lineEntries, getString(R.string.app_text_orders));
        LineData lineData = new LineData(lineDataSet);

        lineChartData.setData(lineData);

        // Before any tap, the labels show the first point, which the length check before this call
        // guarantees exists.
        textViewXAxisValue.setText(xValues[0]);
        textViewYAxisValue.setText(getString(R.string.app_text_order_delivered) + ": " + yValues[0]);

        lineChartData.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Each entry's x value is its array index, so casting it back to int recovers the
                // matching label.
                textViewXAxisValue.setText(xValues[(int) e.getX()]);
                textViewYAxisValue.setText(getString(R.string.app_text_order_delivered) + ": " + (int) e.getY());
            }

            @Override
            public void onNothingSelected() {

            }
        });

        Description desc = new Description();
        // An empty description stops the chart from drawing its default description text.
        desc.setText("");
        lineChartData.setDescription(desc);
    }

    /**
     * Only positions 0 to 3 update this, so it always holds a preset and never the custom-range
     * option. It starts at 0, the "today" preset.
     */
    private int prevPosition = 0;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Spinner positions map in order to today, last_week, last_month and last_year. Position 4
        // loads nothing here and only opens the range dialog, since a custom fetch needs both
        // dates first.
        if (position == 0) {
            prevPosition = position;
            getDataFromStatisticsApi("today", "", "");
        } else if (position == 1) {
            prevPosition = position;
            getDataFromStatisticsApi("last_week", "", "");
        } else if (position == 2) {
            prevPosition = position;
            getDataFromStatisticsApi("last_month", "", "");
        } else if (position == 3) {
            prevPosition = position;
            getDataFromStatisticsApi("last_year", "", "");
        } else if (position == 4) {
            showDatePopup();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void showLoading() {
        // Loading is shown only when hosted by MainActivity; under another host these calls do
        // nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showLoadingAnimation();
        }
    }

    private void hideLoading() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideLoadingAnimation();
        }
    }

    private void showDatePopup() {
        // Inflated without a parent because DialogPlus hosts the view through its ViewHolder.
        View holderDatePicker = LayoutInflater.from(getContext()).inflate(R.layout.layout_to_from_date_picker,
                null);

        TextInputEditText editTextToDate = holderDatePicker.findViewById(R.id.editTextToDate);
        TextInputEditText editTextFromDate = holderDatePicker.findViewById(R.id.editTextFromDate);
        MaterialButton buttonReset = holderDatePicker.findViewById(R.id.buttonReset);
        MaterialButton buttonApply = holderDatePicker.findViewById(R.id.buttonApply);

        final DialogPlus dateRangeDialog = DialogPlus.newDialog(getActivity())
                .setCancelable(true)
                .setContentHolder(new ViewHolder(holderDatePicker))
                .create();

        // Consumes every touch on the date field so the field's own handling, such as focus and
        // the soft keyboard, does not run. The picker opens only on finger-up, so one tap opens
        // one picker.
        editTextFromDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDatePickerDialog(editTextFromDate);
                }
                return true;
            }
        });

        editTextToDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDatePickerDialog(editTextToDate);
                }
                return true;
            }
        });

        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the spinner off the custom option back to the last preset. The changed
                // selection fires onItemSelected, which reloads that preset's data.
                spinnerStatistics.setSelection(prevPosition);
                editTextFromDate.setText("");
                editTextToDate.setText("");
                dateRangeDialog.dismiss();
            }
        });

        buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both dates must be filled before the dialog closes and the "custom" request is
                // sent. With either field empty, the tap does nothing and the dialog stays open.
                if (!editTextToDate.getText().toString().trim().isEmpty() &&
                        !editTextFromDate.getText().toString().trim().isEmpty()) {
                    dateRangeDialog.dismiss();
                    // The from field is passed as from_date and the to field as to_date, both
                    // trimmed.
                    getDataFromStatisticsApi("custom", editTextFromDate.getText().toString().trim(),
                            editTextToDate.getText().toString().trim());
                }
            }
        });
        dateRangeDialog.show();
    }

    private void showDatePickerDialog(final TextInputEditText editTextToSet) {
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        // An empty constraints builder puts no limit on which dates can be picked.
        builder.setCalendarConstraints(new CalendarConstraints.Builder().build());
        builder.setTitleText(getString(R.string.app_text_select_a_date));

        final MaterialDatePicker<Long> materialDatePicker = builder.build();
        // The picker object's toString serves as the fragment tag, so each picker shown gets its
        // own tag.
        materialDatePicker.show(getFragmentManager(), materialDatePicker.toString());
        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {
                // The picker's selection (the day's midnight in UTC) is turned into year-month-day
                // text in UTC with ASCII digits, which is then sent as from_date and to_date.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // For a chosen day, the picker's selection holds that day's UTC-midnight
                // timestamp, and formatting it in UTC returns the same calendar day.
                String dateToSet = simpleDateFormat.format(selection);
                editTextToSet.setText(dateToSet);
                materialDatePicker.dismiss();
            }
        });
        materialDatePicker.addOnNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDatePicker.dismiss();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setting group 0 checkable and exclusive lets checking the statistics item uncheck the
        // others in both the bottom bar and the drawer menu.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().setGroupCheckable(0, true, true);
            ((MainActivity) getActivity()).navigationView.getMenu().setGroupCheckable(0, true, true);
            ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_statistics));
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().findItem(R.id.action_statistics).setChecked(true);
            ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.action_statistics).setChecked(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the title and menu check on each resume so they show statistics again after
        // returning from another screen.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_statistics));
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().findItem(R.id.action_statistics).setChecked(true);
            ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.action_statistics).setChecked(true);
        }
    }
}
