/*
 * Builds a list with a title and one button per stored account from CYISDKDBHelper, skipping the
 * account now logged in, and then an "other email" button. A history button switches through
 * AccountManager.emailSwitchWithOutLogin. On success it closes this dialog and then forwards the
 * response to callback, and on failure it shows "message(code)". The other button opens
 * EmailSwitchDialog with closeWith(callback).
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * 邮箱切换历史界面: lists the email accounts used on this device. Tapping one switches back to it
 * without logging in again; the other button opens the email login switch.
 */
public class EmailSwitchHistoryDialog extends BaseDialog {
    private Button button_other;
    private ISDKCallback<String> callback;

    public EmailSwitchHistoryDialog(Context context, BaseDialog parent_dialog, ISDKCallback<String> callback) {
        super(context, null);
        this.parent_dialog = parent_dialog;
        this.self_dialog = this;
        this.callback = callback;
        this.dialogType = DialogTypeEnum.SWITCH;
        initView(context);
        dialog.getWindow().setContentView(relativeLayout_all);
    }

    @Override
    void initLinearLayout_DownInfo(final Context context) {
        TextView title = addLink(context, ResourcesUtil.getMessage("cyisdk_four_switch_history_text"));
        // The title reuses the link view, and removing the underline makes it read as plain text.
        title.getPaint().setUnderlineText(false);
        String current = AccountManager.isdk_accountInfo.getCyId();
        for (final ISDK_AccountInfo account : CYISDKDBHelper.getInstance(context).queryAll()) {
            // The current account is skipped by cyId. If the store holds only that account, just
            // the title and the other button appear.
            if (account.getCyId().equals(current)) {
                continue;
            }
            // Every history button starts with the same text resource, and setText replaces it
            // with that account's email name.
            Button button = addButton(context, "cyisdk_four_switch_email_button", "but_bind");
            button.setText(account.getEmailName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isNotFastClick()) return;
                    // account is a final copy per loop pass, so each button switches to its own
                    // cyId.
                    AccountManager.getInstance().emailSwitchWithOutLogin(context, account.getCyId(), new ISDKCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            // The dialog closes before the callback runs, and a null callback is
                            // simply skipped.
                            dealClose();
                            if (callback != null) callback.onSuccess(response);
                        }

                        @Override
                        public void onError(ISDKException e) {
                            dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");
                        }
                    });
                }
            });
        }
        // This is added after the loop so it sits below the history. initEvent dereferences
        // button_other, so this method must run before initEvent.
        button_other = addButton(context, "cyisdk_four_switch_other_email", "four_but_logon");
    }

    @Override
    protected void initEvent(final Context context) {
        super.initEvent(context);
        button_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) return;
                new EmailSwitchDialog(context, self_dialog, closeWith(callback));
            }
        });
    }
}
