/*
 * Runs the rate-prompt controller under Robolectric and checks its gates, its "later" and "OK"
 * buttons, and its display limits. progress writes the counters that the gates read into app
 * storage. restart makes time pass by moving every placement's nextTime back, saving it, and
 * building a fresh controller that the test and the app both use. canShow asks about one placement
 * without showing anything, while show must succeed and returns the dialog Robolectric last
 * created.
 */
package rateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.List;

import core.AdsRuntime;
import net.zalneza.codewords.CWApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateControllerTest {
    CWApp app;
    RateController rc;
    Activity activity;

    @Before
    public void setUp() {
        app = (CWApp) RuntimeEnvironment.getApplication();
        rc = AdsRuntime.Companion.rateController();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    void progress(int launches, int session, int total) {
        app.storage.launchCountPref.set(launches);
        app.storage.sessionSolved = session;
        app.storage.totalSolvedPref.set(total);
    }

    /** The app starts again after `seconds`; displays in all and waits are kept. */
    RateController restart(long seconds) {
        for (RateController.Placement p : rc.placements.values()) { p.nextTime -= seconds; p.save(); }
        rc.globalPlacement.nextTime -= seconds;
        rc.globalPlacement.save();
        // Assigning app.rateController too means app code and the test use the same new instance.
        return rc = app.rateController = new RateController(app, app.getDefaultPolicy(), app.getScheduledPrompts());
    }

    boolean canShow(String name) { return rc.canShow(rc.getPlacement(name)); }

    AlertDialog show(String name) {
        assertTrue(rc.tryShow(name, activity, new DialogRatePrompt(), null));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void gatesNeedLaunchesAndSolvedPuzzlesOrTheRemoteValues() {
        progress(7, 1, 20);
        // When a gate fails, tryShow returns false and creates no dialog at all.
        assertFalse(rc.tryShow("mainscreen", activity, new DialogRatePrompt(), null));
        assertNull(ShadowAlertDialog.getLatestDialog());
        progress(6, 1, 30);
        assertFalse(canShow("mainscreen"));
        progress(7, 0, 30);
        assertFalse(canShow("mainscreen"));
        // With default values, 7 launches, 1 puzzle solved this session and 30 in total pass.
        // Lowering any one of them, as tried above, is refused.
        progress(7, 1, 30);
        assertTrue(canShow("mainscreen"));
        progress(8, 1, 20);
        // The remote values are read on each check, so without a restart the same progress (8, 1,
        // 20) now passes.
        app.remoteConfig.values.put("totalPuzzlesSolved", "10");
        app.remoteConfig.values.put("launchesInterval", "4");
        assertTrue(canShow("mainscreen"));
        progress(8, 9, 1000);
        // Under the same progress these two placements answer differently, so each placement has
        // its own gates.
        assertFalse(canShow("smiley_newgame"));
        assertTrue(canShow("gameover"));
    }

    @Test
    public void laterKeepsItAwayForItsInterval() {
        progress(7, 1, 30);
        show("mainscreen").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the click before the assertions look at
        // its result.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button postpones the placement by 64800 seconds (18 hours). A delta of 1
        // allows now() to tick over meanwhile.
        assertEquals(RateController.now() + 64800, rc.getPlacement("mainscreen").nextTime, 1);
        progress(7, 1, 60);
        // Restarts add up: after 64790 seconds, 10 remain, so the placement is refused; after 20
        // more it is 10 seconds past due and allowed.
        assertFalse(restart(64790).canShow(rc.getPlacement("mainscreen")));
        assertTrue(restart(20).canShow(rc.getPlacement("mainscreen")));
        rc.getPlacement("mainscreen").later();
        // A second "later" stretches the wait by 1.4, to 90720 seconds.
        assertEquals(RateController.now() + (long) (64800 * 1.4), rc.getPlacement("mainscreen").nextTime, 1);
    }

    @Test
    public void okOpensTheStorePageAndItDoesNotComeBack() {
        progress(7, 1, 30);
        show("mainscreen").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getData().toString());
        progress(7, 50, 1000);
        // Even after about 100 million seconds neither placement returns, so accepting stops the
        // prompt everywhere and not only for mainscreen.
        restart(100_000_000);
        assertFalse(canShow("mainscreen"));
        assertFalse(canShow("gameover"));
    }

    @Test
    public void displaysAreLimitedPerSessionAndInAll() {
        progress(0, 100, 1000);
        for (int i = 0; i < 3; i++) {
            assertTrue(canShow("mainscreen"));
            rc.getPlacement("mainscreen").recordDisplay();
            rc.globalPlacement.recordDisplay();
            // After one mainscreen display, gameover is refused for the rest of that session. The
            // restart that follows opens a new session.
            assertFalse(canShow("gameover"));
            restart(100_000_000);
        }
        assertEquals(3, rc.getPlacement("mainscreen").lifetimeDisplays);
        // After three displays in all, mainscreen stays refused while gameover is allowed again.
        assertFalse(canShow("mainscreen"));
        assertTrue(canShow("gameover"));

        RateController.PlacementConfig noLimits = new RateController.PlacementConfig(0L, 0, 0, 0L, 0.0, 0.0, List.of(), 0);
        // With an all-zero config and no list, two tryShow calls in one session both succeed,
        // unlike the default placements above.
        rc = new RateController(app, noLimits, new RateController.PlacementDefinition[] {new RateController.PlacementDefinition("unlimited", noLimits)});
        for (int i = 0; i < 2; i++) assertTrue(rc.tryShow("unlimited", activity, new DialogRatePrompt(), null));
    }
}
