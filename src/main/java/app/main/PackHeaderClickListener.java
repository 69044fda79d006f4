/*
 * Opens or closes a level card when its header is tapped. Each tap flips the stored expanded flag,
 * saves it under "xpd_card_opened_" plus the level key, turns the chevron, and shows or hides the
 * pack rows.
 */
package app.main;

import android.view.View;
import android.view.ViewGroup;

import core.AppController;
import kotlin.jvm.internal.Ref;
import net.zalneza.codewords.R;

/** A level's card header: expands or collapses its packs and remembers it ("xpd_card_opened_" + level key). */
public final class PackHeaderClickListener implements View.OnClickListener {
    public boolean expanded;
    public final ViewGroup itemsContainer;
    public final View card;
    public final MainFragment.PackEntry packEntry;

    public PackHeaderClickListener(Ref.ObjectRef actionRef, boolean expanded, MainFragment fragment, ViewGroup itemsContainer,
            View card, ViewGroup cardsContainer, MainFragment.PackEntry packEntry) {
        this.expanded = expanded;
        this.itemsContainer = itemsContainer;
        this.card = card;
        this.packEntry = packEntry;
    }

    @Override
    public void onClick(View view) {
        expanded = !expanded;
        // Saving the flag lets the card come back in the same open or closed state.
        AppController.Services.settings().prefs.edit().putBoolean("xpd_card_opened_" + packEntry.category.key, expanded).apply();
        // The chevron is at -180 degrees when open and 0 when closed.
        card.findViewById(R.id.img_chevron).setRotation(expanded ? -180.0f : 0.0f);
        // The height is set to 0 as well as the visibility changing, and requestLayout then
        // applies the new size.
        itemsContainer.getLayoutParams().height = expanded ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        itemsContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
        itemsContainer.requestLayout();
    }
}
