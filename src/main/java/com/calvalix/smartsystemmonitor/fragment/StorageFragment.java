/*
 * Shows internal and external storage usage as text lines and two donut pie charts. onCreateView
 * inflates the layout, binds the text views and sets up both charts the same way. Each onResume
 * then calls DisplayMemoryInfo, which fills the internal figures and chart. For every storage
 * directory that qualifies, it also calls ShowExternalInfo, which reveals the external section and
 * passes the same directory on to setExternalPercentage. Both chart paths build their slices
 * through generatePieData. Sizes come from DeviceMemoryInfo, and every refresh relies on the views
 * and res set in onCreateView.
 */
package com.calvalix.smartsystemmonitor.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalix.smartsystemmonitor.R;
import com.calvalix.smartsystemmonitor.utility.Constants;
import com.calvalix.smartsystemmonitor.utility.DeviceMemoryInfo;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.io.File;
import java.util.ArrayList;

public class StorageFragment extends Fragment {
    private PieChart mChartInternalMemory;
    private PieChart mChartExternalMemory;
    /**
     * Shared by both charts' center text and legends and by the pie value text set in
     * generatePieData; reassigned from the same asset for each chart in onCreateView.
     */
    private Typeface mTypeFace;
    private TextView txtTotal;
    private TextView txtAvail;
    private TextView txtUsed;
    private TextView txtExTotal;
    private TextView txtExAvail;
    private TextView txtExUsed;
    /**
     * Within this class only ShowExternalInfo changes its visibility, and only to VISIBLE, so the
     * external section appears once a directory qualifies.
     */
    private LinearLayout layoutExternalStorage;

