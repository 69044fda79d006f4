/*
 * Robolectric tests of MainActivity as the home screen. They cover the first-start offer and the
 * two reminder alarms, daily tiles and pack rows in each state against a local PackServer, the
 * landscape and tablet layouts, the menu actions, theme and language after returning from
 * settings, and the daily progress ring after a game is left halfway. The helpers build a home
 * instance and find pack rows and their icons. Settings and pack objects are reached through
 * AppController and CWApp statics, so several tests set or change shared state.
 */
package app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import core.AdsRuntime;
import core.AppController;
import data.PackManager;
import java.io.File;
import la.ReminderReceiver;
import ma.OfferFragment;
import net.zalneza.codewords.CWApp;
import net.zalneza.codewords.R;
import net.zalneza.codewords.activities.CWTutorialActivity;
import net.zalneza.codewords.fragments.CWGameFragment;
import net.zalneza.commonlib.helpers.AboutActivity;
import net.zalneza.wordgameslib.activities.GameActivity;
import net.zalneza.wordgameslib.activities.MainActivity;
import net.zalneza.wordgameslib.activities.PuzzleListActivity;
import net.zalneza.wordgameslib.activities.SettingsActivity;
import net.zalneza.wordgameslib.views.RectWordPuzzleThumbnailView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import packserver.PackServer;
import puzzle.CodewordsPuzzle;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Sets the visit count to 1 before setup; the first test shows that without it the activity
     * can open on OfferFragment instead of the home views.
     */
    private static MainActivity home() {
        AppController.Services.settings().visitCount.set(1);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The pack row whose title reads title. */
    private static View row(MainActivity activity, String title) {
        ViewGroup list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.txt_title);
            if (text != null && text.getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError(title);
    }

    /**
     * Returns the resource id the pack image's drawable was created from, read through its
     * Robolectric shadow.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.img_pack)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstStartShowsTheOfferThenHomeAndSetsTwoReminders() {
        Application app = RuntimeEnvironment.getApplication();
        // Two activities are built; the second one is checked for the offer, and tapping Continue
        // then idling the looper swaps in MainFragment.
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof OfferFragment);
        activity.findViewById(R.id.btn_continue).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment);
        assertEquals(1, (int) AppController.Services.settings().visitCount.get());

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The first alarm must fall between 23 and 24 hours ahead; the window allows for the time
        // spent between scheduling and this reading.
        long day = alarms.getScheduledAlarms().get(0).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(day > 23 * 3600_000L && day < 24 * 3600_000L);
        // The second alarm's PendingIntent is delivered to ReminderReceiver by hand, and the test
        // expects one notification whose content intent opens MainActivity.
        Intent fired = shadowOf(alarms.getScheduledAlarms().get(1).operation).getSavedIntent();
        new ReminderReceiver().onReceive(app, fired);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void homeShowsDailiesPacksAndTutorialHeader() throws Exception {
        // Port 0 lets the system pick a free port, and the pack_server preference points at the
        // actual port. The two free_pack flags are set before home() so the rows are bound with
        // them.
        HttpServer server = PackServer.start(0, new File("stubs/packserver/packs"));
        AppController.Services.settings().prefs.edit().putBoolean("free_pack_level_1_2", true).putBoolean("free_pack_level_2_2", true)
                .putString("pack_server", "http://127.0.0.1:" + server.getAddress().getPort()).apply();
        MainActivity activity = home();
        assertTrue(((TextView) activity.findViewById(R.id.txt_daily_puzzles_date)).getText().toString().startsWith("Daily puzzles: "));
        for (int id : MainFragment.DAILY_PUZZLE_IDS) {
            assertNotNull(((RectWordPuzzleThumbnailView) activity.findViewById(id).findViewById(R.id.puzzle_thumbnail_view)).puzzle);
        }
        // Three states are expected: Easy 1 ready (stars icon, info panel, " / 200"), Easy 2 to
        // download, and Easy 3 locked, disabled, with an unlock hint of 100 more puzzles.
        View ready = row(activity, "Easy 1"), download = row(activity, "Easy 2"), locked = row(activity, "Easy 3");
        assertEquals(R.drawable.stars_1, icon(ready));
        assertEquals(View.VISIBLE, ready.findViewById(R.id.info_panel).getVisibility());
        assertEquals(" / 200", ((TextView) ready.findViewById(R.id.txt_total_puzzles_solved_part2)).getText().toString());
        assertEquals(R.drawable.ic_download_grey600_36dp, icon(download));
        assertEquals(R.drawable.ic_lock_grey600_36dp, icon(locked));
        assertEquals("Solve 100 more puzzles to unlock", ((TextView) locked.findViewById(R.id.txt_description)).getText().toString());
        assertFalse(locked.isEnabled());

        ready.performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(PuzzleListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("level_1", list.getStringExtra("s"));
        // Tapping a row that needs a download changes the status of the adapter's second item to
        // 5.
        download.performClick();
        MainFragment fragment = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(5, ((MainFragment.ListEntry) fragment.adapter.items.get(1)).status);
        row(activity, "Medium 2").performClick();
        // The test waits on an empty task submitted to AppController.executor and idles the main
        // looper, and only then stops the server. The expected outcome is a list launch for
        // level_1_2 and a download-failed toast.
        AppController.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        server.stop(0);
        assertEquals("level_1_2", shadowOf(activity).getNextStartedActivity().getStringExtra("s"));
        assertEquals(activity.getString(R.string.err_download_failed), ShadowToast.getTextOfLatestToast());

        View header = activity.findViewById(R.id.header_tutorial);
        assertEquals(View.VISIBLE, header.getVisibility());
        header.findViewById(R.id.btn_start_tutorial).performClick();
        assertEquals(CWTutorialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Dismissing the header hides it, and a fresh home() also starts with it hidden, so the
        // choice outlives the activity.
        header.findViewById(R.id.btn_no_tutorial).performClick();
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(View.GONE, home().findViewById(R.id.header_tutorial).getVisibility());
    }

    @Test
    public void aPlayerWithOldGamesFindsTheNextPackUnlocked() {
        CWApp app = (CWApp) RuntimeEnvironment.getApplication();
        // The storage mode is set to 0 and onCreate is rerun on the application before home is
        // built, and Easy 2 is then expected to show the download icon.
        app.storage.modePref.set(0);
        app.onCreate();
        View easy2 = row(home(), "Easy 2");
        // Clearing every pack's unlocked flag in CWApp.LEVELS comes after the row was bound; the
        // assertion reads the icon already set on that row.
        for (PackManager.LevelDefinition level : CWApp.LEVELS) for (PackManager.PackInfo pack : level.packs) pack.unlocked = false;
        assertEquals(R.drawable.ic_download_grey600_36dp, icon(easy2));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsExpandableLevelCards() {
        MainActivity activity = home();
        // Four level cards are expected. The first one's items stay GONE until its header is
        // tapped, and opening it stores xpd_card_opened_level_1 in the preferences.
        ViewGroup cards = activity.findViewById(R.id.expandable_cards_container);
        assertEquals(4, cards.getChildCount());
        View items = cards.getChildAt(0).findViewById(R.id.items_container);
        assertEquals(View.GONE, items.getVisibility());
        cards.getChildAt(0).findViewById(R.id.clickable_header_panel).performClick();
        assertEquals(View.VISIBLE, items.getVisibility());
        assertTrue(AppController.Services.settings().prefs.getBoolean("xpd_card_opened_level_1", false));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsAPackGrid() {
        // Under sw600dp the pack list uses a GridLayoutManager.
        RecyclerView list = home().findViewById(R.id.recycler_view);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void menuItemsDoWhatTheySay() {
        MainActivity activity = home();
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        // The About intent carries two apps in apps_arr, and an AboutActivity built from that
        // intent shows two entries.
        assertEquals(2, about.getParcelableArrayExtra("apps_arr").length);
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(2, ((ViewGroup) aboutActivity.findViewById(R.id.apps_container)).getChildCount());

        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_tutorial);
        assertEquals(CWTutorialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The log is cleared first, so the BillingClient entries checked come only from the Remove
        // ads and Restore purchases clicks.
        ShadowLog.clear();
        shadowOf(activity).clickMenuItem(R.id.menu_remove_ads);
        shadowOf(activity).clickMenuItem(R.id.menu_restore_purchases);
        String log = ShadowLog.getLogsForTag("BillingClient").toString();
        assertTrue(log.contains("launchBillingFlow remove_ads") && log.contains("queryPurchases"));

        // With puzzle language de and remove_ads purchased, a freshly built menu leaves out the
        // tutorial and remove-ads items but keeps About.
        AppController.Services.settings().prefs.edit().putString("puzzle_language", "de").apply();
        AdsRuntime.instance.billing.purchases.add("remove_ads");
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menu_tutorial));
        assertNull(menu.findItem(R.id.menu_remove_ads));
        assertNotNull(menu.findItem(R.id.menu_about));
    }

    @Test
    public void backFromSettingsShowsTheChosenThemeAndLanguage() {
        // The visit count is set directly because this test needs the ActivityController that
        // home() does not return.
        AppController.Services.settings().visitCount.set(1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_settings);
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        AppController.Services.settings().prefs.edit().putString("app_theme", "nightlife").putString("ui_language", "de").apply();
        // The preferences change while settings is "open", and even a canceled result must lead
        // the activity to apply the new theme and UI language; idling the looper lets that happen
        // before the checks.
        shadowOf(controller.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        TypedValue primary = new TypedValue();
        controller.get().getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true);
        assertEquals(0xFF212121, primary.data);
        assertEquals("Einstellungen", controller.get().getString(R.string.menu_settings));
    }

    @Test
    public void aDailyPuzzleLeftHalfwayShowsItsRingOnTheHomeTile() {
        MainActivity activity = home();
        View tile = activity.findViewById(R.id.daily_puzzle_item_1);
        assertEquals(View.GONE, tile.findViewById(R.id.circle_progress_bar).getVisibility());
        tile.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, started).setup();
        CWGameFragment fragment = (CWGameFragment) game.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        CodewordsPuzzle.PuzzleLetter hidden = null;
        // The loop keeps the last unrevealed letter. The test selects its code and enters its
        // letter, so the puzzle is neither untouched nor finished.
        for (CodewordsPuzzle.PuzzleLetter info : fragment.puzzle.letterInfos) if (!info.revealed) hidden = info;
        fragment.puzzleView.setSelectedLetterCode(hidden.index);
        fragment.onLetter(hidden.letter);
        // The game is taken through pause, stop and destroy before a new home is built, and the
        // tile's ring is then expected to be visible.
        game.pause().stop().destroy();
        activity = home();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.daily_puzzle_item_1).findViewById(R.id.circle_progress_bar).getVisibility());
    }
}
