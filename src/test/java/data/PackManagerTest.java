/*
 * Robolectric tests of PackManager downloads from a local HTTP server on a free port, whose
 * address is stored in the "pack_server" preference before the manager is asked for packs. The
 * tests wait for queued download work by submitting an empty task to AppController.executor and
 * blocking on its result, then idle the main looper so callbacks run. The first test covers a
 * bundled pack, a download, a failed download and an unknown pack. The second holds a response
 * half-sent to check that a pack stays locked while its file is still being written.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import codeword.CodewordPuzzleReader;
import com.sun.net.httpserver.HttpServer;
import core.AppController;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import packserver.PackServer;

@RunWith(RobolectricTestRunner.class)
public class PackManagerTest {
    @Test
    public void packsComeFromTheAppOrTheServerElseAnError() throws Exception {
        // Port 0 picks a free port; files come from stubs/packserver/packs.
        HttpServer server = PackServer.start(0, new File("stubs/packserver/packs"));
        try {
            AppController.Companion.getSettings().prefs.edit()
                    .putString("pack_server", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            PackManager packs = AppController.Companion.getPackManager();
            List<String> answers = new ArrayList<>();
            PackManager.PackCallback callback = new PackManager.PackCallback() {
                @Override public void onReady(String id) { answers.add("ready " + id); }
                @Override public void onError(String id) { answers.add("error " + id); }
            };
            // The bundled level_1 and the level_1_2 and level_2_2 requests are accepted; level_9
            // is refused and gets no callback.
            assertTrue(packs.requestPack("en", "level_1", callback, false));
            assertFalse(packs.isUnlocked("en", "level_1_2"));
            assertTrue(packs.requestPack("en", "level_1_2", callback, false));
            assertTrue(packs.requestPack("en", "level_2_2", callback, false));
            assertFalse(packs.requestPack("en", "level_9", callback, false));
            AppController.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();

            // level_2_2 is expected to fail and leave no file behind.
            assertEquals(List.of("ready level_1", "ready level_1_2", "error level_2_2"), answers);
            assertTrue(packs.isUnlocked("en", "level_1_2"));
            assertFalse(packs.packFile("en", "level_2_2").exists());
            try (InputStream in = packs.openPack("en", "level_1_2")) {
                // The downloaded pack must read back as 200 puzzles.
                assertEquals(200, new CodewordPuzzleReader().readAll(in, true).size());
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aPackIsNotOpenedWhileItsDownloadIsCopying() throws Exception {
        byte[] pack = Files.readAllBytes(Path.of("stubs/packserver/packs/en/level_1_2.dat"));
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server sends headers for the full length and the first 100 bytes, waits on the
        // latch, then sends the rest.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, pack.length);
            exchange.getResponseBody().write(pack, 0, 100);
            exchange.getResponseBody().flush();
            try { rest.await(); } catch (InterruptedException e) { }
            exchange.getResponseBody().write(pack, 100, pack.length - 100);
            exchange.close();
        });
        server.start();
        try {
            AppController.Companion.getSettings().prefs.edit()
                    .putString("pack_server", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            PackManager packs = AppController.Companion.getPackManager();
            packs.requestPack("en", "level_1_2", null, false);
            File folder = packs.packFile("en", "level_1_2").getParentFile();
            // Polls up to 500 times at 10 ms, about five seconds, until the download has put
            // something in the pack folder.
            for (int wait = 0; folder.list() == null || folder.list().length == 0; wait++) {
                assertTrue(wait < 500);
                Thread.sleep(10);
            }
            assertFalse(packs.isUnlocked("en", "level_1_2"));
            rest.countDown();
            AppController.executor.submit(() -> { }).get();
            assertTrue(packs.isUnlocked("en", "level_1_2"));
        } finally {
            // Counting down again frees the handler if an assertion failed first; stop(0) shuts
            // the server at once.
            rest.countDown();
            server.stop(0);
        }
    }
}
