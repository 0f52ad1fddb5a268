/*
 * Final step of the report-sharing flow. It shows an editable diary for the selected production
 * date and film, saves it, and then either generates a production report or navigates back. render
 * loads the diary from ProductionPreviousTable, and saveReportData writes it back on the back,
 * previous and create paths. Constants.REPORT_PRODUCTION_EXCEL chooses the output: an Excel file
 * built on a background thread behind a progress dialog and opened in an external viewer, or a PDF
 * generated on the calling thread and shown through PreviewReportAction. Both paths first ask for
 * write-storage permission with request code 100, and onRequestPermissionsResult resumes the flow
 * once it is granted.
 */
package ralvetec.app.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.ProductionPreviousTable;
import ralvetec.app.R;
import ralvetec.app.View.LimitedEditText;
import ralvetec.app.action.PreviewReportAction;
import ralvetec.app.domain.ProductionReport;
import ralvetec.app.domain.ProductionReportExcelGenerator;
import ralvetec.app.domain.ProductionReportGeneratorDelegateAndroid;
import ralvetec.app.domain.ProductionReportPdfGenerator;
import ralvetec.app.domain.ProductionReportSettings;
import ralvetec.app.domain.ProductionReportSettingsRepository;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.ReportTemp;
import ralvetec.app.utils.Utils;

public class actShareStageFourActivity extends BaseActivity {
    private Button btnPrevious,btnCreate;
    private LimitedEditText etDiary;
    private ImageView imgBack,imgLogo;
    /**
     * Starts from the "is_edit" extra, defaulting to false. In edit mode the create button is
     * hidden, and every exit leads to the share screen instead of generating a report.
     */
    private boolean isEdit;
    private Utils utils;
    /**
     * Spinner dialog that is shown only around Excel generation and dismissed by dismissWithCheck.
     */
    private ProgressDialog pd;

