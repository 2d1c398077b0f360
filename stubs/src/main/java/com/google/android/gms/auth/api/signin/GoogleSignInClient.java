// Stand-in for Google Sign-In's GoogleSignInClient: its sign-in intent opens the stand-in's sign-in
// screen (see GoogleSignIn for how its result is read); sign-out and revoke forget the account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        GoogleSignIn.signInStarted(options);
        return new Intent("com.google.android.gms.standin.SIGN_IN");
    }

    public Task<Void> signOut() {
        return forget();
    }

    public Task<Void> revokeAccess() {
        return forget();
    }

    private static Task<Void> forget() {
        GoogleSignIn.signedOut();
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        done.setResult(null);
        return done.getTask();
    }
}
