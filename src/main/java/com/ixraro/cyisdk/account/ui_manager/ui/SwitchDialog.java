/*
 * Offers two ways to switch account, email or Facebook. Email opens EmailSwitchDialog through its
 * two-argument constructor, which wraps this dialog's closeWith(null). Facebook calls
 * AccountManager.switchAccount. On success it hands the response to a closeWith(null) callback
 * taken at tap time, and on failure it only shows a notice, so the dialog stays open.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.CYISDKPlatformType;
import com.ixraro.cyisdk.core.exception.ISDKException;

/**
 * 切换账号界面 of the account centre: switch with an email or with Facebook. A switch closes the
 * account centre.
 */
public class SwitchDialog extends BaseDialog {
    private Button button_email, button_facebook;

    public SwitchDialog(Context context, BaseDialog parent_dialog) {
        super(context, null);
        this.parent_dialog = parent_dialog;
        this.self_dialog = this;
        this.dialogType = DialogTypeEnum.SWITCH;
        initView(context);
        dialog.getWindow().setContentView(relativeLayout_all);
    }

    @Override
    void initLinearLayout_DownInfo(Context context) {
        button_email = addButton(context, "cyisdk_four_switch_with_email", "four_but_logon");
        button_facebook = addButton(context, "cyisdk_four_switch_with_facebook", "but_bind");
    }

    @Override
    protected void initEvent(final Context context) {
        super.initEvent(context);
        button_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) return;
                // The two-argument constructor takes parent_dialog.closeWith(null), which here is
                // this dialog, so a switch there closes this screen too.
                new EmailSwitchDialog(context, self_dialog);
            }
        });
        button_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) return;
                // The closing callback is taken before the asynchronous call but used only on
                // success.
                final ISDKCallback<String> done = closeWith(null);
                AccountManager.getInstance().switchAccount(context, CYISDKPlatformType.PLATFORM_TYPE_FACEBOOK, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        done.onSuccess(response);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        // Errors show as message followed by the code in brackets, for example
                        // "failed(500)", and nothing closes.
                        dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");
                    }
                });
            }
        });
    }
}
