package com.dortanor.supeitong;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

/** What the device's own services report to the app in a test. */
final class Device {
    private Device() {
    }

    /** The device's position fix (GPS), as the platform's location service gives it. */
    static void at(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }
}
