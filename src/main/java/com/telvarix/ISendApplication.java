package com.telvarix;

import android.app.Application;

public class ISendApplication extends Application {
    private static ISendApplication iSendApplication = null;

    /**
     * Before onCreate runs, this creates and caches a plain instance; onCreate then replaces it
     * with the one the system created.
     */
    public static ISendApplication getAppContext() {

        // Return the application context. If none exist yet, create one.

        if (iSendApplication == null) {

            iSendApplication = new ISendApplication();

        }

        return iSendApplication;

    }

    public void onCreate() {

        super.onCreate();

        iSendApplication = this;

    }
}
