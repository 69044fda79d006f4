// Stand-in for Firebase (not served): the default app, whose components hand out Crashlytics.
package com.google.firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    public final ComponentRuntime componentRuntime = new ComponentRuntime();

    /**
     * Never throws here, unlike Firebase before initializeApp.
     */
    public static FirebaseApp getInstance() { return INSTANCE; }

    public void checkNotDeleted() { }

    public static final class ComponentRuntime {
        private final FirebaseCrashlytics crashlytics = new FirebaseCrashlytics();

        public Object get(Class<?> type) { return type == FirebaseCrashlytics.class ? crashlytics : null; }
    }
}
