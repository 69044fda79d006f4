/*
 * Builds the on-screen letter pad for a codewords puzzle from a key string chosen by language, one
 * key per character, with '|' opening a new row and '*' adding an erase key. Each letter key
 * becomes a PadLetterButton tied to the puzzle letter with the same character and registered as
 * that letter's code listener, so the puzzle can push code changes to it. Letter taps travel
 * through a shared PadLetterForwarder, and erase taps through a lambda, to the one
 * PadLayoutListener. Callers must set puzzle and put a first row into rows before calling addKey.
 */
package net.zalneza.codewords.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.collections.MapsKt;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.zalneza.codewords.R;

import puzzle.CodewordsPuzzle;

import kotlin.Pair;

import core.AdLog;

public final class PadLayout extends LinearLayout {
    /**
     * Each table maps a language code to a key string; LayoutLookup falls back to the "_" entry
     * for any other language.
     */
    public static final HashMap<String, String> ALPHABET_LAYOUTS = MapsKt.hashMapOf(new Pair<>("da", "ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c6\u00d8\u00c5*"), new Pair<>("de", "ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00dc*"), new Pair<>("_", "ABCDEFGHIJKLMNOPQRSTUVWXYZ*"));
    public static final HashMap<String, String> AZERTY_LAYOUTS = MapsKt.hashMapOf(new Pair<>("da", "AZERTYUIOP|QSDFGHJKLM|WXCVBN\u00c6\u00d8\u00c5*"), new Pair<>("de", "AZERTYUIOP|QSDFGHJKLM|WXCVBN\u00c4\u00d6\u00dc*"), new Pair<>("_", "AZERTYUIOP|QSDFGHJKLM|WXCVBN*"));
    public static final HashMap<String, String> GROUPED_ALPHABET_LAYOUTS = MapsKt.hashMapOf(new Pair<>("da", "ABCDEFGHIJ|KLMNOPQRST|UVWXYZ\u00c6\u00d8\u00c5*"), new Pair<>("de", "ABCDEFGHIJ|KLMNOPQRST|UVWXYZ\u00c4\u00d6\u00dc*"), new Pair<>("_", "ABCDEFGHI|JKLMNOPQR|STUVWXYZ*"));
    public static final HashMap<String, String> QWERTY_LAYOUTS = MapsKt.hashMapOf(new Pair<>("da", "QWERTYUIOP\u00c5|ASDFGHJKL\u00c6\u00d8|ZXCVBNM*"), new Pair<>("de", "QWERTZUIOP\u00dc|ASDFGHJKL\u00d6\u00c4|YXCVBNM*"), new Pair<>("_", "QWERTYUIOP|ASDFGHJKL|ZXCVBNM*"));
    /**
     * When true the rows share the measured height; otherwise each row gets the fixed maximum
     * button height.
     */
    public final boolean fillHeight;
    /**
     * Buttons keyed by character; a repeated key replaces the earlier entry.
     */
    public final HashMap<Character, PadLetterButton> letterButtons;
    public final int letterBackgroundColor;
    public final int backgroundColor;
    public final int borderSize;
    public final int iconTint;
    public final PadColors colorScheme;
    public final LayoutInflater inflater;
    public final View.OnClickListener eraseClickListener;
    public final PadLetterForwarder letterForwarder;
    public PadLayoutListener padLayoutListener;
    public boolean highlightUnavailable;
    public CodewordsPuzzle puzzle;
    /**
     * Row layouts in creation order; addKey appends to the last one, so this must hold at least
     * one row first.
     */
    public ArrayList rows;

