package ralvetec.app.billingv4;

import org.robolectric.RuntimeEnvironment;

/** Test-only: marks a SKU as owned on the billing stand-in, which main code never does. */
public final class Purchases {

    private Purchases() {
    }

    public static void mark(String sku) {
        BillingDataSource.getInstance(RuntimeEnvironment.getApplication(), BillingDataSource.INAPP_SKUS,
                BillingDataSource.SUBSCRIPTION_SKUS).purchasedSkus.add(sku);
    }

    /** Marks the monthly full-version subscription. */
    public static void markSubscribed() {
        mark("sus_month_2017");
    }
}
