package com.cyravel.coolringtonesfreedownload;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has none of its own, such as the migrations.
 */
public class BaseApplication extends Application {

    /**
     * Set only in onCreate, so code that reads it before the application is created gets null.
     */
    private static Context appContext;

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Context getAppContext() {
            return BaseApplication.appContext;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
