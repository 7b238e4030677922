package com.pelrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startShowsTabsLoadsFacebookAndEnablesBuyUntilTheLastPurchase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FacebookFriendsApplication);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());

        HomeActivity home = App.start().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Profile Visitors", tabs.getTabAt(0).getText());
        assertEquals("Gift !", tabs.getTabAt(1).getText());
        assertEquals("Help ?", tabs.getTabAt(2).getText());
        WebView webView = home.findViewById(R.id.webView);
        assertEquals("https://www.facebook.com", shadowOf(webView).getLastLoadedUrl());
        assertTrue(home.findViewById(R.id.btnPurchase).isEnabled());

        Global.storePreference(HomeActivity.PURCHASE_PREF_3, true);
        assertFalse(App.start().get().findViewById(R.id.btnPurchase).isEnabled());
    }
}
