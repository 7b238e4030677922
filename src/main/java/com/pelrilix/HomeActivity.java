/*
 * Hosts the main screen: a three-tab ViewPager fed by ViewPagerAdapter, banner and interstitial
 * ads, and buttons for logout, refresh, rating, sharing, a Facebook page and buying. A purchase
 * starts from PurchaseDialog and goes through Navigator. It returns to onActivityResult with
 * request code 15, where the sku sets one of three preference flags. After that, the buy button is
 * disabled if the third flag is set, and the pager adapter is notified.
 */
package com.pelrilix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welroVo.Navigator;
import com.welroVo.Purchase;

import org.json.JSONException;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, PurchaseListener {

    public static String FACEBOOK_URL = "https://www.facebook.com/whovisitedmywhatsappprofile";
    public static String FACEBOOK_PAGE_ID = "whovisitedmywhatsappprofile";
    TabLayout tabs;
    ViewPager viewPager;
    InterstitialAd mInterstitialAd;
    /**
     * The view pager adapter.
     */
    private ViewPagerAdapter pagerAdapter;
    ImageButton btnBuy, btnShare, btnRate, btnLike;

    /**
     * Exclusive upper bounds of the row tiers in FriendsListCustomAdapter. 30 ends the free range
     * 15 to 29, 40 ends the range that needs purchase two or three, and 50 ends the range that
     * needs purchase three.
     */
    public static final int FRIEND_LIST_COUNT_1 = 30;
    public static final int FRIEND_LIST_COUNT_2 = 40;
    public static final int FRIEND_LIST_COUNT_3 = 50;

    /**
     * Product ids, compared case-insensitively with the sku returned from the purchase activity.
     */
    public static final String PURCHASE_TIP1 = "dhara.profilers1";
    public static final String PURCHASE_TIP2 = "dhara.profilers2";
    public static final String PURCHASE_TIP3 = "dhara.profilers3";

    /**
     * Preference keys set to true for each product. The adapter and the buy-button checks read the
     * same literal strings, so renaming these constants alone would split the reader from the
     * writer.
     */
    public static final String PURCHASE_PREF_1 = "isPurchase1";
    public static final String PURCHASE_PREF_2 = "isPurchase2";
    public static final String PURCHASE_PREF_3 = "isPurchase3";

    ImageView btnRefresh;
    TextView btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabs = (TabLayout) findViewById(R.id.tabs);

        setViewPagerLayout();

        btnBuy = (ImageButton) findViewById(R.id.btnPurchase);
        btnRate = (ImageButton) findViewById(R.id.btnRate);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnLogout = (TextView) findViewById(R.id.tv_logout);
        btnLike = (ImageButton) findViewById(R.id.btnLike);
        btnRate.setOnClickListener(this);
        btnLike.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnRefresh = (ImageView) findViewById(R.id.img_refresh);
        btnRefresh.setOnClickListener(this);

        // Only the third purchase disables buying, because that flag alone satisfies every tier
        // the adapter gates.
        if (Global.getPreference("isPurchase3", false)) {
            btnBuy.setEnabled(false);
        } else {
            btnBuy.setEnabled(true);
        }

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // One AdRequest is built and reused for both the banner and the interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The interstitial starts loading now, and the refresh click shows it only if isLoaded is
        // already true.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstial_ad_unit_id));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
        });


        // Keeps the tab indicator in step with swipes, while the tab listener below moves the
        // pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

    }

    /**
     * Must run after viewPager and tabs are found. setupWithViewPager creates the tabs from the
     * adapter, and setupTabTexts then expects tabs 0 to 2 to exist.
     */
    public void setViewPagerLayout() {
        // Set Offscreen limit.
        viewPager.setOffscreenPageLimit(3);
        // Initialize the view pager adapter.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this);
        // Set the adapter to the view pager.
        viewPager.setAdapter(pagerAdapter);

        // Set the view pager to the tab layout.
        tabs.setupWithViewPager(viewPager);

        // Set tab texts.
        setupTabTexts();

        // Style for the tab layout.
        tabs.setTabTextColors(Color.parseColor("#66FFFFFF"), getResources().getColor(android.R.color.white));
        tabs.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.white));
        // The height is given in pixels, so it is 3 px at every screen density.
        tabs.setSelectedTabIndicatorHeight(3);
    }

