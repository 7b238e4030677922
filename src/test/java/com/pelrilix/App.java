/*
 * Shared by the Robolectric tests. start resets the static singletons by reflection and puts
 * IabHelper's test switches back to billing on with no products. It then builds HomeActivity from
 * the real launcher intent through create, start and resume. cacheFriends writes a Gson-serialized
 * FriendModel and a check date into preferences before start, so a test can begin with a cached
 * list instead of loading Facebook.
 */
package com.pelrilix;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.welroVo.IabHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Starts the app as Android does: Robolectric has created the manifest's application, and the
 * launcher intent opens HomeActivity. The shared instances of the last start and the billing
 * stand-in's test settings are cleared first.
 */
class App {

    /**
     * Day, month and four-digit year, such as 01012000; tests compare PREF_LAST_CHECK_DATE to this
     * value and pass it to cacheFriends.
     */
    static final String TODAY = new SimpleDateFormat("ddMMyyyy").format(new Date());

    static ActivityController<HomeActivity> start() throws Exception {
        clear(HomeFragment.class, "homeFragment");
        clear(EmptyFragment1.class, "mFragment");
        clear(EmptyFragment2.class, "mFragment");
        clear(Global.class, "progressDialog");
        // Defaults for every start; tests change these afterwards to choose a billing outcome.
        IabHelper.billingAvailable = true;
        IabHelper.ownedSkus.clear();
        IabHelper.boughtSkus.clear();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(HomeActivity.class, launcher).setup();
    }

    /**
     * Sets a static field to null whatever its access modifier; a renamed field makes
     * getDeclaredField throw NoSuchFieldException here.
     */
    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Caches friends "Friend 0" to "Friend count-1" as checked on the given day. */
    static void cacheFriends(int count, String date) {
        FriendModel model = new FriendModel();
        model.data = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The id is the index as text, so row i holds "Friend i" and the Graph picture URL for
            // id i.
            model.data.add(new FriendsObject("" + i, "https://graph.facebook.com/" + i + "/picture", "Friend " + i));
        }
        Global.storePreference(Constants.PREF_FRIEND_MODEL, new Gson().toJson(model));
        Global.storePreference(Constants.PREF_LAST_CHECK_DATE, date);
    }
}
