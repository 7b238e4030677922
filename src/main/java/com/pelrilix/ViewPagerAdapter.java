/*
 * Supplies three pages: HomeFragment at position 0 and two other fragments. It keeps the home
 * fragment so the activity can forward refresh and post-purchase calls to it. The purchase
 * listener is handed to the home fragment each time it is fetched.
 */
package com.pelrilix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Null until getItem(0) runs; until then the forwarding methods do nothing.
     */
    HomeFragment homeFragment;
    private final PurchaseListener purchaseListener;

    public ViewPagerAdapter(FragmentManager fm, PurchaseListener purchaseListener) {
        super(fm);
        this.purchaseListener = purchaseListener;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // newInstance returns the shared instance, so repeated calls get the same fragment
                // until it is destroyed. The listener is set again each time.
                fragment = homeFragment = HomeFragment.newInstance();
                homeFragment.purchaseListener = purchaseListener;
                break;
            case 1:
                fragment = EmptyFragment1.newInstance();
                break;
            case 2:
                fragment = EmptyFragment2.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Keeps positions within 0–2, the cases getItem handles; any other position would return
        // null.
        return 3;
    }

    public void refreshFriendList() {
        if (homeFragment != null) {
            homeFragment.refreshFriendList();
        }
    }

    public void afterPurchase() {
        if (homeFragment != null) {
            homeFragment.afterPurchase();
        }
    }
}
