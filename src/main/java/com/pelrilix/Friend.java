/*
 * Holds a friend's id, name and nested picture URL as public fields.
 */
package com.pelrilix;

public class Friend {
    public String id;
    public String name;
    public Picture picture;

    class Picture {
        public data data;

        class data {
            public String url;
        }
    }
}
