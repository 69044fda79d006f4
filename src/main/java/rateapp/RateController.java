package rateapp;

import android.content.Context;
import android.content.SharedPreferences;

import core.AdsRuntime;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/** Decides when to ask the player to rate the app. */
public final class RateController {
    /**
     * When a placement may show: intervals in seconds, display limits and the gates that must all pass.
     * enabled: shows at all; interval: wait after a display, times intervalGrowth for each earlier display;
     * maxPerSession / maxLifetime: displays allowed per app start / in all (0 = no limit); laterInterval: wait after
     * a Later answer instead, times laterGrowth for each earlier Later; firstDelay: wait after the app start;
     * a growth of 0 means none (1). The 8-argument form leaves enabled true and firstDelay 0 (its last int is the
     * Kotlin defaults mask).
     */
    public static final class PlacementConfig {
        public final boolean enabled;
        public final long interval;
        public final int maxPerSession;
        public final int maxLifetime;
        public final long laterInterval;
        public final long firstDelay;
        public final double intervalGrowth;
        public final double laterGrowth;
        public final List gates;

        public PlacementConfig(boolean enabled, long interval, int maxPerSession, int maxLifetime, long laterInterval,
                long firstDelay, double intervalGrowth, double laterGrowth, List gates) {
            this.enabled = enabled;
            this.interval = interval;
            this.maxPerSession = maxPerSession;
            this.maxLifetime = maxLifetime;
            this.laterInterval = laterInterval;
            this.firstDelay = firstDelay;
            this.intervalGrowth = intervalGrowth;
            this.laterGrowth = laterGrowth;
            this.gates = gates;
        }

        public PlacementConfig(long interval, int maxPerSession, int maxLifetime, long laterInterval,
                double intervalGrowth, double laterGrowth, List gates, int defaults) {
            this(true, interval, maxPerSession, maxLifetime, laterInterval, 0L, intervalGrowth, laterGrowth, gates);
        }
    }

    public static final class PlacementDefinition {
        public final String name;
        public final PlacementConfig config;

        public PlacementDefinition(String name, PlacementConfig config) {
            this.name = name;
            this.config = config;
        }
    }

    /** What the gates read: remote custom values and how often the placement showed. */
    public static class RateSession {
        public final HashMap<String, Object> customValues = new HashMap<>();
        public int sessionDisplays;
        public int lifetimeDisplays;
    }

    public enum RateResult { OK, Later }

    public static final String[] CUSTOM_KEYS = {"launchesInterval", "puzzlesSolvedThisSession", "totalPuzzlesSolved"};

    public final SharedPreferences prefs;
    /**
     * Fixed once per controller, in seconds; firstDelay counts from here, so each new controller
     * restarts that wait.
     */
    public final long sessionStart = now();
    public final Placement globalPlacement;
    public final HashMap<String, Placement> placements = new HashMap<>();

    public RateController(Context context, PlacementConfig defaultPolicy, PlacementDefinition[] prompts) {
        prefs = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        globalPlacement = new Placement("global", defaultPolicy);
        for (PlacementDefinition prompt : prompts) placements.put(prompt.name, new Placement(prompt.name, prompt.config));
    }

    /**
     * Whole seconds, the same unit as every interval field and the stored "_next" times.
     */
    public static long now() { return System.currentTimeMillis() / 1000; }

    /** A placement's displays (this session, and in all kept in prefs), its Later answers and when it may show again. */
    public final class Placement extends RateSession {
        public final String name;
        public final PlacementConfig config;
        public int laters;
        public long nextTime;

        Placement(String name, PlacementConfig config) {
            this.name = name;
            this.config = config;
            // Keys are the placement name plus a suffix, so the global policy uses "global_*" and
            // a prompt named "global" would share its counts.
            lifetimeDisplays = prefs.getInt(name + "_displays", 0);
            laters = prefs.getInt(name + "_laters", 0);
            nextTime = prefs.getLong(name + "_next", 0);
        }

        public void recordDisplay() {
            sessionDisplays++;
            lifetimeDisplays++;
            // Growth is clamped to at least 1. Example: interval 86400, growth 2, third display
            // gives 86400 * 2^2 = 345600 s. The cast truncates, and a huge product saturates at
            // Long.MAX_VALUE.
            nextTime = now() + (long) (config.interval * Math.pow(Math.max(1, config.intervalGrowth), lifetimeDisplays - 1));
            save();
        }

        public void later() {
            laters++;
            // Example: laterInterval 3600, growth 1.5, second Later gives 3600 * 1.5 = 5400 s. The
            // previous nextTime is overwritten, not extended.
            nextTime = now() + (long) (config.laterInterval * Math.pow(Math.max(1, config.laterGrowth), laters - 1));
            save();
        }

        public void save() {
            // apply() writes asynchronously. sessionDisplays is never stored, so it starts at 0
            // with each controller.
            prefs.edit().putInt(name + "_displays", lifetimeDisplays).putInt(name + "_laters", laters).putLong(name + "_next", nextTime).apply();
        }

        boolean allows() {
            // The cheap limit checks run first, so remote config and gates are read only when they
            // all pass.
            if (!config.enabled || now() < nextTime || now() < sessionStart + config.firstDelay
                    || config.maxPerSession > 0 && sessionDisplays >= config.maxPerSession
                    || config.maxLifetime > 0 && lifetimeDisplays >= config.maxLifetime) return false;
            for (String key : CUSTOM_KEYS) {
                String value = AdsRuntime.Companion.remoteConfig().getString(key);
                // An empty value leaves the key unset or at its earlier value. A non-numeric value
                // throws NumberFormatException out of allows().
                if (!value.isEmpty()) customValues.put(key, Integer.valueOf(value.trim()));
            }
            for (Object gate : config.gates) {
                // Each gate must be a Function1 taking this placement and returning a Boolean; the
                // first false stops the loop.
                if (!(Boolean) ((Function1) gate).invoke(this)) return false;
            }
            return true;
        }
    }

    public Placement getPlacement(String name) { return placements.get(name); }

    /** Not rated yet, and both the placement and the global policy allow a display now. */
    public boolean canShow(Placement placement) {
        // Short-circuits: the global policy is checked only when the placement allows, and "rated"
        // blocks both for good.
        return !prefs.getBoolean("rated", false) && placement.allows() && globalPlacement.allows();
    }

    /** Shows the prompt of the named placement if it may show now; the answer goes to ResultHandler, then to callback. */
    public boolean tryShow(String name, Context context, DialogRatePrompt prompt, Function1<? super RateResult, Unit> callback) {
        Placement placement = getPlacement(name);
        if (placement == null || !canShow(placement)) return false;
        // Both are counted before the prompt shows, so both intervals start even if no answer ever
        // comes.
        placement.recordDisplay();
        globalPlacement.recordDisplay();
        prompt.show(context, new ResultHandler(context, new Ref.BooleanRef(), callback, name));
        return true;
    }

    /** OK: rated, no more prompts; Later: the placement and the global policy wait their later intervals. */
    public void onResult(String name, RateResult result) {
        if (result == RateResult.OK) {
            prefs.edit().putBoolean("rated", true).apply();
        } else {
            // name must be a registered placement; an unknown one throws NullPointerException
            // here.
            getPlacement(name).later();
            globalPlacement.later();
        }
    }
}
