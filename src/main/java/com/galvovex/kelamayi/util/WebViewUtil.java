/*
 * Chooses a WebView zoom density from the screen's density.
 */
package com.galvovex.kelamayi.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

public class WebViewUtil {

	/**
	 * 按屏幕密度选择WebView的缩放
	 */
	public static WebSettings.ZoomDensity getWebViewZoomDensity(Context context) {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		// Low density or below gives CLOSE, high or above gives FAR, and anything between, such as
		// medium at 160 dpi, gives MEDIUM.
		if (dpi <= DisplayMetrics.DENSITY_LOW) {
			return WebSettings.ZoomDensity.CLOSE;
		}
		if (dpi >= DisplayMetrics.DENSITY_HIGH) {
			return WebSettings.ZoomDensity.FAR;
		}
		return WebSettings.ZoomDensity.MEDIUM;
	}
}
