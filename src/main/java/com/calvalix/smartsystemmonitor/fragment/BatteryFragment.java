/*
 * Shows the device battery state, and every update comes from a receiver for the sticky
 * ACTION_BATTERY_CHANGED broadcast. The receiver is registered when the view is built and removed
 * in onDestroy. Each broadcast gives a charge percent that feeds two pie charts from two chart
 * libraries and a level label. The other extras go through the three lookup methods into a six-row
 * list. onCreateView must run before any broadcast is handled, because the receiver writes to the
 * views it looks up and reads res for the lookups.
 */
package com.calvalix.smartsystemmonitor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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

import java.util.ArrayList;

public class BatteryFragment extends Fragment {

	private TextView txtbatteryLevel;
	private PieGraph pieGraph;
	private PieChart mChart;
	/**
	 * Last computed charge percent. The receiver writes it, and both charts and the level label
	 * read it.
	 */
	private int batteryPCT;
	private ArrayList<Item> mList;
	private ListView lvBatteryInfo;
	private ItemListAdapter adapter;
	private Resources res;
	
	/**
	 * Loaded once from assets here, then reused for the chart's center text, the legend and the
	 * data values.
	 */
	private Typeface mTypeFace;
	
	public BatteryFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.battery_fragment_layout, container, false);

		// Kept because the lookup methods read their strings through it when called from the
		// receiver.
		res = getResources();
		
		mChart = (PieChart)root.findViewById(R.id.pie_chart_battery);
	    mChart.setDescription("");
	    mChart.setDescriptionColor(getResources().getColor(android.R.color.white));
        mChart.setDescriptionTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        mChart.setCenterTextTypeface(mTypeFace);
        mChart.setBackgroundColor(getResources().getColor(android.R.color.transparent));
	    
	    // The center text is set but then hidden by setDrawCenterText(false). generateCenterText
	    // still runs here, so its span rule applies.
	    mChart.setCenterText(generateCenterText());
	    mChart.setCenterTextSize(6f);
	    mChart.setCenterTextTypeface(mTypeFace);
	    mChart.setDrawCenterText(false);
	    mChart.setDrawHoleEnabled(true);
	    mChart.setHoleColorTransparent(true);
	    mChart.setHoleRadius(55f);
	    mChart.setTransparentCircleRadius(50f);
	    
	    Legend l = mChart.getLegend();
	    l.setTextColor(res.getColor(android.R.color.white));
		l.setTypeface(mTypeFace);
		l.setTextSize(12f);
	    l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
		
		pieGraph = (PieGraph)root.findViewById(R.id.graph);

		// Holds -1 until the first broadcast replaces it.
		batteryPCT = -1;
		txtbatteryLevel = (TextView)root.findViewById(R.id.txtbatteryLevel);
		lvBatteryInfo = (ListView)root.findViewById(R.id.lvBatteryInfo);
		// Because the broadcast is sticky, registering delivers the latest battery state without
		// waiting for the next change. That is why the views above must be assigned before this
		// line.
		getActivity().registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView, so no more broadcasts reach this fragment's
		// views.
		getActivity().unregisterReceiver(this.batteryReceiver);
	}
	
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        
	    	// The level is turned into a percent of EXTRA_SCALE. If either extra is missing, 100 is
	    	// used.
	    	batteryPCT = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	        
	    	// Multiplying by 100 before dividing keeps integer precision, and the result is
	    	// truncated. Level 45 with scale 100 gives 45, level 90 with scale 200 gives 45, and
	    	// level 2 with scale 3 gives 66. Charged 45 then leaves 55 remaining.
	    	float batteryCharged = batteryPCT;
	    	float batteryRemaining = 100 - batteryCharged;
	    	
	    	// The pie data is rebuilt from scratch on each broadcast. animateXY replays a 600 ms
	    	// and 700 ms entry animation, and invalidate forces a redraw.
	    	mChart.setData(generatePieData(batteryCharged, batteryRemaining));
	    	mChart.animateXY(600, 700);
	        mChart.invalidate();
	        
	        // Cleared first so that each broadcast leaves exactly two slices rather than adding to
	        // the old ones.
	        pieGraph.removeSlices();
	        
	        PieSlice slice1 = new PieSlice();
	        PieSlice slice2 = new PieSlice();
	        slice1.setTitle("Battery Level 1");
	        slice1.setColor(Color.parseColor("#09cdf7"));
	        slice1.setValue(batteryPCT);
	        pieGraph.addSlice(slice1);
	        
	        // small offset keeps the second slice from being exactly zero
	        slice2.setTitle("Battery Level 2");
	        slice2.setColor(Color.parseColor("#047bad"));
	        // At 100 percent this slice gets 0.00001 instead of 0.
	        slice2.setValue(100-batteryPCT+0.00001f);
	        pieGraph.addSlice(slice2);
	        
	        // The loop runs once per slice, twice here. Each goal equals the value just set, and
	        // the graph is animated to those goals over 1000 ms with accelerate-decelerate timing.
	        for(PieSlice slice : pieGraph.getSlices())
	        {
	        	slice.setGoalValue(slice.getValue());
	        	pieGraph.setDuration(1000);
	        	pieGraph.setInterpolator(new AccelerateDecelerateInterpolator());
	        	pieGraph.animateToGoalValues();
	        }
	        
	        txtbatteryLevel.setText("Level: " + batteryPCT + "%");

	        // A missing int extra reads as 0. No health or status case matches 0, so it falls to
	        // those methods' default branch, and in getPlugged 0 gives the battery string.
	        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
	        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
	        // Technology is the only extra read as a string, taken from the extras bundle.
	        String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
	        int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
	        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
	        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
	        
	        mList = new ArrayList<Item>();
	        Item m1 = new Item("Power Source", getPlugged(plugged));
            mList.add(m1);
            
	        Item m2 = new Item("Technology", technology);
            mList.add(m2);
            
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius. Float division keeps the
            // decimal, so 285 shows as 28.5 °C.
            Item m3 = new Item("Temperature", temp / 10.0f + " \u00b0C");
            mList.add(m3);
            
            // EXTRA_VOLTAGE is in millivolts, for example 4200 mV.
            Item m4 = new Item("Voltage", voltage + " mV");
            mList.add(m4);
            
            Item m5 = new Item("Health", getBatteryHealth(health));
            mList.add(m5);
            
            Item m6 = new Item("Status", getBatteryStatus(status));
            mList.add(m6);
            
            // A new adapter over the fresh list is set on every broadcast, replacing the previous
            // rows.
            adapter = new ItemListAdapter(getActivity(), mList);
            lvBatteryInfo.setAdapter(adapter);
	    }
	};
	
	/**
	 * Turns a BatteryManager health code into localized text. Unknown, unlisted and default 0
	 * codes all give the unknown string.
	 */
	private String getBatteryHealth(int pos)
	{
		String value;
		
		switch(pos)
		{
		case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			value = res.getString(R.string.battery_health_unknown);
			break;
		case BatteryManager.BATTERY_HEALTH_GOOD:
			value = res.getString(R.string.battery_health_good);
			break;
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			value = res.getString(R.string.battery_health_overheat);
			break;
		case BatteryManager.BATTERY_HEALTH_DEAD:
			value = res.getString(R.string.battery_health_dead);
			break;
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			value = res.getString(R.string.battery_health_over_voltage);
			break;
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			value = res.getString(R.string.battery_health_unspecified_failure);
			break;
		case BatteryManager.BATTERY_HEALTH_COLD:
			value = res.getString(R.string.battery_health_cold);
			break;
		default:
			value = res.getString(R.string.battery_health_unknown);
			break;
		}
		
		return value;
	}
	
	/**
	 * Turns a BatteryManager status code into localized text. Unlisted codes, including the
	 * default 0, give the unknown string.
	 */
	private String getBatteryStatus(int pos)
	{
		String value;
		
		switch(pos)
		{
		case BatteryManager.BATTERY_STATUS_UNKNOWN:
			value = res.getString(R.string.battery_status_unknown);
			break;
		case BatteryManager.BATTERY_STATUS_CHARGING:
			value = res.getString(R.string.battery_status_charging);
			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			value = res.getString(R.string.battery_status_discharging);
			break;
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			value = res.getString(R.string.battery_status_not_charging);
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			value = res.getString(R.string.battery_status_full);
			break;
		default:
			value = res.getString(R.string.battery_status_unknown);
			break;
		}
		
		return value;
	}
	
	/**
	 * AC, USB and wireless each get their own string. Any other value, including 0 when the device
	 * is not plugged in, shows the battery string.
	 */
	private String getPlugged(int pos)
	{
		String value;
		
		switch(pos)
		{
		case BatteryManager.BATTERY_PLUGGED_AC:
			value = res.getString(R.string.battery_plugged_ac);
			break;
		case BatteryManager.BATTERY_PLUGGED_USB:
			value = res.getString(R.string.battery_plugged_usb);
			break;
		case BatteryManager.BATTERY_PLUGGED_WIRELESS:
			value = res.getString(R.string.battery_plugged_wireless);
			break;
		default:
			value = res.getString(R.string.battery_plugged_battery);
			break;
		}
		
		return value;
	}
	
	/**
	 * Makes the first 8 characters twice the size and the rest gray. The string resource must be
	 * at least 8 characters long, or setSpan throws IndexOutOfBoundsException.
	 */
	private SpannableString generateCenterText() {
        SpannableString s = new SpannableString(getString(R.string.battery_charging));
        s.setSpan(new RelativeSizeSpan(2f), 0, 8, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 8, s.length(), 0);
        return s;
    }
	
	/**
	 * Builds one data set with two entries: charged at index 0 and remaining at index 1. Colors
	 * come from Constants, and the values are not drawn on the slices.
	 */
	protected PieData generatePieData(float batteryCharged, float batteryRemaining) {

        ArrayList<Entry> entries1 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        
        xVals.add(getString(R.string.battery_charged));
        xVals.add(getString(R.string.battery_remaining));
        
        xVals.add("entry 1");
        entries1.add(new Entry(batteryCharged, 0));
        
        xVals.add("entry 2");
        entries1.add(new Entry(batteryRemaining, 1));
        
        PieDataSet ds1 = new PieDataSet(entries1, "");
        ds1.setColors(Constants.getDefaultTemplateColors(getActivity()));
        ds1.setSliceSpace(2f);
        ds1.setValueTextColor(Color.WHITE);
        ds1.setValueTextSize(10f);
        ds1.setDrawValues(false);
        
        mChart.invalidate();
        
        PieData d = new PieData(xVals, ds1);
        d.setValueTypeface(mTypeFace);
        return d;
    }
}
