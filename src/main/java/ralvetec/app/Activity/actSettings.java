package ralvetec.app.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yariksoffice.lingver.Lingver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ralvetec.app.Adapters.adptSettings;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.FileChooser.FileChooserActivity;
import ralvetec.app.FileChooser.SaveFileDialog;
import ralvetec.app.MyApplication;
import ralvetec.app.R;
import ralvetec.app.billingv4.BillingDataSource;
import ralvetec.app.billingv4.UserSubscriber;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.ListViewInScrollView;
import ralvetec.app.utils.RealPathUtil;
import ralvetec.app.utils.Utils;

/**
 * The activity is its own click listener: every button and the back image route through onClick,
 * which switches on the view id.
 */
public class actSettings extends BaseActivity implements View.OnClickListener {

    /**
     * Shows LST_COLUMN through adptSettings; changeLang rebuilds the adapter so the list picks up
     * the new per-language default names.
     */
    private ListViewInScrollView listView;
    private TextView txtSettings, txtColor, txtScript, txtTitle, txtScriptTitle, txtDirector, txtCinema, txtChangeLanguage, txtDateFomart;
    private adptSettings ADAPTER;
    private EditText etScript, etTitle, etName, etCinema, etStriptTitle, etProducer;
    /**
     * One SheetColumn per entry of R.array.column_names, index-aligned with that array and with
     * SQL_COL_LIST, so position i means the same column in all three. Saved as JSON under
     * "column_list" only by the OK button of the dialog from onBackPressed.
     */
    private List<SheetColumn> LST_COLUMN;
    /**
     * Display names of the visible columns the user can pick, built once in initialize. Its
     * positions are the item indices of the report-column dialog, and those indices are what
     * "col_option" stores.
     */
    private final ArrayList<String> items_selected = new ArrayList<>();
    private Button btnRed, btnYellow, btnBlue, btnLoad;
    /**
     * ScriptPath holds the full path of the film's script file, while etScript shows only its last
     * path segment; the full path is what onBackPressed writes to the film row.
     */
    private String OLD_LANGUAGE, ScriptPath = "";
    /**
     * LST_LANGUAGE and LST_FORMAT back the two spinners, so a spinner position indexes straight
     * into them. SQL_COL_LIST is the all_colSQL_names array, used as the fallback column name in
     * showOptionsPanel.
     */
    private List<String> LST_LANGUAGE, LST_FORMAT, SQL_COL_LIST;
    /**
     * IS_RESTORE and PATH carry a pending backup (false) or restore (true) and its file path
     * across the permission request round trip and into the confirmation dialog, since neither
     * callback receives them. An empty PATH makes importDB and exportDB use the default backup
     * file.
     */
    private boolean IS_RESTORE = true;
    private String PATH = "";
    private Utils UTILS;
    /**
     * Set when the language spinner picks a language different from the stored one; returned to
     * the caller as the RESTART extra when the settings are saved.
     */
    private boolean bRestart = false;
    private BillingDataSource billingDataSource;
    /**
     * Checked before backup, restore and share; without a subscription those actions only show a
     * toast and start the subscription flow.
     */
    private UserSubscriber userSubscriber;

