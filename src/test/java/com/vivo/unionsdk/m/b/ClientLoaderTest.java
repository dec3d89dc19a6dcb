/*
 * Checks the result codes the test expects a to pass to the callback given to OooO00o. The cases
 * are: nothing downloaded, a downloaded jar, useSdkLoad set to 0, a missing or broken file, and a
 * blocked worker. Tests set the static downloaded field and the values map from
 * com.vivo.unionsdk.l.a.OooO0O0(), and reset clears both. drainWorker waits for queued work on the
 * ThreadUtils worker. The main looper is advanced in virtual time to reach the five-second
 * fallback.
 */
package com.vivo.unionsdk.m.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl;
import com.vivo.unionsdk.utils.ThreadUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import java.util.jar.JarOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ClientLoaderTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write because callbacks may be added from the worker thread while the test thread
     * reads the list.
     */
    final List<Object[]> reports = new CopyOnWriteArrayList<>();

    /**
     * Both fields are static, so they are cleared to keep one test's setup from leaking into the
     * next.
     */
    @After
    public void reset() {
        com.vivo.unionsdk.m.d.b.downloaded = null;
        com.vivo.unionsdk.l.a.OooO0O0().values.clear();
    }

    /** Loads, waits for the worker, and gives the one report. */
    Object[] load() throws Exception {
        a loader = new a();
        loader.OooO00o(context, (client, code) -> reports.add(new Object[]{client, code}), 2);
        drainWorker();
        // Idling six seconds passes the five-second fallback, so any second report from the
        // timeout would fail the size check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, reports.size());
        assertNotNull(loader.OooO00o());
        ClientPolicyImpl.Client client = (ClientPolicyImpl.Client) reports.get(0)[0];
        assertEquals("4.8.1.0", client.version);
        assertEquals(2, client.mode);
        // Removing the report leaves the list empty for the next load's size check.
        return reports.remove(0);
    }

    /**
     * Queues an empty task on the worker and waits for it. This relies on the worker running tasks
     * in queue order, so earlier work has finished.
     */
    static void drainWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.runOnWorkerThread(done::countDown);
        done.await();
    }

    /**
     * Writes version.jar in the files folder and sets downloaded to its version and path. The file
     * is either a jar with no entries or plain text.
     */
    void download(String version, boolean jar) throws Exception {
        File file = new File(context.getFilesDir(), version + ".jar");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (jar) {
                new JarOutputStream(out).close();
            } else {
                out.write("not a jar".getBytes());
            }
        }
        com.vivo.unionsdk.m.d.b.downloaded = new com.vivo.unionsdk.m.d.a(version, file.getPath());
    }

    @Test
    public void reportsWhichClientWasLoaded() throws Exception {
        // Expected codes: 1 with nothing downloaded, 0 once a real jar is set, 1 again when
        // useSdkLoad is 0, and 2 when the set path does not exist.
        assertEquals(1, load()[1]);
        download("5.0", true);
        assertEquals(0, load()[1]);
        com.vivo.unionsdk.l.a.OooO0O0().values.put("useSdkLoad", "0");
        assertEquals(1, load()[1]);
        com.vivo.unionsdk.l.a.OooO0O0().values.clear();
        com.vivo.unionsdk.m.d.b.downloaded = new com.vivo.unionsdk.m.d.a("5.1", "/nonexistent.jar");
        assertEquals(2, load()[1]);
        // A file that is not a jar still gives exactly one report, and a throwable is expected in
        // the Stability log. The code itself is not checked.
        download("5.2", false);
        load();
        assertTrue(ShadowLog.getLogsForTag("Stability").stream().anyMatch(l -> l.throwable != null));
    }

    @Test
    public void slowLoadFallsBackAfterFiveSeconds() throws Exception {
        // Holds the worker on a latch so the load queued after it cannot run.
        CountDownLatch busy = new CountDownLatch(1);
        ThreadUtils.runOnWorkerThread(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        new a().OooO00o(context, (client, code) -> reports.add(new Object[]{client, code}), 1);
        // Nothing arrives by 4999 ms. One more millisecond reaches 5000 ms, where the fallback
        // reports code 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertTrue(reports.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, reports.size());
        assertEquals(3, reports.get(0)[1]);
        // Releasing the worker lets the delayed load finish, which must not add a second report.
        busy.countDown();
        drainWorker();
        assertEquals(1, reports.size());
    }

    @Test
    public void aTimeoutWhileTheWorkerReportsDoesNotReportAgain() throws Exception {
        CountDownLatch reporting = new CountDownLatch(1);
        // The callback parks half a second after recording, so the timeout falls while the worker
        // is still inside its report.
        new a().OooO00o(context, (client, code) -> {
            reports.add(new Object[]{client, code});
            reporting.countDown();
            LockSupport.parkNanos(500_000_000L);
        }, 1);
        // Waits until the worker has begun reporting before advancing the clock five seconds.
        reporting.await();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        drainWorker();
        assertEquals(1, reports.size());
    }
}
