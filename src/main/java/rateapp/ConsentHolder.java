package rateapp;

import android.content.SharedPreferences;

import privacy.ConsentFlag;

/** Holds whether the player agreed to recommended ads (kept in prefs); no flag until they answered. */
public final class ConsentHolder {
    public static final String KEY = "recommended_ads_agreed";
    public final SharedPreferences prefs;

    public ConsentHolder(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public ConsentFlag getFlag() {
        return prefs.contains(KEY) ? new ConsentFlag(prefs.getBoolean(KEY, false)) : null;
    }
}
