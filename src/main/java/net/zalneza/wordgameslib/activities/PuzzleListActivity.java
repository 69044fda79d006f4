/*
 * Shows the puzzle list for one pack, whose path arrives in the intent extra "s". A missing or
 * empty path shows an error toast, logs the problem and finishes the activity. Otherwise the title
 * comes from the pack's PackInfo, and on a fresh start a PuzzleListFragment gets the pack's
 * language and path.
 */
package net.zalneza.wordgameslib.activities;

import android.os.Bundle;
import android.widget.Toast;


import net.zalneza.codewords.R;

import core.AppController;

import core.AdLog;

import data.PackManager;

import app.main.PuzzleListArgs;
import app.main.PuzzleListFragment;

import pa.BaseActivity;

public final class PuzzleListActivity extends BaseActivity
{
	public final String bannerId;
	public final boolean bannerEnabled;

	public PuzzleListActivity()
	{
		bannerId = "BANNER_PUZZLE_LIST";
		bannerEnabled = true;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_fragment_container);

		String language = AppController.Companion.defaultLanguage();
		String packPath = getIntent().getStringExtra("s");
		// Turning null into "" lets one emptiness check cover both missing and blank extras.
		if (packPath == null) {
			packPath = "";
		}
		if (packPath.isEmpty()) {
			Toast.makeText(this, R.string.err_internal, Toast.LENGTH_SHORT).show();
			AdLog.log("Intent extra \"s\" not defined");
			finish();
			return;
		}

		PackManager.PackInfo packInfo = AppController.Companion.packManager().getPackInfo(packPath);
		setTitle(packInfo.title(this));

		if (savedInstanceState == null) {
			var transaction = getSupportFragmentManager().beginTransaction();
			String packInfoLanguage = packInfo.language;
			// The pack's own language wins; a null or empty one falls back to the default, for
			// example "" becomes the value of defaultLanguage().
			String packLangauge = packInfoLanguage != null && !packInfoLanguage.isEmpty() ? packInfoLanguage : language;

			var fragment = new PuzzleListFragment();
			var args = new PuzzleListArgs(packLangauge, packPath);
			Bundle bundle = new Bundle();
			args.invoke(bundle);
			fragment.setArguments(bundle);
			transaction.replace(R.id.fragment_container, fragment);
			transaction.commit();
		}
	}

	@Override
	public final String getBannerId() {
		return bannerId;
	}

	@Override
	public final boolean isBannerEnabled() {
		return bannerEnabled;
	}
}
