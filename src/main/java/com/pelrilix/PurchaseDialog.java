/*
 * Shows a full-screen translucent dialog with three buy buttons. Each button reports its own
 * product id string to the registered iClick listener, if there is one, and then closes the
 * dialog. The listener is read at tap time, so it may be set before or after showDialog. Each
 * showDialog call builds a new Dialog and replaces the field.
 */
package com.pelrilix;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class PurchaseDialog {
    private Dialog dialog;
    private Context mContext;
    public PurchaseDialog(Context context) {
            mContext = context;
    }

    public void showDialog() {

        // A new dialog is built on every call, so the click handlers below dismiss the dialog
        // created by this call.
        dialog = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.purchase_dialog);

        Button btn1 = (Button)dialog.findViewById(R.id.buy1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick("dhara.profilers1");
                }
                dialog.dismiss();
            }
        });

        Button btn2 = (Button)dialog.findViewById(R.id.buy2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick("dhara.profilers2");
                }
                dialog.dismiss();
            }
        });

        Button btn3 = (Button)dialog.findViewById(R.id.buy3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick("dhara.profilers3");
                }
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Null until setOnClickListener is called; taps then only dismiss the dialog.
     */
    private iClick listener;
    public void setOnClickListener(iClick clickListener){
        this.listener = clickListener;
    }

    /**
     * Receives the product id of the tapped button.
     */
    public interface iClick {
        void onClick(String productId);
    }
}
