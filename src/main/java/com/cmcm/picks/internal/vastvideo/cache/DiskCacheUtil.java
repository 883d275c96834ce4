/*
 * Keeps one process-wide disk LRU cache of VAST video data, keyed by a hash of the caller's key,
 * with one value file per entry. initialize must succeed before the other calls do anything. It
 * first deletes week-old files in the known folders, then opens the cache in external storage or
 * falls back to internal storage, sizing it from free space. Reads, writes and removals run one at
 * a time on a background thread and report through StreamCallback or ResultCallback. contains and
 * getPath run on the caller's thread. getTmpDir gives a folder beside the cache folder.
 */
package com.cmcm.picks.internal.vastvideo.cache;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cmcm.adsdk.CMAdManager;
import com.cmcm.picks.internal.vastvideo.ObjectWriter;
import com.cmcm.utils.FileUtils;
import com.cmcm.utils.HashUtils;
import com.cmcm.utils.IoUtils;
import com.cmcm.utils.Logger;
import com.cmcm.utils.internal.ThreadFactoryUtil;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DiskCacheUtil {
	private final static String logTag = DiskCacheUtil.class.getSimpleName();
	/**
	 * With zero core threads and an unbounded queue, at most one worker runs, so queued tasks run
	 * one at a time in submission order. An idle worker ends after 60 ms.
	 */
	private static Executor executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>(),
			ThreadFactoryUtil.create("CacheUtil: read/write thread"));

	private static DiskLruCache lruCache;
	private static File cacheDir;

	/**
	 * Set only once a cache is open; later calls to initialize then return at once.
	 */
	public static boolean initialized = false;

	public static boolean initialize(final Context context) {
		if (initialized) {
			return true;
		}
		if (context == null) {
			return false;
		}
		try {
			if (null == lruCache) {
				// clean caches that are expired for 7 days
				cleanExpired();

				// External storage is tried first and internal storage second; both failing leaves
				// the cache unset and every other call a no-op.
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					File dir = context.getExternalFilesDir(null);
					if (!open(dir)) {
						dir = context.getFilesDir();
						if (!open(dir)) {
							return false;
						}
					}
					initialized = true;
					return true;
				} else {
					File dir = context.getFilesDir();
					initialized = open(dir);
					return initialized;
				}
			}
			initialized = true;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean open(File dir) {
		if (dir == null) {
			return false;
		}
		try {
			// The cache lives in a VAST_CACHE subfolder. A plain file with that name is deleted so
			// the folder can be used.
			dir = new File(dir.getAbsolutePath() + File.separator + "VAST_CACHE");
			if (dir.isFile()) {
				if (!dir.delete()) {
					return false;
				}
			}
			int maxMb = 150;
			long maxLruCacheSize = 1024 * 1024L * maxMb;
			long minLruCacheSize = 65 * 1024L * 1024;
			// The cache is opened at the 65 MB minimum first so its current size can be read
			// before the final limit is chosen.
			DiskLruCache tmpCache = DiskLruCache.open(dir, 1, 1, minLruCacheSize);

			long usedSize = tmpCache.size();
			long freeSize = FileUtils.getAvailableSize(dir);
			Logger.debug(logTag, "Current disk:" + dir.getAbsolutePath());
			Logger.debug(logTag, "Already used size = " + usedSize / 1024 / 1024 + "M");
			Logger.debug(logTag, "Remain free size = " + freeSize / 1024 / 1024 + "M");

			// Keeps 100 MB of the disk free. With 120 MB free and 20 MB used this gives 40 MB,
			// below 65 MB, so the cache is closed and false returned. With 300 MB free and 10 MB
			// used it gives 210 MB, capped below to 150 MB.
			long subtractSize = freeSize + usedSize - 100 * 1024 * 1024L;
			if (subtractSize < minLruCacheSize) {
				tmpCache.close();
				return false;
			}
			long expectedLruCacheSize = (Math.min(subtractSize, maxLruCacheSize));

			Logger.debug(logTag, "Finally determined lruCache size = " + expectedLruCacheSize / 1024 / 1024 + "M");

			tmpCache.setMaxSize(expectedLruCacheSize);
			cacheDir = dir;
			lruCache = tmpCache;
		} catch (Exception e) {
			Logger.debug(logTag, "Lru initialize error:" + e.getMessage());
			return false;
		}
		return true;
	}

	public static void remove(final String key) {
		if (null == lruCache) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the worker, so it takes effect after any earlier queued write for
					// the same key.
					lruCache.remove(hashKey(key));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static boolean contains(final String key) {
		if (null == lruCache) {
			return false;
		}

		try {
			// Any exception counts as not cached.
			return null != lruCache.get(hashKey(key));
		} catch (Exception e) {
			return false;
		}
	}

	public static String getPath(final String key) {
		if (lruCache == null) {
			return null;
		}
		// Builds the path of value 0 in the cache folder without checking that the entry exists.
		return lruCache.getDirectory() + File.separator + hashKey(key) + ".0";
	}

	public static void readStream(@NonNull final String key, @NonNull final StreamCallback callback) {
		if (null == lruCache) {
			// With no cache the callback runs at once on the caller's thread; otherwise it runs on
			// the worker.
			callback.onStream(key, null);
			return;
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				DiskLruCache.Snapshot snapshot = null;
				InputStream inputStream = null;
				try {

					snapshot = lruCache.get(hashKey(key));
					if (null == snapshot) {
						callback.onStream(key, null);
						return;
					}

					inputStream = snapshot.getInputStream(0);
					// The stream is closed in the finally block, so the callback must read it
					// fully before returning.
					callback.onStream(key, inputStream);

				} catch (Exception e) {
					e.printStackTrace();
					// A read that fails before the entry is found still answers, with a null stream.
					if (null == snapshot) {
						callback.onStream(key, null);
					}
				} finally {
					if (null != inputStream) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (null != snapshot) {
						snapshot.close();
					}
				}
			}
		});
	}

	public static void writeFile(final String key, final File file, final ResultCallback callback) {
		if (null == lruCache || TextUtils.isEmpty(key) || null == file) {
			// Code 2 means failure. For these input errors it is reported at once on the caller's
			// thread.
			notifyCallback(callback, key, 2);
			return;
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The file is checked on the worker, just before copying, not when the call is
				// made.
				if (!file.exists() || file.isDirectory()) {
					notifyCallback(callback, key, 2);
					return;
				}

				OutputStream os = null;
				FileInputStream fis = null;
				DiskLruCache.Editor editor = null;
				try {
					editor = lruCache.edit(hashKey(key));
					// DiskLruCache returns no editor while another edit of the same key is open.
					if (editor == null) {
						notifyCallback(callback, key, 2);
						return;
					}

					fis = new FileInputStream(file);
					os = editor.newOutputStream(0);

					IoUtils.copy(fis, os);

					// The journal is flushed and the edit committed before success (code 1) is
					// reported.
					lruCache.flush();
					editor.commit();
					notifyCallback(callback, key, 1);
				} catch (Exception e) {
					// Aborting drops the partly written value, so a failed write leaves any
					// earlier committed value in place.
					if (editor != null) {
						try {
							editor.abort();
						} catch (IOException ignored) {
						}
					}
					notifyCallback(callback, key, 2);
				} finally {
					IoUtils.closeQuietly(fis);
					IoUtils.closeQuietly(os);
				}
			}
		});
	}

	public static void writeObject(final String key, final Serializable object, final ResultCallback callback) {
		if (null == lruCache || TextUtils.isEmpty(key) || null == object) {
			notifyCallback(callback, key, 2);
			return;
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				OutputStream os = null;
				DiskLruCache.Editor editor = null;
				try {
					editor = lruCache.edit(hashKey(key));
					if (editor == null) {
						notifyCallback(callback, key, 2);
						return;
					}

					os = editor.newOutputStream(0);
					// The object is serialized by ObjectWriter into the entry's single value
					// stream.
					ObjectWriter.write(object, os);

					lruCache.flush();
					editor.commit();
					notifyCallback(callback, key, 1);
				} catch (Exception e) {
					if (editor != null) {
						try {
							editor.abort();
						} catch (IOException ignored) {
						}
					}
					notifyCallback(callback, key, 2);
				} finally {
					IoUtils.closeQuietly(os);
				}
			}
		});
	}

	/**
	 * A null callback is allowed and simply gets no result.
	 */
	private static void notifyCallback(ResultCallback callback, String key, int result) {
		if (null != callback) {
			callback.onResult(key, result);
		}
	}

	/**
	 * Uses the context from CMAdManager, not the one passed to initialize. The external folder is
	 * scanned only while mounted; the internal one is always scanned.
	 */
	private static void cleanExpired() {
		Context context = CMAdManager.getContext();
		if (context != null) {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File cacheDir = context.getExternalFilesDir(null);
				if (cacheDir != null) {
					String folderPath = cacheDir.getAbsolutePath() + File.separator;
					cleanDir(folderPath);
				}
			}

			File cacheDir = context.getFilesDir();
			if (cacheDir != null) {
				String folderPath = cacheDir.getAbsolutePath() + File.separator;
				cleanDir(folderPath);
			}
		}
	}

	private static void cleanDir(String folderPath) {
		// Seven days in milliseconds is 604,800,000. The L suffix makes the last step of the
		// product a long.
		final long expires = 1000 * 60 * 60 * 24 * 7L;

		// Covers the cache folder, the temp download folder from getTmpDir, and a VastVideo
		// folder.
		File childFile = new File(folderPath + "VAST_CACHE");
		FileUtils.deleteExpiredFiles(childFile, expires);

		childFile = new File(folderPath + "VIDEO_DOWNLOAD_TMP");
		FileUtils.deleteExpiredFiles(childFile, expires);

		// vast video cache folder
		childFile = new File(folderPath + "VastVideo");
		FileUtils.deleteExpiredFiles(childFile, expires);
	}

	private static String hashKey(String key) {
		return HashUtils.hash(key);
	}

	private static File tmpDir = null;

	/**
	 * Once created, the folder is remembered and returned on later calls. Before a cache opens,
	 * cacheDir is null and this returns null.
	 */
	public static File getTmpDir() {
		if (tmpDir != null) {
			return tmpDir;
		}

		if (cacheDir != null) {
			File parentDir = cacheDir.getParentFile();
			// The folder sits beside VAST_CACHE, in a folder that cleanDir scans, so its files
			// older than seven days are deleted on the next initialize.
			String tmpPath = parentDir.getAbsolutePath() + File.separator + "VIDEO_DOWNLOAD_TMP";
			File tmp = new File(tmpPath);
			if (tmp.isFile()) {
				if (!tmp.delete()) {
					return null;
				}
			}

			if (!tmp.exists()) {
				if (!tmp.mkdirs()) {
					return null;
				}
			}
			tmpDir = tmp;
			return tmp;
		}
		return null;
	}

	/**
	 * The stream is null when there is no cache, no entry, or a failure before the entry was
	 * found.
	 */
	public interface StreamCallback {
		void onStream(String key, InputStream stream);
	}

	public interface ResultCallback {
		/**
		 * @param result 1 is succeed, 2 is failed
		 */
		void onResult(String key, int result);
	}
}
