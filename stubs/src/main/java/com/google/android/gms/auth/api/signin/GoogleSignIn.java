// Stand-in for Google Sign-In's GoogleSignIn. After a client's sign-in intent was made, the result
// read with getSignedInAccountFromIntent signs in as standin.signin.SignInState.googleUser (email
// and ID token as the options asked). A screen closed without result data (backed out of) fails
// with status 12501 (cancelled); a test may ask for 12501 or 12500 (failed) with
// SignInState.answerNext(GOOGLE_SIGN_IN, ...). With no sign-in started it fails with 4 (sign-in
// required). The signed-in account is kept until sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import standin.signin.SignInState;

public final class GoogleSignIn {
    private static GoogleSignInAccount lastSignedIn;
    private static GoogleSignInOptions pending;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> result = new TaskCompletionSource<>();
        GoogleSignInOptions options;
        synchronized (GoogleSignIn.class) {
            options = pending;
            pending = null;
        }
        if (options == null) {
            result.setException(new ApiException(4, "SIGN_IN_REQUIRED"));
            return result.getTask();
        }
        switch (SignInState.take(SignInState.Step.GOOGLE_SIGN_IN, data != null)) {
            case CANCEL:
                result.setException(new ApiException(12501, "SIGN_IN_CANCELLED"));
                break;
            case ERROR:
                result.setException(new ApiException(12500, "SIGN_IN_FAILED"));
                break;
            default:
                SignInState.User user = SignInState.googleUser;
                GoogleSignInAccount account = new GoogleSignInAccount(user.id, options.requestEmail ? user.email : null,
                        user.name, options.serverClientId == null ? null : user.token);
                synchronized (GoogleSignIn.class) {
                    lastSignedIn = account;
                }
                result.setResult(account);
        }
        return result.getTask();
    }

    static synchronized void signInStarted(GoogleSignInOptions options) {
        pending = options;
    }

    static synchronized void signedOut() {
        lastSignedIn = null;
    }
}
