// Stand-in for the ironSource SDK (not served): an event to report, with its code, time and extra data.
package com.ironsource.environment.events;

import org.json.JSONObject;

public class EventData {
    public final int eventId;
    public final long timestamp;
    public final JSONObject additionalData;

    public EventData(int eventId, long timestamp, JSONObject additionalData) {
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.additionalData = additionalData;
    }
}
