/*
 * Plays the game's side of account handling. GameBridge calls answer with results that next reads
 * by code, while CYISDKPlatform calls answer through the ISDKCallbacks built by into. Social
 * sign-in screens are started for a result on the activity and finished by feeding a result back.
 * Email binding is done by typing into and clicking the dialogs on top. requests counts server log
 * lines, which shows when the SDK went back to the server.
 */
package com.ixraro.cyisdk.game;

import static com.ixraro.cyisdk.Player.click;
import static com.ixraro.cyisdk.Player.codeSentTo;
import static com.ixraro.cyisdk.Player.onTop;
import static com.ixraro.cyisdk.Player.type;
import static com.ixraro.cyisdk.Player.views;
import static com.ixraro.cyisdk.Player.withText;
import static com.ixraro.cyisdk.TestSupport.await;
import static com.ixraro.cyisdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.game.unity.GameBridge;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.signin.SignInState;

/** Accounts as the game drives them through GameBridge, and the account calls only CYISDKPlatform has. */
public class GameBridgeAccountTest extends GameBridgeTestBase {
    /**
     * A shared instance, so settings changed on it outlive a test; defaultScreens resets them.
     */
    private final CYISDKPlatform platform = CYISDKPlatform.getInstance();

    /**
     * Restores the GameNuts logo and shows the agreement tip again after every test, undoing what
     * the email test sets.
     */
    @After
    public void defaultScreens() {
        platform.setLogoType(CYISDKPlatform.LogoGameNuts);
        platform.setuserAgreementTipHidden(false);
    }

    private long requests(String path) {
        // Counts the server log lines that contain the path, for example 1 after the first guest
        // login and 2 after the second.
        return server.log().stream().filter(line -> line.contains(path)).count();
    }

    private String text(String name) {
        // Looks up a string resource by name at run time, so the checks follow the SDK's own text.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    /** The next screen the SDK started over the game. */
    private Intent nextScreen() {
        // The screen is started asynchronously; peek waits without taking it, and get then removes
        // it from the queue so that the next call sees the following screen.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The player finishes the sign-in screen (Facebook, Google, Twitter) the SDK started. */
    private void finishSignIn() {
        // An empty intent with RESULT_OK is enough for the sign-in flows these tests drive to
        // succeed.
        shadowOf(activity).receiveResult(nextScreen(), Activity.RESULT_OK, new Intent());
    }

    /**
     * Success stores the data; an error stores "error" with the code and message.
     */
    private static ISDKCallback<String> into(AtomicReference<String> out) {
        return new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                out.set(data);
            }

            @Override
            public void onError(ISDKException e) {
                out.set("error " + e.getErrCode() + " " + e.getMessage());
            }
        };
    }

    @Test
    public void guestLoginKeepsItsAccountUntilTheGameCleansTheTokenOrAsksForANewOne() throws Exception {
        JSONObject guest = login();
        assertEquals(guest.getString("cyid"), SPUtils.getCYIDSP(activity));
        assertEquals(guest.getString("cysid"), SPUtils.getCYSIDSP(activity));
        assertEquals(guest.getString("cyid"), AccountManager.isdk_accountInfo.getCyId());

        // getCYSID answers under code 300 with the same account, and the guest route is not
        // requested again, so the stored account is reused.
        GameBridge.getCYSID();
        assertEquals(guest.toString(), next(300).getJSONObject("data").toString());
        assertEquals(1, requests("/V3/login/guest"));

        // After a logout the next login asks the server again, which knows the device.
        GameBridge.cleanToken();
        assertEquals("", SPUtils.getCYIDSP(activity));
        assertEquals(guest.toString(), login().toString());
        assertEquals(2, requests("/V3/login/guest"));

        // getNewAccount also answers under 300, but with a different cyid, which then becomes the
        // stored one.
        GameBridge.getNewAccount();
        JSONObject other = next(300).getJSONObject("data");
        assertNotEquals(guest.getString("cyid"), other.getString("cyid"));
        assertEquals(other.getString("cyid"), SPUtils.getCYIDSP(activity));
    }

