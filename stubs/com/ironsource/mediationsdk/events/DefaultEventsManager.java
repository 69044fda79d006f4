// Stand-in for the ironSource SDK (not served): the events manager of the non-rewarded ad units; keeps and logs each event.
package com.ironsource.mediationsdk.events;

import android.util.Log;
import com.ironsource.environment.events.EventData;
import java.util.ArrayList;
import java.util.List;

public class DefaultEventsManager implements IIronSourceEventLogger {
    private static final DefaultEventsManager INSTANCE = new DefaultEventsManager();
    public final List<EventData> events = new ArrayList<>();

    public static DefaultEventsManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void log(EventData event) {
        events.add(event);
        Log.i(getClass().getSimpleName(), event.eventId + " " + event.additionalData);
    }
}
