/*
 * Shows WiFi details and live traffic rates, and a signal-strength button that turns the WiFi
 * radio on and off. onActivityCreated stores baseline byte counters and, if the platform supports
 * them, starts a Handler loop that turns the counter deltas into a rate once per second. While the
 * fragment is resumed, two broadcast receivers react to signal and network-state changes by
 * starting background tasks. One task picks the button's signal drawable; the other rebuilds the
 * list of addresses, DNS servers, gateway and link speed. wifiInfo and dhcpInfo are shared fields
 * written by both tasks and by onClick, and onDestroy stops the polling loop.
 */
package com.calvalix.smartsystemmonitor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvalix.smartsystemmonitor.R;
import com.calvalix.smartsystemmonitor.adapter.ItemListAdapter;
import com.calvalix.smartsystemmonitor.model.Item;

import java.util.ArrayList;

public class WifiFragment extends Fragment implements View.OnClickListener {

    private Button btnWifi;
    private TextView txtWifiUpload, txtWifiDownload;
    private ListView lvWifiInfo;
    private WifiManager wifiManager;
    /**
     * Overwritten by whichever task or click handler ran last; each reader fetches fresh values
     * just before using them.
     */
    private WifiInfo wifiInfo;
    private DhcpInfo dhcpInfo;
    private ItemListAdapter adapter;


    // Total no. of bytes Sent/Received by your phone
    private long startRx;
    /**
     * Baselines for the traffic counters; the runnable moves them forward on every tick so that
     * each delta covers roughly one interval.
     */
    private long startTx;

