/*
 * Decides per incoming message how to deliver it, using three checks in order: a data key that
 * marks the message as uninstall tracking, the presence of a notification payload, and whether the
 * game is on screen with GcmManager.isInit set. The broadcast path targets PushReceiver and then
 * reports receipt to the server with the stored token. The notification path resolves this
 * package's launcher activity at run time and builds a notification that opens it. sendId comes
 * from the data map and travels with both paths, and onNewToken stores each refreshed token before
 * forwarding it.
 */
package com.ixraro.cyisdk.gcm.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.gcm.helper.GcmTokenHelper;
import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.List;

/**
 * Shows notification messages as a broadcast to the initialised game on screen, or else as a
 * system notification. Also passes refreshed tokens on to the SDK.
 */
public class FirebaseReceiveMsgListenerService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseReceiveMsg";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("ISDK", "receive push message from firbase");
        // A message whose data carries the "af-uinstall-tracking" key stops here, with no
        // broadcast, notification or report.
        if(remoteMessage.getData().size() > 0 && remoteMessage.getData().containsKey("af-uinstall-tracking")){
            //may be appsflyer health check
            //does not need notify to game
            return;
        }

        // sendId stays "0" only when the data map is empty; a non-empty map without a "sendId" key
        // gives null, and that null is passed on.
        String sendId = "0";
        if(remoteMessage.getData().size() > 0){
            sendId = remoteMessage.getData().get("sendId");
        }


        String title = null;
        String msg = null;
        // 此处只接受notification message 不接受data message
        if(remoteMessage.getNotification() != null){
            title = remoteMessage.getNotification().getTitle();
            msg = remoteMessage.getNotification().getBody();

            // Title and body are normalised before either delivery path uses them, so both paths
            // see the same text.
            if(StringUtils.isEmpty(msg))
                msg = "";
            if(StringUtils.isEmpty(title))
                title = "";

            boolean isForegroundRunning = isRunningForeground();
            // Both checks are needed: the broadcast only helps when the game process is on screen
            // and its SDK side is initialised; in every other case a system notification is shown
            // instead.
            if(isForegroundRunning && GcmManager.isInit){
                LogUtil.d("App is Running Foreground");
                try {
                    // Setting the component to PushReceiver in this app's own package makes the
                    // broadcast explicit, so it reaches that receiver rather than relying on the
                    // action string to match.
                    Intent broadcastIntent = new Intent("android.intent.action.ISDK_PUSH_BROADCAST");
                    String packageName = this.getPackageName();
                    broadcastIntent.setComponent(new ComponentName(packageName, "com.ixraro.cyisdk.gcm.receiver.PushReceiver"));
                    broadcastIntent.putExtra("msg", msg);
                    broadcastIntent.putExtra("title", title);
                    this.sendBroadcast(broadcastIntent);
                    LogUtil.d("send pushMessage to app");

                    //report the received message to the server
                    String packetName = getPackageName();
                    // "pushToken" matches GCMShareUtils.FIREBASE_TOKEN_KEY, and the token is ""
                    // when none is stored yet.
                    SharedPreferences sp = getSharedPreferences(packetName + "_preferences", Context.MODE_PRIVATE);
                    // With no stored token the report is still sent, carrying "" as the token.
                    String token = sp.getString("pushToken", "");
                    // Only the broadcast path reports receipt here; messages shown through
                    // sendNotification are not reported from this class.
                    FirebaseTokenRegistration.sendReceiverMsgToServer(this, sendId, token);

                } catch(Exception e) {
                    // Any exception in the broadcast block, including one raised by the report
                    // after the broadcast went out, falls back to a system notification.
                    Log.e("ISDK", "sendBroadcast error: " + e.toString());
                    sendNotification(sendId, title, msg);
                }
            }else{
                //if app is not running or gcmManager is not init, then send notification msg
                Log.e("ISDK", "App is not Running Foreground or GcmManager is not init");
                sendNotification(sendId, title, msg);
            }
        }

    }

    /**
     * Finds the launcher activity by querying every MAIN/LAUNCHER activity on the device and
     * keeping the first one whose package matches this app; the notification opens that activity
     * with sendId and the body as "message".
     */
    private void sendNotification(String sendId, String title, String body){
        String className = "";
        Intent main = new Intent("android.intent.action.MAIN", null);
        main.addCategory("android.intent.category.LAUNCHER");

        PackageManager pManager = getPackageManager();
        List<ResolveInfo> list = pManager.queryIntentActivities(main, 0);
        Iterator<ResolveInfo> it = list.iterator();
        String packetName = getPackageName();
        while (it.hasNext()){
            ResolveInfo info = it.next();
            ActivityInfo ai = info.activityInfo;
            if(ai.packageName.equals(packetName)){
                className = ai.name;
                break;
            }
        }
        // No launcher activity in this package means no notification is posted at all.
        if(StringUtils.isEmpty(className)) {
            LogUtil.e("FirebaseReceiveMsgListenerService get className is null");
            return;
        }

        try {
            // The activity class is loaded by name; if loading fails the ClassNotFoundException is
            // caught below and nothing is posted.
            Intent intent = new Intent(this, Class.forName(className));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("sendId", sendId);
            intent.putExtra("message", body);
            PendingIntent pendingIntent;

            // From Android 12 on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
            // is added only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                // PendingIntent whose extras are overwritten by the latest sendId and message.
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The launcher class name serves as both channel id and channel name; from Android 8
            // on the channel must exist before notify, and creating it again with the same id does
            // not reset settings the user already changed.
            String channelId = className;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                String channelName = className;
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.canBypassDnd();//可否绕过，请勿打扰模式
                channel.enableLights(true);//闪光
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
                channel.setLightColor(Color.RED);//指定闪光是的灯光颜色
                channel.canShowBadge();//桌面launcher的消息角标
                channel.enableVibration(true);//是否允许震动
                channel.getAudioAttributes();//获取系统通知响铃声音配置
                channel.getGroup();//获取通知渠道组
                channel.setBypassDnd(true);//设置是否应绕过请勿打扰模式
                channel.setVibrationPattern(new long[]{100, 100, 200});//设置震动模式
                channel.shouldShowLights();//是否会闪光
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            }

            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId).
                            setContentTitle(title).
                            setSmallIcon(AppInfoUtil.getIcon(this)).
                            setContentText(body).
                            setAutoCancel(true).
                            setSound(defaultUri).
                            setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed notification id 0 makes each new push replace the previous notification
            // instead of stacking beside it.
            notificationManager.notify(0, mBuilder.build());
            Log.d("ISDK", TAG + " ========sendNotification title: " + title + ", msg: " + body);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the process named as the package runs in the foreground, that is, the game is on
     * screen.
     */
    public boolean isRunningForeground ()  {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();

        // A null process list counts as not in the foreground, which sends the message down the
        // notification path.
        if(appProcessInfos == null)
            return false;

        //根据进程的信息获取当前进程的名字
        for(ActivityManager.RunningAppProcessInfo appProcess:appProcessInfos){
            // Only the process named exactly as the package counts, and only at
            // IMPORTANCE_FOREGROUND; other processes of the app or lower importance levels return
            // false.
            if(appProcess.processName.equals(this.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        Log.d("ISDK", "FirebaseReceiveMsgListenerService is destroy");
        super.onDestroy();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtil.d("Firebase Refreshed token: " + token);
        // The token is stored before plugins hear of it, so a plugin reacting to the new token can
        // already read it back.
        GcmTokenHelper.updateToken(this, token);
        //send token to SDK plugins
        CYISDKPluginsManager.getInstance().firebaseOnNewToken(token);
    }
}
