package com.galtenix.sdk.util;

import com.galtenix.sdk.util.http.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileIOUtils {

    private FileIOUtils() {
    }

    /**
     * Reads an asset as UTF-8; defValue when it is missing or cannot be read.
     */
    public static String readAssetsFile(String name, String defValue) {
        try {
            // A missing asset throws from open and gives defValue. A failure while reading inside
            // is2String gives "", not defValue.
            return HttpUtils.is2String(Utils.getApp().getAssets().open(name), "utf-8");
        } catch (Exception e) {
            LogUtils.i("FileIOUtils#readAssetsFile: " + name + " " + e.getMessage());
            return defValue;
        }
    }

    /**
     * Reads a file as UTF-8; null when it does not exist or cannot be read.
     */
    public static String readFile2String(String path) {
        // Checked first so that a blank, null or missing path returns null without an error log.
        if (!FileUtils.isFileExists(path)) {
            return null;
        }
        try {
            // is2String closes the stream, so it is not opened in try-with-resources here.
            return HttpUtils.is2String(new FileInputStream(path), "utf-8");
        } catch (Exception e) {
            LogUtils.e("FileIOUtils#readFile2String: " + e.getMessage());
            return null;
        }
    }

    /**
     * Copies the stream into the file, creating parent directories, and closes the stream.
     */
    public static boolean writeFileFromIS(File file, InputStream is) {
        // try-with-resources closes out first, then in. A copy that fails midway leaves a partial
        // file behind.
        try (InputStream in = is; OutputStream out = openForWrite(file, false)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            LogUtils.e("FileIOUtils#writeFileFromIS: " + e.getMessage());
            return false;
        }
    }

    /**
     * Writes the text as UTF-8, creating parent directories.
     */
    public static boolean writeFileFromString(String path, String content, boolean append) {
        try (OutputStream out = openForWrite(new File(path), append)) {
            // openForWrite has already run, so a null content fails here and returns false,
            // leaving a truncated file when append is false.
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            LogUtils.e("FileIOUtils#writeFileFromString: " + e.getMessage());
            return false;
        }
    }

    private static OutputStream openForWrite(File file, boolean append) throws Exception {
        File dir = file.getParentFile();
        // The result of mkdirs is not checked; if it fails, FileOutputStream throws
        // FileNotFoundException, which callers turn into false.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // append false truncates an existing file as soon as it is opened.
        return new FileOutputStream(file, append);
    }
}
