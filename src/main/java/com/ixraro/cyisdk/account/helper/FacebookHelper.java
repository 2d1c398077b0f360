/*
 * Wraps the Facebook Android SDK for the game SDK: login and token retrieval, game-request
 * invites, photo and link sharing, friend lists merged with server-side account data, deep-link
 * parsing and app event logging. One shared instance holds a CallbackManager and three dialogs
 * created in init, so init must run with an Activity before any login or dialog call. The host
 * must also forward activity results to handleActivityResult, or none of the registered callbacks
 * fire. Incoming deep links are parsed at init and on new intents. Their request ids go into the
 * FBINFOSP preferences for getRequestedData, and their query parameters go into a static JSON
 * object that getWakeupData drains.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixraro.cyisdk.account.constant.PlatformConstants;
import com.ixraro.cyisdk.account.entity.BindEntity;
import com.ixraro.cyisdk.account.entity.FacebookAccountEntity;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.internal.Utility;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper extends BaseHelper {
	/**
	 * Created when the class loads; getInstance hands out this single object, so all the state
	 * below is shared by every caller.
	 */
	private static FacebookHelper instance = new FacebookHelper();
	/**
	 * Receives activity results through handleActivityResult and routes them to the login, invite
	 * and share callbacks registered on it; it is null until init runs.
	 */
	private CallbackManager mCallbackManager;
	/**
	 * Kept as a field so that a tracker still waiting for a profile can be stopped in onDestory.
	 */
	private ProfileTracker mProfileTracker;
	private static StringBuffer requestDatastr = new StringBuffer();
	/**
	 * The dialogs are bound to the Activity passed to init, and each invite or share call
	 * registers its callback on them again before showing.
	 */
	private GameRequestDialog mRequestDialog;
	private ShareDialog mShareDialog;
	private MessageDialog mMessageDialog;
	/**
	 * Query parameters of the last deep-link target URL, decoded to key/value strings;
	 * checkForDeeplinkins fills it, and getWakeupData hands it over and then replaces it with an
	 * empty object.
	 */
	private static JSONObject applinksData = new JSONObject();
	/**
	 * Static so the static FacebookEvent methods can use it; it is created in init or lazily on
	 * the first event.
	 */
	private static AppEventsLogger logger;

	private FacebookHelper() {

	}

	/**
	 * Returns the single shared instance built at class load.
	 */
	public static FacebookHelper getInstance() {
		if (instance == null) {
			synchronized (FacebookHelper.class) {
				if (instance == null) {
					instance = new FacebookHelper();

				}
			}
		}
		return instance;
	}

	/**
	 * Must be given an Activity, because the context is cast both for the three dialogs and for
	 * reading the launch intent; the launch intent is checked for deep-link data here because
	 * onNewIntent only receives later intents.
	 */
	public void init(Context context) {
		mCallbackManager = CallbackManager.Factory.create();
		mRequestDialog = new GameRequestDialog((Activity) context);
		mShareDialog = new ShareDialog((Activity) context);
		mMessageDialog = new MessageDialog((Activity) context);
		checkForDeeplinkins(context, null);
		logger = AppEventsLogger.newLogger(context);
	}

	public void onResume(Context context) {

	}

	/**
	 * Starts the user-facing login; passing true as isLogin makes the success path fetch the
	 * profile and deliver a FacebookAccountEntity as JSON instead of a bare token.
	 */
	public void login(final Context context, final boolean isAutoDownload,
			final RequestListener<String> listener) {

		Log.d("facebookHelper", "call facebook login.");

		doLogin(context, true, isAutoDownload, listener);
	}

	/**
	 * Shared by login and getFacebookToken. Fails at once with 90001 when offline; otherwise it
	 * registers the result callback on the login manager and starts the read-permission login,
	 * whose outcome arrives only after the host passes the activity result to
	 * handleActivityResult.
	 */
	private void doLogin(final Context context, final boolean isLogin,
			final boolean isAutoDownload,
			final RequestListener<String> listener) {
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(
					90001,
					context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
			return;
		}
		LoginManager.getInstance().registerCallback(mCallbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						// isLogin true, from login, builds account info through a Graph call;
						// false, from getFacebookToken, returns just the token string.
						if (isLogin) {
							handleLoginResult(context, loginResult, listener);
						} else {
							listener.onSuccess(0, loginResult.getAccessToken()
									.getToken());
						}
					}

					@Override
					public void onCancel() {
						LogUtil.d("FacebookHelper login onCancel");

						// 90002 marks a user cancel; share checks for this code to stop instead of
						// falling back to a link share.
						listener.onFailed(
								90002,
								context.getString(ResourcesUtil.getString("cyisdk_four_prompt_facebook_login_cancel")));
					}

					@Override
					public void onError(FacebookException error) {
						LogUtil.e("FacebookHelper login OnError: "
								+ error.getCause());
						System.out.println("Facebook login error, " + error.toString());
						listener.onFailed(
								99999,
								context.getString(ResourcesUtil.getString("cyisdk_four_prompt_facebook_login_failed"))
										+ "\n" + error.getMessage());
					}
				});

		// Only a login call with isAutoDownload false forces the web flow; token requests and
		// auto-download logins try the native app first and fall back to the web.
		if (isLogin && !isAutoDownload) {
			LogUtil.d("web only");
			LoginManager.getInstance().setLoginBehavior(
					LoginBehavior.WEB_ONLY);
		} else {
			LogUtil.d("native with fallback");
			LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
		}

		// The friends permission is requested only when the app metadata flag equals "1";
		// getFriends later checks the granted permissions for it and fails without it.
		if (AppInfoUtil.getMetaData("iSDKGetFacebookFriends").equals("1")) {
			LogUtil.d("FacebookHelper login need user_friends, should config user_firends permission in backend");
			LoginManager.getInstance().logInWithReadPermissions(
					(Activity) context,
					Arrays.asList("public_profile", "user_friends", "email"));
		} else {
			LoginManager.getInstance().logInWithReadPermissions(
					(Activity) context, Arrays.asList("public_profile", "email"));
		}
	}

	/**
	 * Prefers the SDK's current token and falls back to the one in the login result; the chosen
	 * token is used for the Graph me request and is also passed on as the account token.
	 */
	private void handleLoginResult(final Context context,
			final LoginResult loginResult, final RequestListener<String> listener) {
		AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
		if (currentAccessToken == null) {
			currentAccessToken = loginResult.getAccessToken();
		}
		final AccessToken finalAccessToken = currentAccessToken;
		GraphRequest request = GraphRequest.newMeRequest(currentAccessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object,
							GraphResponse response) {
						handleFacebookInfo(context, finalAccessToken, response,
								listener);
					}
				});
		// makeFacebookEntity also reads gender and age_range from this response and stores -1 for
		// each one that is absent.
		Bundle parameters = new Bundle();
		// 用fields指定要获取哪些用户信息
		parameters.putString("fields", "id,name,email");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Fails with the cancel code 90002 when the Graph response or its raw body is missing. The
	 * entity needs a Profile; if the SDK hasn't loaded one yet, a ProfileTracker waits for the
	 * first profile change, stops itself, and then builds and delivers the entity, so the listener
	 * is called once on either path.
	 */
	private void handleFacebookInfo(Context context,
			AccessToken currentAccessToken, GraphResponse response,
			RequestListener<String> listener) {

		if ((response == null) || (response.getRawResponse() == null)) {
			LogUtil.d("error：get facebook info -  newMeRequest response is null");
			listener.onFailed(90002,
					context.getString(ResourcesUtil.getString("cyisdk_four_prompt_facebook_login_cancel")));
			return;
		}
		if (Profile.getCurrentProfile() != null) {
			FacebookAccountEntity accountEntity = makeFacebookEntity(context,
					Profile.getCurrentProfile(),
					currentAccessToken.getToken(), response.getRawResponse());
			listener.onSuccess(0, accountEntity.toJson());
			return;
		}
		mProfileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,
					Profile currentProfile) {
				mProfileTracker.stopTracking();
				FacebookAccountEntity accountEntity = makeFacebookEntity(
						context, currentProfile,
						currentAccessToken.getToken(), response
								.getRawResponse());
				listener.onSuccess(0, accountEntity.toJson());
			}
		};
		mProfileTracker.startTracking();
	}

	/**
	 * Returns the current token without any UI when one exists. Otherwise it runs the login flow
	 * with isLogin false and, after success, prefers the SDK's current token over the string the
	 * login delivered.
	 */
	public void getFacebookToken(final Context context,
			final RequestListener<String> listener) {

		final AccessToken currentAccessToken = AccessToken
				.getCurrentAccessToken();
		if (currentAccessToken != null) {
			LogUtil.d("FacebookHelper is logined");
			listener.onSuccess(0, currentAccessToken.getToken());
			return;
		}
		doLogin(context, false, false, new RequestListener<String>() {
			@Override
			public void onSuccess(int code, String data) {
				AccessToken latestAccessToken = AccessToken
						.getCurrentAccessToken();
				if (latestAccessToken == null) {
					listener.onSuccess(0, data);
					return;
				}
				listener.onSuccess(0, latestAccessToken.getToken());
			}

			@Override
			public void onFailed(int code, String error) {
				listener.onFailed(code, error);
			}

		});
	}

	/**
	 * Builds the account entity from the profile plus the raw me response, and saves email, gender
	 * and age range to the FBINFOSP preferences. Absent fields become "-1"; a parse failure turns
	 * all three into "-2".
	 */
	private FacebookAccountEntity makeFacebookEntity(Context context,
			Profile profile, String token, String responseData) {
		LogUtil.d("login result make FBEntity: " + profile.toString());

		FacebookAccountEntity entity = new FacebookAccountEntity();
		entity.setId(profile.getId());
		entity.setName(profile.getName());
		entity.setToken(token);

		// 邮箱、性别、年龄段信息获取
		String email = null;
		String gender = null;
		String ageRange = null;
		try {
			JSONObject obj = new JSONObject(responseData);
			email = obj.optString("email", "-1");
			gender = obj.optString("gender", "-1");

			// Age range is "min-max" when max is present, otherwise min followed by "-" and "-1".
			// For example, {min:18,max:20} gives "18-20" and {min:21} gives "21--1"; a missing min
			// throws and falls into the catch.
			if (!obj.isNull("age_range")) {
				JSONObject age_range = obj.getJSONObject("age_range");
				if (!age_range.isNull("max")) {
					ageRange = age_range.getString("min") + "-"
							+ age_range.getString("max");
				} else {
					ageRange = age_range.getString("min") + "--1";
				}
			} else {
				ageRange = "-1";
			}

		} catch (JSONException e) {
			LogUtil.d(e.toString());
			email = "-2";
			gender = "-2";
			ageRange = "-2";
		}

		SharedPreferences sp = context.getSharedPreferences(
				"FBINFOSP", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		entity.setEmail(email);
		editor.putString("email", entity.getEmail());

		entity.setGender(gender);
		editor.putString("gender", entity.getGender());

		entity.setAgerange(ageRange);
		editor.putString("age_range", entity.getAgerage());

		// commit writes synchronously, so the values are stored before the entity is returned.
		editor.commit();

		// The profile link and a 100x100 picture URI come from the Profile object, not from the
		// Graph response.
		entity.setLinkUri(profile.getLinkUri().toString());
		entity.setProfilePictureUri(profile.getProfilePictureUri(100, 100)
				.toString());

		return entity;
	}

	/**
	 * The unbind report needs the current profile id, so it is sent only when both a token and a
	 * profile are present; the SDK logout runs in every case.
	 */
	public void logout(Context context, boolean isUnbind) {
		if (isUnbind && AccessToken.getCurrentAccessToken() != null
				&& Profile.getCurrentProfile() != null) {
			BindEntity bindEntity = new BindEntity(
					SystemUtils.getDeviceId(context),
					Profile.getCurrentProfile().getId(),
					PlatformConstants.PLATFORM_FACEBOOK);
			sendUnBindInfo(context, AppInfoUtil.getChannelID(), bindEntity);
		}
		LogUtil.d("FacebookHelper logout");
		LoginManager.getInstance().logOut();
	}

	/**
	 * Handles deep links that arrive while the activity is already running; init handles the
	 * launch intent.
	 */
	public void onNewIntent(Context context, Intent intent) {
		checkForDeeplinkins(context, intent);
	}

	public void onDestory() {
		if (mProfileTracker != null && mProfileTracker.isTracking()) {
			mProfileTracker.stopTracking();
		}
	}

	/**
	 * Must be called from the host Activity's onActivityResult; before init there is no
	 * CallbackManager, and results are dropped.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {

		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Uses the activity's own intent when none is given. Request ids are looked up first in the
	 * target_url of the al_applink_data extra, then in the target_url inside extra_launch_uri; a
	 * non-empty result overwrites the stored requestIds. Separately, the query of the app-link
	 * target URL is decoded into the static applinksData object.
	 */
	private void checkForDeeplinkins(Context context, Intent intent) {

		if (intent == null) {
			intent = ((Activity) context).getIntent();

		}
		if (intent == null) {
			return;
		}
		LogUtil.d("FacebookHelper checkForDeeplinkins intent not null");

		Bundle intentExtra = intent.getExtras();
		if (intentExtra != null) {
			LogUtil.d("FacebookHelper checkForDeeplinkins intentExtra not null");
			// This local Bundle hides the static applinksData field; only the later block writes
			// the static one.
			Bundle applinksData = (Bundle) intentExtra.get("al_applink_data");
			String requestId = "";
			if (applinksData != null) {
				Bundle targetUrlParams = Utility.parseUrlQueryString(applinksData
						.getString("target_url"));
				requestId = targetUrlParams.getString("request_ids");
			}
			if (StringUtils.isEmpty(requestId)) {// 从extra_launch_uri中获取request_ids
				String fbLaunchData = Utility
						.parseUrlQueryString(intentExtra
								.getString("extra_launch_uri")).getString(
								"target_url");
				Bundle apDatabundle = Utility.parseUrlQueryString(fbLaunchData);
				requestId = apDatabundle.getString("request_ids");
			}
			// The whole comma-separated value is stored as one string; getRequestedData splits it
			// and clears it after reporting.
			if (!StringUtils.isEmpty(requestId)) { // 存入
				SharedPreferences sp = context
						.getSharedPreferences("FBINFOSP",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("requestIds", requestId);
				editor.commit();
			}

		}

		Bundle bunde = intent.getBundleExtra("al_applink_data");

		if (bunde != null) {
			String targetUrl = bunde.getString("target_url");
			if (StringUtils.isEmpty(targetUrl)) {
				return;
			}
			// Each key=value pair is decoded and put into applinksData, overwriting earlier values
			// for the same key. For example, a query of ref=abc&n=2&flag gives
			// {"ref":"abc","n":"2","flag":""}. A malformed URL or a missing query ends in the
			// catch, and any pairs already added are kept.
			try {
				URL url = new URL(targetUrl);
				String query = url.getQuery();
				String[] splits = query.split("&");

				String key = "";
				String value = "";
				for (String split : splits) {
					// Only the text between the first and second '=' is kept, so a=b=c stores b
					// under a.
					String[] split2 = split.split("=");
					String temKey = "";
					if (split2[0] != null) {
						temKey = split2[0];
					}
					String temValue = "";
					if (split2.length > 1) {
						temValue = split2[1];
					}

					key = URLDecoder.decode(temKey, "UTF-8");
					// Decoding uses UTF-8, so both %20 and + turn into a space.
					value = URLDecoder.decode(temValue, "UTF-8");
					applinksData.put(key, value);
				}
			} catch (Exception e) {
				Log.e("TAG", e.toString());
			}
		}

	}

	/**
	 * 发送邀请
	 *
	 * @param context
	 * @param params
	 *            邀请框中的消息用facebook_invite_message，附加数据用facebook_invite_data
	 */
	public void invite(final Context context, Bundle params,
			final RequestListener<FacebookInviteEntity> listener) {
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(
					90001,
					context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
			return;
		}
		// Registering right before show ties this dialog's result to this call's listener; success
		// delivers the request id and recipient ids as a FacebookInviteEntity.
		mRequestDialog.registerCallback(mCallbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					@Override
					public void onSuccess(
							GameRequestDialog.Result gameRequestResult) {

						LogUtil.d("FacebookHelper invite:onSuccess");
						String requestId = gameRequestResult.getRequestId();
						List<String> requestRecipients = gameRequestResult
								.getRequestRecipients();

						FacebookInviteEntity invitationEntity = new FacebookInviteEntity(
								requestId, requestRecipients);
						LogUtil.i(invitationEntity.toJson());
						listener.onSuccess(0, invitationEntity);

					}

					@Override
					public void onCancel() {
						LogUtil.d("FacebookHelper invite:onCancel");

						listener.onFailed(
								90002,
								context.getString(ResourcesUtil.getString("cyisdk_four_corekit_cancel")));

					}

					@Override
					public void onError(FacebookException error) {
						LogUtil.d("FacebookHelper invite:onError");
						LogUtil.e(error.getCause());
						listener.onFailed(99999,
								error.getMessage());

					}
				});

		// With null params no dialog is shown and the listener is not called. The optional
		// facebook_invite_data becomes the request's data, which getRequestedData later reads from
		// each request's data field.
		if (params != null) {

			if (params.containsKey("facebook_invite_data")) {
				GameRequestContent content = new GameRequestContent.Builder()
						.setData(params.getString("facebook_invite_data"))
						.setMessage(params.getString("facebook_invite_message"))
						.build();
				mRequestDialog.show(content);
			} else {
				GameRequestContent content = new GameRequestContent.Builder()
						.setMessage(params.getString("facebook_invite_message"))
						.build();
				mRequestDialog.show(content);
			}
		}
	}

	/**
	 * 邀请好友
	 *
	 * @param context
	 * @param params
	 * @param listener
	 */
	public void inviteGame(final Context context, Bundle params,
			final RequestListener listener) {
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(
					90001,
					context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
			return;
		}
		// params must not be null, since data, ids and message are read from it. ids is required:
		// without it the call fails with 90002 before any dialog is shown.
		String data = params.getString("data");
		String[] ids = params.getStringArray("ids");
		String message = params.getString("message");

		List<String> recipients = null;
		if (ids != null) {
			recipients = Arrays.asList(ids);
		} else {
			// 朋友id为空
			LogUtil.d("FacebookHelper invite failed:ids is null");
			listener.onFailed(90002,
					context.getString(ResourcesUtil.getString("cyisdk_four_corekit_cancel")));
			return;
		}
		mRequestDialog.registerCallback(mCallbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					@Override
					public void onSuccess(
							GameRequestDialog.Result gameRequestResult) {
						String requestId = gameRequestResult.getRequestId();
						List<String> requestRecipients = gameRequestResult
								.getRequestRecipients();

						FacebookInviteEntity invitationEntity = new FacebookInviteEntity(
								requestId, requestRecipients);
						LogUtil.i(invitationEntity.toJson());
						listener.onSuccess(0, invitationEntity);
					}

					@Override
					public void onCancel() {
						LogUtil.d("FacebookHelper invite:onCancel");
						listener.onFailed(
								90002,
								context.getString(ResourcesUtil.getString("cyisdk_four_corekit_cancel")));
					}

					@Override
					public void onError(FacebookException error) {
						LogUtil.d("FacebookHelper invite:onError");
						LogUtil.e(error.getCause());
						listener.onFailed(99999,
								error.getMessage());

					}
				});

		// Recipients come from the ids array in its order, so the dialog opens already addressed
		// to those friends.
		GameRequestContent content = new GameRequestContent.Builder()
				.setMessage(params.getString("facebook_invite_message"))
				.setData(data).setRecipients(recipients).setMessage(message)
				.build();
		mRequestDialog.show(content);
	}

	/**
	 * 分享
	 *
	 * @param context
	 * @param params
	 * @param inputStream
	 */
	public void share(final Context context, final Bundle params,
			InputStream inputStream, final RequestListener<String> listener) {
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(
					90001,
					context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
			return;
		}
		// With a stream, a photo share is attempted. If the photo dialog can't show yet, a token
		// is obtained first, logging in if needed, and the photo share is then tried anyway.
		// Without a stream, only a link share of facebook_share_content_url is possible.
		if (inputStream != null) {
			if (ShareDialog.canShow(SharePhotoContent.class)) {
				this.sharePhoto(context, params, inputStream, listener);
			} else {
				this.getFacebookToken(context,
						new RequestListener<String>() {

							@Override
							public void onSuccess(int code, String data) {
								boolean canshow = ShareDialog
										.canShow(SharePhotoContent.class);
								LogUtil.d("mShareDialog.canShow(SharePhotoContent.class) - "
										+ canshow);
								sharePhoto(context, params, inputStream,
										listener);

							}

							@Override
							public void onFailed(int code, String error) {

								// A user cancel is passed straight through; any other login
								// failure falls back to sharing the URL when one is given and the
								// link dialog can show.
								if (code == 90002) {
									listener.onFailed(code, error);
								} else {
									LogUtil.d("Facebook share login error, code: "
											+ code
											+ ", error msg: "
											+ error);
									if (!TextUtils.isEmpty(params
											.getString("facebook_share_content_url"))
											&& ShareDialog
													.canShow(ShareLinkContent.class)) {
										shareContentUrl(context, params,
												null, listener);
									} else {
										listener.onFailed(code, error);
									}
								}
							}
						});
			}
		} else {
			// Fails with 99999 when the link dialog can't show or no URL was given.
			if (!ShareDialog.canShow(ShareLinkContent.class)
					|| TextUtils.isEmpty(params
							.getString("facebook_share_content_url"))) {
				LogUtil.d("Facebook shareDialog.canShow(SharePhotoContent.ShareLinkContent) : "
						+ ShareDialog.canShow(SharePhotoContent.class));
				LogUtil.d("Facebook share bundle: "
						+ params.getString("facebook_share_content_url"));
				listener.onFailed(99999,
						"facebook shareLinkContent is temporarily unavailable");
			} else {
				shareContentUrl(context, params, null, listener);
			}
		}
	}

	/**
	 * Decodes the whole stream into one bitmap and shares it as a single-photo post; the result
	 * comes through the share callback registered just before show.
	 */
	private void sharePhoto(final Context context, Bundle params,
			InputStream inputStream, final RequestListener<String> listener) {
		mShareDialog.registerCallback(mCallbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result sharerResult) {
						LogUtil.d("FacebookHelper share:onSuccess");
						listener.onSuccess(
								0,
								context.getString(ResourcesUtil.getString("cyisdk_four_corekit_success")));
					}

					@Override
					public void onCancel() {
						LogUtil.d("FacebookHelper share:onCancel");
						listener.onFailed(
								90002,
								context.getString(ResourcesUtil.getString("cyisdk_four_corekit_cancel")));
					}

					@Override
					public void onError(FacebookException error) {
						LogUtil.d("FacebookHelper share:onError");
						LogUtil.e(error.getCause());

						LogUtil.d("FacebookHelper share:onError:"
								+ error.getMessage());
						listener.onFailed(99999,
								error.getMessage());
					}
				});
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
		SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo).build();
		mShareDialog.show(content);
	}

	/**
	 * Shares facebook_share_content_url as a link post, with the same success, cancel and error
	 * codes as the photo share.
	 */
	private void shareContentUrl(final Context context, Bundle params,
			InputStream inputStream, final RequestListener<String> listener) {

		mShareDialog.registerCallback(mCallbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result sharerResult) {
						LogUtil.d("FacebookHelper share:onSuccess");
						listener.onSuccess(
								0,
								context.getString(ResourcesUtil.getString("cyisdk_four_corekit_success")));
					}

					@Override
					public void onCancel() {
						LogUtil.d("FacebookHelper share:onCancel");
						listener.onFailed(
								90002,
								context.getString(ResourcesUtil.getString("cyisdk_four_corekit_cancel")));
					}

					@Override
					public void onError(FacebookException error) {
						LogUtil.d("FacebookHelper share:onError");
						LogUtil.e(error.getCause());

						LogUtil.d("FacebookHelper share:onError:"
								+ error.getMessage());
						listener.onFailed(99999,
								error.getMessage());
					}
				});

		ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentUrl(
						Uri.parse(params
								.getString("facebook_share_content_url")))
				.build();

		mShareDialog.show(linkContent);

		LogUtil.d("mShareDialog.canShow(ShareLinkContent.class) = true");
	}

	/**
	 * True only when the SDK holds both a profile and a token; a token alone, such as right after
	 * login before the profile loads, counts as not connected.
	 */
	public boolean isConnected() {
		final AccessToken currentAccessToken = AccessToken
				.getCurrentAccessToken();
		boolean isConnected = false;
		if ((Profile.getCurrentProfile() != null)
				&& (currentAccessToken != null)) {
			isConnected = true;
		}
		return isConnected;
	}

	/**
	 * 获取好友列表
	 *
	 * @param context
	 * @param listener
	 */
	public void getFriends(final Context context,
			final RequestListener<String> listener) {
		// Obtains a token first, logging in if needed. The friends request then runs only if the
		// current token's granted permissions include user_friends; otherwise the call fails with
		// 99999.
		this.getFacebookToken(context, new RequestListener<String>() {

			@Override
			public void onSuccess(int code, String data) {
				AccessToken currentAccessToken = AccessToken
						.getCurrentAccessToken();
				if (currentAccessToken.getPermissions().contains("user_friends")) {
					getFacbookFriends(context, listener);
					return;
				}
				LogUtil.d("log:getFriends with user_friends permission.");
				listener.onFailed(99999,
						"getFriends need user_friends permission.");
			}

			@Override
			public void onFailed(int code, String error) {
				listener.onFailed(code, error);
			}
		});
	}

	/**
	 * Fetches friends in one Graph call and joins their ids for getCnMasterWithOid. The listener
	 * receives a JSON array string of {openId, cyid, name, photo} for the friends the server
	 * returns, or an empty string when the friends list is empty.
	 */
	private void getFacbookFriends(final Context context,
			final RequestListener listener) {
		LogUtil.d("log:getFriends with user_friends permission.");
		GraphRequest request;

		Bundle parameters = new Bundle();
		// 好友数在10000以内的话一次就可以查询完
		parameters.putInt("limit", 10000);
		parameters.putString("fields", "id,name,picture");

		request = new GraphRequest(AccessToken.getCurrentAccessToken(),
				"/me/friends", parameters, HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						if ((response != null)
								&& (response.getRawResponse() != null)) {
							try {

								JSONObject allFriends = new JSONObject(
										response.getRawResponse());
								final JSONArray data = allFriends
										.getJSONArray("data");
								if ((data == null)
										|| StringUtils.isEmpty(data.toString())
										|| (data.length() < 1)) {
									listener.onSuccess(0, "");
									return;
								}
								final JSONArray friends = new JSONArray();

								// Ids are joined with commas in list order; for example, friends
								// 11 and 22 give "11,22".
								StringBuffer sb = new StringBuffer();
								for (int i = 0; i < data.length(); i++) {
									if (i > 0) {
										sb.append(",");
									}
									sb.append(data.getJSONObject(i).getString(
											"id"));
								}

								// getCnMasterWithOid comes from BaseHelper; its result is parsed
								// as a JSON array whose objects carry userId and cyid.
								getCnMasterWithOid(context,
										PlatformConstants.PLATFORM_FACEBOOK,
										sb.toString(),
										new ISDKCallback<String>() {

											@Override
											public void onSuccess(String cnmasterData) {
												// cnmasterData是拼接之后的openId的cnmaster信息
												try {
													final JSONArray cnmasters = new JSONArray(
															cnmasterData);
													if (cnmasters.length() > 0) {
														for (int i = 0; i < cnmasters
																.length(); i++) {
															String openId = ((JSONObject) (cnmasters
																	.get(i)))
																	.getString("userId");
															JSONObject cnMasterJson = new JSONObject();
															cnMasterJson.put(
																	"openId",
																	openId);
															cnMasterJson
																	.put("cyid",
																			((JSONObject) (cnmasters
																					.get(i)))
																					.getString("cyid"));
															// Each server entry is matched to the friend with
															// the same id to add a name and photo; entries with
															// no matching friend are left out of the result.
															for (int j = 0; j < data
																	.length(); j++) {
																if (data.getJSONObject(
																		j)
																		.getString(
																				"id")
																		.equals(openId)) {
																	cnMasterJson.put(
																			"name",
																			data.getJSONObject(
																					j)
																					.optString(
																							"name"));
																	try {
																		cnMasterJson
																				.put("photo",
																						data.getJSONObject(
																								j)
																								.getJSONObject(
																										"picture")
																								.getJSONObject(
																										"data")
																								.getString(
																										"url"));
																	} catch (Exception e) {
																		// A missing level of the picture object sets photo
																		// to an empty string instead of failing the whole
																		// list.
																		cnMasterJson
																				.put("photo",
																						"");
																	}

																	friends.put(cnMasterJson);
																	break;
																}
															}

														}

														LogUtil.d("friends:"
																+ friends
																		.toString());
														listener.onSuccess(
																0,
																friends.toString());
													} else {
														// An empty server array still reports success, with
														// "[]".
														LogUtil.d("the cnmaster size is 0. ");
														listener.onSuccess(
																0,
																friends.toString());
													}

												} catch (JSONException e) {
													e.printStackTrace();

													LogUtil.d("get cnmaster exception: "
															+ e.toString());
													listener.onFailed(
															89999,
															"get cnmaster failed");
												}

											}

											@Override
											public void onError(
													ISDKException exception) {
												LogUtil.d("getfriends cnmaster failed");
												listener.onFailed(
														89999,
														"get cnmaster failed");

											}

										});

							} catch (Exception e) {
								LogUtil.d("get friends exception: "
										+ e.toString());
								// Parse errors in the friends response, including a missing data
								// array, report 99999 with the exception message.
								listener.onFailed(99999,
										e.getMessage());
							}
						} else {
							LogUtil.d("get friends failed ");
							// A null response or a missing raw body is reported as an unknown
							// error.
							listener.onFailed(
									99999,
									context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
						}
					}
				});
		request.executeAsync();
	}

	/**
	 * 获取request 信息
	 *
	 * @param context
	 * @param listener
	 */
	public void getRequestedData(final Context context,
			final ISDKCallback<String> listener) {

		// Reads the comma-separated request ids saved by checkForDeeplinkins; when none are
		// stored, the listener gets "[]" at once.
		SharedPreferences sp = context.getSharedPreferences(
				"FBINFOSP", Context.MODE_PRIVATE);
		String requestId = sp.getString("requestIds", "");
		final SharedPreferences.Editor editor = sp.edit();

		// One-element arrays let the anonymous callbacks change the result and the counter, which
		// are captured as final locals.
		final JSONArray[] itemDatas = { new JSONArray() };
		// Counts the finished Graph responses of this call's batch.
		final int[] callbackNum = { 0 };

		LogUtil.d("FacebookHelper getInvitedData requestId: "
				+ requestId
				+ "  ,currentAccessToken is null? "
				+ (AccessToken.getCurrentAccessToken() == null));

		if (StringUtils.isEmpty(requestId)) {
			listener.onSuccess(itemDatas[0].toString());
			return;
		}
		final String[] requestIds = requestId.split(",");

		// With a token, each id gets its own asynchronous Graph lookup. The listener fires once,
		// when the count of completed lookups reaches the number of ids; for example, "111,222"
		// reports after the second response. Items appear in completion order, and a null response
		// still counts but adds no item.
		if (AccessToken.getCurrentAccessToken() != null) {

			LogUtil.d("FacebookHelper requestId.length: " + requestIds.length);
			for (int i = 0; i < requestIds.length; i++) {
				final String finalId = requestIds[i];
				LogUtil.d("FacebookHelper requestId" + i + ": "
						+ requestIds[i]);

				GraphRequest mParticularRequest = GraphRequest
						.newGraphPathRequest(AccessToken.getCurrentAccessToken(), requestIds[i],
								new GraphRequest.Callback() {

									@Override
									public void onCompleted(GraphResponse response) {
										callbackNum[0]++;
										if (response != null) {

											LogUtil.d("FacebookHelper checkForDeeplinkins response: "
													+ response);
											LogUtil.d("FacebookHelper checkForDeeplinkins response.getError: "
													+ response.getError());

											try {
												JSONObject data = response
														.getJSONObject();
												JSONObject itemData = new JSONObject();

												itemData.put("requestId",
														finalId);

												// A response without a JSON body still yields an
												// item that holds only requestId.
												if (data != null) {

													if (!StringUtils.isEmpty(data
															.optString("data")))
														itemData.put(
																"data",
																data.getString("data"));

													JSONObject from = data
															.optJSONObject("from");

													if (from != null) {
														itemData.put(
																"from_id",
																from.optString("id"));
														itemData.put(
																"from_name",
																from.optString("name"));
													}

													JSONObject to = data
															.optJSONObject("to");

													if (to != null) {
														itemData.put("to_id",
																to.optString("id"));
														itemData.put(
																"to_name",
																to.optString("name"));
													}

													itemData.put(
															"created_time",
															data.optString(
																	"created_time"
																	, ""));
												}

												itemDatas[0].put(itemData);

											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										// After reporting, the stored ids are cleared, so a later
										// call returns "[]" until a new deep link stores ids.
										if (callbackNum[0] >= requestIds.length) {
											listener.onSuccess(itemDatas[0].toString());
											callbackNum[0] = 0;
											itemDatas[0] = new JSONArray();

											editor.putString("requestIds", "");
											editor.commit();
										}

									}
								});
				mParticularRequest.executeAsync();

			}
		} else {
			// currentAccessToken为空，没办法获得Graph Request,就直接返回requestId

			for (int i = 0; i < requestIds.length; i++) {
				// Without a token, every id becomes {"requestId": id} synchronously. The list is
				// reported, and the stored ids are cleared, after the last id.
				callbackNum[0]++;
				try {

					String clickId = requestIds[i];
					JSONObject itemData = new JSONObject();
					itemData.put("requestId", clickId);
					itemDatas[0].put(itemData);

					if (callbackNum[0] >= requestIds.length) {
						listener.onSuccess(itemDatas[0].toString());
						callbackNum[0] = 0;
						itemDatas[0] = new JSONArray();

						editor.putString("requestIds", "");
						editor.commit();
					}

				} catch (Exception e) {
					LogUtil.e("FacebookHelper getRequestedData error: "
							+ e.toString());
					// A failure on one id reports an error, but the loop continues, so a success
					// can still follow within the same call.
					listener.onError(new ISDKException(
							99999,
							context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error"))));
				}

			}

		}
	}

	/**
	 * 获取唤醒信息
	 *
	 * @param context
	 * @param listener
	 */
	public void getWakeupData(Context context, ISDKCallback<String> listener) {
		// Hands over the parsed deep-link parameters and then resets them, so a second call gets
		// "{}" until another deep link is parsed.
		try {
			listener.onSuccess(applinksData.toString());
			applinksData = new JSONObject();
		} catch (Exception e) {
			e.printStackTrace();
			listener.onSuccess("");
		}
	}

	/**
	 * The shorter overloads pass 0 for the value and null for the parameters to the four-argument
	 * form.
	 */
	public static void FacebookEvent(Context context, String eventName) {
		FacebookEvent(context, eventName, 0, null);
	}

	public static void FacebookEvent(Context context, String eventName,
			double valueToSum) {
		FacebookEvent(context, eventName, valueToSum, null);
	}

	public static void FacebookEvent(Context context, String eventName,
			Bundle parameters) {
		FacebookEvent(context, eventName, 0, parameters);
	}

	/**
	 * A valueToSum of exactly 0 is treated as no value, so such an event is logged without one;
	 * the parameters bundle is sent only when non-null. The logger is created on demand when init
	 * hasn't run.
	 */
	public static void FacebookEvent(Context context, String eventName,
			double valueToSum, Bundle parameters) {
		if (logger == null) {
			logger = AppEventsLogger.newLogger(context);
		}
		if (parameters == null) {
			if (0 == valueToSum) {
				logger.logEvent(eventName);
			} else {
				logger.logEvent(eventName, valueToSum);
			}
		} else {
			if (0 == valueToSum) {
				logger.logEvent(eventName, parameters);
			} else {
				logger.logEvent(eventName, valueToSum, parameters);
			}

		}
	}
}
