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
 * 邮箱切换界面: logs in with an email and password and switches to the account bound to it.
 */
public class EmailSwitchDialog extends BaseDialog {
    private EditText editText_email, editText_password;
    private Button button_login;
    private TextView textView_forget;
    private EmailLoginPresenter emailLoginPresenter;
    private ISDKCallback<String> callback;

    /**
     * Opened from the switch screen of the account centre: a switch closes that screen and the
     * ones below it.
     */
    public EmailSwitchDialog(Context context, BaseDialog parent_dialog) {
        this(context, parent_dialog, parent_dialog.closeWith(null));
    }

    public EmailSwitchDialog(Context context, BaseDialog parent_dialog, ISDKCallback<String> callback) {
        super(context, null);
        this.parent_dialog = parent_dialog;
        this.self_dialog = this;
        this.callback = callback;
        this.dialogType = DialogTypeEnum.SWITCH_EMAIL;
        emailLoginPresenter = new EmailLoginPresenter(context, this, callback);
        initView(context);
        dialog.getWindow().setContentView(relativeLayout_all);
        // The account centre opens this screen again until a switch succeeds.
        setACCOUNTTYPE(context, dialogType.toString());
    }

    @Override
    void initLinearLayout_DownInfo(Context context) {
        editText_email = addEditText(context, "cyisdk_four_login_email_placeholder");
        editText_password = addEditText(context, "cyisdk_four_register_password_placeholder");
        editText_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        button_login = addButton(context, "cyisdk_four_switch_email_button", "four_but_logon");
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
                emailLoginPresenter.loginEmailEvent(context, dialogType, email, editText_password.getText().toString().trim());
            }
        });
        textView_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) return;
                new EmailSetPasswordDialog(context, self_dialog, callback);
            }
        });
    }

    /** Closes this dialog after a switch; the account centre has nothing left to reopen. */
    @Override
    public void dealClose() {
        setACCOUNTTYPE(dialog.getContext(), "");
        super.dealClose();
    }
}
