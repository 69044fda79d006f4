package privacy;

/** A yes/no answer of the player. */
public final class ConsentFlag {
    public final Boolean value;

    public ConsentFlag(Boolean value) {
        this.value = value;
    }

    public Boolean getValue() { return value; }
}
