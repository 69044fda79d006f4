package fa;

/** The consent status before the player is asked. */
public final class ConsentDefaults {
    public final int status = 0;
}
