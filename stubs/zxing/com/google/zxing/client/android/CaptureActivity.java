/*
 * Stand-in for the barcode scanner's CaptureActivity, a device camera screen that is not served as a
 * library: a plain Activity, so that ActionType 103 opens a screen.
 */
package com.google.zxing.client.android;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
