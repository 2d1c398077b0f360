/*
 * Wraps Twitter Kit for the SDK's account layer: login, reading the user's profile, unbinding on
 * logout, and sharing. Every public entry point first checks that the manifest meta-data
 * ISDK_TWITTER_KEY and ISDK_TWITTER_SECRET are present, and init must run before the TwitterCore
 * calls here. Login authorizes through one shared TwitterAuthClient, whose result the host must
 * pass back through handleActivityResult. A successful login then calls verifyCredentials and
 * caches the profile in a static entity, which logout later reuses to send the unbind request.
 * Sharing checks the network, then picks the web intent, the app composer or TweetComposer.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ixraro.cyisdk.account.constant.PlatformConstants;
import com.ixraro.cyisdk.account.entity.BindEntity;
import com.ixraro.cyisdk.account.entity.TwitterAccountEntity;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.internal.network.UrlUtils;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.URL;

public class TwitterHelper extends BaseHelper {

	/**
	 * Created when the class loads, so getInstance finds it non-null and returns this same object.
	 */
	private static TwitterHelper instance = new TwitterHelper();

	/**
	 * The first %s is filled with the URL-encoded tweet text and the second with the URL-encoded
	 * link.
	 */
	private static final String TWITTER_WEB_INTENT = "https://twitter.com/intent/tweet?text=%s&url=%s";

	private TwitterHelper() {
	}

	/**
	 * TwitterHelper instance
	 * 
	 * @return
	 */
	public static TwitterHelper getInstance() {
		if (instance == null) {
			synchronized (TwitterHelper.class) {
				if (instance == null) {
					instance = new TwitterHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * 接口初始化
	 * 
	 * @param context
	 */
	public void init(final Context context) {
		// Without both meta values nothing is initialized, and the other public methods report or
		// log the missing config instead.
		if (twitterParamEnable()) {
			LogUtil.d("TwitterHelper init");
			String twitterkey = AppInfoUtil.getMetaData("ISDK_TWITTER_KEY");
			String twittersecret = AppInfoUtil.getMetaData("ISDK_TWITTER_SECRET");
			// 2.初始化
			TwitterConfig config = new TwitterConfig.Builder(context).twitterAuthConfig(new TwitterAuthConfig(twitterkey, twittersecret)).build();
			Twitter.initialize(config);
		}
	}

	/*****************************************************
	 * 1.Auth Login 登录相关方法
	 *****************************************************/

	public static ISDKCallback<String> callback;

	/**
	 * Static and created lazily so that authorize and handleActivityResult use the same client;
	 * the request code check only matches for this instance.
	 */
	private static TwitterAuthClient mTwitterAuthClient = null;

	/**
	 * 判断是否已经登录
	 * 
	 * @return
	 */
	public boolean isAuthorize() {
		// Any active session counts as authorized; the session is not checked with the server
		// here.
		TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
		if (session == null) {
			return false;
		} else {
			return true;
		}
	}

	private TwitterAuthClient getTwitterAuthClient() {
		if (null == mTwitterAuthClient) {
			mTwitterAuthClient = new TwitterAuthClient();
		}
		return mTwitterAuthClient;
	}

	public void login(final Context context, final RequestListener<String> listener) {
		if (twitterParamEnable()) {
			login(context, true, listener);
		} else {
			LogUtil.e("TwitterHelper login error, please config meta data 'ISDK_TWITTER_KEY' and 'ISDK_TWITTER_SECRET' in androidManifest.xml!");
			// Code 99999 is the generic failure code used throughout this helper.
			listener.onFailed(99999,
					"error: lost meta 'ISDK_TWITTER_KEY' and 'ISDK_TWITTER_SECRET' in AndroidManifest");
		}
	}

	/**
	 * 退出Twitter的授权，需要调用该方法之后才能再次进行授权
	 */
	public void logout(final Context context, boolean isLogoutTwitter) {
		if (twitterParamEnable()) {
			// When a session exists, the unbind needs the Twitter user id, taken from the cached
			// profile or fetched first.
			if (isLogoutTwitter && isAuthorize()) {
				if (mTwitterAccountEntity != null) {
					// 2.判断是否需要调用解绑接口
					sendUnBindInfo(context, AppInfoUtil.getChannelID(),
							new BindEntity(SystemUtils.getDeviceId(context), mTwitterAccountEntity.getUser_id(), PlatformConstants.PLATFORM_TWITTER));
					TwitterCore.getInstance().getSessionManager().clearActiveSession();
					return;
				}
				// With no cached profile, the id comes from verifyCredentials, so the unbind and
				// clear happen later on the callback.
				getTwitterInfo(new RequestListener<String>() {

					@Override
					public void onSuccess(int code, String desc) {

						sendUnBindInfo(context, AppInfoUtil.getChannelID(),
								new BindEntity(SystemUtils.getDeviceId(context), mTwitterAccountEntity.getUser_id(), PlatformConstants.PLATFORM_TWITTER));
						TwitterCore.getInstance().getSessionManager().clearActiveSession();

					}

					// If the profile lookup fails, no unbind request is sent.
					@Override
					public void onFailed(int code, String desc) {

					}
				});
			}
			// Runs on every configured path, also when isLogoutTwitter is false or no session was
			// active.
			TwitterCore.getInstance().getSessionManager().clearActiveSession();
		} else {
			LogUtil.e("TwitterHelper logout error, please config meta data 'ISDK_TWITTER_KEY' and 'ISDK_TWITTER_SECRET' in androidManifest.xml!");
		}

	}

	/*****************************************************
	 * 2.Auth Login Final
	 *****************************************************/

	private void login(final Context context, final boolean islogin, final RequestListener<String> listener) {
		// Code 90001 marks a missing network connection before any Twitter call is made.
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
			return;
		}
		// The cast means context must be an Activity, or a ClassCastException is thrown here.
		getTwitterAuthClient().authorize((Activity) context, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
			@Override
			public void success(Result<TwitterSession> result) {
				// islogin true returns the profile JSON from getTwitterInfo; false, used by
				// sharing, only confirms that a session now exists.
				if (islogin) {
					getTwitterInfo(listener);
				} else {
					listener.onSuccess(0, result.toString());
				}
			}

			@Override
			public void failure(TwitterException exception) {
				LogUtil.e("TwitterHelper login failure: " + exception.getMessage());
				listener.onFailed(99999,
						context.getString(ResourcesUtil.getString("cyisdk_four_prompt_twitter_login_failed")) + "\n" + exception.getMessage());
			}
		});

	}

	/*****************************************************
	 * 3.GetInfo 获取用户信息的相关方法
	 *****************************************************/
	private static TwitterAccountEntity mTwitterAccountEntity = null;

	private void getTwitterInfo(final RequestListener<String> listener) {
		// The third argument requests the email, so user_email can be filled when the account
		// allows it.
		TwitterCore.getInstance().getApiClient().getAccountService().verifyCredentials(false, false, true)
				.enqueue(new com.twitter.sdk.android.core.Callback<User>() {
					@Override
					public void failure(TwitterException e) {
						LogUtil.e("TwitterHelper getInfo failure: " + e.getMessage());
						listener.onFailed(99999, e.getMessage());
					}

					@Override
					public void success(Result<User> userResult) {
						LogUtil.d("TwitterHelper login success");
						StringBuilder sb = new StringBuilder();
						sb.append("id: ").append(userResult.data.idStr);
						sb.append("\nName: ").append(userResult.data.name);
						sb.append("\nScreenName: ").append(userResult.data.screenName);

						sb.append("\nProfileImage: ").append(userResult.data.profileImageUrl);
						sb.append("\nCreated at ").append(userResult.data.createdAt);
						sb.append("\nDescprition: ").append(userResult.data.description);
						sb.append("\nEmail: ").append(userResult.data.email);
						sb.append("\nFriends count : ").append(userResult.data.friendsCount);

						LogUtil.d("TwitterHelper GetTwitterInfo \n" + sb.toString());

						// The numeric id is turned into its decimal string, the same value that is
						// later sent as the unbind user id.
						String user_id = String.valueOf(userResult.data.id);
						String user_name = userResult.data.name;
						String user_profile = userResult.data.profileImageUrl;
						String user_email = userResult.data.email;

						// Stored in a static field so a later logout can unbind without another
						// network call.
						mTwitterAccountEntity = new TwitterAccountEntity();
						mTwitterAccountEntity.setUser_id(user_id).setUser_name(user_name).setEmail(user_email).setUser_profile(user_profile);

						listener.onSuccess(0, mTwitterAccountEntity.toJson());

					}
				});
	}

	/*****************************************************
	 * 4.Share 分享到Twitter的相关方法
	 *****************************************************/


	/**
	 * 新版分享功能
	 * 
	 * @param context
	 * @param content
	 * @param listener
	 */
	public void twitterShareUri(final Context context, final String content, final String url, final Uri imageUri, final RequestListener<String> listener) {
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
			return;
		}
		// isInstallApp returns false, so this always takes the TweetComposer branch of
		// shareContent.
		if (isInstallApp(context)) {
			shareContent(context, true, content, url,imageUri,listener);
		} else {
			shareContent(context, false, content, url,imageUri,listener);
		}
	}

	/**
	 * 
	 * @param context
	 * @param isAPPInstall
	 * @param content
	 * @param listener
	 */
	private void shareContent(final Context context, final boolean isAPPInstall, final String content, final String url, final Uri imageUri, final RequestListener<String> listener) {
		LogUtil.d("TwitterHelper shareContent start, twitter is install: " + isAPPInstall);
		String content_t = content;
		// A null text becomes "" so it can be encoded and appended without a NullPointerException.
		if (content == null) {
			content_t = "";
		}
		// Taken only when the config is missing and the app counts as installed; the URL check is
		// only for reporting.
		if (!twitterParamEnable() && isAPPInstall) {
			try {
				URL linkUrl = new URL(url);
				linkUrl.toString();
			} catch (final Exception e) {
				Log.e("TwitterHelper", e.toString());
				listener.onFailed(99999, "Twitter share Exception:" + e.getMessage());
			} finally {
				 // Being in finally, the browser intent opens even after a malformed URL has been
				 // reported through onFailed.
				 String tweetUrl = String.format(TWITTER_WEB_INTENT, UrlUtils.urlEncode(content_t), UrlUtils.urlEncode(url));
				 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
				 context.startActivity(intent);
			}
		} else {
			if (isAPPInstall) {
				final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
				// Composing in the app needs a session, so without one the user is logged in first
				// with islogin false.
				if (session != null) {
					shareWithApp(context, session, imageUri, content_t, url,listener);
				} else {
					final String content_t2 = content_t;
					login(context, false, new RequestListener<String>() {

						@Override
						public void onSuccess(int code, String desc) {
							// Reads the session that authorize has just stored as active.
							TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
							shareWithApp(context, session, imageUri, content_t2, url,listener);
						}

						@Override
						public void onFailed(int code, String desc) {
							listener.onFailed(code, desc);
						}
					});
				}
			} else {
				try {
					final TweetComposer.Builder builder = new TweetComposer.Builder(context);
					// The image is passed on even though the log notes that the web composer does
					// not show it.
					if (imageUri != null && !StringUtils.isEmpty(imageUri.toString())) {
						LogUtil.d("TwitterHelper shareWithWeb has image, but image is not suport in web");
						builder.image(imageUri);
					}
					// An empty or null url leaves the link out; a malformed one throws
					// MalformedURLException and is reported with 90001.
					if (!StringUtils.isEmpty(url)) {
						URL linkUrl = new URL(url);
						builder.url(linkUrl);
					}
					builder.text(content_t);
					builder.show();
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailed(90001, "Twitter share Exception:" + e.getMessage());
				}

			}

		}

	}

	/**
	 * 如果手机上安装了twitter APP，那么将分享至APP上
	 * 
	 * @param context
	 * @param session
	 * @param imageUri
	 * @param text
	 * @param url
	 */
	private void shareWithApp(final Context context, final TwitterSession session, final Uri imageUri, final String text, final String url,
			final RequestListener<String> listener) {
		try {
			// The Intent is built and started on a new thread; the catch below only sees errors
			// from creating and starting that thread.
			if (context != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String text_t = text;
						if (!StringUtils.isEmpty(url)) {
							text_t = text_t + url;
						} else {
							text_t = text_t + "/";
						}
						// The image is attached only when the Uri has a non-empty string form;
						// either way the session ties the post to the logged-in account.
						if (imageUri != null && !StringUtils.isEmpty(imageUri.toString())) {
							LogUtil.d("TwitterHelper shareWithApp with image: " + imageUri.toString());
							final Intent intent = new ComposerActivity.Builder(context).session(session).image(imageUri).text(text_t).createIntent();
							context.startActivity(intent);
						} else {
							LogUtil.d("TwitterHelper shareWithApp no image");
							final Intent intent = new ComposerActivity.Builder(context).session(session).text(text_t).createIntent();
							context.startActivity(intent);
						}

					}
				}).start();
			}
		} catch (Exception e) {
			// No success callback is sent from the share paths; the listener only hears about
			// failures.
			LogUtil.e("TwitterHelper shareWithApp failure: " + e.getMessage());
			e.printStackTrace();
			listener.onFailed(99999, e.getMessage());
		}
	}

	/**
	 * Must be called from the host Activity's onActivityResult so that the authorize callback in
	 * login runs.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code check keeps results meant for other components from reaching the
		// Twitter client.
		if (twitterParamEnable() && getTwitterAuthClient() != null && requestCode == getTwitterAuthClient().getRequestCode()) {
			LogUtil.d("TwitterHelper handleActivityResult");
			getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
		}
	}

	private boolean twitterParamEnable() {
		// The meta-data is read again on each call, so this result follows the manifest, not
		// whether init was called.
		String twitterkey = AppInfoUtil.getMetaData("ISDK_TWITTER_KEY");
		String twittersecret = AppInfoUtil.getMetaData("ISDK_TWITTER_SECRET");
		// Both values must be non-empty by StringUtils.isMetaEmpty; missing either one disables
		// login, logout and the config-based share path.
		if (StringUtils.isMetaEmpty(twitterkey) || StringUtils.isMetaEmpty(twittersecret)) {
			return false;
		} else {
			return true;
		}
	}

	private boolean isInstallApp(Context context) {
		// 始终按未安装处理，分享走纯web模式
		return false;
	}

}
