package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;

import com.ixraro.cyisdk.core.utils.LogUtil;

/**
 * 问卷调查相关的接口
 */
public class BridgeWJX extends BridgeBase {

    /**
     * info is {"url": the survey's address}.
     */
    public static void loadQuestionnaire(final Activity activity, final String info) {
        LogUtil.i("loadQuestionnaire() start; info = " + info);
    }
}
