/*
 * Shows whether the GPS provider is on, through the button background, and lists position,
 * altitude, speed and accuracy from a BestLocation when it is. onActivityCreated fetches the
 * LocationManager that onResume, the receiver and onClick all read, so it must run before any of
 * them. onResume draws the current state and registers the receiver for provider changes, and
 * onPause undoes both. Tapping the button opens a dialog that leads to the system location
 * settings.
 */
package com.calvalix.smartsystemmonitor.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.calvalix.smartsystemmonitor.R;
import com.calvalix.smartsystemmonitor.adapter.ItemListAdapter;
import com.calvalix.smartsystemmonitor.model.Item;
import com.calvalix.smartsystemmonitor.utility.BestLocation;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GPSFragment extends Fragment implements View.OnClickListener {

	private Button btnGPS;
	private ListView lvGPSInfo;
	private ItemListAdapter adapter;
	private LocationManager locationManager;
	private BestLocation location;

	/**
	 * Re-reads the GPS state instead of reading the intent, because the broadcast only says that
	 * some provider changed. It then redraws exactly as onResume does.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent data) {

			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				btnGPS.setBackgroundResource(R.drawable.gps_enable);
				ShowGPSInfo();
			} else {
				btnGPS.setBackgroundResource(R.drawable.gps_disable);
				// An empty adapter clears any rows left from when GPS was on.
				ArrayList<Item> mList = new ArrayList<Item>();
				adapter = new ItemListAdapter(getActivity(), mList);
				lvGPSInfo.setAdapter(adapter);
			}
		}
	};

	/**
	 * Only inflates and wires views. The LocationManager is not available yet, so no GPS state is
	 * read here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.gps_fragment_layout, container,
				false);

		btnGPS = (Button) root.findViewById(R.id.btnGPS);
		btnGPS.setOnClickListener(this);
		lvGPSInfo = (ListView) root.findViewById(R.id.lvGPSInfo);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
	}

	@Override
	public void onResume() {

		super.onResume();

		// Refreshes here because GPS may have been toggled in the settings screen while this
		// fragment was paused.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			btnGPS.setBackgroundResource(R.drawable.gps_enable);
			ShowGPSInfo();
		} else {
			btnGPS.setBackgroundResource(R.drawable.gps_disable);
			ArrayList<Item> mList = new ArrayList<Item>();
			adapter = new ItemListAdapter(getActivity(), mList);
			lvGPSInfo.setAdapter(adapter);
		}

		// Registered after the first redraw and removed in onPause, so each resume pairs with
		// exactly one registration.
		getActivity().registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
	}

	@Override
	public void onPause() {
		super.onPause();

		// Must match the registration made in onResume.
		getActivity().unregisterReceiver(locationReceiver);
		// ShowGPSInfo subscribes again on resume while GPS is on.
		if (location != null)
			location.removeUpdates();
	}

	/**
	 * Rebuilds the list from scratch each time and replaces the adapter rather than updating it. The
	 * previous BestLocation's updates end before a new one subscribes.
	 */
	private void ShowGPSInfo() {

		if (location != null)
			location.removeUpdates();
		location = new BestLocation(getActivity());
		if (location != null) {
			ArrayList<Item> mList = new ArrayList<Item>();

			Item m = new Item();
			m.setTitle("Latitude");
			// String concatenation prints the full double with no rounding.
			m.setDescription(location.getLat() + "");
			mList.add(m);

			m = new Item();
			m.setTitle("Longitude");
			m.setDescription(location.getLon() + "");
			mList.add(m);

			m = new Item();
			m.setTitle("Altitude");
			// "#.###" keeps at most three decimals and drops trailing zeros, so 12.34567 becomes
			// "12.346 m".
			m.setDescription(new DecimalFormat("#.###").format(location
					.getAltitude()) + " m");
			mList.add(m);

			m = new Item();
			m.setTitle("Speed");
			// getSpeed is in metres per second; 3.6 turns it into kilometres per hour.
			m.setDescription(new DecimalFormat("#.##").format(location.getSpeed() * 3.6) + " Km/h");
			mList.add(m);

			m = new Item();
			m.setTitle("Precision");
			m.setDescription(location.getAccuracy() + " m");
			mList.add(m);

			adapter = new ItemListAdapter(getActivity(), mList);
			lvGPSInfo.setAdapter(adapter);

		}
	}

	/**
	 * Picks the dialog from the provider state at the moment of the tap, not from the button
	 * image.
	 */
	@Override
	public void onClick(View v) {

		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			ShowDisableAlert();
		} else {
			ShowGPSAlert();
		}

	}

	/**
	 * Declining does nothing. Accepting only opens the settings screen, and the list and icon
	 * update when the resulting broadcast arrives or the fragment resumes.
	 */
	private void ShowDisableAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("GPS is enable in your device. Would you like to disable it?");
		// With cancelable set to false, the back key and outside taps do not close the dialog, so
		// one of the two buttons must be chosen.
		builder.setCancelable(false);
		builder.setPositiveButton("Disable",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Intent gps = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(gps);
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});

		AlertDialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * Opens the same settings screen as ShowDisableAlert. Only the message and the button label
	 * differ.
	 */
	private void ShowGPSAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("GPS is disabled in your device. Would you like to enable it?");
		builder.setCancelable(false);
		builder.setPositiveButton("Enable",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Intent gps = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(gps);
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});

		AlertDialog dialog = builder.create();

		dialog.show();
	}
}
