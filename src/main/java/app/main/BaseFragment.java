/*
 * Base for the app's fragments. Each fragment is registered with the runtime's event bus while it
 * is started and unregistered when it stops.
 */
package app.main;

import androidx.fragment.app.Fragment;

import core.AdsRuntime;

/** The fragments' base: event bus registration while started. */
public class BaseFragment extends Fragment {
    public boolean isTopLevel() { return false; }

    @Override
    public void onStart() {
        super.onStart();
        AdsRuntime.Companion.register(this, true);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop means the fragment gets no events while it is
        // stopping.
        AdsRuntime.Companion.register(this, false);
        super.onStop();
    }
}
