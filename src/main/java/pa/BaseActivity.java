package pa;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import core.AdsRuntime;
import core.AppController;

import java.util.Locale;

/** The activities' base: the chosen theme, event bus registration, the home screen and the hooks they override. */
public abstract class BaseActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(((AppController) AdsRuntime.instance).themeRes());
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) getActionBar().setDisplayHomeAsUpEnabled(showsUpButton());
    }

    /** The app's texts in the language chosen in the settings. */
    @Override
    public void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        config.setLocale(Locale.forLanguageTag(AppController.Companion.getLanguage()));
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isHomeScreen() && savedInstanceState == null) showHome(true);
    }

    @Override
    public void onStart() {
        super.onStart();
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
}
