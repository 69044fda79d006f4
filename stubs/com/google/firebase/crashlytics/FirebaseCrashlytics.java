// Stand-in for Firebase Crashlytics (not served): its core holds the controller that records exceptions.
package com.google.firebase.crashlytics;

import com.google.firebase.crashlytics.internal.common.CrashlyticsController;

public final class FirebaseCrashlytics {
    public final Core core = new Core();

    public static final class Core {
        public final CrashlyticsController controller = new CrashlyticsController();
    }
}