    /**
     * Cached in onCreateView; DisplayMemoryInfo and ShowExternalInfo read format strings from it,
     * so they must not run before the view is created.
     */
    private Resources res;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.storage_fragment_layout, container, false);
        res = getResources();
        txtTotal = (TextView) v.findViewById(R.id.txtTotalInternalMemory);
        txtAvail = (TextView) v.findViewById(R.id.txtAvailInternalMemory);
        txtUsed = (TextView) v.findViewById(R.id.txtFreeInternalMemory);
        txtExTotal = (TextView) v.findViewById(R.id.txtTotalExternalMemory);
        txtExAvail = (TextView) v.findViewById(R.id.txtAvailExternalMemory);
        txtExUsed = (TextView) v.findViewById(R.id.txtFreeExternalMemory);
        layoutExternalStorage = (LinearLayout) v.findViewById(R.id.layoutExternalStorage);
        // create a chart object
        mChartInternalMemory = (PieChart) v.findViewById(R.id.pie_chart_internal_storage);
        mChartInternalMemory.setDescription("");
        mChartInternalMemory.setDescriptionColor(getResources().getColor(android.R.color.black));
        // Converts 12 sp to pixels for the current display, e.g. 24 px when the scaled density is
        // 2.0.
        mChartInternalMemory.setDescriptionTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        mChartInternalMemory.setCenterTextTypeface(mTypeFace);

        mChartInternalMemory.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // The text is built and styled here, but setDrawCenterText(false) below keeps it from
        // being drawn until that flag is turned on.
        mChartInternalMemory.setCenterText(generateCenterText());
        mChartInternalMemory.setCenterTextSize(6.0f);

        mChartInternalMemory.setCenterTextTypeface(mTypeFace);
        mChartInternalMemory.setDrawCenterText(false);
        mChartInternalMemory.setDrawHoleEnabled(true);
        mChartInternalMemory.setHoleColorTransparent(true);
        // radius of the center hole in percent of maximum radius
        mChartInternalMemory.setHoleRadius(55f);
        // Both radii are percentages of the chart radius, so the 50% translucent ring sits inside
        // the 55% hole.
        mChartInternalMemory.setTransparentCircleRadius(50f);

        Legend l = mChartInternalMemory.getLegend();
        l.setTextColor(res.getColor(android.R.color.black));
        l.setTypeface(mTypeFace);
        // The legend labels come from the x values that generatePieData supplies with the data.
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);

        // create a chart object
        mChartExternalMemory = (PieChart) v.findViewById(R.id.pie_chart_external_storage);
        mChartExternalMemory.setDescription("");
        mChartExternalMemory.setDescriptionColor(getResources().getColor(android.R.color.black));
        mChartExternalMemory.setDescriptionTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        mChartExternalMemory.setCenterTextTypeface(mTypeFace);

        mChartExternalMemory.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mChartExternalMemory.setCenterText(generateCenterText());
        mChartExternalMemory.setCenterTextSize(6.0f);

        mChartExternalMemory.setCenterTextTypeface(mTypeFace);
        mChartExternalMemory.setDrawCenterText(false);
        mChartExternalMemory.setDrawHoleEnabled(true);
        mChartExternalMemory.setHoleColorTransparent(true);
        // radius of the center hole in percent of maximum radius
        mChartExternalMemory.setHoleRadius(55f);
        // Same hole and ring proportions as the internal chart, so the two donuts match.
        mChartExternalMemory.setTransparentCircleRadius(50f);
        Legend l1 = mChartExternalMemory.getLegend();
        l1.setTypeface(mTypeFace);
        l1.setTextColor(res.getColor(android.R.color.black));
        l1.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMemoryInfo();
    }

    private void DisplayMemoryInfo() {
        // Used space is derived rather than queried: e.g. a total of 32 GB with 12 GB available
        // gives 20 GB used. Each size is fetched again on every call instead of being reused, so
        // the figures come from separate queries.
        String total = Formatter.formatFileSize(getActivity(), DeviceMemoryInfo.getTotalInternalMemorySize());
        String avail = Formatter.formatFileSize(getActivity(), DeviceMemoryInfo.getAvailableInternalMemorySize());
        long usedMemory = DeviceMemoryInfo.getTotalInternalMemorySize() - DeviceMemoryInfo.getAvailableInternalMemorySize();
        String used = Formatter.formatFileSize(getActivity(), usedMemory);
        //Format the string
        String strAvailMem = String.format(res.getString(R.string.free_mem), avail);
        String strTotalMem = String.format(res.getString(R.string.total_mem), total);
        String strUsedMem = String.format(res.getString(R.string.used_mem), used);
        txtTotal.setText(strTotalMem);
        txtAvail.setText(strAvailMem);
        txtUsed.setText(strUsedMem);
        // The text is updated first and the chart afterwards; both read the same DeviceMemoryInfo
        // values.
        setInternalPercentage();
        // Every qualifying directory overwrites the same external text views and chart, so the last
        // match is what stays shown in both.
        String[] dir = DeviceMemoryInfo.getStorageDirectories();
        for (int j = 0; j < dir.length; j++) {
            if (!TextUtils.isEmpty(dir[j])) {
                File f = new File(dir[j]);
                // Empty paths are skipped before a File is built; a path counts only if it exists
                // and File.length() is positive.
                if (f.exists() && f.length() > 0)
                    ShowExternalInfo(f);
            }
        }
    }

    private void ShowExternalInfo(File file) {
        // Revealing the section here means it appears only when at least one directory passed the
        // checks in DisplayMemoryInfo.
        layoutExternalStorage.setVisibility(View.VISIBLE);
        String exTotal = Formatter.formatFileSize(getActivity(), DeviceMemoryInfo.getTotalExternalMemorySize(file));
        String exAvail = Formatter.formatFileSize(getActivity(), DeviceMemoryInfo.getAvailableExternalMemorySize(file));
        long exUsed = DeviceMemoryInfo.getTotalExternalMemorySize(file) - DeviceMemoryInfo.getAvailableExternalMemorySize(file);

        //Format the string
        String strAvailMem = String.format(res.getString(R.string.free_mem), exAvail);
        String strTotalMem = String.format(res.getString(R.string.total_mem), exTotal);
        String strUsedMem = String.format(res.getString(R.string.used_mem), Formatter.formatFileSize(getActivity(), exUsed));
        txtExTotal.setText(strTotalMem);
        txtExAvail.setText(strAvailMem);
        // Like txtUsed, this view has a "Free" id in the layout but shows the used figure.
        txtExUsed.setText(strUsedMem);
        // The same File is passed on so that the chart and the text describe one directory.
        setExternalPercentage(file);
    }

    private SpannableString generateCenterText() {
        SpannableString s = new SpannableString(getString(R.string.ram_usage));
        // The first eight characters are drawn at double size and the rest in gray; the ram_usage
        // string must be at least eight characters long, or setSpan throws
        // IndexOutOfBoundsException.
        s.setSpan(new RelativeSizeSpan(2f), 0, 8, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 8, s.length(), 0);
        return s;
    }

    private void setInternalPercentage() {
        // Byte counts are converted to float; large values lose their low digits, but the slice
        // proportions stay practically the same.
        float totalInternalMemory = DeviceMemoryInfo.getTotalInternalMemorySize();
        float availableInternalMemory = DeviceMemoryInfo.getAvailableInternalMemorySize();
        float usedInternalMemory = totalInternalMemory - availableInternalMemory;

        // Slice 0 is used space and slice 1 is available space, in the order generatePieData
        // expects.
        mChartInternalMemory.setData(generatePieData(mChartInternalMemory, usedInternalMemory, availableInternalMemory));

        // Animates along x for 600 ms and along y for 700 ms, then invalidate() requests the
        // redraw with the new data.
        mChartInternalMemory.animateXY(600, 700);
        mChartInternalMemory.invalidate();
    }

    private void setExternalPercentage(File f) {
        // Charts the directory whose figures ShowExternalInfo has just put in the text views;
        // DisplayMemoryInfo has already checked that it qualifies.
        float totalExternalMemory = DeviceMemoryInfo.getTotalExternalMemorySize(f);
        float availableExternalMemory = DeviceMemoryInfo.getAvailableExternalMemorySize(f);
        float usedExternalMemory = totalExternalMemory - availableExternalMemory;

        mChartExternalMemory.setData(generatePieData(mChartExternalMemory, usedExternalMemory, availableExternalMemory));

        mChartExternalMemory.animateXY(600, 700);
        mChartExternalMemory.invalidate();
    }


    /**
     * Builds a two-slice data set for the given chart, with the used value at index 0 and the
     * available value at index 1, so the caller must pass the values in that order. Values are not
     * drawn on the slices, so the white 10-size value text applies only if drawing is turned on.
     */
    protected PieData generatePieData(PieChart chart, float usedMemory, float availableMemory) {
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        xVals.add(getString(R.string.used));
        xVals.add(getString(R.string.available));

        xVals.add("entry 1");
        entries.add(new Entry(usedMemory, 0));
        xVals.add("entry 2");
        entries.add(new Entry(availableMemory, 1));

        PieDataSet dataSet = new PieDataSet(entries, "");

        // Slice colors come from Constants and are assigned in entry order.
        dataSet.setColors(Constants.getDefaultTemplateColors(getActivity()));
        dataSet.setSliceSpace(2f);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(10f);
        dataSet.setDrawValues(false);
        chart.invalidate();
        // Pairs the label list with the data set and applies the shared typeface to the value
        // text.
        PieData pieData = new PieData(xVals, dataSet);
        pieData.setValueTypeface(mTypeFace);
        return pieData;
    }

}
