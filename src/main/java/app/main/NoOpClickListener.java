package app.main;

import android.view.View;

/** A locked pack: taps do nothing. */
public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) { }
}
