/*
 * Tracks the ids the billing client reports as bought. On creation it registers with the default
 * EventBus and asks for the current purchases. A PurchaseEvent starts the billing flow on the
 * current activity. Each successful update adds its ids, and an AdsRefreshEvent is posted only
 * when at least one id is new.
 */
package billing;

import com.android.billingclient.api.BillingClient;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import core.AdsRuntime;
import events.AdsRefreshEvent;
import ha.PurchaseEvent;
import limits.RequestLimiter;

/** The purchases the billing service knows of: restore, and the purchase flow a PurchaseEvent starts. */
public final class BillingManager implements BillingClient.PurchasesUpdatedListener {
    public final RequestLimiter updateLimiter = new RequestLimiter();
    public final Set<String> purchases = new HashSet<>();
    private final BillingClient client = new BillingClient();

    public BillingManager() {
        // Registration comes before the query, so purchase events can arrive from the moment the
        // object exists.
        EventBus.getDefault().register(this);
        restorePurchases();
    }

    public int getActiveCount() { return purchases.size(); }

    public void restorePurchases() { client.queryPurchases(this); }

    @Subscribe
    public void onPurchaseEvent(PurchaseEvent event) {
        client.launchBillingFlow(AdsRuntime.instance.currentActivity, event.sku, this);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<String> skus) {
        // addAll returns false when every id is already known. A repeat report of the same
        // purchases therefore posts nothing. For example, {"remove_ads"} a second time posts no
        // refresh.
        if (responseCode == BillingClient.OK && purchases.addAll(skus)) EventBus.getDefault().post(new AdsRefreshEvent());
    }
}
