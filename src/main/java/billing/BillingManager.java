package billing;

import java.util.ArrayList;

/** The player's purchases (smallest version until the billing work lands): the store stand-in answers unpaid. */
public final class BillingManager {
    public final ArrayList<String> purchases = new ArrayList<>();

    public int getActiveCount() { return purchases.size(); }
}
