/*
 * Activity with no behaviour beyond the platform Activity class.
 */
package com.galvovex.kelamayi.weather;

import android.app.Activity;

public class WeatherDetailActivity extends Activity {
}
