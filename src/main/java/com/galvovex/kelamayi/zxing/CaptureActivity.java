/*
 * Stand-in for the barcode scanner: scanning needs a camera (a device), which is not rebuilt here.
 * The side menu's scan entry starts this plain activity.
 */
package com.galvovex.kelamayi.zxing;

import android.app.Activity;

/**
 * Overrides nothing, so starting it shows an empty window.
 */
public class CaptureActivity extends Activity {
}
