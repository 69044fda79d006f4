package net.zalneza.wordgameslib.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;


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

import app.main.KeyHandlerFragment;

public final class GameActivity extends BaseActivity
{
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_fragment_container);

		var params = getIntent().<GameParams>getParcelableExtra("wgl.pp");
		if (params == null) {
			Toast.makeText(this, R.string.err_internal, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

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
		GameActivity$a callback = new GameActivity$a(event, this);
		try {
			if (adManager.canShowInterstitial()) {
				adManager.showInterstitial(adManager.getPlacementOfType("INTERSTITIAL", 2, false), this, null, callback);
				return;
			}
		} catch (Exception e) {
			AdLog.logException(e);
		}
		// no ad was shown
		callback.invoke(Boolean.FALSE);
	}
}
