/*
 * Fills the select_content analytics Bundle for a tapped puzzle: content_type is puzzle, and
 * item_id joins language, sku and the one-based puzzle number with underscores.
 */
package app.main;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Analytics
public final class SelectContentExtras extends Lambda implements Function1 {
    public final PuzzleListFragment fragment;
    public final int index;

    @Override
    public Object invoke(Object obj) {
        final Bundle bundle = (Bundle) obj;
        bundle.putString("content_type", "puzzle");

        final StringBuilder builder = new StringBuilder();

        final PuzzleListFragment fragment = this.fragment;
        builder.append(fragment.language);
        builder.append('_');

        builder.append(fragment.sku);
        builder.append('_');

        // Index is zero-based, so one is added to match the shown number; language en, sku basic
        // and index 4 give en_basic_5.
        builder.append(index + 1);

        bundle.putString("item_id", builder.toString());

        return Unit.INSTANCE;
    }

    public SelectContentExtras(PuzzleListFragment fragment, int index) {
        super(1);
        this.fragment = fragment;
        this.index = index;
    }
}
