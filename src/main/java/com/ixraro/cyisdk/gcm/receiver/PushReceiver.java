/*
 * Receives the push broadcast that the messaging service sends while the game is on screen, packs
 * its "msg" and "title" extras into a JSON object and hands the JSON text to one static callback.
 * The callback is static and shared by every instance, so setReceiverCallback must run before a
 * broadcast arrives, or that message is dropped.
 */
package com.ixraro.cyisdk.gcm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private static ISDKStringCallback gcmCallback;

    private static PushReceiver instance = new PushReceiver();
    public static PushReceiver getInstance(){
        if(instance == null){
            synchronized (PushReceiver.class) {
                if (instance == null)
                    instance = new PushReceiver();
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("PushReceiver send msg to app");
        // With no callback registered the broadcast is ignored, not queued for later.
        if(gcmCallback != null) {
            JSONObject msgJson = new JSONObject();
            try {
                String msg = intent.getStringExtra("msg");
                String title = intent.getStringExtra("title");
                msgJson.put("msg", msg);
                msgJson.put("title", title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON text is handed on even if a put failed, so the callback can receive an
            // object with fewer keys.
            gcmCallback.finish(msgJson.toString());
        }


    }

    public static void setReceiverCallback(ISDKStringCallback callback){
        gcmCallback = callback;
    }
}
