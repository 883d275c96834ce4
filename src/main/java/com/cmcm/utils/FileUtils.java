/*
 * Disk helpers: one reads the free space on a volume through StatFs, and the other walks a folder
 * tree, recursing into subfolders, to delete files older than a cutoff.
 */
package com.cmcm.utils;

import android.os.StatFs;

import java.io.File;

public class FileUtils {

    /**
     * The bytes free on the volume that holds dir.
     */
    public static long getAvailableSize(File dir) {
        return new StatFs(dir.getAbsolutePath()).getAvailableBytes();
    }

    /**
     * Deletes the files under folder last modified more than expires ms ago. A missing folder
     * has nothing to delete.
     */
    public static void deleteExpiredFiles(File folder, long expires) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        // Cutoff instant: with expires set to one week, a file last touched eight days ago has a
        // lastModified below this value and is deleted. Directories themselves are kept, even when
        // they end up empty.
        long oldest = System.currentTimeMillis() - expires;
        for (File file : files) {
            if (file.isDirectory()) {
                deleteExpiredFiles(file, expires);
            } else if (file.lastModified() < oldest) {
                // The result of delete is ignored, so a file that cannot be removed is skipped
                // silently.
                file.delete();
            }
        }
    }
}
