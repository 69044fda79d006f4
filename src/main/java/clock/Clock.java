package clock;

/** The current time in milliseconds. */
public final class Clock {
    public static long now() { return System.currentTimeMillis(); }
}
