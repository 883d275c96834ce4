/*
 * Robolectric tests of DiskCacheUtil, a DiskLruCache-backed store for video files and serialized
 * objects. The cache lives in static fields, so a @Before hook resets them through reflection and
 * marks external storage as mounted. Each test then fakes the free space on each volume with
 * ShadowStatFs and calls initialize. Writes and reads answer through callbacks, so the helpers
 * park each answer in a one-slot queue and wait up to five seconds for it.
 */
package com.cmcm.picks.internal.vastvideo.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheUtilTest {

    /**
     * Blocks per MiB at the shadow's 4096-byte block size: 1048576 / 4096 = 256. So freeSpace(200,
     * 0) registers 51200 available blocks on the external volume.
     */
    private static final int MIB_BLOCKS = 1024 * 1024 / 4096;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads a private static field of DiskCacheUtil by name, so tests can check state the class
     * does not expose.
     */
    private static Object field(String name) throws Exception {
        Field field = DiskCacheUtil.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** The cache lives in static fields: each test starts with none open. */
    @Before
    public void closeCache() throws Exception {
        // Nulling these three fields and clearing initialized makes the next initialize build a
        // new cache instead of reusing one left by an earlier test.
        for (String name : new String[] {"lruCache", "cacheDir", "tmpDir"}) {
            Field field = DiskCacheUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        DiskCacheUtil.initialized = false;
        // A mounted external storage state lets initialize consider the external files folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void freeSpace(int externalMib, int internalMib) {
        // Only the available-block count is set; the total and free counts are zero. For example,
        // externalMib 1024 gives 262144 available blocks.
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 0, 0, externalMib * MIB_BLOCKS);
        ShadowStatFs.registerStats(context.getFilesDir(), 0, 0, internalMib * MIB_BLOCKS);
    }

    /**
     * Runs one write and returns its result code; in these tests 1 means stored and 2 means
     * refused. If no callback arrives, poll returns null after five seconds, and unboxing that
     * null fails the test with a NullPointerException.
     */
    private static int write(boolean object, String key, Object value) throws Exception {
        BlockingQueue<Integer> results = new ArrayBlockingQueue<>(1);
        if (object) {
            // The casts let one helper serve both write kinds. In the bad-input test, writeObject
            // receives a null value through this path.
            DiskCacheUtil.writeObject(key, (java.io.Serializable) value, (k, result) -> results.add(result));
        } else {
            DiskCacheUtil.writeFile(key, (File) value, (k, result) -> results.add(result));
        }
        return results.poll(5, TimeUnit.SECONDS);
    }

    private static byte[] read(String key) throws Exception {
        // Optional is used because ArrayBlockingQueue rejects null. An empty Optional becomes a
        // null return, which is the same result as a miss or a read error.
        BlockingQueue<Optional<byte[]>> got = new ArrayBlockingQueue<>(1);
        DiskCacheUtil.readStream(key, (k, stream) -> {
            try {
                got.add(Optional.ofNullable(stream == null ? null : stream.readAllBytes()));
            } catch (Exception e) {
                got.add(Optional.empty());
            }
        });
        // With no callback within five seconds, poll returns null and the orElse call throws,
        // failing the test.
        return got.poll(5, TimeUnit.SECONDS).orElse(null);
    }

    @Test
    public void videoCacheStoresReadsAndRemovesFiles() throws Exception {
        // 1 GiB free on the external volume and none internally, so initialize uses the external
        // volume.
        freeSpace(1024, 0);
        assertTrue(DiskCacheUtil.initialize(context));
        File video = new File(context.getCacheDir(), "video.mp4");
        byte[] bytes = "frames".getBytes();
        Files.write(video.toPath(), bytes);

        // Result 1 means the video's bytes were copied into a cache entry.
        assertEquals(1, write(false, "http://ads/video.mp4", video));
        assertTrue(DiskCacheUtil.contains("http://ads/video.mp4"));
        File stored = new File(DiskCacheUtil.getPath("http://ads/video.mp4"));
        assertEquals(new File(context.getExternalFilesDir(null), "VAST_CACHE"), stored.getParentFile());
        // The entry file is named after the 32-character hex hash of the key, plus DiskLruCache's
        // value-index suffix .0.
        assertTrue(stored.getName().matches("[0-9a-f]{32}\\.0"));
        assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
        assertArrayEquals(bytes, read("http://ads/video.mp4"));
        // A key that was never written yields a null stream.
        assertNull(read("unknown"));

        // Removal deletes the entry's file and clears contains.
        DiskCacheUtil.remove("http://ads/video.mp4");
        assertNull(read("http://ads/video.mp4"));
        assertFalse(DiskCacheUtil.contains("http://ads/video.mp4"));
        assertFalse(stored.exists());
        // The temporary download folder sits on the same volume as the cache and exists once
        // initialize has run.
        assertEquals(new File(context.getExternalFilesDir(null), "VIDEO_DOWNLOAD_TMP"), DiskCacheUtil.getTmpDir());
        assertTrue(DiskCacheUtil.getTmpDir().isDirectory());
    }

    @Test
    public void initializeSizesCacheByBudgetAndFallsBackToInternal() throws Exception {
        // 200 MiB free on the external volume gives a 100 MiB cache.
        freeSpace(200, 0);
        assertTrue(DiskCacheUtil.initialize(context));
        // 100L << 20 is 100 MiB in bytes: 104857600.
        assertEquals(100L << 20, ((com.jakewharton.disklrucache.DiskLruCache) field("lruCache")).getMaxSize());

        // closeCache is called by hand here to reset the static state between the three cases in
        // this one test.
        closeCache();
        // 164 MiB free on the external volume is not used; the cache moves to internal files,
        // where 1024 MiB free gives a 150 MiB cache.
        freeSpace(164, 1024);
        assertTrue(DiskCacheUtil.initialize(context));
        assertEquals(new File(context.getFilesDir(), "VAST_CACHE"), field("cacheDir"));
        assertEquals(150L << 20, ((com.jakewharton.disklrucache.DiskLruCache) field("lruCache")).getMaxSize());

        closeCache();
        // With 164 MiB free on both volumes, initialize returns false and no cache is created.
        freeSpace(164, 164);
        assertFalse(DiskCacheUtil.initialize(context));
        assertNull(field("lruCache"));
    }

    @Test
    public void initializeDeletesWeekOldFilesOnly() throws Exception {
        // Eight days back, just past the one-week age: 8 × 24 × 3600 × 1000 = 691200000 ms.
        long eightDaysAgo = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        ArrayList<File> old = new ArrayList<>();
        ArrayList<File> recent = new ArrayList<>();
        // Each of the two volumes and three folder names gets one backdated file and one fresh
        // file. This shows the sweep reaches folders other than the one chosen for the cache.
        for (File root : new File[] {context.getExternalFilesDir(null), context.getFilesDir()}) {
            for (String folder : new String[] {"VAST_CACHE", "VIDEO_DOWNLOAD_TMP", "VastVideo"}) {
                File dir = new File(root, folder);
                dir.mkdirs();
                File file = new File(dir, "old");
                Files.write(file.toPath(), new byte[] {1});
                // Backdates the file; its fresh sibling keeps the current time.
                file.setLastModified(eightDaysAgo);
                old.add(file);
                recent.add(Files.write(new File(dir, "new").toPath(), new byte[] {1}).toFile());
            }
        }
        freeSpace(1024, 0);
        assertTrue(DiskCacheUtil.initialize(context));
        for (File file : old) {
            // The path is passed as the assertion message, so a failure names the file that
            // survived.
            assertFalse(file.getPath(), file.exists());
        }
        for (File file : recent) {
            assertTrue(file.getPath(), file.exists());
        }
    }

    @Test
    public void writesReportFailureForBadInputAndObjectsReadBack() throws Exception {
        File video = Files.write(new File(context.getCacheDir(), "video.mp4").toPath(), new byte[] {1}).toFile();
        // Before initialize, even a valid file is refused with 2.
        assertEquals(2, write(false, "k", video));
        freeSpace(1024, 0);
        DiskCacheUtil.initialize(context);
        // A missing source file, a directory used as the source, an empty key and a null object
        // each give 2.
        assertEquals(2, write(false, "k", new File(context.getCacheDir(), "missing.mp4")));
        assertEquals(2, write(false, "k", context.getCacheDir()));
        assertEquals(2, write(false, "", video));
        assertEquals(2, write(true, "k", null));

        // A String is Serializable. Its entry holds Java serialization bytes, so reading it back
        // through ObjectInputStream yields the same string.
        assertEquals(1, write(true, "vast", "<VAST/>"));
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(read("vast")))) {
            assertEquals("<VAST/>", in.readObject());
        }
    }
}
