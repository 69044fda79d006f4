/*
 * The home activity: onCreate paints the window with the theme's background colour, and the
 * options menu drops the tutorial and remove-ads items when they don't apply. Menu selections open
 * About, settings or the tutorial, post a PurchaseEvent, or restore purchases. Returning from
 * settings (request 101) recreates the activity. Each onStart cancels and re-schedules two
 * reminders. showMainMenu counts visits, and showHome uses that count to choose between
 * OfferFragment and MainFragment. The overrides at the end report fixed values from fields set in
 * the constructor.
 */
package net.zalneza.wordgameslib.activities;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;


import ha.PurchaseEvent;

import java.util.ArrayList;
import java.util.Calendar;

import kotlin.jvm.internal.Lambda;

import net.zalneza.codewords.R;
import net.zalneza.codewords.activities.CWTutorialActivity;
import net.zalneza.commonlib.helpers.AboutActivity;
import net.zalneza.commonlib.helpers.AboutBuilder;

import core.AppController;

import core.AdsRuntime;

import data.AppSettings;

import app.main.MainFragment;

import app.main.BaseFragment;
import ma.OfferFragment;

import la.ReminderScheduler;

import kotlin.jvm.functions.Function0;

import billing.BillingManager;

import pa.BaseActivity;

import kotlin.Unit;

public final class MainActivity extends BaseActivity
{
	public static final int DEFAULT_MODE = 0;

	/**
	 * Set once in the constructor and returned as-is by the matching overrides below.
	 */
	public final boolean startupDialogs;
	public final boolean homeScreen;
	public final boolean interstitials;
	public final String bannerId;
	public final boolean bannerEnabled;

	public MainActivity()
	{
		startupDialogs = true;
		homeScreen = true;
		interstitials = true;
		bannerId = "BANNER_MAIN_SCREEN";
		bannerEnabled = true;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_fragment_container);

