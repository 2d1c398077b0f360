// Stand-in for Play Games' Games: hands out the achievements and leaderboards clients, which record
// what they are given in standin.signin.SignInState.gamesCalls.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class Games {
    public static final Scope SCOPE_GAMES_SNAPSHOTS = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private Games() {
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    /** A finished task with a plain Intent for a Play Games screen. */
    static Task<Intent> screen(String action) {
        TaskCompletionSource<Intent> intent = new TaskCompletionSource<>();
        intent.setResult(new Intent(action));
        return intent.getTask();
    }
}
