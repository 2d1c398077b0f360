/*
 * Acts as one shared facade that game code calls for guest login, third-party login, account
 * binding and switching, Facebook friends, invites, events and sharing, Twitter sharing and Google
 * achievements and leaderboards. Most public methods first run CheckUtil.checkInit, then pass the
 * request to one of the helper singletons (GuestHelper, AccountHelper, FacebookHelper,
 * GooglePlusHelper, TwitterHelper). They turn the helper's RequestListener result into the
 * caller's ISDKCallback, wrapping a failure code and text unchanged in an ISDKException. Several
 * methods do this work on a new thread rather than the caller's. The current identity lives in the
 * static isdk_accountInfo: getDeviceId can fill it from SharedPreferences, and the bind, switch
 * and share flows read its cyid for requests and logs. For Facebook, Google and Twitter,
 * bindAccount and switchAccount log out of that platform, log in through it again, and send the
 * returned profile to AccountHelper.
 */
package com.ixraro.cyisdk.account.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixraro.cyisdk.account.constant.AccountConstants;
import com.ixraro.cyisdk.account.constant.PlatformConstants;
import com.ixraro.cyisdk.account.entity.FacebookAccountEntity;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.account.entity.GooglePlusAccountEntity;
import com.ixraro.cyisdk.account.entity.TwitterAccountEntity;
import com.ixraro.cyisdk.account.helper.AccountHelper;
import com.ixraro.cyisdk.account.helper.FacebookHelper;
import com.ixraro.cyisdk.account.helper.GooglePlusHelper;
import com.ixraro.cyisdk.account.helper.GuestHelper;
import com.ixraro.cyisdk.account.helper.TwitterHelper;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BindDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailLoginDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailSwitchHistoryDialog;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.CYISDKPlatformType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
	/**
	 * Current account identity, shared by every caller through this static field. The bind flows
	 * send its cyid as the account to attach to, and the bind, switch and share logs record it.
	 * Assigning the field directly skips the plugin-manager update that setIsdk_accountInfo also
	 * performs.
	 */
	public static ISDK_AccountInfo isdk_accountInfo = new ISDK_AccountInfo();
	/**
	 * Built eagerly when the class loads, so getInstance normally returns this object without
	 * taking the lock.
	 */
	private static AccountManager instance = new AccountManager();
	public int loginType = 0;

	public boolean userAgreementTipHidden = false;

	/**
	 * Three selectable values held in logoType and changed only through setLogoType or direct
	 * field access.
	 */
	public enum LogoType {
		GameBox, GameNuts, Cyou
	}

	public LogoType logoType = LogoType.GameNuts;

	/**
	 *外部接口：设置请求的CYUid 和CYsid 属性
	 * 输入参数（CYISDK_AccountInfo）
	 */
	public static void setIsdk_accountInfo(ISDK_AccountInfo isdk_accountInfo) {
		AccountManager.isdk_accountInfo = isdk_accountInfo;
		// The field is replaced before this call, so a null argument clears the stored identity
		// and then throws NullPointerException here. A non-null argument passes its cyid to the
		// plugin manager, so plugins see the same user id as this class.
		CYISDKPluginsManager.getInstance().updateUserId(isdk_accountInfo.getCyId());
	}


	private AccountManager() {
	}

	/**
	 * Returns the shared manager; the locked, double-checked block creates a new one only if the
	 * field is null.
	 */
	public static AccountManager getInstance() {
		if (instance == null) {
			synchronized (AccountManager.class) {
				if (instance == null) {
					instance = new AccountManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 外部接口：游客登陆
	 * @param context 当前上下文对象
	 * @param newDeviceLogin false：本地已有CY_ID和CY_SID时直接使用本地数据；true：向服务器重新获取
	 * @param isAndroidId 传给游客登录请求的标志
	 * @param isdkCallback  异步回调
	 */
	public void getDeviceId(final Context context, final boolean newDeviceLogin,final boolean isAndroidId, final ISDKCallback<String> isdkCallback) {
		// The whole lookup runs on a new thread. On the cached path isdkCallback is called from
		// that thread; on the server path it is called from wherever GuestHelper invokes its
		// listener.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				// The request is skipped only when newDeviceLogin is false and both CY_ID and
				// CY_SID are stored and non-empty. If either value is empty, control falls through
				// to GuestHelper with newDeviceLogin still false.
				if (newDeviceLogin == false) {
					LogUtil.d("AccountManager getDeviceId:newAccount:false");
					if (!StringUtils.isEmpty(SPUtils.getCYIDSP(context))
							&& !StringUtils.isEmpty(SPUtils.getCYSIDSP(context))) {
						ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
						accountInfo.setCyId(SPUtils.getCYIDSP(context));
						accountInfo.setCySid(SPUtils.getCYSIDSP(context));
						// Makes the cached pair the current account, which also pushes its cyid to
						// the plugin manager.
						AccountManager.setIsdk_accountInfo(accountInfo);
						// Builds the success payload from the same stored values; for stored 123
						// and abc the callback receives {"cyid":"123","cysid":"abc"}. A
						// JSONException is only printed, so the callback still fires with whatever
						// keys were already put.
						JSONObject object = new JSONObject();
						try {
							object.put("cyid", SPUtils.getCYIDSP(context));
							object.put("cysid", SPUtils.getCYSIDSP(context));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtil.d("AccountManager getDeviceId from Local");
						// Returning here keeps the server request below from running when the
						// cache was used.
						isdkCallback.onSuccess(object.toString());
						return;
					}
				}

				LogUtil.d("AccountManager getDeviceId:Start");


				// On this path the method does not touch isdk_accountInfo or SharedPreferences;
				// the response text reaches isdkCallback exactly as GuestHelper delivers it.
				GuestHelper.getInstance().getDeviceID(context,
						AppInfoUtil.getChannelID(), newDeviceLogin,isAndroidId,
						new RequestListener<String>() {
							@Override
							public void onSuccess(int httpCode, String content) {
								LogUtil.d("DeviceID received");
								isdkCallback.onSuccess(content);
							}

							@Override
							public void onFailed(int code, String content) {
								ISDKException e = new ISDKException(code,content);
								isdkCallback.onError(e);
							}
						});
				// Logged once getDeviceID returns, which can be before the listener has fired.
				LogUtil.d("AccountManager getDeviceId:End");
			}
		}).start();

	}


	/**
	 * 初始化接口
	 * 该接口的作用为初始化Facebook，Twitter,GooglePlus的sdk
	 */
	public void initAccountMember(Context context) {
		CheckUtil.checkInit(context);

		// init
		FacebookHelper.getInstance().init(context);
		GooglePlusHelper.getInstance().init(context);
		TwitterHelper.getInstance().init(context);
	}

	/**
	 * 获取facebook的token
	 **/
	public void getFacebookToken(final Context context, final ISDKCallback<String> isdkCallback) {
		// Runs on a new thread; whatever token text FacebookHelper reports is passed to
		// isdkCallback unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);

				LogUtil.d("AccountManager getFacebookToken:Start");
				FacebookHelper.getInstance().getFacebookToken(context, new RequestListener<String>() {
					@Override
					public void onSuccess(int httpCode, String content) {
						LogUtil.d("AccountManager getFacebookToken:success");
						isdkCallback.onSuccess(content);
					}

					@Override
					public void onFailed(int code, String content) {
						LogUtil.d("AccountManager getFacebookToken:failed");
						ISDKException isdkException = new ISDKException(code,content);
						isdkCallback.onError(isdkException);
					}
				});
				LogUtil.d("AccountManager getFacebookToken:End");
			}
		}).start();
	}

	/**
	 * 使用google+ 登陆的时候调用
	 */
	public void loginWithGooglePlus(Context context, boolean bind,
			final ISDKCallback<String> isdkCallback) {
		CheckUtil.checkInit(context);

		LogUtil.d("AccountManager loginWithGooglePlus: Start");

		// Runs on the caller's thread. bind is passed through as given: bindWithGooglePlus calls
		// this with true and switchAccountWithGooglePlus calls it with false. Both of those parse
		// the success content as GooglePlusAccountEntity JSON.
		GooglePlusHelper.getInstance().login(context, bind,
				new RequestListener<String>() {
					@Override
					public void onSuccess(int httpCode, String content) {
						isdkCallback.onSuccess(content);
					}

					@Override
					public void onFailed(int code, String content) {
						ISDKException isdkException = new ISDKException(code,content);
						isdkCallback.onError(isdkException);
					}
				});

		LogUtil.d("AccountManager loginWithGooglePlus:End");
	}

	/**
	 * 使用推特登录时调用
	 */
	public void loginWithTwitter(Context context, final ISDKCallback<String> isdkCallback) {
		CheckUtil.checkInit(context);

		LogUtil.d("AccountManager loginWithTwitter");

		// Also used by bindWithTwitter and switchAccountWithTwitter, which parse the success
		// content as TwitterAccountEntity JSON, so the helper's content must keep that shape.
		TwitterHelper.getInstance().login(context,
				new RequestListener<String>() {
					@Override
					public void onSuccess(int httpCode, String content) {
						isdkCallback.onSuccess(content);
					}

					@Override
					public void onFailed(int code, String content) {
						isdkCallback.onError(new ISDKException(code,content));
					}
				});
	}

	/**
	 * Runs FacebookHelper.invite on a new thread with the caller's Bundle as given, and hands the
	 * resulting FacebookInviteEntity straight to the callback.
	 */
	public void inviteWithFacebook(final Context context, final Bundle params,
			final ISDKCallback<FacebookInviteEntity> isdkCallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);

				LogUtil.d("AccountManager inviteWithFacebook:Start");

				FacebookHelper.getInstance().invite(context, params,
						new RequestListener<FacebookInviteEntity>() {
							@Override
							public void onSuccess(int httpCode,
									FacebookInviteEntity content) {
								isdkCallback.onSuccess(content);
							}

							@Override
							public void onFailed(int code, String content) {
								ISDKException isdkException = new ISDKException(code,content);
								isdkCallback.onError(isdkException);
							}
						});
				LogUtil.d("AccountManager inviteWithFacebook:End");
			}
		}).start();

	}

	/**
	 * Same threading and error mapping as inviteWithFacebook, but through
	 * FacebookHelper.inviteGame.
	 */
	public void inviteGameWithFacebook(final Context context,
			final Bundle params, final ISDKCallback<FacebookInviteEntity> isdkCallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);

				LogUtil.d("AccountManager inviteGameWithFacebook:Start");

				FacebookHelper.getInstance().inviteGame(context, params,
						new RequestListener<FacebookInviteEntity>() {
							@Override
							public void onSuccess(int httpCode,
									FacebookInviteEntity content) {
								isdkCallback.onSuccess(content);
							}

							@Override
							public void onFailed(int code, String content) {
								ISDKException isdkException = new ISDKException(code,content);
								isdkCallback.onError(isdkException);
							}
						});
				LogUtil.d("AccountManager inviteGameWithFacebook:End");
			}
		}).start();

	}

	/**
	 * Passes the image stream to FacebookHelper.share from a new thread. This method neither reads
	 * nor closes bitmapStream, so the stream must stay open until the helper is done with it.
	 */
	public void shareWithFacebook(final Context context, final Bundle params,
			final InputStream bitmapStream,
			final ISDKCallback<String> isdkCallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);

				LogUtil.d("AccountManager shareWithFacebook:Start");

				FacebookHelper.getInstance().share(context, params,
						bitmapStream, new RequestListener<String>() {
							@Override
							public void onSuccess(int httpCode, String content) {
								isdkCallback.onSuccess(content);
							}

							@Override
							public void onFailed(int code, String content) {
								ISDKException isdkException = new ISDKException(code,content);
								isdkCallback.onError(isdkException);
							}
						});
				LogUtil.d("AccountManager shareWithFacebook:End");
			}
		}).start();

	}
	
	/**
	 * Only the Facebook helper receives new intents; the Google and Twitter helpers are not told.
	 */
	public void handleOnNewIntent(Context context, Intent intent) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager handleOnNewIntent");
		FacebookHelper.getInstance().onNewIntent(context, intent);
	}

	/**
	 * Only logs, and unlike the other lifecycle hooks it does not run CheckUtil.checkInit.
	 */
	public void handleOnResume(Context context) {
		LogUtil.d("AccountManager onResume");
	}

	/**
	 * Checks initialisation and logs; no helper is notified on pause.
	 */
	public void handleOnPause(Context context) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager onPause");
	}

	public void handleOnStop(Context context) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager onStop");
		// Only the Google helper is told about onStop.
		GooglePlusHelper.getInstance().onStop();
	}

	public void handleOnDestory(Context context) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager onDestory");
		// Only the Facebook helper is told about destruction.
		FacebookHelper.getInstance().onDestory();
	}

	public void handleActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		CheckUtil.checkInit(context);
		// Every activity result goes to all three helpers in turn, Facebook first, and nothing
		// here filters by requestCode.
		FacebookHelper.getInstance().handleActivityResult(requestCode,
				resultCode, data);
		GooglePlusHelper.getInstance().handleActivityResult(requestCode,
				resultCode, data);
		TwitterHelper.getInstance().handleActivityResult(requestCode,
				resultCode, data);
	}

	/**
	 *外部接口：注册账号
	 */
	public void regist(final Context context, final ISDKCallback<String> isdkCallBack) {
		// Runs AccountHelper.regist on a new thread; its success text is passed through and its
		// failure code and text become an ISDKException.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager regist:Start");
				AccountHelper.getInstance().regist(context, new RequestListener<String>() {
							@Override
							public void onSuccess(int httpCode, String content) {
								isdkCallBack.onSuccess(content);
							}

							@Override
							public void onFailed(int code, String content) {
                                ISDKException isdkException = new ISDKException(code,content);
                                isdkCallBack.onError(isdkException);
							}
						});
				LogUtil.d("AccountManager regist:End");
			}
		}).start();

	}
	/**
	 *内部使用：bind facebook
	 */
	private void bindWithFacebook(final Context context, final ISDKCallback<String> iSDKCallback) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager bind: Start");
		// Logs in to Facebook with the bind flag true, then binds that Facebook identity to the
		// current cyid. A failure at either step reaches iSDKCallback as an ISDKException.
		FacebookHelper.getInstance().login(context, true,
				new RequestListener<String>() {
					@Override
					public void onSuccess(int httpCode, String content) {
						LogUtil.d("facebook login result: "
								+ content.toString());
						// The login result must be FacebookAccountEntity JSON. Malformed content
						// makes Gson throw inside this listener, and nothing here turns that into
						// onError.
						Gson gson = new Gson();
						FacebookAccountEntity fbAccount = gson.fromJson(
								content.toString(),
								new TypeToken<FacebookAccountEntity>() {
								}.getType());

						// Bind request for the current cyid: the Facebook id as openid, the type
						// value "5" (the Facebook switch path sends the same value), and the
						// Facebook name as loginname. Unlike the Google and Twitter bind bundles,
						// no platform field is added.
						Bundle bindBundle = new Bundle();
						bindBundle.putString("cyid",
								AccountManager.isdk_accountInfo.getCyId());
						bindBundle.putString("openid", fbAccount.getId());
						bindBundle.putString("type", "5");
						bindBundle.putString("loginname", fbAccount.getName());

						AccountHelper.getInstance().bind(context, bindBundle,
								new RequestListener<String>() {

									@Override
									public void onSuccess(int httpCode,
											String content) {
										iSDKCallback.onSuccess(content);
									}

									@Override
									public void onFailed(int code,
											String content) {
										ISDKException isdkException = new ISDKException(
												code, content);
										iSDKCallback.onError(isdkException);

									}
								});

					}

					@Override
					public void onFailed(int code, String content) {
						ISDKException isdkException = new ISDKException(code,
								content);
						iSDKCallback.onError(isdkException);
					}
				});
		LogUtil.d("AccountManager bind:End");

	}
	/**
	 * 内部使用：bind google
	 */
	private void bindWithGooglePlus(final Context context,
			final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager bindWithGooglePlus: Start");
		// Goes through loginWithGooglePlus with bind true, so a login failure already arrives as
		// an ISDKException and is forwarded unchanged.
		loginWithGooglePlus(context, true,
				new ISDKCallback<String>() {
					@Override
					public void onSuccess(String content) {
						LogUtil.d("AccountManager bindWithGooglePlus: Start" + content);
						Gson gson = new Gson();
						GooglePlusAccountEntity gpAccount = gson
								.fromJson(
										content,
										new TypeToken<GooglePlusAccountEntity>() {
										}.getType());
						// Sends the current cyid, the Google id and name, the Google platform
						// constant and type "6"; the Google switch path sends the same type
						// without cyid or platform.
						Bundle bindBundle = new Bundle();
						bindBundle.putString("cyid", AccountManager.isdk_accountInfo.getCyId());
						bindBundle.putString("openid", gpAccount.getId());
						bindBundle.putString("platform", PlatformConstants.PLATFORM_GOOGLE_PLUS);
						bindBundle.putString("type", "6");
						bindBundle.putString("loginname", gpAccount.getName());
						AccountHelper.getInstance().bind(context,
								bindBundle, new RequestListener<String>() {

									@Override
									public void onSuccess(
											int httpCode, String content) {
										callback.onSuccess(content);
									}

									@Override
									public void onFailed(int code,
											String content) {
										ISDKException isdkException = new ISDKException(
												code, content);
										callback.onError(isdkException);

									}
								});

					}

					@Override
					public void onError(ISDKException isdkException) {
						callback.onError(isdkException);
					}
				});
		LogUtil.d("AccountManager bind: End");
	}
	/**
	 * 内部使用：bind twitter
	 */
	private void bindWithTwitter(final Context context, final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager bindWithTwitter");
		// Reuses loginWithTwitter. The success JSON is parsed as TwitterAccountEntity, whose
		// user_id and user_name become openid and loginname.
		loginWithTwitter(context,
				new ISDKCallback<String>() {
					@Override
					public void onSuccess(String content) {
						LogUtil.d("twitter login result: "
								+ content.toString());
						Gson gson = new Gson();
						LogUtil.d("twitter login result: "
								+ content.toString());
						TwitterAccountEntity tAccount = gson
								.fromJson(
										content,
										new TypeToken<TwitterAccountEntity>() {
										}.getType());

						// Same bind request shape as the Google path, with the Twitter platform
						// constant and type "11".
						Bundle bindBundle = new Bundle();
						bindBundle.putString("cyid", AccountManager.isdk_accountInfo.getCyId());
						bindBundle.putString("openid", tAccount.getUser_id());
						bindBundle.putString("platform", PlatformConstants.PLATFORM_TWITTER);
						bindBundle.putString("type", "11");
						bindBundle.putString("loginname", tAccount.getUser_name());

						AccountHelper.getInstance().bind(context,
								bindBundle, new RequestListener<String>() {

									@Override
									public void onSuccess(
											int httpCode, String content) {
										callback.onSuccess(content);
									}

									@Override
									public void onFailed(int code,
											String content) {
										ISDKException isdkException = new ISDKException(
												code, content);
										callback.onError(isdkException);

									}
								});
					}

					@Override
					public void onError(ISDKException isdkException) {
						callback.onError(isdkException);
					}
				});
	}
	/**
	 * 外部使用：login out google
	 */
	public void logoutWithGooglePlus(Context context, boolean remove) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager logoutWithGooglePlus: Start");
		// remove is passed to GooglePlusHelper.logout as given; bindAccount and switchAccount call
		// that helper directly with false before signing in again.
		GooglePlusHelper.getInstance().logout(context, remove);
		LogUtil.d("AccountManager logoutWithGooglePlus: End");
	}
	/**
	 * 内部使用：switch account with google
	 */
	private void switchAccountWithGooglePlus(final Context context,
			final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager switchAccount: Start");
		// Signs in with bind false, then asks AccountHelper.change to move to the account with
		// this Google id. Only type "6", loginname and openid are sent; no cyid or platform field
		// is added.
		loginWithGooglePlus(
						context,
						false,
						new ISDKCallback<String>() {
							@Override
							public void onSuccess(String content) {
								Gson gson = new Gson();
								GooglePlusAccountEntity gpAccount = gson
										.fromJson(
												content,
												new TypeToken<GooglePlusAccountEntity>() {
												}.getType());
								Bundle bindBundle = new Bundle();
								bindBundle.putString("type", "6");
								bindBundle.putString("loginname",
										gpAccount.getName());
								bindBundle.putString("openid",
										gpAccount.getId());
								AccountHelper.getInstance().change(
										context,
										bindBundle,
										new RequestListener<String>() {
											@Override
											public void onSuccess(
													int httpCode,
													String content) {
												callback.onSuccess(content);
											}

											@Override
											public void onFailed(int code,
													String content) {
												ISDKException isdkException = new ISDKException(
														code, content);
												callback.onError(isdkException);
											}
										});
							}

							@Override
							public void onError(ISDKException isdkException) {
								callback.onError(isdkException);
							}
						});
		LogUtil.d("AccountManager switchAccount:End");
	}
	/**
	 * switch account with twitter
	 */
	public void switchAccountWithTwitter(final Context context,
			final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);

		LogUtil.d("AccountManager switchAccountWithTwitter");
		// Public, so callers can reach it directly. switchAccount logs out of Twitter before
		// calling it, and a direct call skips that logout.
		loginWithTwitter(context,
				new ISDKCallback<String>() {
					@Override
					public void onSuccess(String content) {
						Gson gson = new Gson();
						TwitterAccountEntity taccount = gson.fromJson(
								content,
								new TypeToken<TwitterAccountEntity>() {
								}.getType());

						// Switch request carries type "11" with the Twitter user name and id,
						// matching the values the Twitter bind sends.
						Bundle bindBundle = new Bundle();
						bindBundle.putString("type", "11");
						bindBundle.putString("loginname",
								taccount.getUser_name());
						bindBundle.putString("openid", taccount.getUser_id());
						AccountHelper.getInstance().change(context,
								bindBundle, new RequestListener<String>() {

									@Override
									public void onSuccess(int httpCode,
											String content) {
										callback.onSuccess(content);
									}

									@Override
									public void onFailed(int code,
											String content) {
										ISDKException isdkException = new ISDKException(code,content);
										callback.onError(isdkException);
									}
								});
					}

					@Override
					public void onError(ISDKException isdkException) {
						callback.onError(isdkException);
					}
				});
	}
	/**
	 * 外部使用：unbind 
	 */
	public void unbindAccount(final Context context, final Bundle bundle, final ISDKCallback<String> isdkCallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);

				LogUtil.d("AccountManager unbind:Start");
				// Copies three values from the caller's bundle under new keys: ACCOUNT_UID becomes
				// user_id, ACCOUNT_OID becomes open_oid, and PLATFORM stays platform. A missing
				// key yields a null value here rather than an error.
				Bundle unbindBundle = new Bundle();
				unbindBundle.putString("user_id",
						bundle.getString(AccountConstants.ACCOUNT_UID));
				unbindBundle.putString("open_oid",
						bundle.getString(AccountConstants.ACCOUNT_OID));
				unbindBundle.putString("platform",
						bundle.getString(PlatformConstants.PLATFORM));
				AccountHelper.getInstance().unbind(context, unbindBundle,
						new RequestListener<String>() {
							@Override
							public void onSuccess(int httpCode, String content) {
								isdkCallback.onSuccess(content);
							}

							@Override
							public void onFailed(int code, String content) {
								ISDKException isdkException = new ISDKException(code,content);
								isdkCallback.onError(isdkException);
							}
						});
				LogUtil.d("AccountManager unbind:End");
			}
		}).start();

	}
	/**
	 * 内部使用：switch account with facebook
	 */
	private void switchAccountWithFacebook(final Context context,
			final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);

		LogUtil.d("AccountManager switchAccountWithFacebook: Start");
		// Logs in to Facebook, then asks AccountHelper.change to move to the account with that
		// Facebook id. The request sends type "5" with the name and id only.
		FacebookHelper.getInstance().login(context, true,
						new RequestListener<String>() {
							@Override
							public void onSuccess(int httpCode, String content) {
								Gson gson = new Gson();
								FacebookAccountEntity fbAccount = gson
										.fromJson(
												content,
												new TypeToken<FacebookAccountEntity>() {
												}.getType());
								Bundle bindBundle = new Bundle();
								bindBundle.putString("type", "5");
								bindBundle.putString("loginname",
										fbAccount.getName());
								bindBundle.putString("openid",
										fbAccount.getId());
								AccountHelper.getInstance().change(
										context,
										bindBundle,
										new RequestListener<String>() {

											@Override
											public void onSuccess(
													int httpCode,
													String content) {
												callback.onSuccess(content);
											}

											@Override
											public void onFailed(int code,
													String content) {
												ISDKException isdkException = new ISDKException(
														code, content);
												callback.onError(isdkException);
											}
										});

							}

							@Override
							public void onFailed(int code, String content) {
								ISDKException isdkException = new ISDKException(code,content);
								callback.onError(isdkException);
							}
						});

		LogUtil.d("AccountManager switchAccountWithFacebook:End");
	}
	/**
	 * 外部使用：get if facebook connect
	 * 
	 */
	public boolean isFacebookConnected(){
		// getInvitedFriends uses the same check to decide whether a Facebook login must come
		// before the friends request.
		return FacebookHelper.getInstance().isConnected();
	}
	/**
	 * 外部使用：获取facebook好友
	 */
	public void getFacebookFriends(final Context context, final ISDKCallback<String> isdkCallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a new thread, and unlike most calls here, no CheckUtil.checkInit runs
				// before the friends request.
				FacebookHelper.getInstance().getFriends(context,
						new RequestListener<String>() {
							@Override
							public void onSuccess(int httpCode, String content) {
								isdkCallback.onSuccess(content);
							}

							@Override
							public void onFailed(int code, String content) {
								ISDKException isdkException = new ISDKException(code,content);
								isdkCallback.onError(isdkException);
							}
						});
			}
		}).start();

	}

	public void getFriendsWithFacebookLogin(final Context context, final ISDKCallback<String> isdkCallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Logs out of Facebook every time before logging in again. getFriends runs only
				// after that login succeeds, and a failure at either step reaches isdkCallback.
				FacebookHelper.getInstance().logout(context, false);
				FacebookHelper.getInstance().login(context, true,
								new RequestListener<String>() {
									@Override
									public void onSuccess(int httpCode,
											String content) {
										FacebookHelper
												.getInstance()
												.getFriends(
														context,
														new RequestListener<String>() {

															@Override
															public void onSuccess(
																	int httpCode,
																	String content) {
																isdkCallback
																		.onSuccess(content);
															}

															@Override
															public void onFailed(
																	int code,
																	String content) {
																ISDKException isdkException = new ISDKException(
																		code,
																		content);
																isdkCallback
																		.onError(isdkException);
															}
														});
									}

									@Override
									public void onFailed(int code, String content) {
										ISDKException isdkException = new ISDKException(
												code, content);
										isdkCallback.onError(isdkException);
									}
								});

			}
		}).start();
	}

	/**
	 * 获取openid
	 */
	public void getOpenId(final Context context, final String uid, final String token,
			final String platform,final ISDKCallback<String> isdkCallback) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The callback goes straight to AccountHelper.getOpenId, so success and error
				// content are whatever that helper reports; this thread adds no error mapping.
				AccountHelper.getInstance().getOpenId(context,uid,token,platform, isdkCallback);
			}
		}).start();
	}

	/**
	 * The bundle's open_oid only gates the call; its value is not sent anywhere. When Facebook is
	 * connected, friends are fetched at once. Otherwise this logs in with bind true and fetches on
	 * success. isdkCallback is a raw type, so content passes through as is, and a null bundle
	 * throws NullPointerException before any callback.
	 */
	public void getInvitedFriends(final Context context, final Bundle bundle,final ISDKCallback isdkCallback){
		// When open_oid is null or empty, the callback gets the generic error 99999.
		if (!StringUtils.isEmpty(bundle.getString("open_oid"))){
			if (FacebookHelper.getInstance().isConnected() == true){
				getFacebookFriends(context, new ISDKCallback<String>() {
					@Override
					public void onSuccess(String content) {
						isdkCallback.onSuccess(content);
					}

					@Override
					public void onError(ISDKException isdkException) {
						isdkCallback.onError(isdkException);
					}
				});
			}else {

				// Runs checkInit only on the not-connected branch, just before the login it
				// guards.
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager getInvitedFriends: start");

				FacebookHelper.getInstance().login(context, true,
								new RequestListener<String>() {
									@Override
									public void onSuccess(int httpCode,
														  String content) {
										getFacebookFriends(context, new ISDKCallback<String>() {
											@Override
											public void onSuccess(String content) {
												isdkCallback
														.onSuccess(content);
											}

											@Override
											public void onError(ISDKException isdkException) {
												isdkCallback
														.onError(isdkException);
											}
										});
									}

									@Override
									public void onFailed(int code, String content) {
										ISDKException isdkException = new ISDKException(
												code, content);
										isdkCallback.onError(isdkException);
									}
								});
			}
		} else {
			// The message text is looked up from the string resource named
			// cyisdk_four_corekit_unknow_error, so it follows the app's locale.
			isdkCallback.onError(new ISDKException(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error"))));
		}
	}

	public void getInvitedData(final Context context, final ISDKCallback<String> isdkCallback){
		// Pass-through: FacebookHelper receives isdkCallback itself, and this method adds no
		// thread, init check or error mapping.
		FacebookHelper.getInstance().getRequestedData(context, isdkCallback);
	}
	
	public void getWakeupData(final Context context, final ISDKCallback<String> isdkCallback){
		// Same pass-through shape as getInvitedData, but through FacebookHelper.getWakeupData.
		FacebookHelper.getInstance().getWakeupData(context, isdkCallback);
	}

	public void getXieyi(final Context context, String appid ,final ISDKCallback<String> isdkCallback){
		LogUtil.d("AccountManager getXieyi");
		// Uses a raw RequestListener, so content arrives as an Object and toString turns it into
		// the text given to the callback. A null content would throw inside onSuccess. This runs
		// on the caller's thread.
		AccountHelper.getInstance().getXieyi(context, appid, new RequestListener() {
			@Override
			public void onSuccess(int httpCode,Object content) {
				isdkCallback.onSuccess(content.toString());

			}

			@Override
			public void onFailed(int code, String content) {
                isdkCallback.onError(new ISDKException(code, content));
			}
		});
	}

	public void getBindInfo(final Context context ,final ISDKCallback<String> isdkCallback){
		LogUtil.d("AccountManager getBindInfo");
		// Same raw-listener pattern as getXieyi: content.toString() goes to onSuccess, and the
		// failure code and text become an ISDKException.
		AccountHelper.getInstance().getBindInfo(context, new RequestListener() {
			@Override
			public void onSuccess(int httpCode,Object content) {
				isdkCallback.onSuccess(content.toString());

			}

			@Override
			public void onFailed(int code, String content) {
				isdkCallback.onError(new ISDKException(code, content));
			}
		});
	}

	public void emailBind(Context context, JSONObject bundle, final ISDKCallback<String> isdkCallback) {
		LogUtil.d("AccountManager emailBind");
		// The JSON body goes to AccountHelper without being read or checked here. The email
		// methods below share this shape.
		AccountHelper.getInstance().emailBind(context, bundle, new RequestListener() {
			@Override
			public void onSuccess(int httpCode,Object content) {
				isdkCallback.onSuccess(content.toString());

			}

			@Override
			public void onFailed(int code, String content) {
				isdkCallback.onError(new ISDKException(code, content));
			}
		});
	}

	public void emailRegAndBind(Context context, JSONObject bundle, final ISDKCallback<String> isdkCallback) {
		LogUtil.d("AccountManager emailRegAndBind");
		// Same shape as emailBind, through AccountHelper.emailRegAndBind, with the caller's JSON
		// passed on unread.
		AccountHelper.getInstance().emailRegAndBind(context, bundle, new RequestListener() {
			@Override
			public void onSuccess(int httpCode,Object content) {
				isdkCallback.onSuccess(content.toString());

			}

			@Override
			public void onFailed(int code, String content) {
				isdkCallback.onError(new ISDKException(code, content));
			}
		});
	}

	public void emailCodeSend(Context context, JSONObject bundle, final NewAccountCallback isdkCallback) {
		LogUtil.d("AccountManager emailCodeSend");
		// Unlike its neighbours this reports through NewAccountCallback, whose onSuccess also
		// receives httpCode, so the caller sees the HTTP status of the code request along with its
		// text.
		AccountHelper.getInstance().emailCodeSend(context, bundle, new RequestListener() {
			@Override
			public void onSuccess(int httpCode,Object content) {
				isdkCallback.onSuccess(httpCode,content.toString());

			}

			@Override
			public void onFailed(int code, String content) {
				isdkCallback.onError(new ISDKException(code, content));
			}
		});
	}

	public void emailSwitch(Context context, JSONObject bundle, final ISDKCallback<String> isdkCallback) {
		LogUtil.d("AccountManager emailSwitch");
		// Same raw-listener mapping as emailBind, through AccountHelper.emailSwitch.
		AccountHelper.getInstance().emailSwitch(context, bundle, new RequestListener() {
			@Override
			public void onSuccess(int httpCode,Object content) {
				isdkCallback.onSuccess(content.toString());

			}

			@Override
			public void onFailed(int code, String content) {
				isdkCallback.onError(new ISDKException(code, content));
			}
		});
	}

	public void setPassWordEmail(Context context, JSONObject bundle, final ISDKCallback<String> isdkCallback) {
		LogUtil.d("AccountManager setPassWordEmail");
		// Same mapping again, through AccountHelper.setPassWordEmail; the JSON body is passed on
		// unread.
		AccountHelper.getInstance().setPassWordEmail(context, bundle, new RequestListener() {
			@Override
			public void onSuccess(int httpCode,Object content) {
				isdkCallback.onSuccess(content.toString());

			}

			@Override
			public void onFailed(int code, String content) {
				isdkCallback.onError(new ISDKException(code, content));
			}
		});
	}

	public void emailSwitchWithOutLogin(Context context, String accountOid, final ISDKCallback<String> isdkCallback) {
		LogUtil.d("AccountManager emailSwitchWithOutLogin");
		// Takes a single account oid string instead of a JSON body and forwards it to
		// AccountHelper.emailSwitchWithOutLogin.
		AccountHelper.getInstance().emailSwitchWithOutLogin(context, accountOid, new RequestListener() {
			@Override
			public void onSuccess(int httpCode,Object content) {
				isdkCallback.onSuccess(content.toString());

			}

			@Override
			public void onFailed(int code, String content) {
				isdkCallback.onError(new ISDKException(code, content));
			}
		});
	}

	/**
	 *外部接口：获得cysid
	 */
	public void getCYSID(Context context,boolean newDeviceLogin,boolean isAndroidId, ISDKCallback<String> callback) {
		// isAndroidId is logged under the label isForever.
		LogUtil.d(" AccountManager getCYSID newAccount: " + newDeviceLogin + " , isForever: " + isAndroidId);
		// Delegates to getDeviceId, so the choice between cache and server and the worker thread
		// are the same. Only the success path adds a log line, and both results are forwarded
		// unchanged.
		getDeviceId(context, newDeviceLogin,isAndroidId, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String content) {
				LogUtil.d(" AccountManager getCYSID success.");
				callback.onSuccess(content);
			}

			@Override
			public void onError(ISDKException e) {
				callback.onError(e);
			}
		});
	}

	public void accountCenter(final Context context, ISDKCallback<String> callback) {
		LogUtil.d(" AccountManager accountCenter ");
		// Opens the account centre on the main looper, as bindEmail opens its dialog.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// post only queues this Runnable, so accountCenter returns before the dialog is
				// built, even when called on the main thread.
				new BindDialog(context, null);
			}
		});
	}

	private void bindEmail(final Context context, final ISDKCallback<String> callback) {
		LogUtil.d("AccountManager bindEmail ");
		Handler handler = new Handler(Looper.getMainLooper());
		// Queues EmailLoginDialog creation on the main looper and hands it the caller's callback,
		// so the email bind result comes from the dialog rather than from this method.
		handler.post(new Runnable() {
			@Override
			public void run() {
				new EmailLoginDialog(context,null,callback);
			}
		});
	}

	private void switchAccountWithEmail(final Context context, final ISDKCallback<String> callback) {
		LogUtil.d(" AccountManager switchAccountWithEmail ");
		Handler handler = new Handler(Looper.getMainLooper());
		// Like bindEmail, but builds EmailSwitchHistoryDialog, which receives the callback and
		// reports the switch result.
		handler.post(new Runnable() {
			@Override
			public void run() {
				new EmailSwitchHistoryDialog(context,null,callback);
			}
		});
	}

	/**
	 *外部接口：清除cyid 和cysid 的缓存
	 * 该接口的作用为清除本地CY_ID和CY_SID
	 * 输入参数（context）
	 */
	public void cleanToken(Context context){
		// Writes empty strings rather than removing the keys. getDeviceId treats an empty CY_ID or
		// CY_SID as absent, so its next call with newDeviceLogin false goes to the server. The
		// in-memory isdk_accountInfo is left as it is.
		SPUtils.setCYIDSP(context,"");
		SPUtils.setCYSIDSP(context,"");
	}

	/**
	 * 外部使用：get if connected to google+ 
	 * 
	 */
	public boolean isGooglePlusConnected() {
		// Answers from GooglePlusHelper.isSignIn, with no init check.
		return GooglePlusHelper.getInstance().isSignIn();
	}
	/**
	 * 外部使用：increment achievement with google+ 
	 */
	public void incrementAchievement(final Context context, final String achievementId, final int numSteps) {
		// Fire and forget on a new thread: there is no callback, so the caller hears nothing about
		// the outcome from this method.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager incrementAchievement:Start");
				GooglePlusHelper.getInstance().incrementAchievement(context, achievementId, numSteps);
				LogUtil.d("AccountManager incrementAchievement:End");
			}
		}).start();

	}
	/**
	 * 外部使用：unlock achievement with google+ 
	 */
	public void unlockAchievement(final Context context, final String achievementId) {
		// Same fire-and-forget thread as incrementAchievement, through
		// GooglePlusHelper.unlockAchievement.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager unlockAchievement:Start");
				GooglePlusHelper.getInstance().unlockAchievement(context, achievementId);
				LogUtil.d("AccountManager unlockAchievement:End");
			}
		}).start();
	}
	/**
	 * 外部使用：submit score with google+ 
	 */
	public void submitScore(final Context context, final String leaderboardID, final Long score) {
		// score is a boxed Long passed to the helper as is, null included, on a new thread with no
		// callback.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager submitScore:Start");
				GooglePlusHelper.getInstance().submitScore(context, leaderboardID, score);
				LogUtil.d("AccountManager submitScore:End");
			}
		}).start();

	}
	/**
	 * 外部使用：show achievement with google+ 
	 */
	public void showAchievements(final Context context) {
		// Starts the helper call from a new thread rather than the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager showAchievements:Start");
				GooglePlusHelper.getInstance().showAchievements(context);
				LogUtil.d("AccountManager showAchievements:End");
			}
		}).start();

	}
	/**
	 * 外部使用：show leaderboard with google+ 
	 */
	public void showLeaderboard(final Context context) {
		// Same new-thread pattern as showAchievements, through GooglePlusHelper.showLeaderboard.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager showLeaderboard:Start");
				GooglePlusHelper.getInstance().showLeaderboard(context);
				LogUtil.d("AccountManager showLeaderboard:End");
			}
		}).start();
	}

	public void setLogoType(LogoType logoType){
		this.logoType = logoType;
	}

	/**
	 * 外部接口：向facebook上传事件数据，如点击事件，购买事件
	 */
	public void facebookEvent(Context context,String event) {
		// These overloads map one to one onto FacebookHelper's static FacebookEvent overloads,
		// with no init check or thread.
		FacebookHelper.FacebookEvent(context,event);
	}

	public void facebookEvent(Context context,String event,double valueToSum) {
		FacebookHelper.FacebookEvent(context,event,valueToSum);
	}

	public void facebookEvent(Context context,String event,Bundle params) {
		FacebookHelper.FacebookEvent(context,event,params);
	}

	/**
	 * Passes both the summed value and the parameter bundle with the event name.
	 */
	public void facebookEvent(Context context,String event,double valueToSum,Bundle params) {
		FacebookHelper.FacebookEvent(context,event,valueToSum,params);
	}

	/**
	 * 使用twitter 分享需要的pic 路径
	 * twitterSharePath()
	 */
	public void twitterSharePath(Context context, String text, String url, String picPath , ISDKCallback<String> callback) {
			// A null picPath shares only text and URL. Otherwise the path becomes a file Uri even
			// when the file is missing; that case is only logged, so the helper still receives the
			// Uri.
			try {
				if (picPath == null){
					AccountManager.getInstance().twitterShare(context,text,url, null ,callback);
				}else {
					File file = new File(picPath);
					if(!file.exists()){
						LogUtil.d("TwitterShare:The file from this path:"+picPath+", is not exists!");
					}
					AccountManager.getInstance().twitterShare(context,text,url, Uri.fromFile(file) ,callback);
				}
			}  catch (Exception e){
				// Any exception from either branch, including one thrown by twitterShare itself,
				// is logged as a finished share and reported with code 90001. For a message "boom"
				// the error text is "Twitter share Exception:boom".
				MBILogManager.printFinishShareLog(context,"Twitter share Exception", "twitter", isdk_accountInfo.getCyId());
				callback.onError(new ISDKException(90001,"Twitter share Exception:"+e.getMessage()));
			}
	}

	/**
	 *使用twitter 进行分享推特
	 * 输入参数：
	 * 1,context ：当前页面的上下文对象
	 * 2,shareText String：文本分享内容
	 * 3,shareURL  String:文本中包含的URL
	 * 4,shareURi  Uri:需要分享的Uri，图片
	 */
	public void twitterShare(Context context, final String shareText , final String shareURL, final Uri shareURi , final ISDKCallback<String> callback) {

		// The share attempt is logged first, with the current cyid, whatever happens later. A null
		// callback is only logged, and both listener paths check it before use.
		MBILogManager.printShareLog(context,shareText, "twitter", isdk_accountInfo.getCyId());

		if (callback == null){
			LogUtil.d("TwitterShare callback is null.");
		}
		// The callback is stored on the Twitter helper singleton as well as wrapped in the
		// listener below, so the helper's own code can reach it. Each share call replaces the
		// previous value.
		TwitterHelper.getInstance().callback = callback;

		TwitterHelper.getInstance().twitterShareUri(context, shareText, shareURL, shareURi, new RequestListener<String>() {
			@Override
			public void onSuccess(int httpCode, String content) {
				if(callback != null) callback.onSuccess(content);
			}

			@Override
			public void onFailed(int code, String content) {
				ISDKException isdkException = new ISDKException(code,content);
				if(callback != null) callback.onError(isdkException);
			}
		});
	}

	/**
	 * 绑定接口：bind account
	 */
	public void bindAccount(final Context context, CYISDKPlatformType platformType,
			final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);
		// Dispatches on platformType. Each third-party branch logs out of that platform with
		// remove false, then runs the matching private bind flow and wraps its result with bind
		// logging and the stored bind flag.
		switch (platformType) {
		case PLATFORM_TYPE_EMAIL:
			// Email binding goes to the dialog with the caller's callback directly, so no bind log
			// is written and no isBind flag is set here.
			bindEmail(context, callback);
			break;
		case PLATFORM_TYPE_FACEBOOK:
			FacebookHelper.getInstance().logout(context, false);
			bindWithFacebook(context, new ISDKCallback<String>() {
				@Override
				public void onSuccess(String content) {
					try {
					// The bind reply must carry oid and name. If either is missing, the
					// JSONException skips the rest of this block, so neither the log nor the
					// Facebook name is recorded, yet the flag and success callback below still
					// run.
					JSONObject jsonObject = new JSONObject(content);
						// Email, gender and age_range come from the FBINFOSP preferences file, not
						// from the server reply.
						MBILogManager.printBindLog(context, "facebook", isdk_accountInfo.getCyId(),
								"1",
								jsonObject.getString("oid"),
								jsonObject.getString("name"),
								SPUtils.getSPInfoByName(context,"FBINFOSP","email"),
								SPUtils.getSPInfoByName(context,"FBINFOSP","gender"),
								SPUtils.getSPInfoByName(context,"FBINFOSP","age_range"));
						// The account centre shows the Facebook name of the bound account.
						isdk_accountInfo.setBindFb(true);
						isdk_accountInfo.setFbName(jsonObject.getString("name"));

					} catch (JSONException e) {
						LogUtil.e(e.getMessage());
					}
					// Set before the callback so the caller already sees the bound state, even
					// when parsing above failed.
					SPUtils.setIsBindSP(context,true);
					callback.onSuccess(content);
				}

				@Override
				public void onError(ISDKException isdkException) {
					// On failure every profile field is logged as "-1" with status "0", beside the
					// current cyid.
					MBILogManager.printBindLog(context, "facebook", isdk_accountInfo.getCyId()
							, "0", "-1", "-1", "-1", "-1", "-1");
					callback.onError(isdkException);
				}
			});
			break;
		case PLATFORM_TYPE_GOOGLE:
			GooglePlusHelper.getInstance().logout(context, false);
			bindWithGooglePlus(context, new ISDKCallback<String>() {
				@Override
				public void onSuccess(String content) {
					try {
					JSONObject jsonObject = new JSONObject(content);
						// Google has no locally stored profile, so email, gender and age_range are
						// logged as "-1".
						MBILogManager.printBindLog(context, "googleplus", isdk_accountInfo.getCyId(),
								"1", jsonObject.getString("oid"),
								jsonObject.getString("name"),
								"-1", "-1", "-1");

					} catch (JSONException e) {
						LogUtil.e(e.getMessage());
					}
					SPUtils.setIsBindSP(context,true);
					callback.onSuccess(content);
				}

				@Override
				public void onError(ISDKException isdkException) {
					MBILogManager.printBindLog(context, "googleplus", isdk_accountInfo.getCyId(),
							"0", "-1", "-1", "-1", "-1", "-1");
					callback.onError(isdkException);
				}
			});
			break;
		case PLATFORM_TYPE_TWITTER:
			TwitterHelper.getInstance().logout(context, false);
			bindWithTwitter(context, new ISDKCallback<String>() {
				@Override
				public void onSuccess(String content) {
					try {
					JSONObject jsonObject = new JSONObject(content);
						LogUtil.d("bind twitter result"+jsonObject.toString());
						MBILogManager.printBindLog(context, "twitter", isdk_accountInfo.getCyId(),
								"1", jsonObject.getString("oid"),
								jsonObject.getString("name"),
								"-1", "-1", "-1");

					} catch (JSONException e) {
						LogUtil.e(e.getMessage());
					}
					// As in the other branches, the flag and callback follow even when the reply
					// could not be parsed.
					SPUtils.setIsBindSP(context,true);
					callback.onSuccess(content);
				}

				@Override
				public void onError(ISDKException isdkException) {
					MBILogManager.printBindLog(context, "twitter", isdk_accountInfo.getCyId(),
							"0", "-1", "-1", "-1", "-1", "-1");
					callback.onError(isdkException);
				}
			});
			break;
		default:
			LogUtil.e("bind error: bind an unsupported platformType");
			// Any other platform type is rejected with code 99999 before any logout or login
			// happens.
			callback.onError(new ISDKException(99999, "bind error: bind an unsupported platformType"));
			break;
		}
	}
	/**
	 * 切换账号接口
	 */
	public void switchAccount(final Context context, CYISDKPlatformType platformType,
			final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);
		// Mirrors bindAccount's dispatch. Here the switch log is written after the caller's
		// callback returns, so it records isdk_accountInfo's cyid as it stands then, including any
		// change the callback made.
		switch (platformType) {
		case PLATFORM_TYPE_EMAIL:
			// Email switching goes to the history dialog with the caller's callback, and no switch
			// log is written here.
			switchAccountWithEmail(context, callback);
			break;
		case PLATFORM_TYPE_FACEBOOK:
			FacebookHelper.getInstance().logout(context, false);
			switchAccountWithFacebook(context, new ISDKCallback<String>() {
				@Override
				public void onSuccess(String content) {
					callback.onSuccess(content);
					MBILogManager.printSwitchLog(context, "facebook", isdk_accountInfo.getCyId(), "1");
				}

				@Override
				public void onError(ISDKException isdkException) {
					callback.onError(isdkException);
					MBILogManager.printSwitchLog(context, "facebook", isdk_accountInfo.getCyId(), "0");
				}
			});
			break;
		case PLATFORM_TYPE_GOOGLE:
			GooglePlusHelper.getInstance().logout(context, false);
			switchAccountWithGooglePlus(context, new ISDKCallback<String>() {
				@Override
				public void onSuccess(String content) {
					callback.onSuccess(content);
					MBILogManager.printSwitchLog(context, "googleplus", isdk_accountInfo.getCyId(), "1");
				}

				@Override
				public void onError(ISDKException isdkException) {
					callback.onError(isdkException);
					MBILogManager.printSwitchLog(context, "googleplus", isdk_accountInfo.getCyId(), "0");
				}
			});
			break;
		case PLATFORM_TYPE_TWITTER:
			TwitterHelper.getInstance().logout(context, false);
			switchAccountWithTwitter(context, new ISDKCallback<String>() {
				@Override
				public void onSuccess(String content) {
					callback.onSuccess(content);
					MBILogManager.printSwitchLog(context, "twitter", isdk_accountInfo.getCyId(), "1");
				}

				@Override
				public void onError(ISDKException isdkException) {
					callback.onError(isdkException);
					MBILogManager.printSwitchLog(context, "twitter", isdk_accountInfo.getCyId(), "0");
				}
			});
			break;
		default:
			LogUtil.e("switch error: switch to an unsupported platformType");
			// Any other platform type fails with code 99999, the same catch-all code bindAccount
			// uses.
			callback.onError(new ISDKException(99999, "switch error: switch to an unsupported platformType"));
			break;
		}
	}

}
