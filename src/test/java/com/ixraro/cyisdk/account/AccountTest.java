/*
 * Drives AccountManager and TakeOverCodeHelper under Robolectric against a StandInServer started
 * for each test, with sign-in results fed back through handleActivityResult as the game's activity
 * would. setUp clears the static account info, the sign-in state and the cached CYISDKDBHelper so
 * no test sees another's account, then initialises as the platform does. Results arrive through
 * callbacks that write "ok ..." or "error <code> <message>" into an AtomicReference. Assertions
 * compare them with the localized texts of the server codes, and dialog steps go through Player,
 * which idles the main Looper before reading the screen.
 */
package com.ixraro.cyisdk.account;

import static com.ixraro.cyisdk.Player.click;
import static com.ixraro.cyisdk.Player.codeSentTo;
import static com.ixraro.cyisdk.Player.onTop;
import static com.ixraro.cyisdk.Player.type;
import static com.ixraro.cyisdk.Player.views;
import static com.ixraro.cyisdk.Player.withText;
import static com.ixraro.cyisdk.TestSupport.await;
import static com.ixraro.cyisdk.TestSupport.into;
import static com.ixraro.cyisdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ixraro.cyisdk.account.helper.TakeOverCodeHelper;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.constant.CYISDKPlatformType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.InitUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.StandInServer;
import standin.signin.SignInState;

