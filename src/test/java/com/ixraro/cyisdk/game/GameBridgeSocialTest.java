/*
 * Checks the Facebook and Twitter bridge calls. Each test answers the screens the SDK starts for
 * result with RESULT_OK or RESULT_CANCELED, then reads the game's reply code and the content the
 * sign-in layer recorded in SignInState. SignInState supplies the Facebook user, friends, app
 * requests and Twitter outcomes, and collects dialog contents and app events, so tests set it
 * before a call and inspect it after. bindFacebook logs in, binds a Facebook user and consumes the
 * 3010 reply, which gives later Facebook calls a bound account.
 */
package com.ixraro.cyisdk.game;

import static com.ixraro.cyisdk.TestSupport.await;
import static com.ixraro.cyisdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.game.unity.GameBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import standin.signin.SignInState;

/** The Facebook and Twitter calls of the game: invites, shares, friends, deep links and events. */
public class GameBridgeSocialTest extends GameBridgeTestBase {

    /** Answers the Facebook login or dialog screen the SDK started, as the player leaves it. */
    private void finishScreen(int resultCode) {
        // The screen may be started after the call returns, so wait for it. Taking it off the
        // queue lets the next finishScreen find the following screen.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, null);
    }

    private Object lastDialogContent() {
        // The most recent Facebook dialog's content, used to check what was shared or requested.
        return SignInState.facebookDialogContents.get(SignInState.facebookDialogContents.size() - 1);
    }

    private static void assertError(JSONObject result, int errCode, String errMsg) throws Exception {
        // Error replies keep errCode and errMsg under data.
        JSONObject error = result.getJSONObject("data");
        assertEquals(errCode, error.getInt("errCode"));
        assertEquals(errMsg, error.getString("errMsg"));
    }

    /** Binds this game account to a Facebook user, so that its friends find it. */
    private String bindFacebook(String id, String name) throws Exception {
        String cyid = login().getString("cyid");
        // The user is set before bindAccount so the login screen returns it; its email and token
        // are derived from the id. The 3010 reply is consumed so later next calls do not see it.
        SignInState.facebookUser = new SignInState.User(id, name, id + "@example.com", "token-" + id);
        GameBridge.bindAccount("facebook");
        finishScreen(Activity.RESULT_OK);
        next(3010);
        return cyid;
    }

    @Test
    public void fbInviteSendsAGameRequestAndACancelFails() throws Exception {
        // The two friends become the invite's recipients in this order. OK answers 13101 with a
        // non-empty requestId and both ids; a cancel answers 13102 with errCode 90002 "Cancelled".
        SignInState.addFacebookFriend("2000000001", "Friend One", null);
        SignInState.addFacebookFriend("2000000002", "Friend Two", null);
        GameBridge.FbInvite("Come and play", "invite-button");
        finishScreen(Activity.RESULT_OK);
        JSONObject invite = next(13101).getJSONObject("data");
        assertTrue(invite.getString("requestId").length() > 0);
        assertEquals(new JSONArray(Arrays.asList("2000000001", "2000000002")).toString(),
                invite.getJSONArray("friendsIdList").toString());
        assertEquals("Come and play", ((GameRequestContent) lastDialogContent()).getMessage());

        GameBridge.FbInvite("Come and play", "invite-button");
        finishScreen(Activity.RESULT_CANCELED);
        assertError(next(13102), 90002, "Cancelled");
    }

