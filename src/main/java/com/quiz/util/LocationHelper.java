/*
 * Picks a device location from fixes the system already holds and computes great-circle distances
 * in miles. getLatLng calls getBestLocation, which reads the last-known GPS and network fixes
 * through getProviderLocation and prefers whichever one is recent under a ten-minute age limit. No
 * location updates are requested. A single shared instance is created on the first getInstance
 * call.
 */
package com.quiz.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

public class LocationHelper {
	
    private static LocationHelper instance = null;

    protected LocationHelper() {
        // Exists only to defeat instantiation.
    }
    public static LocationHelper getInstance() {
        if(instance == null) {
           instance = new LocationHelper();
        }
        return instance;
     }

    public LatLng getLatLng(Context context) {
        LatLng latLng = null;
        // Returns null without reading any provider when the device lacks GPS hardware, even if a
        // network fix exists; it also returns null when no fix is found.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            Location location = LocationHelper.getInstance().getBestLocation(context);
            if (location != null) {
                float latitude = (float) location.getLatitude();
                float longitude = (float) location.getLongitude();
                latLng = new LatLng(latitude, longitude);
            }
        }
        return latLng;
    }
    
    public Location getBestLocation(Context context) {
        Location gpslocation = getProviderLocation(context, LocationManager.GPS_PROVIDER);
        Location networkLocation = getProviderLocation(context, LocationManager.NETWORK_PROVIDER);
        Location location = gpslocation;
        
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || networkLocation != null || gpslocation == null) {

        // a location is considered 'old' if it is older than the maximum location age
			long old = System.currentTimeMillis() - getMaxLocationAge();
			// A fix counts as recent when its time is not earlier than now minus 600000 ms.
			// Example: a GPS fix 15 minutes old and a network fix 5 minutes old returns the
			// network fix.
			if (gpslocation != null && !(gpslocation.getTime() < old)) {
				// gps location available and "recent". use it
				Log.d("location", "Returning current GPS Location");
			} else if (networkLocation != null && !(networkLocation.getTime() < old)) {
				Log.d("location", "GPS is old, Network is current, returning network");
				location = networkLocation;
			} else if (gpslocation != null && networkLocation != null) {
				//Both are old return the newer of those two
				if (gpslocation.getTime() > networkLocation.getTime()) {
					Log.d("location", "Both are old, returning gps(newer)");
				} else {
					// Equal fix times also land here and return the network fix.
					location = networkLocation;
				}
			} else {
				Log.d("location", "Both are old, returning network(newer)");
				location = networkLocation;
			}
		}
		return location;
    }	

    /**
     * the maximum age of a location before it is considered old.
     */
    private long getMaxLocationAge() {
    	return DateUtils.MINUTE_IN_MILLIS * 10;
    }
    
	private Location getProviderLocation(Context context, String provider) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			// A disabled provider gives null without a read; an IllegalArgumentException from the
			// manager is logged and also gives null.
			if (locationManager.isProviderEnabled(provider)) {
				location = locationManager.getLastKnownLocation(provider);
			}
		} catch (IllegalArgumentException e) {
			Log.d("location","Cannot access Provider " + provider);
		}
		return location;
	}
    /**
     * @return distance in Miles
     */
    public float distanceInMiles(float lat1, float lng1, float lat2, float lng2) {

       // Applies the haversine formula with the earth's radius in miles. Example: two points one
       // degree of latitude apart on the same meridian give c of about 0.017453 radians, so about
       // 69.09 miles.
       double earthRadius = 3958.75;
       double dLat = Math.toRadians(lat2-lat1);
       double dLng = Math.toRadians(lng2-lng1);
       double sindLat = Math.sin(dLat / 2.0);
       double sindLng = Math.sin(dLng / 2.0);
       double a = sindLat * sindLat + sindLng * (Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * sindLng);
       double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));
       return (float)(earthRadius * c);
    }


}
