/*
 * A single-use answer sink for the rate prompt, called by the dialog's button and dismiss
 * listeners, which share the answered flag so only the first call counts. Each counted answer goes
 * first to the rate controller under the placement name, then for OK starts a store activity, and
 * last reaches the optional callback.
 */
package rateapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import core.AdLog;
import core.AdsRuntime;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/** Takes the player's answer to a rate prompt once: OK opens the app's store page, Later postpones; then tells the caller. */
public final class ResultHandler implements Function1<RateController.RateResult, Unit> {
    public final Context context;
    public final Ref.BooleanRef answered;
    public final Function1<? super RateController.RateResult, Unit> callback;
    public final String placementName;

    public ResultHandler(Context context, Ref.BooleanRef answered, Function1<? super RateController.RateResult, Unit> callback, String placementName) {
        this.context = context;
        this.answered = answered;
        this.callback = callback;
        this.placementName = placementName;
    }

    @Override
    public Unit invoke(RateController.RateResult result) {
        // Tapping OK or Later also dismisses the dialog, whose dismiss listener then sends Later;
        // this guard drops that second call.
        if (answered.element) return Unit.INSTANCE;
        answered.element = true;
        AdsRuntime.Companion.rateController().onResult(placementName, result);
        if (result == RateController.RateResult.OK) {
            try {
                // NEW_TASK lets the start work from a non-activity context; with no market app it
                // is only logged and the callback still runs.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                AdLog.logException(e);
            }
        }
        if (callback != null) callback.invoke(result);
        return Unit.INSTANCE;
    }
}