		// Reads the theme's colorBackground; if it is unset, the default 0 gives a transparent
		// drawable.
		TypedArray background = obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
		getWindow().setBackgroundDrawable(new ColorDrawable(background.getColor(0, 0)));
		background.recycle();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_main, menu);

		if (!((AppController) AdsRuntime.instance).isTutorialAvailable(AppController.Companion.defaultLanguage()))
		{
			menu.removeItem(R.id.menu_tutorial);
		}

		// An active purchase count above zero also hides remove-ads, as does a controller that
		// doesn't support it.
		if (!((AppController) AdsRuntime.instance).supportsRemoveAds() || AdsRuntime.instance.billing.getActiveCount() > 0)
			menu.removeItem(R.id.menu_remove_ads);

		final class PurchasesReloadedCallback extends Lambda implements Function0 {
			@Override
			public final Object invoke() {
				return Unit.INSTANCE;
			}

			public PurchasesReloadedCallback() {
				super(0);
			}
		}
		new PurchasesReloadedCallback();

		final class PurchasesUpdatedCallback extends Lambda implements Function0 {
			@Override
			public final Object invoke() {
				return Unit.INSTANCE;
			}

			public PurchasesUpdatedCallback() {
				super(0);
			}
		}
		new PurchasesUpdatedCallback();

		final class BillingSetupCallback extends Lambda implements Function0 {
			@Override
			public final Object invoke() {
				boolean isBillingManager = AdsRuntime.instance.billing instanceof BillingManager;
				return Unit.INSTANCE;
			}

			public BillingSetupCallback(MainActivity activity) {
				super(0);
			}
		}
		new BillingSetupCallback(this);

		// Returning true lets the menu be shown.
		return true;
	}


	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		final int id = item.getItemId();

		if (id == R.id.menu_about)
		{
			AboutBuilder builder = new AboutBuilder(this);
			((AppController) AdsRuntime.instance).fillAboutBuilder(builder);
			ArrayList apps = builder.apps;
			Intent intent = new Intent(this, AboutActivity.class);
			intent.putExtra("icon_resid", R.drawable.ic_launcher);

			// The list of other apps is attached only when it is non-empty and the user is not
			// premium.
			if (apps.size() > 0 && !AdsRuntime.Companion.isPremium())
				intent.putExtra("apps_arr", (Parcelable[]) apps.toArray(new AboutBuilder.AppEntry[0]));

			startActivity(intent);
		}
		else if (id == R.id.menu_settings)
		{
			// Request code 101 is the one onActivityResult matches to trigger recreate().
			startActivityForResult(new Intent(this, SettingsActivity.class), 101);
		}
		else if (id == R.id.menu_tutorial)
		{
			((AppController) AdsRuntime.instance).markTutorialSeen();
			Intent intent = new Intent(this, CWTutorialActivity.class);
			startActivity(intent);
		}
		else if (id == R.id.menu_remove_ads)
		{
			AdsRuntime.Companion.eventBus().post(new PurchaseEvent("remove_ads"));
		}
		else if (id == R.id.menu_restore_purchases)
		{
			BillingManager billing = AdsRuntime.instance.billing;
			// Restore runs only when updateLimiter.tryAcquire(2000L) returns true; otherwise the
			// tap is ignored but is still reported as handled.
			if (billing.updateLimiter.tryAcquire(2000L))
				billing.restorePurchases();
		}
		else
		{
			// Ids not listed go to the superclass, whose answer is passed back; every handled id
			// returns true.
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// recreate() runs whatever the resultCode, so the activity is rebuilt with any settings
		// changed there.
		if (requestCode == 101)
			recreate();
	}

	@Override
	public final void onStart()
	{
		super.onStart();

		// Because this runs on every start, the reminders are always counted from the most recent
		// time the screen was shown.
		scheduleReminders();
	}


	@Override
	public final void showMainMenu()
	{
		AppSettings settings = AppController.Companion.settings();
		// Each call raises the stored visit count by one before the main fragment is shown.
		int visitCount = settings.visitCount.get() + 1;
		settings.visitCount.set(visitCount);

		var transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.fade_in, 0, R.anim.fade_in, 0);
		transaction.replace(R.id.fragment_container, new MainFragment());
		// Allowing state loss keeps this from throwing when it is called after the activity's
		// state has been saved.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public final void showHome(boolean showOfferIfNeeded) {
        BaseFragment fragment;

        // The offer is shown only when it is requested and visitCount is still 0; showMainMenu is
        // the shown code that raises that count.
        if (showOfferIfNeeded
				&& AppController.Companion.settings().visitCount.get()
				< 1)
        {
            fragment = new OfferFragment();
        }
        else
        {
            fragment = new MainFragment();
        }

        var transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

	@Override
	public final boolean isHomeScreen()
	{
		return homeScreen;
	}

	@Override
	public final String getBannerId()
	{
		return bannerId;
	}

	@Override
	public final boolean showsUpButton()
	{
		return false;
	}

	@Override
	public final boolean showsStartupDialogs()
	{
		return startupDialogs;
	}

	@Override
	public final boolean loadsInterstitials()
	{
		return interstitials;
	}

	@Override
	public final boolean isBannerEnabled()
	{
		return bannerEnabled;
	}

	public final void scheduleReminders()
	{
		/* remove last reminders */
		((NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE)).cancelAll();
		// For each remembered id, the notification and its alarm are cancelled and the id is
		// forgotten, so no alarm from an earlier schedule survives.
		for (int id : ReminderScheduler.getIds(this)) {
			((NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE)).cancel(id);
			PendingIntent intent = ReminderScheduler.buildIntent(this, id);
			((AlarmManager)getSystemService(Service.ALARM_SERVICE)).cancel(intent);
			ReminderScheduler.forget(this, id);
		}

		Calendar cal;

		cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MINUTE, -10);
		// Delays are in seconds. On a day with no clock change this is 86,400 minus 600, giving
		// 85,800.
		int delay24H = (int)((cal.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000);
		ReminderScheduler.schedule(this, false, delay24H, 0, 1);

		// cal now lies seven days from now minus ten minutes: 604,800 minus 600 gives 604,200
		// seconds.
		cal.add(Calendar.DAY_OF_MONTH, 6);
		int delayWeek = (int)((cal.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000);
		ReminderScheduler.schedule(this, false, delayWeek, 0, 2);
	}

	@Override
	public final void rescheduleReminders()
	{
		scheduleReminders();
	}
}
