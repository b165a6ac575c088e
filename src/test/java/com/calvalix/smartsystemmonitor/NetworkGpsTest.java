/*
 * Robolectric tests of the network page (index 5) and the GPS page (index 7). Each test fakes
 * system services through Robolectric shadows, then opens the page with Screens.open. It sends the
 * broadcast the page reacts to and idles the main looper so the page updates. Results are read
 * back as list rows or texts through Screens, and each test checks the Settings action or dialog
 * that the page's button leads to.
 */
package com.calvalix.smartsystemmonitor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.calvalix.smartsystemmonitor.fragment.GPSFragment;
import com.calvalix.smartsystemmonitor.fragment.NetworkFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NetworkGpsTest {

    /**
     * System services are fetched from the Robolectric application; the assertions rely on the
     * activity seeing the same shadowed state.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Mirrors the address the network page is expected to show: the first non-loopback address,
     * IPv4 or IPv6, in the order the JVM lists interfaces and their addresses; with none it
     * returns an empty string.
     */
    private static String firstAddress() throws Exception {
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                if (!address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }

    @Test
    public void networkShowsTheConnectionRatesAndOpensSettings() throws Exception {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("356938035643809");
        shadowOf(phone).setNetworkOperatorName("Example Mobile");
        shadowOf(phone).setDataEnabled(true);
        // Registers the same manager for the default data subscription, so a lookup by
        // subscription id sees the device id, operator and data flag set above.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        // Byte totals before the page opens; the rates checked below are measured against these.
        ShadowTrafficStats.setTotalRxBytes(10000);
        ShadowTrafficStats.setTotalTxBytes(5000);
        NetworkFragment screen = Screens.open(5);
        // A connectivity change makes the page refill its info list, and idle then runs the posted
        // work.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle();
        assertEquals(asList("IP Address: " + firstAddress(), "IMEI: 356938035643809", "ISP: Example Mobile"),
                Screens.rows(screen, R.id.lvNetworkInfo));

        // Worked rates: received 12048 - 10000 = 2048 bytes and sent 5512 - 5000 = 512 bytes
        // during the one second advanced next, which the page shows as 2 KB/s and 512 B/s.
        ShadowTrafficStats.setTotalRxBytes(12048);
        ShadowTrafficStats.setTotalTxBytes(5512);
        // Moves the main looper clock a full second so the page's timed traffic update runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Download: 2 KB/s", Screens.text(screen, R.id.txtNetworkDownload));
        assertEquals("Upload: 512 B/s", Screens.text(screen, R.id.txtNetworkUpload));

        // The started intent is read back from the activity's shadow instead of being launched.
        screen.getView().findViewById(R.id.btnNetwork).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS,
                shadowOf(Screens.activity).getNextStartedActivity().getAction());

        // With no active network, the same broadcast must leave the list empty.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle();
        assertTrue(Screens.rows(screen, R.id.lvNetworkInfo).isEmpty());
    }

    @Test
    public void gpsEndsItsLocationUpdatesWhenLeftAndStartsThemOnReturn() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the page opens, so the page has GPS to listen to.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Screens.open(7);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        Screens.idle();
        // Exactly one listener shows the page registered once, even after the providers-changed
        // broadcast.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        // Pausing the activity must remove the listener, and resuming must register exactly one
        // again.
        Screens.controller.pause();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        Screens.controller.resume();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
    }

    @Test
    public void gpsShowsTheFixInKmhAndItsButtonLeadsToLocationSettings() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        // Shown rounded to three decimals, 34.568.
        fix.setAltitude(34.56789);
        // Speed is in m/s, and 10 × 3.6 = 36 gives the Km/h row.
        fix.setSpeed(10f);
        fix.setAccuracy(5f);
        // The last known fix is what the page shows on opening, with no location update delivered.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        GPSFragment screen = Screens.open(7);
        assertEquals(asList("Latitude: 52.52", "Longitude: 13.405", "Altitude: 34.568 m", "Speed: 36 Km/h",
                "Precision: 5.0 m"), Screens.rows(screen, R.id.lvGPSInfo));

        screen.getView().findViewById(R.id.btnGPS).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // While GPS is on, the dialog offers to disable it, and its positive button opens location
        // settings.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("disable"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(Screens.activity).getNextStartedActivity().getAction());

        // With the provider off and the broadcast handled, the list clears and the dialog now asks
        // to enable GPS.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        Screens.idle();
        assertTrue(Screens.rows(screen, R.id.lvGPSInfo).isEmpty());
        screen.getView().findViewById(R.id.btnGPS).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("enable it"));
    }
}
