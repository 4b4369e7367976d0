/*
 * Robolectric tests for standalone helpers: cache-directory choice, process name, MD5 hashing,
 * quiet closing, screen scaling, the three dispatchers and the CPU thread pool. Each test drives
 * one helper under shadowed Android state and checks its result. The tests share only the
 * application and the SpiderManager setup done before each one.
 */
package com.dalsaria.spider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.dalsaria.spider.executor.CpuThreadPool;
import com.dalsaria.spider.manager.SpiderManager;
import com.dalsaria.spider.provider.dispatch.Dispatchers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.Closeable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private Application app;

    /**
     * Runs before every test, so each test starts with SpiderManager initialised against the
     * Robolectric application with a fixed key and secret.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SpiderManager.getInstance().init(app, "key1", "secret1");
    }

    @Test
    public void cacheDirectoryIsExternalWhenMountedWritableAndRoomyElseInternal() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String external = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/SpiderCache";
        // Storage is mounted, but no StatFs figures are registered for the external path, so the
        // helper still falls back to the app's internal cache directory.
        assertEquals(app.getCacheDir().getPath(), StorageUtils.getCacheDirectory(app));

        // Registering block counts for that path gives it room, so the external folder is now
        // chosen. The mode check shows the helper created the folder as 0755, with & 0777 dropping
        // the file-type bits.
        ShadowStatFs.registerStats(external, 100000, 100000, 100000);
        assertEquals(external, StorageUtils.getCacheDirectory(app));
        assertEquals(0755, (int) Files.getAttribute(new File(external).toPath(), "unix:mode") & 0777);

        // Unmounting alone sends the choice back to internal storage, even though space is still
        // registered.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(app.getCacheDir().getPath(), StorageUtils.getCacheDirectory(app));
    }

    @Test
    public void processNameIsTheRunningApp() {
        assertEquals(app.getPackageName(), ProcessUtils.getCurrentProcessName(app));
    }

    @Test
    public void md5IsLowerHexOrEmptyOnFailure() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        // A null input yields an empty string instead of an exception.
        assertEquals("", Md5Util.md5(null));
    }

    @Test
    public void closeQuietlyClosesAllDespiteFailures() {
        List<String> closed = new ArrayList<>();
        Closeable failing = () -> {
            closed.add("first");
            throw new java.io.IOException("fails");
        };
        // The first closer throws, the null is skipped and the third closer still runs. So one
        // failure does not stop the rest, and call order is kept.
        IoUtils.closeQuietly(failing, null, () -> closed.add("second"));
        assertEquals("[first, second]", closed.toString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-mdpi")
    public void screenAdapterScalesFromTheFullHdDesign() {
        ScreenAdapter adapter = ScreenAdapter.getInstance();
        // The mdpi qualifier makes the screen 1280×720 px, two thirds of a 1920×1080 design. So
        // 300 becomes 200, 540 becomes 360 and 90 becomes 60.
        assertEquals(200, adapter.scaleWidth(300));
        assertEquals(360, adapter.scaleHeight(540));
        assertEquals(60, adapter.scaleDp(90));
    }

    @Test
    public void dispatchersRunOnTheMainThreadInlineOrOnANewThread() throws Exception {
        List<Thread> threads = new ArrayList<>();
        Dispatchers.mainThread.execute(() -> threads.add(Thread.currentThread()));
        // The main-thread dispatcher only posts the task, and nothing runs until the paused main
        // looper is idled.
        assertTrue(threads.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));

        // The immediate dispatcher runs inline on the calling thread, so the entry is there
        // without any waiting.
        Dispatchers.immediate.execute(() -> threads.add(Thread.currentThread()));
        assertEquals(Thread.currentThread(), threads.get(1));

        CountDownLatch ran = new CountDownLatch(1);
        Dispatchers.background.execute(() -> {
            threads.add(Thread.currentThread());
            ran.countDown();
        });
        // The latch waits up to five seconds. It also makes the background thread's add to the
        // unsynchronised list visible before index 2 is read.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotEquals(Thread.currentThread(), threads.get(2));
    }

    @Test
    public void cpuThreadPoolKeepsOneCoreThreadPerProcessor() throws Exception {
        CpuThreadPool pool = CpuThreadPool.create();
        // Core size equals the processor count. The latch then shows that a task actually runs,
        // and shutdown releases the pool's threads.
        assertEquals(Runtime.getRuntime().availableProcessors(), pool.getCorePoolSize());
        CountDownLatch ran = new CountDownLatch(1);
        pool.execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        pool.shutdown();
    }
}
