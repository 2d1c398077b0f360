package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.BindDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.CYISDKPlatformType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a Facebook account to the current game account from the bind dialog.
 */
public class BindPresenter {

    BaseDialog baseDialog;
    public ISDK_AccountInfo isdk_accountInfo;

    public BindPresenter(Context con, BaseDialog baseDialog) {
        this.baseDialog = baseDialog;
        isdk_accountInfo = AccountManager.isdk_accountInfo;
    }

    /**
     * 绑定facebook帐号
     *
     * @param context
     */
    public void bindFacebookAccount(final Context context) {
        AccountManager.getInstance().bindAccount(context, CYISDKPlatformType.PLATFORM_TYPE_FACEBOOK, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    // The response must carry oid and name. A missing key throws
                    // JSONException, which skips only the success log. The email, gender and
                    // age_range values come from the FBINFOSP preferences.
                    JSONObject jsonObject = new JSONObject(response);
                    // FB绑定成功上报
                    MBILogManager.printBindLog(context, "facebook", AccountManager.isdk_accountInfo.getCyId(), "1", jsonObject.getString("oid"), jsonObject.getString("name"),
                            SPUtils.getSPInfoByName(context, "FBINFOSP", "email"), SPUtils.getSPInfoByName(context, "FBINFOSP", "gender"), SPUtils.getSPInfoByName(context, "FBINFOSP", "age_range"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The Facebook bind state is refreshed after both success and failure, since
                // dealFbIsBind is called in both callbacks. The bind installed a new account
                // object, which holds the Facebook name.
                isdk_accountInfo = AccountManager.isdk_accountInfo;
                if (baseDialog instanceof BindDialog) {
                    ((BindDialog) baseDialog).dealFbIsBind();
                    ((BindDialog) baseDialog).dealBindOrLoginNotice(context, true, "绑定成功.");
                }
            }


            @Override
            public void onError(ISDKException e) {
                // FB绑定失败上报
                MBILogManager.printBindLog(context, "facebook", AccountManager.isdk_accountInfo.getCyId(), "0", "-1",
                        "-1", "-1", "-1", "-1");
                if (baseDialog instanceof BindDialog) {
                    ((BindDialog) baseDialog).dealFbIsBind();
                    System.out.println("===============绑定fb失败：" + e.getErrCode());
                    ((BindDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");
                }
            }

        });
    }

}
