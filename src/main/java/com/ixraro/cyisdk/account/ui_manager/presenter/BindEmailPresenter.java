/*
 * Drives the bind-email dialog in two steps. getCodeEvent asks the server to mail a verification
 * code, and submitCodeEvent sends the email and that code to bind the email to the current
 * account. Both steps do their network work on a new thread, and both record page and button
 * events through MBILogManager. They report results back only through the dialog's notice and
 * submit-button methods. The account info used to reject an already-bound email is the snapshot
 * taken when the presenter is built.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.BindEmailDialog;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEmailPresenter {

    /**
     * The dialog that receives results. Nothing is shown unless it is a BindEmailDialog.
     */
    BaseDialog baseDialog;
    ISDK_AccountInfo isdk_accountInfo;

    public BindEmailPresenter(Context con, BaseDialog baseDialog) {
        this.baseDialog = baseDialog;
        // This copies the reference held at construction time. If AccountManager.isdk_accountInfo
        // is later replaced, this field still points to the old object.
        isdk_accountInfo = AccountManager.isdk_accountInfo;
    }

    /**
     * 绑定邮箱界面获取验证码
     */
    public void getCodeEvent(final Context context, final String emailName) {
        // Any other dialog type makes the whole call do nothing.
        if (baseDialog instanceof BindEmailDialog) {
            if (emailName.equals(isdk_accountInfo.getEmailName())) {
                ((BindEmailDialog) baseDialog).dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_10997"));
            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("email", emailName);
                            // sendtype 2 and the get_verification log are added only for the
                            // BIND_EMAIL dialog type. Any other type sends just the email.
                            if (baseDialog.getDialogType() == BaseDialog.DialogTypeEnum.BIND_EMAIL) {
                                jsonObject.put("sendtype", 2);
                                //邮箱绑定界面获取验证码
                                MBILogManager.printPageButLog(context, "bind_email", "get_verification", emailName, "-1");
                            }

                        } catch (JSONException e) {
                            // If put fails, the partly filled object is still sent to
                            // emailCodeSend.
                            e.printStackTrace();
                        }
                        // A status_code of 0 shows the success prompt. Any other status shows a
                        // failure notice with the server message appended.
                        AccountManager.getInstance().emailCodeSend(context, jsonObject, new NewAccountCallback() {
                            @Override
                            public void onSuccess(int status_code, String msg) {
                                //绑定邮箱的时候注册界面获得验证码
                                if (status_code == 0 && baseDialog instanceof BindEmailDialog) {
                                    ((BindEmailDialog) baseDialog).dealBindOrLoginNotice(context, true, ResourcesUtil.getMessage("cyisdk_four_prompt_get_verify_code_success"));
                                } else {
                                    ((BindEmailDialog) baseDialog).dealBindOrLoginNotice(context, false, "Your game account has been bound failed." + msg);
                                }
                            }

                            @Override
                            public void onError(ISDKException e) {
                                // An error whose code is 0 is dropped with no notice.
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
     * 绑定邮箱提交验证码
     */
    public void submitCodeEvent(final Context context, BaseDialog.DialogTypeEnum dte, final String emailName, final String code) {
        // The submit event is logged before the dialog class is checked, so it is recorded even
        // when no request follows.
        if (baseDialog.getDialogType() == BaseDialog.DialogTypeEnum.BIND_EMAIL) {
            //邮箱绑定界面提交
            MBILogManager.printPageButLog(context, "bind_email", "submit", emailName, "-1");
        }
        if (baseDialog instanceof BindEmailDialog) {
            // The request runs off the caller's thread. Any notice comes from inside the
            // AccountManager callbacks.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("email", emailName);
                        // The bind code sent to the email stands in for its password.
                        jsonObject.put("password", code);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Only the BIND_EMAIL dialog type calls emailBind. For other types the thread
                    // ends with no request and no notice.
                    if (baseDialog.getDialogType() == BaseDialog.DialogTypeEnum.BIND_EMAIL) {
                        AccountManager.getInstance().emailBind(context, jsonObject, new ISDKCallback<String>() {

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    // The response is parsed only to check that it is JSON. If it
                                    // is not, the success logs are skipped, but dealSubmitButton
                                    // still runs.
                                    new JSONObject(response);
                                    // 邮箱绑定日志上报
                                    MBILogManager.printBindLog(context, "email", AccountManager.isdk_accountInfo.getCyId(), "1", emailName,
                                            emailName, emailName, "-1", "-1");
                                    // 邮箱绑定界面提交成功
                                    MBILogManager.printPageButLog(context, "bind_email", "success", emailName, "-1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (baseDialog instanceof BindEmailDialog) {
                                    ((BindEmailDialog) baseDialog).dealSubmitButton(context, true, null);
                                }
                            }

                            @Override
                            public void onError(ISDKException e) {
                                // 邮箱绑定日志上报
                                MBILogManager.printBindLog(context, "email", AccountManager.isdk_accountInfo.getCyId(), "0", "-1",
                                        "-1", "-1", "-1", "-1");
                                // 邮箱绑定界面提交失败
                                MBILogManager.printPageButLog(context, "bind_email", "error", emailName, e.getMessage() + "(" + e.getErrCode() + ")");
                                // Codes 400 and 401 add a verify_error event on top of the general
                                // error event. Every failure still ends with the same notice, for
                                // example "msg(401)".
                                if (e.getErrCode() == 400 || e.getErrCode() == 401) {
                                    // 邮箱绑定界面验证码输入错误
                                    MBILogManager.printPageButLog(context, "bind_email", "verify_error", emailName, e.getMessage() + "(" + e.getErrCode() + ")");
                                }
                                ((BindEmailDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");

                            }
                        });
                    }
                }
            }).start();
        }
    }
}
