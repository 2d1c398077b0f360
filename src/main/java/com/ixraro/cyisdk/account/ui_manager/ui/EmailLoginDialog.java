/*
 * Builds an email-and-password form with a login button plus register and forgot-password links.
 * Login goes through EmailLoginPresenter, which gets the same callback as this dialog and always
 * gets the BIND_EMAIL type. Both ways into registration, the link and dealGoToRegDialog, open an
 * EmailRegDialog with closeWith(callback). The forgot link passes the callback on unwrapped.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.presenter.EmailLoginPresenter;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * 邮箱登录绑定界面: logs in with an email and password and binds that email to the current
 * account. An email that is not registered yet leads to the register dialog.
 */
public class EmailLoginDialog extends BaseDialog {
    EditText editText_email;
    private EditText editText_password;
    private Button button_login;
    private TextView textView_register, textView_forget;
    private EmailLoginPresenter emailLoginPresenter;
    /** Gets the bind result; may be null. */
    private ISDKCallback<String> callback;

    public EmailLoginDialog(Context context, BaseDialog parent_dialog, ISDKCallback<String> callback) {
        super(context, null);
        this.parent_dialog = parent_dialog;
        this.self_dialog = this;
        this.callback = callback;
        // The type is fixed here whatever the parent is, so every loginEmailEvent call from this
        // screen carries BIND_EMAIL.
        this.dialogType = DialogTypeEnum.BIND_EMAIL;
        emailLoginPresenter = new EmailLoginPresenter(context, this, callback);
        initView(context);
        dialog.getWindow().setContentView(relativeLayout_all);
    }

    @Override
    void initLinearLayout_DownInfo(Context context) {
        editText_email = addEditText(context, "cyisdk_four_login_email_placeholder");
        editText_password = addEditText(context, "cyisdk_four_register_password_placeholder");
        // Masks the password, while the email field keeps the default input type.
        editText_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        button_login = addButton(context, "cyisdk_four_login_email_button", "four_but_logon");
        textView_register = addLink(context, ResourcesUtil.getMessage("cyisdk_four_login_register"));
        textView_forget = addLink(context, ResourcesUtil.getMessage("cyisdk_four_login_forget_password"));
    }

    @Override
    protected void initEvent(final Context context) {
        super.initEvent(context);
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) return;
                String email = checkedEmail(context, editText_email);
                if (email == null) return;
                // The password is only trimmed, with no length check, so an empty password still
                // reaches the presenter.
                emailLoginPresenter.loginEmailEvent(context, dialogType, email, editText_password.getText().toString().trim());
            }
        });
        textView_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) return;
                // This link opens the form empty. dealGoToRegDialog uses the other EmailRegDialog
                // constructor to prefill the email and show a notice.
                new EmailRegDialog(context, self_dialog, closeWith(callback));
            }
        });
        textView_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) return;
                // Unlike the register path, the callback goes to the password dialog as it is, not
                // wrapped by closeWith.
                new EmailSetPasswordDialog(context, self_dialog, callback);
            }
        });
    }

    /**
     * Opens the register dialog over this one with the email filled in and the notice shown. A
     * registration there binds the email, and then this dialog closes too.
     */
    public void dealGoToRegDialog(final Context context, final String email, final boolean isOk, final String notice) {
        // This is posted to handler, so the presenter may call it from outside the UI code.
        handler.post(new Runnable() {
            @Override
            public void run() {
                new EmailRegDialog(context, email, isOk, notice, self_dialog, closeWith(callback));
            }
        });
    }
}
