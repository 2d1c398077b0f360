/*
 * Wraps Google Sign-In and Play Games for the SDK. init builds a sign-in client from manifest
 * meta-data. login either reports an account that is already signed in at once or opens the Google
 * sign-in screen, and handleActivityResult turns that screen's result into a JSON account string
 * or an error for the listener kept from login. The host activity must forward its activity
 * results here, because request code 11001 ties the sign-in screen to its result and 11002 and
 * 11003 tie the achievement and leaderboard screens to theirs. The achievement, score and
 * leaderboard calls act only while isSignIn finds a last signed-in account, and logout signs out,
 * revokes access and drops the pending listener.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.account.entity.GooglePlusAccountEntity;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class GooglePlusHelper extends BaseHelper {
    /**
     * One shared helper is made when the class loads, and getInstance hands it out.
     */
    private static GooglePlusHelper instance = new GooglePlusHelper();

    // 授权登录
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Set by init and login, and read by isSignIn, by the error paths and by the logout that
     * handleActivityResult triggers, so status checks report not signed in until one of those has
     * run.
     */
    private Context mContext;

    //用来影响登录结果的事件函数
    private RequestListener<String> mRequestListener;

    private GooglePlusHelper() {

    }

    public static GooglePlusHelper getInstance() {

        // The field is already filled at class load, so this locked double check only builds a
        // helper if the field is ever found null.
        if (instance == null) {

            synchronized (GooglePlusHelper.class) {

                if (instance == null) {

                    instance = new GooglePlusHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.mContext = context;

        // Missing meta-data makes init stop here and leaves mGoogleSignInClient null, which login
        // then reports as error 99999 and logout treats as nothing to do.
        String serverClientId = AppInfoUtil.getMetaData("google.plus.server_client_id");
        if (StringUtils.isMetaEmpty(serverClientId)) {
            LogUtil.e("google.plus.server_client_id is null");
            return;
        }

        // Default sign-in plus email, account id and an ID token for the server client id;
        // handleLoginAccountInfo later returns that ID token as both token and profile.
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(serverClientId);

        // 配置成"1"时请求游戏存档权限
        LogUtil.d("google_games" + "：" + ("1").equals(AppInfoUtil.getMetaData("google_games")));
        if (("1").equals(AppInfoUtil.getMetaData("google_games"))) {
            gsoBuilder.requestScopes(Games.SCOPE_GAMES_SNAPSHOTS);
        }

        GoogleSignInOptions signInOptions = gsoBuilder.build();

        // The client is kept for later sign-in intents, sign-out and revoke calls, and calling
        // init again replaces it.
        mGoogleSignInClient = GoogleSignIn.getClient(context, signInOptions);
    }

    //授权登录
    public void login(Context context, boolean isWait, RequestListener<String> listener) {
        // Offline calls fail at once with code 90001 and change no state, so a listener from an
        // earlier login stays in place.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }

        // Stored before branching so that both the immediate path and the later activity result
        // reach this listener.
        this.mContext = context;
        this.mRequestListener = listener;

        // 检查当前帐号登录
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

        // A remembered account skips the sign-in screen, so the listener is called before login
        // returns.
        if (account == null) {

            // 没有登录，先登录
            if (mGoogleSignInClient == null) {
                // Builds the client lazily when init was never called or stopped early.
                init(context);
            }
            if (mGoogleSignInClient == null) {
                listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                return;
            }

            // The context must be an Activity because it is cast to start the screen, and the
            // result comes back through handleActivityResult with request code 11001.
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            ((Activity) context).startActivityForResult(signInIntent, 11001);

        } else {

            handleLoginAccountInfo(account);
        }
    }

    /**
     * Turns an account into the JSON from GooglePlusAccountEntity.toJson and passes it with code
     * 0; with no listener, as after logout, the result is dropped.
     */
    private void handleLoginAccountInfo(GoogleSignInAccount googleSignInAccount) {
        if (mRequestListener == null) {
            return;
        }
        if (googleSignInAccount != null) {
            String id = googleSignInAccount.getId();
            String email = googleSignInAccount.getEmail();
            String name = googleSignInAccount.getDisplayName();
            // A missing photo becomes an empty string instead of null.
            String photo = googleSignInAccount.getPhotoUrl() == null ? "" : googleSignInAccount.getPhotoUrl().toString();
            String profile = googleSignInAccount.getIdToken();
            String token = googleSignInAccount.getIdToken();

            GooglePlusAccountEntity entity = new GooglePlusAccountEntity();
            entity.setId(id);
            entity.setName(name);
            entity.setPhoto(photo);
            entity.setProfile(profile);
            entity.setEmail(email);
            entity.setToken(token);

            mRequestListener.onSuccess(0, entity.toJson());
        } else {
            LogUtil.d("google login account is null");
            mRequestListener.onFailed(99999, mContext.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
        }
    }

    // 处理登录、成就和排行榜界面返回的结果
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.d("handleActivityResult:" + requestCode + ":" + resultCode + ":" + data);

        // 登陆结果
        if (requestCode == 11001) {
            // getResult with ApiException.class throws that exception for a failed sign-in, and
            // the catch maps it to a listener error carrying the status code.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                LogUtil.d("google login success");
                handleLoginAccountInfo(account);
            } catch (ApiException exception) {
                LogUtil.d("google login error: " + exception.getStatusCode() + ", message: " + exception.getMessage());
                if (mRequestListener != null) {
                    // 用户取消登录
                    if (12501 == exception.getStatusCode()) {

                        mRequestListener.onFailed(exception.getStatusCode(), mContext.getString(ResourcesUtil.getString("cyisdk_four_prompt_google_login_cancel")));

                    } else {
                        // Other failures append the exception message, after a newline, to the
                        // localized failure text.
                        mRequestListener.onFailed(exception.getStatusCode(), mContext.getString(ResourcesUtil.getString("cyisdk_four_prompt_google_login_failed")) + "\n" + exception.getMessage());
                    }
                }
            }
        }

        // 排行榜和成就退出的回调
        if (requestCode == 11002
                || requestCode == 11003) {
            LogUtil.d("leadboard or achievement logout: " + resultCode);
            if (resultCode == 10001) { // 需要重新连接时退出登录
                // Uses the stored context, so if none was ever stored, logout only logs and
                // returns.
                logout(mContext, false);
            }
        }
    }


    /**
     * Whatever the callback flag is, the saved listener ends up cleared, so a sign-in still in
     * flight reports to no one.
     */
    public void logout(Context context, boolean callback) {
        if (context == null) {
            LogUtil.e("error, context is null");
            return;
        }
        if (mGoogleSignInClient == null) {
            init(context);
        }
        if (mGoogleSignInClient == null) {
            this.mRequestListener = null;
            return;
        }
        // signOut and revokeAccess are started one after the other without waiting, and
        // revokeAccess also withdraws the access the app was granted.
        Task<Void> voidTask = mGoogleSignInClient.signOut();
        // Clear the default account so that GoolgePlus will not automatically connect in the future.
        voidTask.addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                LogUtil.d("GoolgePlusHelper logout success");
            }
        });
        Task<Void> clearTokenTask = mGoogleSignInClient.revokeAccess();
        // These listeners are scoped to the Activity, so the context must be an Activity, and the
        // log may not run if the activity stops first.
        clearTokenTask.addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                LogUtil.d("GoolgePlusHelper clear accessToken success");
            }
        });

        // Cleared at once rather than in the callbacks, so any login result arriving after this
        // point is ignored.
        this.mRequestListener = null;
    }

    public void onStop() {

    }

    public boolean isSignIn() {
        // Needs a stored context: before init or login it reports false even when Google still
        // remembers an account.
        return (mContext != null && GoogleSignIn.getLastSignedInAccount(mContext) != null);
    }

    /**
     * Unlocks without observing the result; when not signed in, the call is silently skipped. The
     * sign-in check uses the stored context, while the account lookup uses the given one.
     */
    public void unlockAchievement(Context context, String achievementId) {
        if (isSignIn()) {
            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
            AchievementsClient achievementsClient = Games.getAchievementsClient(context, signInAccount);
            achievementsClient.unlock(achievementId);
        }
    }

    /**
     * Adds step to an incremental achievement, with the same silent skip when not signed in.
     */
    public void incrementAchievement(Context context, String achievementId, int step) {
        if (isSignIn()) {
            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
            AchievementsClient achievementsClient = Games.getAchievementsClient(context, signInAccount);
            achievementsClient.increment(achievementId, step);
        }
    }

    /**
     * The Long score is unboxed for the leaderboard call, so a null score throws
     * NullPointerException.
     */
    public void submitScore(final Context context, String leadboardId, Long score) {
        if (isSignIn()) {
            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
            LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(context, signInAccount);
            leaderboardsClient.submitScore(leadboardId, score);

        }
    }

    public void showAchievements(final Context context) {
        if (isSignIn()) {
            LogUtil.i("显示成就");
            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
            AchievementsClient achievementsClient = Games.getAchievementsClient(context, signInAccount);
            Task<Intent> intentTask = achievementsClient.getAchievementsIntent();
            // Only a successful intent task opens the screen, and a failure is ignored; the
            // screen's result returns through handleActivityResult as request code 11002.
            intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    LogUtil.i("显示成就成功");
                    ((Activity) context).startActivityForResult(intent, 11002);
                }
            });
        }
    }

    public void showLeaderboard(final Context context) {
        if (isSignIn()) {
            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
            LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(context, signInAccount);
            Task<Intent> intentTask = leaderboardsClient.getAllLeaderboardsIntent();
            // Checks isSuccessful before getResult, since getResult on a failed task would throw;
            // the screen's result returns as request code 11003.
            intentTask.addOnCompleteListener(new OnCompleteListener<Intent>() {
                @Override
                public void onComplete(Task<Intent> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    LogUtil.i("显示排行成功");
                    ((Activity) context).startActivityForResult(task.getResult(), 11003);
                }
            });
        }
    }
}
