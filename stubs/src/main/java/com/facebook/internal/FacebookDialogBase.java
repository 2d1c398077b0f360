// Stand-in for the Facebook SDK's FacebookDialogBase: show records the content in
// standin.signin.SignInState.facebookDialogContents and starts the dialog's screen for result with
// the dialog's request code; when the host activity hands that result to the CallbackManager
// the dialog was registered with, it answers success with the result for what it showed, or is
// cancelled or fails as a test asked (SignInState.answerNext(FACEBOOK_DIALOG, ...); a result other
// than RESULT_OK is a cancel).
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import standin.signin.SignInState;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private final Activity activity;
    private final int requestCode;
    private CONTENT pending;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /** What the dialog answers on success for the content it showed. */
    protected abstract RESULT resultFor(CONTENT content);

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode,
                (resultCode, data) -> finish(resultCode, callback));
    }

    public void show(CONTENT content) {
        synchronized (this) {
            pending = content;
        }
        SignInState.facebookDialogContents.add(content);
        activity.startActivityForResult(new Intent("com.facebook.standin.DIALOG"), requestCode);
    }

    private boolean finish(int resultCode, FacebookCallback<RESULT> callback) {
        CONTENT content;
        synchronized (this) {
            content = pending;
            pending = null;
        }
        return content != null && CallbackManagerImpl.answer(callback, SignInState.Step.FACEBOOK_DIALOG, resultCode,
                () -> resultFor(content));
    }
}