    /**
     * Starts the bind for one platform, finishes its sign-in, and returns the data of the 3010
     * reply after checking that the reply names that platform.
     */
    private JSONObject bind(String bindType) throws Exception {
        GameBridge.bindAccount(bindType);
        finishSignIn();
        JSONObject bound = next(3010).getJSONObject("data");
        assertEquals(bindType, bound.getString("bindType"));
        return bound;
    }

    @Test
    public void socialAccountsBindAndSwitchingByItsNameGoesBackToTheirAccount() throws Exception {
        JSONObject first = login();
        JSONObject facebook = bind("facebook");
        assertEquals("1000000001", facebook.getString("oid"));
        assertEquals("Facebook Tester", facebook.getString("name"));

        // The player backs out of the sign-in screen.
        GameBridge.bindAccount("google");
        // A null data intent with RESULT_CANCELED makes the bridge answer 3011, with errCode 12501
        // and the SDK's Google cancel text.
        shadowOf(activity).receiveResult(nextScreen(), Activity.RESULT_CANCELED, null);
        JSONObject cancelled = next(3011).getJSONObject("data");
        assertEquals(12501, cancelled.getInt("errCode"));
        assertEquals(text("cyisdk_four_prompt_google_login_cancel"), cancelled.getString("errMsg"));
        assertEquals("google", cancelled.getString("bindType"));

        assertEquals("1000000002", bind("google").getString("oid"));
        assertEquals("Twitter Tester", bind("twitter").getString("name"));

        // After three binds, the bind info holds the first login's cyid and all three openids;
        // they are read into a set because their order is not checked.
        GameBridge.getBindInfo();
        JSONObject info = next(3020).getJSONObject("data").getJSONObject("info");
        assertEquals(first.getString("cyid"), info.getString("cyid"));
        JSONArray openids = info.getJSONArray("openids");
        Set<String> bound = new HashSet<>();
        for (int i = 0; i < openids.length(); i++) {
            bound.add(openids.getJSONObject(i).getString("openid"));
        }
        assertEquals(new HashSet<>(Arrays.asList("1000000001", "1000000002", "1000000003")), bound);

        // Moving to a new account first means that switching back proves the Facebook binding
        // leads to the first account.
        GameBridge.getNewAccount();
        next(300);
        // The key names the platform, in any case.
        GameBridge.switchAccount("Facebook");
        finishSignIn();
        // Switching answers under 600 with the first login's data, and the stored cyid follows it.
        assertEquals(first.toString(), next(600).getJSONObject("data").toString());
        assertEquals(first.getString("cyid"), SPUtils.getCYIDSP(activity));
    }

    @Test
    public void emailBindsThroughItsScreensWithTheChosenLogoAndTheAccountCentreShowsIt() throws Exception {
        String cyid = login().getString("cyid");
        // Logo and agreement tip are changed before binding, and the register screen is then
        // checked for both.
        platform.setLogoType(CYISDKPlatform.LogoGameCyou);
        platform.setuserAgreementTipHidden(true);

        GameBridge.bindAccount("email");
        Dialog login = onTop();
        type(login, "player@example.com", "secret1");
        click(login, text("cyisdk_four_login_email_button"));
        // Not registered yet: the registration screen follows.
        waitUntil(() -> ShadowDialog.getLatestDialog() != login);
        // The registration dialog carries over the email that was typed.
        Dialog register = onTop();
        withText(register, "player@example.com");
        boolean cyouLogo = false;
        for (ImageView image : views(register.getWindow().getDecorView(), ImageView.class)) {
            // Any ImageView whose background was created from the cyou logo resource counts.
            cyouLogo |= image.getBackground() != null && shadowOf(image.getBackground()).getCreatedFromResId() == R.mipmap.icon_logo_cyou;
        }
        assertTrue(cyouLogo);
        for (TextView view : views(register.getWindow().getDecorView(), TextView.class)) {
            // With the tip hidden, no shown text may contain the terms-of-service string.
            assertFalse(view.getText().toString(), view.isShown() && view.getText().toString().contains(text("cyisdk_four_register_terms_of_service")));
        }

        click(register, text("cyisdk_four_register_get_verify_code"));
        // Waits until exactly one send-code request has reached the server, and only then reads
        // the code it sent to that address.
        waitUntil(() -> requests("/email/send") == 1);
        type(register, "player@example.com", codeSentTo(server, "player@example.com"), "secret1");
        // With the agreement tip hidden, nothing needs ticking.
        click(register, text("cyisdk_four_reg_bind_button_regiestOrBind"));
        JSONObject bound = next(3010).getJSONObject("data");
        assertEquals("player@example.com", bound.getString("email"));
        assertEquals(cyid, bound.getString("cyid"));
        assertEquals("email", bound.getString("bindType"));
        assertTrue(AccountManager.isdk_accountInfo.isBindEmail());
        // The bound email is kept both in the account info and in the local database row for this
        // cyid.
        assertEquals("player@example.com", CYISDKDBHelper.getInstance(activity).queryData(cyid).getEmailName());

        // The account centre's callback result is not checked, only its dialog.
        platform.accountCenter(activity, into(new AtomicReference<>()));
        Dialog centre = onTop();
        assertTrue(centre.isShowing());
        withText(centre, text("cyisdk_four_switch_account_text"));
        withText(centre, "player@example.com");
    }

