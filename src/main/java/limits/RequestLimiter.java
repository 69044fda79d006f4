package limits;

/** Keeps requests apart: one pending at a time, and no new one within a given time of the last. */
public final class RequestLimiter {
    public long startedAt;
    public long acquiredAt;

    public void begin() { startedAt = System.currentTimeMillis(); }

    public void end() { startedAt = 0; }

    /** A request began less than timeout ms ago and has not ended. */
    public boolean isPending(long timeout) {
        return startedAt > 0 && System.currentTimeMillis() - startedAt < timeout;
    }

    /** True, and counts, when the last acquire is at least interval ms ago. */
    public boolean tryAcquire(long interval) {
        long now = System.currentTimeMillis();
        if (acquiredAt > 0 && now - acquiredAt < interval) return false;
        acquiredAt = now;
        return true;
    }
}
