/*
 * A fragment with two buttons: one opens the app's store listing through ACTION_VIEW, and the
 * other opens a Facebook page. The link form for the page depends on whether the Facebook app is
 * installed and which version it is. newInstance hands out one shared static instance.
 * getFacebookPageURL and its constants are repeated in HomeActivity.
 */
package com.pelrilix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class EmptyFragment2 extends Fragment {


    private static EmptyFragment2 mFragment;
    public static String FACEBOOK_URL = "https://www.facebook.com/whovisitedmywhatsappprofile";
    public static String FACEBOOK_PAGE_ID = "whovisitedmywhatsappprofile";
    private View view;
    Button btn_rate_us, btn_like;

    public EmptyFragment2() {

    }

    /**
     * The first call creates the fragment, and every later call returns that same object from the
     * static field.
     */
    public static EmptyFragment2 newInstance() {
        if (mFragment == null) {
            mFragment = new EmptyFragment2();
        }
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent is null, so the root's layout parameters are not taken from the container.
        view = inflater.inflate(R.layout.support_dg, null, false);

        btn_rate_us = (Button) view.findViewById(R.id.btn_rate_us);
        btn_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://play.google.com/store/apps/details?id=com.pelrilix";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        btn_like = (Button) view.findViewById(R.id.btn_like);
        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                String facebookUrl = getFacebookPageURL(getActivity());
                facebookIntent.setData(Uri.parse(facebookUrl));
                startActivity(facebookIntent);
            }
        });
        return view;
    }

    /**
     * Looks up the installed package. A version code at or above the fixed threshold gets a
     * facewebmodal link that wraps the web URL, and an older one gets a page-id link. If the
     * package is missing, NameNotFoundException makes the method return the plain web URL.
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
