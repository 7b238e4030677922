/*
 * Serializable friend record holding an id, an image path and a name. Fields start as empty
 * strings, but the constructor overwrites them with whatever it is passed.
 */
package com.pelrilix;

import java.io.Serializable;

public class FriendsObject implements Serializable{

    public String userid = "";
    public String imagepath = "";
    public String username = "";

    public FriendsObject(String userid, String imagepath, String username) {
        this.userid = userid;
        this.imagepath = imagepath;
        this.username = username;
    }
}
