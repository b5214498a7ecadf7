package br.com.zendemex.core;

import android.app.Application;
import android.content.Context;

/**
 * Base application of every event app; keeps the application context for the code that has no
 * other way to reach the resources.
 */
public class ZendeMexApplication extends Application {

    /**
     * Null until onCreate runs; holds the application context, which lives as long as the process.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
