/*
 * Callback HomeFragment invokes when a tapped friend row needs a purchase.
 */
package com.pelrilix;

public interface PurchaseListener {
     void onFriendListClick();
}
