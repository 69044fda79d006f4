/*
 * Fills an analytics Bundle with the language and sku of a puzzle adapter whose pack could not be
 * read; the adapter constructor hands it a fresh Bundle before logging read_pack_failed.
 */
package app.main;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Analytics
public final class PackErrorExtras extends Lambda implements Function1 {
    public final PuzzleListFragment.PuzzleAdapter adapter;

    @Override
    public Object invoke(Object obj) {
        final Bundle bundle = (Bundle) obj;
        bundle.putString("language", adapter.language);
        bundle.putString("sku", adapter.sku);
        return Unit.INSTANCE;
    }

    public PackErrorExtras(PuzzleListFragment.PuzzleAdapter adapter) {
        super(1);
        this.adapter = adapter;
    }
}
