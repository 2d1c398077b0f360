/*
 * Turns the Twitter tweet composer's upload-success, upload-failure and compose-cancel broadcasts
 * into calls on the callback held by the TwitterHelper singleton. Each branch posts its work to
 * the main thread with QueueWorkUtil.runInMain, and the callback is read only when that work runs,
 * so it is skipped if it is null at that moment. Broadcasts with any other action do nothing.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;

public class CYISDKTwitterResultReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.d("CYISDKTwitterResultReceiver: onReceive share");

        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            // getLong yields 0 when the extra is absent; the tweet id is only logged and never
            // reaches the callback.
            final Long tweetId = bundle.getLong("EXTRA_TWEET_ID");
            System.out.println("share success");
            LogUtil.d("CYISDKTwitterResultReceiver: onReceive share success: tweetId: "+tweetId);

            QueueWorkUtil.runInMain(new Runnable() {
                @Override
                public void run() {
                    // The singleton is looked up again inside the runnable, so a callback set or
                    // cleared after the broadcast arrived is the one used.
                    if(TwitterHelper.getInstance().callback!=null){
                        TwitterHelper.getInstance().callback.onSuccess("share success");
                    }

                }
            });

        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            System.out.println("share failed");
            LogUtil.d("CYISDKTwitterResultReceiver: onReceive share failed");
            QueueWorkUtil.runInMain(new Runnable() {
                @Override
                public void run() {
                    if(TwitterHelper.getInstance().callback!=null){
                        // Failure and cancel share error code 90002 and differ only in message
                        // text, so a caller must compare messages to tell them apart.
                        TwitterHelper.getInstance().callback.onError(new ISDKException(90002,"share failed"));
                    }
                }
            });
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            System.out.println("share cancel");
            LogUtil.d("CYISDKTwitterResultReceiver: onReceive share cancel");
            QueueWorkUtil.runInMain(new Runnable() {
                @Override
                public void run() {
                    if(TwitterHelper.getInstance().callback!=null){
                        TwitterHelper.getInstance().callback.onError(new ISDKException(90002,"share canel"));
                    }
                }
            });
        }

    }
}
