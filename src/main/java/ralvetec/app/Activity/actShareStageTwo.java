package ralvetec.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.ProductionCurrentTable;
import ralvetec.app.Database.ProductionPreviousTable;
import ralvetec.app.Database.ProductionTodayTable;
import ralvetec.app.R;
import ralvetec.app.pojo.PreviousData;
import ralvetec.app.pojo.ProductionCurrent;
import ralvetec.app.pojo.ProductionToday;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.Fracciones;
import ralvetec.app.utils.MyTimePickerDialog;
import ralvetec.app.utils.TimePicker;
import ralvetec.app.utils.Utils;

/**
 * Handles its own navigation buttons and logo through onClick; every other cell gets an anonymous
 * listener set up in init, and those listeners call back into the private recalculation methods
 * below.
 */
public class actShareStageTwo extends BaseActivity implements View.OnClickListener {
    /**
     * Created on first use in init and queried once there for the header of the current film and
     * selected date, whose DAY value becomes the divisor for every average on this screen.
     */
    private PageHeaderTable PAGE_HEADE_TABLE;
    /**
     * Fixed at "" and read only by a log line in onClick.
     */
    private final String previous_date = "";
    private EditText edtRemainMinsAvg;
    /**
     * Preference helper created at the start of init. The hidden-column option and the SC_TIME_
     * keys are read and written through it, so any method that reaches setMinHoursRemain must not
     * run before init.
     */
    private Utils UTILS;
    /**
     * Table helpers for per-row, previous and today values. They are created lazily by
     * readValuesfromTable or savedDataProductionReport, whichever needs one first; the
     * previous-values table read at start is a separate local instance.
     */
    private ProductionCurrentTable TBL_REPORTDATACURRENT;
    private ProductionPreviousTable TBL_PREVIOUS;
    private ProductionTodayTable TBL_REPORTDATATODAY;
    /**
     * sum is a scratch total of integer SHOT values that the shot listeners, sumShotsValues and
     * PagesCalculation reset and refill, each copying it into the model's ShotsToday right away.
     * Minute and Seconds seed the row time picker and are parsed from the clicked cell just before
     * the dialog opens.
     */
    private int sum = 0, Minute = 0, Seconds = 0;
    /**
     * Parsed copies of the previous and today scene cells; a blank cell counts as 0.0, and both
     * are reread on every scene recompute.
     */
    private double db_prev_scene = 0.0, db_today_scene = 0.0;
    /**
     * Parsed copies of the previous and today shot cells, with the same blank-as-zero rule, reread
     * on every shot recompute.
     */
    private double db_prev_shot = 0.0, db_today_shot = 0.0;
    /**
     * Summary cells of the screen. For each measure they run previous, today, to-date, then
     * average or to-do, then total; the Dif cells show signed differences between the ERT and ART
     * cells of the same column.
     */
    private EditText edtRemainScenePrev, edtRemainSceneToday, edtRemainSceneToDate;
    private EditText edtRemainSceneAvg, edtRemainSceneTODO, edtRemainSceneTotal, edtRemainShotsPrev, edtRemainShotsToday, edtRemainShotsToDate, edtRemainShotsAvg;
    private EditText edtRemainMinsPrev, edtRemainMinsToday;
    private EditText edtRemainMinsToDate;
    private EditText edtRemainPagesPrev, edtRemainPagesToday, edtRemainPagesToDate, edtRemainPagesAvg, edtRemainPagesTODO, edtRemainPagesTotal, edtRemainERTPrev, edtRemainERTToday, edtRemainERTToDate, edtRemainERTTodo, edtRemainERTTotal, edtRemainARTPrev, edtRemainARTToday, edtRemainARTToDate, edtRemainARTTodo, edtRemainARTTotal, edtRemainDifPrev, edtRemainDifToday, edtRemainDifToDate, edtRemainDifTodo, edtRemainDifTotal;
    /**
     * Point at the minutes and pages cells of the row built last, since each new row replaces
     * them. The row listeners work from their view argument and tag, not from these fields.
     */
    private EditText etMins, etPages;
    /**
     * Hour and minute seeds for the summary time pickers, parsed from the clicked cell just before
     * its dialog opens. remainHour2 and remainMinute2 are shared by the minutes-today picker and
     * all ERT and ART pickers, which works because each click overwrites them before showing its
     * own dialog.
     */
    private int remainHour1 = 0, remainMinute1 = 0;
    private int remainHour2 = 0, remainMinute2 = 0;
    private int remainHour3 = 0, remainMinute3 = 0;
    private int remainhour4 = 0, remainMinute4 = 0;
    /**
     * Day count from the page header, kept as text and parsed wherever an average is computed.
     * init replaces "0" with "1", so no average divides by zero.
     */
    private String days = "";
    /**
     * Set in init when the saved hidden-column list contains index 0; it is used only there, to
     * hide the difference rows.
     */
    private boolean bHideART_ERT = false;
    /**
     * Formats with at most one decimal and US symbols, so the decimal separator is always a dot
     * and Double.parseDouble can read the text back whatever the device locale. DecimalFormat
     * rounds half-even by default: 38.75 becomes "38.8", 4.25 becomes "4.2", and 13.0 becomes
     * "13".
     */
    private final DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
    private final DecimalFormat dFormat = new DecimalFormat("#.#", this.otherSymbols);

