/*
 * Loads optional SDK plugins by reflection and passes push-token and user-id updates on to them.
 * initPluginMember runs once per lifecycle. For each plugin whose config value is set and whose
 * class is present, it builds a CYPluginModule through a (Context, ISDKCallback) constructor,
 * calls initPlugin and usually keeps the module in pluginList. firebaseOnNewToken and updateUserId
 * then iterate that list. A token that arrives before initialization only raises isRefreshToken,
 * and initPluginMember answers it by replaying the stored token. handleOnDestory clears the list
 * and flags so the cycle can start again.
 */
package com.ixraro.cyisdk.core.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.config.OnlineConfigRequestListener;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.ClassExecuteUtils;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CYISDKPluginsManager {

    /**
     * Created when the class loads and never set back to null here, so getInstance returns this
     * one instance and its locked branch does not run.
     */
    private static CYISDKPluginsManager shared = new CYISDKPluginsManager() ;

    public static CYISDKPluginsManager getInstance(){
        if(shared == null){
            synchronized (CYISDKPluginsManager.class){
                if(shared == null){
                    shared = new CYISDKPluginsManager() ;
                }
            }
        }
        return shared ;
    }

    private OnlineConfigRequestListener mConfigListener;
    /**
     * Holds only the modules that receive token and user updates; the customer-service and Google
     * Ad plugins are started but not added.
     */
    private List<CYPluginModule> pluginList = new ArrayList<>();
    /**
     * Set true once initPluginMember has run all its blocks; it stops a second pass from
     * registering duplicate modules until handleOnDestory resets it.
     */
    private boolean initStatus = false;
    /**
     * True when a token arrived before the plugins loaded; cleared after the replay or on destroy.
     */
    private boolean isRefreshToken = false;

    public void setOnlineConfigListener(OnlineConfigRequestListener listener) {
        this.mConfigListener = listener;
    }

    public OnlineConfigRequestListener getOnlineConfigListener() {
        return this.mConfigListener;
    }

    public void initPluginMember(Context context) {

        if (initStatus) {
            return;
        }

        // CrashSight 初始化
        if ((!StringUtils.isEmpty(AppInfoUtil.getCrashSightAppId())) && ClassExecuteUtils.isClass(AppInfoUtil.getCrashSightPluginName())) {
            // A reflection or init failure is only logged, so one missing or broken plugin does
            // not stop the later blocks.
            try {
                Class cls = Class.forName(AppInfoUtil.getCrashSightPluginName());
                Constructor c = cls.getConstructor(Context.class, ISDKCallback.class);
                c.setAccessible(true);
                // The null callback is passed to the plugin constructor; the module is added only
                // after initPlugin returns without throwing.
                CYPluginModule module = (CYPluginModule)c.newInstance(context, null);
                module.initPlugin();
                pluginList.add(module);
            } catch (Exception e) {
                LogUtil.e(e.toString());
                e.printStackTrace();
            }
        }

        // 客服系统初始化
        if (!StringUtils.isEmpty(AppInfoUtil.getCustomreServiceAppID())
                && ClassExecuteUtils.isClass(AppInfoUtil.getCustomerServicePluginName())) {
            // This plugin is driven as a singleton: the result of its static getInstance is the
            // receiver, and init is invoked with the context and a null callback.
            Method init = ClassExecuteUtils.getMethod(AppInfoUtil.getCustomerServicePluginName(),
                    "init", Context.class, ISDKCallback.class);
            Object obj =
                    ClassExecuteUtils.getClassObject(AppInfoUtil.getCustomerServicePluginName(),
                            "getInstance");
            ClassExecuteUtils.invokeMethod(init, obj, context, null);
        }

        // Google Ad 初始化
        if (AppInfoUtil.getEnableGoogleAd()
                && ClassExecuteUtils.isClass(AppInfoUtil.getGoogleAdPluginInitName())) {
            // Only success results are logged; errors are ignored.
            ISDKCallback callback = new ISDKCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.d("Google AD plugin init result: " + s);
                }
                @Override
                public void onError(ISDKException e) { }
            };

            try {
                Class cls = Class.forName(AppInfoUtil.getGoogleAdPluginInitName());
                Constructor c = cls.getConstructor(Context.class, ISDKCallback.class);
                c.setAccessible(true);
                // The module stays local, so it never sees token or user updates.
                CYPluginModule module = (CYPluginModule)c.newInstance(context, callback);
                module.initPlugin();
            } catch (Exception e) {
                LogUtil.e(e.toString());
                e.printStackTrace();
            }
        }

        //AppsFlyer 初始化
        if ((!StringUtils.isEmpty(AppInfoUtil.getAppsFlyerDevkey())) && ClassExecuteUtils.isClass(AppInfoUtil.getAppsFlyerPluginName())) {
            try {
                Class cls = Class.forName(AppInfoUtil.getAppsFlyerPluginName());
                Constructor c = cls.getConstructor(Context.class, ISDKCallback.class);
                c.setAccessible(true);
                CYPluginModule module = (CYPluginModule)c.newInstance(context, null);
                module.initPlugin();
                pluginList.add(module);
            } catch (Exception e) {
                LogUtil.e(e.toString());
                e.printStackTrace();
            }
        }

        // Marked done before the replay, so from here on firebaseOnNewToken forwards tokens
        // directly.
        initStatus = true;
        if (isRefreshToken && pluginList != null) {
            // The token passed to firebaseOnNewToken earlier was not kept; the replay reads
            // pushToken from the <package>_preferences file and sends an empty string when the key
            // is absent.
            SharedPreferences def = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            String token = def.getString("pushToken", "");
            for (CYPluginModule module : pluginList) {
                module.onFirebaseNewToken(token);
            }

            isRefreshToken = false;
        }
    }

    /**
     * Forwards the token to every registered module. Before the plugins are loaded, it marks the
     * stored token to be replayed to them once initPluginMember has run.
     */
    public void firebaseOnNewToken(String token) {
        if (!initStatus) {
            LogUtil.d("CYISDKPluginsManager firebaseOnNewToken plugins are not loaded yet");
            isRefreshToken = true;
            return;
        }

        for (CYPluginModule module : pluginList) {
            module.onFirebaseNewToken(token);
        }
    }

    public void updateUserId(String uid) {
        if (pluginList == null) {
            LogUtil.d("CYISDKPluginsManager updateAccountInfo pluginList is null");
            return;
        }
        for (CYPluginModule module : pluginList) {
            try {
                // Each call is caught on its own, so one throwing module does not keep the uid
                // from the rest.
                module.onUpdateUser(uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the flags and drops the modules, so a later initPluginMember registers each plugin
     * once.
     */
    public void handleOnDestory() {
        pluginList.clear();
        initStatus = false;
        isRefreshToken = false;
    }
}
