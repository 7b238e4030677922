/*
 * Gives billing screens one helper that reports a failure as a long toast through the application
 * context, so the message outlives a screen that finishes right after.
 */
package com.welroVo;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base of the app's billing screens.
 */
public class BlundellActivity extends Activity {

    /**
     * Tells the user something went wrong, in a long toast.
     */
    protected void popBurntToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
