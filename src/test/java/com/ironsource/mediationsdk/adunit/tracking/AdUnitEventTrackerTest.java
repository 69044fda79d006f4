/*
 * Robolectric tests, with a plain Application, of where AdUnitEventTracker logs an event and with
 * which id. Rewarded video events must land only in RewardedEventsManager's list and other units'
 * events only in DefaultEventsManager's. report() empties both singleton lists first, because they
 * keep entries between calls. It then checks the caller's timestamp and that the caller's map wins
 * over the provider's extra data for a shared key. A null result means nothing was logged, which
 * the second test expects for its three combinations.
 */
package com.ironsource.mediationsdk.adunit.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.ironsource.environment.events.EventData;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.events.DefaultEventsManager;
import com.ironsource.mediationsdk.events.RewardedEventsManager;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdUnitEventTrackerTest {

    /**
     * Returns the single logged event, or null when none was logged, after checking that the other
     * manager received nothing.
     */
    private static EventData report(IronSource.AD_UNIT unit, AdUnitEventTracker.EventSource source,
                                    AdUnitEvent event) throws Exception {
        List<EventData> def = DefaultEventsManager.getInstance().events;
        List<EventData> rewarded = RewardedEventsManager.getInstance().events;
        def.clear();
        rewarded.clear();
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("provider", "p");
        extra.put("shared", "fromProvider");
        HashMap<String, Object> map = new HashMap<>();
        map.put("shared", "fromCaller");
        // The lambda supplies the provider data for any event; "shared" appears in both maps so
        // the merge order shows in the result.
        new AdUnitEventTracker(unit, source, e -> extra).reportEvent(event, map, 42L);
        boolean isRewarded = unit == IronSource.AD_UNIT.REWARDED_VIDEO;
        assertTrue((isRewarded ? def : rewarded).isEmpty());
        List<EventData> log = isRewarded ? rewarded : def;
        // Returning here skips the field checks, which only apply when something was logged.
        if (log.isEmpty()) return null;
        EventData data = log.get(0);
        assertEquals(1, log.size());
        assertEquals(42L, data.timestamp);
        assertEquals("p", data.additionalData.getString("provider"));
        assertEquals("fromCaller", data.additionalData.getString("shared"));
        return data;
    }

    @Test
    public void reportsTheCodeOfTheUnitAndSourceWithMergedData() throws Exception {
        // The same event and unit get a different id from a different source, and the same event
        // and source get a different id for the other unit.
        assertEquals(0x7d1, report(IronSource.AD_UNIT.INTERSTITIAL, AdUnitEventTracker.EventSource.MEDIATION,
                AdUnitEvent.LOAD_AD).eventId);
        assertEquals(0x7d2, report(IronSource.AD_UNIT.INTERSTITIAL, AdUnitEventTracker.EventSource.PROVIDER,
                AdUnitEvent.LOAD_AD).eventId);
        assertEquals(0x3e9, report(IronSource.AD_UNIT.REWARDED_VIDEO, AdUnitEventTracker.EventSource.PROVIDER,
                AdUnitEvent.LOAD_AD).eventId);
        assertEquals(0x4b6, report(IronSource.AD_UNIT.REWARDED_VIDEO, AdUnitEventTracker.EventSource.PROVIDER,
                AdUnitEvent.AD_VISIBLE).eventId);
    }

    @Test
    public void logsNothingWhenTheCodeIsMinusOne() throws Exception {
        assertNull(report(IronSource.AD_UNIT.INTERSTITIAL, AdUnitEventTracker.EventSource.MEDIATION,
                AdUnitEvent.SHOW_AD_SUCCESS));
        assertNull(report(IronSource.AD_UNIT.INTERSTITIAL, AdUnitEventTracker.EventSource.PROVIDER,
                AdUnitEvent.AD_REWARDED));
        assertNull(report(IronSource.AD_UNIT.REWARDED_VIDEO, AdUnitEventTracker.EventSource.PROVIDER,
                AdUnitEvent.INIT_STARTED));
    }
}
