/*
 * Handles a tap on a puzzle in the list. It builds game parameters for the tapped index from the
 * fragment's language and pack, starts the game screen with them, then logs a select_content
 * analytics event. The fragment is held as this function reference's receiver and is cast back on
 * each call.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.ExecutorService;

import core.AdLog;
import core.AdsRuntime;
import core.AppController;
import game.GameParams;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import net.zalneza.wordgameslib.activities.GameActivity;

public final class PuzzleClickHandler extends FunctionReferenceImpl implements Function1 {
    /**
     * The argument is the zero-based position of the tapped cell, stored as the game's puzzle
     * index.
     */
    @Override
    public Object invoke(Object p0) {
        final int index = ((Number) p0).intValue();

        final PuzzleListFragment fragment = (PuzzleListFragment) receiver;

        final String language = fragment.language;
        final String sku = fragment.sku;

        final ExecutorService io = AppController.executor;
        final GameParams gameParams = new GameParams(language, AppController.Companion.getPackManager().getPackInfo(sku));
        gameParams.index = index;

        final Context context = fragment.getContext();
        ((AppController) AdsRuntime.instance).onGameLaunch();

        final Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("wgl.pp", gameParams);

        fragment.startActivity(intent);

        final Bundle bundle = new Bundle();
        new SelectContentExtras(fragment, index).invoke(bundle);
        // Analytics runs after the activity is started, and its exceptions are only logged, so a
        // logging failure does not undo or stop the launch.
        try {
            FirebaseAnalytics.getInstance(AdsRuntime.instance).logEvent("select_content", bundle);
        } catch (Exception e) {
            AdLog.logError(e);
        }

        return Unit.INSTANCE;
    }
    public PuzzleClickHandler(Object obj) {
        // Binds to the given fragment as receiver; arity 1 matches the single index argument.
        super(1, obj, PuzzleListFragment.class, "onPuzzleClicked", "onPuzzleClicked(I)V", 0);
    }
}