    private static Bundle achievement(String id) {
        // A Bundle holding only the achievement id; callers add a step or a score.
        Bundle parameter = new Bundle();
        parameter.putString(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_ID, id);
        return parameter;
    }

    @Test
    public void playGamesCallsSignInToGoogleFirstThenGoStraightToTheGames() throws Exception {
        Bundle increment = achievement("steps");
        increment.putInt(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_STEP, 3);
        AtomicReference<String> signedIn = new AtomicReference<>();
        // The first Play Games call needs Google sign-in, so it starts that screen, and its
        // callback gets the signed-in player's JSON with id 1000000002.
        platform.incrementAchievement(activity, increment, into(signedIn));
        finishSignIn();
        assertEquals("1000000002", new JSONObject(await(signedIn)).getString("id"));

        AtomicReference<String> unlocked = new AtomicReference<>();
        platform.unlockAchievement(activity, achievement("first"), into(unlocked));
        // Once signed in, unlock and submitScore answer at once with an empty string.
        assertEquals("", await(unlocked));
        AtomicReference<String> scored = new AtomicReference<>();
        Bundle score = achievement("board");
        score.putString(CYISDKPlatform.PROTOCOL_ACHIEVEMENT_SCORE, "1500");
        platform.submitScore(activity, score, into(scored));
        assertEquals("", await(scored));
        // Games calls may finish in any order, so the recorded calls are compared as a set once
        // all three are in.
        waitUntil(() -> SignInState.gamesCalls.size() == 3);
        assertEquals(new HashSet<>(Arrays.asList("increment steps 3", "unlock first", "submitScore board 1500")),
                new HashSet<>(SignInState.gamesCalls));

        AtomicReference<String> achievements = new AtomicReference<>();
        platform.showAchievements(activity, into(achievements));
        assertEquals("", await(achievements));
        // Showing achievements or leaderboards answers with an empty string and starts the games
        // screen with the matching action.
        assertEquals("com.google.android.gms.games.standin.ACHIEVEMENTS", nextScreen().getAction());
        AtomicReference<String> leaderboards = new AtomicReference<>();
        platform.showLeaderBoards(activity, into(leaderboards));
        assertEquals("", await(leaderboards));
        assertEquals("com.google.android.gms.games.standin.LEADERBOARDS", nextScreen().getAction());
    }

    @Test
    public void getFacebookTokenSignsInToFacebookForIt() {
        AtomicReference<String> token = new AtomicReference<>();
        // No login comes first: the call starts the Facebook sign-in itself and answers with that
        // user's token.
        platform.getFacebookToken(activity, into(token));
        finishSignIn();
        assertEquals(SignInState.facebookUser.token, await(token));
    }
}
