/*
 * Shows StoreFragment in the shared fragment container.
 */
package net.zalneza.wordgameslib.activities;

import android.os.Bundle;


import net.zalneza.codewords.R;

import app.main.StoreFragment;

import pa.BaseActivity;

public final class StoreActivity extends BaseActivity
{
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_fragment_container);

		// Skipped on recreation, where the fragment manager restores the existing fragment and its
		// state.
		if (savedInstanceState == null) {
			var transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, new StoreFragment());
			transaction.commit();
		}
	}
}
