/*
 * Turns the register and set-password dialogs' input into AccountManager requests and routes each
 * reply back into the dialog. Successes and failures become green or red notices through
 * dealBindOrLoginNotice, and a registration also writes an MBI bind log. A set-password attempt on
 * an unregistered email hands over to the register dialog with the same callback. The dialog and
 * callback are fixed in the constructor and shared by every request.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailRegDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailSetPasswordDialog;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the register and set-password dialogs: it asks for a verification code, registers an
 * email (which binds it to the current account) and sets a new password. A registration result
 * reaches the caller through callback.
 */
public class EmailRegPresenter {

    /**
     * Receives every notice; the instanceof checks below decide whether it can also be closed or
     * redirected.
     */
    BaseDialog baseDialog;
    /**
     * onSuccess receives the server response of a successful registration, {"email","cyid"}.
     */
    ISDKCallback<String> callback;

    /**
     * Only the dialog and callback are kept; con is not stored, since each request takes its own
     * Context.
     */
    public EmailRegPresenter(Context con, BaseDialog baseDialog, ISDKCallback callback) {
        this.baseDialog = baseDialog;
        this.callback = callback;
    }

    /**
     * 注册或重置密码界面获取验证码. sendtype 1 asks for a registration code and 3 for a password
     * change (2 is the bind code of the bind screens).
     */
    public void getCodeEvent(final Context context, String emailName, boolean isChange) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", emailName);
            jsonObject.put("sendtype", isChange ? 3 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On failure the notice is the exception message with its code in parentheses and a final
        // period, for example text(242).
        AccountManager.getInstance().emailCodeSend(context, jsonObject, new NewAccountCallback() {
            @Override
            public void onSuccess(int status_code, String msg) {
                baseDialog.dealBindOrLoginNotice(context, true, ResourcesUtil.getMessage("cyisdk_four_prompt_get_verify_code_success"));
            }

            @Override
            public void onError(ISDKException e) {
                baseDialog.dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ").");
            }
        });
    }

    /**
     * 邮箱注册并绑定当前账号
     */
    public void emailRegAndBind(final Context context, BaseDialog.DialogTypeEnum dte, final String emailName, String code, String passWord) {
        LogUtil.d("emailRegAndBind " + dte + " emailName: " + emailName);
        JSONObject jsonObject = emailCodePassword(emailName, code, passWord);
        // On success the order is: the bind log with status 1 and the email in three fields,
        // closing the dialog when it is an EmailRegDialog, then the raw response to callback.
        AccountManager.getInstance().emailRegAndBind(context, jsonObject, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // 邮箱绑定日志上报
                MBILogManager.printBindLog(context, "email", AccountManager.isdk_accountInfo.getCyId(), "1", emailName,
                        emailName, emailName, "-1", "-1");
                if (baseDialog instanceof EmailRegDialog) {
                    ((EmailRegDialog) baseDialog).dealClose();
                }
                // A null callback drops the result; the dialog is still closed.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(ISDKException e) {
                // A failure is logged with status 0 and -1 in place of the email, then shown in
                // red; the dialog stays open for another try.
                MBILogManager.printBindLog(context, "email", AccountManager.isdk_accountInfo.getCyId(), "0", "-1",
                        "-1", "-1", "-1", "-1");
                baseDialog.dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");
            }
        });
    }

    /**
     * 重置密码. An email that is not registered (101) goes on to the register dialog.
     */
    public void setPassWordEvent(final Context context, boolean isSettings, final String emailName, String code, String passWord) {
        LogUtil.d("setPassWordEvent isSettings: " + isSettings + " emailName: " + emailName);
        JSONObject jsonObject = emailCodePassword(emailName, code, passWord);
        AccountManager.getInstance().setPassWordEmail(context, jsonObject, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The server's response text itself becomes the green notice.
                baseDialog.dealBindOrLoginNotice(context, true, response);
            }

            @Override
            public void onError(ISDKException e) {
                // Passing callback on lets a registration finished in the register dialog still
                // reach this presenter's caller; other codes, or another dialog type, only show
                // the red notice.
                if (101 == e.getErrCode() && baseDialog instanceof EmailSetPasswordDialog) {
                    ((EmailSetPasswordDialog) baseDialog).dealGoToRegDialog(context, emailName, false, e.getMessage() + "(" + e.getErrCode() + ")", callback);
                } else {
                    baseDialog.dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");
                }
            }
        });
    }

    /** The body both requests send: the email, its verification code and the password. */
    private static JSONObject emailCodePassword(String emailName, String code, String passWord) {
        // Registration and password reset send these same three keys; a failed put is printed, and
        // the object goes out with the keys added so far.
        JSONObject json = new JSONObject();
        try {
            json.put("email", emailName);
            json.put("verifycode", code);
            json.put("password", passWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
