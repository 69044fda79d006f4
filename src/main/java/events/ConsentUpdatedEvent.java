package events;

/** The ad consent changed. */
public final class ConsentUpdatedEvent {
}
