/*
 * Builds an AlertDialog around a two-wheel TimePicker; OK reads both wheels and passes them, with
 * the picker, to the listener, and Cancel just closes the dialog.
 */
package ralvetec.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

// A dialog with two wheels; OK hands both values to the listener.
public class MyTimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int first, int second);
    }

    private final TimePicker picker;

    public MyTimePickerDialog(Context context, final OnTimeSetListener listener, int first, int second, boolean is24HourView) {
        super(context);
        // The picker clamps start values that fall outside 0–99 and 0–59.
        picker = new TimePicker(context, first, second);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // getFirst and getSecond clear focus first, so a number still being typed into
                    // a wheel is committed before it is read.
                    listener.onTimeSet(picker, picker.getFirst(), picker.getSecond());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
