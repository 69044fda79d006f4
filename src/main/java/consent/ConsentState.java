package consent;

/** The player's ad consent: 0 not asked yet, 1 unknown (ads wait for an answer), 2 consented, 3 refused. */
public abstract class ConsentState {
    public abstract int getStatus();

    public abstract void setStatus(int status);

    public boolean isConsented() { return getStatus() == 2; }
}
