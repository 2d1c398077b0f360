package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * Shows a user agreement, "tos" (terms of service) or "pp" (privacy policy), as the server
 * gives its text. callback, when not null, gets the text or the error too.
 */
public class XieyiDialog {
    public XieyiDialog(Context context, String type, final ISDKCallback<String> callback) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(ResourcesUtil.getString("tos".equals(type) ? "cyisdk_four_register_terms_of_service" : "cyisdk_four_register_privacy_policy"))
                .setMessage(ResourcesUtil.getString("cyisdk_four_xieyi_loading"))
                .setPositiveButton(ResourcesUtil.getString("cyisdk_four_alert_okey"), null)
                .show();
        AccountManager.getInstance().getXieyi(context, type, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String text) {
                dialog.setMessage(text);
                if (callback != null) callback.onSuccess(text);
            }

            @Override
            public void onError(ISDKException e) {
                dialog.setMessage(e.getMessage() + "(" + e.getErrCode() + ")");
                if (callback != null) callback.onError(e);
            }
        });
    }
}
