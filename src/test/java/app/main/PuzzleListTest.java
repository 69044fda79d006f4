/*
 * Robolectric tests of PuzzleListActivity opened on the level_1 pack. They check the rows and
 * thumbnails, progress read from stored PuzzleProgress rows on resume, scrolling to the last
 * played puzzle, the game launch parameters, the handling of a corrupt pack file, and the
 * missing-extra error. open() builds the activity with the "s" extra and idles the main looper so
 * posted work finishes. save() writes a progress row whose puzzle id is read from the pack at the
 * same index.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import core.AppController;
import data.PuzzleProgress;
import game.GameParams;
import net.zalneza.codewords.CWApp;
import net.zalneza.codewords.R;
import net.zalneza.wordgameslib.activities.GameActivity;
import net.zalneza.wordgameslib.activities.PuzzleListActivity;
import net.zalneza.wordgameslib.views.FlatProgressBar;
import net.zalneza.wordgameslib.views.RectWordPuzzleThumbnailView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import puzzle.Puzzle;

@RunWith(RobolectricTestRunner.class)
public class PuzzleListTest {
    private final CWApp app = (CWApp) RuntimeEnvironment.getApplication();

    private ActivityController<PuzzleListActivity> open() {
        ActivityController<PuzzleListActivity> controller = Robolectric.buildActivity(PuzzleListActivity.class,
                new Intent(app, PuzzleListActivity.class).putExtra("s", "level_1")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static RecyclerView list(ActivityController<PuzzleListActivity> controller) {
        return controller.get().findViewById(R.id.recycler_view);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * works only for positions on screen.
     */
    private static View item(ActivityController<PuzzleListActivity> controller, int position) {
        return list(controller).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * True when any log entry under the tag has a message that contains the text.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    private void save(int index, int state, int progress, int bestTimeMs) throws Exception {
        PuzzleProgress row = new PuzzleProgress();
        row.language = "en";
        row.sku = "level_1";
        row.index = index;
        // The puzzle id comes from the pack read at the same index, so the saved row belongs to
        // the puzzle shown at that position.
        row.puzzleId = ((Puzzle<?>) AppController.Companion.getPackReader().read("en", "level_1").get(index)).id;
        row.state = state;
        row.progress = progress;
        row.bestTimeMs = bestTimeMs;
        app.store.save(row);
    }

    @Test
    public void listsThePackPuzzlesWithNumbersAndThumbnails() throws Exception {
        ActivityController<PuzzleListActivity> controller = open();
        assertEquals("Easy 1", controller.get().getTitle().toString());
        assertEquals(app.packs.getPackInfo("level_1").puzzleCount, list(controller).getAdapter().getItemCount());
        // Labels are 1-based: adapter position 1 reads "Puzzle 2". Without a saved row, the
        // progress bar stays hidden.
        View first = item(controller, 1);
        assertEquals("Puzzle 2", ((TextView) first.findViewById(R.id.txt_puzzle_number)).getText().toString());
        assertNotNull(((RectWordPuzzleThumbnailView) first.findViewById(R.id.puzzle_thumbnail_view)).puzzle);
        assertEquals(View.GONE, first.findViewById(R.id.flat_progress_bar).getVisibility());
    }

    @Test
    public void showsProgressFromTheGamesTableOnResumeAndScrollsToTheLastPlayed() throws Exception {
        ActivityController<PuzzleListActivity> controller = open();
        // Rows are saved after the list opened, so pause() then resume() is needed for the list to
        // read them again.
        save(1, 1, 40, 0);
        save(2, 2, 100, 65000);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        FlatProgressBar bar = item(controller, 1).findViewById(R.id.flat_progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.progress);
        assertEquals(View.GONE, item(controller, 1).findViewById(R.id.txt_best_time).getVisibility());
        View solved = item(controller, 2);
        assertEquals(View.VISIBLE, solved.findViewById(R.id.img_puzzle_completed).getVisibility());
        // 65000 ms is 65 s, which is 1 minute 5 seconds, shown as "01:05"; the puzzle at position
        // 1, in state 1 with progress 40, shows no best time.
        assertEquals("01:05", ((TextView) solved.findViewById(R.id.txt_best_time)).getText().toString());

        AppController.Companion.getSettings().prefs.edit().putInt("last_puzzle_en_level_1", 150).commit();
        // A holder only exists for laid-out positions, so a non-null holder at 150 shows the new
        // list scrolled to the stored last puzzle.
        assertNotNull(list(open()).findViewHolderForAdapterPosition(150));
    }

    @Test
    public void tappingAPuzzleStartsTheGameWithItsPackAndIndex() throws Exception {
        ActivityController<PuzzleListActivity> controller = open();
        // The adapter position is also the puzzle index, so tapping position 3 must start the game
        // with index 3 under the "wgl.pp" extra.
        item(controller, 3).findViewById(R.id.panel_clickable).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        GameParams params = started.getParcelableExtra("wgl.pp");
        assertEquals("en", params.language);
        assertEquals("level_1", params.packId);
        assertEquals(3, params.index);
        assertTrue(logged("FirebaseAnalytics", "select_content"));
    }

    @Test
    public void corruptPackFileIsDeletedAndTheListIsEmpty() throws Exception {
        File file = app.packs.packFile("en", "level_1");
        file.getParentFile().mkdirs();
        // Three arbitrary bytes stand in for the pack file; opening the list must delete the file,
        // show no rows and log read_pack_failed.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        ActivityController<PuzzleListActivity> controller = open();
        assertFalse(file.exists());
        assertEquals(0, list(controller).getAdapter().getItemCount());
        assertTrue(logged("FirebaseAnalytics", "read_pack_failed"));
    }

    @Test
    public void missingPackExtraShowsTheInternalErrorAndCloses() {
        // Without the "s" extra, the activity must finish at once and show the internal-error
        // toast.
        PuzzleListActivity activity = Robolectric.buildActivity(PuzzleListActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.err_internal), ShadowToast.getTextOfLatestToast());
    }
}
