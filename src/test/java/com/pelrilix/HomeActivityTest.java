/*
 * Drives HomeActivity through Robolectric to check what the home screen shows and where its
 * buttons lead: the three tabs, the Facebook page in the WebView, the buy button's enabled state,
 * the rate, share and like intents, the help and gift tabs, and the logout dialog. Each test
 * starts the app with App.start, so the shared fragments and progress dialog are fresh.
 * Preferences written before a start decide what that start shows. Started intents are read back
 * from the activity's shadow in the order they were fired.
 */
package com.pelrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startShowsTabsLoadsFacebookAndEnablesBuyUntilTheLastPurchase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric builds the manifest's application class, so the preferences holder the tests
        // use is the app's own.
        assertTrue(app instanceof FacebookFriendsApplication);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must name HomeActivity, which App.start relies on.
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());

        HomeActivity home = App.start().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Profile Visitors", tabs.getTabAt(0).getText());
        assertEquals("Gift !", tabs.getTabAt(1).getText());
        assertEquals("Help ?", tabs.getTabAt(2).getText());
        WebView webView = home.findViewById(R.id.webView);
        // With no friend list cached for today, the start loads Facebook in the WebView.
        assertEquals("https://www.facebook.com", shadowOf(webView).getLastLoadedUrl());
        // Nothing bought yet, so buying is offered.
        assertTrue(home.findViewById(R.id.btnPurchase).isEnabled());

        // Owning the third product turns buying off; this is checked on a fresh start, which reads
        // the flag.
        Global.storePreference(HomeActivity.PURCHASE_PREF_3, true);
        assertFalse(App.start().get().findViewById(R.id.btnPurchase).isEnabled());
    }

    @Test
    public void rateShareAndLikeOpenThePlayStoreTheShareSheetAndTheFacebookPage() throws Exception {
        HomeActivity home = App.start().get();
        // Rate and share both use this https store link for the package.
        String play = "https://play.google.com/store/apps/details?id=com.pelrilix";

        home.findViewById(R.id.btnRate).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(play, rate.getDataString());

        home.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Profile Visitors", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(play, share.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.btnLike).performClick();
        // Without the Facebook app installed, like opens the page's web address.
        assertEquals("https://www.facebook.com/whovisitedmywhatsappprofile",
                shadowOf(home).getNextStartedActivity().getDataString());

        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        facebookApp.versionCode = 3002850;
        shadowOf(home.getPackageManager()).installPackage(facebookApp);
        home.findViewById(R.id.btnLike).performClick();
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/whovisitedmywhatsappprofile",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpTabRatesAndLikesToo() throws Exception {
        HomeActivity home = App.start().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        // Selecting the third tab moves the ViewPager to item 2, so the help page's buttons exist
        // for the clicks below.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());

        home.findViewById(R.id.btn_rate_us).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The help tab's rate link uses http, unlike the top bar's https link.
        assertEquals("http://play.google.com/store/apps/details?id=com.pelrilix", rate.getDataString());

        home.findViewById(R.id.btn_like).performClick();
        Intent like = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, like.getAction());
        assertEquals("https://www.facebook.com/whovisitedmywhatsappprofile", like.getDataString());
    }

    @Test
    public void giftTabShowsItsPage() throws Exception {
        HomeActivity home = App.start().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();

        ViewPager pager = home.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // newInstance returns the shared fragment the pager holds, so its view's parent is the
        // pager itself.
        assertSame(pager, EmptyFragment1.newInstance().getView().getParent());
        // isShown is true only when the view and all its ancestors are visible.
        assertTrue(EmptyFragment1.newInstance().getView().isShown());
    }

    @Test
    public void logOutForgetsTheLoginOnConfirmAndNothingOnCancel() throws Exception {
        // The five keys logout removes, each seeded as "kept" so that cancel can be shown to leave
        // them alone.
        String[] login = new String[] {Constants.PREF_IS_LOGIN, Constants.PREF_ACCESS_TOKEN, Constants.PREF_FB_USER_ID,
                Constants.PREF_FRIEND_MODEL, Constants.PREF_LAST_CHECK_DATE};
        for (String id : login) {
            Global.storePreference(id, "kept");
        }
        // A purchase flag that must survive logout.
        Global.storePreference(HomeActivity.PURCHASE_PREF_1, true);
        CookieManager.getInstance().setCookie("https://www.facebook.com", "c_user=1");
        HomeActivity home = App.start().get();

        home.findViewById(R.id.tv_logout).performClick();
        // The latest dialog is the one the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only dismisses: the screen stays, and the token and cookie are unchanged.
        assertFalse(home.isFinishing());
        assertEquals("kept", Global.getPreference(Constants.PREF_ACCESS_TOKEN, ""));
        assertEquals("c_user=1", CookieManager.getInstance().getCookie("https://www.facebook.com"));

        home.findViewById(R.id.tv_logout).performClick();
        // The second click builds a new dialog, so it is fetched again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout).performClick();
        for (String id : login) {
            // contains rather than getPreference, so a removed key is told apart from one holding
            // its default.
            assertFalse(FacebookFriendsApplication.sharedPref.contains(id));
        }
        assertTrue(Global.getPreference(HomeActivity.PURCHASE_PREF_1, false));
        assertNull(CookieManager.getInstance().getCookie("https://www.facebook.com"));
        assertTrue(home.isFinishing());
    }
}
