// Stand-in for Twitter Kit's AccountService: verifyCredentials answers, on the main thread, with the
// user of the active session (standin.signin.SignInState.twitterUser; email when asked for), or
// fails when nobody is signed in. Its call type stands in for the Retrofit call the real service
// returns, of which the SDK only uses enqueue.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import standin.signin.SignInState;

public class AccountService {
    public interface Call<T> {
        void enqueue(Callback<T> callback);
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, final Boolean includeEmail) {
        return callback -> {
            final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (session == null) {
                    callback.failure(new TwitterException("stand-in: no active Twitter session"));
                    return;
                }
                String email = Boolean.TRUE.equals(includeEmail) ? SignInState.twitterUser.email : null;
                callback.success(new Result<>(new User(session.getUserId(), session.getUserName(), email)));
            });
        };
    }
}
