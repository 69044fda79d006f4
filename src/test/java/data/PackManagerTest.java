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
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import packserver.PackServer;

@RunWith(RobolectricTestRunner.class)
public class PackManagerTest {
    @Test
    public void packsComeFromTheAppOrTheServerElseAnError() throws Exception {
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
            assertTrue(packs.requestPack("en", "level_1", callback, false));
            assertFalse(packs.isUnlocked("en", "level_1_2"));
            assertTrue(packs.requestPack("en", "level_1_2", callback, false));
            assertTrue(packs.requestPack("en", "level_2_2", callback, false));
            assertFalse(packs.requestPack("en", "level_9", callback, false));
            AppController.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(List.of("ready level_1", "ready level_1_2", "error level_2_2"), answers);
            assertTrue(packs.isUnlocked("en", "level_1_2"));
            assertFalse(packs.packFile("en", "level_2_2").exists());
            try (InputStream in = packs.openPack("en", "level_1_2")) {
                assertEquals(200, new CodewordPuzzleReader().readAll(in, true).size());
            }
        } finally {
            server.stop(0);
        }
    }
}
