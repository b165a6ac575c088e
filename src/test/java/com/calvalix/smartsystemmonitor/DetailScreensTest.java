/*
 * Robolectric tests of the battery, Bluetooth, RAM, network and Wi-Fi pages. Each test sets
 * platform state through shadows or sends a system broadcast, then compares a page's text or list
 * rows with the expected strings; several tables pair platform codes with the text each must show.
 * The Wi-Fi tests also cover the button, the signal icons and AsyncTask work that finishes after
 * the activity is recreated.
 */
package com.calvalix.smartsystemmonitor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.view.View;

import com.calvalix.smartsystemmonitor.fragment.BatteryFragment;
import com.calvalix.smartsystemmonitor.fragment.BluetoothFragment;
import com.calvalix.smartsystemmonitor.fragment.NetworkFragment;
import com.calvalix.smartsystemmonitor.fragment.RAMFragment;
import com.calvalix.smartsystemmonitor.fragment.WifiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private List<String> battery(BatteryFragment screen, int plugged, int health, int status) {
        // Level, temperature, voltage and technology stay fixed; temperature 315 is in tenths of a
        // degree and must read 31.5 °C.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 73)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        Screens.idle();
        // Rows come back in order: power source, technology, temperature, voltage, health, status;
        // the code tables read indexes 0, 4 and 5.
        return Screens.rows(screen, R.id.lvBatteryInfo);
    }

    @Test
    public void batteryBroadcastGivesTheLevelAndTheSixRows() {
        BatteryFragment screen = Screens.open(3);
        List<String> rows = battery(screen, BatteryManager.BATTERY_PLUGGED_USB, 42,
                BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("Level: 73%", Screens.text(screen, R.id.txtbatteryLevel));
        assertEquals(asList("Power Source: USB", "Technology: Li-ion", "Temperature: 31.5 \u00b0C",
                "Voltage: 4200 mV", "Health: Unknown", "Status: Charging"), rows);
    }

    @Test
    public void batteryCodesMapToTheirStrings() {
        BatteryFragment screen = Screens.open(3);
        Object[][] health = {{BatteryManager.BATTERY_HEALTH_GOOD, "Good"},
                {BatteryManager.BATTERY_HEALTH_OVERHEAT, "Overheat"},
                {BatteryManager.BATTERY_HEALTH_DEAD, "Dead"},
                {BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, "Over voltage"},
                {BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, "Unspecified failure"},
                {BatteryManager.BATTERY_HEALTH_COLD, "Cold"}};
        for (Object[] h : health) {
            assertEquals("Health: " + h[1], battery(screen, 0, (Integer) h[0], 0).get(4));
        }
        Object[][] status = {{BatteryManager.BATTERY_STATUS_DISCHARGING, "Discharging"},
                {BatteryManager.BATTERY_STATUS_NOT_CHARGING, "Not charging"},
                {BatteryManager.BATTERY_STATUS_FULL, "Full"}, {0, "Unknown"}};
        for (Object[] s : status) {
            assertEquals("Status: " + s[1], battery(screen, 0, 0, (Integer) s[0]).get(5));
        }
        Object[][] plugged = {{BatteryManager.BATTERY_PLUGGED_AC, "AC charger"},
                {BatteryManager.BATTERY_PLUGGED_WIRELESS, "Wireless"}, {0, "Battery"}};
        for (Object[] p : plugged) {
            assertEquals("Power Source: " + p[1], battery(screen, (Integer) p[0], 0, 0).get(0));
        }
    }

    @Test
    public void bluetoothShowsTheAdapterAndItsButtonTogglesIt() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        adapter.setName("Phone");
        shadowOf(adapter).setAddress("00:11:22:33:44:55");
        // The adapter state is set before the page opens, so the rows checked next come from the
        // first read.
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        BluetoothFragment screen = Screens.open(6);
        assertEquals(asList("MAC Address: 00:11:22:33:44:55", "Device Name: Phone",
                "Device Visibility: Visible"), Screens.rows(screen, R.id.lvBluetoothInfo));

        View button = screen.getView().findViewById(R.id.btnBluetooth);
        // Each click flips the adapter: the first disables it, the second enables it again.
        button.performClick();
        assertFalse(adapter.isEnabled());
        button.performClick();
        assertEquals(true, adapter.isEnabled());
    }

    @Test
    public void scanModesMapToTheirVisibility() {
        BluetoothFragment screen = Screens.open(6);
        Object[][] modes = {{BluetoothAdapter.SCAN_MODE_CONNECTABLE, "Connectable"},
                {BluetoothAdapter.SCAN_MODE_NONE, "Not visible"},
                {BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, "Visible"},
                {BluetoothAdapter.ERROR, "Visible"}};
        for (Object[] mode : modes) {
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, (Integer) mode[0]));
            Screens.idle();
            // Visibility is the third row, index 2, after the address and the name.
            assertEquals("Device Visibility: " + mode[1], Screens.rows(screen, R.id.lvBluetoothInfo).get(2));
        }
    }

    @Test
    public void ramShowsFreeTotalAndUsedMemory() throws Exception {
        String first = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        // The first line of /proc/meminfo gives MemTotal in kB; stripping non-digits and
        // multiplying by 1024 gives bytes, e.g. 8000000 kB is 8,192,000,000 bytes.
        long total = Long.parseLong(first.replaceAll("[^0-9]", "")) * 1024;
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Available memory is a quarter of the total, so the level reads Free: 25% and used is the
        // other three quarters.
        memory.availMem = total / 4;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        RAMFragment screen = Screens.open(1);
        assertEquals("Free: 25%", Screens.text(screen, R.id.txtRamLevel));
        assertEquals(asList("Free Memory: " + RAMFragment.formatMemSize(total / 4, 0),
                "Total Memory: " + RAMFragment.formatMemSize(total, 0),
                "Used Memory: " + RAMFragment.formatMemSize(total - total / 4, 0)),
                Screens.rows(screen, R.id.lvRAMInfo));
    }

    @Test
    public void sizeFormattersStepThroughTheirUnits() {
        long[] sizes = {1023, 1536, 5 * 1024 * 1024, 3L * 1024 * 1024 * 1024};
        // 1023 stays in bytes; 1536 is 1.5 KB and shows rounded to 2 KB; 5 MiB shows 5 MB; 3 GiB
        // shows with two decimals, 3.00 GB.
        String[] expected = {"1023 B", "2 KB", "5 MB", "3.00 GB"};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(expected[i], RAMFragment.formatMemSize(sizes[i], 0));
            // The network and Wi-Fi formatters give the same text with /s appended, as a rate.
            assertEquals(expected[i] + "/s", NetworkFragment.formatMemSize(sizes[i], 0));
            assertEquals(expected[i] + "/s", WifiFragment.formatMemSize(sizes[i], 0));
        }
    }

    private static int ip(int a, int b, int c, int d) {
        // Packs four octets with the first in the lowest byte, the order DhcpInfo fields use, so
        // ip(192, 0, 2, 53) must display as 192.0.2.53.
        return a | b << 8 | c << 16 | d << 24;
    }

    private WifiManager connectWifi(boolean connected) throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, 0, 2, 5}));
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setLinkSpeed(54);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.dns1 = ip(192, 0, 2, 53);
        dhcp.dns2 = ip(198, 51, 100, 53);
        dhcp.gateway = ip(192, 0, 2, 1);
        shadowOf(wifi).setDhcpInfo(dhcp);
        // The detailed state is always CONNECTED; only the coarse state switches between connected
        // and disconnected.
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, state));
        wifi.setWifiEnabled(true);
        return wifi;
    }

    @Test
    public void wifiShowsTheConnectionAndItsButtonSwitchesWifiOff() throws Exception {
        WifiManager wifi = connectWifi(true);
        WifiFragment screen = Screens.open(4);
        // The rows are checked after a network-state broadcast, which the page answers by filling
        // them.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        Screens.idle();
        assertEquals(asList("IP Address: 192.0.2.5", "MAC Address: aa:bb:cc:dd:ee:ff", "DNS 1: 192.0.2.53",
                "DNS 2: 198.51.100.53", "Gateway: 192.0.2.1", "Speed: 54 Mbps"), Screens.rows(screen, R.id.lvWifiInfo));

        // Clicking the button with Wi-Fi on must switch it off.
        screen.getView().findViewById(R.id.btnWifi).performClick();
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void wifiTasksFinishingAfterARotationLeaveTheOldScreenAlone() throws Exception {
        connectWifi(true);
        Screens.open(4);
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask work is held in tasks instead of run, so work started before recreate is still
        // pending when the old screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        Screens.idle();
        // Recreating the activity stands for a rotation; the new page gets its own broadcast and
        // work afterwards.
        Screens.controller.recreate();
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        Screens.idle();
        // All held work now runs, old and new, in the order it was queued.
        tasks.forEach(Runnable::run);
        Screens.idle();
        // The current page is found by the FragmentPagerAdapter tag for pager position 4; its six
        // rows show the new screen was filled.
        WifiFragment screen = (WifiFragment) Screens.controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":4");
        assertEquals(6, Screens.rows(screen, R.id.lvWifiInfo).size());
    }

    private int wifiIcon(WifiFragment screen) {
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        Screens.idle();
        // Returns the resource id the button background was inflated from, read after an RSSI
        // broadcast updates it.
        return shadowOf(screen.getView().findViewById(R.id.btnWifi).getBackground()).getCreatedFromResId();
    }

    @Test
    public void wifiLevelsMapToTheirIcons() throws Exception {
        connectWifi(true);
        WifiFragment screen = Screens.open(4);
        float[] levels = {0f, 0.5f, 1f};
        int[] icons = {R.drawable.wifi_level_one, R.drawable.wifi_level_two, R.drawable.wifi_level_three};
        for (int i = 0; i < levels.length; i++) {
            // Signal at 0, 0.5 and 1 of full must select icons one, two and three.
            ShadowWifiManager.setSignalLevelInPercent(levels[i]);
            assertEquals(icons[i], wifiIcon(screen));
        }
        // Once disconnected, the disabled icon must show even with the signal still at full.
        connectWifi(false);
        assertEquals(R.drawable.wifi_level_disable, wifiIcon(screen));
    }
}
