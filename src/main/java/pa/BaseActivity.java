/*
 * Base for the app's activities. Before creation it applies the chosen theme and wraps the base
 * context in the chosen language. Between onStart and onStop it is registered with the ads
 * runtime. After onCreate it may show the home screen and then sets up ads. Subclasses turn
 * features on by overriding the hooks, which all do nothing or return off, except showsUpButton,
 * which returns true. The up button finishes the activity.
 */
package pa;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import core.AdsRuntime;
import core.AppController;

import java.util.Locale;

import ads.AdManager;
import com.google.android.ump.UserMessagingPlatform;
import consent.ConsentState;
import net.zalneza.codewords.R;

/** The activities' base: the chosen theme, event bus registration, the home screen and the hooks they override. */
public abstract class BaseActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that windows and views created from then
        // on use it.
        setTheme(((AppController) AdsRuntime.instance).themeRes());
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) getActionBar().setDisplayHomeAsUpEnabled(showsUpButton());
    }

    /** The app's texts in the language chosen in the settings. */
    @Override
    public void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        // The stored language is a tag such as "de"; resources are then resolved in that locale.
        // Only the locale is set in the override configuration.
        config.setLocale(Locale.forLanguageTag(AppController.Companion.getLanguage()));
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // savedInstanceState is null only on a fresh start, so a recreated activity, such as one
        // after rotation, does not show home again. onPostCreate runs after the subclass onCreate,
        // so its layout already exists when the ads look up the banner container.
        if (isHomeScreen() && savedInstanceState == null) showHome(true);
        setUpAds();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the activity is registered only while started.
        AdsRuntime.Companion.register(this, true);
    }

    @Override
    public void onStop() {
        AdsRuntime.Companion.register(this, false);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String getBannerId() { return null; }
    public boolean isBannerEnabled() { return false; }
    public boolean showsStartupDialogs() { return false; }
    public boolean loadsInterstitials() { return false; }
    public boolean showsUpButton() { return true; }
    public boolean isHomeScreen() { return false; }
    public void showMainMenu() { }
    public void showHome(boolean showOfferIfNeeded) { }
    public void rescheduleReminders() { }

    // Ads
    /** Asks for ad consent at start while it is unknown, preloads interstitials and shows the banner, as the hooks say. */
    public void setUpAds() {
        ConsentState consent = AdsRuntime.instance.getConsentState();
        // A status below 2, such as the default 0, means consent is still unknown. After the form,
        // 2 is stored if ads may be requested and 3 if not. The form's error is not inspected; the
        // stored status comes from the consent information either way.
        if (showsStartupDialogs() && consent.getStatus() < 2)
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, error ->
                    consent.setStatus(UserMessagingPlatform.getConsentInformation(this).canRequestAds() ? 2 : 3));
        AdManager adManager = AdsRuntime.Companion.adManager();
        // Shows an interstitial only if one is already loaded.
        if (loadsInterstitials()) adManager.showIfReady("INTERSTITIAL");
        // Needs a view with id banner_container in the activity's layout.
        if (isBannerEnabled()) adManager.showBanner(getBannerId(), this, findViewById(R.id.banner_container), true);
    }
}
