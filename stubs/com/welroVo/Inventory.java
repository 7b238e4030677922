/*
 * Stand-in for the Play billing helper's inventory: the purchases the user owns.
 */
package com.welroVo;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    final List<Purchase> purchases = new ArrayList<Purchase>();

    public List<Purchase> getAllPurchases() {
        // Returns the live list, not a copy.
        return purchases;
    }
}