    /**
     * Sets the layout, normalises the language extra, and gets the billing data source and the
     * UserSubscriber before initialize, so the subscription checks in onClick have it ready. Any
     * exception thrown during setup, including one from initialize, is caught and shown as an
     * "Error" toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.page_settings);

            OLD_LANGUAGE = getIntent().getStringExtra("LANGUAGE");
            // An empty LANGUAGE extra is treated as English.
            if (OLD_LANGUAGE.equals("")) {
                OLD_LANGUAGE = "en";
            }

            billingDataSource = BillingDataSource.getInstance(this.getApplication(),  BillingDataSource.INAPP_SKUS, BillingDataSource.SUBSCRIPTION_SKUS);

            MyApplication myApplication = (MyApplication) this.getApplication();
            // The cast requires the application object to be a MyApplication; if it is not, the
            // catch below shows the error toast.
            userSubscriber = new UserSubscriber(this, myApplication);

            initialize();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            onDestroy();
        }
    }

    /**
     * Runs once from onCreate. It binds the views, shows the saved best-take colour, builds
     * LST_COLUMN and items_selected for the current language, loads the current film into the text
     * fields, and sets up the language and date-format spinners. The order matters: LST_COLUMN
     * must exist before the language block near the end calls changeLang, because changeLang walks
     * and rewrites it.
     */
    private void initialize() {
        UTILS = new Utils(this);
        txtSettings = findViewById(R.id.txtSettings);
        txtColor = findViewById(R.id.txtColor);
        txtScript = findViewById(R.id.txtScript);
        txtTitle = findViewById(R.id.txtTitle);
        txtDirector = findViewById(R.id.txtDirector);
        txtCinema = findViewById(R.id.txtCinema);
        txtScriptTitle = findViewById(R.id.txtScriptTitle);
        txtChangeLanguage = findViewById(R.id.txtChangeLanguage);
        txtDateFomart = findViewById(R.id.txtDateFomart);
        listView = findViewById(R.id.listView);

        int currentapiVersion = Build.VERSION.SDK_INT;

        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        btnRed = findViewById(R.id.btnRed);
        btnYellow = findViewById(R.id.btnYellow);
        btnBlue = findViewById(R.id.btnBlue);
        btnLoad = findViewById(R.id.btnLoad);
        Button btnOptionsAuxReport = findViewById(R.id.btnOptionsAuxReport);
        Button btnOptionsProdReport = findViewById(R.id.btnOptionsProdReport);
        ImageView btnShareBackUp = findViewById(R.id.btnShareBackUp);
        Button btnRestoreDB = findViewById(R.id.btnRestoreDB);
        Button btnBackupDB = findViewById(R.id.btnBackupDB);
        etScript = findViewById(R.id.etScript);
        etTitle = findViewById(R.id.etTitle);
        etProducer = findViewById(R.id.etProductora);
        etName = findViewById(R.id.etName);
        etCinema = findViewById(R.id.etCinema);
        etStriptTitle = findViewById(R.id.etScriptTitle);

        // Not focusable, so the script name cannot be typed; it changes only when a PDF is picked
        // through btnLoad and copied in onActivityResult.
        etScript.setFocusable(false);
        // Each of the three known stored colours marks its own button with the selected drawable
        // and paints the other two with plain colours. Any other value, including an unset
        // preference, falls to the last branch, which shows yellow as selected.
        if (UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#ffcccc")) {
            btnRed.setBackground(getResources().getDrawable(R.drawable.button_red_selected));
            btnYellow.setBackgroundColor(getResources().getColor(R.color.yellow));
            btnBlue.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#fff0b3")) {
            btnRed.setBackgroundColor(getResources().getColor(R.color.light_red));
            btnYellow.setBackground(getResources().getDrawable(R.drawable.button_yellow_selected));
            btnBlue.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#e6f9ff")) {
            btnRed.setBackgroundColor(getResources().getColor(R.color.light_red));
            btnYellow.setBackgroundColor(getResources().getColor(R.color.yellow));
            btnBlue.setBackground(getResources().getDrawable(R.drawable.button_blue_selected));
        } else {
            // set as light yellow
            btnRed.setBackgroundColor(getResources().getColor(R.color.light_red));
            btnYellow.setBackground(getResources().getDrawable(R.drawable.button_yellow_selected));
            btnBlue.setBackgroundColor(getResources().getColor(R.color.blue));
            // Writing the default back makes the stored preference match the yellow button just
            // shown, so later readers of "color_besttake" see the same value.
            UTILS.setPreferenceBestTake("color_besttake", "#fff0b3");
        }

        // All available columns Name in Application
        final String[] col_Names = getResources().getStringArray(R.array.column_names);

        // Index-aligned with column_names: entry i is the SQL column name for display column i.
        // showOptionsPanel uses it when a column has no changed name.
        final String[] SQL_GlobalColList = getResources().getStringArray(R.array.all_colSQL_names);
        SQL_COL_LIST = Arrays.asList(SQL_GlobalColList);

        List<String> global_column_list = new ArrayList<>(Arrays.asList(col_Names));

        // if user did save - load it
        String json_Column = UTILS.getPreference("column_list");
        // A non-empty value is the list saved by onBackPressed. The loop further down reads
        // global_column_list.get(i) for every saved entry, so the saved list must not hold more
        // entries than the column_names array.
        if (!json_Column.equals("")) {
            Type type = new TypeToken<ArrayList<SheetColumn>>() {
            }.getType();
            LST_COLUMN = new Gson().fromJson(json_Column, type);

        } else {
            // assign all available columns in application
            // as default for view - get all column names with default Name

            final int default_VisibleCol = 10;//default column for first application start

            // First start: one entry per column name, with every changed name and the alias set to
            // a single space. Later checks treat that space as "not renamed", either by trimming
            // it or by comparing with " ". Only the first default_VisibleCol entries start
            // visible: with 14 names, indices 0 to 9 are visible and 10 to 13 are hidden.
            LST_COLUMN = new ArrayList<>();
            for (int i = 0; i < global_column_list.size(); i++) {
                SheetColumn obj = new SheetColumn();
                obj.setChangedColumnName(" ");
                obj.setChangedSpColumnName(" ");
                obj.setChangedFrColumnName(" ");
                obj.setAliasColumnName(" ");
                obj.setPreAliasColumnName("ALIAS");

                if (i < default_VisibleCol) {
                    obj.setColumnVisible(true);
                } else {
                    obj.setColumnVisible(false);
                }
                LST_COLUMN.add(obj);
            }
        }

        // set language wise column names to table data
        // and add selected items name in the list
        for (int i = 0; i < LST_COLUMN.size(); i++) {
            // fill the default app column name for the current language
            if (UTILS.getPreference("LANGUAGE").equals("en")) {
                // The default name for the active language is refreshed from resources on every
                // start, but only in that language's slot; the other two slots keep what the saved
                // JSON held. Any LANGUAGE value other than "en" or "es", including an empty one,
                // uses the French slot.
                LST_COLUMN.get(i).setDefaultColumnName(global_column_list.get(i));

            } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                LST_COLUMN.get(i).setDefaultSpColumnName(global_column_list.get(i));
            } else
                LST_COLUMN.get(i).setDefaultFrColumnName(global_column_list.get(i));

            // A column with a non-blank alias is listed under its alias whenever it is visible,
            // skipping the fixed-column check below.
            if (!LST_COLUMN.get(i).getAliasColumnName().trim().equals("")) {
                if (LST_COLUMN.get(i).isColumnVisible()) {
                    items_selected.add(LST_COLUMN.get(i).getAliasColumnName());
                }
            } else {
                // not allowed any change in this column - alway visible
                if (UTILS.getPreference("LANGUAGE").equals("en")) {
                    // The SC, DESCRIPTION, TIME and TAKE columns are never added, whatever their
                    // visibility, so they cannot be picked in the report-column dialog. Any other
                    // visible column is listed under its changed name unless that name is blank or
                    // equals the default: default "Lens" with changed " " gives "Lens", and with
                    // changed "Optics" gives "Optics".
                    if (!LST_COLUMN.get(i).getDefaultColumnName().equals(getResources().getString(R.string.colSC))
                            && !LST_COLUMN.get(i).getDefaultColumnName().equals(getResources().getString(R.string.colDESCRIPTION))
                            && !LST_COLUMN.get(i).getDefaultColumnName().equals(getResources().getString(R.string.colTIME))
                            && !LST_COLUMN.get(i).getDefaultColumnName().equals(getResources().getString(R.string.colTAKE))) {

                        if (LST_COLUMN.get(i).isColumnVisible()) {
                            // if no changed name - add default name
                            if (LST_COLUMN.get(i).getChangedColumnName().trim().equals("") || LST_COLUMN.get(i).getChangedColumnName().equals(LST_COLUMN.get(i).getDefaultColumnName()))
                                items_selected.add(LST_COLUMN.get(i).getDefaultColumnName());
                            else
                                items_selected.add(LST_COLUMN.get(i).getChangedColumnName());
                        }
                    }
                } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                    // Same rule as the English branch, using the Spanish default and changed
                    // names.
                    if (!LST_COLUMN.get(i).getDefaultSpColumnName().equals(getResources().getString(R.string.colSC))
                            && !LST_COLUMN.get(i).getDefaultSpColumnName().equals(getResources().getString(R.string.colDESCRIPTION))
                            && !LST_COLUMN.get(i).getDefaultSpColumnName().equals(getResources().getString(R.string.colTIME))
                            && !LST_COLUMN.get(i).getDefaultSpColumnName().equals(getResources().getString(R.string.colTAKE))) {

                        if (LST_COLUMN.get(i).isColumnVisible()) {
                            // if no changed name - add default name
                            if (LST_COLUMN.get(i).getChangedSpColumnName().trim().equals("") || LST_COLUMN.get(i).getChangedSpColumnName().equals(LST_COLUMN.get(i).getDefaultSpColumnName()))
                                items_selected.add(LST_COLUMN.get(i).getDefaultSpColumnName());
                            else
                                items_selected.add(LST_COLUMN.get(i).getChangedSpColumnName());
                        }
                    }
                } else {
                    // Same rule again for any other language, using the French names.
                    if (!LST_COLUMN.get(i).getDefaultFrColumnName().equals(getResources().getString(R.string.colSC))
                            && !LST_COLUMN.get(i).getDefaultFrColumnName().equals(getResources().getString(R.string.colDESCRIPTION))
                            && !LST_COLUMN.get(i).getDefaultFrColumnName().equals(getResources().getString(R.string.colTIME))
                            && !LST_COLUMN.get(i).getDefaultFrColumnName().equals(getResources().getString(R.string.colTAKE))) {

                        if (LST_COLUMN.get(i).isColumnVisible()) {
                            // if no changed name - add default name
                            if (LST_COLUMN.get(i).getChangedFrColumnName().trim().equals("") || LST_COLUMN.get(i).getChangedFrColumnName().equals(LST_COLUMN.get(i).getDefaultFrColumnName()))
                                items_selected.add(LST_COLUMN.get(i).getDefaultFrColumnName());
                            else
                                items_selected.add(LST_COLUMN.get(i).getChangedFrColumnName());
                        }
                    }
                }
            }
        }

        // The adapter receives LST_COLUMN and the language code so it can show the matching name
        // slot.
        ADAPTER = new adptSettings(actSettings.this, LST_COLUMN, UTILS.getPreference("LANGUAGE"));
        listView.setAdapter(ADAPTER);
        listView.setEnabled(false);

        btnRed.setOnClickListener(this);
        btnYellow.setOnClickListener(this);
        btnBlue.setOnClickListener(this);
        btnLoad.setOnClickListener(this);
        btnOptionsAuxReport.setOnClickListener(this);
        btnOptionsProdReport.setOnClickListener(this);
        btnRestoreDB.setOnClickListener(this);
        btnBackupDB.setOnClickListener(this);
        btnShareBackUp.setOnClickListener(this);

        // Reads the film whose id is in the static actSpreadSheet.FILM_ID, so that value must be
        // set before this screen is opened.
        FilmDo obj = new FilmTable(this).getFilm(actSpreadSheet.FILM_ID);

        // get only file name from entire path
        int pos = obj.getScriptFile().lastIndexOf("/");
        String file_Name = obj.getScriptFile().substring(pos + 1);

        etScript.setText(file_Name);
        etTitle.setText(obj.getTitle());
        etProducer.setText(obj.getProducer());
        etName.setText(obj.getDirectorTitle());
        etCinema.setText(obj.getPhotographerTitle());
        etStriptTitle.setText(obj.getScriptTitle());
        ScriptPath = obj.getScriptFile();

        Spinner spiLanguage = findViewById(R.id.spiLanguage);
        Spinner spiDateFormat = findViewById(R.id.spiDateFormat);
        LST_LANGUAGE = new ArrayList<>();
        // Codes are shown in upper case and lowered before being stored or turned into a Locale,
        // so "ES" is stored as "es".
        LST_LANGUAGE.add("EN");
        LST_LANGUAGE.add("ES");
        LST_LANGUAGE.add("FR");

        LST_FORMAT = new ArrayList<>();
        // The pattern text itself is what gets stored under "DATEFORMAT".
        LST_FORMAT.add("dd/MM/yyyy");
        LST_FORMAT.add("MM/dd/yyyy");

        ArrayAdapter<String> Dataadapter = new ArrayAdapter<>(this, R.layout.spi_setting_row, LST_LANGUAGE);
        spiLanguage.setAdapter(Dataadapter);

        // With a stored language, changeLang re-applies it: it rewrites the same preference,
        // relabels the views and rebuilds the adapter. The spinner is then moved to the language
        // Lingver reports, upper-cased to match LST_LANGUAGE.
        if (!UTILS.getPreference("LANGUAGE").trim().equals("")) {
            changeLang(UTILS.getPreference("LANGUAGE").toLowerCase());
            String currentLanguage = Lingver.getInstance().getLanguage();
            spiLanguage.setSelection(LST_LANGUAGE.indexOf(currentLanguage.toUpperCase()));
        }

        spiLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The spinner also reports its initial and programmatic selections. Comparing with
                // the stored preference turns those into no-ops, so only a real change saves,
                // relocalises and sets bRestart. The preference is written here, before the save
                // dialog and whatever the user answers there.
                if (!UTILS.getPreference("LANGUAGE").equals(LST_LANGUAGE.get(position).toLowerCase())) {
                    UTILS.setPreference("LANGUAGE", LST_LANGUAGE.get(position).toLowerCase());
                    changeLang(LST_LANGUAGE.get(position).toLowerCase());
                    bRestart = true;
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        ArrayAdapter<String> DAdapter = new ArrayAdapter<>(this, R.layout.spi_setting_row, LST_FORMAT);
        spiDateFormat.setAdapter(DAdapter);

        if (!UTILS.getPreference("DATEFORMAT").trim().equals("")) {
            spiDateFormat.setSelection(LST_FORMAT.indexOf(UTILS.getPreference("DATEFORMAT")));
        }

        spiDateFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Likewise only a different format is acted on; it is stored at once, not on save,
                // and the toast tells the user to start a new film.
                if (!UTILS.getPreference("DATEFORMAT").equals(LST_FORMAT.get(position))) {
                    Toast.makeText(getApplicationContext(), "Please start with new film after changing date format", Toast.LENGTH_SHORT).show();
                    UTILS.setPreference("DATEFORMAT", LST_FORMAT.get(position));
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }


    /**
     * Single dispatcher for every clickable view set up in initialize.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                // The back arrow goes through onBackPressed, so it shows the same save-or-cancel
                // dialog as the system back key.
                etTitle.requestFocus();
                onBackPressed();
                break;

            case R.id.btnBackupDB:
                // Backup, restore and share all use this gate: an unsubscribed user gets a toast
                // and the subscription flow, nothing else.
                if (!userSubscriber.checkUserSubscribed()) {
                    userSubscriber.showToast(getString(R.string.subToGetAccess));
                    userSubscriber.callSubscription();
                } else {
                    // The dialog hands back the chosen file path. restoreBackupDataBase(false,
                    // path) marks it as a backup, which must still pass the permission checks and
                    // the confirmation before exportDB copies the database there.
                    SaveFileDialog scriptDialog = new SaveFileDialog(actSettings.this, "FileSave", new SaveFileDialog.SaveFileDialogListener() {
                        @Override
                        public void onChosenDir(String chosenFile) {
                            PATH = chosenFile;
                            Toast.makeText(actSettings.this, "Chosen FileOpenDialog File: " + PATH, Toast.LENGTH_LONG).show();
                            restoreBackupDataBase(false, PATH);
                        }
                    });

                    // Suggested name for the file in the save dialog.
                    scriptDialog.Default_File_Name = "backup_DB_Ralvetec.sqlite";
                    scriptDialog.chooseFile_or_Dir();
                }
                break;

            case R.id.btnRestoreDB:
                if (!userSubscriber.checkUserSubscribed()) {
                    userSubscriber.showToast(getString(R.string.subToGetAccess));
                    userSubscriber.callSubscription();
                } else {
                    // restoring db from backup
                    try {
                        String[] mimeTypes = {
                                "application/x-sqlite3",
                                "application/vnd.sqlite3",
                                "application/octet-stream",
                                "application/x-trash"
                        };
                        Log.d("RestoreDbSelectFile: ", "First");

                        // The picked file comes back under request code 1, where onActivityResult
                        // resolves it to a filesystem path and starts a restore. EXTRA_LOCAL_ONLY
                        // asks the picker to offer only files already on the device. If starting
                        // this picker throws, the catch tries a second intent under the same
                        // request code.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        intent.putExtra("EXTENSION", ".sqlite");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        Log.d("RestoreDbSelectFile: ", "Second");
                        Intent i2 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        i2.setType("application/x-sqlite3");
                        i2.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(i2, 1);
                    }
                }
                break;

            case R.id.btnShareBackUp:
                if (!userSubscriber.checkUserSubscribed()) {
                    userSubscriber.showToast(getString(R.string.subToGetAccess));
                    userSubscriber.callSubscription();
                } else {
                    // FileChooserActivity returns the chosen backup under request code 3, which
                    // onActivityResult passes to shareBackUp.
                    Intent aIntent = new Intent(this, FileChooserActivity.class);
                    aIntent.putExtra("EXTENSION", ".sqlite");
                    startActivityForResult(aIntent, 3);
                }
                break;

            case R.id.btnLoad:
                // API 19 and up use the system document picker through openFile; older versions
                // use the app's FileChooserActivity. Both answer under request code 0, which
                // copies the chosen PDF into the film's script folder.
                if (Build.VERSION.SDK_INT >= 19) {
                    openFile();
                } else {
                    Intent intent = new Intent(actSettings.this, FileChooserActivity.class);
                    startActivityForResult(intent, 0);
                }
                break;

            case R.id.btnRed:
                // Each colour button saves its value at once and repaints the three buttons the
                // same way initialize does for that value.
                UTILS.setPreferenceBestTake("color_besttake", "#ffcccc");
                btnRed.setBackground(getResources().getDrawable(R.drawable.button_red_selected));
                btnYellow.setBackgroundColor(getResources().getColor(R.color.yellow));
                btnBlue.setBackgroundColor(getResources().getColor(R.color.blue));
                break;

            case R.id.btnYellow:
                UTILS.setPreferenceBestTake("color_besttake", "#fff0b3");
                btnRed.setBackgroundColor(getResources().getColor(R.color.light_red));
                btnYellow.setBackground(getResources().getDrawable(R.drawable.button_yellow_selected));
                btnBlue.setBackgroundColor(getResources().getColor(R.color.blue));
                break;

            case R.id.btnBlue:
                UTILS.setPreferenceBestTake("color_besttake", "#e6f9ff");
                btnRed.setBackgroundColor(getResources().getColor(R.color.light_red));
                btnYellow.setBackgroundColor(getResources().getColor(R.color.yellow));
                btnBlue.setBackground(getResources().getDrawable(R.drawable.button_blue_selected));
                break;

            // Report-column choice, drawn from items_selected.
            case R.id.btnOptionsAuxReport:
                showOptionsPanel();
                break;

            // Production-report section choice, from a fixed list of four.
            case R.id.btnOptionsProdReport:
                showOptionsProdPanel();
                break;
        }
    }

    /**
     * Opens a PDF picker under request code 0; if the first intent cannot be started, the catch
     * retries with a second one under the same code.
     */
    private void openFile() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            Intent i2 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i2.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(i2, 0);
        }
    }

    private void shareBackUp(String aFilePath, String mimeType) {
        // check for file exist or not
        try {
            File file = new File(aFilePath);
            if (file.exists()) {
                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                intentShareFile.setType(mimeType);
                intentShareFile.putExtra(Intent.EXTRA_STREAM,
                        Build.VERSION.SDK_INT >= 24 ?
                                FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file) :
                                Uri.parse("file://" + aFilePath));
                intentShareFile.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharebackup));
                intentShareFile.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharebackup));
                // The chooser lets the user pick the receiving app; the subject and the text carry
                // the same sharebackup string.
                startActivity(Intent.createChooser(intentShareFile, "Share File"));

            } else {
                Toast.makeText(this, "Unable to find path " + aFilePath, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Unable to find path " + aFilePath, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 203 is the read-storage request and 202 the write-storage request. A 202 grant goes back
        // through restoreBackupDataBase, so the pending import or export still asks for
        // confirmation, using the IS_RESTORE and PATH it left.
        switch (requestCode) {
            case 202:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    restoreBackupDataBase(IS_RESTORE, PATH);
                } else {
                    //code for deny
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;

            case 203:
                // Read granted: write is requested only if it is still not granted, and that
                // answer comes back as 202.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 202);
                    }

                } else {
                    //code for deny
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Records the mode and path in IS_RESTORE and PATH first, because the permission callback and
     * the dialog's OK handler read those fields later. The lite version stops with a toast.
     * Otherwise read permission is checked first (request 203), then write (request 202). Only
     * with both granted is the confirmation dialog shown, and its OK runs importDB for a restore
     * or exportDB for a backup.
     */
    private void restoreBackupDataBase(boolean aRestoreType, String aPath) {
        IS_RESTORE = aRestoreType;
        PATH = aPath;

        if (LiteVersion.isLite()) {
            Toast.makeText(this, getResources().getString(R.string.lite_version), Toast.LENGTH_SHORT).show();

        } else {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Below Jelly Bean no request is made, so the method ends without a dialog.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 203);
                }
            } else {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 202);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.drawable.logo_tabpage);
                    builder.setTitle(R.string.app_name);

                    // The warning follows the mode: restoreWarning for a restore, backupWarning
                    // for a backup.
                    if (aRestoreType)
                        builder.setMessage(getResources().getString(R.string.restoreWarning));
                    else
                        builder.setMessage(getResources().getString(R.string.backupWarning));

                    // Not cancelable, so the dialog closes only through Cancel or OK.
                    builder.setCancelable(false);

                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (IS_RESTORE)
                                importDB(PATH);
                            else
                                exportDB(PATH);
                        }
                    });

                    builder.setCancelable(false);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
    }

    // database copy code
    private void importDB(String aPathOrigin) {

        // Copies the backup over the app's "Ralvetec.sqlite" database file. It then starts the
        // app's launch activity with FLAG_ACTIVITY_CLEAR_TOP so the screens reload from the
        // replaced file. An empty path means the default backup file in the DBBackup folder of
        // external storage. Any failure shows ImpFail with the exception's message and skips the
        // restart.
        try {
            String src;

            if (aPathOrigin.equals(""))
                src = UTILS.getExternalStoragePath() + "//DBBackup" + "//backup_DB_Ralvetec.sqlite";
            else
                src = aPathOrigin;

            // getDatabasePath gives the file location of the named database in the app's private
            // database directory, whether or not the file exists yet.
            File data = getDatabasePath("Ralvetec.sqlite");

            File currentDB = new File(src);

            copyFile(currentDB, data);

            Toast.makeText(getApplicationContext(), getString(R.string.ImpSuccessfull), Toast.LENGTH_SHORT).show();

            // restart application to get update data into activity
            Context context = getBaseContext();
            // The package's own launch intent reopens the app's entry activity.
            Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.ImpFail) + " - " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Both channels are closed even when opening the target or the copy fails.
    private static void copyFile(File from, File to) throws IOException {
        // Opening a FileOutputStream truncates an existing target, and transferFrom copies from
        // position 0 for src.size() bytes, so the target is replaced by the source's contents.
        try (FileChannel src = new FileInputStream(from).getChannel();
             FileChannel dst = new FileOutputStream(to).getChannel()) {
            dst.transferFrom(src, 0, src.size());
        }
    }

    private void exportDB(String aPath) {
        // Mirror of importDB: copies the live database to the chosen path, or to the default
        // backup file when the path is empty, and reports BackupOk or BackupFailed. No restart
        // follows, since the live database is unchanged.
        try {
            String dest;
            if (aPath.equals(""))
                dest = UTILS.getExternalStoragePath() + "//DBBackup" + "//backup_DB_Ralvetec.sqlite";
            else
                dest = aPath;

            File data = getDatabasePath("Ralvetec.sqlite");

            File currentDB = new File(dest);

            copyFile(data, currentDB);

            Toast.makeText(getApplicationContext(), getString(R.string.BackupOk), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.BackupFailed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Multi-choice dialog over items_selected. Indices stored under "col_option" pre-check their
     * items, and the working list starts as a copy of them, so OK keeps earlier picks the user did
     * not touch. OK turns the chosen indices into two parallel name lists for the report.
     * column_name_opt holds the changed English name or the SQL column name, and
     * column_name_opt_Alias holds the label as shown.
     */
    private void showOptionsPanel() {
        // show dialog to choose the report columns
        String[] val = new String[items_selected.size()];
        boolean[] chk_Arry = new boolean[val.length];

        // Selections are kept as a JSON list of positions in items_selected; an empty preference
        // means nothing was ever saved.
        String json_Column = UTILS.getPreference("col_option");
        ArrayList<Integer> old_Items;
        if (!json_Column.equals("")) {
            Type type = new TypeToken<ArrayList<Integer>>() {
            }.getType();
            old_Items = new Gson().fromJson(json_Column, type);
        } else
            old_Items = new ArrayList<>();

        final ArrayList<Integer> seletedItems = new ArrayList<>(old_Items);

        try {
            for (int i = 0; i < items_selected.size(); i++) {
                chk_Arry[i] = false;
                val[i] = items_selected.get(i);
            }
            for (int i = 0; i < old_Items.size(); i++) {
                // Stored indices at or past the current item count are skipped here: with five
                // items, a stored [2, 7] checks only item 2. Index 7 stays in seletedItems but
                // matches nothing on OK.
                if (old_Items.get(i) < items_selected.size())
                    chk_Arry[old_Items.get(i)] = true;
            }

        } catch (Exception e) {
            // reset the stored selections to empty lists
            String json1 = new Gson().toJson(new ArrayList<>());
            // If filling the arrays fails, both stored selections are reset to an empty JSON list
            // "[]" and a toast reports it; the dialog still opens.
            UTILS.setPreference("col_option", json1);
            UTILS.setPreference("column_name_opt", json1);
            Toast.makeText(getApplicationContext(), getString(R.string.InsertFailed), Toast.LENGTH_SHORT).show();
        }

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(R.string.pickReportCol)
                .setMultiChoiceItems(val, chk_Arry, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                        // Remove uses Integer.valueOf so that List.remove(Object) removes the
                        // value, not the element at that position. Removing 3 from [5, 3] gives
                        // [5], where remove(int) would throw.
                        if (isChecked) {
                            // If the user checked the item, add it to the selected items
                            seletedItems.add(whichButton);
                        } else if (seletedItems.contains(whichButton)) {
                            // Else, if the item is already in the array, remove it
                            seletedItems.remove(Integer.valueOf(whichButton));
                        }
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Gson gson = new Gson();
                        // Indices are saved in the list's order: stored picks first, then checks
                        // in click order. The two name lists below follow the same order.
                        String selectedItems = gson.toJson(seletedItems);

                        UTILS.setPreference("col_option", selectedItems);

                        List<String> LST_COL_ALIAS = new ArrayList<>();

                        // column names to store: the changed name or the SQL column name
                        List<String> LST_COL_NAME = new ArrayList<>();

                        // For each chosen index, find the first LST_COLUMN entry whose alias, or
                        // failing that its name for the current language, equals the dialog label,
                        // and append one entry to each output list. A label that matches no entry
                        // adds nothing, so the output lists can be shorter than seletedItems.
                        for (int indexF = 0; indexF < seletedItems.size(); indexF++) {
                            for (int indexT = 0; indexT < LST_COLUMN.size(); indexT++) {

                                String aliasItem_TBL = LST_COLUMN.get(indexT).getAliasColumnName().trim();
                                String selectedItem_TBL;
                                // check if user has ever change the column name
                                // check wrt to selected language
                                if (LST_COLUMN.get(indexT).getChangedColumnName().equals(LST_COLUMN.get(indexT).getDefaultColumnName())
                                        || LST_COLUMN.get(indexT).getChangedColumnName().equals(" ")) {
                                    // Unrenamed in English: English uses the default name, while
                                    // Spanish and French use their changed name when it is not
                                    // blank, else their default. The else branch below gives the
                                    // same Spanish and French result; only English differs there,
                                    // using the changed name.
                                    if (UTILS.getPreference("LANGUAGE").equals("en"))
                                        selectedItem_TBL = LST_COLUMN.get(indexT).getDefaultColumnName();
                                    else if (UTILS.getPreference("LANGUAGE").equals("es"))
                                        selectedItem_TBL = LST_COLUMN.get(indexT).getChangedSpColumnName().trim().equals("") ? LST_COLUMN.get(indexT).getDefaultSpColumnName() : LST_COLUMN.get(indexT).getChangedSpColumnName();
                                    else selectedItem_TBL = LST_COLUMN.get(indexT).getChangedFrColumnName().trim().equals("") ? LST_COLUMN.get(indexT).getDefaultFrColumnName() : LST_COLUMN.get(indexT).getChangedFrColumnName();

                                } else {
                                    if (UTILS.getPreference("LANGUAGE").equals("en"))
                                        selectedItem_TBL = LST_COLUMN.get(indexT).getChangedColumnName();
                                    else if (UTILS.getPreference("LANGUAGE").equals("es"))
                                        selectedItem_TBL = LST_COLUMN.get(indexT).getChangedSpColumnName().trim().equals("") ? LST_COLUMN.get(indexT).getDefaultSpColumnName() : LST_COLUMN.get(indexT).getChangedSpColumnName();
                                    else selectedItem_TBL = LST_COLUMN.get(indexT).getChangedFrColumnName().trim().equals("") ? LST_COLUMN.get(indexT).getDefaultFrColumnName() : LST_COLUMN.get(indexT).getChangedFrColumnName();
                                }
                                if (indexF < seletedItems.size()) {
                                    // Skips indices that no longer fall inside items_selected.
                                    if (seletedItems.get(indexF) < items_selected.size()) {
                                        String selectedItem_VISIBLE = items_selected.get(seletedItems.get(indexF)).trim();

                                        // If the column is an alias then just insert actual name in <LST_ALIAS>
                                        // Otherwise find its alias set name if any othrwise insert name from column name list
                                        if (aliasItem_TBL.trim().equals(selectedItem_VISIBLE)) {
                                            // The alias match is tested before the name match, and
                                            // either match ends the scan for this index.
                                            LST_COL_ALIAS.add(LST_COLUMN.get(indexT).getAliasColumnName());

                                            // check array for column name - if it is changed alias name then pick otherwise pick sql col name to execute
                                            if (!LST_COLUMN.get(indexT).getChangedColumnName().equals(LST_COLUMN.get(indexT).getDefaultColumnName())
                                                    && !LST_COLUMN.get(indexT).getChangedColumnName().equals(" "))
                                                LST_COL_NAME.add(LST_COLUMN.get(indexT).getChangedColumnName());
                                            else
                                                LST_COL_NAME.add(SQL_COL_LIST.get(indexT));

                                            break;
                                        } else if (selectedItem_TBL.trim().equals(selectedItem_VISIBLE)) {
                                            // For the stored name, a real English rename wins;
                                            // otherwise the SQL name at the same index is used, so
                                            // an unrenamed column 3 stores SQL_COL_LIST.get(3).
                                            // The English changed name is used whatever the active
                                            // language.
                                            LST_COL_ALIAS.add(selectedItem_TBL);// insert actual name
                                            if (!LST_COLUMN.get(indexT).getChangedColumnName().equals(LST_COLUMN.get(indexT).getDefaultColumnName())
                                                    && !LST_COLUMN.get(indexT).getChangedColumnName().equals(" ")) {
                                                LST_COL_NAME.add(LST_COLUMN.get(indexT).getChangedColumnName());
                                            } else LST_COL_NAME.add(SQL_COL_LIST.get(indexT));
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        String alias_json = gson.toJson(LST_COL_NAME);
                        String alias_json1 = gson.toJson(LST_COL_ALIAS);

                        // Both name lists are stored next to col_option saved above. They are
                        // parallel: entry k of each describes the same column.
                        UTILS.setPreference("column_name_opt", alias_json);
                        UTILS.setPreference("column_name_opt_Alias", alias_json1);
                        // Cleared after saving; a new dialog builds its list again from
                        // "col_option".
                        seletedItems.clear();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder1.create();
        builder1.show();
    }

    /**
     * Multi-choice dialog over four fixed production sections. Stored indices in "col_option_prod"
     * are checked and copied into the working list one by one. An index of 4 or more throws in
     * that loop: the errorDialog toast is shown, and that index and those after it are neither
     * checked nor kept. OK saves the working list, so such indices are dropped from the
     * preference.
     */
    private void showOptionsProdPanel() {
        // show dialog to choose the production report sections
        CharSequence[] val = {getResources().getString(R.string.sectionERT), getResources().getString(R.string.sectionExtras),
                getResources().getString(R.string.charactor), getResources().getString(R.string.sectionDiary)};
        boolean[] chk_Arry = new boolean[val.length];

        String json_Column = UTILS.getPreference("col_option_prod");
        ArrayList<Integer> old_Items;
        if (!json_Column.equals("")) {
            Type type = new TypeToken<ArrayList<Integer>>() {
            }.getType();
            old_Items = new Gson().fromJson(json_Column, type);
        } else {
            old_Items = new ArrayList<>();
        }

        final ArrayList<Integer> seletedItemsProd = new ArrayList<Integer>();

        try {
            for (int i = 0; i < val.length; i++) {
                chk_Arry[i] = false;
            }
            for (int i = 0; i < old_Items.size(); i++) {
                chk_Arry[old_Items.get(i)] = true;
                seletedItemsProd.add(old_Items.get(i));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.errorDialog), Toast.LENGTH_SHORT).show();
        }

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(R.string.pickProdReportCol);

        builder1.setMultiChoiceItems(val, chk_Arry, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                if (isChecked) {
                    // If the user checked the item, add it to the selected items
                    seletedItemsProd.add(indexSelected);
                } else if (seletedItemsProd.contains(indexSelected)) {
                    // Else, if the item is already in the array, remove it
                    seletedItemsProd.remove(Integer.valueOf(indexSelected));
                }
            }
        })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Saved in list order: stored picks first, then checks in click order.
                        String selectedItems = new Gson().toJson(seletedItemsProd);
                        UTILS.setPreference("col_option_prod", selectedItems);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder1.create();
        builder1.show();

    }

    // file chooser call back
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 0 copies a picked script PDF, 1 and 2 restore the database from a picked
        // file, and 3 shares a picked backup. Any other code, and any result other than RESULT_OK,
        // only reaches the super call.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // The file name is the last segment of the URI path, whatever the provider put
                    // there, while the bytes are read through the ContentResolver, not from that
                    // path.
                    Uri uri = data.getData();
                    String path = "";
                    try {
                        path = uri.getPath();
                    } catch (Exception e) {
                        Toast.makeText(this, "Unable to find path " + uri, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    if (!path.equals("")) {
                        String fileName = path.substring(path.lastIndexOf("/") + 1);

                        InputStream inputStream = openContentProviderInputStream(uri);
                        // The target is external storage, then the script PDF folder, then the
                        // film title as currently typed, then the file name: with title "Night"
                        // and a URI path ending "/scene.pdf", the copy goes to "Night/scene.pdf"
                        // under that folder. Because the title is read from the field, an unsaved
                        // title edit decides the folder.
                        boolean bSuccess = UTILS.writeToFile(inputStream,
                                (UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF
                                        + File.separator + etTitle.getText() + File.separator + fileName));

                        if (bSuccess) {
                            Toast.makeText(this, getString(R.string.scriptImpSuccessfull),
                                    Toast.LENGTH_LONG).show();

                            // ScriptPath changes only when the copy succeeded, and reaches the
                            // film row only through the save dialog.
                            ScriptPath = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF
                                    + File.separator + etTitle.getText() + File.separator + fileName;
                            etScript.setText(fileName);
                        }
                    }
                }
                break;

            case 1:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String path = "";
                    try {
                        // A restore needs a filesystem path, since importDB copies from a File;
                        // RealPathUtil resolves the content URI to one. A null or empty result
                        // ends here with no restore.
                        path = RealPathUtil.getRealPath(getApplicationContext(), uri);
                    } catch (Exception e) {
                        Log.d("BackSelectError:: ", e.getMessage() + "");
                        Toast.makeText(this, "Unable to find path " + uri, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    if (path != null && !path.equals(""))
                        restoreBackupDataBase(true, path);
                }
                break;

            case 2:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String path = "";
                    try {
                        // Same as code 1, but takes the URI's own path as the file path.
                        path = uri.getPath();
                    } catch (Exception e) {
                        Toast.makeText(this, "Unable to find path " + uri, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    if (path != null && !path.equals(""))
                        restoreBackupDataBase(true, path);
                }
                break;

            case 3:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String path = "";
                    try {
                        path = uri.getPath();
                    } catch (Exception e) {
                        Toast.makeText(this, "Unable to find path " + uri, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    // An empty path still reaches shareBackUp, where the file does not exist and
                    // its toast is shown.
                    shareBackUp(path, "application/x-sqlite3");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps the checked FileNotFoundException in a RuntimeException, so the caller needs no throws
     * clause and the failure propagates unchecked.
     */
    private InputStream openContentProviderInputStream(final Uri contentUri) {
        try {
            return getContentResolver().openInputStream(contentUri);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces the default back behaviour with a save dialog. Cancel finishes with RESULT_CANCELED
     * and CHANGED false, dropping the film field edits and the column list, while preferences
     * written earlier on this screen stay. OK writes the trimmed fields and ScriptPath to the film
     * row, sets Constants.boolUpdateFilm and saves LST_COLUMN as "column_list". It then finishes
     * with RESULT_OK, CHANGED true and RESTART taken from bRestart.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo_tabpage);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.saveSetting);
        builder.setCancelable(false);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                Intent result = new Intent();
                result.putExtra("CHANGED", false);
                setResult(RESULT_CANCELED, result);
                finish();
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // update Film with updated data
                new FilmTable(actSettings.this).updateFilm(actSpreadSheet.FILM_ID, etTitle.getText().toString().trim(), etName.getText().toString().trim(),
                        etCinema.getText().toString().trim(), etStriptTitle.getText().toString().trim(), ScriptPath,
                        etProducer.getText().toString().trim());
                Constants.boolUpdateFilm = true;
                Toast.makeText(getApplicationContext(), getString(R.string.updateSuccess), Toast.LENGTH_SHORT).show();
                // LST_COLUMN is saved with whatever default-name slots changeLang left, so a
                // language switch is persisted along with it.
                String json_Column = new Gson().toJson(LST_COLUMN);
                UTILS.setPreference("column_list", json_Column);

                Intent result = new Intent();
                result.putExtra("CHANGED", true);
                result.putExtra("RESTART", bRestart);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stores lang first, since the Locale and the slot choice below read the preference, not the
     * argument. After Lingver applies the locale, the labels are reset and column_names is read
     * again. Each column then keeps only the active language's default name, with the other two
     * slots set to "": switching to "es" puts column_names[i] in the Spanish slot and blanks the
     * English and French ones. The adapter is rebuilt so the list shows the new names.
     */
    private void changeLang(String lang) {
        saveLocale(lang);
        Locale locale = new Locale(UTILS.getPreference("LANGUAGE").toLowerCase());
        Lingver.getInstance().setLocale(getBaseContext(), locale);
        Resources resources = getBaseContext().getResources();

        updateTexts();

        String[] col_Names = resources.getStringArray(R.array.column_names);

        List<String> global_column_list = new ArrayList<>(Arrays.asList(col_Names));

        for (int i = 0; i < LST_COLUMN.size(); i++) {
            if (UTILS.getPreference("LANGUAGE").equals("en")) {
                LST_COLUMN.get(i).setDefaultColumnName(global_column_list.get(i));
                LST_COLUMN.get(i).setDefaultFrColumnName("");
                LST_COLUMN.get(i).setDefaultSpColumnName("");

            } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                LST_COLUMN.get(i).setDefaultSpColumnName(global_column_list.get(i));
                LST_COLUMN.get(i).setDefaultColumnName("");
                LST_COLUMN.get(i).setDefaultFrColumnName("");

            } else {
                LST_COLUMN.get(i).setDefaultFrColumnName(global_column_list.get(i));
                LST_COLUMN.get(i).setDefaultSpColumnName("");
                LST_COLUMN.get(i).setDefaultColumnName("");
            }
        }

        ADAPTER = new adptSettings(getBaseContext(), LST_COLUMN, UTILS.getPreference("LANGUAGE"));
        listView.setAdapter(ADAPTER);
    }

    private void saveLocale(String lang) {
        String langPref = "LANGUAGE";
        UTILS.setPreference(langPref, lang);
    }

    /**
     * Views keep the text they were inflated with, so after a locale change these nine labels and
     * btnLoad are set again from their string resources.
     */
    private void updateTexts() {
        txtSettings.setText(R.string.settingPage);
        txtColor.setText(R.string.color_best_take);
        txtScript.setText(R.string.settScript);
        txtTitle.setText(R.string.settFilmTile);
        txtDirector.setText(R.string.settdirec);
        txtCinema.setText(R.string.settCineGrapher);
        txtScriptTitle.setText(R.string.script_title);
        txtChangeLanguage.setText(R.string.settChangeLang);
        txtDateFomart.setText(R.string.setDateFormat);

        btnLoad.setText(R.string.Load);
    }
}
