package events;

/** A new session started. */
public final class SessionResetEvent {
}
