/*
 * Holds the name of the APK folder and the two file names the download flow uses, and resolves
 * that folder inside the app's internal files directory. A fetch writes under the downloading name
 * and ends under the final name. isCMLApkDownloaded looks only for the final name, so a partial
 * file never counts as downloaded.
 */
package com.telbenex.base.util;

import android.content.Context;

import java.io.File;

public class AppDir {

    private static final String APK_DIR_NAME = "cml_apk";
    private static final String DOWNLOADING_APK_FILE_NAME = "cml.apk.downloading";
    private static final String APK_FILE_NAME = "cml.apk";

    public static String getApkDirName() {
        return APK_DIR_NAME;
    }

    /**
     * The folder of that name in the app's own files, created when missing.
     */
    public static File getCMLauncherRootDir(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        // The result of mkdirs is ignored: it is false when the folder already exists, and the
        // File is returned in either case.
        dir.mkdirs();
        return dir;
    }

    public static String getDownloadingApkFileName() {
        return DOWNLOADING_APK_FILE_NAME;
    }

    public static String getApkFileName() {
        return APK_FILE_NAME;
    }

    public static boolean isCMLApkDownloaded(Context context, String dirName) {
        // isFile is false both for a missing path and for a directory that has that name.
        return new File(getCMLauncherRootDir(context, dirName), APK_FILE_NAME).isFile();
    }
}
