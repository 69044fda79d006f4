/*
 * Robolectric tests of the store screen and of purchase restore against the test BillingClient,
 * whose outcomes are read back from lines it logs under the "BillingClient" tag. Purchases set
 * with setTestPurchases carry over between tests, so the @After hook empties them. Refreshes
 * counts AdsRefreshEvent posts so the restore test can check that an empty restore posts none and
 * one that finds the ad removal posts one.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import core.AdsRuntime;
import core.AppController;
import events.AdsRefreshEvent;
import net.zalneza.codewords.R;
import net.zalneza.wordgameslib.activities.StoreActivity;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    public static class Refreshes {
        int count;
        @Subscribe public void onRefresh(AdsRefreshEvent event) { count++; }
    }

    @After
    public void clearPurchases() { BillingClient.setTestPurchases(); }

    private static String billingLog() { return ShadowLog.getLogsForTag("BillingClient").toString(); }

    @Test
    public void storeListsItemsAndBuyingEndsUnpaid() {
        // The pack id added here is the one whose row is expected second, titled "Easy 2".
        AppController.Services.packs().purchasedPacks.add("level_1_2");
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ViewGroup items = activity.findViewById(R.id.store_items);
        assertEquals(2, items.getChildCount());
        assertEquals("Remove ads", ((TextView) items.getChildAt(0).findViewById(R.id.txt_store_item_title)).getText());
        assertEquals("Easy 2", ((TextView) items.getChildAt(1).findViewById(R.id.txt_store_item_title)).getText());

        // Both buy buttons end in USER_CANCELED, so no purchase becomes active and premium stays
        // off.
        items.getChildAt(1).findViewById(R.id.btn_buy).performClick();
        items.getChildAt(0).findViewById(R.id.btn_buy).performClick();
        assertTrue(billingLog().contains("launchBillingFlow level_1_2: USER_CANCELED"));
        assertTrue(billingLog().contains("launchBillingFlow remove_ads: USER_CANCELED"));
        assertEquals(0, AdsRuntime.instance.billing.getActiveCount());
        assertFalse(AdsRuntime.Companion.isPremium());
    }

    @Test
    public void restoreFindsOnlyWhatTheServiceReports() {
        BillingManager billing = AdsRuntime.instance.billing;
        Refreshes refreshes = new Refreshes();
        AdsRuntime.Companion.register(refreshes, true);
        // Clearing the log makes sure the "queryPurchases: []" line comes from this restore.
        ShadowLog.clear();
        billing.restorePurchases();
        assertTrue(billingLog().contains("queryPurchases: []"));
        assertFalse(AdsRuntime.Companion.isPremium());
        assertEquals(0, refreshes.count);

        // With remove_ads reported, the second restore is expected to turn premium on, count one
        // active purchase and post one refresh.
        BillingClient.setTestPurchases("remove_ads");
        billing.restorePurchases();
        AdsRuntime.Companion.register(refreshes, false);
        assertTrue(AdsRuntime.Companion.isPremium());
        assertEquals(1, billing.getActiveCount());
        assertEquals(1, refreshes.count);
    }
}
