/*
 * Pairs a Context with the SharedPreferences in which ConsentManager keeps its "status" int.
 */
package fa;

import android.content.Context;
import android.content.SharedPreferences;

/** Where the consent status is kept. */
public final class ConsentPrefs {
    public final Context context;
    public final SharedPreferences prefs;

    public ConsentPrefs(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }
}
