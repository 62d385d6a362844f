package com.evvatec.musictraining.netease.utils;

import java.io.File;

public class FilesUtils {
    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteFile(child);
        file.delete();
    }
}
