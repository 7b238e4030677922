/*
 * Initializes the Facebook SDK when the process starts, then stores the default SharedPreferences
 * in a static field that other classes read without needing a Context.
 */
package com.pelrilix;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;

public class FacebookFriendsApplication extends Application {

    public static SharedPreferences sharedPref;

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
        init();
    }

    public void init() {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

    }
}
