/*
 * Tests UpdateDownloader's ud_download and file calls against a local HttpServer that each test
 * starts on a free port. The server answers /missing with 404 and counts the hits, streams /slow
 * over about ten seconds, and otherwise returns the path without its slash as the body; it records
 * every request header it sees. download sends the call, then runs the looper and reads toScript
 * until ud_download_complete_all appears, and the tests pick values out of the
 * runtime_dispathEvent messages by type and data key.
 */
package com.aldalia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloaderTest {
    HttpServer server;
    String base;
    /**
     * Counts requests for /missing, so a retry shows up as more than one hit.
     */
    final AtomicInteger missingHits = new AtomicInteger();
    /**
     * The first value of each request header, keyed by the name as HttpServer normalizes it, with
     * the first letter upper case and the rest lower case.
     */
    final Map<String, String> seenHeaders = new ConcurrentHashMap<>();
    MainActivity activity;
    File update;

    @Before
    public void serve() throws Exception {
        // Port 0 asks the system for a free port, and the actual port is read back into base after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            ex.getRequestHeaders().forEach((k, v) -> seenHeaders.put(k, v.get(0)));
            if (path.equals("/missing")) {
                missingHits.incrementAndGet();
                // A length of -1 sends the 404 with no body.
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            byte[] body = path.substring(1).getBytes(StandardCharsets.UTF_8);
            // /slow declares 100000 bytes and sends them as 100 chunks of 1000, one every 100 ms,
            // about ten seconds in all.
            boolean slow = path.equals("/slow");
            ex.sendResponseHeaders(200, slow ? 100000 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = 0; slow && i < 100; i++) {
                    out.write(new byte[1000]);
                    out.flush();
                    Thread.sleep(100);
                }
                out.write(body);
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The game starts after the server, so base is already set; downloads land under
        // files/update.
        activity = App.start();
        update = new File(activity.getFilesDir(), "update");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * urls, paths and tags are parallel arrays, and the reply's data only says the job was
     * accepted. Polling runs up to 800 rounds of a 50 ms real sleep plus 50 ms of looper time,
     * about 40 s, and rebuilds the event list from all of toScript each round.
     */
    List<JSONObject> download(String[] urls, String[] paths, String[] tags) throws InterruptedException {
        JSONObject data = ScriptBridgeTest.obj("name", "t", "urls", urls, "paths", paths, "tags", tags);
        assertTrue(App.call(activity, "ud_download", data).getBooleanValue("data"));
        List<JSONObject> events = new ArrayList<>();
        for (int i = 0; i < 800 && events.stream().noneMatch(e -> e.getString("type").equals("ud_download_complete_all")); i++) {
            Thread.sleep(50);
            App.idle(50);
            events = events();
        }
        return events;
    }

    /**
     * Every runtime_dispathEvent message sent so far is included, earlier ones too.
     */
    List<JSONObject> events() {
        List<JSONObject> events = new ArrayList<>();
        for (String[] sent : App.engine(activity).toScript) {
            if (sent[0].equals("runtime_dispathEvent")) {
                events.add(JSON.parseObject(sent[1]));
            }
        }
        return events;
    }

    /**
     * Collects one data key from each event of the given type, in the order the events were sent.
     */
    static List<String> of(List<JSONObject> events, String type, String key) {
        List<String> values = new ArrayList<>();
        events.stream().filter(e -> e.getString("type").equals(type)).forEach(e -> values.add(e.getJSONObject("data").getString(key)));
        return values;
    }

    @Test
    public void downloadsEveryFileWithProgressAndEvents() throws Exception {
        List<JSONObject> events = download(new String[]{base + "hello", base + "world"},
                new String[]{"a/one.txt", "two.txt"}, new String[]{"{\"n\":1}", "{\"n\":2}"});
        assertEquals("hello", new String(Files.readAllBytes(new File(update, "a/one.txt").toPath())));
        assertEquals("world", new String(Files.readAllBytes(new File(update, "two.txt").toPath())));
        // With two files, progress passes 0.5 and ends at 1.0; tags are sorted so the test does
        // not depend on which file finishes first.
        List<String> progress = of(events, "ud_download_progress", "value");
        assertEquals("1.0", progress.get(progress.size() - 1));
        assertTrue(progress.contains("0.5"));
        assertEquals(Arrays.asList("{\"n\":1}", "{\"n\":2}"), sorted(of(events, "ud_download_complete_one", "tag")));
        assertEquals(Arrays.asList("0"), of(events, "ud_download_complete_all", "err_num"));
    }

    @Test
    public void aServerThatNeverAnswersTimesOut() throws Exception {
        // the kernel accepts the connection; nothing ever answers it
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/never";
            List<JSONObject> events = download(new String[]{url}, new String[]{"stall/s.bin"}, new String[]{"{}"});
            assertEquals(Arrays.asList(url), of(events, "ud_download_error", "url"));
            assertEquals(Arrays.asList("1"), of(events, "ud_download_complete_all", "err_num"));
        }
    }

    /**
     * Sorts the list in place by natural order and returns that same list.
     */
    static List<String> sorted(List<String> values) {
        values.sort(null);
        return values;
    }

    @Test
    public void sizeAndHashAreChecked() throws Exception {
        // Tags may carry size, rawhash and dontCheck. good has size 5, the length of "hello", and
        // a rawhash that is accepted for that body. A wrong size or a wrong rawhash alone fails
        // its file, while dontCheck lets a wrong size and hash pass, so two of the four fail.
        String good = "{\"size\":5,\"rawhash\":\"5D41402ABC4B2A76B9719D911017C592\",\"k\":1}";
        String unchecked = "{\"size\":4,\"rawhash\":\"00\",\"dontCheck\":true,\"k\":4}";
        List<JSONObject> events = download(new String[]{base + "hello", base + "hello", base + "hello", base + "hello"},
                new String[]{"1", "2", "3", "4"}, new String[]{good, "{\"size\":4,\"k\":2}", "{\"rawhash\":\"00\",\"k\":3}", unchecked});
        assertEquals(sorted(Arrays.asList(good, unchecked)), sorted(of(events, "ud_download_complete_one", "tag")));
        assertEquals(Arrays.asList("2"), of(events, "ud_download_complete_all", "err_num"));
    }

    @Test
    public void failingUrlsAreRetriedThenReported() throws Exception {
        // Port 1 on loopback stands for a connection that is refused.
        String refused = "http://127.0.0.1:1/x";
        List<JSONObject> events = download(new String[]{base + "missing", refused, base + "ok"},
                new String[]{"m", "r", "ok"}, new String[]{"{\"m\":1}", "{\"r\":1}", "{}"});
        // More than one hit on /missing shows that a 404 is retried before it is reported.
        assertTrue(missingHits.get() > 1);
        // Each failing URL is reported exactly once with its own tag, and the good URL still
        // completes.
        assertEquals(sorted(Arrays.asList(base + "missing", refused)), sorted(of(events, "ud_download_error", "url")));
        assertEquals(Arrays.asList("{\"m\":1}", "{\"r\":1}"), sorted(of(events, "ud_download_error", "tag")));
        assertEquals(Arrays.asList("2"), of(events, "ud_download_complete_all", "err_num"));
    }

    @Test
    public void pathsAndNamesMustStayInsideUpdate() {
        // One bad path makes the whole call fail in err, and no request is sent at all, not even
        // for the valid first URL; the absent Host header shows this after half a second.
        JSONObject reply = App.call(activity, "ud_download", ScriptBridgeTest.obj("name", "t",
                "urls", new String[]{base + "hello", base + "evil"}, "paths", new String[]{"fine", "../evil"}, "tags", new String[]{"{}", "{}"}));
        assertFalse(reply.getString("err").isEmpty());
        App.idle(500);
        assertFalse(seenHeaders.containsKey("Host"));

        new File(update, "v1").mkdirs();
        // ud_existsFile resolves names under update, and paths that leave it with .. give false.
        assertTrue(App.call(activity, "ud_existsFile", "v1").getBooleanValue("data"));
        assertFalse(App.call(activity, "ud_existsFile", "../update/nothing").getBooleanValue("data"));
        assertFalse(App.call(activity, "ud_existsFile", "../text").getBooleanValue("data"));
        // ud_renameDir refuses a new name with .. and an old path that names update itself, but
        // renames within update.
        assertFalse(App.call(activity, "ud_renameDir", ScriptBridgeTest.obj("oldpath", "v1", "newname", "../v3")).getBooleanValue("data"));
        assertFalse(App.call(activity, "ud_renameDir", ScriptBridgeTest.obj("oldpath", "../update", "newname", "x")).getBooleanValue("data"));
        assertTrue(App.call(activity, "ud_renameDir", ScriptBridgeTest.obj("oldpath", "v1", "newname", "v2")).getBooleanValue("data"));
        assertTrue(new File(update, "v2").isDirectory());
    }

    @Test
    public void noEtagConnectionDropsOnlyIfMatch() throws Exception {
        // Only the header named exactly If-Match is dropped: the lower-case if-match and X-Keep
        // still reach the server, which shows them as If-match and X-keep.
        NoEtagFileDownloadUrlConnection connection = new NoEtagFileDownloadUrlConnection(base + "hello");
        connection.addHeader("If-Match", "\"etag\"");
        connection.addHeader("if-match", "lower");
        connection.addHeader("X-Keep", "1");
        connection.execute();
        assertEquals(200, connection.getResponseCode());
        assertEquals("lower", seenHeaders.get("If-match"));
        assertEquals("1", seenHeaders.get("X-keep"));
    }

    @Test
    public void pauseAllStopsRunningDownloads() throws Exception {
        // The slow file needs about ten seconds; pauseAll after 300 ms stops it, and 1.5 s later
        // no file has been written and no complete-all event has been sent.
        App.call(activity, "ud_download", ScriptBridgeTest.obj("name", "t", "urls", new String[]{base + "slow"},
                "paths", new String[]{"slow"}, "tags", new String[]{"{}"}));
        Thread.sleep(300);
        // pauseAll is called directly on the shared instance, not through script.
        UpdateDownloader.ins.pauseAll();
        Thread.sleep(1500);
        App.idle(100);
        assertFalse(new File(update, "slow").exists());
        assertTrue(of(events(), "ud_download_complete_all", "err_num").isEmpty());
    }
}
