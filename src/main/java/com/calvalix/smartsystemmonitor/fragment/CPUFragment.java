/*
 * Shows CPU load split into system, user, idle and nice percentages, as a four-slice pie chart and
 * as text. It also shows the core count and the max and min clock frequencies. onCreateView sets
 * up the chart, counts cores once, and creates the Handler and number format. onResume then starts
 * updater, which refreshes through UpdateText and reposts itself every 4000 ms until onPause
 * removes it. Each refresh calls cpuInfo.update() before reading the four percentages, so the
 * chart and labels show the same sample.
 */
package com.calvalix.smartsystemmonitor.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvalix.smartsystemmonitor.R;
import com.calvalix.smartsystemmonitor.cpuhelpher.CPUHelpher;
import com.calvalix.smartsystemmonitor.cpuhelpher.CPUInfo;
import com.calvalix.smartsystemmonitor.utility.Constants;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class CPUFragment extends Fragment {

	private PieChart mChart;
	private Typeface mTypeFace;
	private TextView txtSystem;
	private TextView txtUser;
	private TextView txtIdle;
	private TextView txtNice;
	private TextView txtCore;
	private TextView txtMax;
	private TextView txtMin;
	private int numberOfCores;
	private Resources res;
	private Handler handler;
	/**
	 * Holds the latest load sample. Its percent getters are read only after update() in each
	 * refresh.
	 */
	private CPUInfo cpuInfo;
	/**
	 * One decimal place, so 12.34 prints as "12.3" and 7 as "7.0".
	 */
	private DecimalFormat nf;
	
	public CPUFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View root = inflater.inflate(R.layout.cpu_fragment_layout, container, false);
		
		res = getResources();
		
		txtSystem = (TextView)root.findViewById(R.id.txtSystem);
		txtUser = (TextView)root.findViewById(R.id.txtUser);
		txtIdle = (TextView)root.findViewById(R.id.txtIdle);
		txtNice = (TextView)root.findViewById(R.id.txtNice);
		txtCore = (TextView)root.findViewById(R.id.txtCore);
		txtMax = (TextView)root.findViewById(R.id.txtMax);
		txtMin = (TextView)root.findViewById(R.id.txtMin);
		
		mChart = (PieChart)root.findViewById(R.id.pie_chart_cpu);
	    mChart.setDescription("");
	    mChart.setDescriptionColor(getResources().getColor(android.R.color.white));
        mChart.setDescriptionTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        mChart.setCenterTextTypeface(mTypeFace);
        mChart.setBackgroundColor(getResources().getColor(android.R.color.transparent));
	    
	    mChart.setCenterText(generateCenterText());
	    mChart.setCenterTextSize(6f);
	    mChart.setCenterTextTypeface(mTypeFace);
	    mChart.setDrawCenterText(false);
	    mChart.setDrawHoleEnabled(true);
	    mChart.setHoleColorTransparent(true);
	    // Slice names are not drawn on the chart and appear only in the legend.
	    mChart.setDrawSliceText(false);
	    mChart.setHoleRadius(55f);
	    mChart.setTransparentCircleRadius(50f);
	    
	    Legend l = mChart.getLegend();
	    l.setTextColor(res.getColor(android.R.color.white));
		l.setTextSize(12f);
		l.setTypeface(mTypeFace);
	    l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
		
	    cpuInfo = new CPUInfo();
	    
		// Counted once here, and every refresh reuses numberOfCores.
		GetNumberOfCores();
		handler = new Handler();
		nf = new DecimalFormat("0.0");
		
		return root;
	} 
	
	@Override
	public void onResume() {
		super.onResume();
		// Called directly so the first refresh happens at once instead of after 4 s. It needs the
		// handler created in onCreateView.
		updater.run();
	}
	
	private void UpdateText() {
		
		cpuInfo.update();
		
		// The chart receives the raw percentages, while the labels below replace any value not
		// above 0 with 0.
		mChart.setData(generatePieData(cpuInfo));
		
		// A negative sample such as -0.5 shows as "0.0%".
		double system = 0;
		if(cpuInfo.getSyspct() > 0)
		{
			system = cpuInfo.getSyspct();
		}
		
		double user = 0;
		if(cpuInfo.getUserpct() > 0)
		{
			user = cpuInfo.getUserpct();
		}
		
		double idle = 0;
		if(cpuInfo.getIdlepct() > 0)
		{
			idle = cpuInfo.getIdlepct();
		}
		
		double nice = 0;
		if(cpuInfo.getNicepct() > 0)
		{
			nice = cpuInfo.getNicepct();
		}

		txtSystem.setText("System: " + nf.format(system) + "%");
		txtUser.setText("User: " + nf.format(user) + "%");
		txtIdle.setText("Idle: " + nf.format(idle) + "%");
		txtNice.setText("Nice: " + nf.format(nice) + "%");
		txtCore.setText("Total Core: " + numberOfCores);
		
		// Both frequency strings must be decimal integers, or parseInt throws
		// NumberFormatException. Integer division by 1000 truncates, so 1512000 shows as 1512 MHz
		// and 999999 as 999 MHz.
		int max = Integer.parseInt(CPUHelpher.getMaxCPUFreq());
		int min = Integer.parseInt(CPUHelpher.getMinCPUFreq());
		
		txtMax.setText("Max Frequency: " + max / 1000 + " MHz");
		txtMin.setText("Min Frequency: " + min / 1000 + " MHz");
	}
	
	private Runnable updater = new Runnable() {
		@Override
		public void run() {

			UpdateText();

			// Removing any queued run before posting keeps at most one updater pending, even when
			// run is also called directly from onResume.
			handler.removeCallbacks(updater);
			handler.postDelayed(updater, 4000);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Stops the 4 s cycle while the fragment is not visible. onResume starts it again.
		handler.removeCallbacks(updater);
	}

	// Counts the cpuN directories under sysfs
	private void GetNumberOfCores() {
		// Pattern.matches must match the whole name, so cpu0 and cpu12 count but cpufreq and
		// cpuidle do not. listFiles returns null if the directory can't be listed, and the length
		// read below needs an array.
		File dir = new File("/sys/devices/system/cpu/");
		File[] files = dir.listFiles(new FileFilter() {
		    @Override
		    public boolean accept(File pathname) {
		        return Pattern.matches("cpu[0-9]+", pathname.getName());
		    }
		});
		numberOfCores = files.length;
	}
	
	/**
	 * Same span rule as the battery chart: the string needs at least 8 characters. It is set but
	 * hidden by setDrawCenterText(false).
	 */
	private SpannableString generateCenterText() {
        SpannableString s = new SpannableString(getString(R.string.ram_usage));
        s.setSpan(new RelativeSizeSpan(2f), 0, 8, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 8, s.length(), 0);
        return s;
    }
	
	/**
	 * Adds four entries at indexes 0 to 3, in the same order as the labels in xVals. Because
	 * animateXY runs here, every 4 s refresh replays the chart animation.
	 */
	protected PieData generatePieData(CPUInfo cpuInfo) {

        ArrayList<Entry> entries1 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        
        xVals.add(res.getString(R.string.system));
        xVals.add(res.getString(R.string.user));
        xVals.add(res.getString(R.string.idle));
        xVals.add(res.getString(R.string.nice));
        
        entries1.add(new Entry(cpuInfo.getSyspct(), 0));
        entries1.add(new Entry(cpuInfo.getUserpct(), 1));
        entries1.add(new Entry(cpuInfo.getIdlepct(), 2));
        entries1.add(new Entry(cpuInfo.getNicepct(), 3));
        
        PieDataSet ds1 = new PieDataSet(entries1, "");
        ds1.setColors(Constants.getCPUTemplateColors(getActivity()));
        ds1.setSliceSpace(2f);
        ds1.setSelectionShift(5f);
        ds1.setValueTextColor(Color.WHITE);
        ds1.setValueTextSize(10f);
        ds1.setDrawValues(false);
        
        mChart.animateXY(600, 700);
        mChart.invalidate();
        
        PieData d = new PieData(xVals, ds1);
        d.setValueTypeface(mTypeFace);
        return d;
    }
}
