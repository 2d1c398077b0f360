package com.zenlanor.utils;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

public class InvisibleProxyActivity extends AppCompatActivity {

    private static InvisibleProxyActivity instance;
    /**
     * Results without a data intent are dropped. A missing "reqId" reads as 0, which matches
     * neither request code.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getData() == null) {
                    return;
                }
                int requestCode = result.getData().getIntExtra("reqId", 0);
                super.onActivityResult(requestCode, result.getResultCode(), result.getData());
                CustomEntrance.onActivityResult(requestCode, result.getResultCode(), result.getData());
            }
    );

    private InvisibleProxyActivity() {
    }

    public ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return activityResultLauncher;
    }

    /**
     * The instance is created lazily and synchronized, so concurrent callers share one instance.
     */
    public static synchronized InvisibleProxyActivity instance() {
        if (instance == null) {
            instance = new InvisibleProxyActivity();
        }
        return instance;
    }
}
