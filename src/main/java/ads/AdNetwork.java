package ads;

/** The ad networks a placement's unit can come from. */
public enum AdNetwork {
    None, Admob, UnityLevelPlay
}
