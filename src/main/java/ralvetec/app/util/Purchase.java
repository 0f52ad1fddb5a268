package ralvetec.app.util;

/**
 * Part of the plain stand-in for Google Play billing (see BillingDataSource): a purchase reported
 * by the older in-app billing helper.
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
