/*
 * Shows and edits the first part of a day's production report, backed by the shared ReportTemp
 * entry in Constants.LST_REPORTDATA. onCreate binds the views, attaches the click handlers and
 * time pickers, then render fills every field from the entry. For a report that is not new, render
 * first overwrites the entry with the ProductionReport1Table row for the selected date and film.
 * On leaving, saveReportData copies the trimmed field text back into the entry and writes the
 * table row, then the next activity starts and this one finishes.
 */
package ralvetec.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import ralvetec.app.Database.ProductionReport1Table;
import ralvetec.app.R;
import ralvetec.app.pojo.ProductionReport1Data;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.MyTimePickerDialog;
import ralvetec.app.utils.ReportTemp;
import ralvetec.app.utils.TimePicker;

/**
 * First step of the production report: company, location, set, scenes, wild tracks, cards and the
 * day's times of the report entry at Constants.REPORT_DATA_POSITION. Every exit saves the entry and
 * its ProductionReport1Table row; Next goes to stage two, back goes to actShare.
 */
public class actShareStageOne extends BaseActivity {
    /**
     * Free-text fields; saveReportData stores their text trimmed.
     */
    private EditText etCompany, etLocation, etSet, etShottedScenes, etRemainScenes, etAddedScenes, etWildTrack, etNumeroTarjetas;
    /**
     * Time and duration fields; hookTimePicker makes each one non-focusable, so its text comes
     * from the picker or from the loaded report.
     */
    private EditText etCrew, etFirstShoot, etFirstMeal, etFirstMealDuration, etFirstShoot1Meal, etLunch, etLunchDuration,
            etFirstShootLunch, etSecondMeal, etSecondMealDuration, etFirstShootSecond, etEndDay, etLastShotTime;
    private Button btnPrevious, btnNext;
    private ImageView imgBack, imgLogo;
    /**
     * Created on first use by render or saveReportData; on a new report it stays null until the
     * first save.
     */
    private ProductionReport1Table TBL_REPORTDATA1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_stage_one);

        // mapGui must run first, because the listeners and render both use the views it looks up.
        mapGui();
        hookListeners();
        render();
    }

    private void mapGui() {
        etCompany = findViewById(R.id.edtProductionCompany);
        etLocation = findViewById(R.id.edtLocation);
        etSet = findViewById(R.id.edtSet);
        etShottedScenes = findViewById(R.id.edtShottedScenes);
        etRemainScenes = findViewById(R.id.edtRemainScenes);
        etAddedScenes = findViewById(R.id.edtAddedScenes);
        etWildTrack = findViewById(R.id.edtWildTrack);
        etNumeroTarjetas = findViewById(R.id.edtNumeroTarjetas);

        etCrew = findViewById(R.id.edtCrew);
        etFirstShoot = findViewById(R.id.edtFirstShoot);
        etFirstMeal = findViewById(R.id.edtFirstMeal1);
        etFirstMealDuration = findViewById(R.id.edtFirstMealDuration);
        etFirstShoot1Meal = findViewById(R.id.edtFirstShoot1Meal);
        etLunch = findViewById(R.id.edtLunch1);
        etLunchDuration = findViewById(R.id.edtLunchDuration);
        etFirstShootLunch = findViewById(R.id.edtFirstShootLunch);
        etSecondMeal = findViewById(R.id.edtSecondMeal1);
        etSecondMealDuration = findViewById(R.id.edtSecondMealDuration);
        etFirstShootSecond = findViewById(R.id.edtFirstShootSecond);
        etEndDay = findViewById(R.id.edtEndDay);
        etLastShotTime = findViewById(R.id.edtLastShotTime);

        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        imgBack = findViewById(R.id.imgBack);
        imgLogo = findViewById(R.id.imgLogo);
    }

    private void hookListeners() {
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        };
        imgBack.setOnClickListener(back);
        imgLogo.setOnClickListener(back);
        btnPrevious.setOnClickListener(back);

        // Saves before the switch, so the entry and the table row hold this screen's values when
        // stage two starts.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReportData();
                goToStageTwo();
            }
        });

        // A new time field gets the picker only if it is added to this array.
        EditText[] timeFields = {etCrew, etFirstShoot, etFirstMeal, etFirstMealDuration, etFirstShoot1Meal, etLunch, etLunchDuration,
                etFirstShootLunch, etSecondMeal, etSecondMealDuration, etFirstShootSecond, etEndDay, etLastShotTime};
        for (EditText field : timeFields) {
            hookTimePicker(field);
        }
    }

    // A tap opens the 24 h picker seeded with the field's "HH:mm", or 00:00 when it holds none.
    private void hookTimePicker(final EditText field) {
        // Without focus the keyboard does not open, so a tap reaches the click listener and the
        // picker.
        field.setFocusable(false);
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = 0;
                int minute = 0;
                // Example: "08:30" splits into two parts, giving 8 and 30. "8", "" (one part) and
                // "1:2:3" (three parts) all leave 0 and 0.
                String[] parts = field.getText().toString().trim().split(":");
                if (parts.length == 2) {
                    try {
                        hour = Integer.parseInt(parts[0].trim());
                        minute = Integer.parseInt(parts[1].trim());
                    } catch (NumberFormatException e) {
                        hour = 0;
                        minute = 0;
                    }
                }
                new MyTimePickerDialog(actShareStageOne.this, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int h, int m) {
                        // Zero-pads both parts, so 7 and 5 become "07:05", the form the tap
                        // handler parses back.
                        field.setText(String.format("%02d", h) + ":" + String.format("%02d", m));
                    }
                }, hour, minute, true).show();
            }
        });
    }

    /**
     * For an existing report the row stored for the date replaces the entry's values.
     */
    private void render() {
        // render and saveReportData both work on this same entry, so REPORT_DATA_POSITION must
        // index an existing item.
        final ReportTemp data = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);

        if (!Constants.NEW_REPORT) {
            if (TBL_REPORTDATA1 == null) {
                TBL_REPORTDATA1 = new ProductionReport1Table(this);
            }
            // The date and film identify the stored row; when none matches, the entry keeps its
            // current values.
            ProductionReport1Data stored = TBL_REPORTDATA1.getPreviousDate(Constants.selected_production_date, actSpreadSheet.FILM_ID);
            if (stored != null) {
                // text turns each stored null into "", so the entry gets no null from this block.
                data.setProductionCompany(text(stored.getCOMPANY()));
                data.setLocation(text(stored.getLOCATION()));
                data.setSet(text(stored.getSET()));
                data.setShottedScenes(text(stored.getSHOTTEDSC()));
                data.setRemainScenes(text(stored.getREMAINSC()));
                data.setAddedScenes(text(stored.getADDEDSC()));
                data.setWildTrack(text(stored.getWT()));
                data.setCrew(text(stored.getCREW()));
                data.setFirstShoot(text(stored.getFST()));
                data.setFirstShoot1Meal(text(stored.getFS1M()));
                data.setFirstShootLunch(text(stored.getFSL()));
                data.setFirstShootSecond(text(stored.getFS2M()));
                data.setFirstMeal1(text(stored.getFM()));
                data.setLunch1(text(stored.getLUNCH()));
                data.setSecondMeal1(text(stored.getSM()));
                data.setFirstMealDuration(text(stored.getFMD()));
                data.setLunchDuration(text(stored.getLUNCHDURATION()));
                data.setSecondMealDuration(text(stored.getSMD()));
                data.setEndDay(text(stored.getENDDAY()));
                data.setLastShotTime(text(stored.getLASTSHOT()));
                data.setNumeroTarjetas(text(stored.getNUMTARJ()));
            }
        }

        // The fields are filled from the entry in both cases, so a new report shows whatever the
        // entry already holds.
        etCompany.setText(data.getProductionCompany());
        etLocation.setText(data.getLocation());
        etSet.setText(data.getSet());
        etShottedScenes.setText(data.getShottedScenes());
        etRemainScenes.setText(data.getRemainScenes());
        etAddedScenes.setText(data.getAddedScenes());
        etWildTrack.setText(data.getWildTrack());
        etNumeroTarjetas.setText(data.getNumeroTarjetas());
        etCrew.setText(data.getCrew());
        etFirstShoot.setText(data.getFirstShoot());
        etFirstMeal.setText(data.getFirstMeal1());
        etFirstMealDuration.setText(data.getFirstMealDuration());
        etFirstShoot1Meal.setText(data.getFirstShoot1Meal());
        etLunch.setText(data.getLunch1());
        etLunchDuration.setText(data.getLunchDuration());
        etFirstShootLunch.setText(data.getFirstShootLunch());
        etSecondMeal.setText(data.getSecondMeal1());
        etSecondMealDuration.setText(data.getSecondMealDuration());
        etFirstShootSecond.setText(data.getFirstShootSecond());
        etEndDay.setText(data.getEndDay());
        etLastShotTime.setText(data.getLastShotTime());
    }

    /**
     * Null-safe read for the stored row's getters: null becomes "".
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Trims the text, so " ACME " is saved as "ACME".
     */
    private static String value(EditText field) {
        return field.getText().toString().trim();
    }

    /**
     * Copies the fields into the shared report entry and upserts the row of this film and date.
     */
    private void saveReportData() {
        // The entry is updated first and the table is then written from its getters, so both hold
        // the same trimmed values.
        final ReportTemp data = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);
        data.setProductionCompany(value(etCompany));
        data.setLocation(value(etLocation));
        data.setSet(value(etSet));
        data.setShottedScenes(value(etShottedScenes));
        data.setRemainScenes(value(etRemainScenes));
        data.setAddedScenes(value(etAddedScenes));
        data.setWildTrack(value(etWildTrack));
        data.setNumeroTarjetas(value(etNumeroTarjetas));
        data.setCrew(value(etCrew));
        data.setFirstShoot(value(etFirstShoot));
        data.setFirstMeal1(value(etFirstMeal));
        data.setFirstMealDuration(value(etFirstMealDuration));
        data.setFirstShoot1Meal(value(etFirstShoot1Meal));
        data.setLunch1(value(etLunch));
        data.setLunchDuration(value(etLunchDuration));
        data.setFirstShootLunch(value(etFirstShootLunch));
        data.setSecondMeal1(value(etSecondMeal));
        data.setSecondMealDuration(value(etSecondMealDuration));
        data.setFirstShootSecond(value(etFirstShootSecond));
        data.setEndDay(value(etEndDay));
        data.setLastShotTime(value(etLastShotTime));

        if (TBL_REPORTDATA1 == null) {
            TBL_REPORTDATA1 = new ProductionReport1Table(this);
        }
        // The arguments are positional Strings in insertProduction1Value's parameter order, which
        // differs from the order on screen. A new field must go in the matching slot.
        TBL_REPORTDATA1.insertProduction1Value(actSpreadSheet.FILM_ID, Constants.selected_production_date,
                data.getProductionCompany(), data.getLocation(), data.getSet(),
                data.getShottedScenes(), data.getRemainScenes(), data.getAddedScenes(), data.getWildTrack(),
                data.getCrew(), data.getFirstShoot(), data.getFirstShootLunch(), data.getFirstShootSecond(), data.getFirstShoot1Meal(),
                data.getFirstMeal1(), data.getLunch1(), data.getSecondMeal1(),
                data.getFirstMealDuration(), data.getLunchDuration(), data.getSecondMealDuration(),
                data.getEndDay(), data.getLastShotTime(), data.getNumeroTarjetas());
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then goBack saves and opens the share screen.
        super.onBackPressed();
        goBack();
    }

    // Back arrow, logo, Previous and the back key all save and return to the share screen.
    private void goBack() {
        saveReportData();
        Intent intent = new Intent(this, actShare.class);
        startActivity(intent);
        // finish drops this screen, so the share screen replaces it instead of stacking on top.
        finish();
    }

    private void goToStageTwo() {
        Intent intent = new Intent(this, actShareStageTwo.class);
        startActivity(intent);
        finish();
    }
}
