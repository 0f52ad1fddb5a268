/*
 * Shows a title-less dialog of five plan buttons. plan() wires each button to dismiss the dialog
 * and then pass its fixed plan id to the listener. The close button and the back key both go
 * through cancel(), so the one cancel listener set in the constructor reports the close for either
 * path.
 */
package ralvetec.app.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import ralvetec.app.R;

/**
 * Plan chooser: each plan button reports its id, and closing the dialog (button or back) reports
 * the close.
 */
public class dialogSubscription extends Dialog {

    public interface OnSubscribeDialogClickListener {
        void onSubscriptionSelect(String id);

        void onSubscriptionDialogClose();
    }

    private final OnSubscribeDialogClickListener listener;

    public dialogSubscription(Context context, OnSubscribeDialogClickListener listener) {
        super(context);
        this.listener = listener;
        // dismiss() does not fire this cancel listener, so picking a plan reports only the
        // selection and not a close as well.
        setOnCancelListener(dialog -> listener.onSubscriptionDialogClose());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_subscription);
        plan(R.id.btnSubMonthly, "MONTHLY");
        plan(R.id.btnSub3Months, "3MONTHS");
        plan(R.id.btnSub6Months, "6MONTHS");
        plan(R.id.btnSubYearly, "YEARLY");
        plan(R.id.btnSubMonthlyLite, "MONTHLY_LITE");
        findViewById(R.id.btnSubClose).setOnClickListener(v -> cancel());
    }

    private void plan(int buttonId, String id) {
        findViewById(buttonId).setOnClickListener(v -> {
            dismiss();
            listener.onSubscriptionSelect(id);
        });
    }
}
