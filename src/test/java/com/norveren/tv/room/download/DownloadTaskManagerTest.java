/*
 * Runs DownloadTaskManager against an in-process HttpServer that serves a fixed 256 KiB random
 * file in 4 KiB chunks 10 ms apart, starting at a Range offset when one is sent. The test starts a
 * download and pauses it after the first progress event. It checks that the partial file's length
 * equals the task's finished size, then continues. It expects the last request to ask for bytes
 * from that length and the final file to equal DATA. Each listener callback records its event and
 * flags whether it ran off the main looper; await idles the main looper between checks, so
 * callbacks the manager posts there can run.
 */
package com.norveren.tv.room.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The download manager against a slow local file server that honours Range: what the user centre's
 * pause, continue and delete (UserCentreGamesTest) cannot see, that a continued download asks for the
 * rest only and ends with the server's exact bytes, and that listeners are called on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

    /**
     * 262144 bytes filled once from seed 7, so every run serves and compares the same content.
     */
    private static final byte[] DATA = new byte[256 * 1024];

    static {
        new Random(7).nextBytes(DATA);
    }

    private HttpServer server;
    private final List<String> ranges = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private boolean offMainThread;
    private DownloadTaskManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which start reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            synchronized (ranges) {
                // Requests arrive on server threads, hence the lock; String.valueOf records a
                // missing header as "null".
                ranges.add(String.valueOf(range));
            }
            // "bytes=1234-" gives 1234; without a Range header the body starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (range != null) {
                exchange.getResponseHeaders().add("Content-Range",
                        "bytes " + from + "-" + (DATA.length - 1) + "/" + DATA.length);
            }
            // A ranged reply is 206 with the remaining length; from 65536 that is 196608 bytes
            // with Content-Range "bytes 65536-262143/262144".
            exchange.sendResponseHeaders(range == null ? 200 : 206, DATA.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // A full body is 64 chunks, about 640 ms at 10 ms each, which leaves time to pause
                // mid-download.
                for (int i = from; i < DATA.length; i += 4096) {
                    out.write(DATA, i, Math.min(4096, DATA.length - i));
                    out.flush();
                    Thread.sleep(10);
                }
            } catch (Exception closedByClient) {
                // the download was paused or stopped
            }
        });
        // A cached pool gives each request its own thread, so a slow response does not hold up the
        // next request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Each setUp points downloads at a new temporary directory, so no earlier file can count
        // as part of this download.
        DownloadTaskManager.DEFAULT_FILE_PATH = Files.createTempDirectory("dl").toString() + "/";
        manager = DownloadTaskManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DownloadTask start(String name) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + ".apk";
        DownloadTask task = new DownloadTask(url, null, name, name, null, "pkg." + name);
        manager.startDownload(task);
        // as the callers do: the listener comes after startDownload
        manager.registerListener(task, new DownloadListener() {
            public void onDownloadStart() { record("start"); }
            public void onDownloadPause() { record("pause"); }
            public void onDownloadStop() { record("stop"); }
            public void onDownloadFail() { record("fail"); }
            public void onDownloadProgress(int done, int total, int speed) { record("progress"); }
            public void onDownloadFinish(String filePath) { record("finish"); }
        });
        return task;
    }

    private void record(String event) {
        // The thread is only flagged here; the test asserts the flag at the end, outside the
        // callback.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            offMainThread = true;
        }
        events.add(event);
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // A 20-second deadline; the failure message lists the events seen so far.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; events " + events, System.currentTimeMillis() < end);
            // Idling runs the tasks queued on the main looper, which is where the listener calls
            // are expected to arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void pauseKeepsThePartAndContinueFetchesTheRestWithRange() throws Exception {
        DownloadTask task = start("paused");
        // The pause comes only after a progress event, so some bytes are on disk.
        await(() -> events.contains("progress"));
        manager.pauseDownload(task);
        await(() -> events.contains("pause"));
        File file = new File(task.getFilePath(), task.getFileName());
        long part = file.length();
        // The part must be strictly between empty and complete, and the task's count must match
        // the file.
        assertTrue("partial file of " + part, part > 0 && part < DATA.length);
        assertEquals(part, task.getFinishedSize());

        manager.continueDownload(task);
        await(() -> events.contains("finish"));
        // The continued request must ask for the rest only, as "bytes=<part>-".
        assertEquals("bytes=" + part + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        // Checked last, after every callback of the run has been recorded.
        assertFalse("a listener call came off the main thread", offMainThread);
    }
}