    /**
     * Reports whether the whole string parses as an int. Decimals such as "2.5", blank text,
     * surrounding spaces, null and values beyond int range all make Integer.parseInt throw, so
     * they give false.
     */
    private static boolean checkInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Fills the shared model first, then builds the screen from it, then recalculates shot totals,
     * ART and ERT to-date and totals, and their differences. Each later step reads cells that init
     * looks up, so this order has to stay.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.share_stage_two);
        PreferenceManager.getDefaultSharedPreferences(this).edit().apply();
        readValuesfromTable();
        init();
        sumShotsValues();
        updateCellRemainShots();
        calculateART_ERTsRemain();
        calculateDiffA_ERT();
    }

    /**
     * Loads stored values for the selected production date and current film into the model. For a
     * report that is not new, per-row pages and minutes come from the current-values table, and
     * today's ART, ERT and to-do values from the today table. Previous values are loaded in every
     * case. Anything not stored gets "00:00" for times or "0" for counts.
     */
    private void readValuesfromTable() {
        // A new report skips the per-row and today lookups and keeps whatever the model already
        // holds for them.
        if (!Constants.NEW_REPORT) {
            if (this.TBL_REPORTDATACURRENT == null) {
                this.TBL_REPORTDATACURRENT = new ProductionCurrentTable(this);
            }
            // Stored rows match on ROW_ID against the page-row map keys, the same keys
            // savedDataProductionReport writes under; a stored row with no matching key is
            // ignored. The stored MIN becomes the row's TIME and PAGE becomes its PAGES.
            List<ProductionCurrent> currentRows = this.TBL_REPORTDATACURRENT.getPreviousDate(Constants.selected_production_date, actSpreadSheet.FILM_ID);
            if (currentRows != null) {
                LinkedHashMap<Integer, SheetPageRow> lst_PAGE_ROWS = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS();
                for (ProductionCurrent current : currentRows) {
                    for (Integer rowId : new ArrayList<>(lst_PAGE_ROWS.keySet())) {
                        if (rowId.intValue() == current.getROW_ID()) {
                            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowId).setPAGES(current.getPAGE());
                            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowId).setTIME(current.getMIN());
                        }
                    }
                }
            }
            if (this.TBL_REPORTDATATODAY == null) {
                this.TBL_REPORTDATATODAY = new ProductionTodayTable(this);
            }
            // A null result means nothing is stored for this date and film; the else branch then
            // writes zero values in the same "00:00" and "0" forms that the time and page parsing
            // later expects.
            ProductionToday todayData = this.TBL_REPORTDATATODAY.getPreviousDate(Constants.selected_production_date, actSpreadSheet.FILM_ID);
            if (todayData != null) {
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainARTToday(todayData.getART());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainERTToday(todayData.getERT());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainARTTODO(todayData.getARTTODO());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainERTTODO(todayData.getERTTODO());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesTODO(todayData.getPAGETODO());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneTODO(todayData.getSCENETODO());
            } else {
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainARTToday("00:00");
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainERTToday("00:00");
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainERTTODO("00:00");
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainARTTODO("00:00");
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesTODO("0");
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneTODO("0");
            }
        }
        // Queried even for a new report, through a fresh local helper rather than TBL_PREVIOUS.
        ProductionPreviousTable productionPreviousTable = new ProductionPreviousTable(this);
        PreviousData previousData = productionPreviousTable.getPreviousDate(Constants.selected_production_date, actSpreadSheet.FILM_ID);
        if (previousData != null) {
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainScenePrev(previousData.getSCENE());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsPrev(previousData.getSHOT());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainMinsPrev(previousData.getMIN());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesPrev(previousData.getPAGE());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainERTPrev(previousData.getERT());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainARTPrev(previousData.getART());
            // Returning here skips the zero defaults below, which apply only when no previous row
            // is found.
            return;
        }
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainScenePrev("0");
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsPrev("0");
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainMinsPrev("00:00");
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainERTPrev("00:00");
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainARTPrev("00:00");
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesPrev("0");
    }

    /**
     * Builds the per-row table and wires every summary cell. All of the work sits in one try
     * block: any exception, such as a non-numeric DAY, an empty header list or stored text in an
     * unexpected form, stops the setup at that point and shows the errorParse toast, so cells
     * after it may stay empty or without listeners.
     */
    private void init() {
        try {
            this.UTILS = new Utils(this);
            TableLayout tableLayout = findViewById(R.id.tblToday);
            LinearLayout difLayout = findViewById(R.id.llRemainART_Dif);
            LinearLayout difTitleLayout = findViewById(R.id.llRemainART_Dif_title);
            // The option holds a JSON array of column indexes; an empty string gives an empty
            // list. Index 0 is the only entry checked here.
            String preference = this.UTILS.getPreference("col_option_prod");
            ArrayList hiddenColumns = !preference.equals("") ? (ArrayList) new Gson().fromJson(preference, new TypeToken<ArrayList<Integer>>() {
            }.getType()) : new ArrayList();
            if (hiddenColumns.contains(0)) {
                this.bHideART_ERT = true;
            }
            if (this.bHideART_ERT) {
                // The hidden rows take up no space.
                difLayout.setVisibility(View.GONE);
                difTitleLayout.setVisibility(View.GONE);
            }
            if (this.PAGE_HEADE_TABLE == null) {
                this.PAGE_HEADE_TABLE = new PageHeaderTable(this);
            }
            PageRowTable pageRowTable = new PageRowTable(this);
            // Takes the first header returned for the film and date. A DAY of "0" becomes "1", so
            // on such a day every average equals its to-date value.
            String day = this.PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, Constants.selected_production_date).get(0).getDAY();
            this.days = day;
            if (Integer.parseInt(day) == 0) {
                this.days = "1";
            }
            Log.e("&&&&&&&&&&&&&&&&", "&&&&&&&&&&&&&&&&&&");
            // Rows are built in the map's key order. Each cell's tag holds its row key so the
            // shared listener code can find its own row in LST_PAGE_ROWS.
            List<Integer> rowKeys = new ArrayList<>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
            for (int i = 0; i < Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); i++) {
                TableRow tableRow = new TableRow(this);
                tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                // One LayoutParams with weight 1 and zero width is shared by the four cells of a
                // row, so each takes an equal share of the row's width.
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                layoutParams.setMargins(30, 5, 30, 0);
                EditText sceneText = new EditText(this);
                sceneText.setLayoutParams(layoutParams);
                sceneText.setGravity(Gravity.CENTER);
                sceneText.setBackground(getResources().getDrawable(R.drawable.round_edittext));
                sceneText.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getSC());
                sceneText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                sceneText.setSingleLine(true);
                sceneText.setPadding(10, 10, 10, 10);
                sceneText.setTag(rowKeys.get(i));
                sceneText.setInputType(InputType.TYPE_CLASS_NUMBER);
                tableRow.addView(sceneText);
                // Renaming a scene replaces the entry in LST_SCENE at the position of the row's
                // old SC text and then the row's SC, so the scene list and the row stay in step.
                // When several entries share the old text, indexOf finds the first, so that one is
                // replaced.
                sceneText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        // Only search, go and done actions, or an Enter key-down,
                        // commit the value. Anything else is left to the default handling.
                        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_DONE && (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                            return false;
                        }
                        int rowKey = (Integer) textView.getTag();
                        int sceneIndex = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_SCENE().indexOf(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKey).getSC());
                        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_SCENE().set(sceneIndex, textView.getText().toString());
                        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKey).setSC(textView.getText().toString());
                        actShareStageTwo.this.callhideSoftInput();
                        return true;
                    }
                });
                // Losing focus commits the same way as the editor action, so a rename is kept even
                // when the user just taps another cell.
                sceneText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            int rowKey = (Integer) view.getTag();
                            List<String> LST_SCENE = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_SCENE();
                            TextView textView = (TextView) view;
                            LST_SCENE.set(LST_SCENE.indexOf(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKey).getSC()), textView.getText().toString());
                            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKey).setSC(textView.getText().toString());
                        }
                    }
                });
                EditText shotText = new EditText(this);
                shotText.setLayoutParams(layoutParams);
                shotText.setGravity(Gravity.CENTER);
                shotText.setBackground(getResources().getDrawable(R.drawable.round_edittext));
                // A blank SHOT is filled from the page-row table by film, page and scene. A result
                // of 0 or less triggers a second lookup, and whatever that returns, even 0, is
                // shown and stored, so the row is no longer blank on the next visit.
                if (Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getSHOT().equals("")) {
                    int shotsFromSCPage = pageRowTable.getShotsFromSCPage(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getFILM_ID(),
                            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getPAGE_ID(),
                            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getSC());
                    if (shotsFromSCPage <= 0) {
                        shotsFromSCPage = pageRowTable.getShotsFromSCPageNoCol(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getFILM_ID(),
                                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getPAGE_ID(),
                                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getSC());
                    }
                    shotText.setText(String.valueOf(shotsFromSCPage));
                    Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).setSHOT(String.valueOf(shotsFromSCPage));
                } else {
                    shotText.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getSHOT());
                }
                shotText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                shotText.setSingleLine(true);
                shotText.setPadding(10, 10, 10, 10);
                shotText.setTag(rowKeys.get(i));
                shotText.setInputType(InputType.TYPE_CLASS_NUMBER);
                shotText.setFocusable(true);
                tableRow.addView(shotText);
                // The edited text is stored first. Only when it parses as an int are all rows'
                // integer SHOT values summed into ShotsToday and the shot summary cells refreshed;
                // rows whose SHOT is not an int are left out, so rows "4", "" and "6" give "10".
                // If the edited text is not an int, ShotsToday keeps its earlier value.
                shotText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_DONE && (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                            return false;
                        }
                        int rowKey = (Integer) textView.getTag();
                        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKey).setSHOT(textView.getText().toString());
                        actShareStageTwo.this.callhideSoftInput();
                        boolean isInt = actShareStageTwo.checkInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKey).getSHOT());
                        System.out.println("ISINT   " + isInt);
                        if (isInt) {
                            actShareStageTwo.this.sum = 0;
                            List<Integer> keys = new ArrayList<>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
                            for (int index = 0; index < Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); index++) {
                                if (actShareStageTwo.checkInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(keys.get(index)).getSHOT())) {
                                    // checkInt has already confirmed the text parses as an int, so
                                    // the round trip through double and back keeps the exact
                                    // value.
                                    actShareStageTwo.this.sum = (int) (((double) actShareStageTwo.this.sum) + Double.parseDouble(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(keys.get(index)).getSHOT()));
                                }
                            }
                            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setShotsToday(String.valueOf(actShareStageTwo.this.sum));
                            actShareStageTwo.this.updateCellRemainShots();
                        }
                        return true;
                    }
                });
                // Losing focus repeats the editor-action work, so moving to another cell also
                // refreshes the shot totals.
                shotText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            int rowKey = (Integer) view.getTag();
                            try {
                                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKey).setSHOT(((TextView) view).getText().toString());
                                actShareStageTwo.this.callhideSoftInput();
                            } catch (Exception e) {
                            }
                            boolean isInt = actShareStageTwo.checkInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKey).getSHOT());
                            System.out.println("ISINT   " + isInt);
                            if (isInt) {
                                actShareStageTwo.this.sum = 0;
                                List<Integer> keys = new ArrayList<>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
                                for (int index = 0; index < Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); index++) {
                                    if (actShareStageTwo.checkInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(keys.get(index)).getSHOT())) {
                                        actShareStageTwo.this.sum = (int) (((double) actShareStageTwo.this.sum) + Double.parseDouble(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(keys.get(index)).getSHOT()));
                                    }
                                }
                                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setShotsToday(String.valueOf(actShareStageTwo.this.sum));
                                actShareStageTwo.this.updateCellRemainShots();
                            }
                        }
                    }
                });
                // The minutes cell is made non-focusable further down and opens a time picker on
                // click instead of a keyboard.
                this.etMins = new EditText(this);
                this.etMins.setGravity(Gravity.CENTER);
                this.etMins.setLayoutParams(layoutParams);
                this.etMins.setBackground(getResources().getDrawable(R.drawable.round_edittext));
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getTIME());
                Log.d("Time:: ", sb.toString());
                // A stored TIME is shown unless it is blank or "00:00"; then the per-page
                // preference SC_TIME_ plus PAGE_ID is shown if present. Rows sharing a PAGE_ID
                // share that one preference. The row's TIME is not changed here, and
                // setMinHoursRemain uses the preference only for a blank TIME.
                if (!Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getTIME().isEmpty() && !Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getTIME().trim().equals("00:00")) {
                    this.etMins.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getTIME());
                } else if (this.UTILS.getPreference("SC_TIME_" + Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getPAGE_ID()) != null) {
                    this.etMins.setText(this.UTILS.getPreference("SC_TIME_" + Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getPAGE_ID()));
                }
                this.etMins.setImeOptions(EditorInfo.IME_ACTION_DONE);
                this.etMins.setTag(rowKeys.get(i));
                this.etMins.setSingleLine(true);
                this.etMins.setInputType(InputType.TYPE_CLASS_NUMBER);
                this.etMins.setPadding(10, 10, 10, 10);
                this.etMins.setFocusable(false);
                // The cell text is split at the colon and both parts go through Integer.parseInt,
                // so it must be "A:B" as the picker writes it; an empty cell opens the picker at 0
                // and 0.
                this.etMins.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        final int _i = (Integer) view.getTag();
                        final EditText _et = (EditText) view;
                        if (_et.getText().toString().trim().equalsIgnoreCase("")) {
                            actShareStageTwo.this.Minute = 0;
                            actShareStageTwo.this.Seconds = 0;
                        } else {
                            String[] parts = _et.getText().toString().split(":");
                            actShareStageTwo.this.Minute = Integer.parseInt(parts[0]);
                            actShareStageTwo.this.Seconds = Integer.parseInt(parts[1]);
                        }
                        new MyTimePickerDialog(actShareStageTwo.this, new MyTimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker timePicker, int minute, int seconds) {
                                String time = String.format("%02d", minute) + ":" + String.format("%02d", seconds);
                                // The time is remembered under this row's PAGE_ID, the key that
                                // init and setMinHoursRemain read for rows with no time.
                                actShareStageTwo.this.UTILS.setPreference("SC_TIME_" + Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(_i).getPAGE_ID(), time);
                                _et.setText(time);
                                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(_i).setTIME(String.format("%02d", minute) + ":" + String.format("%02d", seconds));
                                // Recomputing after each pick keeps today's minutes, minutes
                                // to-date and the average in step with the row times.
                                actShareStageTwo.this.setMinHoursRemain();
                            }
                        }, actShareStageTwo.this.Minute, actShareStageTwo.this.Seconds, true).show();
                    }
                });
                tableRow.addView(this.etMins);
                // The pages cell takes text limited to digits, spaces and slashes, so values such
                // as "2", "3/8" or "1 5/8" can be typed.
                this.etPages = new EditText(this);
                this.etPages.setGravity(Gravity.CENTER);
                this.etPages.setLayoutParams(layoutParams);
                this.etPages.setInputType(InputType.TYPE_CLASS_TEXT);
                this.etPages.setBackground(getResources().getDrawable(R.drawable.round_edittext));
                this.etPages.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getPAGES());
                this.etPages.setImeOptions(EditorInfo.IME_ACTION_GO);
                this.etPages.setTag(rowKeys.get(i));
                this.etPages.setSingleLine(true);
                this.etPages.setPadding(10, 10, 10, 10);
                // This call replaces the input type set above; the key listener set next limits
                // typed characters to digits, space and slash.
                this.etPages.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                this.etPages.setKeyListener(DigitsKeyListener.getInstance(" 0123456789/"));
                tableRow.addView(this.etPages);
                // Leaving the cell validates and stores its text, then recomputes today's pages,
                // the minutes, the page totals and the scene total.
                this.etPages.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            actShareStageTwo.this.calculatePages((TextView) view);
                        }
                    }
                });
                this.etPages.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        // Unlike the scene and shot cells, this handler returns false both for
                        // other actions and when the work fails, so the default handling still
                        // runs. An exception from calculatePages is caught here as well and ends
                        // in the writeNum toast.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            try {
                                // Fails when the tag is missing, which shows the hint below
                                ((Integer) textView.getTag()).intValue();
                                actShareStageTwo.this.calculatePages(textView);
                                actShareStageTwo.this.callhideSoftInput();
                                actShareStageTwo.this.callhideSoftInput();
                                return true;
                            } catch (Exception e) {
                                Toast.makeText(actShareStageTwo.this, actShareStageTwo.this.getResources().getString(R.string.writeNum), Toast.LENGTH_SHORT).show();
                            }
                        }
                        return false;
                    }
                });
                tableLayout.addView(tableRow);
            }
            this.edtRemainScenePrev = findViewById(R.id.edtRemainScene1);
            this.edtRemainSceneToday = findViewById(R.id.edtRemainScene2);
            this.edtRemainSceneToDate = findViewById(R.id.edtRemainScene3);
            this.edtRemainSceneAvg = findViewById(R.id.edtRemainScene4);
            this.edtRemainSceneTODO = findViewById(R.id.edtRemainScene5);
            this.edtRemainSceneTotal = findViewById(R.id.edtRemainSceneTotals);
            this.edtRemainShotsPrev = findViewById(R.id.edtRemainShots1);
            this.edtRemainShotsToday = findViewById(R.id.edtRemainShots2);
            this.edtRemainShotsToDate = findViewById(R.id.edtRemainShots3);
            this.edtRemainShotsAvg = findViewById(R.id.edtRemainShots4);
            this.edtRemainMinsPrev = findViewById(R.id.edtRemainMins1);
            this.edtRemainMinsToday = findViewById(R.id.edtRemainMins2);
            this.edtRemainMinsToDate = findViewById(R.id.edtRemainMins3);
            this.edtRemainMinsAvg = findViewById(R.id.edtRemainMins4);
            this.edtRemainPagesPrev = findViewById(R.id.edtRemainPages1);
            this.edtRemainPagesToday = findViewById(R.id.edtRemainPages2);
            this.edtRemainPagesToDate = findViewById(R.id.edtRemainPages3);
            this.edtRemainPagesAvg = findViewById(R.id.edtRemainPages4);
            this.edtRemainPagesTODO = findViewById(R.id.edtRemainPages5);
            this.edtRemainPagesTotal = findViewById(R.id.edtRemainPagesTotal);
            // The page summary cells accept the same characters as the row pages cells. To-date
            // and total are disabled because calculateTotalPages fills them.
            this.edtRemainPagesToday.setInputType(InputType.TYPE_CLASS_TEXT);
            this.edtRemainPagesPrev.setInputType(InputType.TYPE_CLASS_TEXT);
            this.edtRemainPagesPrev.setInputType(InputType.TYPE_CLASS_TEXT);
            this.edtRemainPagesAvg.setInputType(InputType.TYPE_CLASS_TEXT);
            this.edtRemainPagesTODO.setInputType(InputType.TYPE_CLASS_TEXT);
            this.edtRemainPagesTotal.setInputType(InputType.TYPE_CLASS_TEXT);
            this.edtRemainPagesToday.setKeyListener(DigitsKeyListener.getInstance(" 0123456789/"));
            this.edtRemainPagesPrev.setKeyListener(DigitsKeyListener.getInstance(" 0123456789/"));
            this.edtRemainPagesPrev.setKeyListener(DigitsKeyListener.getInstance(" 0123456789/"));
            this.edtRemainPagesAvg.setKeyListener(DigitsKeyListener.getInstance(" 0123456789/"));
            this.edtRemainPagesTODO.setKeyListener(DigitsKeyListener.getInstance(" 0123456789/"));
            this.edtRemainPagesTotal.setKeyListener(DigitsKeyListener.getInstance(" 0123456789/"));
            this.edtRemainPagesToDate.setEnabled(false);
            this.edtRemainPagesTotal.setEnabled(false);
            this.edtRemainERTPrev = findViewById(R.id.edtRemainERT1);
            this.edtRemainERTToday = findViewById(R.id.edtRemainERT2);
            this.edtRemainERTToDate = findViewById(R.id.edtRemainERT3);
            this.edtRemainERTTodo = findViewById(R.id.edtRemainERT4);
            this.edtRemainERTTotal = findViewById(R.id.edtRemainERT5);
            this.edtRemainARTPrev = findViewById(R.id.edtRemainART1);
            this.edtRemainARTToday = findViewById(R.id.edtRemainART2);
            this.edtRemainARTToDate = findViewById(R.id.edtRemainART3);
            this.edtRemainARTTodo = findViewById(R.id.edtRemainART4);
            this.edtRemainARTTotal = findViewById(R.id.edtRemainART5);
            this.edtRemainDifPrev = findViewById(R.id.edtRemainART_Dif1);
            this.edtRemainDifToday = findViewById(R.id.edtRemainART_Dif2);
            this.edtRemainDifToDate = findViewById(R.id.edtRemainART_Dif3);
            this.edtRemainDifTodo = findViewById(R.id.edtRemainART_Dif4);
            this.edtRemainDifTotal = findViewById(R.id.edtRemainART_Dif5);
            // Time and difference cells are made non-focusable so a tap reaches their click
            // listeners, which open pickers, instead of a keyboard. The difference cells and the
            // ERT and ART to-date and total cells get no listener and only show results.
            this.edtRemainMinsPrev.setFocusable(false);
            this.edtRemainMinsToday.setFocusable(false);
            this.edtRemainMinsToDate.setFocusable(false);
            this.edtRemainMinsAvg.setFocusable(false);
            this.edtRemainERTPrev.setFocusable(false);
            this.edtRemainERTToday.setFocusable(false);
            this.edtRemainERTToDate.setFocusable(false);
            this.edtRemainERTTodo.setFocusable(false);
            this.edtRemainERTTotal.setFocusable(false);
            this.edtRemainARTPrev.setFocusable(false);
            this.edtRemainARTToday.setFocusable(false);
            this.edtRemainARTToDate.setFocusable(false);
            this.edtRemainARTTodo.setFocusable(false);
            this.edtRemainARTTotal.setFocusable(false);
            this.edtRemainDifPrev.setFocusable(false);
            this.edtRemainDifToday.setFocusable(false);
            this.edtRemainDifToDate.setFocusable(false);
            this.edtRemainDifTodo.setFocusable(false);
            this.edtRemainDifTotal.setFocusable(false);
            // Previous values come from readValuesfromTable. Today's scene count is the number of
            // entries in LST_SCENE rather than a typed value.
            this.edtRemainScenePrev.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainScenePrev());
            this.edtRemainShotsPrev.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsPrev());
            this.edtRemainMinsPrev.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainMinsPrev());
            this.edtRemainPagesPrev.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesPrev());
            this.edtRemainERTPrev.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainERTPrev());
            this.edtRemainARTPrev.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainARTPrev());
            this.edtRemainSceneToday.setText(String.valueOf(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).LST_SCENE.size()));
            this.edtRemainPagesTODO.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesTODO());
            this.edtRemainERTTodo.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainERTTODO());
            this.edtRemainARTTodo.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainARTTODO());
            this.edtRemainSceneTODO.setText(String.valueOf(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainSceneTODO()));
            String scenePrev = this.edtRemainScenePrev.getText().toString().trim();
            String sceneToday = this.edtRemainSceneToday.getText().toString().trim();
            if (scenePrev.equalsIgnoreCase("")) {
                this.db_prev_scene = 0.0d;
            } else {
                this.db_prev_scene = Double.parseDouble(scenePrev);
            }
            if (sceneToday.equalsIgnoreCase("")) {
                this.db_today_scene = 0.0d;
            } else {
                this.db_today_scene = Double.parseDouble(sceneToday);
            }
            // Previous "10" and today "3" give 13.0, stored unformatted as "13.0"; over 3 days
            // 4.333 formats to "4.3". setRemainScenes later formats the to-date as well before
            // storing it.
            double sceneToDate = this.db_prev_scene + this.db_today_scene;
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneToDate(String.valueOf(sceneToDate));
            double sceneAvg = Double.parseDouble(this.dFormat.format(sceneToDate / ((double) Integer.parseInt(this.days))));
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneAvg(String.valueOf(sceneAvg));
            this.edtRemainSceneToDate.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainSceneToDate());
            this.edtRemainSceneAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainSceneAvg());
            this.edtRemainSceneTODO.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainSceneTODO());
            this.edtRemainSceneTotal.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainSceneTotal());
            // A blank shots-today becomes "0", so the cell shows 0 instead of nothing.
            if (Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getShotsToday().trim().equalsIgnoreCase("")) {
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setShotsToday("0");
            }
            this.edtRemainShotsToday.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getShotsToday());
            // With no previous shots the stored to-date and average are kept, each defaulting to
            // "0"; otherwise both are recomputed from the previous and today cells. The block
            // after this makes the same choice keyed on today's shots and writes the same cells,
            // so its outcome is what remains.
            if (this.edtRemainShotsPrev.getText().toString().trim().equalsIgnoreCase("") || this.edtRemainShotsPrev.getText().toString().trim().equalsIgnoreCase("0")) {
                if (Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsToDate().equalsIgnoreCase("")) {
                    Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsToDate("0");
                }
                if (Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsAvg().equalsIgnoreCase("")) {
                    Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsAvg("0");
                }
                this.edtRemainShotsToDate.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsToDate());
                this.edtRemainShotsAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsAvg());
            } else {
                String shotsPrev = this.edtRemainShotsPrev.getText().toString().trim();
                String shotsToday = this.edtRemainShotsToday.getText().toString().trim();
                if (shotsPrev.equalsIgnoreCase("")) {
                    this.db_prev_shot = 0.0d;
                } else {
                    this.db_prev_shot = Double.parseDouble(shotsPrev);
                }
                if (shotsToday.equalsIgnoreCase("")) {
                    this.db_today_shot = 0.0d;
                } else {
                    this.db_today_shot = Double.parseDouble(shotsToday);
                }
                double shotsToDate = this.db_prev_shot + this.db_today_shot;
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsToDate(String.valueOf(shotsToDate));
                double shotsAvg = Double.parseDouble(this.dFormat.format(shotsToDate / ((double) Integer.parseInt(this.days))));
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsAvg(String.valueOf(shotsAvg));
                this.edtRemainShotsToDate.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsToDate());
                this.edtRemainShotsAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsAvg());
            }
            if (this.edtRemainShotsToday.getText().toString().trim().equalsIgnoreCase("") || this.edtRemainShotsToday.getText().toString().trim().equalsIgnoreCase("0")) {
                if (Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsToDate().equalsIgnoreCase("")) {
                    Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsToDate("0");
                }
                if (Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsAvg().equalsIgnoreCase("")) {
                    Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsAvg("0");
                }
                this.edtRemainShotsToDate.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsToDate());
                this.edtRemainShotsAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsAvg());
            } else {
                String shotsPrev = this.edtRemainShotsPrev.getText().toString().trim();
                String shotsToday = this.edtRemainShotsToday.getText().toString().trim();
                if (shotsPrev.equalsIgnoreCase("")) {
                    this.db_prev_shot = 0.0d;
                } else {
                    this.db_prev_shot = Double.parseDouble(shotsPrev);
                }
                if (shotsToday.equalsIgnoreCase("")) {
                    this.db_today_shot = 0.0d;
                } else {
                    this.db_today_shot = Double.parseDouble(shotsToday);
                }
                double shotsToDate = this.db_prev_shot + this.db_today_shot;
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsToDate(String.valueOf(shotsToDate));
                double shotsAvg = Double.parseDouble(this.dFormat.format(shotsToDate / ((double) Integer.parseInt(this.days))));
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsAvg(String.valueOf(shotsAvg));
                this.edtRemainShotsToDate.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsToDate());
                this.edtRemainShotsAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsAvg());
            }
            // Derived in this order: minute totals first, then today's pages from the rows, then
            // page to-date and total, then the scene total, which needs the scene to-date set
            // above.
            calculateMinRemain();
            setMinHoursRemain();
            // Today's and to-date pages are shown from the model before PagesCalculation and
            // calculateTotalPages recompute them.
            this.edtRemainPagesToday.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToday());
            this.edtRemainPagesToDate.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToDate());
            PagesCalculation();
            calculateTotalPages();
            calculateTotalScenes();
            this.edtRemainPagesTODO.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesTODO());
            this.edtRemainPagesTotal.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesTotal());
            // Both buttons, the back image and the logo go to onClick, which saves the screen
            // before leaving.
            Button btnPrevious = findViewById(R.id.btnPrevious);
            Button btnNext = findViewById(R.id.btnNext);
            ImageView imgBack = findViewById(R.id.imgBack);
            ImageView imgLogo = findViewById(R.id.imgLogo);
            btnPrevious.setOnClickListener(this);
            btnNext.setOnClickListener(this);
            imgBack.setOnClickListener(this);
            imgLogo.setOnClickListener(this);
            // The scene previous and today cells recompute the scene to-date and average when
            // focus leaves them or a key action arrives.
            this.edtRemainScenePrev.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        actShareStageTwo.this.setRemainScenes();
                    }
                }
            });
            // These editor listeners act only when a key event comes with the action, and they
            // always return false so the default handling still runs; without an event nothing
            // happens here, and the value is picked up when focus leaves the cell.
            this.edtRemainScenePrev.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (keyEvent != null) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            actShareStageTwo.this.setRemainScenes();
                        }
                    }
                    return false;
                }
            });
            this.edtRemainSceneToday.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (keyEvent != null) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            actShareStageTwo.this.setRemainScenes();
                        }
                    }
                    return false;
                }
            });
            this.edtRemainSceneToday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        actShareStageTwo.this.setRemainScenes();
                    }
                }
            });
            // To-do scenes feed only the scene total, so only calculateTotalScenes runs.
            this.edtRemainSceneTODO.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (keyEvent != null) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            actShareStageTwo.this.calculateTotalScenes();
                        }
                    }
                    return false;
                }
            });
            this.edtRemainSceneTODO.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        actShareStageTwo.this.calculateTotalScenes();
                    }
                }
            });
            // Edits to the shot previous and today cells run setRemainScenes, which rereads the
            // scene cells and refreshes scene to-date and average.
            this.edtRemainShotsPrev.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (keyEvent != null) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            actShareStageTwo.this.setRemainScenes();
                        }
                    }
                    return false;
                }
            });
            this.edtRemainShotsPrev.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        actShareStageTwo.this.setRemainScenes();
                    }
                }
            });
            this.edtRemainShotsToday.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (keyEvent != null) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            actShareStageTwo.this.setRemainScenes();
                        }
                    }
                    return false;
                }
            });
            this.edtRemainShotsToday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        actShareStageTwo.this.setRemainScenes();
                    }
                }
            });
            // The cell text is read as "HH:MM" by fixed positions 0 to 2 and 3 to 5, so both parts
            // need two digits, as the pickers write them. After a pick, setTimeRemain rebuilds
            // minutes to-date and average from the previous and today cells when previous is not
            // blank.
            this.edtRemainMinsPrev.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (actShareStageTwo.this.edtRemainMinsPrev.getText().toString().trim().equalsIgnoreCase("")) {
                        actShareStageTwo.this.remainHour1 = 0;
                        actShareStageTwo.this.remainMinute1 = 0;
                    } else {
                        actShareStageTwo.this.remainHour1 = Integer.parseInt(actShareStageTwo.this.edtRemainMinsPrev.getText().toString().substring(0, 2));
                        actShareStageTwo.this.remainMinute1 = Integer.parseInt(actShareStageTwo.this.edtRemainMinsPrev.getText().toString().substring(3, 5));
                    }
                    MyTimePickerDialog.OnTimeSetListener listener = new MyTimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            actShareStageTwo.this.edtRemainMinsPrev.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
                            if (!actShareStageTwo.this.edtRemainMinsPrev.getText().toString().trim().equalsIgnoreCase("")) {
                                actShareStageTwo.this.setTimeRemain(actShareStageTwo.this.edtRemainMinsPrev.getText().toString().trim(), actShareStageTwo.this.edtRemainMinsToday.getText().toString().trim());
                            }
                        }
                    };
                    new MyTimePickerDialog(actShareStageTwo.this, listener, actShareStageTwo.this.remainHour1, actShareStageTwo.this.remainMinute1, true).show();
                }
            });
            // Picking today's minutes updates to-date and average only when the previous cell has
            // text; with a blank previous both keep their old values.
            this.edtRemainMinsToday.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (actShareStageTwo.this.edtRemainMinsToday.getText().toString().trim().equalsIgnoreCase("")) {
                        actShareStageTwo.this.remainHour2 = 0;
                        actShareStageTwo.this.remainMinute2 = 0;
                    } else {
                        actShareStageTwo.this.remainHour2 = Integer.parseInt(actShareStageTwo.this.edtRemainMinsToday.getText().toString().substring(0, 2));
                        actShareStageTwo.this.remainMinute2 = Integer.parseInt(actShareStageTwo.this.edtRemainMinsToday.getText().toString().substring(3, 5));
                    }
                    MyTimePickerDialog.OnTimeSetListener listener = new MyTimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            actShareStageTwo.this.edtRemainMinsToday.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
                            if (!actShareStageTwo.this.edtRemainMinsPrev.getText().toString().trim().equalsIgnoreCase("")) {
                                actShareStageTwo.this.setTimeRemain(actShareStageTwo.this.edtRemainMinsPrev.getText().toString().trim(), actShareStageTwo.this.edtRemainMinsToday.getText().toString().trim());
                            }
                        }
                    };
                    new MyTimePickerDialog(actShareStageTwo.this, listener, actShareStageTwo.this.remainHour2, actShareStageTwo.this.remainMinute2, true).show();
                }
            });
            // The to-date and average minutes can be set by hand here; the pick only changes the
            // cell, and the next recompute from the rows or from previous and today overwrites it.
            this.edtRemainMinsToDate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (actShareStageTwo.this.edtRemainMinsToDate.getText().toString().trim().equalsIgnoreCase("")) {
                        actShareStageTwo.this.remainHour3 = 0;
                        actShareStageTwo.this.remainMinute3 = 0;
                    } else {
                        actShareStageTwo.this.remainHour3 = Integer.parseInt(actShareStageTwo.this.edtRemainMinsToDate.getText().toString().substring(0, 2));
                        actShareStageTwo.this.remainMinute3 = Integer.parseInt(actShareStageTwo.this.edtRemainMinsToDate.getText().toString().substring(3, 5));
                    }
                    MyTimePickerDialog.OnTimeSetListener listener = new MyTimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            actShareStageTwo.this.edtRemainMinsToDate.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
                        }
                    };
                    new MyTimePickerDialog(actShareStageTwo.this, listener, actShareStageTwo.this.remainHour3, actShareStageTwo.this.remainMinute3, true).show();
                }
            });
            this.edtRemainMinsAvg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (actShareStageTwo.this.edtRemainMinsAvg.getText().toString().trim().equalsIgnoreCase("")) {
                        actShareStageTwo.this.remainhour4 = 0;
                        actShareStageTwo.this.remainMinute4 = 0;
                    } else {
                        actShareStageTwo.this.remainhour4 = Integer.parseInt(actShareStageTwo.this.edtRemainMinsAvg.getText().toString().substring(0, 2));
                        actShareStageTwo.this.remainMinute4 = Integer.parseInt(actShareStageTwo.this.edtRemainMinsAvg.getText().toString().substring(3, 5));
                    }
                    MyTimePickerDialog.OnTimeSetListener listener = new MyTimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            actShareStageTwo.this.edtRemainMinsAvg.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
                        }
                    };
                    new MyTimePickerDialog(actShareStageTwo.this, listener, actShareStageTwo.this.remainhour4, actShareStageTwo.this.remainMinute4, true).show();
                }
            });
            // Page previous, today and to-do edits are copied into the model before
            // calculateTotalPages runs, because that method reads previous from the model but
            // today and to-do from the cells.
            this.edtRemainPagesPrev.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (keyEvent != null) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesPrev(actShareStageTwo.this.edtRemainPagesPrev.getText().toString().trim());
                            actShareStageTwo.this.calculateTotalPages();
                        }
                    }
                    return false;
                }
            });
            this.edtRemainPagesPrev.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesPrev(actShareStageTwo.this.edtRemainPagesPrev.getText().toString().trim());
                        actShareStageTwo.this.calculateTotalPages();
                    }
                }
            });
            this.edtRemainPagesToday.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (keyEvent != null) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesToday(actShareStageTwo.this.edtRemainPagesToday.getText().toString().trim());
                            actShareStageTwo.this.calculateTotalPages();
                        }
                    }
                    return false;
                }
            });
            this.edtRemainPagesToday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesToday(actShareStageTwo.this.edtRemainPagesToday.getText().toString().trim());
                        actShareStageTwo.this.calculateTotalPages();
                    }
                }
            });
            this.edtRemainPagesTODO.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (keyEvent != null) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesTODO(actShareStageTwo.this.edtRemainPagesTODO.getText().toString().trim());
                            actShareStageTwo.this.calculateTotalPages();
                        }
                    }
                    return false;
                }
            });
            this.edtRemainPagesTODO.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesTODO(actShareStageTwo.this.edtRemainPagesTODO.getText().toString().trim());
                        actShareStageTwo.this.calculateTotalPages();
                    }
                }
            });
            // After a pick, to-date becomes previous plus today when previous has text, or today
            // alone otherwise. The total is then set to to-do plus to-date, replacing whatever
            // either branch wrote, and the differences are recomputed. Example: previous "01:40"
            // and today "00:30" give to-date "02:10", and with to-do "01:00" the total is "03:10".
            this.edtRemainERTToday.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (actShareStageTwo.this.edtRemainERTToday.getText().toString().trim().equalsIgnoreCase("")) {
                        actShareStageTwo.this.remainHour2 = 0;
                        actShareStageTwo.this.remainMinute2 = 0;
                    } else {
                        actShareStageTwo.this.remainHour2 = Integer.parseInt(actShareStageTwo.this.edtRemainERTToday.getText().toString().substring(0, 2));
                        actShareStageTwo.this.remainMinute2 = Integer.parseInt(actShareStageTwo.this.edtRemainERTToday.getText().toString().substring(3, 5));
                    }
                    MyTimePickerDialog.OnTimeSetListener listener = new MyTimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker timePicker, int minute, int seconds) {
                            actShareStageTwo.this.edtRemainERTToday.setText(String.format("%02d", minute) + ":" + String.format("%02d", seconds));
                            if (!actShareStageTwo.this.edtRemainERTPrev.getText().toString().trim().equalsIgnoreCase("")) {
                                String prev = actShareStageTwo.this.edtRemainERTPrev.getText().toString().trim();
                                String today = actShareStageTwo.this.edtRemainERTToday.getText().toString().trim();
                                String ertToDate = actShareStageTwo.this.addTimes(prev, today);
                                actShareStageTwo.this.edtRemainERTToDate.setText(ertToDate);
                                actShareStageTwo.this.edtRemainERTTotal.setText(actShareStageTwo.this.addTimes(actShareStageTwo.this.edtRemainERTTodo.getText().toString().trim(), ertToDate));
                            } else {
                                actShareStageTwo.this.edtRemainERTTotal.setText(actShareStageTwo.this.edtRemainERTToday.getText());
                                actShareStageTwo.this.edtRemainERTToDate.setText(actShareStageTwo.this.edtRemainERTToday.getText());
                            }
                            actShareStageTwo.this.edtRemainERTTotal.setText(actShareStageTwo.this.addTimes(actShareStageTwo.this.edtRemainERTTodo.getText().toString().trim(), actShareStageTwo.this.edtRemainERTToDate.getText().toString().trim()));
                            actShareStageTwo.this.calculateDiffA_ERT();
                        }
                    };
                    new MyTimePickerDialog(actShareStageTwo.this, listener, actShareStageTwo.this.remainHour2, actShareStageTwo.this.remainMinute2, true).show();
                }
            });
            // Same flow as the ERT today handler, for the ART column. The seed fields shared with
            // other pickers are overwritten on each click, so this dialog opens at this cell's
            // value.
            this.edtRemainARTToday.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (actShareStageTwo.this.edtRemainARTToday.getText().toString().trim().equalsIgnoreCase("")) {
                        actShareStageTwo.this.remainHour2 = 0;
                        actShareStageTwo.this.remainMinute2 = 0;
                    } else {
                        actShareStageTwo.this.remainHour2 = Integer.parseInt(actShareStageTwo.this.edtRemainARTToday.getText().toString().substring(0, 2));
                        actShareStageTwo.this.remainMinute2 = Integer.parseInt(actShareStageTwo.this.edtRemainARTToday.getText().toString().substring(3, 5));
                    }
                    MyTimePickerDialog.OnTimeSetListener listener = new MyTimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker timePicker, int minute, int seconds) {
                            actShareStageTwo.this.edtRemainARTToday.setText(String.format("%02d", minute) + ":" + String.format("%02d", seconds));
                            if (!actShareStageTwo.this.edtRemainARTPrev.getText().toString().trim().equalsIgnoreCase("")) {
                                String prev = actShareStageTwo.this.edtRemainARTPrev.getText().toString().trim();
                                String today = actShareStageTwo.this.edtRemainARTToday.getText().toString().trim();
                                String artToDate = actShareStageTwo.this.addTimes(prev, today);
                                actShareStageTwo.this.edtRemainARTToDate.setText(artToDate);
                                actShareStageTwo.this.edtRemainARTTotal.setText(actShareStageTwo.this.addTimes(actShareStageTwo.this.edtRemainARTTodo.getText().toString().trim(), artToDate));
                            } else {
                                actShareStageTwo.this.edtRemainARTTotal.setText(actShareStageTwo.this.edtRemainARTToday.getText());
                                actShareStageTwo.this.edtRemainARTToDate.setText(actShareStageTwo.this.edtRemainARTToday.getText());
                            }
                            actShareStageTwo.this.edtRemainARTTotal.setText(actShareStageTwo.this.addTimes(actShareStageTwo.this.edtRemainARTTodo.getText().toString().trim(), actShareStageTwo.this.edtRemainARTToDate.getText().toString().trim()));
                            actShareStageTwo.this.calculateDiffA_ERT();
                        }
                    };
                    new MyTimePickerDialog(actShareStageTwo.this, listener, actShareStageTwo.this.remainHour2, actShareStageTwo.this.remainMinute2, true).show();
                }
            });
            // A new previous value always recomputes to-date as previous plus today and the total
            // as to-do plus to-date; a blank today or to-do adds nothing, because calculateTime
            // turns "" into 0.
            this.edtRemainERTPrev.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (actShareStageTwo.this.edtRemainERTPrev.getText().toString().trim().equalsIgnoreCase("")) {
                        actShareStageTwo.this.remainHour2 = 0;
                        actShareStageTwo.this.remainMinute2 = 0;
                    } else {
                        actShareStageTwo.this.remainHour2 = Integer.parseInt(actShareStageTwo.this.edtRemainERTPrev.getText().toString().substring(0, 2));
                        actShareStageTwo.this.remainMinute2 = Integer.parseInt(actShareStageTwo.this.edtRemainERTPrev.getText().toString().substring(3, 5));
                    }
                    MyTimePickerDialog.OnTimeSetListener listener = new MyTimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker timePicker, int minute, int seconds) {
                            actShareStageTwo.this.edtRemainERTPrev.setText(String.format("%02d", minute) + ":" + String.format("%02d", seconds));
                            String prev = actShareStageTwo.this.edtRemainERTPrev.getText().toString().trim();
                            String today = actShareStageTwo.this.edtRemainERTToday.getText().toString().trim();
                            String ertToDate = actShareStageTwo.this.addTimes(prev, today);
                            actShareStageTwo.this.edtRemainERTToDate.setText(ertToDate);
                            actShareStageTwo.this.edtRemainERTTotal.setText(actShareStageTwo.this.addTimes(actShareStageTwo.this.edtRemainERTTodo.getText().toString().trim(), ertToDate));
                            actShareStageTwo.this.calculateDiffA_ERT();
                        }
                    };
                    new MyTimePickerDialog(actShareStageTwo.this, listener, actShareStageTwo.this.remainHour2, actShareStageTwo.this.remainMinute2, true).show();
                }
            });
            // Mirrors the ERT previous handler for the ART column.
            this.edtRemainARTPrev.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (actShareStageTwo.this.edtRemainARTPrev.getText().toString().trim().equalsIgnoreCase("")) {
                        actShareStageTwo.this.remainHour2 = 0;
                        actShareStageTwo.this.remainMinute2 = 0;
                    } else {
                        actShareStageTwo.this.remainHour2 = Integer.parseInt(actShareStageTwo.this.edtRemainARTPrev.getText().toString().substring(0, 2));
                        actShareStageTwo.this.remainMinute2 = Integer.parseInt(actShareStageTwo.this.edtRemainARTPrev.getText().toString().substring(3, 5));
                    }
                    MyTimePickerDialog.OnTimeSetListener listener = new MyTimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker timePicker, int minute, int seconds) {
                            actShareStageTwo.this.edtRemainARTPrev.setText(String.format("%02d", minute) + ":" + String.format("%02d", seconds));
                            String prev = actShareStageTwo.this.edtRemainARTPrev.getText().toString().trim();
                            String today = actShareStageTwo.this.edtRemainARTToday.getText().toString().trim();
                            String artToDate = actShareStageTwo.this.addTimes(prev, today);
                            actShareStageTwo.this.edtRemainARTToDate.setText(artToDate);
                            actShareStageTwo.this.edtRemainARTTotal.setText(actShareStageTwo.this.addTimes(actShareStageTwo.this.edtRemainARTTodo.getText().toString().trim(), artToDate));
                            actShareStageTwo.this.calculateDiffA_ERT();
                        }
                    };
                    new MyTimePickerDialog(actShareStageTwo.this, listener, actShareStageTwo.this.remainHour2, actShareStageTwo.this.remainMinute2, true).show();
                }
            });
            // Only the total depends on to-do. Both lines add the same two cells in swapped order;
            // the second runs whatever to-date holds, and a blank to-date counts as 00:00, so the
            // total then equals the to-do.
            this.edtRemainERTTodo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (actShareStageTwo.this.edtRemainERTTodo.getText().toString().trim().equalsIgnoreCase("")) {
                        actShareStageTwo.this.remainHour2 = 0;
                        actShareStageTwo.this.remainMinute2 = 0;
                    } else {
                        actShareStageTwo.this.remainHour2 = Integer.parseInt(actShareStageTwo.this.edtRemainERTTodo.getText().toString().substring(0, 2));
                        actShareStageTwo.this.remainMinute2 = Integer.parseInt(actShareStageTwo.this.edtRemainERTTodo.getText().toString().substring(3, 5));
                    }
                    MyTimePickerDialog.OnTimeSetListener listener = new MyTimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker timePicker, int minute, int seconds) {
                            actShareStageTwo.this.edtRemainERTTodo.setText(String.format("%02d", minute) + ":" + String.format("%02d", seconds));
                            if (!actShareStageTwo.this.edtRemainERTToDate.getText().toString().trim().equalsIgnoreCase("")) {
                                actShareStageTwo.this.edtRemainERTTotal.setText(actShareStageTwo.this.addTimes(actShareStageTwo.this.edtRemainERTToDate.getText().toString().trim(), actShareStageTwo.this.edtRemainERTTodo.getText().toString().trim()));
                            }
                            actShareStageTwo.this.edtRemainERTTotal.setText(actShareStageTwo.this.addTimes(actShareStageTwo.this.edtRemainERTTodo.getText().toString().trim(), actShareStageTwo.this.edtRemainERTToDate.getText().toString().trim()));
                            actShareStageTwo.this.calculateDiffA_ERT();
                        }
                    };
                    new MyTimePickerDialog(actShareStageTwo.this, listener, actShareStageTwo.this.remainHour2, actShareStageTwo.this.remainMinute2, true).show();
                }
            });
            // Mirrors the ERT to-do handler for the ART column.
            this.edtRemainARTTodo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (actShareStageTwo.this.edtRemainARTTodo.getText().toString().trim().equalsIgnoreCase("")) {
                        actShareStageTwo.this.remainHour2 = 0;
                        actShareStageTwo.this.remainMinute2 = 0;
                    } else {
                        actShareStageTwo.this.remainHour2 = Integer.parseInt(actShareStageTwo.this.edtRemainARTTodo.getText().toString().substring(0, 2));
                        actShareStageTwo.this.remainMinute2 = Integer.parseInt(actShareStageTwo.this.edtRemainARTTodo.getText().toString().substring(3, 5));
                    }
                    MyTimePickerDialog.OnTimeSetListener listener = new MyTimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker timePicker, int minute, int seconds) {
                            actShareStageTwo.this.edtRemainARTTodo.setText(String.format("%02d", minute) + ":" + String.format("%02d", seconds));
                            if (!actShareStageTwo.this.edtRemainARTToDate.getText().toString().trim().equalsIgnoreCase("")) {
                                actShareStageTwo.this.edtRemainARTTotal.setText(actShareStageTwo.this.addTimes(actShareStageTwo.this.edtRemainARTToDate.getText().toString().trim(), actShareStageTwo.this.edtRemainARTTodo.getText().toString().trim()));
                            }
                            actShareStageTwo.this.edtRemainARTTotal.setText(actShareStageTwo.this.addTimes(actShareStageTwo.this.edtRemainARTTodo.getText().toString().trim(), actShareStageTwo.this.edtRemainARTToDate.getText().toString().trim()));
                            actShareStageTwo.this.calculateDiffA_ERT();
                        }
                    };
                    new MyTimePickerDialog(actShareStageTwo.this, listener, actShareStageTwo.this.remainHour2, actShareStageTwo.this.remainMinute2, true).show();
                }
            });
            // These fields refer to the last row's cells, so focus lands on the last pages cell;
            // the minutes cell was made non-focusable above and does not take focus.
            EditText lastPages = this.etPages;
            if (lastPages != null) {
                lastPages.requestFocus();
            }
            EditText lastMins = this.etMins;
            if (lastMins != null) {
                lastMins.requestFocus();
            }
            // Runs after every summary cell has been found, so shots to-date and average reflect
            // the loaded ShotsToday.
            updateCellRemainShots();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.errorParse, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the soft keyboard for the window of the focused view. With no focused view,
     * getCurrentFocus returns null, the resulting exception is swallowed, and the call does
     * nothing.
     */
    private void callhideSoftInput() {
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Adds two "A:B" times part by part, carrying each 60 of the second part into the first, shows
     * the sum as minutes to-date, then stores and shows its per-day average. Example: "01:30" and
     * "00:45" give 1 and 75, then "02:15"; over 2 days (2×60+15)/2 is 67 by integer division,
     * shown as "01:07". A blank previous counts as 00:00 and a blank today adds nothing.
     */
    private void setTimeRemain(String prevTime, String todayTime) {
        int minutes;
        int seconds;
        if (prevTime.equalsIgnoreCase("")) {
            minutes = 0;
            seconds = 0;
        } else {
            minutes = Integer.parseInt(prevTime.split(":")[0]);
            seconds = Integer.parseInt(prevTime.split(":")[1]);
        }
        if (!todayTime.equalsIgnoreCase("")) {
            minutes += Integer.parseInt(todayTime.split(":")[0]);
            seconds += Integer.parseInt(todayTime.split(":")[1]);
        }
        int totalMinutes = minutes + ((int) Math.floor(seconds / 60.0d));
        int remainderSeconds = seconds % 60;
        String toDate = String.format("%02d", totalMinutes) + ":" + String.format("%02d", remainderSeconds);
        this.edtRemainMinsToDate.setText(toDate);
        // Integer division drops the remainder, so the average is rounded down, never up.
        int average = ((Integer.parseInt(toDate.split(":")[0]) * 60) + Integer.parseInt(toDate.split(":")[1])) / Integer.parseInt(this.days);
        int avgHigh = (int) Math.floor(average / 60.0d);
        int avgLow = average % 60;
        System.out.println("_avgTime " + String.format("%02d", avgHigh) + ":" + String.format("%02d", avgLow));
        String avgTime = String.format("%02d", avgHigh) + ":" + String.format("%02d", avgLow);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainMinsAvg(avgTime);
        this.edtRemainMinsAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainMinsAvg());
    }

    /**
     * Recomputes scene to-date and average from the previous and today cells, each blank counting
     * as 0. Example: "10" and "3" give 13.0, stored as "13.0", and over 3 days 4.333 gives "4.3".
     * Text that Double.parseDouble cannot read throws NumberFormatException out of this method.
     */
    private void setRemainScenes() {
        String scenePrev = this.edtRemainScenePrev.getText().toString().trim();
        String sceneToday = this.edtRemainSceneToday.getText().toString().trim();
        if (scenePrev.equalsIgnoreCase("")) {
            this.db_prev_scene = 0.0d;
        } else {
            this.db_prev_scene = Double.parseDouble(scenePrev);
        }
        if (sceneToday.equalsIgnoreCase("")) {
            this.db_today_scene = 0.0d;
        } else {
            this.db_today_scene = Double.parseDouble(sceneToday);
        }
        double sceneToDate = Double.parseDouble(this.dFormat.format(this.db_prev_scene + this.db_today_scene));
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneToDate(String.valueOf(sceneToDate));
        double sceneAvg = Double.parseDouble(this.dFormat.format(sceneToDate / ((double) Integer.parseInt(this.days))));
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneAvg(String.valueOf(sceneAvg));
        this.edtRemainSceneToDate.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainSceneToDate());
        this.edtRemainSceneAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainSceneAvg());
    }

    /**
     * Rebuilds today's minutes from the page rows. Each row's TIME is read as "A:B". A row with a
     * blank TIME falls back to the preference stored under its own PAGE_ID, the value its cell
     * shows. The carried first part is then shown as hours and
     * minutes, and the leftover second part is not shown. Rows "50:40" and "20:30" give 70 and 70,
     * then 71 and 10, shown as "01:11".
     */
    private void setMinHoursRemain() {
        int allRowMinute = 0;
        int allRowSecond = 0;
        List<Integer> rowKeys = new ArrayList<>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
        for (int i = 0; i < Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); i++) {
            if (!Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getTIME().trim().equalsIgnoreCase("")) {
                allRowMinute += Integer.parseInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getTIME().trim().split(":")[0]);
                allRowSecond += Integer.parseInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getTIME().trim().split(":")[1]);
            } else if (!(this.UTILS.getPreference("SC_TIME_" + Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getPAGE_ID()) == null || this.UTILS.getPreference("SC_TIME_" + Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getPAGE_ID()).isEmpty())) {
                allRowMinute += Integer.parseInt(this.UTILS.getPreference("SC_TIME_" + Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getPAGE_ID()).trim().split(":")[0]);
                allRowSecond += Integer.parseInt(this.UTILS.getPreference("SC_TIME_" + Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getPAGE_ID()).trim().split(":")[1]);
            }
        }
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setAllRowMinute(allRowMinute);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setAllRowSecond(allRowSecond);
        // The raw sums are stored first and then replaced by the carried first part and the
        // leftover second part, so the model ends with a second part below 60.
        int totalMinutes = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getAllRowMinute() + ((int) Math.floor(((double) Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getAllRowSecond()) / 60.0d));
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setAllRowMinute(totalMinutes);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setAllRowSecond(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getAllRowSecond() % 60);
        String todayTime = String.format("%02d", (int) Math.floor(totalMinutes / 60.0d)) + ":" + String.format("%02d", totalMinutes % 60);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainMinsToday(todayTime);
        this.edtRemainMinsToday.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainMinsToday());
        // To-date adds the previous cell to the new today value, and the average divides
        // first×60+second by the day count with integer division. Example: previous "01:00" and
        // today "01:11" give "02:11"; 131 over 2 days is 65, shown as "01:05".
        String minsToDate = addTimes(this.edtRemainMinsPrev.getText().toString().trim(), this.edtRemainMinsToday.getText().toString().trim());
        this.edtRemainMinsToDate.setText(minsToDate);
        int average = ((Integer.parseInt(minsToDate.split(":")[0]) * 60) + Integer.parseInt(minsToDate.split(":")[1])) / Integer.parseInt(this.days);
        int avgHigh = (int) Math.floor(average / 60.0d);
        int avgLow = average % 60;
        System.out.println("_avgTime " + String.format("%02d", avgHigh) + ":" + String.format("%02d", avgLow));
        String avgTime = String.format("%02d", avgHigh) + ":" + String.format("%02d", avgLow);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainMinsAvg(avgTime);
        this.edtRemainMinsAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainMinsAvg());
    }

    /**
     * Validates and stores one row's pages text, then sums every row's pages into today's pages
     * and refreshes the page, minute and scene summaries. Rows whose pages parse to all zeros,
     * such as "", "0" or unreadable text, are skipped in the sum. A rejected value is stored as ""
     * and so drops out as well.
     */
    private void calculatePages(TextView textView) {
        String pagesSum;
        int rowKey = ((Integer) textView.getTag()).intValue();
        // Rejected text comes back as "" after a toast, and that empty value is what the row
        // keeps.
        String validPages = stringMatchesFraction(textView.getText().toString());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKey).setPAGES(validPages);
        List<Integer> rowKeys = new ArrayList<>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
        // The running total uses the same {numerator, denominator, whole} layout as
        // pageParts. Denominator 0 marks it as still empty, and calcSumAllPages checks for
        // that.
        int[] total = {0, 0, 0};
        if (rowKeys.size() > 0) {
            String current = "";
            for (int i = 0; i < rowKeys.size(); i++) {
                int[] pageParts = parsePages(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getPAGES().trim());
                if (!(pageParts[0] == 0 && pageParts[1] == 0 && pageParts[2] == 0)) {
                    current = calcSumAllPages(pageParts, total);
                    if (current.trim().contains(" ")) {
                        // The running total is read back from the result string, so "1 3/8" sets
                        // whole 1, numerator 3 and denominator 8. A result with no space has
                        // folded the whole part in, so it becomes 0.
                        total[2] = Integer.parseInt(current.trim().substring(0, current.indexOf(" ")));
                    } else {
                        total[2] = 0;
                    }
                    String[] split = current.trim().substring(current.indexOf(" ") + 1).split("/");
                    if (split.length > 0) {
                        total[0] = Integer.parseInt(split[0]);
                        total[1] = Integer.parseInt(split[1]);
                    }
                }
            }
            // The text from the last summed row is the total; when no row has a non-zero value it
            // stays "".
            pagesSum = current;
        } else if (rowKeys.size() == 1) {
            pagesSum = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(0)).getPAGES();
        } else {
            pagesSum = "";
        }
        // reduceFracc normalises the sum, and a result of "0/8" is stored as "0".
        String reducedPages = reduceFracc(pagesSum);
        if (reducedPages.trim().equalsIgnoreCase("0/8")) {
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesToday("0");
        } else {
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesToday(reducedPages);
        }
        this.edtRemainPagesToday.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToday());
        this.edtRemainPagesToDate.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToDate());
        // The average reads the page to-date currently in the model, which is the value from the
        // last calculateTotalPages run; the call to calculateTotalPages follows below.
        calculateAvgPages(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToDate(), this.days);
        PagesCalculation();
        setMinHoursRemain();
        calculateTotalPages();
        calculateTotalScenes();
    }

    /**
     * Accepts "", a whole number, a fraction over eighths, or "W N/8", returning the trimmed text;
     * anything else shows the writeNum toast and returns "". Digits are limited to 1 to 9, so text
     * containing a 0, such as "10" or "0", is rejected, and the part after the slash may only be
     * eights, so "3/4" is rejected while "3/8", "3/" and "/8" pass.
     */
    private String stringMatchesFraction(String value) {
        String trim = value.trim();
        boolean contains = trim.contains(" ");
        String fractionPattern = "[1-9]*\\/[8]*";
        // With a space the text splits into a whole part and a fraction part; only the first two
        // pieces are checked, so "1 3/8 x" passes and is returned whole.
        if (contains) {
            String[] split = trim.split(" ");
            if (!split[0].matches("[1-9]*")) {
                Toast.makeText(this, getResources().getString(R.string.writeNum), Toast.LENGTH_SHORT).show();
                return "";
            } else if (split[1].matches(fractionPattern)) {
                return trim;
            } else {
                Toast.makeText(this, getResources().getString(R.string.writeNum), Toast.LENGTH_SHORT).show();
                return "";
            }
        } else if (trim.matches(fractionPattern) || trim.matches("[1-9]*") || trim.equals("")) {
            return trim;
        } else {
            Toast.makeText(this, getResources().getString(R.string.writeNum), Toast.LENGTH_SHORT).show();
            return "";
        }
    }

    // Both arguments are {numerator, denominator, whole}
    private String calcSumAllPages(int[] first, int[] second) {
        // Adds two page values through Fracciones and returns the sum as text. Each argument
        // passes whole through Fracciones.calc, and the first two entries of each result serve as
        // numerator and denominator. When the second value's denominator is 0, as for the empty
        // running total on the first row, the result is built from the first value alone.
        String result;
        Fracciones fracciones = new Fracciones();
        int num1 = first[0];
        int den1 = first[1];
        int whole1 = first[2];
        int num2 = second[0];
        int den2 = second[1];
        int whole2 = second[2];
        int[] firstFraction = fracciones.calc(num1, den1, whole1);
        int[] secondFraction = fracciones.calc(num2, den2, whole2);
        // Different denominators go through sumFrac; an improper result goes to mixConversion and
        // a proper one is written "N/D". Equal denominators add the numerators and keep the shared
        // denominator, and a sum above it is passed to reduce only when the denominator exceeds 8,
        // so with eighths an improper sum stays as "N/8" text.
        if (den2 != 0) {
            if (den1 != den2) {
                int[] summed = fracciones.sumFrac(firstFraction[0], firstFraction[1], secondFraction[0], secondFraction[1]);
                result = summed[0] > summed[1] ? fracciones.mixConversion(summed[0], summed[1]) : summed[0] + "/" + summed[1];
            } else {
                int numerator = firstFraction[0] + secondFraction[0];
                if (numerator > den1) {
                    if (den1 > 8) {
                        int[] reduced = fracciones.reduce(numerator, den1);
                        result = reduced[1] == 1 ? String.valueOf(reduced[0]) : reduced[0] + "/" + reduced[1];
                    } else {
                        result = numerator + "/" + den1;
                    }
                } else {
                    result = numerator + "/" + den1;
                }
            }
        } else if (firstFraction[0] > firstFraction[1]) {
            result = fracciones.mixConversion(firstFraction[0], firstFraction[1]);
        } else {
            result = firstFraction[0] + "/" + firstFraction[1];
        }
        return result;
    }

    /**
     * Returns the part before the colon when isMin is true, else the part after. "" gives 0 for
     * both. Example: "01:30" gives 1 and 30. Text without a colon, such as "0", parses for the
     * first part but throws ArrayIndexOutOfBoundsException for the second.
     */
    private int calculateTime(String time, boolean isMin) {
        if (time.equalsIgnoreCase("")) {
            return 0;
        }
        if (isMin) {
            return Integer.parseInt(time.split(":")[0]);
        }
        return Integer.parseInt(time.split(":")[1]);
    }

    /**
     * Writes the ERT-against-ART difference for the previous, today, to-date and total columns,
     * reading each pair from the cells. Only the total difference is copied into the model here;
     * the other difference cells reach the model when savedDataProductionReport copies them.
     */
    private void calculateDiffA_ERT() {
        String ertPrev = this.edtRemainERTPrev.getText().toString().trim();
        String artPrev = this.edtRemainARTPrev.getText().toString().trim();
        String difPrev = calculateDifTime(ertPrev, artPrev);
        this.edtRemainDifPrev.setText(difPrev);
        String ertToday = this.edtRemainERTToday.getText().toString().trim();
        String artToday = this.edtRemainARTToday.getText().toString().trim();
        String difToday = calculateDifTime(ertToday, artToday);
        this.edtRemainDifToday.setText(difToday);
        String difToDate = calculateDifTime(this.edtRemainERTToDate.getText().toString().trim(), this.edtRemainARTToDate.getText().toString().trim());
        this.edtRemainDifToDate.setText(difToDate);
        String difTotal = calculateDifTime(this.edtRemainERTTotal.getText().toString().trim(), this.edtRemainARTTotal.getText().toString().trim());
        this.edtRemainDifTotal.setText(difTotal);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainDIFTotal(this.edtRemainDifTotal.getText().toString().trim());
    }

    /**
     * Returns the signed gap between two "A:B" times. The sign is "-" when the ERT time is larger,
     * comparing first parts and then second parts on a tie, and "+" otherwise, equal times
     * included. The smaller time is subtracted from the larger and a negative second part borrows
     * from the first. Example: ERT "02:10" and ART "01:50" give 1 and -40; floor(-40/60) is -1 and
     * modulo gives 20, so "-00:20". Swapped, the result is "+00:20".
     */
    private String calculateDifTime(String ertTime, String artTime) {
        int ertHigh = calculateTime(ertTime, true);
        int ertLow = calculateTime(ertTime, false);
        int artHigh = calculateTime(artTime, true);
        int artLow = calculateTime(artTime, false);
        String sign = (ertHigh == artHigh ? ertLow > artLow : ertHigh > artHigh) ? "-" : "+";
        int highDiff;
        int lowDiff;
        if (sign.equals("-")) {
            highDiff = ertHigh - artHigh;
            lowDiff = ertLow - artLow;
        } else {
            highDiff = artHigh - ertHigh;
            lowDiff = artLow - ertLow;
        }
        int floor = highDiff + ((int) Math.floor(lowDiff / 60.0d));
        int modulo = modulo(lowDiff, 60);
        return sign + (String.format("%02d", Math.abs(floor)) + ":" + String.format("%02d", Math.abs(modulo)));
    }

    /**
     * Remainder that is never negative for a positive n: -40 and 60 give 20, where Java's % gives
     * -40.
     */
    private int modulo(int m, int n) {
        int remainder = m % n;
        return remainder < 0 ? remainder + n : remainder;
    }

    /**
     * Seeds the ERT and ART cells from the model and derives to-date and total. If previous is "0"
     * and there is a today value, to-date is their sum. Otherwise to-date is previous plus today
     * when today is present, else previous. It is "00:00" only when today is empty and previous is "0".
     */
    private void calculateART_ERTsRemain() {
        this.edtRemainERTToday.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainERTToday());
        this.edtRemainERTTodo.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainERTTODO());
        this.edtRemainERTTotal.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainERTTotal());
        if (this.edtRemainERTPrev.getText().toString().trim().equalsIgnoreCase("0") && !this.edtRemainERTToday.getText().toString().trim().equalsIgnoreCase("")) {
            this.edtRemainERTToDate.setText(addTimes(this.edtRemainERTPrev.getText().toString().trim(), this.edtRemainERTToday.getText().toString().trim()));
        } else if (!this.edtRemainERTToday.getText().toString().trim().equalsIgnoreCase("") || !this.edtRemainERTPrev.getText().toString().trim().equalsIgnoreCase("0")) {
            if (this.edtRemainERTToday.getText().toString().trim().equalsIgnoreCase("")) {
                this.edtRemainERTToDate.setText(this.edtRemainERTPrev.getText().toString().trim());
            } else {
                this.edtRemainERTToDate.setText(addTimes(this.edtRemainERTPrev.getText().toString().trim(), this.edtRemainERTToday.getText().toString().trim()));
            }
        } else {
            this.edtRemainERTToDate.setText("00:00");
        }
        // The ERT total is always to-date plus to-do, whichever branch set to-date.
        this.edtRemainERTTotal.setText(addTimes(this.edtRemainERTToDate.getText().toString().trim(), this.edtRemainERTTodo.getText().toString().trim()));
        this.edtRemainARTToday.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainARTToday());
        this.edtRemainARTTotal.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainARTTotal());
        this.edtRemainARTTodo.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainARTTODO());
        if (this.edtRemainARTPrev.getText().toString().trim().equalsIgnoreCase("0") && !this.edtRemainARTToday.getText().toString().trim().equalsIgnoreCase("")) {
            String artToDate = addTimes(this.edtRemainARTPrev.getText().toString().trim(), this.edtRemainARTToday.getText().toString().trim());
            this.edtRemainARTToDate.setText(artToDate);
            this.edtRemainARTTotal.setText(artToDate);
        } else if (!this.edtRemainARTToday.getText().toString().trim().equalsIgnoreCase("") || !this.edtRemainARTPrev.getText().toString().trim().equalsIgnoreCase("0")) {
            if (this.edtRemainARTToday.getText().toString().trim().equalsIgnoreCase("")) {
                this.edtRemainARTToDate.setText(this.edtRemainARTPrev.getText().toString().trim());
                this.edtRemainARTTotal.setText(this.edtRemainARTPrev.getText().toString().trim());
            } else {
                this.edtRemainARTToDate.setText(addTimes(this.edtRemainARTPrev.getText().toString().trim(), this.edtRemainARTToday.getText().toString().trim()));
                this.edtRemainARTTotal.setText(this.edtRemainARTToday.getText().toString().trim());
            }
        } else {
            this.edtRemainARTToDate.setText("00:00");
            this.edtRemainARTTotal.setText("00:00");
        }
        // The ART totals written in the branches above are replaced here by to-date plus to-do, so
        // the branches differ only in the to-date they choose.
        this.edtRemainARTTotal.setText(addTimes(this.edtRemainARTToDate.getText().toString().trim(), this.edtRemainARTTodo.getText().toString().trim()));
    }

    /**
     * Adds two "A:B" times part by part, carrying each 60 of the second part into the first.
     * Example: "00:50" and "00:30" give 0 and 80, then "01:20". A blank input counts as 00:00. Any
     * parse failure, including an input without a colon such as "0", returns "00:00" for the whole
     * sum.
     */
    private String addTimes(String prevTime, String todayTime) {
        try {
            int prevHigh = calculateTime(prevTime, true);
            int prevLow = calculateTime(prevTime, false);
            int todayHigh = calculateTime(todayTime, true);
            int todayLow = calculateTime(todayTime, false);
            int high = prevHigh + todayHigh;
            int low = prevLow + todayLow;
            int floor = high + ((int) Math.floor(low / 60.0d));
            int modulo = modulo(low, 60);
            return String.format("%02d", floor) + ":" + String.format("%02d", modulo);
        } catch (Exception e) {
            return "00:00";
        }
    }

    /**
     * Shows today's minutes from the model and sets minutes to-date and average. The first if/else
     * chain and the second if/else write the same two cells and the second always runs last, so
     * its choice decides the result: to-date is previous plus today with its per-day average,
     * except that a blank today with previous "0" gives "00:00" for both. Example: "01:00" and
     * "02:20" give "03:20", and over 2 days 200/2 is 100, shown as "01:40".
     */
    private void calculateMinRemain() {
        this.edtRemainMinsToday.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainMinsToday());
        if (this.edtRemainMinsPrev.getText().toString().trim().equalsIgnoreCase("0") && !this.edtRemainMinsToday.getText().toString().trim().equalsIgnoreCase("")) {
            String minsToDate = addTimes(this.edtRemainMinsPrev.getText().toString().trim(), this.edtRemainMinsToday.getText().toString().trim());
            this.edtRemainMinsToDate.setText(minsToDate);
            int average = ((Integer.parseInt(minsToDate.split(":")[0]) * 60) + Integer.parseInt(minsToDate.split(":")[1])) / Integer.parseInt(this.days);
            int avgHigh = (int) Math.floor(average / 60.0d);
            int avgLow = average % 60;
            System.out.println("_avgTime " + String.format("%02d", avgHigh) + ":" + String.format("%02d", avgLow));
            String avgTime = String.format("%02d", avgHigh) + ":" + String.format("%02d", avgLow);
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainMinsAvg(avgTime);
            this.edtRemainMinsAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainMinsAvg());
        } else if (this.edtRemainMinsToday.getText().toString().trim().equalsIgnoreCase("") && this.edtRemainMinsPrev.getText().toString().trim().equalsIgnoreCase("0")) {
            this.edtRemainMinsToDate.setText("00:00");
            this.edtRemainMinsAvg.setText("00:00");
        } else {
            String minsToDate = addTimes(this.edtRemainMinsPrev.getText().toString().trim(), this.edtRemainMinsToday.getText().toString().trim());
            this.edtRemainMinsToDate.setText(minsToDate);
            int average = ((Integer.parseInt(minsToDate.split(":")[0]) * 60) + Integer.parseInt(minsToDate.split(":")[1])) / Integer.parseInt(this.days);
            int avgHigh = (int) Math.floor(average / 60.0d);
            int avgLow = average % 60;
            System.out.println("_avgTime " + String.format("%02d", avgHigh) + ":" + String.format("%02d", avgLow));
            String avgTime = String.format("%02d", avgHigh) + ":" + String.format("%02d", avgLow);
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainMinsAvg(avgTime);
            this.edtRemainMinsAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainMinsAvg());
        }
        if (!this.edtRemainMinsToday.getText().toString().trim().equalsIgnoreCase("") || !this.edtRemainMinsPrev.getText().toString().trim().equalsIgnoreCase("0")) {
            String minsToDate = addTimes(this.edtRemainMinsPrev.getText().toString().trim(), this.edtRemainMinsToday.getText().toString().trim());
            this.edtRemainMinsToDate.setText(minsToDate);
            int average = ((Integer.parseInt(minsToDate.split(":")[0]) * 60) + Integer.parseInt(minsToDate.split(":")[1])) / Integer.parseInt(this.days);
            int avgHigh = (int) Math.floor(average / 60.0d);
            int avgLow = average % 60;
            System.out.println("_avgTime " + String.format("%02d", avgHigh) + ":" + String.format("%02d", avgLow));
            String avgTime = String.format("%02d", avgHigh) + ":" + String.format("%02d", avgLow);
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainMinsAvg(avgTime);
            this.edtRemainMinsAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainMinsAvg());
        } else {
            this.edtRemainMinsToDate.setText("00:00");
            this.edtRemainMinsAvg.setText("00:00");
        }
    }

    /**
     * Sums integer SHOT values over all rows into ShotsToday, then runs the same page, minute and
     * scene recalculation chain as calculatePages, without validating any row. Rows "3", "" and
     * "5" give "8"; text that is not an int is left out.
     */
    private void sumShotsValues() {
        this.sum = 0;
        List<Integer> rowKeys = new ArrayList<>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
        for (int i = 0; i < Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); i++) {
            if (checkInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getSHOT())) {
                this.sum = (int) (((double) this.sum) + Double.parseDouble(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getSHOT()));
            }
        }
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setShotsToday(String.valueOf(this.sum));
        calculateAvgPages(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToDate(), this.days);
        PagesCalculation();
        setMinHoursRemain();
        calculateTotalPages();
        calculateTotalScenes();
    }

    /**
     * Shows ShotsToday and derives shots to-date and average from the previous and today cells, a
     * blank counting as 0. Example: previous "120" and today "35" give 155.0, and over 3 days
     * 51.67 formats to "51.7". Both results go to the model and to the cells.
     */
    private void updateCellRemainShots() {
        this.edtRemainShotsToday.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getShotsToday());
        String shotsPrev = this.edtRemainShotsPrev.getText().toString().trim();
        String shotsToday = this.edtRemainShotsToday.getText().toString().trim();
        if (shotsPrev.equalsIgnoreCase("")) {
            this.db_prev_shot = 0.0d;
        } else {
            this.db_prev_shot = Double.parseDouble(shotsPrev);
        }
        if (shotsToday.equalsIgnoreCase("")) {
            this.db_today_shot = 0.0d;
        } else {
            this.db_today_shot = Double.parseDouble(shotsToday);
        }
        double shotsToDate = Double.parseDouble(this.dFormat.format(this.db_prev_shot + this.db_today_shot));
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsToDate(String.valueOf(shotsToDate));
        double shotsAvg = Double.parseDouble(this.dFormat.format(shotsToDate / ((double) Integer.parseInt(this.days))));
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsAvg(String.valueOf(shotsAvg));
        this.edtRemainShotsToDate.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsToDate());
        this.edtRemainShotsAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsAvg());
    }

    /**
     * Every navigation path saves the screen, starts the target screen and finishes this activity,
     * so coming back later builds a new instance from the model and tables.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                // Taking focus from touch first makes a cell that is still being edited lose
                // focus, so its focus listener stores the typed value before the save copies the
                // cells.
                view.requestFocusFromTouch();
                savedDataProductionReport();
                Log.e("Previous datesssss", "Previous datesssss=" + this.previous_date);
                Log.e("Constants datesssss", "Constants datesssss=" + Constants.selected_production_date);
                startActivity(new Intent(this, actShareStageThree.class));
                finish();
                return;
            case R.id.btnPrevious:
            case R.id.imgBack:
                view.requestFocusFromTouch();
                savedDataProductionReport();
                startActivity(new Intent(this, actShareStageOne.class));
                finish();
                return;
            case R.id.imgLogo:
                view.requestFocusFromTouch();
                savedDataProductionReport();
                startActivity(new Intent(this, actShare.class));
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * Copies every summary cell, trimmed, into the model, then writes three tables keyed by film
     * and selected date: the to-date values through insertPreviousValue, today and to-do values
     * through insertTodaysValues, and each row's scene, shot, time and pages through
     * insertCurrentValue. readValuesfromTable queries the same three tables with the same film and
     * date.
     */
    private void savedDataProductionReport() {
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainScenePrev(this.edtRemainScenePrev.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneToday(this.edtRemainSceneToday.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneToDate(this.edtRemainSceneToDate.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneAvg(this.edtRemainSceneAvg.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneTODO(this.edtRemainSceneTODO.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneTotal(this.edtRemainSceneTotal.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsPrev(this.edtRemainShotsPrev.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setShotsToday(this.edtRemainShotsToday.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsToDate(this.edtRemainShotsToDate.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsAvg(this.edtRemainShotsAvg.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainMinsPrev(this.edtRemainMinsPrev.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainMinsToday(this.edtRemainMinsToday.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainMinsToDate(this.edtRemainMinsToDate.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainMinsAvg(this.edtRemainMinsAvg.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesPrev(this.edtRemainPagesPrev.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesToday(this.edtRemainPagesToday.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesToDate(this.edtRemainPagesToDate.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesAvg(this.edtRemainPagesAvg.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesTODO(this.edtRemainPagesTODO.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesTotal(this.edtRemainPagesTotal.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainERTPrev(this.edtRemainERTPrev.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainERTToday(this.edtRemainERTToday.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainERTToDate(this.edtRemainERTToDate.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainERTTODO(this.edtRemainERTTodo.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainERTTotal(this.edtRemainERTTotal.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainARTPrev(this.edtRemainARTPrev.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainARTToday(this.edtRemainARTToday.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainARTToDate(this.edtRemainARTToDate.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainARTTODO(this.edtRemainARTTodo.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainARTTotal(this.edtRemainARTTotal.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainDIFPrev(this.edtRemainDifPrev.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainDIFToday(this.edtRemainDifToday.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainDIFToDate(this.edtRemainDifToDate.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainDIFTODO(this.edtRemainDifTodo.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainDIFTotal(this.edtRemainDifTotal.getText().toString().trim());
        if (this.TBL_PREVIOUS == null) {
            this.TBL_PREVIOUS = new ProductionPreviousTable(this);
        }
        // The previous-values row takes the to-date cells in the order scene, shots, minutes,
        // pages, ART, ERT.
        this.TBL_PREVIOUS.insertPreviousValue(actSpreadSheet.FILM_ID, Constants.selected_production_date, this.edtRemainSceneToDate.getText().toString().trim(), this.edtRemainShotsToDate.getText().toString().trim(), this.edtRemainMinsToDate.getText().toString().trim(), this.edtRemainPagesToDate.getText().toString().trim(), this.edtRemainARTToDate.getText().toString().trim(), this.edtRemainERTToDate.getText().toString().trim());
        if (this.TBL_REPORTDATATODAY == null) {
            this.TBL_REPORTDATATODAY = new ProductionTodayTable(this);
        }
        this.TBL_REPORTDATATODAY.insertTodaysValues(actSpreadSheet.FILM_ID, Constants.selected_production_date, this.edtRemainARTToday.getText().toString().trim(), this.edtRemainERTToday.getText().toString().trim(), this.edtRemainSceneTODO.getText().toString().trim(), this.edtRemainPagesTODO.getText().toString().trim(), this.edtRemainARTTodo.getText().toString().trim(), this.edtRemainERTTodo.getText().toString().trim());
        if (this.TBL_REPORTDATACURRENT == null) {
            this.TBL_REPORTDATACURRENT = new ProductionCurrentTable(this);
        }
        // Rows are written in map order with the map key as row id, which readValuesfromTable
        // matches against ROW_ID.
        List<Integer> rowKeys = new ArrayList<>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
        for (int i = 0; i < Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); i++) {
            this.TBL_REPORTDATACURRENT.insertCurrentValue(actSpreadSheet.FILM_ID, rowKeys.get(i), Constants.selected_production_date, Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getSC(), Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getSHOT(), Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getTIME(), Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(i)).getPAGES());
        }
    }

    /**
     * The default back handling runs first; then, like the previous button, the screen is saved
     * and stage one is started.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        savedDataProductionReport();
        startActivity(new Intent(this, actShareStageOne.class));
        finish();
    }

    // Parses "W N/D", "N/D", "N\D" or a whole number into {numerator, denominator, whole};
    // whole numbers become eighths
    private int[] parsePages(String input) {
        int[] result = new int[3];
        int whole = 0;
        int numerator = 0;
        int denominator = 0;
        try {
            if (input.trim().contains(" ")) {
                String[] split = input.trim().split(" ");
                // The whole part is parsed before the fraction, so it stays in the result even
                // when the fraction then fails: "2 x/8" gives {0, 0, 2}.
                whole = Integer.parseInt(split[0]);
                if (split.length > 1) {
                    if (split[1].contains("/")) {
                        String[] fraction = split[1].split("/");
                        numerator = Integer.parseInt(fraction[0]);
                        try {
                            // A missing or unreadable denominator, as in "1 3/", leaves
                            // denominator 0 while the numerator is kept.
                            denominator = Integer.parseInt(fraction[1]);
                        } catch (Exception e) {
                            denominator = 0;
                        }
                    } else if (split[1].contains("\\")) {
                        String[] fraction = split[1].split("\\\\");
                        numerator = Integer.parseInt(fraction[0]);
                        try {
                            denominator = Integer.parseInt(fraction[1]);
                        } catch (Exception e) {
                            denominator = 0;
                        }
                    } else {
                        // A second whole number after the space becomes eighths: "2 3" gives {24,
                        // 8, 2}.
                        numerator = Integer.parseInt(split[1]) * 8;
                        denominator = 8;
                    }
                }
            } else if (input.trim().contains("/")) {
                String[] fraction = input.split("/");
                numerator = Integer.parseInt(fraction[0]);
                try {
                    denominator = Integer.parseInt(fraction[1]);
                } catch (Exception e) {
                    denominator = 0;
                }
            } else if (input.trim().contains("\\")) {
                String[] fraction = input.split("\\\\");
                numerator = Integer.parseInt(fraction[0]);
                try {
                    denominator = Integer.parseInt(fraction[1]);
                } catch (Exception e) {
                    denominator = 0;
                }
            } else if (!input.isEmpty() && !input.equals("0")) {
                String[] fraction = (Integer.parseInt(input) * 8 + "/8").split("/");
                numerator = Integer.parseInt(fraction[0]);
                denominator = Integer.parseInt(fraction[1]);
            }
        } catch (Exception e) {
            numerator = 0;
            denominator = 0;
        }
        result[0] = numerator;
        result[1] = denominator;
        result[2] = whole;
        return result;
    }

    /**
     * Returns average pages per day with one decimal. "W N/D" counts as W + N/D, so "3 5/8" over
     * 2 days gives 1.8. "5/8" over 1 day gives 0.625, stored as "0.6", and "7" over 2
     * days gives "3.5". An empty to-date clears the average. A parse error shows the writeNum
     * toast and leaves the average as it was.
     */
    private void calculateAvgPages(String toDate, String days) {
        try {
            String average;
            if (toDate.trim().equals("")) {
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesAvg("");
                return;
            } else if (toDate.trim().contains(" ")) {
                String[] fraction = toDate.trim().split(" ")[1].split("/");
                double wholePages = ((double) Integer.parseInt(toDate.trim().split(" ")[0])) + (((double) Integer.parseInt(fraction[0])) / ((double) Integer.parseInt(fraction[1])));
                average = String.valueOf(Double.parseDouble(this.dFormat.format(wholePages / ((double) Integer.parseInt(days)))));
            } else if (toDate.trim().contains("/")) {
                String[] split = toDate.split("/");
                double numerator = (double) Integer.parseInt(split[0]);
                double denominator = (double) Integer.parseInt(split[1]);
                average = String.valueOf(Double.parseDouble(this.dFormat.format((numerator / denominator) / ((double) Integer.parseInt(days)))));
            } else {
                average = String.valueOf(Double.parseDouble(this.dFormat.format(((double) Integer.parseInt(toDate)) / ((double) Integer.parseInt(days)))));
            }
            // Only the model changes here; PagesCalculation later copies the average into its
            // cell.
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesAvg(average);
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.writeNum), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the scene total to to-date plus to-do, or to whichever of the two cells has text. The
     * emptiness checks read the to-date cell, but the sum reads the model's to-date, which init
     * and setRemainScenes write together with the cell. Example: to-date "13.0" and to-do "5" give
     * 18.0, shown as "18".
     */
    private void calculateTotalScenes() {
        if (this.edtRemainSceneToDate.getText().toString().trim().length() <= 0) {
            this.edtRemainSceneTotal.setText(this.edtRemainSceneTODO.getText().toString().trim());
        } else if (this.edtRemainSceneTODO.getText().toString().trim().length() <= 0) {
            this.edtRemainSceneTotal.setText(this.edtRemainSceneToDate.getText().toString().trim());
        } else {
            this.edtRemainSceneTotal.setText(this.dFormat.format(Double.parseDouble(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainSceneToDate()) + Double.parseDouble(this.edtRemainSceneTODO.getText().toString().trim())));
        }
    }

    /**
     * Derives page to-date from the model's previous pages plus the today cell, then the page
     * total from that to-date plus the to-do cell, each sum normalised by reduceFracc. When one
     * side is blank the other is used as it is. A "0/8" result is stored as "0" in the model while
     * the cell shows the text unchanged. The total reaches the model here only in that "0/8" case;
     * otherwise savedDataProductionReport copies it from the cell.
     */
    private void calculateTotalPages() {
        String empty = "";
        String remainPagesPrev = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesPrev();
        String pagesToday = this.edtRemainPagesToday.getText().toString().trim();
        if (!remainPagesPrev.trim().equals(empty) && !pagesToday.trim().equals(empty)) {
            // Today is the second argument, so a today that parses to zeros, such as "0", has
            // denominator 0 and the sum is built from the previous value alone.
            remainPagesPrev = reduceFracc(calcSumAllPages(parsePages(remainPagesPrev), parsePages(pagesToday)));
        } else if (remainPagesPrev.trim().equals(empty)) {
            remainPagesPrev = pagesToday;
        }
        if (remainPagesPrev.trim().equalsIgnoreCase("0/8")) {
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesToDate("0");
        } else {
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesToDate(remainPagesPrev);
        }
        this.edtRemainPagesToDate.setText(remainPagesPrev);
        String remainPagesToDate = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToDate();
        String pagesTodo = this.edtRemainPagesTODO.getText().toString().trim();
        if (!remainPagesToDate.trim().equals(empty) && !pagesTodo.trim().equals(empty)) {
            remainPagesToDate = reduceFracc(calcSumAllPages(parsePages(remainPagesToDate), parsePages(pagesTodo)));
        } else if (remainPagesToDate.trim().equals(empty)) {
            remainPagesToDate = pagesTodo;
        }
        if (remainPagesToDate.trim().equalsIgnoreCase("0/8")) {
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesTotal("0");
        }
        this.edtRemainPagesTotal.setText(remainPagesToDate);
    }

    /**
     * Normalises a page value through parsePages and Fracciones.simplificar, adding any parsed
     * whole part into index 2 of the result. The output is "W", "N/D" or "W N/D", and a zero
     * numerator or denominator leaves only the whole part. "" and "0/0" give "". A failure returns
     * the input trimmed.
     */
    private String reduceFracc(String strPages) {
        try {
            if (!strPages.equals("") && !strPages.equals("0/0")) {
                Fracciones fracciones = new Fracciones();
                int[] pageParts = parsePages(strPages);
                int[] simplificar = fracciones.simplificar(pageParts[0], pageParts[1]);
                int whole = pageParts[2];
                if (whole != 0) {
                    simplificar[2] = simplificar[2] + whole;
                }
                if (simplificar[0] == 0 || simplificar[1] == 0) {
                    return String.valueOf(simplificar[2]);
                }
                if (simplificar[2] == 0) {
                    return simplificar[0] + "/" + simplificar[1];
                }
                return simplificar[2] + " " + simplificar[0] + "/" + simplificar[1];
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return strPages.trim();
        }
    }

    /**
     * Recomputes ShotsToday from the integer SHOT values and today's pages from the rows, using
     * the same running-total scheme as calculatePages, then refreshes the pages today, to-date and
     * average cells from the model. The whole computation sits inside a loop over the rows, so
     * with no rows nothing runs and no cell changes.
     */
    private void PagesCalculation() {
        List<Integer> rowKeys = new ArrayList<>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
        for (int i = 0; i < Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); i++) {
            this.sum = 0;
            List<Integer> shotKeys = new ArrayList<>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
            for (int j = 0; j < Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); j++) {
                if (checkInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(shotKeys.get(j)).getSHOT())) {
                    // checkInt has already confirmed that the text parses, so Integer.parseInt
                    // cannot throw here.
                    this.sum += Integer.parseInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(shotKeys.get(j)).getSHOT());
                }
            }
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setShotsToday(String.valueOf(this.sum));
            List<Integer> pageKeys = new ArrayList<>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
            int[] total = {0, 0, 0};
            String pagesSum;
            if (pageKeys.size() > 0) {
                pagesSum = "";
                for (int j = 0; j < pageKeys.size(); j++) {
                    int[] pageParts = parsePages(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowKeys.get(j)).getPAGES().trim());
                    if (!(pageParts[0] == 0 && pageParts[1] == 0 && pageParts[2] == 0)) {
                        pagesSum = calcSumAllPages(pageParts, total);
                        // The sum text is read back into the running total the same way as in
                        // calculatePages.
                        if (pagesSum.trim().contains(" ")) {
                            total[2] = Integer.parseInt(pagesSum.trim().substring(0, pagesSum.indexOf(" ")));
                        } else {
                            total[2] = 0;
                        }
                        String[] split = pagesSum.trim().substring(pagesSum.indexOf(" ") + 1).split("/");
                        if (split.length > 0) {
                            total[0] = Integer.parseInt(split[0]);
                            total[1] = Integer.parseInt(split[1]);
                        }
                    }
                }
            } else if (pageKeys.size() == 1) {
                pagesSum = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(pageKeys.get(0)).getPAGES();
            } else {
                pagesSum = "";
            }
            String reducedPages = reduceFracc(pagesSum);
            // "0/8" is stored as "0", as in calculatePages.
            if (reducedPages.trim().equalsIgnoreCase("0/8")) {
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesToday("0");
            } else {
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainPagesToday(reducedPages);
            }
            this.edtRemainPagesToday.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToday());
            String pagesPrev = this.edtRemainPagesPrev.getText().toString().trim();
            String pagesToday = this.edtRemainPagesToday.getText().toString().trim();
            if (!pagesPrev.equalsIgnoreCase("") && !pagesPrev.equalsIgnoreCase("0")) {
                parsePages(pagesPrev);
            }
            if (!pagesToday.equalsIgnoreCase("") && !pagesToday.equalsIgnoreCase("0")) {
                parsePages(pagesToday);
            }
            // To-date and average come from the model as last set by calculateTotalPages and
            // calculateAvgPages; this method does not recompute them.
            this.edtRemainPagesToDate.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToDate());
            this.edtRemainPagesAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesAvg());
        }
    }
}
