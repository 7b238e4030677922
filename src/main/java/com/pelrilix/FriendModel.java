/*
 * Wraps a list of FriendsObject under a field named data.
 */
package com.pelrilix;

import java.util.ArrayList;

public class FriendModel {
    public ArrayList<FriendsObject> data;
}
