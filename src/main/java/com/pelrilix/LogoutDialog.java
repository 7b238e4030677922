/*
 * Builds and shows a full-screen confirmation dialog over the calling screen and wires its two
 * buttons. The context passed in must be an Activity, because confirming casts it in order to
 * finish it. Each showDialog call builds a new Dialog and keeps it in the field that both button
 * handlers dismiss.
 */
package com.pelrilix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.Button;

/**
 * Asks to confirm the log out. Confirming forgets the login and the cached friend list (purchases
 * stay), clears the WebView's cookies and closes the screen; cancelling only closes the dialog.
 */
public class LogoutDialog {
    private Dialog dialog;
    private Context mContext;

    public LogoutDialog(Context context) {
        mContext = context;
    }

    public void showDialog() {

        // The translucent no-title theme lets the screen behind show through around the
        // logout_dialog layout.
        dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_dialog);

        Button btnLogout = (Button) dialog.findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only these five keys; the purchase flags live under other keys and
                // survive, as HomeActivityTest checks.
                FacebookFriendsApplication.sharedPref.edit()
                        .remove(Constants.PREF_IS_LOGIN)
                        .remove(Constants.PREF_ACCESS_TOKEN)
                        .remove(Constants.PREF_FB_USER_ID)
                        .remove(Constants.PREF_FRIEND_MODEL)
                        .remove(Constants.PREF_LAST_CHECK_DATE)
                        .apply();
                // The null argument means no callback is wanted; every WebView cookie is dropped,
                // including the Facebook cookie the test sets.
                CookieManager.getInstance().removeAllCookies(null);
                // Dismissed before finish, so the dialog's window is not left attached to a
                // finishing activity.
                dialog.dismiss();
                ((Activity) mContext).finish();
            }
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
