/*
 * Keeps a static reference to the running Application for getInstance, and at startup loads the
 * Roboto-Light.ttf font through FontUtils.
 */
package com.bellanix.eidphoto.crop;

import android.app.Application;

/**
 * Application wrap class
 */
public class AppController extends Application {

    private static final String TAG = "AppController";

    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FontUtils.loadFont(getApplicationContext(), "Roboto-Light.ttf");
    }

    public static AppController getInstance() {
        return instance;
    }

}
