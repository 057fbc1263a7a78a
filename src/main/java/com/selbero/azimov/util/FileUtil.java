package com.selbero.azimov.util;

import java.io.File;

/**
 * File helpers
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Makes sure that the directory exists, creating it and its parents when missing
     *
     * @return true if the directory exists
     */
    public static boolean directoryExists(File directory) {
        return directory.isDirectory() || directory.mkdirs();
    }
}
