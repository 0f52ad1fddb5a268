/*
 * Collects a cast name, a character name, an arrival time and a departure time in a dialog without
 * a title bar. It appends them as a new CastModel to the caller's list, which the dialog changes
 * directly instead of returning a result. When the insert checkbox is ticked on OK, the same
 * values are also written through CharacterTable under the film id given at construction. Leaving
 * with the back key also appends, but only when both names are filled in, and it never writes to
 * the database. Both time fields open a 24-hour picker that fills them as HH:mm.
 */
package ralvetec.app.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ralvetec.app.Database.CharacterTable;
import ralvetec.app.R;
import ralvetec.app.pojo.CastModel;
import ralvetec.app.utils.MyTimePickerDialog;

public class dialogCastCharacter extends Dialog implements View.OnClickListener {

    private EditText EDT_CAST, EDT_CHARACTER, EDT_ARRIVAL, EDT_DEPARTURE;
    private CheckBox CHK_INSERT;

    /**************
     * <p>
     * Declaration
     **************/
    private CharacterTable TBL_CAST;
    /**
     * Film that the optional database row is attached to; the in-memory list does not use it.
     */
    private final int fimId;
    /**
     * Owned by the caller; the dialog only appends to it, so the caller sees the new rows after
     * dismissal without any callback.
     */
    private final List<CastModel> dataList;

    public dialogCastCharacter(Context context, List<CastModel> dataList, int filmid) {
        super(context, R.style.DialogTheme);

        this.dataList = dataList;
        fimId = filmid;

        if (TBL_CAST == null)
            TBL_CAST = new CharacterTable(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cast);
        Button btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        EDT_CAST = findViewById(R.id.edtCast);
        EDT_CHARACTER = findViewById(R.id.edtCharacter);
        EDT_ARRIVAL = findViewById(R.id.edtArrivalTime);
        EDT_DEPARTURE = findViewById(R.id.edtDepartureTime);
        CHK_INSERT = findViewById(R.id.chkInsertDB);

        EDT_ARRIVAL.setOnClickListener((v) -> {
            MyTimePickerDialog mTimePicker;
            mTimePicker = new MyTimePickerDialog(getContext(), (timePicker, selectedHour, selectedMinute) -> {
                // Each part is zero-padded to two digits, e.g. 7 and 30 give 07:30.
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
                dismiss();
                break;

            // OK appends even when every field is empty, producing a CastModel of four empty
            // strings.
            case R.id.btnOK:

                Map<String, String> data = new HashMap<>();
                String castName = "" + EDT_CAST.getText().toString().trim();
                String characterName = "" + EDT_CHARACTER.getText().toString().trim();
                String arrivalTime = "" + EDT_ARRIVAL.getText().toString().trim();
                String departureTime = "" + EDT_DEPARTURE.getText().toString().trim();

                data.put("Cast", castName);
                data.put("Character", characterName);
                data.put("Arrival", arrivalTime);
                data.put("Departure", departureTime);

                dataList.add(new CastModel(castName, characterName, arrivalTime, departureTime));

                // The list entry is added first and unconditionally, and the database insert
                // follows only when the checkbox is ticked, so the list changes either way.
                if (CHK_INSERT.isChecked())
                    TBL_CAST.insertCast(fimId, castName, characterName, "",
                            arrivalTime,departureTime
                    );

                dismiss();

                break;
        }                       //SWITCH


    }                           //ON CLICK


    @Override
    public void onBackPressed() {
        // Back saves only when both names are non-empty; the time fields may be blank.
        if (!EDT_CAST.getText().toString().trim().equalsIgnoreCase("") &&
                !EDT_CHARACTER.getText().toString().trim().equalsIgnoreCase("")) {
            Map<String, String> data = new HashMap<>();

            String castName = EDT_CAST.getText().toString().trim();
            String characterName = EDT_CHARACTER.getText().toString().trim();
            String arrivalTime = EDT_ARRIVAL.getText().toString().trim();
            String departureTime = EDT_DEPARTURE.getText().toString().trim();

            data.put("Cast", castName);
            data.put("Character", characterName);
            data.put("Arrival", arrivalTime);
            data.put("Departure", departureTime);

            dataList.add(new CastModel(castName, characterName, arrivalTime, departureTime));
        }

        // super.onBackPressed() runs last, so the fields are read before the dialog is cancelled.
        super.onBackPressed();
    }

}
