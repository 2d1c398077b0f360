package com.ixraro.cyisdk.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the release mode (int meta-data "releaseType", default 0) and the log switch (on when the
 * app is debuggable) of the app that hosts the SDK.
 */
public class ProviderConfig {
    private final Mode mode;
    private final boolean log;

    public ProviderConfig(Context context) {
        int releaseType = 0;
        boolean debuggable = false;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                releaseType = metaData.getInt("releaseType", 0);
            }
            debuggable = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.mode = Mode.fromCode(releaseType);
        this.log = debuggable;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isLog() {
        return log;
    }
}
