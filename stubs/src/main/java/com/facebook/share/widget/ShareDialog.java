// Stand-in for the Facebook SDK's ShareDialog (see FacebookDialogBase for how it answers): every
// kind of content can be shown, and a share answers with a fresh post id of the Facebook user.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import standin.signin.SignInState;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        this(activity, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }

    ShareDialog(Activity activity, int requestCode) {
        super(activity, requestCode);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    @Override
    protected Sharer.Result resultFor(ShareContent content) {
        return new Sharer.Result(SignInState.facebookUser.id + "_" + SignInState.newId());
    }
}
