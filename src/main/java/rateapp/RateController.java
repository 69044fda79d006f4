package rateapp;

import java.util.HashMap;
import java.util.List;

/** Decides when to ask the player to rate the app. */
public final class RateController {
    /** When a placement may show: intervals in seconds, display limits and the gates that must all pass. */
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

    public static final class Placement2 {
        public final String name;
        public final PlacementConfig config;

        public Placement2(String name, PlacementConfig config) {
            this.name = name;
            this.config = config;
        }
    }

    /** What the gates read: remote custom values and how often the placement showed. */
    public static final class RateSession {
        public final HashMap<String, Object> customValues = new HashMap<>();
        public int sessionDisplays;
        public int lifetimeDisplays;
    }
}
