/*
 * Forwards each lifecycle step and each result this activity receives to the CYISDKPlatform
 * singleton. It passes itself along wherever the SDK takes the activity. Every override calls
 * super first, except onDestroy, which notifies the SDK before the activity's own teardown runs.
 */
package com.ixraro.cyisdk.game;

import android.app.Activity;
import android.content.Intent;


/**
 * The game's activity, as Unity's would be: it hands its lifecycle and results to the SDK.
 */
public class HostActivity extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the SDK starts through this activity return their results here. Without this
        // forward, the SDK would never see them.
        CYISDKPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are forwarded without the activity, matching the SDK method's
        // parameters.
        CYISDKPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CYISDKPlatform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CYISDKPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CYISDKPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CYISDKPlatform.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK runs its cleanup before super.onDestroy, while the activity has not yet been
        // destroyed.
        CYISDKPlatform.getInstance().onDestroy(this);
        super.onDestroy();
    }
}