    @Test
    public void fbRequestAsksTheChosenFriendsForHelp() throws Exception {
        Bundle parameter = new Bundle();
        parameter.putString("data", "help:castle");
        parameter.putStringArray("ids", new String[] {"2000000003"});
        parameter.putString("message", "Help me build");
        AtomicReference<String> out = new AtomicReference<>();
        // onError also fills out, with "error <code>", so await returns in either case and a
        // failure shows up when that text is parsed as JSON.
        CYISDKPlatform.getInstance().FbRequest(activity, parameter, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                out.set(data);
            }

            @Override
            public void onError(ISDKException e) {
                out.set("error " + e.getErrCode());
            }
        });
        finishScreen(Activity.RESULT_OK);
        JSONObject request = new JSONObject(await(out));
        assertEquals("[\"2000000003\"]", request.getJSONArray("friendsIdList").toString());
        GameRequestContent content = (GameRequestContent) lastDialogContent();
        assertEquals("Help me build", content.getMessage());
        // The Bundle's message and data go into the GameRequestContent, and its ids come back as
        // friendsIdList.
        assertEquals("help:castle", content.getData());
    }

    @Test
    public void fbShareSharesALinkOrAPhotoAndFailsWhenCancelledOrOffline() throws Exception {
        // A URL with an empty image path shares a ShareLinkContent; an image path with an empty
        // URL shares a SharePhotoContent.
        GameBridge.FbShare("https://game.example/share", "", "share-button");
        finishScreen(Activity.RESULT_OK);
        assertEquals("Success", next(13201).getString("data"));
        assertEquals("https://game.example/share", ((ShareLinkContent) lastDialogContent()).getContentUrl().toString());

        File image = new File(activity.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8x8 PNG is written to the cache dir so the path points at a real image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GameBridge.FbShare("", image.getPath(), "share-button");
        finishScreen(Activity.RESULT_OK);
        assertEquals("Success", next(13201).getString("data"));
        assertTrue(lastDialogContent() instanceof SharePhotoContent);

        GameBridge.FbShare("https://game.example/share", "", "share-button");
        finishScreen(Activity.RESULT_CANCELED);
        assertError(next(13202), 90002, "Cancelled");

        // With no active network the share fails at once under 13202 with errCode 90001. No screen
        // is started, so finishScreen is not called.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GameBridge.FbShare("https://game.example/share", "", "share-button");
        assertEquals(90001, next(13202).getJSONObject("data").getInt("errCode"));
    }

    @Test
    public void getFacebookFriendsLogsInAndListsTheFriendsWhoPlay() throws Exception {
        // Binding first gives Facebook id 2000000001 a cyid. The friends are then added to
        // SignInState again after reset.
        String friendCyid = bindFacebook("2000000001", "Friend One");
        SignInState.reset();
        SignInState.addFacebookFriend("2000000001", "Friend One", "https://pictures.example/1.png");
        SignInState.addFacebookFriend("2000000002", "Not A Player", null);

        // getFacebookFriends starts a login screen each call; a cancelled login answers 13302
        // "Facebook login cancelled".
        GameBridge.getFacebookFriends();
        finishScreen(Activity.RESULT_CANCELED);
        assertError(next(13302), 90002, "Facebook login cancelled");

        GameBridge.getFacebookFriends();
        finishScreen(Activity.RESULT_OK);
        JSONArray friends = next(13301).getJSONArray("data");
        // Only the friend bound to a game account is listed, with its cyid, name and picture; "Not
        // A Player" is left out.
        assertEquals(1, friends.length());
        JSONObject friend = friends.getJSONObject(0);
        assertEquals("2000000001", friend.getString("openId"));
        assertEquals(friendCyid, friend.getString("cyid"));
        assertEquals("Friend One", friend.getString("name"));
        assertEquals("https://pictures.example/1.png", friend.getString("photo"));
    }

    /** The game opened from a Facebook notification of app requests 5001 and 5002. */
    private void openFromRequests() {
        Bundle applink = new Bundle();
        // request_ids is URL-encoded; "5001%2C5002" decodes to "5001,5002", which splits into the
        // two request ids.
        applink.putString("target_url", "https://game.example/play?fb_source=notification&request_ids=5001%2C5002&ref=notif");
        controller.newIntent(new Intent().putExtra("al_applink_data", applink));
    }

    @Test
    public void getFacebookRequestDataAndApplinksDataReadTheNotificationOpened() throws Exception {
        openFromRequests();
        GameBridge.getFacebookApplinksData();
        JSONObject applinks = next(13105).getJSONObject("data");
        assertEquals("notification", applinks.getString("fb_source"));
        assertEquals("5001,5002", applinks.getString("request_ids"));
        // Applink data is handed out once; the second call gets an empty object.
        GameBridge.getFacebookApplinksData();
        assertEquals(0, next(13105).getJSONObject("data").length());

        // Not signed in to Facebook: only the ids.
        GameBridge.getFacebookRequestData();
        assertEquals("[{\"requestId\":\"5001\"},{\"requestId\":\"5002\"}]", next(13103).getJSONArray("data").toString());
        // Request data is also handed out once, so the second call gets an empty array.
        GameBridge.getFacebookRequestData();
        assertEquals(0, next(13103).getJSONArray("data").length());

        // After binding, requests that Graph knows gain their data, sender name and the bound
        // user's id as to_id. openFromRequests runs again because the first reads used up the
        // earlier ids.
        bindFacebook("1000000001", "Facebook Tester");
        SignInState.addFacebookAppRequest("5001", "gift:gold", "2000000001", "Friend One");
        openFromRequests();
        GameBridge.getFacebookRequestData();
        JSONArray requests = next(13103).getJSONArray("data");
        JSONObject gift = requests.getJSONObject(0);
        assertEquals("gift:gold", gift.getString("data"));
        assertEquals("Friend One", gift.getString("from_name"));
        assertEquals("1000000001", gift.getString("to_id"));
        // A request Graph no longer knows keeps only its id.
        assertEquals("{\"requestId\":\"5002\"}", requests.getJSONObject(1).toString());
    }

    @Test
    public void twitterShareTweetsAndACancelFails() throws Exception {
        // With an empty image argument the share answers 13401 "share success" and starts a
        // composer intent whose URI carries text and url.
        GameBridge.twitterShare("Join me", "https://game.example/t", "");
        assertEquals("share success", next(13401).getString("data"));
        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals("Join me", composer.getData().getQueryParameter("text"));
        assertEquals("https://game.example/t", composer.getData().getQueryParameter("url"));

        // A cancelled TWEET step answers 13402 with errCode 90002.
        SignInState.answerNext(SignInState.Step.TWEET, SignInState.Outcome.CANCEL);
        GameBridge.twitterShare("Join me", "https://game.example/t", "");
        assertEquals(90002, next(13402).getJSONObject("data").getInt("errCode"));
    }

    @Test
    public void facebookEventLogsTheEventWithItsParameters() {
        // The event is recorded with its name under _eventName and parameter values as strings, so
        // 10 becomes "10".
        GameBridge.facebookEvent("fb_mobile_level_achieved", "{\"fb_level\":10}");
        Bundle event = SignInState.appEvents.get(SignInState.appEvents.size() - 1);
        assertEquals("fb_mobile_level_achieved", event.getString("_eventName"));
        assertEquals("10", event.getString("fb_level"));
    }
}
