package util;

/** Types numbered from 1 (placement types, layout modes, pack states) as 0-based ordinals for switches. */
public final class PlacementTypes {
    public static int ordinal(int type) { return type - 1; }
}
