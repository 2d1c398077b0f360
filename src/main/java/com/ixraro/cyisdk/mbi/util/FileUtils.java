package com.ixraro.cyisdk.mbi.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Directories and line-by-line appends for the log files.
 */
public class FileUtils {

    /**
     * Makes the directory on the SD card, with its parents; false when no SD card can be written.
     */
    public static boolean createSDCardDir(String dir) {
        return SDCardUtils.isAvailable() && createMemoryDir(dir);
    }

    /**
     * Makes the directory under the app's own files, with its parents.
     */
    public static boolean createMemoryDir(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * Appends the content to the file as one line.
     */
    public static void write(File file, String content) throws IOException {
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write((content + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
