/*
 * Stand-in for the Baidu location SDK (not served by any registry), which stands for the device
 * and Baidu's server: it takes GPS fixes from Android's LocationManager and hands each on as a
 * BDLocation, with the address from android.location.Geocoder where that knows one.
 */
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Fixes reach listeners in Android's own WGS84 latitude and longitude, unconverted, whereas the
 * real Baidu client gives them in the coordinate type its LocationClientOption names, such as
 * gcj02 or bd09ll; and with GPS alone no fix comes indoors, where the real client can fall back on
 * network positioning.
 */
public class LocationClient {
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Set<BDAbstractLocationListener> listeners = new CopyOnWriteArraySet<>();
    private final LocationListener fixListener = this::deliver;
    private boolean started;

    public LocationClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(context);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /** Needs ACCESS_FINE_LOCATION, which the app asks for before it locates. */
    @SuppressLint("MissingPermission")
    public void start() {
        if (!started) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, fixListener, Looper.getMainLooper());
            started = true;
        }
    }

    public void stop() {
        locationManager.removeUpdates(fixListener);
        started = false;
    }

    private void deliver(Location fix) {
        BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), address(fix));
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    @SuppressWarnings("deprecation")
    private String address(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address address = found.get(0);
            StringBuilder line = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                line.append(address.getAddressLine(i));
            }
            return line.toString();
        } catch (IOException e) {
            return null;
        }
    }
}
