/*
 * Runs ResourseCache against mounted storage at its SAVE_PATH and a local HTTP server. The server
 * answers any path with "served " plus the path, except paths containing "gone", which get a 404.
 * The tests cover lookup order, paths containing .., background sync, the map file, and size
 * formatting and the storage log. Background copies are awaited by polling because they finish off
 * the test thread.
 */
package com.welrevel.game.threekingdom.uc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ResourseCacheTest {
    /**
     * The cache's own folder, read from its private SAVE_PATH; files written here act as stored
     * copies.
     */
    private File storage;
    private HttpServer server;
    private String game;
    private final AtomicInteger refused = new AtomicInteger();

    @Before
    public void setUp() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storage = new File((String) ReflectionHelpers.getStaticField(ResourseCache.class, "SAVE_PATH"));
        storage.mkdirs();
        new ResourseCache(RuntimeEnvironment.getApplication());
        // the game's server, on this machine: answers every path with its name, but has nothing "gone"
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().contains("gone")) {
                refused.incrementAndGet();
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = ("served " + exchange.getRequestURI().getRawPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        game = "http://127.0.0.1:" + server.getAddress().getPort() + "/html5/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String read(InputStream is) throws IOException {
        try (InputStream in = is) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls up to 100 times at 50 ms intervals (about 5 s) until the file holds the expected text,
     * then reads it; a file that is still missing then throws.
     */
    private static String awaitCopy(File file, String expected) throws Exception {
        for (int i = 0; i < 100 && !(file.exists() && expected.equals(read(Files.newInputStream(file.toPath())))); i++) {
            Thread.sleep(50);
        }
        return read(Files.newInputStream(file.toPath()));
    }

    @Test
    public void loadsFromStorageThenAssetsThenTheNetworkKeepingACopy() throws Exception {
        write(new File(storage, "bgm/10.mp3"), "from storage");
        // The stored copy wins, and the query string is ignored when finding it.
        assertEquals("from storage", read(ResourseCache.loadNativeRes(game + "bgm/10.mp3?v=3")));
        new File(storage, "bgm/10.mp3").delete();
        // With the stored copy deleted, the file comes from the bundled assets, 4160 bytes long.
        assertEquals(4160, ResourseCache.loadNativeRes(game + "bgm/10.mp3").readAllBytes().length);

        // Neither storage nor the assets hold this file, so the server answers, and a copy lands
        // in storage afterwards.
        assertEquals("served /html5/img/net.png", read(ResourseCache.loadNativeRes(game + "img/net.png?v=3")));
        assertEquals("served /html5/img/net.png", awaitCopy(new File(storage, "img/net.png"), "served /html5/img/net.png"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Without mounted storage nothing is served, not even a file the assets hold.
        assertNull(ResourseCache.loadNativeRes(game + "bgm/10.mp3"));
    }

    @Test
    public void aPathThatClimbsOutOfStorageIsNeitherReadNorWritten() throws Exception {
        File outside = new File(storage.getParentFile(), "secret.txt");
        write(outside, "secret");

        // The server's answer shows that the request went out with .. intact rather than being
        // read from the file beside storage.
        assertEquals("served /html5/../secret.txt", read(ResourseCache.loadNativeRes(game + "../secret.txt")));
        assertTrue(ResourseCache.synServerResourse(game + "../secret.txt"));
        Thread.sleep(200);
        // The background copy did not overwrite the file beside storage.
        assertEquals("secret", read(Files.newInputStream(outside.toPath())));
    }

    @Test
    public void synServerResourseFetchesOnlyWhatIsMissing() throws Exception {
        // A file already held returns false whatever its query string; a missing one returns true
        // and starts a fetch.
        assertFalse(ResourseCache.synServerResourse(game + "bgm/10.mp3"));
        assertFalse(ResourseCache.synServerResourse(game + "bgm/10.mp3?v=2"));
        assertTrue(ResourseCache.synServerResourse(game + "img/new/sync.png"));
        assertEquals("served /html5/img/new/sync.png",
                awaitCopy(new File(storage, "img/new/sync.png"), "served /html5/img/new/sync.png"));

        // the server lacks it: no empty copy is left to pass for it, so the next sync asks again
        File gone = new File(storage, "img/gone.png");
        assertTrue(ResourseCache.synServerResourse(game + "img/gone.png"));
        // Waits up to 5 s for a 404 to be counted with no file left behind.
        for (int i = 0; i < 100 && (refused.get() == 0 || gone.exists()); i++) {
            Thread.sleep(50);
        }
        assertFalse(gone.exists());
        // Since nothing was written, the next sync counts the file as missing again.
        assertTrue(ResourseCache.synServerResourse(game + "img/gone.png"));
    }

    @Test
    public void mapFileIsReadFromStorageBeforeAssetsAndKeyedByResolveCode() throws Exception {
        new File(storage, ResourseCache.MAP_FILE_NAME).delete();
        ResourseCache.map_file.put("stale", "1");
        ResourseCache.configMapFile();
        // Reloading drops what the map held, and with no stored file the map ends empty.
        assertTrue(ResourseCache.map_file.isEmpty());

        // Map keys are what resolveCode returns for a path, not the path itself.
        assertEquals("l9iN0B", ResourseCache.resolveCode("img/a.png"));
        assertEquals("Hm-GL", ResourseCache.resolveCode("img/21.png"));
        // Each line is a key, a space, then the value, ending in \r\n.
        write(new File(storage, ResourseCache.MAP_FILE_NAME), "l9iN0B 7\r\n");
        ResourseCache.configMapFile();
        assertEquals("7", ResourseCache.getMapValueFromAssert("img/a.png"));
        // A path with no entry gives "", not null.
        assertEquals("", ResourseCache.getMapValueFromAssert("img/21.png"));

        // updateNativeMapFile sets the entry both in memory and in the stored file, so clearing
        // and reloading keeps both entries.
        ResourseCache.updateNativeMapFile("img/21.png", "3");
        assertEquals("3", ResourseCache.getMapValueFromAssert("img/21.png"));
        ResourseCache.map_file.clear();
        ResourseCache.configMapFile();
        assertEquals("7", ResourseCache.getMapValueFromAssert("img/a.png"));
        assertEquals("3", ResourseCache.getMapValueFromAssert("img/21.png"));
    }

    @Test
    public void storageFiguresGoToTheLog() {
        assertEquals("100.0B", ResourseCache.fotmatM(100));
        assertEquals("1.5K", ResourseCache.fotmatM(1536));
        // Units are binary: 1536 / 1024 = 1.5K, and 5 << 30 bytes is 5.0G.
        assertEquals("5.0G", ResourseCache.fotmatM(5L << 30));

        ResourseCache.readSd();
        // The second storage path comes from the SECONDARY_STORAGE environment variable, and
        // readSd logs it under the tag ResourseCache.
        String sd2 = new File(System.getenv("SECONDARY_STORAGE")).getAbsolutePath();
        assertTrue(ShadowLog.getLogsForTag("ResourseCache").stream()
                .anyMatch(log -> log.msg.equals(" readSd: sd2  " + sd2)));
    }
}
