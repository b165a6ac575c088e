/*
 * Tracks the device position by subscribing to GPS updates and copying each fix's latitude,
 * longitude, altitude, speed and accuracy into fields that the getters return. Construction runs
 * setup, which registers the listener with the GPS provider only if it is enabled and seeds the
 * fields from its last known fix. Later fixes reach setLocation through the listener. The
 * subscription lasts until removeUpdates is called.
 */
package com.calvalix.smartsystemmonitor.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class BestLocation {

    private Context context;
    private LocationManager locationManager;
    /**
     * These hold 0 until the first fix is copied in, for example when GPS is disabled or has no
     * last known location.
     */
    private double lat, lon, altitude;
    private float speed;
    private float accuracy;

    /**
     * The same listener instance is passed to every register and remove call, which is what lets
     * removeUpdates end this object's subscription; only onLocationChanged acts.
     */
    LocationListener listener = new LocationListener() {

        public void onLocationChanged(Location location) {
            setLocation(location);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status,
                Bundle extras) {
        }
    };

    public BestLocation(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        setup();
    }

    private void setup() {

        // Clears any earlier registration of this listener before a new one is made, so updates
        // are not delivered twice.
        locationManager.removeUpdates(listener);
        Location locationGPS = null;
        Location locationNet = null;
        Location myLocation;

        locationGPS = requestUpdateFromProvider(LocationManager.GPS_PROVIDER);

        if (locationGPS != null) {
            // locationNet is still null here, so getBetterLocation returns the GPS fix unchanged.
            myLocation = getBetterLocation(locationGPS, locationNet);
            setLocation(myLocation);
        }
    }

    /**
     * Prefers a fix more than 60 s newer and keeps the current one if the new fix is more than 60
     * s older; within that window the more accurate fix wins, and on equal accuracy the newer one
     * wins. Example: new at t=90 s vs current at t=0 gives the new fix; new 12 m vs current 8 m,
     * 20 s newer, gives the current fix.
     */
    private Location getBetterLocation(Location newLocation,
            Location currentBestLocation) {
        if (currentBestLocation == null) {
            return newLocation;
        }

        long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 60000;
        boolean isSignificantlyOlder = timeDelta < -60000;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return newLocation;
        } else if (isSignificantlyOlder) {
            return currentBestLocation;
        }

        // The cast truncates toward zero, so accuracy gaps under 1 m count as equal: 10.6 m minus
        // 10.0 m gives 0, and a newer fix then wins.
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation
                .getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;

        if (isMoreAccurate) {
            return newLocation;
        } else if (isNewer && !isLessAccurate) {
            return newLocation;
        }
        return currentBestLocation;

    }

    /**
     * When the provider is disabled, nothing is registered and null is returned, leaving the
     * fields untouched.
     */
    private Location requestUpdateFromProvider(final String provider) {
        Location location = null;
        if (locationManager.isProviderEnabled(provider)) {
            // Asks for updates no more often than every 1000 ms and only after at least 10 m of
            // movement.
            locationManager.requestLocationUpdates(provider, 1000, 10, listener);
            location = locationManager.getLastKnownLocation(provider);
        }
        return location;
    }

    /**
     * Ends the updates that construction subscribed to, so GPS and this object can be let go.
     */
    public void removeUpdates() {
        locationManager.removeUpdates(listener);
    }

    /**
     * Overwrites all five fields from one fix, including any values set through the setters below.
     */
    private void setLocation(Location location) {
        lat = location.getLatitude();
        lon = location.getLongitude();
        altitude = location.getAltitude();
        speed = location.getSpeed();
        accuracy = location.getAccuracy();

    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getAltitude() {
        return altitude;
    }

    /**
     * A value set here lasts only until the next fix arrives through the listener.
     */
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

}
