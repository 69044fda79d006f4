/*
 * Hosts a game screen built from GameParams passed in the intent extra "wgl.pp"; without them it
 * shows an error toast and finishes. Key-up events are offered first to a fragment implementing
 * KeyHandlerFragment. A GameOverEvent, delivered on the main thread, first tries an interstitial
 * ad; GameOverDialogCallback then shows the game-over dialog, either as the ad's completion
 * callback or directly with false when no ad was started.
 */
package net.zalneza.wordgameslib.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;


import core.AdLog;
import core.AdsRuntime;

import ads.AdManager;

import net.zalneza.codewords.R;

import core.AppController;
import oa.GameOverEvent;
import oa.SimpleEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pa.BaseActivity;

import game.GameParams;

import app.main.GameOverArgs;
import app.main.GameOverDialog;
import app.main.KeyHandlerFragment;

public final class GameActivity extends BaseActivity
{
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_fragment_container);

		// The fragment receives these same params under the argument key "p".
		var params = getIntent().<GameParams>getParcelableExtra("wgl.pp");
		if (params == null) {
			Toast.makeText(this, R.string.err_internal, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Skipped on recreation, where the fragment manager restores the existing fragment
		// together with its state.
		if (savedInstanceState == null) {
			var fragment = ((AppController) AdsRuntime.instance).createGameFragment();
			Bundle args = new Bundle();
			args.putParcelable("p", params);
			fragment.setArguments(args);
			var transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, fragment);
			transaction.commit();
		}
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		var fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// The key counts as consumed only when the fragment's handleKey returns true; otherwise
		// default handling runs.
		if (fragment instanceof KeyHandlerFragment && ((KeyHandlerFragment) fragment).handleKey(keyCode)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onEvent(SimpleEvent event) {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onEvent(GameOverEvent event) {
		AdManager adManager = AdsRuntime.Companion.adManager();
		GameOverDialogCallback callback = new GameOverDialogCallback(event, this);
		try {
			if (adManager.canShowInterstitial()) {
				adManager.showInterstitial(adManager.getPlacementOfType("INTERSTITIAL", 2, false), this, null, callback);
				// Returning here hands the dialog over to the ad callback; falling through would
				// show it a second time.
				return;
			}
		} catch (Exception e) {
			// An exception from any ad call is logged and swallowed, and the dialog is still shown
			// below.
			AdLog.logException(e);
		}
		// no ad was shown
		callback.invoke(Boolean.FALSE);
	}

	/** Shows the game-over dialog once the interstitial is done, or at once when none was shown. */
	public static final class GameOverDialogCallback extends Lambda implements Function1 {
		public final GameOverEvent event;
		public final GameActivity activity;

		@Override
		public final Object invoke(Object adShownValue) {
			boolean adShown = (Boolean) adShownValue;
			GameOverDialog dialog = new GameOverDialog();
			// The last argument is the inverse of the ad flag, so it is true exactly when no
			// interstitial was shown.
			GameOverArgs args = new GameOverArgs(event.score, event.moves, event.won, event.daily, !adShown);
			Bundle bundle = new Bundle();
			args.invoke(bundle);
			dialog.setArguments(bundle);
			dialog.show(this.activity.getSupportFragmentManager(), "dialog_game_over");
			return Unit.INSTANCE;
		}

		public GameOverDialogCallback(GameOverEvent event, GameActivity activity) {
			// Arity 1 matches the single Boolean argument that invoke receives.
			super(1);
			this.event = event;
			this.activity = activity;
		}
	}
}
