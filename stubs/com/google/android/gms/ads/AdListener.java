/*
 * Stand-in for play-services-ads' ad listener (not served): no ad loads, so it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
