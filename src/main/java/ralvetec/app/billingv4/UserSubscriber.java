/*
 * Tracks whether the user holds a subscription and drives purchases from a subscription picker
 * dialog. The constructor gets the shared billing data source and, unless the free flag is set,
 * observes new purchases so registerPurchases can react to them. The subscribed state in
 * mSubscribed is rebuilt from the data source's isPurchased answers by checkPurchaseState, which
 * registerPurchases, checkUserSubscribed and a refused purchaseRequest all call. callSubscription
 * shows the dialog, maps the chosen label to a SKU and hands it to purchaseRequest, which buys
 * only when the data source reports the SKU as purchasable.
 */
package ralvetec.app.billingv4;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import java.util.List;

import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.MyApplication;
import ralvetec.app.R;
import ralvetec.app.domain.LiteVersion;

public class UserSubscriber {

    /**
     * Static, so it holds the last dialog choice for every instance; the dialog's close handler
     * resets it to "".
     */
    public static String SUBSCRIPTION = "";

    boolean isFreeSubscription = false;
    private boolean mSubscribed = false;
    private final BillingDataSource billingDataSource;
    private final Activity context;
    private final MyApplication myApplication;


    public UserSubscriber(Activity context, MyApplication myApplication) {
        this.context = context;
        billingDataSource = BillingDataSource
                .getInstance(myApplication, BillingDataSource.INAPP_SKUS, BillingDataSource.SUBSCRIPTION_SKUS);
        this.myApplication = myApplication;
        // The field starts false and nothing can change it before this check, so in practice the
        // observer is always registered; observeForever keeps it active with no lifecycle owner.
        if (isFreeSubscription) {
            mSubscribed = true;
        } else {
            billingDataSource.observeNewPurchases().observeForever((List<String> newPurchases) -> {
                registerPurchases(newPurchases);
            });
        }
    }

    private boolean checkPurchaseState() {
        Log.e("UserSubscriber::", "checkPurchaseState ");
        boolean isSubscription = billingDataSource.isPurchased("sus_mensual_2020");
        boolean isMonthSubscription = billingDataSource.isPurchased("sus_month_2017");
        boolean isYearlySubscription = billingDataSource.isPurchased("sus_year_2017");
        boolean is6mSubscription = billingDataSource.isPurchased("sus_6m_2018");
        boolean is3mSubscription = billingDataSource.isPurchased("sus_trim_2018");
        // The Lite build counts only the 2020 monthly SKU, while the full build accepts any of the
        // four older SKUs, so a user holding sus_year_2017 reads as unsubscribed in Lite.
        if (LiteVersion.isLite()) {
            if (isSubscription) {
                mSubscribed = true;
                Log.e("UserSubscriber::", "You have subscribed Lite " + isSubscription);
            } else {
                Log.e("UserSubscriber::", "You have not subscribed Lite " + isSubscription);
                mSubscribed = false;
            }
        } else {
            // The two conditions are exact opposites, so exactly one of them runs and mSubscribed
            // is always set.
            if (!isMonthSubscription && !isYearlySubscription && !is6mSubscription && !is3mSubscription) {
                Log.e("UserSubscriber::", "You have not subscribed " + isSubscription + ""
                        + " isMonthSubscription " + isMonthSubscription + "isYearlySubscription " + isYearlySubscription + " is6mSubscription " + is6mSubscription + " is3mSubscription " + is3mSubscription);
                mSubscribed = false;
            }
            if (isMonthSubscription || isYearlySubscription || is6mSubscription || is3mSubscription) {
                Log.e("UserSubscriber::", "You have subscribed " + isSubscription + ""
                        + " isMonthSubscription " + isMonthSubscription + "isYearlySubscription " + isYearlySubscription + " is6mSubscription " + is6mSubscription + " is3mSubscription " + is3mSubscription);
                mSubscribed = true;
            }
        }
        Log.d("UserSubscriber::", "Initial inventory query finished; enabling main UI.");
        return mSubscribed;
    }

