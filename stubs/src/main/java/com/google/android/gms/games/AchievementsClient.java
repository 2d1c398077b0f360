// Stand-in for Play Games' AchievementsClient: records unlocks and increments in
// standin.signin.SignInState.gamesCalls; its screen is a plain Intent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import standin.signin.SignInState;

public class AchievementsClient {
    AchievementsClient() {
    }

    public void unlock(String id) {
        SignInState.gamesCalls.add("unlock " + id);
    }

    public void increment(String id, int numSteps) {
        SignInState.gamesCalls.add("increment " + id + " " + numSteps);
    }

    public Task<Intent> getAchievementsIntent() {
        return Games.screen("com.google.android.gms.games.standin.ACHIEVEMENTS");
    }
}
