/*
 * Gson target for the scraped id array; getList shows callers at most the first 30 entries.
 */
package com.pelrilix;

import java.util.List;

public class InitialChatFriendList {
    private List<String> list;

    public List<String> getList() {
        if (list != null && list.size() > 30) {
            // subList returns a view backed by the stored list, not a copy.
            return list.subList(0, 30);
        } else {
            return list;
        }
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
