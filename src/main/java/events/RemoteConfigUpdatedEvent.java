package events;

/** New remote config values were fetched. */
public final class RemoteConfigUpdatedEvent {
}
