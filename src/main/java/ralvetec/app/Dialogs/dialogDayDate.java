/*
 * Edits the day number and date of a sheet page header. A number picker limited to 1–200 holds the
 * day, and a text field holds a date formatted with the user's date format from Utils. Tapping the
 * date or its title opens a DatePickerDialog seeded from SYEAR, SMONTH and SDAY, which
 * showDateFormat keeps in step with the displayed text. Results are not returned but written into
 * static fields of fraPage, with ISSAVED telling whether they should be kept. OK and back both
 * save; Cancel clears the flag.
 */
package ralvetec.app.Dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import ralvetec.app.Fragment.fraPage;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.utils.Utils;

public class dialogDayDate extends Dialog implements View.OnClickListener {

    private final Context CONTEXT;
    private final SheetPageHeader OBJ;
    private NumberPicker NUM_PICKER_DAY;

    /**
     * Year, zero-based month and day last shown in TV_DATE, used to open the date picker on that
     * date; only showDateFormat sets them.
     */
    private int SYEAR;
    private int SMONTH;
    private int SDAY;
    private EditText TV_DATE;

    /**
     * Fixed at construction, so every parse and format in this dialog uses the same pattern.
     */
    private final DateFormat dateFormat;

    public dialogDayDate(Context context, SheetPageHeader obj) {
        super(context, R.style.DialogThemeHeader);
        this.CONTEXT = context;
        this.OBJ = obj;

        Utils utils = new Utils(getContext());

        Log.d("dialogDayDate ", String.valueOf(Build.VERSION.SDK_INT));
        dateFormat = utils.getUserDateFormat();
        Log.d("dateFormat ", String.valueOf(dateFormat));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_day_date);

        NUM_PICKER_DAY = findViewById(R.id.numPicker);
        NUM_PICKER_DAY.setMinValue(1);
        NUM_PICKER_DAY.setMaxValue(200);

        Button btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        TV_DATE = findViewById(R.id.tvdate);
        TV_DATE.setOnClickListener(this);

        TextView tvDateTitle = findViewById(R.id.tvDateTitle);
        tvDateTitle.setOnClickListener(this);

        // Today's date is shown first, so the picker fields hold a valid date even when the header
        // has no date; a stored date below replaces it.
        showDateFormat(dateFormat.format(new Date()));

        // When non-empty, DAY must be an integer string, since it goes through Integer.parseInt.
        if(!OBJ.getDAY().trim().equals("")){
            NUM_PICKER_DAY.setValue(Integer.parseInt(OBJ.getDAY()));
        }

        if(!OBJ.getDATE().trim().equals("")){
            showDateFormat(OBJ.getDATE().trim());
            TV_DATE.setText(OBJ.getDATE());
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnCancel:
                this.dismiss();
                fraPage.ISSAVED = false;
                break;

            case R.id.btnOK:

                fraPage.STR_DAY = String.valueOf(NUM_PICKER_DAY.getValue());
                fraPage.STR_DATE = TV_DATE.getText().toString();
                fraPage.ISSAVED = true;

                this.dismiss();
                break;

            case R.id.tvDateTitle:
            case R.id.tvdate:
                new DatePickerDialog(CONTEXT, myDateListener, SYEAR, SMONTH, SDAY).show();
                break;

        }                       //SWITCH
    }                           //ON CLICK

    /**
     * Shows the given text and moves the picker's start date to it. If the text does not parse
     * with dateFormat, the calendar keeps the current time, so the field shows the unparsed text
     * while the picker opens on today.
     */
    private void showDateFormat(String date) {
        Calendar cal = Calendar.getInstance();
        Date dateToFormat = null;
        try {
            dateToFormat = dateFormat.parse(date);
        } catch (ParseException e) {
            System.out.println("Exception :" + e);
        }
        if (dateToFormat != null) {
            cal.setTime(dateToFormat);
        }
        TV_DATE.setText(date);
        SYEAR = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no adjustment
        // is needed.
        SMONTH = cal.get(Calendar.MONTH);
        SDAY = cal.get(Calendar.DAY_OF_MONTH);
    }

    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Builds the chosen date on top of the current time of day, then reformats it so the
            // field and the picker state agree.
            Calendar cal= Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            Date chosenDate = new Date(cal.getTimeInMillis());
            showDateFormat(dateFormat.format(chosenDate));
        }
    };

    /**
     * Back saves the way OK does, rather than clearing the flag as Cancel does.
     */
    @Override
    public void onBackPressed() {
        fraPage.STR_DAY = String.valueOf(NUM_PICKER_DAY.getValue());
        fraPage.STR_DATE = TV_DATE.getText().toString();
        fraPage.ISSAVED = true;
        super.onBackPressed();
    }


}//END OF THE DIALOG
