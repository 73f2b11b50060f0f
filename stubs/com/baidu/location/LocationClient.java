/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry
 * serves. The device's position is the platform LocationManager's last known fix (the newer of
 * the GPS provider's, when setOpenGps(true), and the network provider's); city, district and
 * address are those of the nearest place in the search stand-in's city table (CityTable).
 * start() delivers a fix to the registered listeners on the main thread, soon after the call, and
 * again every scan span while started, and once more on requestLocation(); without a fix the
 * listeners get BDLocation's no-fix answer. Under Robolectric a test gives the device its fix through ShadowLocationManager
 * (setLastKnownLocation(LocationManager.GPS_PROVIDER or NETWORK_PROVIDER, location)).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityTable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locateTask = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started && option.scanSpan >= 1000) {
				mainHandler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.post(locateTask);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(locateTask);
	}

	/** Asks for one more fix while started: 0, or 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver();
			}
		});
		return 0;
	}

	public boolean isStarted() {
		return started;
	}

	private void deliver() {
		BDLocation location = locate();
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation locate() {
		Location fix = lastKnownFix();
		if (fix == null) {
			return BDLocation.noFix();
		}
		double latitude = fix.getLatitude();
		double longitude = fix.getLongitude();
		float radius = fix.hasAccuracy() ? fix.getAccuracy() : 0f;
		CityTable.Place place = option.isNeedAddress ? CityTable.nearest(latitude, longitude) : null;
		if (place == null) {
			return new BDLocation(latitude, longitude, radius, null, null, null);
		}
		return new BDLocation(latitude, longitude, radius, place.city, place.district,
				"中国" + place.address());
	}

	private Location lastKnownFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		String[] providers = option.openGps
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			Location fix;
			try {
				fix = manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				fix = null; // no location permission: no fix
			} catch (IllegalArgumentException e) {
				fix = null; // the device has no such provider
			}
			if (fix != null && (best == null || fix.getTime() > best.getTime())) {
				best = fix;
			}
		}
		return best;
	}
}
