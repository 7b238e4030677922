/*
 * Checks the profile visitors list end to end. The Facebook page source goes to HomeFragment's
 * HTMLOUT interface, ids are taken from InitialChatFriendsList, and names are fetched from the
 * Graph API by a background task. The rows are then shown, cached and locked by purchase. The test
 * queues that task instead of running it, swaps in an HttpClient proxy that answers from the graph
 * map, then runs the task and idles the main looper. It also covers today's cache skipping the
 * page, refresh, leaving midway, a page without the list, and locked rows.
 */
package com.pelrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {

    /** The name task's background work, held back until the test has handed it its client. */
    private final List<Runnable> background = new ArrayList<>();
    /** The Graph API requests made, and the answers from the test's own data: id -> JSON. */
    private final List<String> requested = new ArrayList<>();
    private final Map<String, String> graph = new HashMap<>();

    @Before
    public void holdBackTasks() {
        // Every AsyncTask started from now on queues its background work in this list instead of
        // running it, until pageFinished runs it.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    @Test
    public void facebookPageIdsResolveToNamedRowsThatAreCachedForToday() throws Exception {
        // The stored token is appended as access_token to each Graph request.
        Global.storePreference(Constants.PREF_ACCESS_TOKEN, "token");
        HomeActivity home = App.start().get();
        graph.put("11", "{\"id\":\"11\",\"name\":\"Ann\"}");
        // Id 22 has no name in its answer, so it gives no row.
        graph.put("22", "{\"id\":\"22\"}");
        graph.put("33", "{\"id\":\"33\",\"name\":\"Cid\"}");

        // Entries have the form id-suffix: 11 appears twice but is asked for once, and 44, with no
        // dash, is never asked for, so the requests go to 11, 22 and 33.
        pageFinished(home, "{\"InitialChatFriendsList\":{\"list\":[\"11-2\",\"22-0\",\"11-0\",\"33-2\",\"44\"]}}");

        assertEquals(Arrays.asList("https://graph.facebook.com/11?access_token=token",
                "https://graph.facebook.com/22?access_token=token",
                "https://graph.facebook.com/33?access_token=token"), requested);
        // Only ids whose answer has a name become rows, in request order.
        assertEquals(Arrays.asList("Ann", "Cid"), names(home));
        // Row 1 is Cid, with id 33 and a picture URL built from that id.
        FriendsObject cid = (FriendsObject) list(home).getAdapter().getItem(1);
        assertEquals("33", cid.userid);
        assertEquals("https://graph.facebook.com/33/picture", cid.imagepath);
        // The rows are cached as Gson JSON with today's date, so a later start today skips the
        // page.
        FriendModel cached = new Gson().fromJson(Global.getPreference(Constants.PREF_FRIEND_MODEL, ""), FriendModel.class);
        assertEquals("Cid", cached.data.get(1).username);
        assertEquals(App.TODAY, Global.getPreference(Constants.PREF_LAST_CHECK_DATE, ""));
        // The progress dialog is gone once the names are in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refreshReloadsFacebookAndResolvesTheNewIdsEveryTime() throws Exception {
        HomeActivity home = App.start().get();
        graph.put("11", "{\"name\":\"Ann\"}");
        graph.put("55", "{\"name\":\"Eve\"}");
        // The first load shows Ann; each refresh below then loads a page holding a single other
        // id.
        pageFinished(home, "{\"InitialChatFriendsList\":{\"list\":[\"11-2\"]}}");

        for (String id : new String[] {"55", "11"}) {
            home.findViewById(R.id.img_refresh).performClick();
            // Refresh shows progress and reloads Facebook even though the list was just cached for
            // today.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            WebView webView = home.findViewById(R.id.webView);
            assertEquals("https://www.facebook.com", shadowOf(webView).getLastLoadedUrl());
            pageFinished(home, "{\"InitialChatFriendsList\":{\"list\":[\"" + id + "-0\"]}}");
            // The list is replaced, not merged: after 55 only Eve is left, and after 11 only Ann.
            assertEquals(Arrays.asList(id.equals("55") ? "Eve" : "Ann"), names(home));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void leavingBeforeThePageOrItsNamesAreDoneNeitherCrashesNorMovesTheCacheDate() throws Exception {
        // The controller is kept so the activity can be paused, stopped and destroyed midway.
        ActivityController<HomeActivity> controller = App.start();
        WebView webView = controller.get().findViewById(R.id.webView);
        graph.put("11", "{\"name\":\"Ann\"}");
        // Destroyed after the name task is queued and before it runs, so its results arrive with
        // no screen.
        pageFinished(controller.get(), "{\"InitialChatFriendsList\":{\"list\":[\"11-2\"]}}",
                () -> controller.pause().stop().destroy());

        // A lookup that finishes after destruction writes no check date.
        assertEquals("", Global.getPreference(Constants.PREF_LAST_CHECK_DATE, ""));
        // Late WebView callbacks after destroy, a load error and a page source without the list,
        // must not throw.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "https://www.facebook.com/");
        ((HomeFragment.MyJavaScriptInterface) shadowOf(webView).getJavascriptInterface("HTMLOUT")).processHTML("<p>Log in</p>");
    }

    @Test
    public void aPageWithoutTheListShowsTheErrorAndEndsTheProgress() throws Exception {
        HomeActivity home = App.start().get();
        // A source without InitialChatFriendsList, as a login page gives.
        pageFinished(home, "<p>Log in to Facebook</p>");

        assertEquals("Something wrong. Please try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No name task was queued.
        assertTrue(background.isEmpty());
    }

    @Test
    public void todaysCacheShowsItsRowsWithoutLoadingThePage() throws Exception {
        HomeActivity home = startWithCache(20, App.TODAY);

        // A null last URL means the WebView never loaded, because today's cache was used.
        assertNull(shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(20, list(home).getAdapter().getCount());
        assertEquals("Friend 17", name(home, 17));
        // tvPos shows the 1-based position, so row 17 reads 18.
        assertEquals("18", row(home, 17).<TextView>findViewById(R.id.tvPos).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A cache dated another day, such as 01012000, loads Facebook again.
        assertEquals("https://www.facebook.com",
                shadowOf((WebView) startWithCache(20, "01012000").findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void lockedRowsShowOnlyTheirNumberUntilTheirProductIsBought() throws Exception {
        // With 50 rows and nothing bought, only rows 15 to 29 show names; row 0 and row 30 are
        // blank.
        HomeActivity home = startWithCache(50, App.TODAY);
        assertEquals("", name(home, 0));
        assertEquals("Friend 15", name(home, 15));
        assertEquals("Friend 29", name(home, 29));
        assertEquals("", name(home, 30));

        // Product 1 opens row 0 but not row 30.
        Global.storePreference(HomeActivity.PURCHASE_PREF_1, true);
        home = startWithCache(50, App.TODAY);
        assertEquals("Friend 0", name(home, 0));
        assertEquals("", name(home, 30));

        // Purchase flags persist across starts, so products 1 and 2 together open up to row 39 but
        // not row 40.
        Global.storePreference(HomeActivity.PURCHASE_PREF_2, true);
        home = startWithCache(50, App.TODAY);
        assertEquals("Friend 39", name(home, 39));
        assertEquals("", name(home, 40));

        // With all three products, the last row, 49, is open.
        Global.storePreference(HomeActivity.PURCHASE_PREF_3, true);
        home = startWithCache(50, App.TODAY);
        assertEquals("Friend 49", name(home, 49));
    }

    @Test
    public void tappingALockedRowOffersThePurchaseAndAFreeRowDoesNot() throws Exception {
        HomeActivity home = startWithCache(25, App.TODAY);
        ListView list = list(home);
        Dialog before = ShadowDialog.getLatestDialog();

        // Row 20 is free, so tapping it opens no dialog.
        list.performItemClick(row(home, 20), 20, 20);
        assertSame(before, ShadowDialog.getLatestDialog());

        // Row 3 is locked, so tapping it opens the purchase dialog with its buy1 button.
        list.performItemClick(row(home, 3), 3, 3);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(offer.findViewById(R.id.buy1) != null);
    }

    /**
     * Caches before starting, because the start reads the cache.
     */
    private static HomeActivity startWithCache(int count, String date) throws Exception {
        App.cacheFriends(count, date);
        return App.start().get();
    }

    /**
     * Facebook's page finishes loading and its script hands the page source to HTMLOUT, which the
     * WebView calls on a thread of its own.
     */
    private void pageFinished(HomeActivity home, String source) throws InterruptedException {
        pageFinished(home, source, () -> { });
    }

    /** As above, with the user's step taken while the names are still being looked up. */
    private void pageFinished(HomeActivity home, String source, Runnable meanwhile) throws InterruptedException {
        WebView webView = home.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://www.facebook.com/");
        HomeFragment.MyJavaScriptInterface htmlOut =
                (HomeFragment.MyJavaScriptInterface) shadowOf(webView).getJavascriptInterface("HTMLOUT");
        // processHTML is called off the main thread, as the WebView's JavaScript bridge does, and
        // joined so any queued task exists before the check below.
        Thread javaBridge = new Thread(() -> htmlOut.processHTML("<html><body><script>" + source + "</script></body></html>"));
        javaBridge.start();
        javaBridge.join();
        // Only a source with ids queues a name task.
        if (!background.isEmpty()) {
            // Set on HomeFragment's shared instance after the task exists but before it runs, so
            // the lookup goes to the proxy.
            HomeFragment.newInstance().loadNamesAsync.httpClient = graphClient();
            meanwhile.run();
            // Runs the background part on this thread; the results it posts are delivered by the
            // idle below.
            background.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HttpClient graphClient() {
        return (HttpClient) Proxy.newProxyInstance(HttpClient.class.getClassLoader(), new Class<?>[] {HttpClient.class},
                (proxy, method, args) -> {
                    // Every call is taken to be execute with an HttpGet as its first argument.
                    HttpGet get = (HttpGet) args[0];
                    requested.add(get.getURI().toString());
                    BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
                    // The path without its leading slash is the id; an id missing from the map
                    // gives a null body, which StringEntity rejects.
                    response.setEntity(new StringEntity(graph.get(get.getURI().getPath().substring(1))));
                    return response;
                });
    }

    private static ListView list(HomeActivity home) {
        return home.findViewById(R.id.lvfriends);
    }

    private static View row(HomeActivity home, int position) {
        ListView list = list(home);
        // Builds a fresh row view without recycling, so any position can be read whether or not it
        // is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String name(HomeActivity home, int position) {
        return row(home, position).<TextView>findViewById(R.id.tvname).getText().toString();
    }

    private static List<String> names(HomeActivity home) {
        ListAdapter adapter = list(home).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Reads the model objects, not the views, so names of locked rows are still returned.
            names.add(((FriendsObject) adapter.getItem(i)).username);
        }
        return names;
    }
}
