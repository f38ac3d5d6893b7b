package com.galtenix.sdk.util;

import com.galtenix.sdk.util.sdk.SDKUtils;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * The SDK's storage root: the app cache when the user chose the sandbox or storage permission
     * is missing, otherwise external storage.
     */
    public static File getSDKCacheDir() {
        return SDKUtils.getSDKCacheDirPath(true);
    }

    public static boolean isFileExists(String path) {
        // A blank or null path counts as missing without a file-system call. Directories also
        // count as existing.
        return !Utils.isSpace(path) && new File(path).exists();
    }
}
