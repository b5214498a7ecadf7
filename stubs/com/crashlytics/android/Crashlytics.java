// Stand-in for the Crashlytics crash reporting service: its log lines go to android.util.Log;
// nothing is sent.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private static Crashlytics instance;

    private Crashlytics() {
    }

    public static synchronized Crashlytics getInstance() {
        if (instance == null)
            instance = new Crashlytics();

        return instance;
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
