/*
 * Hosts the tutorial screen: it fills a single fragment container with a tutorial fragment and
 * shows the game menu with its game-specific items removed or disabled.
 */
package net.zalneza.codewords.activities;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.FragmentTransaction;

import pa.BaseActivity;

import net.zalneza.codewords.R;

import tutorial.TutorialFragment;

public final class CWTutorialActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_with_fragment_container);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so adding another here would stack a duplicate.
        if (bundle == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, new TutorialFragment());
            transaction.commit();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_game, menu);
        menu.removeItem(R.id.menu_game_status);
        // Status is removed entirely, while settings, hint and restart stay visible but cannot be
        // used.
        menu.findItem(R.id.menu_settings).setEnabled(false);
        menu.findItem(R.id.menu_hint).setEnabled(false);
        menu.findItem(R.id.menu_restart).setEnabled(false);
        return true;
    }
}
