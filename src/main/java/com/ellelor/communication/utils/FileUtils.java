package com.ellelor.communication.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Whether the directory exists; a missing one is created.
     */
    public static boolean isFileExist(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        // The mkdirs result is ignored; false means only that the directory didn't exist before
        // this call.
        file.mkdirs();
        return false;
    }
}
