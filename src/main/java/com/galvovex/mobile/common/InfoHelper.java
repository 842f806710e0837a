/*
 * Looks up a drawable resource id by name in the app's own package; an unknown name yields 0.
 */
package com.galvovex.mobile.common;

import android.content.Context;

public class InfoHelper {

	/**
	 * 按名字取drawable的资源id
	 */
	public static int getResID(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