    public PadLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.cwPadLayoutStyle);
        this.inflater = LayoutInflater.from(context);
        this.letterButtons = new HashMap<>();
        // The listener is read at tap time, so one set after the keys are built still receives
        // erase taps.
        this.eraseClickListener = view -> {
            PadLayoutListener listener = this.padLayoutListener;
            if (listener != null) {
                listener.onErase();
            }
        };
        // One forwarder is shared by every letter button and also reads the listener at tap time.
        this.letterForwarder = new PadLetterForwarder(this);
        // Vertical, so rows stack from top to bottom.
        setOrientation(1);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.PadLayout, R.attr.cwPadLayoutStyle, 0);
        this.borderSize = getResources().getDimensionPixelSize(R.dimen.pad_layout_border_size);
        this.letterBackgroundColor = obtainStyledAttributes.getColor(0, -1);
        this.backgroundColor = obtainStyledAttributes.getColor(1, -1);
        this.iconTint = obtainStyledAttributes.getColor(3, -16777216);
        this.fillHeight = obtainStyledAttributes.getBoolean(7, false);
        // This one scheme object is handed to every button created later, so a change to it
        // reaches all of them on their next updateColors.
        this.colorScheme = new PadColors();
        this.colorScheme.normalColor = obtainStyledAttributes.getColor(6, 0);
        this.colorScheme.disabledColor = obtainStyledAttributes.getColor(2, 0);
        this.colorScheme.selectedColor = obtainStyledAttributes.getColor(5, 0);
        this.colorScheme.usedColor = obtainStyledAttributes.getColor(4, 0);
        setBackgroundColor(this.backgroundColor);
        obtainStyledAttributes.recycle();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.fillHeight) {
            ArrayList arrayList = this.rows;
            if (arrayList != null) {
                try {
                    // Share the available height between the rows, capped at the maximum button height
                    int measuredHeight = getMeasuredHeight();
                    // e.g. 400 px measured over 4 rows gives 100 px per row, unless the maximum
                    // button height is smaller.
                    int min = Math.min(getResources().getDimensionPixelSize(R.dimen.pad_layout_letter_button_max_height), measuredHeight / arrayList.size());
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        ((LinearLayout.LayoutParams) ((ViewGroup) next).getLayoutParams()).height = min;
                    }
                } catch (Exception e) {
                    // Failures are logged and the measured size kept, including an empty rows
                    // list, where the division above throws.
                    AdLog.log(e);
                }
            }
        }
    }

    public final void setPadLayoutListener(PadLayoutListener listener) {
        this.padLayoutListener = listener;
    }

    public final void addKey(char key) {
        ArrayList arrayList = this.rows;
        // Fetched before the '|' check, so rows must be non-empty even for a row break.
        ViewGroup viewGroup = (ViewGroup) arrayList.get(arrayList.size() - 1);
        boolean clickable = true;
        // '|' starts a new row of keys
        if (key == '|') {
            this.rows.add(addRow());
            return;
        }
        // Each key's right margin plus the row's left and top padding leave a borderSize gap
        // around and between keys.
        int margin = this.borderSize;
        int backgroundColor = this.letterBackgroundColor;
        // '*' is the erase key
        if (key == '*') {
            View inflate = this.inflater.inflate(R.layout.pad_layout_erase_view, viewGroup, false);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.img_erase);
            inflate.setOnClickListener(this.eraseClickListener);
            DrawableCompat.setTint(DrawableCompat.wrap(imageView.getDrawable()), this.iconTint);
            inflate.setBackgroundColor(backgroundColor);
            ((MarginLayoutParams) inflate.getLayoutParams()).rightMargin = margin;
            viewGroup.addView(inflate);
            return;
        }
        CodewordsPuzzle codewordsPuzzle = this.puzzle;
        // Linear search for the key among the puzzle's letters; index ends at -1 when the puzzle
        // has no such character.
        int length = codewordsPuzzle.letters.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                index = -1;
                break;
            } else if (codewordsPuzzle.letters[index] == key) {
                break;
            } else {
                index++;
            }
        }
        // The result may be null, which the else branch below handles.
        CodewordsPuzzle.PuzzleLetter letterAt = codewordsPuzzle.letterAt(index);
        View inflate2 = this.inflater.inflate(R.layout.pad_layout_letter_view, viewGroup, false);
        inflate2.setBackgroundColor(backgroundColor);
        ((MarginLayoutParams) inflate2.getLayoutParams()).rightMargin = margin;
        PadLetterButton padLetterButton = new PadLetterButton(inflate2, this.colorScheme, this.highlightUnavailable);
        TextView textView = padLetterButton.letterText;
        if (letterAt != null) {
            padLetterButton.cell = letterAt;
            textView.setText(String.valueOf(letterAt.letter));
            padLetterButton.updateColors();
            CodewordsPuzzle.PuzzleLetter puzzleLetter = padLetterButton.cell;
            // Solved or disabled letters get a key that ignores taps.
            if (puzzleLetter == null || puzzleLetter.solved || !puzzleLetter.enabled) {
                clickable = false;
            }
            inflate2.setClickable(clickable);
            CodewordsPuzzle.CodeIndexListener[] codeIndexListenerArr = this.puzzle.codeListeners;
            // Registers this button as the listener for its letter's index, replacing any earlier
            // one, so the puzzle's code changes reach it.
            codeIndexListenerArr[letterAt.index] = padLetterButton;
        } else {
            // Without a puzzle letter the key shows the raw character and leaves cell null, so it
            // is coloured disabled and never clickable.
            textView.setText(String.valueOf(key));
            padLetterButton.updateColors();
            CodewordsPuzzle.PuzzleLetter puzzleLetter = padLetterButton.cell;
            if (puzzleLetter == null || puzzleLetter.solved || !puzzleLetter.enabled) {
                clickable = false;
            }
            inflate2.setClickable(clickable);
        }
        // Set even on keys with no letter; their onClick does nothing anyway because cell is null.
        padLetterButton.letterListener = this.letterForwarder;
        this.letterButtons.put(Character.valueOf(key), padLetterButton);
        viewGroup.addView(inflate2);
    }

    public final LinearLayout addRow() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackgroundColor(this.backgroundColor);
        // Full width and wrapped height, unless the fixed height below applies.
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        int padding = this.borderSize;
        // Padding only on the left and top; the keys' right margins close the right side.
        linearLayout.setPadding(padding, padding, 0, 0);
        if (!this.fillHeight) {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.pad_layout_letter_button_max_height);
        }
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(0);
        addView(linearLayout);
        return linearLayout;
    }

    public static final class LayoutLookup {
        // Layouts are keyed by language; "_" holds the default layout
        public static String lookup(String language, HashMap layouts) {
            // e.g. a language absent from the table, such as "fr", gets the "_" layout.
            String layout = (String) layouts.get(language);
            if (layout == null) {
                return (String) layouts.get("_");
            }
            return layout;
        }
    }

    public interface PadLayoutListener {
        void onErase();

        void onLetter(char letter);
    }

    public static final class PadColors {
        public int disabledColor;
        public int normalColor;
        public int selectedColor;
        public int usedColor;
    }
}
