/*
 * Returns the first non-null last known location among the enabled providers, in the order the
 * location manager lists them.
 */
package com.galvovex.kelamayi.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtil {

	/**
	 * 最近一次已知的位置，没有或没有定位权限时为null
	 */
	public static Location getLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Only enabled providers are asked, so with none enabled the result is null.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限
		}
		return null;
	}
}
