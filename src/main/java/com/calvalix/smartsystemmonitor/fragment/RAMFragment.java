/*
 * Shows RAM use as a list of free, total and used memory, a pie chart of used against free, and a
 * free-percentage label. Total memory is read once from /proc/meminfo in onActivityCreated, which
 * also runs a first update and creates the timer handler. onResume then posts timerRunnable at
 * once, and it reposts itself every five seconds until onPause or onDestroy removes it. Each
 * update asks ActivityManager for available memory and rebuilds the adapter and chart data, while
 * setPercentage draws a similar split on the separate pieGraph view.
 */
package com.calvalix.smartsystemmonitor.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ListView;
import android.widget.TextView;

import com.calvalix.smartsystemmonitor.R;
import com.calvalix.smartsystemmonitor.adapter.ItemListAdapter;
import com.calvalix.smartsystemmonitor.model.Item;
import com.calvalix.smartsystemmonitor.utility.Constants;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class RAMFragment extends Fragment {
	
	public static final String TAG = "RAMFragment";
	private Resources res;
	private PieGraph pieGraph;
	private ItemListAdapter adapter;
	private ListView lvRAMInfo;
	private TextView txtRamLevel;	
	private long totalMemory;
	private Handler timerHandler = null;
	private ArrayList<Item> mList;	
	private PieChart mChart;
	private Typeface mTypeFace;
	/**
	 * timerHandler is created in onActivityCreated, which runs before onResume first posts this,
	 * so it is set by the time this runs.
	 */
	private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
                updateMemoryStatus();

                timerHandler.postDelayed(timerRunnable, 5000L);
        }
	};

	/**
	 * Same unit steps as the network screen without the per-second suffix: 2,097,152,000 is not
	 * below 1024³ (1,073,741,824), so it prints 2,097,152,000 / 1,073,741,824 ≈ "1.95 GB".
	 */
	public static String formatMemSize(long size, int decimals) {
		String mSize = "";
		if (1024 > size)
			mSize = size + " B";

		else if (1024 * 1024 > size)
			mSize = String.format("%." + decimals + "f", size / 1024f) + " KB";

		else if (1024 * 1024 * 1024 > size)
			mSize = String.format("%." + decimals + "f", size / (1024 * 1024f)) + " MB";

		else

			mSize = String.format(Locale.getDefault(), "%.2f", size / (1024 * 1024 * 1024f)) + " GB";
		return mSize;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ram_fragment_layout, container,
				false);
		// Must be set here, before the legend setup below reads colours from it.
		res = getResources();
		pieGraph = (PieGraph) root.findViewById(R.id.graph);
		lvRAMInfo = (ListView) root.findViewById(R.id.lvRAMInfo);
		txtRamLevel = (TextView) root.findViewById(R.id.txtRamLevel);
		
		mChart = (PieChart) root.findViewById(R.id.pie_chart_memory);
		
		mChart.setDescription("");

		mChart.setDescriptionColor(getResources().getColor(android.R.color.white));
		
        mChart.setDescriptionTextSize(TypedValue.applyDimension(
        		TypedValue.COMPLEX_UNIT_SP, 12, getResources()
                        .getDisplayMetrics()));

        mTypeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Light.ttf");

        mChart.setCenterTextTypeface(mTypeFace);
        
        mChart.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // The center text is built and styled, but setDrawCenterText(false) below keeps it from
        // being drawn.
        mChart.setCenterText(generateCenterText());
        mChart.setCenterTextSize(6f);
        mChart.setCenterTextTypeface(mTypeFace);

        mChart.setDrawCenterText(false);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(true);
        // radius of the center hole in percent of maximum radius
        mChart.setHoleRadius(55f);
        mChart.setTransparentCircleRadius(50f);
        
        Legend l = mChart.getLegend();
        l.setTextColor(res.getColor(android.R.color.white));
        l.setTypeface(mTypeFace);
        l.setTextSize(12f);
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);		
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Total is read before the first update because the free percentage divides by it.
		totalMemory = getTotalMemory();
		updateMemoryStatus();
		timerHandler = new Handler();
	}

	private void updateMemoryStatus() {
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memInfo);
		mList = new ArrayList<Item>();

		// Truncated percentage: 1,048,576,000 available of 2,097,152,000 gives 50. A result of 0,
		// as when under 1% is free, skips the whole update and leaves the previous list, chart and
		// label in place.
		int percentAvail = (int) (memInfo.availMem / (float) totalMemory * 100f);
		if (percentAvail != 0) {
			String sDisplaySum = formatMemSize(memInfo.availMem, 0);
			Item m = new Item("Free Memory", sDisplaySum);
			mList.add(m);
			String sDisplaySumTotal = formatMemSize(totalMemory, 0);
			Item m1 = new Item("Total Memory", sDisplaySumTotal);
			mList.add(m1);
			String sDisplaySumUsed = formatMemSize(totalMemory - memInfo.availMem,
					0);
			Item m2 = new Item("Used Memory", sDisplaySumUsed);
			mList.add(m2);
			adapter = new ItemListAdapter(getActivity(),
					mList);
			lvRAMInfo.setAdapter(adapter);              
            
            float freeMemory = memInfo.availMem;
            float usedMemory = totalMemory - memInfo.availMem;

            mChart.setData(generatePieData(usedMemory, freeMemory));
            // Each five-second update replays the entry animation on the new data.
            mChart.animateXY(600, 700);
            mChart.invalidate();
            txtRamLevel.bringToFront();
            txtRamLevel.setText("Free: " + percentAvail + "%");
		}
	}

	/**
	 * Fills pieGraph with two slices, total1 minus total2 and then total2, so total1 is the whole
	 * and total2 one part; each slice's goal is set to its current value before the animation
	 * runs.
	 */
	protected void setPercentage(int percent, float total1, float total2) {
		txtRamLevel.bringToFront();
		txtRamLevel.setText("Free: " + percent + "%");
		pieGraph.removeSlices();
		PieSlice slice1 = new PieSlice();
		PieSlice slice2 = new PieSlice();
		slice1.setTitle("RAM Level 1");
		slice1.setColor(Color.parseColor("#09a0f7"));
		slice1.setValue(total1 - total2);
		pieGraph.addSlice(slice1);
		slice2.setTitle("RAM Level 2");
		slice2.setColor(Color.parseColor("#07d9ec"));
		slice2.setValue(total2);
		pieGraph.addSlice(slice2);
		Iterator<PieSlice> it = pieGraph.getSlices().iterator();
		while(it.hasNext()){
			PieSlice slice = it.next();
			slice.setGoalValue(slice.getValue());
			pieGraph.setDuration(1000);
			pieGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			pieGraph.animateToGoalValues();
		}
	}

	/**
	 * Reads the first two lines behind a "tag" prefix, so splitting on whitespace gives tag,
	 * MemTotal:, number, kB, MemFree:, number, kB, and indices 2 and 5 are the two numbers. Values
	 * are in kB, hence the final ×1024: a MemTotal of 2,048,000 returns 2,097,152,000 bytes. An
	 * IOException leaves memTotal at 0, so 0 is returned.
	 */
	private long getTotalMemory() {
		String tempString = "tag";
		long memFree = 0;
		String[] tokens;
		long memTotal = 0;

		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);

			for (int i = 0; i < 2; i++) {
				tempString = tempString + " "
						+ reader.readLine();
			}

			tokens = tempString.split("\\s+");

			for (String num : tokens) {
				Log.i(tempString, num + "\t");
			}

			memTotal = Integer.parseInt(tokens[2]);
			memFree = Integer.parseInt(tokens[5]);
			Log.d(TAG, "FREE " + memFree / 1024 + " MB");
			Log.d(TAG, "INIT " + (1024 * memTotal) + " MB");
			reader.close();

		} catch (IOException e) {
		}

		return memTotal * 1024;
	}
	
	@Override
    public void onResume() {
            super.onResume();
            // A zero delay runs an update at once on resume; the runnable then keeps the
            // five-second cadence.
            timerHandler.postDelayed(timerRunnable, 0);
    }
	
	@Override
    public void onPause() {
            super.onPause();
            // Stops the loop while the screen is paused.
            timerHandler.removeCallbacks(timerRunnable);

    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		timerHandler.removeCallbacks(timerRunnable);
	}
	
	private SpannableString generateCenterText() {
        SpannableString s = new SpannableString(getString(R.string.ram_usage));
        // Enlarges the first eight characters and greys the rest; the string must be at least
        // eight characters long or setSpan throws.
        s.setSpan(new RelativeSizeSpan(2f), 0, 8, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 8, s.length(), 0);
        return s;
}
	
	/**
	 * Entry x-indices 0 and 1 pair the slices with the used and free labels.
	 */
	protected PieData generatePieData(float usedMemory, float freeMemory) {

        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add(getString(R.string.used));
        xVals.add(getString(R.string.free));
        // Only the labels at indices 0 and 1 are paired with entries; the "entry" labels at 2 and
        // 3 have no slice.
        xVals.add("entry 1");
        entries.add(new Entry(usedMemory, 0));
        xVals.add("entry 2");
        entries.add(new Entry(freeMemory, 1));
        
        PieDataSet ds = new PieDataSet(entries, "");
        ds.setColors(Constants.getDefaultTemplateColors(getActivity()));

        ds.setSliceSpace(2f);
        ds.setValueTextColor(Color.WHITE);
        ds.setValueTextSize(10f);
        // Values are not drawn, so the value text colour and size above take effect only if
        // drawing is turned back on.
        ds.setDrawValues(false);
        mChart.invalidate();
        PieData d = new PieData(xVals, ds);
        d.setValueTypeface(mTypeFace);

        return d;
}

}
