/*
 * Polling helpers for tests under Robolectric's paused main Looper. waitUntil drives the Looper
 * while it waits, and await builds on it. into turns an SDK callback into a string the test can
 * compare, and mbiRecords filters the records the test server received.
 */
package com.ixraro.cyisdk;

import android.os.Looper;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.backend.PluginRoutes;
import standin.backend.StandInServer;

/**
 * Waits for results that arrive on the paused main Looper or on other threads.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void waitUntil(BooleanSupplier done) {
        // Polls every 10 ms for up to 15 s. The main Looper is idled only when the caller is on
        // the main thread, because callbacks posted there run only when the test idles it.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowLooper.idleMainLooper();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The condition is checked once more after the loop, so a result that arrived during the
        // last sleep still counts.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting for a result");
        }
    }

    /**
     * A null in the reference means the result has not yet arrived, so this cannot wait for a
     * callback that sets null.
     */
    public static <T> T await(AtomicReference<T> ref) {
        waitUntil(() -> ref.get() != null);
        return ref.get();
    }

    /** A callback that keeps "ok <data>" or "error <code> <message>". */
    public static ISDKCallback<String> into(AtomicReference<String> out) {
        return new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                out.set("ok " + data);
            }

            @Override
            public void onError(ISDKException e) {
                out.set("error " + e.getErrCode() + " " + e.getMessage());
            }
        };
    }

    /** The MBI records of that log file that the server got with the field (other tests' records may come too). */
    public static List<JSONObject> mbiRecords(StandInServer server, String log, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        // The loop holds the list's monitor, so a writer that locks the same list cannot change it
        // mid-iteration.
        synchronized (PluginRoutes.of(server).mbiRecords) {
            for (JSONObject record : PluginRoutes.of(server).mbiRecords) {
                // optString yields an empty string for a missing field, so a record lacking log or
                // the field never matches a non-empty value.
                if (record.optString("log").equals(log) && record.optString(field).equals(value)) {
                    found.add(record);
                }
            }
        }
        return found;
    }
}
