/*
 * Sends the SDK's HTTP calls through the android-async-http library. Each call builds a fresh
 * client through getClient and usually signs the request with SignUtil, with signParams adding the
 * identifying headers and a 10-second timeout. It then cancels that client's requests for the
 * context and issues the GET or POST with the caller's handler. JSON posts sign and send the same
 * serialized string, while postNewAccount puts the signature in a form field rather than a header.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.os.Looper;

import com.ixraro.cyisdk.core.constant.HttpConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpUtil {
  /**
   * This variant is unsigned: no sign or app headers are added, only the timeout.
   */
  public static void get(Context context, String url, final AsyncHttpResponseHandler responseHandler) {
    AsyncHttpClient client = HttpUtil.getClient();
    client.setTimeout(10000);
    client.cancelRequests(context, true);
    client.get(url, responseHandler);
  }

  public static void get(Context context, String url, String channelId, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    AsyncHttpClient client = HttpUtil.getClient();
    LogUtil.d("url:" + url);
    if (params != null) {
      LogUtil.d("params:" + params.toString());
      HttpUtil.signParams(client, context, channelId, params.toString());
    } else {
      // With no params, the signature covers an empty string.
      HttpUtil.signParams(client, context, channelId, "");
    }
    client.cancelRequests(context, true);
    client.get(url, params, responseHandler);
  }

  public static void post(Context context, String url, String channelId, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    AsyncHttpClient client = HttpUtil.getClient();
    LogUtil.d("url:" + url);
    // params must be non-null here, because its string form is both logged and signed.
    LogUtil.d("params:" + params.toString());
    HttpUtil.signParams(client, context, channelId, params.toString());
    client.cancelRequests(context, true);
    client.post(url, params, responseHandler);
  }


  public static void post(Context context, String url, String channelId, JSONObject params,boolean signNote, AsyncHttpResponseHandler responseHandler) {
    AsyncHttpClient client = HttpUtil.getClient();
    LogUtil.d("url:" + url);
    LogUtil.d("params:" + params.toString());
    // When signNote is false, the request goes out without the sign and app headers and without a
    // timeout set on the client.
    if(signNote){
    HttpUtil.signParams(client, context, channelId, params.toString());
    }
    client.cancelRequests(context, true);
    StringEntity entity = null;
    try {
      // The body is built from the same toString output that was signed.
      entity = new StringEntity(params.toString(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      LogUtil.e(e);
    }
    client.post(context, url, entity, "application/json;charset=UTF-8", responseHandler);
    LogUtil.e(client.toString());
  }

  public static void postNewAccount(Context context, String url, Map<String, ? super String> map, AsyncHttpResponseHandler responseHandler) {
    AsyncHttpClient client = HttpUtil.getClient();
    LogUtil.d("url:" + url);

    // appId is added to the caller's map before signing, so the caller's map is changed and the
    // signature covers appId.
    map.put("appId", AppInfoUtil.getAppId());
    LogUtil.d("params:" + map.toString());
    String sign = signNewAccountParams(client, context, map);


    client.cancelRequests(context, true);
    UrlEncodedFormEntity entity=null;
    try {
      // sign is put in after signing, so it is not part of its own input; entries with null
      // values, including a null sign, are left out of the form.
      map.put("sign",sign);
      List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>(map.size());
      for(Map.Entry<String, ? super String> e : map.entrySet()) {
           Object value = e.getValue();
           if(value!=null)parameters.add(new BasicNameValuePair(e.getKey(), value.toString()));

         }
        entity=new UrlEncodedFormEntity(parameters, "UTF-8");


    } catch (Exception e) {
			e.printStackTrace();
			// On an encoding failure the handler receives a failure with status 0 and no headers
			// or body, and nothing is sent.
			responseHandler.sendFailureMessage(0, null, null, e);
			return;
		}

    client.post(context, url, entity, "application/x-www-form-urlencoded", responseHandler);
  }

  public static void post(Context context, String url, String channelId, JSONObject params, AsyncHttpResponseHandler responseHandler) {
    AsyncHttpClient client = HttpUtil.getClient();
    LogUtil.d("url:" + url);
    LogUtil.d("params:" + params.toString());
    HttpUtil.signParams(client, context, channelId, params.toString());
    client.cancelRequests(context, true);
    StringEntity entity = null;
    try {
      entity = new StringEntity(params.toString(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      LogUtil.e(e);
    }
    client.post(context, url, entity, "application/json;charset=UTF-8", responseHandler);
  }

  private static String signNewAccountParams(AsyncHttpClient client, Context context, Map<String, ?> map){
    String sign=null;
    try{
      sign=SignUtil.createNewAccountSign(context, map);
    }catch(Exception e){
      LogUtil.e(e);
    }
    // The timeout is set here, so postNewAccount relies on this call for it.
    client.setTimeout(10000);
    return sign;
  }

  private static void signParams(AsyncHttpClient client, Context context, String channelId, String params) {
    String sign =null;
    try{
       sign =SignUtil.createGatewaySign(context, params);
    }catch(Exception e){
      LogUtil.e(e);
    }
    client.setTimeout(10000);

    // A failed signature leaves sign null, and the header is still added.
    client.addHeader(HttpConstants.HTTPCLIENT_HEADER_SIGN, sign);
    String appKey = AppInfoUtil.getAppKey();
    String mediaChannelId = AppInfoUtil.getMediaChannelID();


    // The header is "true" only when getDebugMode returns "1"; any other value, including null
    // before init, gives "false".
    client.addHeader(HttpConstants.HTTPCLIENT_HEADER_DEBUG,"1".equals(AppInfoUtil.getDebugMode())?"true":"false");
    client.addHeader(HttpConstants.HTTPCLIENT_HEADER_APP_KEY, appKey);
    client.addHeader(HttpConstants.HTTPCLIENT_HEADER_MEDIA_CHANNEL_ID, mediaChannelId);
    client.addHeader(HttpConstants.HTTPCLIENT_HEADER_CHANNEL_ID, channelId);
    client.addHeader(HttpConstants.HTTPCLIENT_HEADER_TAG,"default");
    client.addHeader(HttpConstants.HTTPCLIENT_HEADER_VERSION,"1.0");


  }

  private static AsyncHttpClient getClient() {
    // Threads without a Looper get the blocking SyncHttpClient, because the async client delivers
    // callbacks through a Looper; both clients use ports 80 and 443.
    if (Looper.myLooper() == null)
      return new SyncHttpClient(false, 80, 443); //无Looper的线程
    return new AsyncHttpClient(false, 80, 443); //有Looper的线程
  }
}
