// Stand-in for the Facebook SDK's CallbackManagerImpl: one callback per request code, replaced when
// a login or dialog registers again. The request codes are the ones the stand-ins start their
// screens with.
package com.facebook.internal;

import android.content.Intent;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import standin.signin.SignInState;

public final class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final int SHARE_REQUEST_CODE = 0xface + 1;
    public static final int MESSAGE_REQUEST_CODE = 0xface + 2;
    public static final int GAME_REQUEST_REQUEST_CODE = 0xface + 3;

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new ConcurrentHashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    /** Answers a login or dialog as the test asked for the step; success hands on what success gives. */
    public static <RESULT> boolean answer(FacebookCallback<RESULT> callback, SignInState.Step step, int resultCode,
                                          Supplier<RESULT> success) {
        switch (SignInState.take(step, resultCode == Activity.RESULT_OK)) {
            case CANCEL:
                callback.onCancel();
                break;
            case ERROR:
                callback.onError(new FacebookException("stand-in: " + step + " failed"));
                break;
            default:
                callback.onSuccess(success.get());
        }
        return true;
    }
}
