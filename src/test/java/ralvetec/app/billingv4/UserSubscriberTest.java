/*
 * Checks UserSubscriber against the billing singleton's set of owned SKUs. With nothing owned the
 * user is not subscribed. The plan chooser dialog records the picked plan in the static
 * SUBSCRIPTION but cannot complete a purchase, closing it leaves the plan empty, and owning a SKU
 * counts as subscribed only for some SKUs.
 */
package ralvetec.app.billingv4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.MyApplication;
import ralvetec.app.R;

@RunWith(RobolectricTestRunner.class)
public class UserSubscriberTest {

    private Activity activity;
    private UserSubscriber subscriber;

    @Before
    public void setUp() {
        // A bare activity is enough to host the subscription dialog and its toasts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        subscriber = new UserSubscriber(activity, (MyApplication) activity.getApplication());
    }

    @Test
    public void standInAnswersUnpaid() {
        assertFalse(subscriber.checkUserSubscribed());
    }

    @Test
    public void choosingAPlanCannotSubscribe() {
        subscriber.callSubscription();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof dialogSubscription);
        dialog.findViewById(R.id.btnSubYearly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picked plan is stored even though subscribing is refused.
        assertEquals("YEARLY", UserSubscriber.SUBSCRIPTION);
        assertEquals("You can not subscribe this", ShadowToast.getTextOfLatestToast());
        assertFalse(subscriber.checkUserSubscribed());
    }

    @Test
    public void closingThePlanChooserAsksToSubscribe() {
        subscriber.callSubscription();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSubClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", UserSubscriber.SUBSCRIPTION);
        assertEquals(activity.getString(R.string.subToGetAccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAFullVersionSkuSubscribes() {
        // Purchases.mark adds to the shared singleton's owned set: the monthly 2020 SKU does not
        // count, the six-month 2018 SKU does.
        Purchases.mark("sus_mensual_2020");
        assertFalse(subscriber.checkUserSubscribed());
        Purchases.mark("sus_6m_2018");
        assertTrue(subscriber.checkUserSubscribed());
    }
}
