/*
 * A single facade that game code calls for account login, binding and switching, payment, Facebook
 * and Twitter sharing, Google achievements, push, ratings, analytics and runtime permissions,
 * almost always by forwarding to a manager singleton. init must run first: when InitUtil succeeds
 * it sets up accounts, MBI, plugins, push and payment, registers PayManager for activity lifecycle
 * callbacks, and then sets the static isInit flag. Most Activity lifecycle hooks below do nothing,
 * or do less, until that flag is true. Many calls wrap the caller's callback so an MBI analytics
 * event is logged before or after the result is passed on. Those calls read the current user's id
 * from the shared static AccountManager.isdk_accountInfo.
 */
package com.ixraro.cyisdk.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import com.ixraro.cyisdk.account.constant.AccountConstants;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.manager.ServerListManager;
import com.ixraro.cyisdk.banner.manager.BannerManager;
import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKMsgCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.constant.CYISDKPlatformType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.ClassExecuteUtils;
import com.ixraro.cyisdk.core.utils.DeviceInfoUtil;
import com.ixraro.cyisdk.core.utils.InitUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.firebase.ISDKFirebase;
import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.ixraro.cyisdk.pay.manager.PayManager;
import com.ixraro.cyisdk.permission.CYISDKPermission;
import com.ixraro.cyisdk.permission.itf.OnPermissionListener;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: SDK交互类
 */
public class CYISDKPlatform {

    /**
     * Keys for the parameter Bundles that callers pass to pay, FbShare, FbInvite, FbRequest and
     * the achievement methods. Only this key takes its value from account constants; the others
     * are literals.
     */
    public static final String PROTOCOL_USER_ID = AccountConstants.ACCOUNT_UID;// 用户ID
    public static final String PROTOCOL_PUSH_INFO = "pushInfo";// 推送信息  需要外部传入参数
    public static final String PROTOCOL_GROUP_ID = "groupId";// 组ID  需要外部传入参数
    public static final String PROTOCOL_ROLE_ID = "roleId";// 角色ID  需要外部传入参数
    public static final String PROTOCOL_ROLE_NAME = "roleName";// 角色名称  需要外部传入参数
    public static final String PROTOCOL_GOODS_ID = "goodsId";// 商品ID，必填  需要外部传入参数
    public static final String PROTOCOL_GOODS_NAME = "goodsName";// 商品名称， 必填  需要外部传入参数
    public static final String PROTOCOL_GOODS_DESC = "goodsDesc";// 商品描述， 必填  需要外部传入参数
    /**
     * pay reads this as a String and, after a successful payment, parses it with Float.parseFloat,
     * so it must hold a numeric string such as "6.00".
     */
    public static final String PROTOCOL_GOODS_PRICE = "goodsPrice";// 商品价格(RMB， 金额单位： 元)  需要外部传入参数
    public static final String PROTOCOL_GOODS_NUM = "goodsNum";// 商品数量  需要外部传入参数
    /**
     * pay reads this with getInt, so callers must store it with putInt. A missing key or a value
     * of another type gives 0, which is sent as "0".
     */
    public static final String PROTOCOL_GOODS_TYPE = "goodsType";// 商品类型: 付费方式    需要外部传入参数
    public static final String PROTOCOL_GOODS_REGIST_ID = "goodsRegistId";// 游戏内部注册开发商品编号(google服务)    需要外部传入参数
    /**
     * Read as a String by unlockAchievement, incrementAchievement and submitScore.
     */
    public static final String PROTOCOL_ACHIEVEMENT_ID = "achievementID";// 成就item ID    需要外部传入参数
    /**
     * incrementAchievement reads this with getInt, so a missing key increments by 0.
     */
    public static final String PROTOCOL_ACHIEVEMENT_STEP = "achievementStep";// 成就的步数    需要外部传入参数
    /**
     * submitScore reads this with getString and parses it with Long.valueOf, so it must be a
     * decimal String such as "1500", not a long value.
     */
    public static final String PROTOCOL_ACHIEVEMENT_SCORE = "achievementScore";// 成就的分数    需要外部传入参数

    /**
     * FbShare, FbRequest and the FbInvite success log read this with a default of "". The FbInvite
     * button log reads it without a default and gets null when it is absent.
     */
    public static final String PROTOCOL_FB_LOCATIONID = "locationid";// 游戏内部传入fb入口参数ID  需要外部传入参数
    public static final String PROTOCOL_SHARE_IMAGE_URL = "facebook_share_image_url";// Facebook分享图片的绝对路径   需要外部传入参数
    public static final String PROTOCOL_SHARE_CONTENT_URL = "facebook_share_content_url";// Facebook分享内容对应的URL   需要外部传入参数
    public static final String PROTOCOL_SHARE_CONTENT_TITLE = "facebook_share_content_title";// Facebook分享内容的标题   需要外部传入参数
    public static final String PROTOCOL_SHARE_CONTENT_DESCRIPTION = "facebook_share_content_description";// Facebook分享内容的描述   需要外部传入参数
    public static final String PROTOCOL_INVITE_MESSAGE = "facebook_invite_message";// Facebook邀请朋友时候发送的信息   需要外部传入参数
    public static final String PROTOCOL_INVITE_DATA = "facebook_invite_data";// Facebook指定邀请用户的TO值   需要外部传入参数

