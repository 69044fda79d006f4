// Stand-in for the ironSource SDK (not served): the events logger interface.
package com.ironsource.mediationsdk.events;

import com.ironsource.environment.events.EventData;

public interface IIronSourceEventLogger {
    void log(EventData event);
}
