/*
 * Writes a text line to criticalOperation.log inside a CUSTOMERSERIVCE/AIHELP folder. The folder
 * is on external storage when SDCardUtils reports it available, and under the app's memory files
 * path otherwise. writeToFile hands the work to QueueWorkUtil.runInBack, so the caller returns at
 * once and learns nothing; the outcome shows only in the debug log. getFilePath and getFileDir are
 * worked out again on each call, so the location follows the storage state at that moment.
 */
package com.ixraro.cyisdk.customerservice.utils;

import android.content.Context;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.mbi.util.FileUtils;
import com.ixraro.cyisdk.mbi.util.SDCardUtils;
import com.ixraro.cyisdk.mbi.util.SystemUtils;

import java.io.File;

public class LogToFile {
    public static String getFilePath(Context context){
        return getFileDir(context)+ File.separator+"criticalOperation.log";
    }
    private static String getFileDir(Context context){
        if (SDCardUtils.isAvailable()) {
            return SDCardUtils.getSDcardPath() + File.separator + "CUSTOMERSERIVCE" + File.separator + "AIHELP";
        }
        return SystemUtils.getMemoryFilesPath(context) + File.separator + "CUSTOMERSERIVCE" + File.separator + "AIHELP";
    }

    public static void writeToFile(final Context context, final String content) {
        QueueWorkUtil.runInBack(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                String dir = getFileDir(context);
                // Directory creation uses the helper that matches the storage kind checked here,
                // and it must come before createNewFile, which cannot create missing parent
                // folders and throws IOException without them.
                if (SDCardUtils.isAvailable()) {
                    FileUtils.createSDCardDir(dir);
                } else {
                    FileUtils.createMemoryDir(dir);
                }

                try {
                    File file = new File(getFilePath(context));
                    if (!file.exists()) {
                        // createNewFile returns false if the file already exists by then; that
                        // case is logged as a failure and nothing is written.
                        if (!file.createNewFile()) {
                            LogUtil.d("write line failure:" + content);
                            result = false;
                        } else {
                            FileUtils.write(file, content);
                            result = true;
                            LogUtil.d("write line success:" + content);
                        }
                    } else {
                        FileUtils.write(file, content);
                        result = true;
                        LogUtil.d("write content success:" + content);
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }

                LogUtil.d("LogToFile writeToFile result: " + result);
            }
        }, true);
    }
}
