// Stand-in for Firebase Crashlytics (not served): its core holds the controller that records exceptions.
package a6;

import e6.CrashlyticsController;

public final class FirebaseCrashlytics {
    public final Core core = new Core();

    public static final class Core {
        public final CrashlyticsController g = new CrashlyticsController();
    }
}