//set tab texts
    private void setupTabTexts() {

        String[] tabTexts = {
                "Profile Visitors",
                "Gift !",
                "Help ?"
        };

        tabs.getTabAt(0).setText(tabTexts[0]);
        tabs.getTabAt(1).setText(tabTexts[1]);
        tabs.getTabAt(2).setText(tabTexts[2]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);

        // Only request code 15 is handled, and any other result passes through with no action.
        switch(requestCode) {
            case 15:
                //If the purchase was successful then continue
                if(RESULT_OK == resultCode) {
                    try {

                        // Builds a Purchase from the sku extra alone. If its constructor throws
                        // JSONException, the catch below skips storing a flag and skips the
                        // updates after it.
                        Purchase purchase = new Purchase(data.getExtras().getString("sku"), null);
                        // An unknown sku stores no flag, yet the button state and the pager
                        // notification below still run.
                        if(purchase.getSku().equalsIgnoreCase(PURCHASE_TIP1)){
                            Global.storePreference(PURCHASE_PREF_1,true);
                        }else if(purchase.getSku().equalsIgnoreCase(PURCHASE_TIP2)){
                            Global.storePreference(PURCHASE_PREF_2,true);
                        }else if(purchase.getSku().equalsIgnoreCase(PURCHASE_TIP3)){
                            Global.storePreference(PURCHASE_PREF_3,true);
                        }
                        if (Global.getPreference("isPurchase3", false)) {
                            btnBuy.setEnabled(false);
                        } else {
                            btnBuy.setEnabled(true);
                        }
                        // FriendsListCustomAdapter reads the flags only at construction, so the
                        // pages learn of the new purchase through this call.
                        pagerAdapter.afterPurchase();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            default:
        }

    }


    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id. btnBuy never gets this listener, so its clicks do not
        // arrive here.
        if (v.getId() == btnLogout.getId()) {
            LogoutDialog mDialog = new LogoutDialog(HomeActivity.this);
            mDialog.showDialog();
        } else if (v.getId() == btnRefresh.getId()) {

            // The ad is shown only if it has already loaded, and the list refresh starts either
            // way behind a progress dialog.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

            Global.showProgressDialog(HomeActivity.this);
            pagerAdapter.refreshFriendList();
        } else if (v.getId() == btnRate.getId()) {
            String url = "https://play.google.com/store/apps/details?id=com.pelrilix";
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } else if (v.getId() == btnShare.getId()) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.pelrilix");
            // Shares the store link as plain text through a chooser titled "Share using".
            startActivity(Intent.createChooser(sharingIntent, "Share using"));
        } else if (v.getId() == btnLike.getId()) {

            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            // Uses the same link choice as EmptyFragment2.getFacebookPageURL.
            String facebookUrl = getFacebookPageURL(this);
            facebookIntent.setData(Uri.parse(facebookUrl));
            startActivity(facebookIntent);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Public and taking a View, which is the signature a layout onClick attribute requires; it
     * opens the product picker.
     */
    public void onPurchaseButtonClick(View view) {
        purchase();
    }

    /**
     * PurchaseListener callback that opens the same product picker as the buy button.
     */
    @Override
    public void onFriendListClick() {
        purchase();
    }

    /**
     * Shows PurchaseDialog and passes the chosen product id to purchase(String), whose result
     * returns through onActivityResult.
     */
    public void purchase() {
        PurchaseDialog purchaseDialog = new PurchaseDialog(HomeActivity.this);
        purchaseDialog.setOnClickListener(new PurchaseDialog.iClick() {
            @Override
            public void onClick(String productId) {
                purchase( productId);
            }
        });
        purchaseDialog.showDialog();
    }
    /**
     * Starts Navigator's purchase activity for a single sku, and the outcome comes back in
     * onActivityResult.
     */
    public void purchase(String sku) {
        Navigator navigator = new Navigator(this);
        navigator.toPurchasePassportActivityForResult(sku);
    }

    /**
     * Same choice as in EmptyFragment2. An installed app at or above the fixed version code gets a
     * facewebmodal link, an older app gets a page link, and no app means the web URL.
     */
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }
}
