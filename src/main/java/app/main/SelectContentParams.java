/*
 * When invoked, writes the selected pack into a Bundle for analytics, with the content type "pack"
 * and the pack id as the item id.
 */
package app.main;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Analytics
public final class SelectContentParams extends Lambda implements Function1 {
    public final String packId;

    @Override
    public Object invoke(Object obj) {
        // The argument must be a Bundle; any other type fails the cast.
        final Bundle bundle = (Bundle) obj;
        bundle.putString("content_type", "pack");
        bundle.putString("item_id", packId);
        return Unit.INSTANCE;
    }

    public SelectContentParams(String packId) {
        super(1);
        this.packId = packId;
    }
}
