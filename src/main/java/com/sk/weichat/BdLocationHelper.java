package com.sk.weichat;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * The device's position. requestLocation asks the system location service for one fresh fix;
 * when it comes, the position is kept, the city name is looked up, and then the broadcast
 * AppConfig.sPackageName + ".action.location_update" goes out. Without the location permission
 * or an enabled provider nothing is asked and the last position stays.
 */
public class BdLocationHelper {
    private final Context mContext;
    private double mLatitude;
    private double mLongitude;
    private String mCityName;
    private boolean mLocationUpdate;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    BdLocationHelper(Context context) {
        mContext = context;
    }

    public void requestLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getProviders(true);
        if (providers.isEmpty()) {
            return;
        }
        String provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : providers.get(0);
        try {
            manager.requestSingleUpdate(provider, mListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // No location permission: the last position stays.
        }
    }

    private void onFix(Location location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mLocationUpdate = true;
        final double latitude = mLatitude;
        final double longitude = mLongitude;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(mContext).getFromLocation(latitude, longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        mCityName = addresses.get(0).getLocality();
                    }
                } catch (IOException ignored) {
                    // No geocoder service: the city stays unknown.
                }
                mContext.sendBroadcast(new Intent(AppConfig.sPackageName + ".action.location_update").setPackage(mContext.getPackageName()));
            }
        }).start();
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCityName() {
        return mCityName;
    }

    public boolean hasData() {
        return mLatitude != 0 && mLongitude != 0;
    }

    public boolean isLocationUpdate() {
        return mLocationUpdate;
    }
}
