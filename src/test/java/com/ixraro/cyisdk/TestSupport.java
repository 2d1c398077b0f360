package com.ixraro.cyisdk;

import android.os.Looper;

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
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting for a result");
        }
    }

    public static <T> T await(AtomicReference<T> ref) {
        waitUntil(() -> ref.get() != null);
        return ref.get();
    }

    /** The MBI records of that log file that the server got with the field (other tests' records may come too). */
    public static List<JSONObject> mbiRecords(StandInServer server, String log, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (PluginRoutes.of(server).mbiRecords) {
            for (JSONObject record : PluginRoutes.of(server).mbiRecords) {
                if (record.optString("log").equals(log) && record.optString(field).equals(value)) {
                    found.add(record);
                }
            }
        }
        return found;
    }
}
