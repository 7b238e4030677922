/*
 * Shows a list of friends for the Facebook account signed in inside a WebView, either from a
 * same-day cache in preferences or by loading the Facebook home page and reading its markup. When
 * a https facebook.com page finishes, the WebView client injects script that passes the page HTML
 * to the JavaScript bridge. The bridge cuts out an id array, keeps at most 30 unique ids and
 * starts LoadNamesAsync. That task looks up each name on the Graph API with the stored access
 * token, then caches the list with today's date and fills the ListView. Row taps either call the
 * purchase listener or show an interstitial ad.
 */
package com.pelrilix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private View view;
    WebView webView;
    MyWebClient myWebClient;
    /**
     * Shared instance handed out by newInstance and cleared in onDestroy.
     */
    private static HomeFragment homeFragment;

    /**
     * Ids that the running LoadNamesAsync reads by index. It is replaced only when no task is
     * running, and emptied after each run.
     */
    ArrayList<String> myIds;
    ArrayList<FriendsObject> friendsList;
    LoadNamesAsync loadNamesAsync;

    /**
     * Read from preferences in onActivityCreated and appended to every Graph request. It stays
     * empty until then.
     */
    String accessToken = "";

    /**
     * Index in myIds of the next id to look up, shared with LoadNamesAsync and reset to 0 in
     * onPostExecute. The three strings below hold the current id's values during a run.
     */
    int currentindex = 0;
    String userid = "";
    String imagepath = "";
    String username = "";

    ListView lvfriends;

    public PurchaseListener purchaseListener;

    InterstitialAd mInterstitialAd;

    /**
     * Written by the WebView client and read on the JavaScript bridge thread, hence volatile.
     * processHTML ignores HTML unless this is a https facebook.com URL.
     */
    volatile String currentPageUrl;

    private static boolean isFacebookUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null
                && (host.equalsIgnoreCase("facebook.com") || host.toLowerCase().endsWith(".facebook.com"));
    }

    /**
     * Creates the instance on first call and returns that same one until it is destroyed.
     */
    public static HomeFragment newInstance() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        return homeFragment;
    }

    /**
     * Releases the shared instance with its views, so a new screen gets a new fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        homeFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept in the field so onActivityCreated can find the
        // WebView and ListView.
        view = inflater.inflate(R.layout.frg_home, null, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        myWebClient = new MyWebClient();

        webView = (WebView) view.findViewById(R.id.webView);
        webView.setWebViewClient(myWebClient);
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on for the script that onPageFinished injects to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:25.0) Gecko/20100101 Firefox/25.0");
        webView.setInitialScale(0);
        // Exposes MyJavaScriptInterface to page script as window.HTMLOUT, the name the injected
        // call in onPageFinished uses.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        Log.d("Tag","Access Token loaded");

        lvfriends = (ListView) view.findViewById(R.id.lvfriends);

        lvfriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows 0–14 need isPurchase1, 30–39 need isPurchase2 and 40–49 need isPurchase3;
                // an unpaid row in those ranges goes to purchaseListener. Rows 15–29, rows from 50
                // up and paid rows show the interstitial if it has loaded. For example, row 35
                // without isPurchase2 calls onFriendListClick.
                if (position < 15 && !Global.getPreference("isPurchase1",false)) {
                    if (purchaseListener != null) {
                        purchaseListener.onFriendListClick();
                    }
                } else if (position >= 30 && position < 40 && !Global.getPreference("isPurchase2",false)) {
                    if (purchaseListener != null) {
                        purchaseListener.onFriendListClick();
                    }
                } else if (position >= 40 && position < 50 && !Global.getPreference("isPurchase3",false)) {
                    if (purchaseListener != null) {
                        purchaseListener.onFriendListClick();
                    }
                } else {
                    // mInterstitialAd is assigned further down in this method, which finishes
                    // before any tap can arrive.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getActivity().getString(R.string.interstial_ad_unit_id));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }
        });

        accessToken = Global.getPreference(Constants.PREF_ACCESS_TOKEN,"");


        // Dates are compared as ddMMyyyy strings, so the cached list is reused only on the same
        // calendar day. Another day, or no stored date, reloads Facebook. The progress dialog
        // shown in both branches is dismissed by setFriendListFromPref, onPostExecute or an error
        // path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
        String date = dateFormat.format(new Date());

        String last_date = Global.getPreference(Constants.PREF_LAST_CHECK_DATE,"");
        if (date.equals(last_date)) {
            Global.showProgressDialog(getActivity());
            setFriendListFromPref();
        } else {

            Global.showProgressDialog(getActivity());
            webView.loadUrl("https://www.facebook.com");
        }


    }

    /**
     * Parses the cached FriendModel JSON into friendsList and the adapter. An empty or unparsable
     * cache leaves the list unchanged, because exceptions are swallowed, but the dialog is
     * dismissed either way.
     */
    private void setFriendListFromPref() {
        String friendsJson = Global.getPreference(Constants.PREF_FRIEND_MODEL,"");

        try {

            if (friendsJson != null) {
                if (!friendsJson.equals("")) {
                    FriendModel friendModel = new Gson().fromJson(friendsJson,FriendModel.class);
                    friendsList = friendModel.data;
                    lvfriends.setAdapter(new FriendsListCustomAdapter(getActivity(), friendsList));

                }
            }

        } catch(Exception ex) {

        }

        Global.dismissProgressDialog(getActivity());
    }

    /**
     * Starts the same load → onPageFinished → processHTML chain as a new day does, but without
     * showing a progress dialog.
     */
    public void refreshFriendList() {
        webView.loadUrl("https://www.facebook.com");
    }

    /**
     * Rebuilds the adapter over the current friendsList so the rows are drawn again.
     */
    public void afterPurchase() {
        lvfriends.setAdapter(new FriendsListCustomAdapter(getActivity(), friendsList));
    }


    /**
     * Walks myIds from currentindex, making one Graph request per id, and collects the results
     * into a fresh friendsList. isRunning stops processHTML from starting a second task over the
     * same shared fields.
     */
    public class LoadNamesAsync extends AsyncTask<Void, Void, Void> {
        /**
         * One client and context are reused for every request in a run.
         */
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();

        public boolean isRunning = false;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            friendsList = new ArrayList<>();
            isRunning = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // currentindex advances even when the request, the read or the parse fails, so a
            // failing id is skipped rather than retried.
            while (currentindex < myIds.size()) {
                userid = myIds.get(currentindex);

                String result = null;
                String tempUrl = "https://graph.facebook.com/" + userid + "?access_token=" + accessToken;

                HttpGet httpGet = new HttpGet(tempUrl);
                HttpResponse response = null;
                // If the request throws, response stays null. The read below then throws and is
                // swallowed, so result stays null and no JSON parse is tried.
                try {
                    response = httpClient.execute(httpGet, localContext);
                } catch (Exception ex) {

                }

                try {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                    result = "";
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result += line + "\n";
                    }
                } catch (Exception ex) {

                }

                if (result != null) {
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(result);
                        // Only "name" is required; if it is missing, the JSONException skips the
                        // id. The picture URL is built from the id, not taken from the response.
                        username = jObject.getString("name");
                        imagepath = "https://graph.facebook.com/" + userid + "/picture";

                        FriendsObject friendsObject = new FriendsObject(userid, imagepath, username);
                        friendsList.add(friendsObject);

                    } catch (JSONException e) {

                    }

                }
                currentindex++;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread. The shared fields are reset so the next batch starts at index
            // 0.
            isRunning = false;
            Global.dismissProgressDialog(getActivity());

            myIds = new ArrayList<>();
            currentindex = 0;
            userid = "";
            imagepath = "";
            username = "";

            // Cache and date are written only when at least one name resolved and the screen is
            // still open. Otherwise the old date stays, so the page is reloaded next time.
            if (friendsList != null && friendsList.size() > 0 && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        FriendModel friendModel = new FriendModel();
                        friendModel.data = friendsList;
                        // The list is cached as FriendModel JSON, the same form
                        // setFriendListFromPref reads.
                        Global.storePreference(Constants.PREF_FRIEND_MODEL, new Gson().toJson(friendModel));

                        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
                        String date = dateFormat.format(new Date());
                        // Stored as ddMMyyyy to match the comparison in onActivityCreated.
                        Global.storePreference(Constants.PREF_LAST_CHECK_DATE, date);

                        lvfriends.setAdapter(new FriendsListCustomAdapter(getActivity(), friendsList));

                    }
                });
            }


        }
    }

    private class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recorded at both start and finish so processHTML checks the page currently loading
            // or shown.
            currentPageUrl = url;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            currentPageUrl = url;
            if (isFacebookUrl(url)) {
                // Passes the html element's markup, wrapped in html tags, to processHTML. This
                // runs for each finished facebook.com page, including redirects, so processHTML
                // can be called more than once per load.
                webView.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The toast needs an attached activity, so it is shown only when getActivity is not
            // null.
            Global.dismissProgressDialog(getActivity());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Something wrong. Please try again!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(String html) {
            // Returns without dismissing the progress dialog.
            if (!isFacebookUrl(currentPageUrl)) {
                return;
            }
            try {

                if (html != null) {
                    // cut the id array that follows "InitialChatFriendsList" out of the page source
                    int markerIndex = html.indexOf("InitialChatFriendsList");
                    // Trace: for "…InitialChatFriendsList…list:["1-2","3-0"]…", the text between
                    // the brackets gives splitText {list:["1-2","3-0"]}. Gson's string parsing is
                    // lenient, so the unquoted key is accepted. If no "]" follows,
                    // closingBracketIndex is -1, substring throws, and the catch shows the error
                    // toast.
                    int listIndex = html.indexOf("list", markerIndex);
                    int openingBracketIndex = html.indexOf("[", listIndex) + 1;
                    int closingBracketIndex = html.indexOf("]", openingBracketIndex);

                    String splitText = "{list:[" + html.substring(openingBracketIndex, closingBracketIndex) + "]}";
                    InitialChatFriendList initialChatFriendList = new Gson().fromJson(splitText, InitialChatFriendList.class);

                    ArrayList<String> ids = new ArrayList<>();

                    for (int i = 0; i < initialChatFriendList.getList().size(); i++) {
                        // Keeps the part before the first dash, drops entries without a dash and
                        // skips duplicates, preserving order. For example, "1-2", "1-0" and "5"
                        // give just ["1"].
                        String[] idParts = initialChatFriendList.getList().get(i).split("-");
                        if (idParts.length > 1 && !ids.contains(idParts[0])) {
                            ids.add(idParts[0]);
                        }
                    }

                    // A task runs only once, so each batch of ids gets a new one unless the last
                    // one is still running; that one keeps reading its own batch.
                    if (loadNamesAsync == null || !loadNamesAsync.isRunning) {
                        // Ids from a call made while a task is running are discarded.
                        myIds = ids;
                        loadNamesAsync = new LoadNamesAsync();
                        loadNamesAsync.execute();
                    }

                } else {
                    toastError();
                    Global.dismissProgressDialog(getActivity());
                }
            } catch (Exception ex) {

                toastError();
                Global.dismissProgressDialog(getActivity());
            }

        }

        /**
         * Toasts need the UI thread.
         */
        private void toastError() {
            // The activity is captured once so the Runnable toasts on the same one that was
            // checked for null.
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "Something wrong. Please try again!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