    // Handler which can send messages on Threads
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wifi_fragment_layout, container, false);
        btnWifi = root.findViewById(R.id.btnWifi);
        btnWifi.setOnClickListener(this);
        txtWifiUpload = root.findViewById(R.id.txtWifiUpload);
        txtWifiDownload = root.findViewById(R.id.txtWifiDownload);
        lvWifiInfo = root.findViewById(R.id.lvWifiInfo);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gets the no. of bytes sent and received since boot
        startRx = TrafficStats.getTotalRxBytes();
        startTx = TrafficStats.getTotalTxBytes();

        // When either counter is unsupported, handler stays null and no polling starts, so the
        // rate views keep their layout text; onDestroy checks for that null.
        if (startRx == TrafficStats.UNSUPPORTED || startTx == TrafficStats.UNSUPPORTED) {

        } else {
            // Handler object
            handler = new Handler();
            // Start polling the traffic counters once per second
            handler.postDelayed(mRunnable, 1000);
        }

        // Set here, before onResume registers the receivers, so the tasks and onClick always find
        // it.
        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Reposts itself on both branches, so the loop runs once per second until onDestroy removes
     * the pending callback.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mWifi != null && mWifi.isConnected()) {
                // The delta since the last tick approximates the rate: e.g. a baseline of
                // 5,000,000 and a current count of 5,153,600 give 153,600 bytes, shown as "150
                // KB/s".
                long downloadBytes = TrafficStats.getTotalRxBytes() - startRx;
                Log.d("RX", formatMemSize(downloadBytes, 0));
                txtWifiDownload.setText("Download: " + formatMemSize(downloadBytes, 0));

                long uploadBytes = TrafficStats.getTotalTxBytes() - startTx;
                Log.d("TX", formatMemSize(uploadBytes, 0));

                txtWifiUpload.setText("Upload: " + formatMemSize(uploadBytes, 0));

                // Baseline plus delta equals the counter value just read, so the next tick
                // measures only the bytes added after it.
                startRx = startRx + downloadBytes;
                startTx = startTx + uploadBytes;

                // The Runnable will be again executed after every 1 sec
                handler.postDelayed(mRunnable, 1000);
            } else {
                // The baseline follows the counters while disconnected, so the first connected tick
                // counts only its own second.
                startRx = TrafficStats.getTotalRxBytes();
                startTx = TrafficStats.getTotalTxBytes();
                txtWifiUpload.setText("Upload: 0 B/s");
                txtWifiDownload.setText("Download: 0 B/s");
                handler.postDelayed(mRunnable, 1000);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so broadcasts reach these receivers
        // only while the fragment is resumed; the pairs must stay matched, or unregisterReceiver
        // throws.
        getActivity().registerReceiver(rssiListener, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
        getActivity().registerReceiver(wifiListener, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(rssiListener);
        getActivity().unregisterReceiver(wifiListener);
    }

    @Override
    public void onDestroy() {
        if (handler != null)
            handler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * Each broadcast starts a new task; tasks are not merged, so bursts of signal changes run
     * several of them.
     */
    private BroadcastReceiver rssiListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new RSSIInfoTask().execute();
        }
    };

    private BroadcastReceiver wifiListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new WifiInfoTask().execute();
        }
    };

    private class RSSIInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Only WifiManager is read in the background; all view updates wait for onPostExecute
            // on the main thread.
            wifiInfo = wifiManager.getConnectionInfo();
            dhcpInfo = wifiManager.getDhcpInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A task that outlives its fragment, as on rotation, has no activity or views to update.
            if (!isAdded())
                return;
            ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A signal drawable is chosen only when WiFi is both enabled and connected; otherwise
            // the button shows the disabled drawable.
            if (mWifi != null &&mWifi.isConnected() && wifiManager.isWifiEnabled()) {
                // With three levels the result is 0, 1 or 2, mapped to the one-, two- and
                // three-bar drawables; the default branch covers any other value.
                int currentLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 3);
                switch (currentLevel) {
                    case 0:
                        btnWifi.setBackgroundResource(R.drawable.wifi_level_one);
                        break;
                    case 1:
                        btnWifi.setBackgroundResource(R.drawable.wifi_level_two);
                        break;
                    case 2:
                        btnWifi.setBackgroundResource(R.drawable.wifi_level_three);
                        break;
                    default:
                        btnWifi.setBackgroundResource(R.drawable.wifi_level_disable);
                        break;
                }
            } else {
                btnWifi.setBackgroundResource(R.drawable.wifi_level_disable);
            }
        }
    }

    private class WifiInfoTask extends AsyncTask<Void, Void, ArrayList<Item>> {

        @Override
        protected ArrayList<Item> doInBackground(Void... voids) {
            ArrayList<Item> items = new ArrayList<>();
            wifiInfo = wifiManager.getConnectionInfo();
            dhcpInfo = wifiManager.getDhcpInfo();

            Item IPAdress = new Item();
            IPAdress.setTitle("IP Address");
            // Converts the int address to dotted form through intToIP.
            IPAdress.setDescription(intToIP(wifiInfo.getIpAddress()));
            items.add(IPAdress);

            Item MACAdress = new Item();
            MACAdress.setTitle("MAC Address");
            MACAdress.setDescription(wifiInfo.getMacAddress());
            items.add(MACAdress);

            Item DNS1 = new Item();
            DNS1.setTitle("DNS 1");
            DNS1.setDescription(intToIP(dhcpInfo.dns1));
            items.add(DNS1);

            Item DNS2 = new Item();
            DNS2.setTitle("DNS 2");
            DNS2.setDescription(intToIP(dhcpInfo.dns2));
            items.add(DNS2);

            Item gateway = new Item();
            gateway.setTitle("Gateway");
            gateway.setDescription(intToIP(dhcpInfo.gateway));
            items.add(gateway);

            Item speed = new Item();
            speed.setTitle("Speed");
            // A link speed of -1 means unknown and is shown as "0 Mbps".
            if(wifiInfo.getLinkSpeed()!=-1)
                speed.setDescription(wifiInfo.getLinkSpeed() + " Mbps");
            else
                speed.setDescription("0 Mbps");
            items.add(speed);
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<Item> result) {
            if (!isAdded())
                return;
            // A new adapter is built for every result, replacing the whole list rather than
            // updating the old one.
            adapter = new ItemListAdapter(getActivity(), result);
            lvWifiInfo.setAdapter(adapter);
        }
    }

    /**
     * Convert IP from Int to full format
     *
     * @param ip IPv4 address as a little-endian int
     * @return dotted-decimal address
     */
    private String intToIP(int ip) {
        return new StringBuilder().append(ip & 0xff).append(".").append((ip >> 8) & 0xff).append(".")
                .append((ip >> 16) & 0xff).append(".").append((ip >> 24) & 0xff).toString();
    }

    /**
     * Format the memory size to the user friendly unit
     *
     * @param bytes number of bytes
     * @param round number of decimal places for KB and MB
     * @return formatted rate string
     */
    public static String formatMemSize(long bytes, int round) {
        String result = null;

        // Thresholds use powers of 1024: for instance, 1536 bytes with round 0 falls in the KB
        // range, and 1.5 is formatted as "2 KB/s"; the GB branch always uses two decimals.
        if (1024 > bytes) {
            result = bytes + " B/s";
        } else if (1024 * 1024 > bytes) {
            result = String.format("%." + round + "f", (float) bytes / 1024) + " KB/s";
        } else if (1024 * 1024 * 1024 > bytes) {
            result = String.format("%." + round + "f", (float) bytes / (1024 * 1024)) + " MB/s";
        } else {
            result = String.format("%.2f", (float) bytes / (1024 * 1024 * 1024)) + " GB/s";
        }

        return result;
    }


    @Override
    public void onClick(View view) {
        // Turning WiFi off updates the button at once; turning it on reads the connection info
        // immediately after the request, so the first level shown is whatever WifiManager reports
        // at that moment, and later signal broadcasts correct it through RSSIInfoTask.
        if (wifiManager.isWifiEnabled()) { // WiFi adapter is ON
            wifiManager.setWifiEnabled(false);
            btnWifi.setBackgroundResource(R.drawable.wifi_level_disable);
            Toast.makeText(getActivity(), "WiFi disabled", Toast.LENGTH_SHORT).show();
        } else { //WiFi adapter is OFF
            wifiManager.setWifiEnabled(true);
            wifiInfo = wifiManager.getConnectionInfo();
            dhcpInfo = wifiManager.getDhcpInfo();

            // Calling method to get value of RSSI or signal strength
            int currentLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 3);

            // Uses the same level-to-drawable mapping as RSSIInfoTask.onPostExecute; a change to
            // one mapping should also be made to the other.
            switch (currentLevel) {
                case 0:
                    btnWifi.setBackgroundResource(R.drawable.wifi_level_one);
                    break;
                case 1:
                    btnWifi.setBackgroundResource(R.drawable.wifi_level_two);
                    break;
                case 2:
                    btnWifi.setBackgroundResource(R.drawable.wifi_level_three);
                    break;
                default:
                    btnWifi.setBackgroundResource(R.drawable.wifi_level_disable);
                    break;
            }
        }
    }

}
