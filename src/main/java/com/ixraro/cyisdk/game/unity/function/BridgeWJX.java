/*
 * Reads the survey address from the game's JSON and opens it through QuestionnaireUtil; bad JSON
 * or a missing url leaves url as "", which is still handed on.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.wjx.Util.QuestionnaireUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷调查相关的接口
 */
public class BridgeWJX extends BridgeBase {

    /**
     * info is {"url": the survey's address}; without a url nothing opens.
     */
    public static void loadQuestionnaire(final Activity activity, final String info) {
        LogUtil.i("loadQuestionnaire() start; info = " + info);
        String url = "";
        try {
            url = new JSONObject(info).optString("url");
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        QuestionnaireUtil.loadQuestionnaire(activity, url);
    }
}
