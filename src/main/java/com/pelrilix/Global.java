/*
 * Wraps the app-wide SharedPreferences and a single progress dialog in static helpers, so any
 * screen can read and write settings or show and hide loading without holding references. The
 * preference methods need FacebookFriendsApplication.sharedPref set first. Writes use apply, so
 * they return before the disk write, but later reads in the same process already see the value.
 * The dialog is shared state: show replaces it only when none is showing, and dismiss clears it on
 * the main thread.
 */
package com.pelrilix;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Preferences opened by FacebookFriendsApplication.init() and the one progress dialog of the app.
 */
public class Global {

    /**
     * Null until first shown and again after each dismissal; App.start also resets it between test
     * starts.
     */
    private static ProgressDialog progressDialog;

    public static boolean getPreference(String key, boolean defValue) {
        return FacebookFriendsApplication.sharedPref.getBoolean(key, defValue);
    }

    public static String getPreference(String key, String defValue) {
        return FacebookFriendsApplication.sharedPref.getString(key, defValue);
    }

    public static void storePreference(String key, boolean value) {
        FacebookFriendsApplication.sharedPref.edit().putBoolean(key, value).apply();
    }

    public static void storePreference(String key, String value) {
        FacebookFriendsApplication.sharedPref.edit().putString(key, value).apply();
    }

    /**
     * Shows the progress dialog unless one is already showing.
     */
    public static void showProgressDialog(Context context) {
        // A dismissed dialog is never reused, so a fresh one is built for the given context, and
        // two calls in a row show only one dialog.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(context, null, "Loading...");
        }
    }

    /**
     * Dismisses the progress dialog, if any, on the UI thread: callers may be on any thread.
     */
    public static void dismissProgressDialog(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Cleared even when the dialog was already hidden, so the next show always builds
                // a new dialog.
                progressDialog = null;
            }
        });
    }
}
