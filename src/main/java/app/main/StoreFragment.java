/*
 * Builds the store screen. There is one row for removing ads and one for each id in
 * purchasedPacks, titled with its pack title. Each row's buy button posts a PurchaseEvent with its
 * id on the event bus, which starts the purchase flow.
 */
package app.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core.AdsRuntime;
import core.AppController;
import ha.PurchaseEvent;
import net.zalneza.codewords.R;

/** The store: what can be bought (remove ads, the packs for sale), each with a buy button that starts the purchase flow. */
public final class StoreFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        ViewGroup items = view.findViewById(R.id.store_items);
        addItem(inflater, items, "remove_ads", getString(R.string.store_remove_ads));
        // The title comes from getPackInfo, so each id here must have pack info.
        for (String sku : AppController.Services.packs().purchasedPacks) {
            addItem(inflater, items, sku, AppController.Services.packs().getPackInfo(sku).title(requireContext()));
        }
        return view;
    }

    private void addItem(LayoutInflater inflater, ViewGroup items, String sku, String title) {
        View item = inflater.inflate(R.layout.store_item, items, false);
        ((TextView) item.findViewById(R.id.txt_store_item_title)).setText(title);
        // The button does not buy anything itself. It only posts the event, and the billing side
        // listens for it.
        item.findViewById(R.id.btn_buy).setOnClickListener(v -> AdsRuntime.Companion.eventBus().post(new PurchaseEvent(sku)));
        items.addView(item);
    }
}
