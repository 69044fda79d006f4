package ha;

/** Asks the billing flow to buy a product. */
public final class PurchaseEvent {
    public final String sku;

    public PurchaseEvent(String sku) {
        this.sku = sku;
    }
}
