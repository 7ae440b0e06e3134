/*
 * Returns the path of a LeTraveler subdirectory under the app's external files directory, creating
 * it if absent; FILE_TYPE_FILES maps to files, FILE_TYPE_TEMP to temp and any other code to
 * tempFiles.
 */
package com.oblator.letraveler.utils;

import android.content.Context;

import java.io.File;
import java.util.Objects;

public class HyFileUtils {

    public static final int FILE_TYPE_FILES = 0x38e;
    public static final int FILE_TYPE_TEMP = 0x38f;

    public static String getFilePath(Context context, int fileType) {
        // getExternalFilesDir returns null when shared storage is unavailable, and requireNonNull
        // then throws NullPointerException.
        File externalPath = context.getExternalFilesDir(null);
        String path = null;
        switch (fileType) {
            case FILE_TYPE_FILES:
                path = Objects.requireNonNull(externalPath).getAbsolutePath() + "/LeTraveler/files";
                break;
            case FILE_TYPE_TEMP:
                path = Objects.requireNonNull(externalPath).getAbsolutePath() + "/LeTraveler/temp";
                break;
            default:
                path = Objects.requireNonNull(externalPath).getAbsolutePath() + "/LeTraveler/tempFiles";
                break;
        }

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();

    }
}
