/*
 * Supplies the page of the home screen's second tab, the gift tab in HomeActivityTest, as one
 * shared instance whose view comes from the frg_gift layout.
 */
package com.pelrilix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EmptyFragment1 extends Fragment {

    /**
     * Holds the instance newInstance hands out; App.start sets it back to null so each test start
     * builds a fresh fragment.
     */
    private static EmptyFragment1 mFragment;

    public EmptyFragment1() {

    }

    public static EmptyFragment1 newInstance() {
        if (mFragment == null) {
            mFragment = new EmptyFragment1();
        }
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_gift, null, false);
    }
}
