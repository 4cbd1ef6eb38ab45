// Stand-in for the web bridge library's logger (served by no registry), written from this tree's
// callers.
package com.getcapacitor;

import android.util.Log;

public class Logger {
    private static final String TAG = "Capacitor";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