/**
 * Accounts as the platform calls them (CYISDKPlatform -> AccountManager) and as a player drives
 * their screens, against the stand-in backend and sign-in services.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Activity activity;
    private StandInServer server;
    private final AccountManager accounts = AccountManager.getInstance();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = StandInServer.start();
        SignInState.reset();
        // AccountManager keeps the logged-in account in a static field, which survives between
        // tests in the same JVM, so it is replaced here.
        AccountManager.isdk_accountInfo = new ISDK_AccountInfo();
        accounts.userAgreementTipHidden = false;
        // Clearing the private static instance of CYISDKDBHelper by reflection makes the next use
        // build a new one instead of reusing an earlier test's.
        Field store = CYISDKDBHelper.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        // As CYISDKPlatform.init does before it sets the account members up.
        InitUtil.init(activity, new CYISDKCallback<String>() {
            @Override
            public void onSuccess(String deviceId) {
            }

            @Override
            public void onFailuer(ISDKException e) {
            }
        });
        accounts.initAccountMember(activity);
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so it is stopped here before the next one starts.
        server.stop();
    }

    private static JSONObject ok(AtomicReference<String> out) throws Exception {
        String result = await(out);
        // The full result is the assertion message, so a failure shows the error code and text.
        assertTrue(result, result.startsWith("ok "));
        // Drops the "ok " prefix and parses the rest as the account JSON.
        return new JSONObject(result.substring(3));
    }

    /** Guest login as CYISDKPlatform.cyLogin, or a new account as getNewAccount makes it. */
    private JSONObject login(boolean newAccount) throws Exception {
        AtomicReference<String> out = new AtomicReference<>();
        if (newAccount) {
            // Clearing the token before getCYSID is what gives login(true) an account other than
            // the current one.
            accounts.cleanToken(activity);
        }
        accounts.getCYSID(activity, newAccount, !newAccount, into(out));
        return ok(out);
    }

    private long requests(String path) {
        // Counts log lines that contain the path anywhere, so a path that is part of a longer path
        // matches both.
        return server.log().stream().filter(line -> line.contains(path)).count();
    }

    private String text(String name) {
        // Looks a string resource up by name, so expected messages match whatever text the
        // resources hold.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    /** Delivers the result of the Facebook login screen the SDK started, as the game's activity does. */
    private void finishFacebookLogin() {
        // getNextStartedActivityForResult removes the entry it returns, so each call consumes one
        // started login screen.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        accounts.handleActivityResult(activity, requestCode, Activity.RESULT_OK, null);
    }

    @Test
    public void facebookBindFromTheAccountCentreAndNotToASecondAccount() throws Exception {
        login(false);
        accounts.accountCenter(activity, into(new AtomicReference<>()));
        Dialog centre = onTop();
        // The back key of the account centre leaves it open.
        centre.onBackPressed();

        // The centre's second visible button, in layout order, starts the Facebook bind; adding a
        // button before it changes this index.
        views(centre.getWindow().getDecorView(), android.widget.Button.class).get(1).performClick();
        finishFacebookLogin();
        // The bind completes asynchronously, so the test polls the account info instead of
        // asserting at once.
        waitUntil(() -> AccountManager.isdk_accountInfo.isBindFb());
        // Idling the main Looper lets the centre redraw with the bound name before its texts are
        // read.
        onTop();
        withText(centre, "Facebook Tester");
        withText(centre, "绑定成功.");

        // The same Facebook account can't be bound to a second game account.
        login(true);
        AtomicReference<String> refused = new AtomicReference<>();
        accounts.bindAccount(activity, CYISDKPlatformType.PLATFORM_TYPE_FACEBOOK, into(refused));
        finishFacebookLogin();
        assertEquals("error 104 " + text("cyisdk_four_server_code_104"), await(refused));
        AtomicReference<String> nothing = new AtomicReference<>();
        // The refused account has nothing bound, so bind info answers 101.
        accounts.getBindInfo(activity, into(nothing));
        assertEquals("error 101 " + text("cyisdk_four_server_code_101_msg"), await(nothing));
    }

    @Test
    public void theAchievementsScreenSignsOutOfGoogleWhenItAsksToReconnect() throws Exception {
        AtomicReference<String> signedIn = new AtomicReference<>();
        accounts.loginWithGooglePlus(activity, true, into(signedIn));
        int signIn = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // The sign-in screen started above is answered directly with RESULT_OK and an empty
        // intent.
        accounts.handleActivityResult(activity, signIn, Activity.RESULT_OK, new Intent());
        assertEquals("1000000002", ok(signedIn).getString("id"));

        accounts.showAchievements(activity);
        // The achievements screen starts only after an asynchronous step, so the test waits for
        // it; peek leaves it queued for the next line.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        int screen = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // Handing back that result code must leave Google sign-in disconnected, as the test name
        // describes.
        accounts.handleActivityResult(activity, screen, 10001, null);
        assertFalse(accounts.isGooglePlusConnected());
    }

    /** Registers the email (code, password) and binds it to the current account. */
    private void registerEmail(String email) throws Exception {
        AtomicReference<String> sent = new AtomicReference<>();
        // Asks the server to mail a verification code; the callback stores "code message" on
        // success or the message alone on error.
        accounts.emailCodeSend(activity, new JSONObject().put("email", email).put("sendtype", 1), new NewAccountCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                sent.set(code + " " + msg);
            }

            @Override
            public void onError(ISDKException e) {
                sent.set(e.getMessage());
            }
        });
        assertEquals("0 " + text("cyisdk_four_server_code_0"), await(sent));
        AtomicReference<String> registered = new AtomicReference<>();
        // The code is read from the server's log, where the mailing is recorded, and registration
        // and binding then use it with a fixed password.
        accounts.emailRegAndBind(activity, new JSONObject().put("email", email).put("verifycode", codeSentTo(server, email))
                .put("password", "secret1"), into(registered));
        ok(registered);
    }

    @Test
    public void emailSwitchAndSwitchBackFromTheHistoryWithoutARequest() throws Exception {
        JSONObject first = login(false);
        registerEmail("first@example.com");
        JSONObject second = login(true);
        // After these steps two accounts exist, each bound to its own email, and the second is
        // current.
        registerEmail("second@example.com");

        AtomicReference<String> wrong = new AtomicReference<>();
        accounts.emailSwitch(activity, new JSONObject().put("email", "first@example.com").put("password", "secret2"), into(wrong));
        // A wrong password is rejected with code 103.
        assertEquals("error 103 " + text("cyisdk_four_server_code_103"), await(wrong));
        AtomicReference<String> switched = new AtomicReference<>();
        accounts.emailSwitch(activity, new JSONObject().put("email", "first@example.com").put("password", "secret1"), into(switched));
        // Switching by email yields exactly the first login's account JSON.
        assertEquals(first.toString(), ok(switched).toString());

        // The history lists the account left behind; picking it switches with no request.
        long before = server.log().size();
        AtomicReference<String> back = new AtomicReference<>();
        accounts.switchAccount(activity, CYISDKPlatformType.PLATFORM_TYPE_EMAIL, into(back));
        // The history dialog lists the second account's email as a clickable text.
        click(onTop(), "second@example.com");
        assertEquals(second.toString(), ok(back).toString());
        // An unchanged server log size shows the switch back was served from stored history with
        // no request.
        assertEquals(before, server.log().size());
        // The stored cyid and the in-memory account info both follow the switch.
        assertEquals(second.getString("cyid"), SPUtils.getCYIDSP(activity));
        assertEquals("second@example.com", AccountManager.isdk_accountInfo.getEmailName());
    }

    @Test
    public void theAccountCentreBindsAnEmailWithTheCodeSentToIt() throws Exception {
        login(false);
        accounts.accountCenter(activity, into(new AtomicReference<>()));
        Dialog centre = onTop();
        // The first button of the centre opens the email bind dialog, which must be a new dialog
        // on top.
        views(centre.getWindow().getDecorView(), android.widget.Button.class).get(0).performClick();
        Dialog bind = onTop();
        assertNotSame(centre, bind);
        // type fills fields from the first, so only the email field is set here.
        type(bind, "mail@example.com");
        click(bind, text("cyisdk_four_register_get_verify_code"));
        // Waits for exactly one send request, so a click that sent twice would fail here.
        waitUntil(() -> requests("/email/send") == 1);
        // Both fields are typed again, the email and then the code, because type always starts at
        // the first field.
        type(bind, "mail@example.com", codeSentTo(server, "mail@example.com"));
        click(bind, text("cyisdk_four_bind_email_submit"));

        // The bind dialog closes on success, and the centre behind it then shows the bound email.
        waitUntil(() -> !bind.isShowing());
        withText(centre, "mail@example.com");
        assertTrue(AccountManager.isdk_accountInfo.isBindEmail());
    }

    private static RequestListener<String> listener(AtomicReference<String> out) {
        return new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String data) {
                out.set("ok " + data);
            }

            @Override
            public void onFailed(int code, String msg) {
                out.set("error " + code + " " + msg);
            }
        };
    }

    @Test
    public void takeOverCodesCheckTheirFormatsAndLogIntoTheirAccount() throws Exception {
        JSONObject first = login(false);
        TakeOverCodeHelper helper = TakeOverCodeHelper.getInstance();
        AtomicReference<String> shortPassword = new AtomicReference<>();
        // A password of the wrong format fails with 10993.
        helper.getTakeOverCode(activity, "ab_123", listener(shortPassword));
        assertEquals("error 10993 " + text("cyisdk_four_server_code_10993"), await(shortPassword));
        AtomicReference<String> shortCode = new AtomicReference<>();
        // A code of the wrong format fails with 10994; the assertion below shows that neither
        // check sent a request.
        helper.LoginWithTakeOverCode(activity, "123456", "abc123", listener(shortCode));
        assertEquals("error 10994 " + text("cyisdk_four_server_code_10994"), await(shortCode));
        assertEquals(0, requests("/V3/yjcode/"));

        AtomicReference<String> created = new AtomicReference<>();
        helper.getTakeOverCode(activity, "abc123", listener(created));
        // Strips "ok " to get the code, which must be seven digits.
        String code = await(created).substring(3);
        assertTrue(code, code.matches("[0-9]{7}"));

        // Leaves the first account, so logging in by code must bring it back.
        login(true);
        AtomicReference<String> wrong = new AtomicReference<>();
        helper.LoginWithTakeOverCode(activity, code, "abc124", listener(wrong));
        assertEquals("error 107 " + text("cyisdk_four_server_code_107"), await(wrong));
        AtomicReference<String> taken = new AtomicReference<>();
        helper.LoginWithTakeOverCode(activity, code, "abc123", listener(taken));
        // The right password yields the first account's JSON and makes its cyid the stored one.
        assertEquals("ok " + first, await(taken));
        assertEquals(first.getString("cyid"), SPUtils.getCYIDSP(activity));
    }
}
