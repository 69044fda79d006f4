package oa;

/** An event that carries nothing but its kind. */
public final class SimpleEvent {
    public final int kind;

    public SimpleEvent(int kind) {
        this.kind = kind;
    }
}
