/*
 * Handles the email dialogs of the account UI: requesting a verification code, switching to
 * another email account, and binding an email by logging in with its password. getCodeEvent runs
 * only for a BindEmailDialog and sends its request from a new thread. loginEmailEvent issues its
 * request from the calling thread. A successful switch or bind closes the dialog and passes the
 * raw response to the callback given at construction. Failures are only shown in the dialog and
 * logged through MBILogManager, and that callback is never told of them. The account info snapshot
 * taken at construction decides whether a code request is refused.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.BindEmailDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailLoginDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailSwitchDialog;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailLoginPresenter {

    /**
     * The dialog passed in chooses which branch of each event runs, through instanceof checks.
     */
    BaseDialog baseDialog;
    /**
     * A reference copied from AccountManager.isdk_accountInfo once, at construction. It is used
     * only to compare the bound email in getCodeEvent.
     */
    ISDK_AccountInfo isdk_accountInfo;
    ISDKCallback<String> callback;

    /**
     * callback is a raw ISDKCallback stored as ISDKCallback<String>. The caller's callback must
     * accept the String response passed to onSuccess.
     */
    public EmailLoginPresenter(Context con, BaseDialog baseDialog, ISDKCallback callback) {
        this.baseDialog = baseDialog;
        isdk_accountInfo = AccountManager.isdk_accountInfo;
        this.callback = callback;
    }

    /**
     * 绑定邮箱界面获取验证码
     */
    public void getCodeEvent(final Context context, final String emailName) {
        if (baseDialog instanceof BindEmailDialog) {
            LogUtil.d("获取验证码的邮箱：" + emailName);
            // emailName must not be null. A case-sensitive match with the bound email shows notice
            // 10997 and sends nothing.
            if (emailName.equals(isdk_accountInfo.getEmailName())) {
                ((BindEmailDialog) baseDialog).dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_10997"));
            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("email", emailName);
                            // sendtype 2 and the get_verification log are added only when the
                            // dialog type is BIND_EMAIL.
                            if (baseDialog.getDialogType() == BaseDialog.DialogTypeEnum.BIND_EMAIL) {
                                jsonObject.put("sendtype", 2);
                                //邮箱绑定界面获取验证码
                                MBILogManager.printPageButLog(context, "bind_email", "get_verification", emailName, "-1");
                            }

                        } catch (JSONException e) {
                            // If put fails, the partly built object is still sent.
                            e.printStackTrace();
                        }
                        // A status_code of 0 shows the success prompt. Other codes show a failure
                        // notice followed by the server's msg.
                        AccountManager.getInstance().emailCodeSend(context, jsonObject, new NewAccountCallback() {

                            @Override
                            public void onSuccess(int status_code, String msg) {
                                LogUtil.d("发送验证码成功");
                                //绑定邮箱的时候注册界面获得验证码
                                if (status_code == 0 && baseDialog instanceof BindEmailDialog) {
                                    ((BindEmailDialog) baseDialog).dealBindOrLoginNotice(context, true, ResourcesUtil.getMessage("cyisdk_four_prompt_get_verify_code_success"));
                                } else {
                                    ((BindEmailDialog) baseDialog).dealBindOrLoginNotice(context, false, "Your game account has been bound failed." + msg);
                                }
                            }

                            @Override
                            public void onError(ISDKException e) {
                                // Errors with code 0 produce no notice.
                                if (e.getErrCode() != 0 && baseDialog instanceof BindEmailDialog) {
                                    ((BindEmailDialog) baseDialog).dealBindOrLoginNotice(context, false, "" + e.getMessage() + "(" + e.getErrCode() + ").");
                                }
                            }
                        });

                    }
                }).start();
            }
        }
    }

    /**
     * email帐号登录
     */
    public void loginEmailEvent(Context context, BaseDialog.DialogTypeEnum dte, String emailName, String passWord) {
        LogUtil.d("loginEmailEvent emailName: " + emailName);
        // The dte argument is checked only in this branch. Both the dialog class and dte must
        // match before emailSwitch is called.
        if (baseDialog instanceof EmailSwitchDialog && dte == BaseDialog.DialogTypeEnum.SWITCH_EMAIL) {
            LogUtil.d("loginEmailEvent switch email.");

            //邮箱登录切换界面Email登录
            MBILogManager.printPageButLog(context, "switch_jgaccount_login", "login", emailName, "-1");
            // Email and password are sent in plain JSON fields, and a put failure still sends
            // whatever was added.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("email", emailName);
                jsonObject.put("password", passWord);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AccountManager.getInstance().emailSwitch(context, jsonObject, new ISDKCallback<String>() {

                @Override
                public void onSuccess(String response) {
                    //email-切换
                    MBILogManager.printSwitchLog(context, "email", AccountManager.isdk_accountInfo.getCyId(), "1");
                    //邮箱切换界面Email登录成功
                    MBILogManager.printPageButLog(context, "switch_jgaccount_login", "success", emailName, "-1");
                    LogUtil.d("loginEmailEvent switch email success:" + response);
                    // The dialog is closed before the outer callback receives the response.
                    if (baseDialog instanceof EmailSwitchDialog) {
                        ((EmailSwitchDialog) baseDialog).dealClose();
                    }
                    callback.onSuccess(response);
                }

                // A failed switch keeps the dialog open and shows the error as "message(code)".
                // The outer callback is not called.
                @Override
                public void onError(ISDKException e) {
                    //email-切换
                    MBILogManager.printSwitchLog(context, "email", AccountManager.isdk_accountInfo.getCyId(), "0");
                    ((EmailSwitchDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");
                    //邮箱切换界面Email登录失败
                    MBILogManager.printPageButLog(context, "switch_jgaccount_login", "fail", emailName, e.getMessage() + "(" + e.getErrCode() + ")");

                }
            });
        }
        // This is a separate check rather than an else, and it uses the dialog's own type instead
        // of dte.
        if (baseDialog instanceof EmailLoginDialog) {
            //进行参数处理
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("email", emailName);
                jsonObject.put("password", passWord);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the BIND_EMAIL type binds. For any other type of EmailLoginDialog, nothing is
            // sent.
            if (baseDialog.getDialogType() == BaseDialog.DialogTypeEnum.BIND_EMAIL) {
                LogUtil.d("loginEmailEvent bind email.");
                //邮箱登录绑定页email登录
                MBILogManager.printPageButLog(context, "member_login", "login", emailName, "-1");
                AccountManager.getInstance().emailBind(context, jsonObject, new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        //email邮箱账号绑定
                        try {
                            // The response is parsed only to confirm it is JSON. On failure the
                            // bind logs are skipped, but the dialog still closes and the callback
                            // still runs.
                            new JSONObject(response);
                            MBILogManager.printBindLog(context, "email", AccountManager.isdk_accountInfo.getCyId(), "1", emailName,
                                    emailName, emailName, "-1", "-1");
                            //邮箱登录绑定页email登录成功
                            MBILogManager.printPageButLog(context, "member_login", "success", emailName, "-1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (baseDialog instanceof EmailLoginDialog) {
                            ((EmailLoginDialog) baseDialog).dealClose();
                        }
                        callback.onSuccess(response);

                    }

                    @Override
                    public void onError(ISDKException e) {
                        //email邮箱账号绑定
                        MBILogManager.printBindLog(context, "email", AccountManager.isdk_accountInfo.getCyId(), "0", "-1",
                                "-1", "-1", "-1", "-1");
                        //邮箱登录绑定页email登录失败
                        MBILogManager.printPageButLog(context, "member_login", "fail", emailName, "-1");
                        LogUtil.d("e.getErrCode:" + e.getErrCode() + ", " + (101 == e.getErrCode()));
                        // Error code 101 hands emailName to dealGoToRegDialog. Every other code,
                        // for example 401, shows the usual "message(code)" notice and leaves the
                        // dialog open.
                        if (e != null && 101 == e.getErrCode()) {
                            ((EmailLoginDialog) baseDialog).dealGoToRegDialog(context, emailName, false, e.getMessage() + "(" + e.getErrCode() + ")");
                        } else {
                            ((EmailLoginDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");
                        }
                    }
                });
            }

        }
    }

}
