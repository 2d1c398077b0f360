/*
 * Builds a bind screen with an email field, a code field, a get-code button and a submit button,
 * and hands both button actions to a BindEmailPresenter that is given this dialog. The presenter
 * answers through dealSubmitButton, which either shows a failure notice or clears the stored
 * account type, dismisses, and updates a BindDialog parent. Both clicks pass the fast-click guard
 * first, and the email goes through checkedEmail before a code is requested.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixraro.cyisdk.account.ui_manager.presenter.BindEmailPresenter;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * 绑定邮箱界面 of the account centre: the email, a verification code sent to it (the bind code),
 * and submit, which binds the email to the current account.
 */
public class BindEmailDialog extends BaseDialog {
    private EditText editText_email, editText_code;
    private Button button_getCode, button_submit;
    private BindEmailPresenter bindEmailPresenter;

    /**
     * super gets null, and the parent, self and type fields are filled in here. dialogType is
     * later passed to setACCOUNTTYPE and to every submitCodeEvent call.
     */
    public BindEmailDialog(Context context, BaseDialog parent_dialog, DialogTypeEnum dialogType) {
        super(context, null);
        this.parent_dialog = parent_dialog;
        this.self_dialog = this;
        this.dialogType = dialogType;
        // The presenter gets this dialog so it can call dealSubmitButton back. It is created
        // before initView wires the buttons that use it.
        bindEmailPresenter = new BindEmailPresenter(context, this);
        initView(context);
        dialog.getWindow().setContentView(relativeLayout_all);
        // The account centre opens this screen again until the bind succeeds.
        setACCOUNTTYPE(context, dialogType.toString());
    }

    @Override
    void initLinearLayout_DownInfo(Context context) {
        editText_email = addEditText(context, "cyisdk_four_login_email_placeholder");
        editText_code = addEditText(context, "cyisdk_four_register_verify_code_placeholder");
        button_getCode = addButton(context, "cyisdk_four_register_get_verify_code", "but_get_normal");
        button_submit = addButton(context, "cyisdk_four_bind_email_submit", "four_but_logon");
    }

    @Override
    protected void initEvent(final Context context) {
        super.initEvent(context);
        button_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click guard drops a repeated tap, and no request is sent.
                if (!isNotFastClick()) return;
                String email = checkedEmail(context, editText_email);
                // checkedEmail gives null for an email it rejects, and then no code is requested.
                if (email == null) return;
                bindEmailPresenter.getCodeEvent(context, email);
            }
        });
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) return;
                String code = editText_code.getText().toString().trim();
                // Only the length is checked, after trimming, not the characters. For example "
                // 12345 " trims to five characters, so the 403 notice shows and no request is
                // made.
                if (code.length() != 6) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_403"));
                    return;
                }
                // The email is read from the field again at this moment and only trimmed, so it is
                // whatever the field holds now, not what was checked when the code was requested.
                bindEmailPresenter.submitCodeEvent(context, dialogType, editText_email.getText().toString().trim(), code);
            }
        });
    }

    /**
     * After a bind: this dialog closes and the account centre below shows the bound email.
     */
    public void dealSubmitButton(final Context context, final boolean isOk, final String msg) {
        // The update is posted to handler instead of run inline, so the presenter may call this
        // from its own callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isOk) {
                    dealBindOrLoginNotice(context, false, msg);
                    return;
                }
                // Clearing the account type before dismissing stops the account centre from
                // opening this screen again after a successful bind.
                setACCOUNTTYPE(context, "");
                dialog.dismiss();
                // Only a BindDialog parent is refreshed and shown the success notice. With any
                // other parent the dialog just closes.
                if (parent_dialog instanceof BindDialog) {
                    ((BindDialog) parent_dialog).dealEmailIsBind();
                    parent_dialog.dealBindOrLoginNotice(context, true, ResourcesUtil.getMessage("cyisdk_four_bind_email_success"));
                }
            }
        });
    }
}
