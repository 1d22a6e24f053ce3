// Stand-in for Baidu's location SDK (com.baidu.location), which can't be had here. While started,
// it reads the device's last known location from Android's LocationManager (network provider,
// else GPS) at once and then every scan span, and hands each listener a BDLocation of type
// TypeNetWorkLocation. With no geocoding server here, the address is the fix's latitude and
// longitude as text; with no fix yet, the location has no address.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		public void run() {
			Location fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (fix == null) {
				fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation,
					fix == null ? null : fix.getLatitude() + "," + fix.getLongitude());
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	public boolean isStarted() {
		return started;
	}
}
