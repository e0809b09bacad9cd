package com.galnerex.core.common;

import android.content.Context;

import java.io.File;

public final class FileHelper {

    private FileHelper() {
    }

    /**
     * The folder downloads are saved in, created when missing; the path ends with a separator.
     */
    public static String getDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
