package events;

/** The ad placements are to pick their units again. */
public final class PlacementReloadEvent {
}
