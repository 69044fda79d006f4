/*
 * Fills a Bundle with the puzzle list's language and pack when invoked, and returns Unit. This
 * makes it usable wherever a Kotlin one-argument function is expected.
 */
package app.main;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// The puzzle list's arguments: the language ("l") and the pack ("sk")
public final class PuzzleListArgs extends Lambda implements Function1 {
    public final String language;
    public final String sku;

    @Override
    public Object invoke(Object obj) {
        final Bundle bundle = (Bundle) obj;
        bundle.putString("l", language);
        bundle.putString("sk", sku);
        return Unit.INSTANCE;
    }

    /**
     * super(1) gives the Kotlin lambda an arity of one argument.
     */
    public PuzzleListArgs(String language, String sku) {
        super(1);
        this.language = language;
        this.sku = sku;
    }
}
