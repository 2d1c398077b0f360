// Stand-in for Twitter Kit's TwitterAuthClient. authorize starts an authorization screen for result
// (request code getRequestCode()); when that result is handed to onActivityResult, it signs in as
// standin.signin.SignInState.twitterUser (the active session) or fails as cancelled or failed as a
// test asked (SignInState.answerNext(TWITTER_AUTHORIZE, ...); a result other than RESULT_OK is a
// cancel).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import standin.signin.SignInState;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        synchronized (this) {
            pending = callback;
        }
        activity.startActivityForResult(new Intent("com.twitter.sdk.android.standin.AUTHORIZE"), REQUEST_CODE);
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Callback<TwitterSession> callback;
        synchronized (this) {
            callback = pending;
            pending = null;
        }
        if (callback == null) {
            return;
        }
        switch (SignInState.take(SignInState.Step.TWITTER_AUTHORIZE, resultCode == Activity.RESULT_OK)) {
            case CANCEL:
                callback.failure(new TwitterException("Authorization failed, request was canceled."));
                break;
            case ERROR:
                callback.failure(new TwitterException("stand-in: the Twitter authorization failed"));
                break;
            default:
                SignInState.User user = SignInState.twitterUser;
                TwitterSession session = new TwitterSession(Long.parseLong(user.id), user.name);
                TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                callback.success(new Result<>(session));
        }
    }
}
