/*
 * Implements ConsentState over the int "status" in its prefs. Reads fall back to defaults.status
 * until something is stored. Writes store the value and then post a ConsentUpdatedEvent on the ads
 * event bus.
 */
package fa;

import consent.ConsentState;
import core.AdsRuntime;
import events.ConsentUpdatedEvent;

/** Keeps the consent status in its prefs, starting from the defaults. */
public final class ConsentManager extends ConsentState {
    public final ConsentDefaults defaults;
    public final ConsentPrefs prefs;

    public ConsentManager(ConsentDefaults defaults, ConsentPrefs prefs) {
        this.defaults = defaults;
        this.prefs = prefs;
    }

    @Override
    public int getStatus() { return prefs.prefs.getInt("status", defaults.status); }

    @Override
    public void setStatus(int status) {
        // apply updates the in-memory prefs at once, so listeners of the event already read the
        // new status.
        prefs.prefs.edit().putInt("status", status).apply();
        AdsRuntime.Companion.eventBus().post(new ConsentUpdatedEvent());
    }
}
