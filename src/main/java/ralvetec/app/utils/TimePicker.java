/*
 * Lays out two zero-padded NumberPicker wheels, 0–99 and 0–59, around a colon label, and reads
 * them back through getFirst and getSecond.
 */
package ralvetec.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

// Two number wheels, "first : second" (hours:minutes or minutes:seconds).
public class TimePicker extends LinearLayout {
    private final NumberPicker first;
    private final NumberPicker second;

    public TimePicker(Context context, int firstValue, int secondValue) {
        super(context);
        setGravity(Gravity.CENTER);
        first = wheel(context, 99, firstValue);
        second = wheel(context, 59, secondValue);
        TextView colon = new TextView(context);
        colon.setText(":");
        colon.setTextSize(24);
        addView(first);
        addView(colon);
        addView(second);
    }

    private static NumberPicker wheel(Context context, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Clamps the start value into range: 75 on the 0–59 wheel shows 59, and -3 shows 0.
        picker.setValue(Math.max(0, Math.min(max, value)));
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                // Pads to two digits, so 7 shows as "07".
                return String.format("%02d", v);
            }
        });
        return picker;
    }

    public int getFirst() {
        // Clearing focus ends any typing in the wheel's text field, so the value read includes it.
        first.clearFocus();
        return first.getValue();
    }

    public int getSecond() {
        second.clearFocus();
        return second.getValue();
    }
}
