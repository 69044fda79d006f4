package viewpool;

import java.util.ArrayList;

/** Views kept for reuse between refreshes; index is the next one to hand out. */
public final class ViewPool {
    public final ArrayList views = new ArrayList();
    public int index;
}
