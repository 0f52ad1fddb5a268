/*
 * Keeps one instance per Application; getInstance replaces it when a different Application is
 * passed. isPurchased answers from purchasedSkus, and canPurchase returns a new LiveData holding
 * false on each call. refreshPurchasesAsync does nothing, and launchBillingFlow only logs the SKU
 * as an error.
 */
package ralvetec.app.billingv4;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plain stand-in for Google Play billing, which can't be had here: it answers unpaid. No SKU is
 * owned, no purchase arrives and none can be started.
 */
public class BillingDataSource {
    private static final String TAG = "BillingDataSource";

    public static final String[] INAPP_SKUS = new String[]{};
    public static final String[] SUBSCRIPTION_SKUS = new String[]{"sus_month_2017", "sus_year_2017", "sus_6m_2018",
            "sus_trim_2018", "sus_mensual_2020"};

    private static BillingDataSource sInstance;

    private final Application application;
    /**
     * Package-visible, like newPurchases, so classes in this package can reach it directly.
     */
    final Set<String> purchasedSkus = new HashSet<>();
    /**
     * Holds no value until something posts one, so observers get nothing at first.
     */
    final MutableLiveData<List<String>> newPurchases = new MutableLiveData<>();

    private BillingDataSource(Application application) {
        this.application = application;
    }

    /**
     * synchronized, so threads calling at the same moment get the same instance.
     */
    public static synchronized BillingDataSource getInstance(Application application, String[] knownInappSkus,
                                                             String[] knownSubscriptionSkus) {
        if (sInstance == null || sInstance.application != application) {
            sInstance = new BillingDataSource(application);
        }
        return sInstance;
    }

    public LiveData<List<String>> observeNewPurchases() {
        return newPurchases;
    }

    public boolean isPurchased(String sku) {
        return purchasedSkus.contains(sku);
    }

    public void refreshPurchasesAsync() {
    }

    public LiveData<Boolean> canPurchase(String sku) {
        return new MutableLiveData<>(false);
    }

    public void launchBillingFlow(Activity activity, String sku) {
        Log.e(TAG, "Billing is not available: " + sku);
    }
}
