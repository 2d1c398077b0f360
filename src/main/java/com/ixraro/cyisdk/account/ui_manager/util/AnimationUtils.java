package com.ixraro.cyisdk.account.ui_manager.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades the notice bar of the account dialogs in and out.
 */
public class AnimationUtils {

    public enum AnimationState {
        STATE_SHOW, STATE_HIDDEN
    }

    /**
     * SHOW makes the view visible and fades it in over duration ms. HIDDEN fades it out over
     * duration ms, so it stays readable for a while, and then makes it GONE. A later call replaces
     * the running fade, so show followed at once by hide gives one slow fade-out.
     */
    public static void showAndHiddenAnimation(final View view, AnimationState state, long duration) {
        AlphaAnimation animation;
        if (state == AnimationState.STATE_SHOW) {
            view.setVisibility(View.VISIBLE);
            animation = new AlphaAnimation(0f, 1f);
        } else {
            animation = new AlphaAnimation(1f, 0f);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
