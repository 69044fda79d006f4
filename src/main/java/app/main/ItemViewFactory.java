/*
 * Makes one pack row for a group card. The view is inflated from item_card_pack using the
 * fragment's inflater.
 */
package app.main;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import net.zalneza.codewords.R;

/** Makes a pack row for a group card. */
public final class ItemViewFactory extends Lambda<View> implements Function0<View> {
    public final MainFragment fragment;
    public final ViewGroup parent;

    public ItemViewFactory(MainFragment fragment, ViewGroup parent) {
        super(0);
        this.fragment = fragment;
        this.parent = parent;
    }

    /**
     * attachToRoot is false, so the row gets the parent's layout params but the caller must add it
     * to the parent.
     */
    @Override
    public View invoke() { return fragment.inflater.inflate(R.layout.item_card_pack, parent, false); }
}
