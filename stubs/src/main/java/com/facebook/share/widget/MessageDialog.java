// Stand-in for the Facebook SDK's MessageDialog: sends content in a message and answers as the
// ShareDialog stand-in does, under its own request code.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;

public class MessageDialog extends ShareDialog {
    public MessageDialog(Activity activity) {
        super(activity, CallbackManagerImpl.MESSAGE_REQUEST_CODE);
    }
}
