/*
 * Gives callers a single place to start purchases: it wraps the billing data source passed in, and
 * buySku forwards the activity and SKU to that source's billing flow.
 */
package ralvetec.app.billingv4;

import android.app.Activity;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrivialShareRepository {

    static final String TAG =
            "TrivialDrive:" + TrivialShareRepository.class.getSimpleName();

    final static String[] AUTO_CONSUME_SKUS = new String[]{"gas"};

    final BillingDataSource billingDataSource;
    final ExecutorService driveExecutor = Executors.newSingleThreadExecutor();


    public TrivialShareRepository(BillingDataSource billingDataSource) {
        this.billingDataSource = billingDataSource;
    }

    /**
     * The activity is handed through because the billing flow launches from it.
     */
    public void buySku(Activity activity, String sku) {
        Log.e(TAG, "called buySku " + sku);
        billingDataSource.launchBillingFlow(activity, sku);
    }

}
