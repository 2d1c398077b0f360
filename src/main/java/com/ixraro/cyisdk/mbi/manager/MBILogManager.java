/*
 * Turns each MBI event into a JSON record and queues it for writing. Every print*Log method packs
 * its arguments into named fields through fields(), and print adds the common fields and
 * serialises the record. The write to MBIServiceManager then happens on a background thread.
 * MBIServiceManager must have a context, set by its init, before any record is kept.
 */
package com.ixraro.cyisdk.mbi.manager;

import android.content.Context;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MBI records: each print*Log writes one JSON line, its arguments by name plus appKey, sdkVer, os,
 * deviceId and time, to the log file MBIConstant.LOGNAME names for it; MBIServiceManager uploads
 * it.
 */
public class MBILogManager {

    public static void printGetTokenLog(Context context, String cyid) {
        print(context, MBIConstant.LOGNAME.TOKEN, fields("cyid", cyid));
    }

    /**
     * status: 1 paid, 2 cancelled, 0 failed.
     */
    public static void printRechargeButLog(Context context, int status, float amount, String cyid) {
        print(context, MBIConstant.LOGNAME.RECHANGEBUT, fields("status", status, "amount", Float.valueOf(amount), "cyid", cyid));
    }

    /**
     * Any of the nine values left null is simply absent from the record; for example, a bind
     * without an email has no "email" key.
     */
    public static void printBindLog(Context context, String platform, String cyid, String result, String oid, String name,
                                    String email, String gender, String ageRange) {
        print(context, MBIConstant.LOGNAME.BIND, fields("platform", platform, "cyid", cyid, "result", result, "oid", oid,
                "name", name, "email", email, "gender", gender, "ageRange", ageRange));
    }

    public static void printSwitchLog(Context context, String platform, String cyid, String result) {
        print(context, MBIConstant.LOGNAME.SWITCH, fields("platform", platform, "cyid", cyid, "result", result));
    }

    public static void printGameEventLog(Context context, String depict) {
        print(context, MBIConstant.LOGNAME.GAME, fields("depict", depict));
    }

    public static void printPageButLog(Context context, String page, String button, String account, String extra) {
        print(context, MBIConstant.LOGNAME.PAGEBUT, fields("page", page, "button", button, "account", account, "extra", extra));
    }

    public static void printShareLog(Context context, String locationId, String platform, String cyid) {
        print(context, MBIConstant.LOGNAME.SHARE, fields("locationId", locationId, "platform", platform, "cyid", cyid));
    }

    public static void printFinishShareLog(Context context, String locationId, String platform, String cyid) {
        print(context, MBIConstant.LOGNAME.FINISHSHARE, fields("locationId", locationId, "platform", platform, "cyid", cyid));
    }

    public static void printInvitationButLog(Context context, String cyid, String locationId) {
        print(context, MBIConstant.LOGNAME.INVITATIONBUT, fields("cyid", cyid, "locationId", locationId));
    }

    /**
     * friendCount is stored as a JSON number, not as text.
     */
    public static void printInvitationLog(Context context, String requestId, int friendCount, String cyid, String locationId) {
        print(context, MBIConstant.LOGNAME.INVITATION, fields("requestId", requestId, "friendCount", friendCount, "cyid", cyid,
                "locationId", locationId));
    }

    public static void printAskHelpLog(Context context, String locationId, String platform, String cyid) {
        print(context, MBIConstant.LOGNAME.ASKHELP, fields("locationId", locationId, "platform", platform, "cyid", cyid));
    }

    public static void printAnswerHelpLog(Context context, String requestId, String platform, String cyid, String senderId) {
        print(context, MBIConstant.LOGNAME.ANSWERHELP, fields("requestId", requestId, "platform", platform, "cyid", cyid,
                "senderId", senderId));
    }

    public static void printOpenBannerLog(Context context, String image, String link) {
        print(context, MBIConstant.LOGNAME.OPENBANNER, fields("image", image, "link", link));
    }

    public static void printClickBannerLog(Context context, String image, String link) {
        print(context, MBIConstant.LOGNAME.CLICKBANNER, fields("image", image, "link", link));
    }

    /**
     * Writes one record with the given fields and the common ones to the named log file (one of
     * MBIConstant.LOGNAME). Before MBIServiceManager.init the record is dropped: MBIConstant.DIR
     * cannot be laid out yet.
     */
    static void print(Context context, final String logName, final JSONObject fields) {
        // The check comes before anything else, so a record made before init is lost, not held for
        // later.
        if (MBIServiceManager.getContext() == null) {
            LogUtil.w("MBI is not initialised, record dropped: " + logName);
            return;
        }
        try {
            // The common fields are added after the event's own fields, so any same-named field
            // would be overwritten; no print method here uses these names.
            fields.put("appKey", MBIConstant.APP_KEY);
            fields.put("sdkVer", MBIConstant.SDK_VER);
            fields.put("os", MBIConstant.OS);
            fields.put("deviceId", SystemUtils.getMBIDeviceId(context));
            // The time is when the record was made on the caller's thread, in milliseconds, not
            // when the background write happens.
            fields.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        // The record is serialised before queuing, so the background write gets a fixed string
        // that no later change to the JSONObject can alter.
        final String line = fields.toString();
        QueueWorkUtil.runInBack(new Runnable() {
            @Override
            public void run() {
                MBIServiceManager.getInstance().write(logName, line);
            }
        }, true);
    }

    /** Names and values in turn; a null value leaves its name out. */
    private static JSONObject fields(Object... namesAndValues) {
        JSONObject json = new JSONObject();
        // Callers pass an even count, names at even indexes and their values after them, so the
        // loop steps by two.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            try {
                // In org.json, putting a null value removes the name, so fields("cyid", null)
                // gives {}. A NaN amount makes put throw; that pair is logged and skipped while
                // the rest are kept.
                json.put((String) namesAndValues[i], namesAndValues[i + 1]);
            } catch (JSONException e) {
                LogUtil.e(e);
            }
        }
        return json;
    }
}
