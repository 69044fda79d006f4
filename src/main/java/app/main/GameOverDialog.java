/*
 * The dialog shown when a puzzle ends. It reads the time and the rate flag from its arguments,
 * then shows the time as minutes and seconds. nextParams looks up the game fragment in
 * R.id.fragment_container and reads its "p" arguments to find the next puzzle of the same pack. If
 * there is one, a Next button replaces the game fragment with a new one. Back, or any button other
 * than Next, finishes the activity.
 */
package app.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import core.AdsRuntime;
import core.AppController;
import game.GameParams;
import net.zalneza.codewords.R;
import rateapp.DialogRatePrompt;

/** The end of a puzzle: the time, then the next puzzle of the pack or back to the list. */
public final class GameOverDialog extends DialogFragment implements DialogInterface.OnClickListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        // The score is a time in milliseconds. For example, 125000 gives 125 seconds, which is
        // shown as "02:05".
        final int seconds = args.getInt("score") / 1000;
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.game_over_title)
                .setMessage(getString(R.string.game_over_time_fmt, String.format("%02d:%02d", seconds / 60, seconds % 60)))
                .setNegativeButton(R.string.game_over_back, this);
        // The Next button appears only when there is a next puzzle.
        if (nextParams() != null) builder.setPositiveButton(R.string.game_over_next, this);
        // The saved-state check keeps the prompt from being offered again when the dialog is
        // rebuilt, for example after a rotation.
        if (savedInstanceState == null && args.getBoolean("offer_rate")) AdsRuntime.Companion.rateController().tryShow("gameover", requireContext(), new DialogRatePrompt(), null);
        return builder.create();
    }

    /** The puzzle after the one just played, null for a daily puzzle or the last of its pack. */
    public GameParams nextParams() {
        // This assumes the game fragment is in the container and has a "p" argument; if either is
        // missing, the call fails.
        final Fragment game = requireActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        final GameParams played = game.requireArguments().getParcelable("p");
        // For example, index 9 of a 10-puzzle pack gives 9 + 1 >= 10, so there is no next puzzle
        // and the result is null.
        if (played.daily || played.index + 1 >= AppController.Services.packs().getPackInfo(played.packId).puzzleCount) return null;
        final GameParams next = new GameParams(played.language, played.packId);
        next.index = played.index + 1;
        return next;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final FragmentActivity activity = requireActivity();
        // Any button other than Next closes the game screen.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            activity.finish();
            return;
        }
        // The new fragment gets the next puzzle's parameters and replaces the game fragment in the
        // same container.
        final Fragment fragment = ((AppController) AdsRuntime.instance).createGameFragment();
        final Bundle args = new Bundle();
        args.putParcelable("p", nextParams());
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        AdsRuntime.Companion.rateController().tryShow("smiley_newgame", activity, new DialogRatePrompt(), null);
    }
}
