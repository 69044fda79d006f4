// Stand-in for the Google Play Billing Library (com.android.billingclient): nothing is paid here; only a test may add a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private static final List<String> owned = new ArrayList<>();

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<String> skus);
    }

    /** For tests only: the products the service reports as bought. */
    public static void setTestPurchases(String... skus) {
        owned.clear();
        owned.addAll(Arrays.asList(skus));
    }

    public void queryPurchases(PurchasesUpdatedListener listener) {
        Log.i("BillingClient", "queryPurchases: " + owned);
        listener.onPurchasesUpdated(OK, new ArrayList<>(owned));
    }

    /** The flow ends unpaid. */
    public void launchBillingFlow(Activity activity, String sku, PurchasesUpdatedListener listener) {
        Log.i("BillingClient", "launchBillingFlow " + sku + ": USER_CANCELED");
        listener.onPurchasesUpdated(USER_CANCELED, new ArrayList<>());
    }
}
