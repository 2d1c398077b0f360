/*
 * Base class for reflectively loaded plugins: the manager calls the (Context, ISDKCallback)
 * constructor, then initPlugin, then onFirebaseNewToken and onUpdateUser, whose defaults here do
 * nothing, so subclasses override only what they need.
 */
package com.ixraro.cyisdk.core.plugin;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;

public class CYPluginModule {

    protected Context mContext;
    protected ISDKCallback<String> mCallback;

    public CYPluginModule(Context context, ISDKCallback<String> callback) {
        mContext = context;
        mCallback = callback;
    }

    public void initPlugin() {
        LogUtil.e("CYPluginModule initPlugin");
    }

    public void onFirebaseNewToken(String token) {

    }

    public void onUpdateUser(String uid) {

    }

    public Context getContext() {
        return this.mContext;
    }
}
