/*
 * Shows the device's network state: a once-a-second loop reports upload and download rates, and a
 * connectivity receiver refreshes a list of IP address, device ID and operator name.
 * onActivityCreated fetches the ConnectivityManager and takes the first traffic readings before
 * the loop starts, and the loop starts only when both counters are supported. GetMobileNetInfo
 * reposts itself through the shared handler, so one post keeps it running until onDestroy removes
 * it. The receiver is live only between onResume and onPause, and the button opens system
 * settings.
 */
package com.calvalix.smartsystemmonitor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calvalix.smartsystemmonitor.R;
import com.calvalix.smartsystemmonitor.adapter.ItemListAdapter;
import com.calvalix.smartsystemmonitor.model.Item;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class NetworkFragment extends Fragment implements View.OnClickListener {

	private Handler handler;
	/**
	 * Counter readings from the previous sample; each rate is the current reading minus these, and
	 * they move forward after every sample.
	 */
	private long startRX, startTX;
	private Button btnNetwork;
	private ConnectivityManager cm;
	private TelephonyManager tm;
	private ItemListAdapter adapter;
	private ListView lvNetworkInfo;
	private TextView txtNetworkUpload, txtNetworkDownload;

	/**
	 * Runs one sample only; GetMobileNetInfo posts the next run a second later.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			GetMobileNetInfo();
		}
	};

	/**
	 * Rebuilds the list from scratch on each connectivity change, replacing the adapter rather
	 * than changing it; with no connected network the list is emptied and the button gets the
	 * disabled drawable.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (isNetworkAvailable()) {
				btnNetwork.setBackgroundResource(R.drawable.network_enable);
				tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				ArrayList<Item> mList = new ArrayList<Item>();
				Item m = new Item();
				m.setTitle("IP Address");
				// getLocalIpAddress runs once for the null check and again for the value, each
				// time rescanning the interfaces; no address shows as an empty string.
				m.setDescription(getLocalIpAddress() != null ? getLocalIpAddress() : "");
				mList.add(m);

				Item m1 = new Item();
				m1.setTitle("IMEI");
				m1.setDescription(tm.getDeviceId());
				mList.add(m1);

				Item m2 = new Item();
				m2.setTitle("ISP");
				m2.setDescription(tm.getNetworkOperatorName());
				mList.add(m2);

				adapter = new ItemListAdapter(getActivity(), mList);
				lvNetworkInfo.setAdapter(adapter);
			} else {
				btnNetwork.setBackgroundResource(R.drawable.network_disable);
				ArrayList<Item> mList = new ArrayList<Item>();
				adapter = new ItemListAdapter(getActivity(), mList);
				lvNetworkInfo.setAdapter(adapter);
			}

		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.network_fragment_layout, container, false);
		btnNetwork = (Button) root.findViewById(R.id.btnNetwork);
		btnNetwork.setOnClickListener(this);
		txtNetworkUpload = (TextView) root.findViewById(R.id.txtNetworkUpload);
		txtNetworkDownload = (TextView) root.findViewById(R.id.txtNetworkDownload);
		lvNetworkInfo = (ListView) root.findViewById(R.id.lvNetworkInfo);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Initial baseline, so the first sample a second later shows only that second's traffic,
		// not every byte since boot.
		startRX = TrafficStats.getTotalRxBytes();
		startTX = TrafficStats.getTotalTxBytes();

		// UNSUPPORTED marks a device without these counters; then no handler is made and the rate
		// texts keep their layout values.
		if (startRX != TrafficStats.UNSUPPORTED && startTX != TrafficStats.UNSUPPORTED) {
			handler = new Handler();
			handler.postDelayed(runnable, 1000);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering also delivers the latest one
		// and the list is filled on every resume, not only on the next change.
		getActivity().registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws.
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public void onDestroy() {
		// handler stays null when the counters were unsupported; removing the callback ends the
		// self-reposting loop so it no longer touches views.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}

	private void GetMobileNetInfo() {

		Class<?> c;
		boolean mobileDataEnabled = false; // Assume disabled

		try {
			// getDeclaredMethod finds only methods declared on cm's exact runtime class; any
			// failure here leaves the flag false, so the screen then shows zero traffic even if
			// Wi-Fi is busy.
			c = Class.forName(cm.getClass().getName());
			Method m = c.getDeclaredMethod("getMobileDataEnabled");
			m.setAccessible(true);
			mobileDataEnabled = (Boolean) m.invoke(cm);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mobileDataEnabled == false) {
			txtNetworkUpload.setText("Upload: 0 B/s");
			txtNetworkDownload.setText("Download: 0 B/s");
			// The baseline follows the counters while mobile data is off, so the first rate after
			// it comes back counts only its own second.
			startRX = TrafficStats.getTotalRxBytes();
			startTX = TrafficStats.getTotalTxBytes();
			handler.postDelayed(runnable, 1000);
		} else {

			long new_startRX = TrafficStats.getTotalRxBytes();
			long new_startTX = TrafficStats.getTotalTxBytes();
			// Bytes since the previous sample, taken about a second apart, so the difference
			// serves as bytes per second: readings 10,000 then 12,048 give 2,048, shown as "2
			// KB/s".
			long rxBps = new_startRX - startRX;
			Log.d("RX", formatMemSize(rxBps, 0));
			txtNetworkDownload.setText("Download: " + formatMemSize(rxBps, 0));
			long txBps = new_startTX - startTX;
			Log.d("TX", formatMemSize(txBps, 0));
			txtNetworkUpload.setText("Upload: " + formatMemSize(txBps, 0));
			// Same as storing the new readings, which become the baseline for the next sample.
			startRX = rxBps + startRX;
			startTX = txBps + startTX;
			handler.postDelayed(runnable, 1000);

		}

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Returns the first non-loopback address of the first interface that has one, in its usual
	 * text form (dotted for IPv4). Returns null when none is found or listing throws
	 * SocketException.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Picks the unit by the first power of 1024 the value is below; decimals applies to KB and MB
	 * only, GB always gets two places. For example 5,242,880 with decimals 0 is below 1024³, and
	 * 5,242,880 / 1,048,576 = 5 gives "5 MB/s". Negative values take the bytes branch.
	 */
	public static String formatMemSize(long size, int decimals) {
		String mSize = "";
		if (1024 > size)
			mSize = size + " B/s";

		else if (1024 * 1024 > size)
			mSize = String.format("%." + decimals + "f", size / 1024f) + " KB/s";

		else if (1024 * 1024 * 1024 > size)
			mSize = String.format("%." + decimals + "f", size / (1024 * 1024f)) + " MB/s";

		else

			mSize = String.format("%.2f", size / (1024 * 1024 * 1024f)) + " GB/s";
		return mSize;
	}

	@Override
	public void onClick(View v) {
		// The app can't switch mobile data itself, so the user is sent to the system's settings.
		startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
	}

}
