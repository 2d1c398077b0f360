/*
 * Delivers an SDK result code and message to onSuccess or onFailuer, and picks the thread at
 * construction. If the constructing thread has a Looper, results are posted through a Handler
 * bound to that Looper and run on that thread. Otherwise they run at once on whichever thread
 * calls handleResult.
 */
package com.ixraro.cyisdk.core.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixraro.cyisdk.core.exception.ISDKException;

public abstract class CYISDKCallback<T> {
    private CallbackHandler mHander;
    private boolean syncCallback = false;

    public CYISDKCallback() {
        //判断当前线程是否创建了Looper.如果没有则直接在当前线程执行回调操作。
        if (Looper.myLooper() == null) {
            this.syncCallback = true;
        } else {
            this.syncCallback = false;
            // The no-argument Handler constructor binds to this thread's Looper, which the check
            // above has just confirmed exists.
            this.mHander = new CallbackHandler();
        }
    }

    public abstract void onSuccess(T data);

    public abstract void onFailuer(ISDKException exception);

    /**
     * Code 0 means success, and msg is cast unchecked to T. Any other code, negatives included,
     * becomes an ISDKException that carries both code and msg.
     */
    public void handleResult(int code, String msg) {
        if (syncCallback) {
            if (code == 0) {
                onSuccess((T) msg);
            } else {
                onFailuer(new ISDKException(code, msg));
            }
        } else {
            //异步调用
            Message message = new Message();
            message.what = code;
            message.obj = msg;
            mHander.sendMessage(message);
        }
    }

    private class CallbackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                onSuccess((T) msg.obj);
            } else {
                onFailuer(new ISDKException(msg.what, (String) msg.obj));
            }
        }
    }
}
