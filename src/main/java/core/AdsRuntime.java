package core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Method;

import billing.BillingManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** The running application: holds itself, the current activity, the event bus and the app-wide services. */
public abstract class AdsRuntime extends Application implements Application.ActivityLifecycleCallbacks {
    public static AdsRuntime instance;

    public Activity currentActivity;
    public final EventBus eventBus = EventBus.getDefault();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public static final class Companion {
        public static AdsRuntime getInstance() { return instance; }

        public static EventBus eventBus() { return instance.eventBus; }

        /** Registers an object that has @Subscribe methods; others are left alone. */
        public static void register(Object subscriber, boolean on) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    if (on && !instance.eventBus.isRegistered(subscriber)) instance.eventBus.register(subscriber);
                    else if (!on) instance.eventBus.unregister(subscriber);
                    return;
                }
            }
        }

        /** Something was bought. */
        public static boolean isPremium() { return instance.billing.getActiveCount() > 0; }
    }

    public static final class Provider {
        public static AdsRuntime getInstance() { return instance; }
    }

    @Override public void onActivityResumed(Activity activity) { currentActivity = activity; }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) currentActivity = null;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    // Billing: the purchases known from the billing service.
    public final BillingManager billing = new BillingManager();

    public BillingManager getBilling() { return billing; }
}
