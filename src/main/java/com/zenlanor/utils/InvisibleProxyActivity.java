package com.zenlanor.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

public class InvisibleProxyActivity extends AppCompatActivity {

    private static Intent pendingIntent;
    /**
     * The request code is the "reqId" of the intent that was launched. A result without a data
     * intent (the camera's) is handed on too.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                int requestCode = pendingIntent.getIntExtra("reqId", 0);
                super.onActivityResult(requestCode, result.getResultCode(), result.getData());
                CustomEntrance.onActivityResult(requestCode, result.getResultCode(), result.getData());
                finish();
            }
    );

    /**
     * Android starts this (translucent) activity, which launches the intent and hands its result to
     * CustomEntrance.
     */
    public static void launch(Activity activity, Intent intent) {
        pendingIntent = intent;
        activity.startActivity(new Intent(activity, InvisibleProxyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            activityResultLauncher.launch(pendingIntent);
        }
    }
}
