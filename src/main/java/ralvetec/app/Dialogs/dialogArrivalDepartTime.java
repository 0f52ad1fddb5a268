/*
 * Shows a dialog without a title bar that holds an arrival time and a departure time for one cast
 * entry, prefilled from the given CastModel when one is passed. Tapping either field opens a
 * 24-hour time picker, and the chosen time is written back as HH:mm. OK and Cancel report through
 * the optional onDialogClickListener, which must be set before a button is pressed for any
 * callback to fire. Only Cancel closes the dialog itself.
 */
package ralvetec.app.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import ralvetec.app.Database.CharacterTable;
import ralvetec.app.R;
import ralvetec.app.pojo.CastModel;
import ralvetec.app.utils.MyTimePickerDialog;

public class dialogArrivalDepartTime extends Dialog implements View.OnClickListener {

    private final CastModel castModel;
    private EditText EDT_ARRIVAL, EDT_DEPARTURE;
    /**
     * Null until setOnDialogClickListener is called; both button paths check for null, so the
     * dialog still runs without a listener and simply reports nothing.
     */
    private onDialogClickListener onDialogClickListener;

    public void setOnDialogClickListener(dialogArrivalDepartTime.onDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * Callback contract for the two buttons: OK passes the trimmed text of both fields, which may
     * be empty strings, and Cancel passes nothing.
     */
    public interface onDialogClickListener {
        void onOkButtonClicked(String Arrival, String Departure);

        void onCancelButtonClicked();
    }

    /**************
     * <p>
     * Declaration
     **************/
    private CharacterTable TBL_CAST;
    private final int fimId;


    public dialogArrivalDepartTime(Context context, CastModel castModel, int filmid) {
        super(context, R.style.DialogTheme);

        this.castModel = castModel;
        fimId = filmid;

        if (TBL_CAST == null)
            TBL_CAST = new CharacterTable(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_arrival_depart_time);
        Button btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        EDT_ARRIVAL = findViewById(R.id.edtArrivalTime);
        EDT_DEPARTURE = findViewById(R.id.edtDepartureTime);

        // A null model leaves both fields empty, so the user picks both times from scratch.
        if (castModel != null) {
            EDT_ARRIVAL.setText(castModel.getArrivalTime());
            EDT_DEPARTURE.setText(castModel.getDepartureTime());
        }

        EDT_ARRIVAL.setOnClickListener((v) -> {
            MyTimePickerDialog mTimePicker;
            mTimePicker = new MyTimePickerDialog(getContext(), (timePicker, selectedHour, selectedMinute) -> {
                // %02d zero-pads each part, so 9 hours and 5 minutes become 09:05 rather than 9:5.
                String time = String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute);
                EDT_ARRIVAL.setText(time);
            }, 0, 0, true);
            mTimePicker.show();
        });

        EDT_DEPARTURE.setOnClickListener((v) -> {
            MyTimePickerDialog mTimePicker;
            mTimePicker = new MyTimePickerDialog(getContext(), (timePicker, selectedHour, selectedMinute) -> {
                String time = String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute);
                EDT_DEPARTURE.setText(time);
            }, 0, 0, true);
            mTimePicker.show();
        });

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnCancel:
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancelButtonClicked();
                }
                dismiss();
                break;

            // OK hands the values to the listener but does not call dismiss(), so the dialog stays
            // showing after the callback returns.
            case R.id.btnOK:

                String arrivalTime = EDT_ARRIVAL.getText().toString().trim();
                String departureTime = EDT_DEPARTURE.getText().toString().trim();

                if (onDialogClickListener != null) {
                    onDialogClickListener.onOkButtonClicked(
                            arrivalTime,
                            departureTime);
                }
                break;
        }                       //SWITCH


    }                           //ON CLICK

}
