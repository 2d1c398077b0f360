package com.ixraro.cyisdk.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or in the background. Background work marked serial runs one task
 * at a time in the order given, so writes to one file do not interleave.
 */
public class QueueWorkUtil {
  private static final ExecutorService serialQueue = Executors.newSingleThreadExecutor();
  private static final ExecutorService concurrentQueue = Executors.newCachedThreadPool();

  public static void runInMain(Runnable runnable) {
    if (checkMainThread()) {
      runnable.run();
    } else {
      new Handler(Looper.getMainLooper()).post(runnable);
    }
  }

  public static boolean checkMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  public static void runInBack(Runnable runnable, boolean serial) {
    (serial ? serialQueue : concurrentQueue).execute(runnable);
  }
}
