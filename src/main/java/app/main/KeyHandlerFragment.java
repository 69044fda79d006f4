package app.main;

/** A fragment that takes the keys its activity did not use. */
public interface KeyHandlerFragment {
    /** True when the key was used. */
    boolean handleKey(int keyCode);
}