    private void registerPurchases(List<String> newPurchases) {
        Log.e("UserSubscriber::", "registerPurchases  " + newPurchases);
        for (String newPurchase : newPurchases) {
            switch (newPurchase) {
                // These cases have no break, so each falls through to the three-month case; any of
                // the four full-build SKUs therefore refreshes purchases and grants access.
                case "sus_month_2017": {
                    Log.e("UserSubscriber::", "SKU_SUBSC_MONTHLY");
                }

                case "sus_year_2017": {
                    Log.e("UserSubscriber::", "SKU_SUBSC_MONTHLY");
                }
                case "sus_6m_2018": {
                    Log.e("UserSubscriber::", "SKU_SUBSC_6M");
                }
                case "sus_trim_2018": {
                    Log.e("UserSubscriber::", "SKU_SUBSC_3M");
                    billingDataSource.refreshPurchasesAsync();
                    UpdateAccessType();
                }
                break;

                case "sus_mensual_2020": {
                    Log.e("UserSubscriber::", "SKU_SUBSC_MONTHLY_LITE");
                    // In the full build this SKU is only logged and changes nothing.
                    if (LiteVersion.isLite()) {
                        billingDataSource.refreshPurchasesAsync();
                        UpdateAccessType();
                    }
                }
                break;
                default: {
                    break;
                    // Do nothing.
                }
            }
        }
        // This runs even for an empty list and overwrites mSubscribed from isPurchased, so the
        // true set by UpdateAccessType lasts only if the data source already reports the SKU as
        // purchased.
        checkPurchaseState();

    }

    /**
     * Runs once for each matching SKU in a batch, so two qualifying purchases show the toast
     * twice.
     */
    private void UpdateAccessType() {
        mSubscribed = true;
        Toast.makeText(context, context.getResources().getString(R.string.userSubscribed), Toast.LENGTH_LONG).show();
        Log.d("UserSubscriber::", "Initial inventory query finished; enabling main UI.");

    }

    /**
     * With the free flag set, this returns true without asking the data source.
     */
    public boolean checkUserSubscribed() {
        if (isFreeSubscription) {
            mSubscribed = true;
            return true;
        } else {
            return checkPurchaseState();
        }
    }


    private void purchaseRequest(String id) {
        LiveData<Boolean> canPurchaseLiveData = billingDataSource.canPurchase(id);
        // canPurchase can be missing, and so can its current value; either way Boolean.TRUE.equals
        // sees false and takes the refusal branch. For example, a LiveData whose value is still
        // null leads to the toast.
        Boolean canPurchase = false;
        if (canPurchaseLiveData != null) {
            canPurchase = canPurchaseLiveData.getValue();
        }
        Log.e("UserSubscriber::", "Can purchase " + canPurchase);
        if (Boolean.TRUE.equals(canPurchase)) {
            myApplication.appContainer.trivialDriveRepository.buySku(context, id);
        } else {
            checkPurchaseState();
            Toast.makeText(context, "You can not subscribe this", Toast.LENGTH_SHORT).show();
        }
    }

    public void callSubscription() {
        Log.e("UserSubscriber::", "CallSubcription called");

        dialogSubscription dialog = new dialogSubscription(context, new dialogSubscription.OnSubscribeDialogClickListener() {

            @Override
            public void onSubscriptionSelect(String id) {
                SUBSCRIPTION = id;
                // Labels are trimmed before matching, so " YEARLY " still selects sus_year_2017;
                // an unknown label only shows the access reminder.
                if (SUBSCRIPTION.trim().equals("MONTHLY")) {
                    purchaseRequest("sus_month_2017");
                } else if (SUBSCRIPTION.trim().equals("3MONTHS")) {
                    purchaseRequest("sus_trim_2018");
                } else if (SUBSCRIPTION.trim().equals("6MONTHS")) {
                    purchaseRequest("sus_6m_2018");
                } else if (SUBSCRIPTION.trim().equals("YEARLY")) {
                    purchaseRequest("sus_year_2017");
                } else if (SUBSCRIPTION.trim().equals("MONTHLY_LITE")) {
                    purchaseRequest("sus_mensual_2020");
                } else {
                    showToast(context.getResources().getString(R.string.subToGetAccess));
                }
            }

            @Override
            public void onSubscriptionDialogClose() {
                SUBSCRIPTION = "";
                showToast(context.getResources().getString(R.string.subToGetAccess));
            }
        });
        // Touching outside cannot dismiss the dialog, so it closes only through a selection or its
        // own close callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    public void showToast(final String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

}
