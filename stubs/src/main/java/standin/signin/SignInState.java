// Test hooks and state of the sign-in stand-ins (Facebook, Google Sign-In and Play Games, Twitter
// Kit): the user each login signs in as, what the next login, dialog or tweet answers, the Facebook
// friends and app requests that Graph answers with, and what App Events and Play Games were given.
// No outside SDK has this class; tests and the example use it to drive the stand-ins.
package standin.signin;

import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.twitter.sdk.android.core.TwitterCore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class SignInState {
    /** What a login, dialog or tweet answers. */
    public enum Outcome { SUCCESS, CANCEL, ERROR }

    /** The steps whose next answer a test can ask for with answerNext. */
    public enum Step { FACEBOOK_LOGIN, FACEBOOK_DIALOG, GOOGLE_SIGN_IN, TWITTER_AUTHORIZE, TWEET }

    /** A user a login signs in as; token is the Facebook access token or the Google ID token. */
    public static final class User {
        public final String id;
        public final String name;
        public final String email;
        public final String token;

        public User(String id, String name, String email, String token) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.token = token;
        }
    }

    public static volatile User facebookUser;
    public static volatile User googleUser;
    /** The Twitter user; its id must be a number. */
    public static volatile User twitterUser;

    /** Friends that Graph /me/friends lists: {id, name, picture url or null}. */
    public static final List<String[]> facebookFriends = Collections.synchronizedList(new ArrayList<>());
    /** App requests that Graph /{requestId} answers: id -> {data, from id, from name, created time}. */
    public static final Map<String, String[]> facebookAppRequests = Collections.synchronizedMap(new LinkedHashMap<>());
    /** What the Facebook dialogs were shown (ShareLinkContent, SharePhotoContent, GameRequestContent). */
    public static final List<Object> facebookDialogContents = Collections.synchronizedList(new ArrayList<>());
    /** Events App Events logged: _eventName, _valueToSum (when given) and the parameters. */
    public static final List<Bundle> appEvents = Collections.synchronizedList(new ArrayList<>());
    /** Play Games calls: "unlock <id>", "increment <id> <steps>", "submitScore <id> <score>". */
    public static final List<String> gamesCalls = Collections.synchronizedList(new ArrayList<>());

    private static final Map<Step, Outcome> next = new EnumMap<>(Step.class);
    private static final AtomicLong ids = new AtomicLong(1000000000000L);

    static {
        defaultUsers();
    }

    private SignInState() {
    }

    /** Back to the default users and answers, with nothing recorded and nobody signed in. */
    public static void reset() {
        defaultUsers();
        synchronized (next) {
            next.clear();
        }
        facebookFriends.clear();
        facebookAppRequests.clear();
        facebookDialogContents.clear();
        appEvents.clear();
        gamesCalls.clear();
        LoginManager.getInstance().logOut();
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    private static void defaultUsers() {
        facebookUser = new User("1000000001", "Facebook Tester", "facebook.tester@example.com", "standin-facebook-token");
        googleUser = new User("1000000002", "Google Tester", "google.tester@example.com", "standin-google-id-token");
        twitterUser = new User("1000000003", "Twitter Tester", "twitter.tester@example.com", "standin-twitter-token");
    }

    /** The next time the step answers, it answers with this outcome (once); otherwise SUCCESS. */
    public static void answerNext(Step step, Outcome outcome) {
        synchronized (next) {
            next.put(step, outcome);
        }
    }

    public static void addFacebookFriend(String id, String name, String pictureUrl) {
        facebookFriends.add(new String[] {id, name, pictureUrl});
    }

    /** An app request sent to the Facebook user, created now. */
    public static void addFacebookAppRequest(String requestId, String data, String fromId, String fromName) {
        String createdTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());
        facebookAppRequests.put(requestId, new String[] {data, fromId, fromName, createdTime});
    }

    /** Used by the stand-ins: the answer of this step, CANCEL when the screen came back cancelled. */
    public static Outcome take(Step step, boolean screenOk) {
        Outcome outcome;
        synchronized (next) {
            outcome = next.remove(step);
        }
        if (!screenOk) {
            return Outcome.CANCEL;
        }
        return outcome == null ? Outcome.SUCCESS : outcome;
    }

    /** Used by the stand-ins: a fresh numeric id for a request, post or tweet. */
    public static long newId() {
        return ids.incrementAndGet();
    }
}
