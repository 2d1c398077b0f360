// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the device's push token, made once a
// run, as there is no FCM service here to issue one. As FCM does, once auto-init is on it hands
// the new token to the app's messaging service (the one that handles MESSAGING_EVENT) through
// onNewToken, once for each app (a test's app is a new install).
package com.google.firebase.messaging;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Method;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = "standin-fcm-" + UUID.randomUUID();

    private boolean autoInitEnabled;
    private Application issuedTo;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
        Application app = currentApplication();
        if (enabled && app != issuedTo) {
            issuedTo = app;
            new Handler(Looper.getMainLooper()).post(() -> issueToken(app));
        }
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(TOKEN);
        return source.getTask();
    }

    /** Calls onNewToken on each service of the app that handles MESSAGING_EVENT. */
    private static void issueToken(Application app) {
        try {
            Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            for (ResolveInfo info : app.getPackageManager().queryIntentServices(event, 0)) {
                FirebaseMessagingService service =
                        (FirebaseMessagingService) Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
                attach.invoke(service, app);
                service.onNewToken(TOKEN);
            }
        } catch (Exception e) {
            Log.w("FirebaseMessaging", "could not hand the new token to the app", e);
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
