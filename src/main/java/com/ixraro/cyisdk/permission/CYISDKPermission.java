package com.ixraro.cyisdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.permission.itf.OnPermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions with an explanation. The permissions not yet granted are requested; the
 * game's activity hands the system's answer on through CYISDKPlatform.onRequestPermissionsResult.
 * All or part granted is reported as granted. When none is granted, a dialog with the caller's
 * title, text and two buttons offers the app's settings screen: cancel reports the denial at once,
 * the settings button opens the screen, and when it returns (CYISDKPlatform.onActivityResult) the
 * permissions are checked again and reported.
 */
public class CYISDKPermission {
    private static final int REQUEST_PERMISSION_CODE = 11201;
    private static final int REQUEST_SETTINGS_CODE = 11202;

    private static CYISDKPermission instance;

    private Activity activity;
    private String title;
    private String text;
    private String settingsBtnTitle;
    private String cancelBtnTitle;
    private OnPermissionListener listener;
    private String[] permissions;

    public static synchronized CYISDKPermission getInstance() {
        if (instance == null) {
            instance = new CYISDKPermission();
        }
        return instance;
    }

    /**
     * The fifth argument is the label of the dialog's cancel button (the bridge's opCancle).
     */
    public void requestPermission(Activity activity, String title, String text, String settingsBtnTitle, String cancelBtnTitle,
                                  OnPermissionListener listener, String... permissions) {
        this.activity = activity;
        this.title = title;
        this.text = text;
        this.settingsBtnTitle = settingsBtnTitle;
        this.cancelBtnTitle = cancelBtnTitle;
        this.listener = listener;
        this.permissions = permissions;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissonResult(Arrays.asList(permissions), true);
        } else {
            LogUtil.d("CYISDKPermission request: " + missing);
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSION_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE && listener != null) {
            report(true);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTINGS_CODE && listener != null) {
            report(false);
        }
    }

    private boolean isGranted(String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A denied permission whose rationale the system no longer shows is denied for good.
     */
    private void report(boolean offerSettings) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean hasForever = false;
        for (String permission : permissions) {
            if (isGranted(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                hasForever |= !activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (denied.isEmpty() || !granted.isEmpty()) {
            listener.onPermissonResult(granted, denied.isEmpty());
        } else if (offerSettings) {
            showSettingsDialog(denied, hasForever);
        } else {
            listener.onPermissionFail(denied, hasForever, false);
        }
    }

    private void showSettingsDialog(final List<String> denied, final boolean hasForever) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(settingsBtnTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, REQUEST_SETTINGS_CODE);
                    }
                })
                .setNegativeButton(cancelBtnTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPermissionFail(denied, hasForever, true);
                    }
                })
                .show();
    }
}
