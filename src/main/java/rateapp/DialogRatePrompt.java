package rateapp;

import android.app.AlertDialog;
import android.content.Context;

import net.zalneza.codewords.R;

/** Asks to rate the app in a dialog with OK and Later; closing it otherwise counts as Later. */
public final class DialogRatePrompt {
    public AlertDialog show(Context context, ResultHandler handler) {
        return new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.rate_dialog_message, context.getString(R.string.app_name)))
                .setPositiveButton(R.string.rate_dialog_ok, (dialog, which) -> handler.invoke(RateController.RateResult.OK))
                .setNegativeButton(R.string.rate_dialog_later, (dialog, which) -> handler.invoke(RateController.RateResult.Later))
                .setOnDismissListener(dialog -> handler.invoke(RateController.RateResult.Later))
                .show();
    }
}
