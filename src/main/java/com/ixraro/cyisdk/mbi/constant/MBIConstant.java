/*
 * Gathers the MBI module's shared values: app key, version and OS labels, preference and manifest
 * meta-data keys, storage paths, per-event log file names and the upload address. The DIR paths
 * are computed once, when that nested class is first loaded, from MBIServiceManager's context and
 * log directory name, so DIR must not be touched before those return usable values. Later changes
 * to them do not update the paths. APP_KEY and the DIR and URL fields are not final, so other code
 * can overwrite them.
 */
package com.ixraro.cyisdk.mbi.constant;

import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;
import com.ixraro.cyisdk.mbi.util.SDCardUtils;
import com.ixraro.cyisdk.mbi.util.SystemUtils;

import java.io.File;

public class MBIConstant {
    /**
     * Not final; it holds "-1", the same text as DEFAULT, until other code assigns a real key.
     */
    public static String APP_KEY = "-1";
    public static final String DEFAULT = "-1";
    public static final String SDK_VER = "v1.85";
    public static final String OS = "android";

    public static final int REQUEST_TIMES = 1;

    public static class SP {
        public static final String SP_FILENAME = "mbi_sp";
        public static final String SP_KEY_CREATEDIR = "create_dir";
        public static final String SP_KEY_ACTIVE = "active";
        public static final String SP_KEY_REFERRER = "referrer";
        public static final String SP_VALUE_SUCCEED = "succeed";
    }

    public static class META_CONFIG {
        public static final String MBI_APP_KEY = "mbi.app_key";
        public static final String MBI_UPLOAD_URL = "mbi.upload_url";
        public static final String MBI_ADWORDS_ID = "mbi.adwords_id";
        public static final String MBI_ADWORDS_LABLE = "mbi.adwords_lable";
    }

    public static class DIR {
        /**
         * Evaluated on first use of DIR; if MBIServiceManager has no context yet, this path and
         * every path built from it are fixed wrongly for the life of the process.
         */
        public static String MEMORY_DIR = SystemUtils.getMemoryFilesPath(MBIServiceManager.getContext());
        public static String SDCARD_DIR = SDCardUtils.getSDcardPath();

        public static String MEMORY_MBI_DIR = MEMORY_DIR + File.separator + "MBI";
        public static String SDCARD_MBI_DIR = SDCARD_DIR + File.separator + "MBI";

        /**
         * Paths nest as base, "MBI", log directory name, "log"; with a base of "/m" and a log
         * directory name of "g", MEMORY_CMBI_GAME_LOG_DIR becomes "/m/MBI/g/log".
         */
        public static String MEMORY_MBI_GAME_DIR = MEMORY_MBI_DIR + File.separator + MBIServiceManager.getLogDirName();
        public static String SDCARD_MBI_GAME_DIR = SDCARD_MBI_DIR + File.separator + MBIServiceManager.getLogDirName();

        public static String MEMORY_CMBI_GAME_LOG_DIR = MEMORY_MBI_GAME_DIR + File.separator + "log";
        public static String SDCARD_CMBI_GAME_LOG_DIR = SDCARD_MBI_GAME_DIR + File.separator + "log";

        /**
         * MBICACHE sits directly under MBI rather than under the per-game directory, so it does
         * not vary with getLogDirName().
         */
        public static String MEMORY_CMBI_MBICACHE_DIR = MEMORY_MBI_DIR + File.separator + "MBICACHE";
        public static String SDCARD_CMBI_MBICACHE_DIR = SDCARD_MBI_DIR + File.separator + "MBICACHE";

        /**
         * Despite the suffix, this names the file DEVICEID.log inside MBICACHE, for example
         * "/m/MBI/MBICACHE/DEVICEID.log".
         */
        public static String MEMORY_CMBI_MBICACHE_DEVICEID_DIR = MEMORY_CMBI_MBICACHE_DIR + File.separator + "DEVICEID.log";
        public static String SDCARD_CMBI_MBICACHE_DEVICEID_DIR = SDCARD_CMBI_MBICACHE_DIR + File.separator + "DEVICEID.log";
    }


    public static class LOGNAME {
        /**
         * Zip archive names begin with "MBI001" and end with ".zip", while plain log files end
         * with ".log".
         */
        public static final String ZIP_FILE_START = "MBI001";
        public static final String ZIP_FILE_ENDS = ".zip";
        public static final String LOG_PATH_FORZIP_DIR_ENDS = "ForZip";
        public static final String LOG_FILE_ENDS = ".log";

        /**
         * Each event type has its own log file name, so events of different types are kept in
         * separate files.
         */
        public static final String SDK_START = "sdkstart.log";
        public static final String RECHANGEBUT = "rechargebut.log";
        public static final String BIND = "bindplatid.log";
        public static final String SWITCH = "changeplatid.log";
        public static final String UNBIND = "unbindplatid.log";

        public static final String GAME = "gameevent.log";

        public static final String ACTIVE = "active.log";
        public static final String ADWORDS = "adactive.log";
        public static final String OPENBANNER = "banner.log";
        public static final String CLICKBANNER = "bannerbut.log";
        public static final String ASKHELP = "askhelp.log";
        public static final String ANSWERHELP = "answerhelp.log";
        public static final String PAGEBUT = "pagebut.log";
        public static final String SHARE = "share.log";
        public static final String INVITATION = "invitation.log";
        public static final String INVITATIONBUT = "invitationbut.log";
        public static final String FINISHSHARE = "finishshare.log";
        public static final String TOKEN = "gettoken.log";

        //crash
        public static final String CRASHERROR = "crasherror.log";
    }

    public static class TARGETURL {
        /**
         * Not final, so other code can replace the upload address; as given it is plain HTTP on
         * port 81.
         */
        public static String TARGETURL_NEWMBI = "http://mon.mbi.example:81/AppServer/UploadFileServlet";
    }
}
