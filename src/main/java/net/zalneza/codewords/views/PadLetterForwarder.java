/*
 * Relays a letter tap from any pad button to the pad's current listener, looking it up on each tap
 * so it may be set late, replaced or null.
 */
package net.zalneza.codewords.views;

public final class PadLetterForwarder implements PadLetterButton.PadLetterListener {
    public final PadLayout padLayout;

    public PadLetterForwarder(PadLayout padLayout) {
        this.padLayout = padLayout;
    }

    @Override
    public final void onLetter(char letter) {
        PadLayout.PadLayoutListener padLayoutListener = this.padLayout.padLayoutListener;
        if (padLayoutListener != null) {
            padLayoutListener.onLetter(letter);
        }
    }
}
