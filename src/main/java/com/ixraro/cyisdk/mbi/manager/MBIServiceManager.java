package com.ixraro.cyisdk.mbi.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.util.FileUtils;
import com.ixraro.cyisdk.mbi.util.SDCardUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Starts MBI and uploads its records. init keeps the context, the game's log dir name, the BI app
 * key and the upload URL; each record MBILogManager writes goes to a .log file of the game's log
 * directory, and once REQUEST_TIMES records wait, the .log files are zipped and posted to the
 * upload URL, then removed when the server has taken them. Files and uploads are handled one at a
 * time on the background queue.
 */
public class MBIServiceManager {
    private static final MBIServiceManager instance = new MBIServiceManager();
    private static Context context;
    private static String logDirName;

    private volatile boolean useSDCard;
    private volatile ISDKCallback<String> uploadCallback;
    private int waitingRecords;

    public static MBIServiceManager getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static String getLogDirName() {
        return logDirName;
    }

    /**
     * Must run before any record is written: MBIConstant.DIR takes its paths, once, from the
     * context and log dir name set here. With useSDCard the logs go to the SD card where it can be
     * written. uploadCallback, which may be null, hears how each upload went. Writes the SDK start
     * record, and the active record on the first start of the install.
     */
    public synchronized void init(Activity activity, String nameBI, boolean useSDCard, String biAppKey, String uploadUrl,
                                  ISDKCallback<String> uploadCallback) {
        context = activity.getApplicationContext();
        logDirName = nameBI;
        this.useSDCard = useSDCard;
        this.uploadCallback = uploadCallback;
        MBIConstant.APP_KEY = biAppKey;
        if (!StringUtils.isEmpty(uploadUrl)) {
            MBIConstant.TARGETURL.TARGETURL_NEWMBI = uploadUrl;
        }

        MBILogManager.print(context, MBIConstant.LOGNAME.SDK_START, new JSONObject());
        SharedPreferences sp = context.getSharedPreferences(MBIConstant.SP.SP_FILENAME, Context.MODE_PRIVATE);
        if (!MBIConstant.SP.SP_VALUE_SUCCEED.equals(sp.getString(MBIConstant.SP.SP_KEY_ACTIVE, null))) {
            MBILogManager.print(context, MBIConstant.LOGNAME.ACTIVE, new JSONObject());
            sp.edit().putString(MBIConstant.SP.SP_KEY_ACTIVE, MBIConstant.SP.SP_VALUE_SUCCEED).apply();
        }
    }

    /**
     * Uploads what still waits, such as records an earlier upload could not deliver.
     */
    public void onDestroy() {
        if (context != null) {
            QueueWorkUtil.runInBack(new Runnable() {
                @Override
                public void run() {
                    upload(new File(logDir()));
                }
            }, true);
        }
    }

    /**
     * The game's log directory: on the SD card when asked for and writable, else in the app's files.
     */
    private String logDir() {
        return onSDCard() ? MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR : MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR;
    }

    private boolean onSDCard() {
        return useSDCard && SDCardUtils.isAvailable();
    }

    /**
     * Appends one record line to the named log file; runs on the background queue.
     */
    void write(String logName, String line) {
        String dir = logDir();
        if (onSDCard()) {
            FileUtils.createSDCardDir(dir);
        } else {
            FileUtils.createMemoryDir(dir);
        }
        try {
            FileUtils.write(new File(dir, logName), line);
        } catch (IOException e) {
            LogUtil.e(e);
            return;
        }
        if (++waitingRecords >= MBIConstant.REQUEST_TIMES) {
            upload(new File(dir));
        }
    }

    /**
     * Zips the .log files of the directory as MBI001<time>.zip beside it and posts the zip to the
     * upload URL; the logs are removed once the server answers 2xx, else kept for the next upload.
     */
    private void upload(File logDir) {
        final File[] logs = logDir.listFiles((dir, name) -> name.endsWith(MBIConstant.LOGNAME.LOG_FILE_ENDS));
        if (logs == null || logs.length == 0) {
            return;
        }
        File zipDir = new File(logDir.getPath() + MBIConstant.LOGNAME.LOG_PATH_FORZIP_DIR_ENDS);
        FileUtils.createMemoryDir(zipDir.getPath());
        final File zip = new File(zipDir, MBIConstant.LOGNAME.ZIP_FILE_START + System.currentTimeMillis() + MBIConstant.LOGNAME.ZIP_FILE_ENDS);
        try {
            zip(logs, zip);
            RequestParams params = new RequestParams();
            params.put("file", zip);
            // No Looper on the background queue, so the post completes before it returns.
            HttpUtil.post(context, MBIConstant.TARGETURL.TARGETURL_NEWMBI, AppInfoUtil.getChannel(), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    for (File log : logs) {
                        log.delete();
                    }
                    waitingRecords = 0;
                    if (uploadCallback != null) {
                        uploadCallback.onSuccess(zip.getName());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("MBI upload failed: " + statusCode);
                    if (uploadCallback != null) {
                        uploadCallback.onError(new ISDKException(statusCode, responseBody != null ? new String(responseBody) : String.valueOf(error)));
                    }
                }
            });
        } catch (IOException e) {
            LogUtil.e(e);
        } finally {
            zip.delete();
        }
    }

    private static void zip(File[] files, File zip) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
