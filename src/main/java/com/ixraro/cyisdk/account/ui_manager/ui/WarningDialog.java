/*
 * Builds and shows an AlertDialog right away and keeps no state. The only results are the two
 * button callbacks.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;

/**
 * A confirmation: OK answers onSuccess, Cancel answers onError (90002).
 */
public class WarningDialog {
    public WarningDialog(Context context, String title, String message, String okText, final String cancelText,
                         final NewAccountCallback callback) {
        // setCancelable(false) stops Back and outside taps from dismissing the dialog, so the
        // callback is answered only through one of the two buttons.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK always reports 0 with an empty string. callback must not be null,
                        // because both buttons call it.
                        callback.onSuccess(0, "");
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel label doubles as the exception message. A "Cancel" button
                        // gives ISDKException(90002, "Cancel").
                        callback.onError(new ISDKException(90002, cancelText));
                    }
                })
                .show();
    }
}