    private ProductionReportPdfGenerator productionReportPdfGenerator;
    private ProductionReportSettingsRepository productionReportSettingsRepository;
    /**
     * Film title used as the last folder name in report paths, so each film's reports sit in their
     * own subfolder.
     */
    private String filmtitle;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_stage_four);
        utils=new Utils(this);
        isEdit = getIntent().getBooleanExtra("is_edit",false);
        filmtitle = new Utils(actShareStageFourActivity.this).getFilmTitle();

        // Dependencies and views must be in place before hookListeners and render, which use the
        // buttons, etDiary and the settings repository.
        initializeDependencies();
        mapGui();
        pd= new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle(getResources().getString(R.string.generatingReport));
        pd.setMessage(getResources().getString(R.string.pleaseWait));
        pd.setIndeterminate(true);
        // Not cancelable, so the user cannot close the dialog while the background thread is still
        // writing the file.
        pd.setCancelable(false);

        hookListeners();
        render();

    }


    private void render() {
        // The diary is keyed by Constants.selected_production_date and actSpreadSheet.FILM_ID,
        // static values chosen earlier in the flow; the same pair is used when saving.
        String diary = new ProductionPreviousTable(this).getPreviousDiary(Constants.selected_production_date,actSpreadSheet.FILM_ID);
        etDiary.setText(diary);

        // In edit mode the previous button is relabelled "finish", and goBack then returns to the
        // share screen.
        if(isEdit) {
            btnCreate.setVisibility(View.GONE);
            btnPrevious.setText(getString(R.string.finish));
        } else {
            btnCreate.setVisibility(View.VISIBLE);
            btnPrevious.setText(getString(R.string.previous));
        }

    }


    private void initializeDependencies() {
        Utils utils = new Utils(this);
        productionReportSettingsRepository = new ProductionReportSettingsRepository(utils);
        productionReportPdfGenerator = new ProductionReportPdfGenerator(this);
    }

    private void mapGui() {
        btnPrevious = findViewById(R.id.btnPrevious);
        btnCreate = findViewById(R.id.btnCreate);
        etDiary = findViewById(R.id.etDiary);
        etDiary.setMaxLines(32);

        imgBack = findViewById(R.id.imgBack);
        imgLogo = findViewById(R.id.imgLogo);
    }

    private void hookListeners() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                goBack();
            }
        });

        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                // Leaves for the share screen directly; unlike goBack, this path does not save the
                // diary.
                isEdit=true;
                goToShareScreen();
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                goBack();
            }
        });

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                // A global flag selects the output format; the permission-result handler checks
                // the same flag.
                if (Constants.REPORT_PRODUCTION_EXCEL){
                    createProductionReportExcel();
                }else {
                    createProductionReportPdf();
                }
            }
        });
    }

    private void createProductionReportExcel() {
        // When this returns false, the work is not started here and continues from
        // onRequestPermissionsResult with request code 100.
        if (PermissionHelper.checkAndRequestPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 100)
        ) {
            pd.show();
            // Generation runs off the UI thread, so every toast it raises is posted through
            // runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    doCreateProductionReportExcel();
                }
            }.start();

        }
    }

    private void doCreateProductionReportExcel() {
            // Persists the diary first, so the database holds the edited text whichever branch
            // follows.
            saveReportData();
            if(isEdit){
                goToShareScreen();
            }else {
                // The report entry is taken from the static list at
                // Constants.REPORT_DATA_POSITION. The trimmed diary is copied into it so the
                // generator uses the text as edited.
                ReportTemp data=Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);
                data.setDiary(etDiary.getText().toString().trim());
                ProductionReport productionReport = createProductionReportModel(
                        data.getFILM_ID(), data.getREPORT_DATE()
                );
                ProductionReportGeneratorDelegateAndroid delegate = new ProductionReportGeneratorDelegateAndroid(this, utils);
                ProductionReportExcelGenerator generator = new ProductionReportExcelGenerator(delegate, actShareStageFourActivity.this);

                // Slashes are removed from the report date so it can be part of a file name, for
                // example "ab/cd" becomes "abcd".
                String ExcelName = data.getREPORT_DATE().replace("/", "");
                String excelFilename = computeProductionReportFilename(
                        ExcelName, data.getDay(),true
                );
                Log.d("ExcelFileName:: ",""+excelFilename);
                // Settings are loaded on every run, so changes saved elsewhere apply to the next
                // report.
                ProductionReportSettings before = productionReportSettingsRepository.load();
                generator.setSettings(before);
                // A RuntimeException from the generator clears this flag and shows its message;
                // the preview is opened only when the flag is still true.
                boolean written = true;
                try {
                    generator.createProductionReport(excelFilename, productionReport, data);
                } catch (RuntimeException e) {
                    written = false;
                    runOnUiThread(() -> Toast.makeText(actShareStageFourActivity.this,
                            "Error ocurred " + e.getMessage(), Toast.LENGTH_LONG).show());
                }
                dismissWithCheck(pd);
                // The share screen is started and this activity finished before the viewer intent,
                // so the viewer opens on top of the share screen.
                goToShareScreen();
                if (written) {
                    previewExcel(excelFilename);
                }
            }
    }

    private void previewExcel(String excelFilename) {
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Read permission on the URI lets the external app open a content URI it does not own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(excelFilename);
            uri = FileProvider.getUriForFile(getApplicationContext(), "ralvetec.app.provider", file);
            String mime = getMimeTypeByFile(uri.getPath());
            intent.setDataAndType(uri, mime);
        } else {
            File file = new File(excelFilename);
            uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        }

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            runOnUiThread(() -> Toast.makeText(
                    actShareStageFourActivity.this,
                    getResources().getString(R.string.noAppForExcel),
                    Toast.LENGTH_LONG
            ).show());
        }
    }

    /**
     * Takes the text after the last dot, lowercased, and maps it through MimeTypeMap; for example
     * "Reports_abcd_3.xlsx" gives "xlsx". A path without a dot returns the empty string, and an
     * unknown extension gives whatever MimeTypeMap returns for it, which is null.
     */
    public String getMimeTypeByFile(String filePath) {
        String type = "";
        String url = filePath;
        int dot = url.lastIndexOf('.');
        String extension = dot >= 0 ? url.substring(dot + 1).toLowerCase(Locale.ROOT) : null;
        if (extension != null ) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Builds the report model: page headers for the date, then each page's rows stored in a map
     * under its page id. Headers are looked up by actSpreadSheet.FILM_ID, while the film and the
     * rows use the filmId argument.
     */
    private ProductionReport createProductionReportModel(int filmId, String report_date) {
        PageHeaderTable pageHeaderTableAdapter = new PageHeaderTable(this);
        List<SheetPageHeader> pageHeaders = pageHeaderTableAdapter.getPageHeaderForReport(actSpreadSheet.FILM_ID,report_date);

        FilmTable filmTableAdapter = new FilmTable(this);
        PageRowTable pageRowTableAdapter = new PageRowTable(this);

        FilmDo film = filmTableAdapter.getFilm(filmId);

        Map<Integer, List<SheetPageRow>> content = new HashMap<>();
        for (SheetPageHeader pageHeader : pageHeaders) {
            int pageId = pageHeader.getPAGE_ID();
            List<SheetPageRow> rows = pageRowTableAdapter.getPageRows(pageId,filmId);
            // If two headers share a page id, only the rows fetched last are kept for it.
            content.put(pageId, rows);
        }

        return new ProductionReport(film, getColumns(), pageHeaders, content);
    }

    /**
     * Dismisses the dialog only when it is showing and its owning activity is neither finishing
     * nor destroyed. The base context is unwrapped from the dialog's ContextWrapper to find that
     * activity. isDestroyed exists only from API 17, so older versions check isFinishing alone. A
     * dialog whose base context is not an activity is dismissed unconditionally.
     */
    private void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Activity activity=(Activity)context;
                    if (!activity.isFinishing() && !activity.isDestroyed())
                        dismissWithTryCatch(dialog);
                } else if (!((Activity) context).isFinishing()) {
                    dismissWithTryCatch(dialog);
                }
            } else
                dismissWithTryCatch(dialog);
        }
    }

    /**
     * Any exception thrown by dismiss is swallowed, so closing the dialog cannot abort the calling
     * path.
     */
    private void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (final Exception ignore) {

        }
    }

    /**
     * Returns the column list saved as JSON under "column_list", or builds defaults from the
     * column_names resource array when none is saved. The default name for the current language is
     * then refreshed from that array by index.
     */
    private List<SheetColumn> getColumns() {
        List<SheetColumn> sheetColumns = new ArrayList<>();
        String[] columnNames = getResources().getStringArray(R.array.column_names);
        List<String> columns = new ArrayList<String>(Arrays.asList(columnNames));

        String col_json = utils.getPreference("column_list");
        // An empty preference value means no columns have been saved yet.
        if (!col_json.equals("")) {
            Type type = new TypeToken<ArrayList<SheetColumn>>() {}.getType();
            Gson gson = new Gson();
            sheetColumns = gson.fromJson(col_json, type);
        } else {

            for (int i=0;i<columns.size();i++){
                SheetColumn sheetColumn=new SheetColumn();
                sheetColumn.setDefaultColumnName(columns.get(i));
                sheetColumn.setDefaultSpColumnName(columns.get(i));
                sheetColumn.setChangedColumnName(" ");
                sheetColumn.setChangedSpColumnName(" ");
                sheetColumn.setDefaultFrColumnName(columns.get(i));
                sheetColumn.setChangedFrColumnName(" ");
                sheetColumn.setAliasColumnName(" ");
                // Only the first ten default columns start out visible; for example, with twelve
                // names, indices 10 and 11 are hidden.
                if(i<10){
                    sheetColumn.setColumnVisible(true);
                }else {
                    sheetColumn.setColumnVisible(false);
                }
                sheetColumns.add(sheetColumn);

            }
        }
        for (int i=0;i<sheetColumns.size();i++){
            // "en" refreshes the English default name and "es" the Spanish one; any other LANGUAGE
            // value, including none, updates the French field.
            if (utils.getPreference("LANGUAGE").equals("en")){
                sheetColumns.get(i).setDefaultColumnName(columns.get(i));
            }else if (utils.getPreference("LANGUAGE").equals("es")){
                sheetColumns.get(i).setDefaultSpColumnName(columns.get(i));
            }else {
                sheetColumns.get(i).setDefaultFrColumnName(columns.get(i));
            }
        }

        return sheetColumns;
    }

    /**
     * Builds "<external storage><Excel or PDF folder>/<film title>/<reports
     * string>_<name>_<day>.<xlsx|pdf>", with isExcel choosing both the folder and the extension.
     */
    private String computeProductionReportFilename( String ExcelName,String day,boolean isExcel) {
        String path;
        if (isExcel){
            path = utils.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Production_Excel
                    + File.separator + filmtitle;
        }else {
            path = utils.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF
                    + File.separator + filmtitle;
        }

        String extension=isExcel ? "xlsx":"pdf";
        StringBuilder sb = new StringBuilder()
                .append(path).append(File.separator)
                .append(getResources().getString(R.string.reports)).append("_")
                .append(ExcelName).append("_")
                .append(day).append(".").append(extension);
        return sb.toString();
    }

    private void createProductionReportPdf(){
        if (PermissionHelper.checkAndRequestPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 100)
        ) {
            // Unlike the Excel path, the PDF is generated on the calling thread and no progress
            // dialog is shown.
            doCreateProductionReportPdf();
        }
    }

    private void doCreateProductionReportPdf() {
        saveReportData();
        if(isEdit){
            goToShareScreen();
        }else {
            ReportTemp data=Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);
            data.setDiary(etDiary.getText().toString().trim());
            // The PDF path comes from the generator, using the static production date rather than
            // the entry's own report date.
            String pdfPath=productionReportPdfGenerator.computeProductionReportPdfPath(Constants.selected_production_date,
                    data.getDay(),filmtitle);

            ProductionReportSettings before = productionReportSettingsRepository.load();
            productionReportPdfGenerator.generateProductionReportPdf(pdfPath, data, before);

            new PreviewReportAction(actShareStageFourActivity.this).execute(pdfPath);
        }

        // Runs after either branch, so the activity closes once the preview has been requested.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // goBack saves the diary and starts the previous screen or the share screen.
        goBack();
    }

    private void goBack() {
        saveReportData();
        if(isEdit) {
            goToShareScreen();
        } else {
            goToStageThree();
        }
    }

    /**
     * Stores the trimmed diary under the current film id and selected production date, the same
     * key render reads from.
     */
    private void saveReportData() {
        if(etDiary.getText()!=null) {
            ProductionPreviousTable table = new ProductionPreviousTable(this);
            table.updateDiary(actSpreadSheet.FILM_ID, Constants.selected_production_date,
                    etDiary.getText().toString().trim());
        }
    }

    /**
     * Finishes after starting the share screen, so this activity does not stay in the back stack.
     */
    private void goToShareScreen(){
        Intent intent = new Intent(this, actShare.class);
        startActivity(intent);
        finish();
    }

    private void goToStageThree(){
        Intent intent = new Intent(this, actShareStageThree.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only write-storage permission is rechecked, whatever the permissions array contains.
        String[] result={Manifest.permission.WRITE_EXTERNAL_STORAGE};

        switch (requestCode) {
            case 100: {
                if (PermissionHelper.hasAllPermissions(this, result)) {
                    // Excel goes back through createProductionReportExcel to get its dialog and
                    // background thread, while PDF calls the worker directly.
                    if (Constants.REPORT_PRODUCTION_EXCEL){
                        createProductionReportExcel();
                    }else {
                        doCreateProductionReportPdf();
                    }
                } else {
                    onPermissionDenied();
                }
                break;
            }
        }
    }

    private void onPermissionDenied() {
        Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
    }
}
