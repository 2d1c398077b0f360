// Stand-in for the Facebook SDK's LoginManager. logInWithReadPermissions starts a login screen for
// result (request code CallbackManagerImpl.LOGIN_REQUEST_CODE); when the host activity hands that
// result to its CallbackManager, the login signs in as SignInState.facebookUser with the permissions
// asked for (current AccessToken and Profile set), or is cancelled or fails as a test asked
// (SignInState.answerNext(FACEBOOK_LOGIN, ...); a result other than RESULT_OK is a cancel).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import standin.signin.SignInState;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private List<String> pendingPermissions;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The stand-in's login screen is the same for every behaviour. */
    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                (resultCode, data) -> finishLogin(resultCode, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        synchronized (this) {
            pendingPermissions = new ArrayList<>(permissions);
        }
        activity.startActivityForResult(new Intent("com.facebook.standin.LOGIN"), CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    private boolean finishLogin(int resultCode, FacebookCallback<LoginResult> callback) {
        List<String> permissions;
        synchronized (this) {
            permissions = pendingPermissions;
            pendingPermissions = null;
        }
        return permissions != null && CallbackManagerImpl.answer(callback, SignInState.Step.FACEBOOK_LOGIN, resultCode,
                () -> signIn(permissions));
    }

    /** Signs in as the Facebook test user with the permissions asked for. */
    private static LoginResult signIn(List<String> permissions) {
        SignInState.User user = SignInState.facebookUser;
        AccessToken token = new AccessToken(user.token, permissions);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(user.id, user.name));
        return new LoginResult(token);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
