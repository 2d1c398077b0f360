package com.ixraro.cyisdk.account.ui_manager.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The email-bound accounts used on this device, kept so that the player can switch back to one
 * without logging in again. One row per cyid; the newest first.
 */
public class CYISDKDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cyisdk_account.db";
    private static final String TABLE = "email_account";
    private static CYISDKDBHelper instance;

    private CYISDKDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized CYISDKDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CYISDKDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (cyid TEXT PRIMARY KEY, cysid TEXT, email TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the account, replacing an earlier row of the same cyid. */
    public void add(ISDK_AccountInfo accountInfo) {
        ContentValues values = new ContentValues();
        values.put("cyid", accountInfo.getCyId());
        values.put("cysid", accountInfo.getCySid());
        values.put("email", accountInfo.getEmailName());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored account of that cyid, or null. */
    public ISDK_AccountInfo queryData(String cyid) {
        List<ISDK_AccountInfo> list = query("cyid = ?", new String[]{cyid});
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every stored account, the most recently stored first. */
    public List<ISDK_AccountInfo> queryAll() {
        return query(null, null);
    }

    private List<ISDK_AccountInfo> query(String selection, String[] args) {
        List<ISDK_AccountInfo> list = new ArrayList<ISDK_AccountInfo>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"cyid", "cysid", "email"}, selection, args, null, null, "rowid DESC");
        try {
            while (cursor.moveToNext()) {
                ISDK_AccountInfo info = new ISDK_AccountInfo();
                info.setCyId(cursor.getString(0));
                info.setCySid(cursor.getString(1));
                info.setEmailName(cursor.getString(2));
                info.setBindEmail(true);
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