    /**
     * Returned unchanged by getSDKVersion.
     */
    private static final String SDKVersion = "1.3.1_four";

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * taking the lock.
     */
    private static CYISDKPlatform instance = new CYISDKPlatform();
    /**
     * Set to true only in init's success path, right after pay init is started, whatever pay init
     * later reports. Nothing in this class sets it back to false, so it stays true after
     * onDestroy.
     */
    public static boolean isInit;

    /**
     * Private so that the only instance comes from getInstance.
     */
    private CYISDKPlatform() {

    }

    /**
     * Double-checked locking that builds a new instance only if the field is null; otherwise it
     * returns the eagerly created one.
     */
    public static CYISDKPlatform getInstance() {
        if (instance == null) {
            synchronized (CYISDKPlatform.class) {
                if (instance == null) {
                    instance = new CYISDKPlatform();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化方法
     *
     * @param context
     * @param nameBI
     */
    public void init(final Context context, String nameBI, final ISDKCallback<String> callback) {
        // Setup is asynchronous. The caller's callback is answered from the pay init callback
        // nested below, or from InitUtil's failure, and never directly from this method.
        InitUtil.init(context, new CYISDKCallback<String>() {
            // Every step below either casts context to Activity or passes the cast value on, so
            // init must receive an Activity. An application context would throw ClassCastException
            // here.
            @Override
            public void onSuccess(String data) {
                // 各账户的内部初始化
                AccountManager.getInstance().initAccountMember(context);
                // MBI初始化
                MBIServiceManager.getInstance().init((Activity) context, nameBI, true, AppInfoUtil.getBIAppKey(), AppInfoUtil.getMBIUrl(), null);

                // Reports an AdWords conversion with value "0.00" and repeatable set to false. The
                // conversion id and label come from the manifest metadata keys "mbi.adwords_id"
                // and "mbi.adwords_lable".
                AdWordsConversionReporter.reportWithConversionId(context.getApplicationContext(), AppInfoUtil.getMetaData("mbi.adwords_id"), AppInfoUtil.getMetaData("mbi.adwords_lable"), "0.00", false);

                // Plugin初始化
                CYISDKPluginsManager.getInstance().initPluginMember(context);

                // Push setup runs only when the class named by AppInfoUtil.getGcmManager() can be
                // loaded, so builds without the push module skip it. onResume, onPause, onDestroy,
                // callGCM and getFirebaseToken use the same guard.
                if (ClassExecuteUtils.isClass(AppInfoUtil.getGcmManager())) {
                    // 消息推送初始化
                    GcmManager.getInstance().initFirebabe(context);
                }

                // 支付初始化
                PayManager.getInstance().init(context, null, new CYISDKCallback<String>() {
                    // The caller learns that init succeeded only here, so success means both
                    // InitUtil and pay init completed. The data passed on is whatever PayManager
                    // returned.
                    @Override
                    public void onSuccess(String data) {
                        callback.onSuccess(data);
                        LogUtil.d("payManager init success");
                    }

                    // A pay init failure is reported to the caller as an init failure, yet isInit
                    // still becomes true below, because that line does not wait for this callback.
                    @Override
                    public void onFailuer(ISDKException exception) {
                        callback.onError(exception);
                        LogUtil.d("payManager init error");
                    }
                });

                // 在回调 start 或者 stop 之前 实现 Callbacks 可以监控 activity 的 onCreate()，onDestroyed() 方法
                ((Activity) context).getApplication().registerActivityLifecycleCallbacks(PayManager.getInstance());

                isInit = true;
            }

            // When InitUtil fails, none of the managers above are set up and isInit stays false,
            // so the guarded lifecycle hooks below do nothing.
            @Override
            public void onFailuer(ISDKException exception) {
                callback.onError(exception);
            }
        });
        // 7.0适配 uri不能有file访问
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
    }

    /**
     * 我的账户
     *
     * @param context
     * @param listener
     */
    public void accountCenter(Context context, ISDKCallback<String> listener) {
        // Forwards directly to AccountManager. No analytics event is logged.
        AccountManager.getInstance().accountCenter(context, listener);
    }

    /**
     * 登录(CYOU)
     *
     * @param context
     * @param listener
     */
    public void cyLogin(final Context context, final ISDKCallback<String> listener) {
        // Same as getCYSID except for the third argument, true, passed to AccountManager.getCYSID.
        // Result handling is identical.
        AccountManager.getInstance().getCYSID(context, false, true, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The caller gets the raw result before it is parsed, so a malformed result still
                // counts as success and only the analytics log is affected.
                listener.onSuccess(result);
                String cysid = null;
                try {
                    JSONObject obj = new JSONObject(result);
                    // Expects JSON such as {"cyid":"123"}, which logs "123". A missing key or bad
                    // JSON throws JSONException, which is caught, and cysid is logged as null.
                    cysid = obj.getString("cyid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.d("getCysid:" + cysid);
                // Logs the MBI token event only on success. Errors are forwarded without a log.
                MBILogManager.printGetTokenLog(context, cysid);
            }

            @Override
            public void onError(ISDKException exception) {
                listener.onError(exception);
            }
        });
    }

    /**
     * 登录
     *
     * @param context
     * @param listener
     */
    public void getCYSID(final Context context, final ISDKCallback<String> listener) {
        // Calls AccountManager.getCYSID with both flags false. The success path mirrors cyLogin.
        AccountManager.getInstance().getCYSID(context, false, false, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);

                String cysid = null;
                try {
                    JSONObject obj = new JSONObject(result);
                    cysid = obj.getString("cyid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.d("getCysid:" + cysid);
                MBILogManager.printGetTokenLog(context, cysid);
            }

            @Override
            public void onError(ISDKException exception) {
                listener.onError(exception);
            }
        });
    }

    /**
     * 注册(CYOU)
     *
     * @param context
     * @param listener
     */
    public void getNewAccount(final Context context, final ISDKCallback<String> listener) {
        // Clears the stored account token and the customer-service cache first.
        // AccountManager.getCYSID is then called with its first flag set to true.
        cleanToken(context);
        AccountManager.getInstance().getCYSID(context, true, false, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
                String cysid = null;
                try {
                    JSONObject obj = new JSONObject(result);
                    cysid = obj.getString("cyid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LogUtil.d("getCyid:" + cysid);
                MBILogManager.printGetTokenLog(context, cysid);
            }

            @Override
            public void onError(ISDKException exception) {
                listener.onError(exception);
            }
        });
    }

    /**
     * 第三方账户登录绑定
     *
     * @param context
     * @param loginType 登录方式，目前（支持Facebook、Google、Email）
     * @param listener
     */
    public void bindAccount(Context context, CYISDKPlatformType loginType, ISDKCallback<String> listener) {
        // loginType selects the provider. The bindEmail, bindFacebookAccount and bindGoogleAccount
        // wrappers below fix it to one platform type.
        AccountManager.getInstance().bindAccount(context, loginType, listener);
    }

    /**
     * 第三方账户切换登录
     *
     * @param context
     * @param loginType
     * @param listener
     */
    public void switchAccount(Context context, CYISDKPlatformType loginType, ISDKCallback<String> listener) {
        // Same provider selection as bindAccount, but forwarded to AccountManager.switchAccount.
        // The switch* wrappers below fix the type.
        AccountManager.getInstance().switchAccount(context, loginType, listener);
    }

    /**
     * Email 绑定
     *
     * @param context
     * @param listener
     */
    public void bindEmail(Context context, ISDKCallback<String> listener) {
        // Shortcut for bindAccount with the email platform type.
        bindAccount(context, CYISDKPlatformType.PLATFORM_TYPE_EMAIL, listener);
    }

    /**
     * Facebook 绑定
     *
     * @param context
     * @param listener
     */
    public void bindFacebookAccount(Context context, ISDKCallback<String> listener) {
        bindAccount(context, CYISDKPlatformType.PLATFORM_TYPE_FACEBOOK, listener);
    }

    /**
     * Google绑定
     *
     * @param context
     * @param listener
     */
    public void bindGoogleAccount(Context context, ISDKCallback<String> listener) {
        bindAccount(context, CYISDKPlatformType.PLATFORM_TYPE_GOOGLE, listener);
    }

    /**
     * Facebook 切换
     *
     * @param context
     * @param listener
     */
    public void switchFacebookAccount(Context context, ISDKCallback<String> listener) {
        // Shortcut for switchAccount with the Facebook platform type.
        switchAccount(context, CYISDKPlatformType.PLATFORM_TYPE_FACEBOOK, listener);
    }

    /**
     * Google 切换
     *
     * @param context
     * @param listener
     */
    public void switchGoogleAccount(Context context, ISDKCallback<String> listener) {
        switchAccount(context, CYISDKPlatformType.PLATFORM_TYPE_GOOGLE, listener);
    }

    /**
     * Email 切换
     *
     * @param context
     * @param listener
     */
    public void switchEmailAccount(Context context, ISDKCallback<String> listener) {
        switchAccount(context, CYISDKPlatformType.PLATFORM_TYPE_EMAIL, listener);
    }

    /**
     * 设备号
     *
     * @param context
     * @return
     */
    public String getDeviceId(Context context) {
        // Returns the id produced by SystemUtils.getMBIDeviceId, which differs from the
        // registration id returned by getRegDeviceId.
        return SystemUtils.getMBIDeviceId(context);
    }

    /**
     * 注册设备号
     *
     * @param context
     * @return
     */
    public String getRegDeviceId(Context context) {
        // Passes the fixed flags false and true to SystemUtils.getRegDeviceId.
        return SystemUtils.getRegDeviceId(context, false, true);
    }

    /**
     * 商品信息
     *
     * @param context
     * @param cySid
     * @param listener
     */
    public void getGoodsList(Context context, String cySid, ISDKCallback<String> listener) {
        PayManager.getInstance().getGoodsListData(context, listener);
    }

    /**
     * Passes an empty string as the second argument to PayManager.getItemsFormPlatform.
     */
    public void getLocalGoodsList(Context context, ISDKCallback<String> callback) {
        PayManager.getInstance().getItemsFormPlatform(context, "", callback);
    }

    /**
     * 本地商品信息
     *
     * @param context
     * @param callback
     */
    @Deprecated
    public void getLocalGoodsList(Context context, String str, ISDKCallback<String> callback) {
        // Deprecated overload that makes the same PayManager call as the two-argument
        // getLocalGoodsList.
        PayManager.getInstance().getItemsFormPlatform(context, "", callback);
    }

    /**
     * google商品
     *
     * @param context callback
     */
    @Deprecated
    public void getLocalGoodsWithRegistID(Context context, ArrayList<String> registIds, ISDKCallback<String> callback) {
        // Forwards the register ids together with an empty string to
        // PayManager.getItemsWithRegistID.
        PayManager.getInstance().getItemsWithRegistID(context, registIds, "", callback);
    }

    /**
     * 商品信息
     *
     * @param context callback
     */
    @Deprecated
    public void getSubItemsWithRegistID(Context context, ArrayList<String> registIds, ISDKCallback<String> callback) {
        // Deprecated. It makes the same PayManager call as getLocalGoodsList.
        PayManager.getInstance().getItemsFormPlatform(context, "", callback);
    }

    /**
     * 支付接口
     *
     * @param context
     * @param parameter
     * @param callback
     */
    public void pay(final Context context, Bundle parameter, final ISDKCallback<String> callback) {
        // Builds the order from the caller's Bundle plus the current account.
        // AccountManager.isdk_accountInfo must already be set by a login, or the getCyId call
        // throws NullPointerException.
        final PayEntity payEntity = new PayEntity();
        payEntity.setUId(AccountManager.isdk_accountInfo.getCyId());
        payEntity.setGroupId(parameter.getString(PROTOCOL_GROUP_ID));
        payEntity.setRoleId(parameter.getString(CYISDKPlatform.PROTOCOL_ROLE_ID));
        payEntity.setRoleName(parameter.getString(CYISDKPlatform.PROTOCOL_ROLE_NAME));
        payEntity.setPushInfo(parameter.getString(CYISDKPlatform.PROTOCOL_PUSH_INFO));
        // The media channel comes from app configuration, not from the caller's Bundle.
        payEntity.setMediaChannelId(AppInfoUtil.getMediaChannelID());

        payEntity.setGoodsId(parameter.getString(CYISDKPlatform.PROTOCOL_GOODS_ID));
        payEntity.setGoodsRegistId(parameter.getString(CYISDKPlatform.PROTOCOL_GOODS_REGIST_ID));
        payEntity.setGoodsName(parameter.getString(CYISDKPlatform.PROTOCOL_GOODS_NAME));
        payEntity.setGoodsDesc(parameter.getString(CYISDKPlatform.PROTOCOL_GOODS_DESC));
        payEntity.setGoodsPrice(parameter.getString(CYISDKPlatform.PROTOCOL_GOODS_PRICE));
        payEntity.setGoodsNum(parameter.getString(CYISDKPlatform.PROTOCOL_GOODS_NUM));
        // Converts the int to text, so putInt(GOODS_TYPE, 2) becomes "2".
        payEntity.setGoodsType(parameter.getInt(CYISDKPlatform.PROTOCOL_GOODS_TYPE) + "");
        PayManager.getInstance().pay(context, payEntity, new ISDKCallback<String>() {
            // On success the recharge event is logged with status 1 and the parsed price, e.g.
            // "6.00" gives 6.0f, before the caller is told. A non-numeric price throws
            // NumberFormatException, and then callback.onSuccess is never reached.
            @Override
            public void onSuccess(String data) {
                // 支付监控
                MBILogManager.printRechargeButLog(context, 1, Float.parseFloat(payEntity.getGoodsPrice()), AccountManager.isdk_accountInfo.getCyId());
                callback.onSuccess(data);
            }

            @Override
            public void onError(ISDKException exception) {
                // Only the logged status depends on the error code: 90002 logs status 2, while 7
                // and every other code log status 0. The price is logged as 0 in all cases.
                if (90002 == exception.getErrCode()) {
                    MBILogManager.printRechargeButLog(context, 2, 0, AccountManager.isdk_accountInfo.getCyId());
                } else if (7 == exception.getErrCode()) {
                    MBILogManager.printRechargeButLog(context, 0, 0, AccountManager.isdk_accountInfo.getCyId());
                } else {
                    MBILogManager.printRechargeButLog(context, 0, 0, AccountManager.isdk_accountInfo.getCyId());
                }
                // Every failure reaches the caller after the log, with the original exception.
                callback.onError(exception);
            }
        });
    }


    /**
     * 补丁
     *
     * @param context
     * @param callback
     */
    public void patch(final Context context, final ISDKCallback<String> callback) {
        // The patch request carries only the current user's id under the key "uid". A login is
        // needed first, for the same reason as in pay.
        Bundle parameter = new Bundle();
        parameter.putString("uid", AccountManager.isdk_accountInfo.getCyId());
        PayManager.getInstance().patch(context, parameter, callback);
    }

    /**
     * Facebook好友属性
     *
     * @param context
     */
    public void getFacebookFriends(Context context, ISDKCallback<String> callback) {
        // Forwards directly to AccountManager. No analytics event is logged.
        AccountManager.getInstance().getFacebookFriends(context, callback);
    }

    /**
     * Facebook分享Event
     *
     * @param context
     * @param parameter
     * @param callback
     * @param bitmapInputStream
     */
    public void FbShare(final Context context, final Bundle parameter, InputStream bitmapInputStream, final ISDKCallback<String> callback) {

        // The share-start event is logged before the share begins, so it is recorded even if the
        // share later fails. A missing locationid is logged as "".
        MBILogManager.printShareLog(context, parameter.getString(PROTOCOL_FB_LOCATIONID, ""), "facebook", AccountManager.isdk_accountInfo.getCyId());
        AccountManager.getInstance().shareWithFacebook(context, parameter, bitmapInputStream, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The finish event is logged only when the share succeeds. Failures pass straight
                // to the caller.
                MBILogManager.printFinishShareLog(context, parameter.getString(PROTOCOL_FB_LOCATIONID, ""), "facebook", AccountManager.isdk_accountInfo.getCyId());
                callback.onSuccess(data);
            }

            @Override
            public void onError(ISDKException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * Facebook邀请Event
     *
     * @param context
     * @param parameter
     * @param listener
     */
    public void FbInvite(final Context context, final Bundle parameter, final ISDKCallback<String> listener) {

        // Logged before the invite dialog runs. This read has no default, so a missing locationid
        // is logged as null.
        MBILogManager.printInvitationButLog(context, AccountManager.isdk_accountInfo.getCyId(), parameter.getString(PROTOCOL_FB_LOCATIONID));

        AccountManager.getInstance().inviteWithFacebook(context, parameter, new ISDKCallback<FacebookInviteEntity>() {
            @Override
            public void onSuccess(FacebookInviteEntity data) {

                // A null or empty request id is replaced with "-1" for the log only. The caller
                // receives data.toJson() unchanged.
                String id = data.getRequestId();
                if (TextUtils.isEmpty(id)) {
                    id = "-1";
                }
                listener.onSuccess(data.toJson());

                // The friend count is the size of getFriendsIdList(), so the entity must carry a
                // non-null list. This log runs after the caller's onSuccess.
                MBILogManager.printInvitationLog(context, id, data.getFriendsIdList().size(), AccountManager.isdk_accountInfo.getCyId(), parameter.getString(PROTOCOL_FB_LOCATIONID, ""));
            }

            @Override
            public void onError(ISDKException exception) {
                listener.onError(exception);
            }
        });
    }

    /**
     * Facebook 邀请游戏
     *
     * @param context
     * @param parameter
     * @param callback
     */
    public void FbRequest(final Context context, final Bundle parameter, final ISDKCallback<String> callback) {

        // Logs the ask-help event before the request is sent, with "" when locationid is absent.
        MBILogManager.printAskHelpLog(context, parameter.getString(PROTOCOL_FB_LOCATIONID, ""), "facebook", AccountManager.isdk_accountInfo.getCyId());

        AccountManager.getInstance().inviteGameWithFacebook(context, parameter, new ISDKCallback<FacebookInviteEntity>() {
            @Override
            public void onSuccess(FacebookInviteEntity data) {

                String id = data.getRequestId();
                if (TextUtils.isEmpty(id)) {
                    id = "-1";
                }
                // The caller gets the entity as JSON. No completion event is logged for game
                // requests.
                callback.onSuccess(data.toJson());
            }

            @Override
            public void onError(ISDKException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * 获取邀请Data
     *
     * @param context
     * @param callback 邀请user的用户信息
     */
    public void getFbRequestData(Context context, ISDKCallback<String> callback) {
        // MBI
        MBILogManager.printAnswerHelpLog(context, "", "facebook", AccountManager.isdk_accountInfo.getCyId(), "");
        // The answer-help event, logged just above with empty strings, is recorded before the
        // invited data is fetched, whatever the fetch returns.
        AccountManager.getInstance().getInvitedData(context, callback);
    }

    /**
     * 获取FB唤醒信息
     *
     * @param context
     * @param callback
     */
    public void getWakeupData(Context context, ISDKCallback<String> callback) {
        // Forwards directly to AccountManager. No analytics event is logged.
        AccountManager.getInstance().getWakeupData(context, callback);
    }

    /**
     * Twitter 图片分享
     *
     * @param context
     * @param contents
     * @param url
     * @param imageFilePath
     * @param callback
     */
    public void twitterShare(final Context context, final String contents, String url, String imageFilePath, final ISDKCallback<String> callback) {

        // File-path variant. The finish event is logged on both outcomes: on success it uses the
        // contents text, on error the fixed text shown. A null callback is allowed.
        AccountManager.getInstance().twitterSharePath(context, contents, url, imageFilePath, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                MBILogManager.printFinishShareLog(context, contents, "twitter", AccountManager.isdk_accountInfo.getCyId());
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ISDKException exception) {
                MBILogManager.printFinishShareLog(context, "Twitter share Exception", "twitter", AccountManager.isdk_accountInfo.getCyId());
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
    }

    /**
     * Twitter 图片分享
     *
     * @param context
     * @param contents
     * @param url
     * @param imageUri
     * @param callback
     */
    public void twitterShare(final Context context, final String contents, String url, Uri imageUri, final ISDKCallback<String> callback) {

        // Uri variant that logs and null-checks the callback exactly as the file-path overload
        // does.
        AccountManager.getInstance().twitterShare(context, contents, url, imageUri, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                MBILogManager.printFinishShareLog(context, contents, "twitter", AccountManager.isdk_accountInfo.getCyId());
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ISDKException exception) {
                MBILogManager.printFinishShareLog(context, "Twitter share Exception", "twitter", AccountManager.isdk_accountInfo.getCyId());
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
    }


    /**
     * setIntent runs first so that later getIntent() calls on the Activity see the new intent.
     * This hook is not gated by isInit, and context must be an Activity.
     */
    public void onNewIntent(Context context, Intent intent) {
        ((Activity) context).setIntent(intent);
        AccountManager.getInstance().handleOnNewIntent(context, intent);
    }

    /**
     * onResume
     *
     * @param context
     */
    public void onResume(Context context) {
        // The account resume runs even before init. The push resume also needs isInit and the
        // loadable push class.
        AccountManager.getInstance().handleOnResume(context);
        if (isInit && ClassExecuteUtils.isClass(AppInfoUtil.getGcmManager())) {
            GcmManager.getInstance().onResume(context);
        }
    }

    /**
     * onPause
     *
     * @param context
     */
    public void onPause(Context context) {
        // The whole pause handling, account and push, is skipped until init has succeeded.
        if (isInit) {
            AccountManager.getInstance().handleOnPause(context);

            if (ClassExecuteUtils.isClass(AppInfoUtil.getGcmManager())) {
                GcmManager.getInstance().onPause(context);
            }
        }
    }

    /**
     * onStop
     *
     * @param context
     */
    public void onStop(Context context) {
        // Only the account manager is notified of stop, and only after init.
        if (isInit) {
            AccountManager.getInstance().handleOnStop(context);
        }
    }

    /**
     * onDestroy
     *
     * @param context
     */
    public void onDestroy(Context context) {
        // Tears down in this order: MBI, account, push, the lifecycle callbacks registered in
        // init, pay, then plugins. context must be an Activity for the unregister call.
        if (isInit) {
            MBIServiceManager.getInstance().onDestroy();

            AccountManager.getInstance().handleOnDestory(context);

            if (ClassExecuteUtils.isClass(AppInfoUtil.getGcmManager())) {
                GcmManager.getInstance().onDestory(context);
            }

            //unregister
            ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(PayManager.getInstance());
            PayManager.getInstance().handleDestroy(context);

            // 释放插件内存
            CYISDKPluginsManager.getInstance().handleOnDestory();
        }
    }

    /**
     * onActivityResult
     *
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (isInit) {
            // Every result is passed to both the account and permission handlers without filtering
            // on requestCode. Each handler decides for itself whether the request is its own.
            AccountManager.getInstance().handleActivityResult(context, requestCode, resultCode, data);

            CYISDKPermission.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * onRequestPermissionsResult
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (isInit) {
            // Permission results that arrive before init succeeds are dropped, so CYISDKPermission
            // never sees them.
            CYISDKPermission.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 清除Token值
     *
     * @param context
     */
    public void cleanToken(Context context) {
        // clean账户token
        AccountManager.getInstance().cleanToken(context);
        // 清除客服缓存信息
        if (!StringUtils.isEmpty(AppInfoUtil.getCustomreServiceAppID()) && ClassExecuteUtils.isClass(AppInfoUtil.getCustomerServicePluginName())) {
            // The customer-service cache is cleared by reflection, and only when its app id is
            // non-empty and its plugin class can be loaded. The static-style getInstance lookup
            // supplies the receiver for the clearCustomerInfo method.
            Method clearCustomerInfo = ClassExecuteUtils.getMethod(AppInfoUtil.getCustomerServicePluginName(), "clearCustomerInfo");
            Object object = ClassExecuteUtils.getClassObject(AppInfoUtil.getCustomerServicePluginName(), "getInstance");
            ClassExecuteUtils.invokeMethod(clearCustomerInfo, object);
        }
    }

    /**
     * 绑定信息获取
     *
     * @param context
     * @param callback
     */
    public void getBindInfo(Context context, ISDKCallback<String> callback) {
        // Forwards directly to AccountManager.
        AccountManager.getInstance().getBindInfo(context, callback);
    }

    /**
     * 递增成就(GOOGLE)
     *
     * @param context
     * @param parameter
     * @param callback
     */
    public void incrementAchievement(final Context context, final Bundle parameter, final ISDKCallback callback) {
        parameter.getString(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_ID);
        parameter.getInt(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_STEP);

        // When already connected, the increment is made and success is reported at once with "",
        // without waiting for any result. Otherwise a Google sign-in runs first, and its data is
        // passed to the caller after the increment.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            AccountManager.getInstance().incrementAchievement(context, parameter.getString(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_ID), parameter.getInt(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_STEP));
            callback.onSuccess("");
        } else {
            // On a failed sign-in the increment is skipped and the sign-in exception goes to the
            // caller.
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    AccountManager.getInstance().incrementAchievement(context, parameter.getString(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_ID), parameter.getInt(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_STEP));
                    callback.onSuccess(data);
                }

                @Override
                public void onError(ISDKException exception) {
                    callback.onError(exception);
                }
            });
        }
    }

    /**
     * 解锁成就(GOOGLE)
     *
     * @param context
     * @param parameter
     * @param callback
     */
    public void unlockAchievement(final Context context, final Bundle parameter, final ISDKCallback callback) {
        // Same connect-then-act pattern as incrementAchievement: an immediate "" success when
        // connected, or the sign-in's data after unlocking.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            AccountManager.getInstance().unlockAchievement(context, parameter.getString(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_ID));
            callback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    AccountManager.getInstance().unlockAchievement(context, parameter.getString(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_ID));
                    callback.onSuccess(data);
                }

                @Override
                public void onError(ISDKException exception) {
                    callback.onError(exception);
                }
            });
        }
    }

    /**
     * 提交分数(GOOGLE)
     *
     * @param context
     * @param parameter
     * @param callback
     */
    public void submitScore(final Context context, final Bundle parameter, final ISDKCallback callback) {
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            // Long.valueOf throws NumberFormatException for a missing or non-numeric score, before
            // the callback is called, in both branches.
            AccountManager.getInstance().submitScore(context, parameter.getString(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_ID), Long.valueOf(parameter.getString(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_SCORE)));
            callback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    AccountManager.getInstance().submitScore(context, parameter.getString(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_ID), Long.valueOf(parameter.getString(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_SCORE)));
                    callback.onSuccess(data);
                }

                @Override
                public void onError(ISDKException exception) {
                    callback.onError(exception);
                }
            });
        }
    }

    /**
     * 展示成就(GOOGLE)
     *
     * @param context
     * @param callback
     */
    public void showAchievements(final Context context, final ISDKCallback callback) {
        // Same connect-then-act pattern; success only means the achievements screen was requested.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            AccountManager.getInstance().showAchievements(context);
            callback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    AccountManager.getInstance().showAchievements(context);
                    callback.onSuccess(data);
                }

                @Override
                public void onError(ISDKException exception) {
                    callback.onError(exception);
                }
            });
        }
    }

    /**
     * 展示排行榜(GOOGLE)
     *
     * @param context
     * @param callback
     */
    public void showLeaderBoards(final Context context, final ISDKCallback callback) {
        // Same connect-then-act pattern, for the leaderboard screen.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            AccountManager.getInstance().showLeaderboard(context);
            callback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    AccountManager.getInstance().showLeaderboard(context);
                    callback.onSuccess(data);
                }

                @Override
                public void onError(ISDKException exception) {
                    callback.onError(exception);
                }
            });
        }
    }

    /**
     * 启动消息推送
     *
     * @param context
     * @param callback
     */
    public void callGCM(final Context context, final ISDKStringCallback<String> callback) {
        // When the push class cannot be loaded, the callback is never invoked, so callers should
        // not wait on it.
        if (ClassExecuteUtils.isClass(AppInfoUtil.getGcmManager())) {
            GcmManager.getInstance().init(context, new ISDKStringCallback<String>() {
                @Override
                public void finish(String message) {
                    callback.finish(message);
                }
            });
        }
    }

    /**
     * 获取Firebase的token信息
     *
     * @param context
     * @param callback
     */
    public void getFirebaseToken(final Context context, final ISDKCallback<String> callback) {
        // Like callGCM, this never calls back when the push class is absent.
        if (ClassExecuteUtils.isClass(AppInfoUtil.getGcmManager())) {
            GcmManager.getInstance().getToken(context, callback);
        }
    }

    /**
     * 获取Intent值
     *
     * @param intent
     */
    public void getIntent(Context context, Intent intent) {
        // Does nothing for a null intent or one without extras. Otherwise it stores the "sendId"
        // extra as "messageId" and sets "needReply", in the preferences file named after the
        // package plus "_preferences".
        if (intent != null && intent.getExtras() != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            // A missing "sendId" extra passes null to putString, which removes any stored
            // "messageId", while "needReply" is still set to true.
            prefs.edit().putString("messageId", intent.getExtras().getString("sendId")).apply();
            prefs.edit().putBoolean("needReply", true).apply();
        }
    }

    /**
     * 展示banner
     *
     * @param activity
     * @param callback
     */
    public void showBanner(Context activity, final ISDKMsgCallback callback) {
        // Forwards directly to BannerManager.
        BannerManager.getInstance().show(activity, callback);
    }

    /**
     * 统一的Log
     *
     * @param context
     * @param depict
     */
    public void printGameEventLog(Context context, String depict) {
        // The description text is passed to MBI as given.
        MBILogManager.printGameEventLog(context, depict);
    }

    /**
     * 去评价
     *
     * @param activity 有弹窗界面上下文
     */
    public void goToRateWithDialog(Context activity) {
        // Opens the store page after a dialog. goToRate below opens it without one.
        SystemUtils.showGooglePlayStoreWithDialog(activity);
    }

    /**
     * 去评价
     *
     * @param activity
     */
    public void goToRate(Context activity) {
        SystemUtils.showGooglePlayStoreWithoutDialog(activity);
    }

    /**
     * 获取评价次数
     *
     * @param type 类型
     * @return 返回int值
     */
    public int getRateTimes(Context context, int type) {
        // The meaning of type is defined by SystemUtils.getRateTimes. This method only forwards
        // it.
        return SystemUtils.getRateTimes(context, type);
    }

    /**
     * 获取Media ID
     *
     * @return
     */
    public String getMediaChannelId() {
        // Returns the same media channel value that pay stores on each order.
        return AppInfoUtil.getMediaChannelID();
    }

    /**
     * 获取渠道ID
     *
     * @return
     */
    public String getChannelId() {
        return AppInfoUtil.getChannelID();
    }

    /**
     * 获取appkey
     *
     * @return
     */
    public String getAppkey() {
        return AppInfoUtil.getAppKey();
    }

    /**
     * 获取ip
     *
     * @param context
     * @return
     */
    public String getIP(Context context) {
        // Reads the IP through the per-context DeviceInfoUtil instance.
        return DeviceInfoUtil.getInstance(context).getIP();
    }

    /**
     * 请求服务器信息
     *
     * @param context
     * @param callback
     */
    public void getHost(Context context, ISDKCallback<String> callback) {
        // Server list results arrive asynchronously through the callback.
        ServerListManager.getServerList(context, callback);
    }

    /**
     * 游戏高版本控制
     *
     * @param context
     * @param isdkCallback
     */
    public void getNewVersion(Context context, ISDKCallback isdkCallback) {
        // Forwards to SystemUtils. The callback is raw-typed, so its data type is set by that
        // code.
        SystemUtils.getNewVersion(context, isdkCallback);
    }

    /**
     * Raw-typed callback, forwarded unchanged to AccountManager.
     */
    public void getFacebookToken(Context context, ISDKCallback isdkCallback) {
        AccountManager.getInstance().getFacebookToken(context, isdkCallback);
    }

    /**
     * 选择Logo
     * @param type
     */
    public void setLogoType(AccountManager.LogoType type) {
        // Stores the choice on the AccountManager singleton. The static LogoType aliases below
        // give callers ready-made values.
        AccountManager.getInstance().setLogoType(type);
    }

    /**
     * Public, non-final alias for passing to setLogoType. Reassigning it changes what later
     * callers pass.
     */
    public static AccountManager.LogoType LogoGameBox = AccountManager.LogoType.GameBox;//设置显示Gamebox

    public static AccountManager.LogoType LogoGameNuts = AccountManager.LogoType.GameNuts;//设置显示GameNuts

    public static AccountManager.LogoType LogoGameCyou = AccountManager.LogoType.Cyou;//设置显示Cyou

    /**
     * 隐藏协议
     * @param hidden
     */
    public void setuserAgreementTipHidden(boolean hidden){
        // Writes the flag field on the AccountManager singleton directly, so it applies to every
        // later use of that singleton.
        AccountManager.getInstance().userAgreementTipHidden = hidden;
    }

    /**
     * FB统计 Context context, String eventName
     * @param eventName
     */
    public void facebookEvent(Context context, String eventName) {
        // These three overloads forward to the matching AccountManager.facebookEvent, adding
        // nothing.
        AccountManager.getInstance().facebookEvent(context, eventName);
    }

    /**
     * FB统计 Context context, String eventName, Bundle parameter
     * @param eventName
     * @param parameter
     */
    public void facebookEvent(Context context, String eventName, Bundle parameter) {
        AccountManager.getInstance().facebookEvent(context, eventName, parameter);
    }

    /**
     * FB统计 Context context, String eventName, double valueToSum, Bundle parameter
     * @param eventName
     * @param valueToSum
     * @param parameter
     */
    public void facebookEvent(Context context, String eventName, double valueToSum, Bundle parameter) {
        AccountManager.getInstance().facebookEvent(context, eventName, valueToSum, parameter);
    }

    /**
     * Firebase统计 Context context, String eventName, Bundle parameter
     * @param eventName
     * @param parameter
     */
    public void firebaseEvent(Context context, String eventName, Bundle parameter) {
        // Calls a static ISDKFirebase method directly, without any init or module check.
        ISDKFirebase.FirebaseEvent(context, eventName, parameter);
    }

    /**
     * 获取SDK版本号
     *
     * @return
     */
    public String getSDKVersion() {
        // Returns the version constant declared at the top of the class.
        return SDKVersion;
    }

    /**
     * Android M权限获取（带弹窗说明）
     *
     * @param context
     * @param permissionTitle    标题
     * @param permissionText     权限文本描述
     * @param permissionBtnTitle 按钮文本描述
     * @param onPermissionListener
     */
    public void permissionReRequest(final Activity context, String permissionTitle, String permissionText, String permissionBtnTitle, String permissionToast, final ISDKCallback<String> onPermissionListener, String... permissions) {
        // Both outcomes are reported through onSuccess, and onError is never called from here.
        // Callers tell them apart by the JSON keys: "granted" and "isAllGrant" for a result,
        // "denied", "isHasForeverPermission" and "isCancelToSet" for a failure.
        CYISDKPermission.getInstance().requestPermission(context, permissionTitle, permissionText, permissionBtnTitle, permissionToast, new OnPermissionListener() {
            @Override
            public void onPermissonResult(List<String> permissionGrant, boolean isAllGrant) {
                JSONObject rootResult = new JSONObject();
                try {
                    JSONArray permissions = new JSONArray();
                    // Copies the granted names in order. Granting only CAMERA fully gives
                    // {"granted":["android.permission.CAMERA"],"isAllGrant":true}.
                    for (String permission : permissionGrant) {
                        permissions.put(permission);
                    }
                    rootResult.put("granted", permissions);
                    rootResult.put("isAllGrant", isAllGrant);
                    LogUtil.i("onPermissonResult：" + rootResult);
                    onPermissionListener.onSuccess(rootResult.toString());
                } catch (JSONException e) {
                    // If building the JSON fails, the exception is only printed and the caller's
                    // callback is never called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionFail(List<String> permissionDeny, boolean hasForeverPermission, boolean isCancelToSet) {
                JSONObject rootResult = new JSONObject();
                try {
                    JSONArray permissions = new JSONArray();
                    for (String permission : permissionDeny) {
                        permissions.put(permission);
                    }
                    rootResult.put("denied", permissions);
                    rootResult.put("isHasForeverPermission", hasForeverPermission);
                    rootResult.put("isCancelToSet", isCancelToSet);
                    LogUtil.e("onPermissionFail：" + rootResult);
                    // Denials also go to onSuccess, e.g.
                    // {"denied":["android.permission.CAMERA"],"isHasForeverPermission":false,"isCancelToSet":false}.
                    // As with grants, a JSONException leaves the caller without an answer.
                    onPermissionListener.onSuccess(rootResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, permissions);
    }

}
