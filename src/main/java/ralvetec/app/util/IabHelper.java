package ralvetec.app.util;

import android.content.Intent;

/**
 * Part of the plain stand-in for Google Play billing (see BillingDataSource): types of the older
 * in-app billing helper that actShare still names; nothing creates one.
 */
public class IabHelper {

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
