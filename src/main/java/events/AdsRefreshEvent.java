package events;

/** Purchases or consent changed: lists and ads refresh. */
public final class AdsRefreshEvent {
}
