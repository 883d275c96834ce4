/*
 * Downloads the launcher APK over HTTP into the app's APK folder and opens the system installer on
 * the finished file. downloadCML runs the whole fetch on the calling thread. It reports start,
 * progress and end to a listener and polls the listener for cancellation between reads.
 * installCMLApk looks only for the final APK name, so a file still under the downloading name is
 * never offered for install.
 */
package com.telbenex.launcher.theme;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cmcm.utils.IoUtils;
import com.telbenex.base.util.AppDir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ThemeUtils {

    /**
     * Callbacks for downloadCML, all called on the downloading thread. showProgress and isCanceled
     * are polled once per chunk; the other methods are one-off events.
     */
    public interface DownloadProgressListener {
        boolean showProgress();

        boolean isCanceled();

        void onDownloadStart();

        void onDownloadProgress(float progress);

        void onDownloadEnd();

        void onDownloadCancel();
    }

    /**
     * Fetches url into the APK folder under the downloading name. onDownloadEnd is called only once
     * the whole file is there; a failed or cancelled fetch leaves no file behind.
     */
    public static void downloadCML(Context context, String url, DownloadProgressListener listener) {
        // Writes under the downloading name, so an interrupted fetch never looks like a finished
        // APK.
        File file = new File(AppDir.getCMLauncherRootDir(context, AppDir.getApkDirName()),
                AppDir.getDownloadingApkFileName());
        listener.onDownloadStart();
        // Set only when the read loop ends normally; the finally block uses it to decide whether
        // to delete the file.
        boolean complete = false;
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, for example 404, ends the fetch before the file is
            // created. finally still runs, and onDownloadEnd is skipped.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            // This is -1 when the server sends no length, and progress reports are then switched
            // off below.
            long total = connection.getContentLengthLong();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long received = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Checked once per chunk, after read returns, so a read that is blocked waiting
                // for data is not interrupted. Returning here leaves complete false, and the
                // partial file is deleted.
                if (listener.isCanceled()) {
                    return;
                }
                out.write(buffer, 0, count);
                received += count;
                // Progress is the fraction received so far. For a 200000-byte body, the first 8192
                // bytes give about 0.041, and the last chunk gives exactly 1.0.
                if (listener.showProgress() && total > 0) {
                    listener.onDownloadProgress((float) received / total);
                }
            }
            complete = true;
        } catch (IOException e) {
            // Network and disk errors end the fetch quietly. The listener hears of the failure
            // only by never getting onDownloadEnd.
            return;
        } finally {
            IoUtils.closeQuietly(in);
            // The output stream is closed before the delete below, so the file is no longer held
            // open when it is removed.
            IoUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
            if (!complete) {
                file.delete();
            }
        }
        // Sits outside the try block, so every return inside it, including the one in catch, skips
        // this call.
        listener.onDownloadEnd();
    }

    /**
     * Opens the package installer on the finished APK; false when it is not there or nothing
     * opens it.
     */
    public static boolean installCMLApk(Context context) {
        File apk = new File(AppDir.getCMLauncherRootDir(context, AppDir.getApkDirName()),
                AppDir.getApkFileName());
        if (!apk.isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
