// Stand-in for Play Games' LeaderboardsClient: records submitted scores in
// standin.signin.SignInState.gamesCalls; its screen is a plain Intent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import standin.signin.SignInState;

public class LeaderboardsClient {
    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        SignInState.gamesCalls.add("submitScore " + leaderboardId + " " + score);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Games.screen("com.google.android.gms.games.standin.LEADERBOARDS");
    }
}
