/*
 * Wraps one inflated pad key: it shows a letter and, once the puzzle assigns that letter a code,
 * its one-based code number, colouring both texts from the shared scheme by the letter's state. It
 * receives code changes as a CodeIndexListener and passes taps on playable letters to its
 * letterListener.
 */
package net.zalneza.codewords.views;

import android.view.View;
import android.widget.TextView;

import net.zalneza.codewords.R;

import puzzle.CodewordsPuzzle;

public final class PadLetterButton implements View.OnClickListener, CodewordsPuzzle.CodeIndexListener {
    public final TextView codeText;
    /**
     * Zero-based code assigned to this letter, or -1 while none is assigned.
     */
    public int codeIndex;
    public CodewordsPuzzle.PuzzleLetter cell;
    public final PadLayout.PadColors colors;
    public final boolean highlightUnavailable;
    public PadLetterListener letterListener;
    public final TextView letterText;

    public PadLetterButton(View view, PadLayout.PadColors padColors, boolean highlightUnavailable) {
        this.colors = padColors;
        this.highlightUnavailable = highlightUnavailable;
        this.letterText = (TextView) view.findViewById(R.id.txt_letter);
        this.codeText = (TextView) view.findViewById(R.id.txt_code);
        this.codeIndex = -1;
        view.setOnClickListener(this);
    }

    public final void setCodeIndex(int codeIndex) {
        this.codeIndex = codeIndex;
        CodewordsPuzzle.PuzzleLetter puzzleLetter = this.cell;
        // The number is blank with no letter, a solved letter or no code; otherwise index 4 shows
        // "5".
        String str = (puzzleLetter == null || puzzleLetter.solved || codeIndex < 0) ? "" : String.valueOf(codeIndex + 1);
        this.codeText.setText(str);
        updateColors();
    }

    public final void updateColors() {
        PadLayout.PadColors padColors = this.colors;
        // The first matching state wins: no letter gives disabled, solved gives used, unavailable
        // with highlighting on gives disabled, a code gives selected, otherwise normal.
        int color = padColors.normalColor;
        CodewordsPuzzle.PuzzleLetter puzzleLetter = this.cell;
        if (puzzleLetter == null) {
            color = padColors.disabledColor;
        } else if (puzzleLetter.solved) {
            color = padColors.usedColor;
        } else if (!puzzleLetter.enabled && this.highlightUnavailable) {
            color = padColors.disabledColor;
        } else if (this.codeIndex >= 0) {
            color = padColors.selectedColor;
        }
        this.letterText.setTextColor(color);
        this.codeText.setTextColor(color);
    }

    @Override
    public final void onClick(View view) {
        CodewordsPuzzle.PuzzleLetter puzzleLetter = this.cell;
        // Same test as the clickable flag set in PadLayout, so solved or disabled letters never
        // reach the listener.
        if (puzzleLetter != null && !puzzleLetter.solved && puzzleLetter.enabled) {
            PadLetterListener padLetterListener = this.letterListener;
            if (padLetterListener != null) {
                padLetterListener.onLetter(puzzleLetter.letter);
            }
        }
    }

    @Override
    public final void onCodeIndexChanged(int codeIndex) {
        setCodeIndex(codeIndex);
    }

    public interface PadLetterListener {
        void onLetter(char letter);
    }
}
