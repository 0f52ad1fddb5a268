/*
 * Lets a subscribed user build, preview and share the reports of the current film (editor daily
 * log, auxiliary log, VFX report, production report and extracts of the script PDF) as PDF or
 * Excel files under the app's external storage folders. onCreate builds the report generators,
 * binds and wires the views, fills in the dates and the column list, and then asks
 * BillingDataSource for the purchase state. The scroll content is shown only once mSubscribed
 * becomes true. onClick dispatches on the view id and loads the page headers and rows for the
 * chosen date into shared fields. It then starts the work at once, or through
 * onRequestPermissionsResult, which runs the same task again for the matching request code.
 * Generation runs on plain threads behind one progress dialog and reads those shared lists, so
 * they must be filled before a thread starts; export-all modes write one part file per group,
 * merge the parts into one file and delete them.
 */
package ralvetec.app.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.radaee.comm.Global;
import com.radaee.pdf.Document;
import com.radaee.reader.PDFViewAct;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.ProductionCurrentTable;
import ralvetec.app.Database.ProductionReport1Table;
import ralvetec.app.Database.ProductionReport3Table;
import ralvetec.app.Database.ProductionTodayTable;
import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.Fragment.fraPage;
import ralvetec.app.MyApplication;
import ralvetec.app.R;
import ralvetec.app.billingv4.BillingDataSource;
import ralvetec.app.domain.EditorReport;
import ralvetec.app.domain.EditorReportGeneratorDelegateAndroid;
import ralvetec.app.domain.EditorReportGeneratorExcel;
import ralvetec.app.domain.EditorReportGeneratorListener;
import ralvetec.app.domain.EditorReportGeneratorPdf;
import ralvetec.app.domain.EditorReportGeneratorSettings;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.domain.ProductionReportExcelGenerator;
import ralvetec.app.domain.ProductionReportGeneratorDelegateAndroid;
import ralvetec.app.domain.ProductionReportPdfGenerator;
import ralvetec.app.domain.ProductionReportSettings;
import ralvetec.app.domain.ProductionReportSettingsRepository;
import ralvetec.app.domain.VfxReportGeneratorExcel;
import ralvetec.app.domain.VfxReportGeneratorPdf;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.ProductionReport1Data;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.util.IabHelper;
import ralvetec.app.util.IabResult;
import ralvetec.app.util.Purchase;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.HeaderFooter;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.ReportTemp;
import ralvetec.app.utils.Utils;

/**
 * Report state lives in fields shared by the click handler and the background threads. onClick
 * fills LST_PAGE_HEADER and LST_PAGE_ROW and creates the two table helpers on first use. The
 * generator methods later read them without reloading, so any new entry point must load them
 * first.
 */
public class actShare extends BaseActivity implements View.OnClickListener {
    /**
     * Column definitions built by render from the saved JSON list or from the resource defaults.
     * They are passed unchanged into every EditorReport model.
     */
    private List<SheetColumn> LST_COLNAME;
    /**
     * Rows of the first header for the last queried date. onClick uses its size as the no-data
     * check, and the export-all loops overwrite it for each scene group or date.
     */
    private List<SheetPageRow> LST_PAGE_ROW;
    /**
     * Page headers for the selected date or group. Element 0 supplies the shooting day that ends
     * every report file name, so each caller checks that the list is non-empty before using it.
     */
    private List<SheetPageHeader> LST_PAGE_HEADER;
    /**
     * Created on the first click that queries headers. The export-all and production methods reuse
     * it and assume it already exists.
     */
    private PageHeaderTable PAGE_HEADE_TABLE;
    private PageRowTable PAGE_TABLE_ROW;
    private Button BTN_DAILY_PREVIEW, BTN_DAILY_CREATE, BTN_AUX_CREATE, BTN_AUX_PREVIEW, BTN_PROD_PREVIEW, BTN_PROD_CREATE, BTN_VFX_CREATE, BTN_VFX_PREVIEW, BTN_PROD_EDIT, BTN_EDIT_NOTES_PROD;
    private ImageView BTN_DAILY_SHARE, BTN_AUX_SHARE, BTN_PROD_SHARE, BTN_VFX_SHARE, IMG_BACK;
    /**
     * chkBN turns best-take cells light gray instead of the saved color. chkPictures and chkMC go
     * into the editor generator settings, and chkExcel picks the xlsx output for the editor log.
     */
    private CheckBox chkBN, chkPictures, chkMC, chkExcel;
    private CheckBox chkVfxPictures, chkDailyExportAllDays, chkVfxExportAllDays, chkEditorExportAllDays;
    private EditText TV_EDITOR_REPORT_DATE, TV_AUX_REPORT_DATE, TV_PROD_REPORT_DATE, TV_VFX_REPORT_DATE;
    /**
     * chkOrder makes the auxiliary log list rows header by header in scene order.
     * editorMultiCamChk adds a leading MC column to that log and shifts every data index by one.
     */
    private CheckBox chkOrder, editorMultiCamChk, chkVfxReportExcel, chkProductionReportExcel;
    private Button btnPreviewScriptPages;
    private ImageView btnShareScriptPages;
    /**
     * Both are hidden by render when the film has no script file, so the two script buttons can be
     * reached only when a script exists.
     */
    private View layScriptPages, layShareScriptPages;
    private EditText etScriptFrom, etScriptTo;
    private Utils UTILS;
    private ScrollView LAY_SCROLL;
    /**
     * Created on first need in initializeReportData, to fetch the previous date's production
     * values.
     */
    private ProductionReport1Table TBL_REPORTDATA1;
    /**
     * Last production PDF path computed by the preview, notes and preview-task paths. The
     * single-day auxiliary task uses a local variable of the same name instead.
     */
    private String pdfFilenameAux;
    private String filmtitle;
    private Calendar CALENDAR;
    /**
     * Initial date for the picker dialog. SMONTH is zero-based, as Calendar.MONTH returns it, and
     * the DatePickerDialog expects it that way.
     */
    private int SYEAR, SMONTH, SDAY;
    /**
     * Section whose date the picker is editing; showDateFormat switches on it. It is empty at
     * startup, so the first showDateFormat call from render fills all four date fields at once.
     */
    private String FROM = "";
    /**
     * One spinner dialog shared by every background job. It cannot be canceled, so each job must
     * reach dismissWithCheck on both its success and failure paths to free the screen.
     */
    private ProgressDialog pd;
    /**
     * Width of the widest row of the sheet most recently copied by copySheets, counted as POI's
     * last cell number (one past the last index). insertAppLogo and buildFilmTitle read it, so
     * they must run after the copy.
     */
    private int maxColumnNumber = 0;
    private VfxReportGeneratorPdf vfxReportGeneratorPdf;
    private VfxReportGeneratorExcel vfxReportGeneratorExcel;
    private EditorReportGeneratorPdf editorReportGeneratorPdf;
    private EditorReportGeneratorExcel editorReportGeneratorExcel;
    /**
     * Passed to every editor and VFX generator. The callback may fire on a worker thread, which is
     * why it goes through showToast.
     */
    private final EditorReportGeneratorListener editorReportGeneratorListener = new EditorReportGeneratorListener() {
        @Override
        public void onTakeImageNotFound() {
            showToast(getString(R.string.errorPic));
        }
    };
    /**
     * Read by createAuxPDF: its saved toast appears only when both flags are false and the editor
     * all-days box is unticked. The create and preview cases of the editor and VFX sections set
     * the preview flags to true.
     */
    private boolean editor_share = false, editor_preview = false;
    /**
     * Paths written by the editor, auxiliary and VFX generators. Single-day runs append to it;
     * export-all runs clear it first, then merge the files in list order, and
     * deleteOldFilesAfterMerge deletes exactly these files.
     */
    private final List<String> editorExportAllFileNames = new ArrayList<>();
    private final List<String> dailyLogExportAllFileNames = new ArrayList<>();
    private boolean vfx_share = false, vfx_preview = false;

    /**
     * Dates in display format, one per section. File names use them with slashes removed, while
     * database queries use the text of the matching field; showDateFormat keeps the two in step.
     */
    private String selected_editor_date = "",
            selected_production_date = "", selected_aux_date = "", selected_vfx_date = "";
    private ProductionReportSettingsRepository productionReportSettingsRepository;
    private ProductionReportPdfGenerator productionReportPdfGenerator;
    private ProductionReportExcelGenerator productionReportExcelGenerator;
    /**
     * Gate for every click handled by onClick and for showing the scroll content. Only the
     * purchase checks and callbacks set it.
     */
    private boolean mSubscribed = false;
    /**
     * Set while a click is handled, so a second tap on any wired view is ignored until the handler
     * returns.
     */
    private boolean handledClick = false;


    private IabHelper mHelper;

    /**
     * Last option key picked in the subscription dialog. It is cleared when the dialog is closed
     * without a choice.
     */
    public static String SUBSCRIPTION = "";

    private BillingDataSource billingDataSource;
    private Button shareAllReportsBtn;

    /**
     * Purchase callback of the IabHelper flow. A failed result returns silently. Only a SKU that
     * matches the build marks the user subscribed, shows the thank-you alert and reveals the
     * content.
     */
    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("RALVETEC", "Purchase finished: " + result + ", purchase: " + purchase);
            // onDestroy sets mHelper to null, so a callback that arrives after destruction does
            // nothing.
            if (mHelper == null) return;
            if (result.isFailure()) {
                return;
            } else if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }
            Log.d("RALVETEC", "Purchase successful.");
            // The full build accepts the four full-version SKUs. Each check is a separate if, but
            // a purchase carries one SKU, so at most one branch runs.
            if (!LiteVersion.isLite()) {
                if (purchase.getSku().equals("sus_month_2017")) {
                    Log.d("RALVETEC", "Infinite gas subscription purchased.");
                    alert("Thank you for subscribing !");
                    mSubscribed = true;
                    updateUi();
                }
                if (purchase.getSku().equals("sus_6m_2018")) {
                    Log.d("RALVETEC", "Infinite gas subscription purchased.");
                    alert("Thank you for subscribing !");
                    mSubscribed = true;
                    updateUi();
                }
                if (purchase.getSku().equals("sus_trim_2018")) {
                    Log.d("RALVETEC", "Infinite gas subscription purchased.");
                    alert("Thank you for subscribing !");
                    mSubscribed = true;
                    updateUi();
                }
                if (purchase.getSku().equals("sus_year_2017")) {
                    Log.d("RALVETEC", "Infinite gas subscription purchased.");
                    alert("Thank you for subscribing !");
                    mSubscribed = true;
                    updateUi();
                }
            }else{
                // The lite build accepts only the lite monthly SKU here.
                if (purchase.getSku().equals("sus_mensual_2020")) {
                    Log.d("RALVETEC", "Infinite gas subscription purchased.");
                    alert("Thank you for subscribing !");
                    mSubscribed = true;
                    updateUi();
                }
            }
        }
    };

    /**
     * Handles the SKU strings reported by observeNewPurchases. The lite SKU grants access only in
     * the lite build, while the four full-version SKUs grant it in either build; unknown strings
     * are ignored. Granting refreshes the purchase cache and calls UpdateAccessType, which shows
     * its toast once for each matching string in the list.
     */
    private void registerPurchases(List<String> billingMessages) {
        Log.e("RALVETEC", "registerPurchases  "+billingMessages);
        for (String billingMessage : billingMessages) {
            switch (billingMessage) {
                case "sus_mensual_2020":
                    Log.e("RALVETEC", "SKU_SUBSC_MONTHLY_LITE");
                    if(LiteVersion.isLite()){
                        billingDataSource.refreshPurchasesAsync();
                        UpdateAccessType();
                    }
                    break;
                // There is no break between these four cases. Each one falls through to the shared
                // refresh and grant under the last case; only the log lines differ.
                case "sus_month_2017":
                    Log.e("RALVETEC", "SKU_SUBSC_MONTHLY");
                case "sus_year_2017":
                    Log.e("RALVETEC", "SKU_SUBSC_MONTHLY");
                case "sus_6m_2018":
                    Log.e("RALVETEC", "SKU_SUBSC_6M");
                case "sus_trim_2018":
                    Log.e("RALVETEC", "SKU_SUBSC_3M");
                    billingDataSource.refreshPurchasesAsync();
                    UpdateAccessType();
                    break;
            }
        }
    }

    /**
     * Marks the user subscribed, shows the subscribed toast and reveals the content. It never
     * revokes access.
     */
    private void UpdateAccessType() {
        mSubscribed = true;
        Toast.makeText(actShare.this, getResources().getString(R.string.userSubscribed),
                Toast.LENGTH_LONG).show();
        updateUi();
        Log.d("RALVETEC", "Initial inventory query finished; enabling main UI.");
    }

    /**
     * Reads the stored state of all five SKUs and sets mSubscribed from the ones that apply to the
     * build: the lite SKU in the lite build, any of the four full SKUs otherwise. A subscribed
     * user gets a toast; anyone else gets the subscription dialog, whose close button finishes the
     * activity. Must run after billingDataSource is assigned.
     */
    private void checkPurchaseState() {
        Log.e("RALVETEC", "checkPurchaseState ");
        boolean isMensualSubLite = billingDataSource.isPurchased("sus_mensual_2020");
        boolean isMonthSubscription = billingDataSource.isPurchased("sus_month_2017");
        boolean isYearlySubscription = billingDataSource.isPurchased("sus_year_2017");
        boolean is6mSubscription = billingDataSource.isPurchased("sus_6m_2018");
        boolean is3mSubscription = billingDataSource.isPurchased("sus_trim_2018");
        if(LiteVersion.isLite()){
            if (isMensualSubLite) {
                mSubscribed = true;
                Log.e("RALVETEC", "You have subscribed Lite " + isMensualSubLite);
            } else {
                Log.e("RALVETEC", "You have not subscribed Lite " + isMensualSubLite);

                mSubscribed = false;
            }
        }else {
            // These two ifs are exact complements, so mSubscribed is always set to false or true
            // here and never keeps its old value.
            if (!(isMonthSubscription || isYearlySubscription || is6mSubscription || is3mSubscription)) {
                Log.e("RALVETEC", "You have not subscribed " + isMensualSubLite + " isMonthSubscription " + isMonthSubscription +
                        "isYearlySubscription " + isYearlySubscription + " is6mSubscription " + is6mSubscription + " is3mSubscription " + is3mSubscription);
                mSubscribed = false;
            }
            if (isMonthSubscription || isYearlySubscription || is6mSubscription || is3mSubscription) {
                Log.e("RALVETEC", "You have subscribed " + isMensualSubLite + " isMonthSubscription " + isMonthSubscription +
                        "isYearlySubscription " + isYearlySubscription + " is6mSubscription " + is6mSubscription + " is3mSubscription " + is3mSubscription);
                mSubscribed = true;
            }
        }
        if (mSubscribed) {
            Toast.makeText(actShare.this, getResources().getString(R.string.userSubscribed),
                    Toast.LENGTH_LONG).show();
        } else {
            // Unknown choices and closing the dialog finish the screen; a known choice starts a
            // purchase request.
            CallSubscription();
        }
        updateUi();
        Log.d("RALVETEC", "Initial inventory query finished; enabling main UI.");
    }

    /**
     * Starts a purchase only when the billing source says the SKU can be bought. canPurchase may
     * return null, or a LiveData whose value is still null before the data loads; both count as
     * false, because Boolean.TRUE.equals(null) is false. The purchase goes through the app
     * container's repository, and the result comes back through observeNewPurchases to
     * registerPurchases.
     */
    private void purchaseRequest(String subscription) {
        Boolean canPurchase = false;
        LiveData<Boolean> canPurchaseData = billingDataSource.canPurchase(subscription);
        if (canPurchaseData != null) {
            canPurchase = canPurchaseData.getValue();
        }
        Log.e("RALVETEC", "Can purchase " + canPurchase);
        if (Boolean.TRUE.equals(canPurchase)) {
            ((MyApplication) getApplication()).appContainer.trivialDriveRepository.buySku(actShare.this, subscription);
        } else {
            // The SKU cannot be bought: record whether it is already owned. updateUi is not
            // called, so the content stays as it was.
            mSubscribed = billingDataSource.isPurchased(subscription);
            Toast.makeText(getApplicationContext(), "You can not subscribe this", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the subscription picker and maps its option key to a SKU: MONTHLY, 3MONTHS, 6MONTHS
     * and YEARLY to the four full-version SKUs, and MONTHLY_LITE to the lite SKU. Any other key,
     * or closing the dialog, finishes the activity with a toast. Touches outside the dialog do not
     * dismiss it.
     */
    private void CallSubscription() {
        Log.e("RALVETEC", "CallSubscription called");
        final dialogSubscription dg = new dialogSubscription(actShare.this, new dialogSubscription.OnSubscribeDialogClickListener() {

            @Override
            public void onSubscriptionSelect(String selected) {
                SUBSCRIPTION = selected;
                // Keys are compared after trim, so surrounding spaces in the returned key still
                // match.
                if (SUBSCRIPTION.trim().equals("MONTHLY")) {
                    purchaseRequest("sus_month_2017");
                } else if (SUBSCRIPTION.trim().equals("3MONTHS")) {
                    purchaseRequest("sus_trim_2018");
                } else if (SUBSCRIPTION.trim().equals("6MONTHS")) {
                    purchaseRequest("sus_6m_2018");
                } else if (SUBSCRIPTION.trim().equals("YEARLY")) {
                    purchaseRequest("sus_year_2017");
                } else if (SUBSCRIPTION.trim().equals("MONTHLY_LITE")) {
                    purchaseRequest("sus_mensual_2020");
                }else {
                    finish();
                    showToast(getResources().getString(R.string.subToGetAccess));
                }
            }

            @Override
            public void onSubscriptionDialogClose() {
                SUBSCRIPTION = "";
                finish();
                showToast(getResources().getString(R.string.subToGetAccess));
            }
        });
        dg.setCanceledOnTouchOutside(false);
        dg.show();
    }

    /**
     * Logs the message and shows it in an alert prefixed with Error.
     */
    private void complain(String message) {
        Log.e("RALVETEC", "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    /**
     * Plain message dialog whose single OK button only closes it.
     */
    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("RALVETEC", "Showing alert dialog: " + message);
        bld.create().show();
    }

    private boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    /**
     * Releases the billing helper, if one is held, and clears the field so late callbacks return
     * early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("RALVETEC", "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Only reveals the scroll content; nothing here hides it again.
     */
    private void updateUi() {
        if (mSubscribed) {
            LAY_SCROLL.setVisibility(View.VISIBLE);
        }
    }

    private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {};

    /**
     * Order matters. UTILS must exist before the film title and the settings repository are read.
     * mapGui must come before hookListeners and render, since both touch views, and
     * billingDataSource must be assigned before checkPurchaseState reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        // UTILS supplies the film title, storage paths, preferences and date formats used by
        // nearly every method below.
        UTILS = new Utils(this);
        filmtitle = UTILS.getFilmTitle();
        productionReportSettingsRepository = new ProductionReportSettingsRepository(UTILS);
        productionReportPdfGenerator = new ProductionReportPdfGenerator(this);
        ProductionReportGeneratorDelegateAndroid productionReportGeneratorDelegate = new ProductionReportGeneratorDelegateAndroid(this, UTILS);
        productionReportExcelGenerator = new ProductionReportExcelGenerator(productionReportGeneratorDelegate, this);
        // The VFX and editor generators get separate delegate instances, built from the same
        // context and UTILS.
        EditorReportGeneratorDelegateAndroid vfxReportGeneratorDelegate = new EditorReportGeneratorDelegateAndroid(this, UTILS);
        vfxReportGeneratorPdf = new VfxReportGeneratorPdf(vfxReportGeneratorDelegate);
        vfxReportGeneratorExcel = new VfxReportGeneratorExcel(vfxReportGeneratorDelegate);
        EditorReportGeneratorDelegateAndroid editorReportGeneratorDelegate = new EditorReportGeneratorDelegateAndroid(this, UTILS);
        editorReportGeneratorPdf = new EditorReportGeneratorPdf(editorReportGeneratorDelegate);
        editorReportGeneratorExcel = new EditorReportGeneratorExcel(editorReportGeneratorDelegate);
        mapGui();
        hookListeners();
        //render the data on screen
        render();
        // Created after render, which does not use it. Every background job shows it and closes it
        // through dismissWithCheck.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle(getResources().getString(R.string.generatingReport));
        pd.setMessage(getResources().getString(R.string.pleaseWait));
        pd.setIndeterminate(true);
        // Cannot be canceled, so the user waits until the job dismisses it.
        pd.setCancelable(false);

        //Start billing
        billingDataSource = BillingDataSource.getInstance(getApplication(), BillingDataSource.INAPP_SKUS,
                BillingDataSource.SUBSCRIPTION_SKUS);
        // Observer tied to this activity's lifecycle. Each batch of newly bought SKUs goes to
        // registerPurchases.
        billingDataSource.observeNewPurchases().observe(this, billingMessages -> {
            Log.e("RALVETEC", "GAS billingMessages " + billingMessages);
            registerPurchases(billingMessages);
        });

        // Check subscriptions on start
        checkPurchaseState();
    }

    /**
     * Builds one workbook from the part files. Every sheet of each input is appended to a single
     * sheet named after the output file; sheets of the first input use times 0 and those of later
     * inputs use the input's index. Rows 0 to 2 receive the logo, film title and director only
     * after all copying, because their placement reads maxColumnNumber from the last copy. Read
     * errors propagate as IOException, while write errors are printed and swallowed.
     */
    private void mergeExcelFiles(File outputFile, List<FileInputStream> fileInputStreams) throws IOException {
        XSSFWorkbook outputWorkBook = new XSSFWorkbook();
        XSSFSheet outPutSheet = outputWorkBook.createSheet(outputFile.getName());
        int i = 0;
        for (FileInputStream fileInputStream : fileInputStreams) {
            // Each input stream is parsed whole into memory.
            XSSFWorkbook inputWorkBook = new XSSFWorkbook(fileInputStream);
            for (int j = 0; j < inputWorkBook.getNumberOfSheets(); j++) {
                XSSFSheet sheet = inputWorkBook.getSheetAt(j);
                copySheets(outputWorkBook, outPutSheet, sheet, i);
            }
            // Counts inputs, not sheets, so every sheet of the first input skips the two-row
            // pull-back in copySheets.
            i++;
        }
        // add logo image
        insertAppLogo(outputWorkBook, outPutSheet, 0);
        // insert film title
        buildFilmTitle(outputWorkBook, outPutSheet);
        // insert director name
        buildDirectorName(outputWorkBook, outPutSheet);
        // A failed write leaves only a stack trace; the caller still goes on to preview the path.
        try {
            //Write the workbook in file system
            writeFile(outputWorkBook, outputFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Embeds the app logo as a PNG picture anchored on the given row, across the two columns that
     * end at maxColumnNumber. For example, with maxColumnNumber 8 the picture covers columns 6 to
     * 8 of row 0. It relies on copied data at least two columns wide, so that the start column is
     * not negative.
     */
    private void insertAppLogo(XSSFWorkbook outputWorkBook, XSSFSheet outPutSheet, int row) {
        BitmapDrawable myLogo = (BitmapDrawable) getResources().getDrawable(R.drawable.newlogo_mainpage);
        Bitmap bitmap = myLogo.getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        int index = outputWorkBook.addPicture(stream.toByteArray(), XSSFWorkbook.PICTURE_TYPE_PNG);
        XSSFRow myRow = outPutSheet.createRow(row);
        // Row height in points; it sets the logo's height, since the anchor spans exactly one row.
        myRow.setHeightInPoints(20);
        ClientAnchor anchor = outputWorkBook.getCreationHelper().createClientAnchor();
        // MOVE_AND_RESIZE keeps the picture tied to its cells when rows or columns are resized.
        anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
        int col1Num = maxColumnNumber - 2;
        anchor.setCol1(col1Num);
        anchor.setCol2(col1Num + 2);
        anchor.setRow1(row);
        anchor.setRow2(row + 1);
        outPutSheet.createDrawingPatriarch().createPicture(anchor, index);
    }

    /**
     * Writes the film title on row 1 with underscores shown as spaces, so My_Film becomes My Film.
     * The text is bold and centered across a merged range from column 0 to maxColumnNumber.
     */
    private void buildFilmTitle(XSSFWorkbook wb, XSSFSheet sheet) {
        XSSFRow myRow = sheet.createRow(1);
        Cell cell = myRow.createCell(0);
        cell.setCellValue(filmtitle.replace("_", " "));
        XSSFCellStyle cellStyle = wb.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        XSSFFont font = wb.createFont();
        font.setBold(true);
        cellStyle.setFont(font);
        cell.setCellStyle(cellStyle);
        CellRangeAddress cellRange = new CellRangeAddress(1, 1, 0, maxColumnNumber);
        sheet.addMergedRegion(cellRange);

    }

    /**
     * Writes the director label and the film's director on row 2 in bold. The film is the one
     * chosen in actSpreadSheet.FILM_ID.
     */
    private void buildDirectorName(XSSFWorkbook wb, XSSFSheet sheet) {
        int fILMID = actSpreadSheet.FILM_ID;
        FilmTable filmTable = new FilmTable(this);
        FilmDo myFilm = filmTable.getFilm(fILMID);
        XSSFRow myRow = sheet.createRow(2);
        Cell cell = myRow.createCell(0);
        cell.setCellValue(getResources().getString(R.string.director) + " " + myFilm.getDirectorTitle());
        XSSFCellStyle cellStyle = wb.createCellStyle();
        XSSFFont font = wb.createFont();
        font.setBold(true);
        cellStyle.setFont(font);
        cell.setCellStyle(cellStyle);
    }

    /**
     * Writes the workbook to destFile, replacing any existing file of that name.
     */
    private void writeFile(XSSFWorkbook wb, File destFile) throws Exception {
        FileOutputStream fileOut = new FileOutputStream(destFile);
        wb.write(fileOut);
        fileOut.close();
    }

    /**
     * Short form that always copies cell styles.
     */
    private void copySheets(XSSFWorkbook newWorkbook, XSSFSheet newSheet, XSSFSheet sheet, int times) {
        this.copySheets(newWorkbook, newSheet, sheet, true, times);
    }

    /**
     * Appends the rows of one source sheet below what newSheet already holds. Source rows start at
     * the fourth row, so each part's top three rows are dropped and the merged header takes their
     * place. The target index is the source index plus newRowNumber: if newSheet's last row is 20
     * and times is 1, newRowNumber is 19 and source row 3 lands on row 22. Column widths are
     * copied from the source for every column up to the widest row.
     */
    private void copySheets(XSSFWorkbook newWorkbook, XSSFSheet newSheet, XSSFSheet sheet, boolean copyStyle, int times) {
        int newRowNumber = newSheet.getLastRowNum() + 1;
        // Sheets of later inputs are pulled back two rows from the plain end position.
        if (times != 0) {
            newRowNumber = newRowNumber - 2;
        }
        int maxColumnNum = 0;
        // Cache of cloned styles for this one source sheet, so each distinct source style is
        // created once in the target workbook instead of once per cell.
        Map<Integer, XSSFCellStyle> styleMap = copyStyle ? new HashMap<Integer, XSSFCellStyle>() : null;
        for (int i = sheet.getFirstRowNum() + 3; i <= sheet.getLastRowNum(); i++) {
            XSSFRow srcRow = (XSSFRow) sheet.getRow(i);
            XSSFRow destRow = (XSSFRow) newSheet.createRow(i + newRowNumber);
            // Missing source rows still get an empty target row, which keeps the gap.
            if (srcRow != null) {
                copyRow(newWorkbook, sheet, newSheet, srcRow, destRow, styleMap);
                if (srcRow.getLastCellNum() > maxColumnNum) {
                    maxColumnNum = srcRow.getLastCellNum();
                }
            }
        }
        // Overwritten on every call, so after a merge it holds the width of the last sheet copied,
        // not the widest of all.
        maxColumnNumber = maxColumnNum;
        for (int i = 0; i <= maxColumnNum; i++) {
            newSheet.setColumnWidth(i, sheet.getColumnWidth(i));
        }
    }

    /**
     * Copies the height and every present cell of one row. getFirstCellNum is -1 for a row with no
     * cells, hence the j >= 0 test. The loop runs up to getLastCellNum, which is one past the last
     * index; getCell returns null there and nothing is copied.
     */
    public void copyRow(XSSFWorkbook destWorkbook, XSSFSheet sourceSheet, XSSFSheet destSheet, XSSFRow sourceRow, XSSFRow destRow, Map<Integer, XSSFCellStyle> styleMap) {
        destRow.setHeight(sourceRow.getHeight());
        // for each cell of the row
        for (int j = sourceRow.getFirstCellNum(); j <= sourceRow.getLastCellNum(); j++) {
            if (j >= 0) {
                XSSFCell oldCell = sourceRow.getCell(j); // ancienne cell
                XSSFCell newCell = destRow.getCell(j); // new cell
                if (oldCell != null) {
                    if (newCell == null) {
                        newCell = destRow.createCell(j);
                    }
                    // copy chaque cell
                    this.copyCell(destWorkbook, oldCell, newCell, styleMap);
                }
            }
        }

    }

    /**
     * Applies a target-workbook copy of the source style, then copies the value by cell type: rich
     * text for strings, the raw number for numerics, the formula text for formulas. Styles are
     * looked up by the hash code of the source style, so styles with equal hash codes share one
     * clone. Formulas are copied as text, without their cached results.
     */
    public void copyCell(XSSFWorkbook destWorkbook, XSSFCell oldCell, XSSFCell newCell, Map<Integer, XSSFCellStyle> styleMap) {
        if (styleMap != null) {
            int stHashCode = oldCell.getCellStyle().hashCode();
            XSSFCellStyle newCellStyle = styleMap.get(stHashCode);
            if (newCellStyle == null) {
                newCellStyle = destWorkbook.createCellStyle();
                newCellStyle.cloneStyleFrom(oldCell.getCellStyle());
                styleMap.put(stHashCode, newCellStyle);
            }
            newCell.setCellStyle(newCellStyle);

        }
        switch (oldCell.getCellType()) {
            case Cell.CELL_TYPE_STRING:
                newCell.setCellValue(oldCell.getRichStringCellValue());
                break;
            case Cell.CELL_TYPE_NUMERIC:
                newCell.setCellValue(oldCell.getNumericCellValue());
                break;
            case Cell.CELL_TYPE_BLANK:
                newCell.setCellType(XSSFCell.CELL_TYPE_BLANK);
                break;
            case Cell.CELL_TYPE_BOOLEAN:
                newCell.setCellValue(oldCell.getBooleanCellValue());
                break;
            case Cell.CELL_TYPE_ERROR:
                newCell.setCellErrorValue(oldCell.getErrorCellValue());
                break;
            case Cell.CELL_TYPE_FORMULA:
                newCell.setCellFormula(oldCell.getCellFormula());
                break;
            default:
                break;
        }

    }

    /**
     * Sets the picker's start date to today, fills the four date fields, loads the column list and
     * sets up the script page range.
     */
    private void render() {
        CALENDAR = Calendar.getInstance();
        SYEAR = CALENDAR.get(Calendar.YEAR);
        SMONTH = CALENDAR.get(Calendar.MONTH);
        SDAY = CALENDAR.get(Calendar.DAY_OF_MONTH);
        // Date passed in from the page screen through a static field. A blank value means today's
        // date from UTILS.
        String dateValipro = fraPage.REPORT_DATE.trim();
        if (dateValipro.equals("")) {
            dateValipro = UTILS.getCurrentDate();
        }
        // FROM is still empty here, so every section starts with the same date.
        showDateFormat(dateValipro);

        final Resources res = getResources();
        String[] stringArray = res.getStringArray(R.array.column_names);
        List<String> columnNames = new ArrayList<String>(Arrays.asList(stringArray));
        // The column list is saved as JSON of SheetColumn. When nothing is saved, the defaults
        // come from the column_names array with the first ten visible, so fifteen names give ten
        // shown and five hidden columns.
        String columnListStr = UTILS.getPreference("column_list");
        if (!columnListStr.equals("")) {
            Type type = new TypeToken<ArrayList<SheetColumn>>() {
            }.getType();
            Gson gson = new Gson();
            LST_COLNAME = gson.fromJson(columnListStr, type);
        } else {
            LST_COLNAME = new ArrayList<SheetColumn>();
            for (int i = 0; i < columnNames.size(); i++) {
                SheetColumn sheetColumn = new SheetColumn();
                sheetColumn.setDefaultColumnName(columnNames.get(i));
                sheetColumn.setDefaultSpColumnName(columnNames.get(i));
                // Changed and alias names start as a single space rather than as empty strings.
                sheetColumn.setChangedColumnName(" ");
                sheetColumn.setChangedSpColumnName(" ");
                sheetColumn.setDefaultFrColumnName(columnNames.get(i));
                sheetColumn.setChangedFrColumnName(" ");
                sheetColumn.setAliasColumnName(" ");
                sheetColumn.setColumnVisible(i < 10 ? true : false);
                LST_COLNAME.add(sheetColumn);
            }
        }
        // Each stored column takes its default name for the current language from the resource
        // array, by position. The value en writes the English field, es the Spanish field, and any
        // other value the French field. The stored list must not be longer than the array, or
        // get(i) throws.
        for (int i = 0; i < LST_COLNAME.size(); i++) {

            if (UTILS.getPreference("LANGUAGE").equals("en")) {
                LST_COLNAME.get(i).setDefaultColumnName(columnNames.get(i));
            } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                LST_COLNAME.get(i).setDefaultSpColumnName(columnNames.get(i));
            } else {
                LST_COLNAME.get(i).setDefaultFrColumnName(columnNames.get(i));
            }
        }
        // With no script file, both script sections are hidden and their buttons cannot be
        // reached.
        String filmScriptPath = getScriptPath();
        if (filmScriptPath == null || filmScriptPath.isEmpty()) {
            layScriptPages.setVisibility(View.GONE);
            layShareScriptPages.setVisibility(View.GONE);
        } else {
            try {
                // The PDF is opened only to read its page count, so the range starts as the whole
                // script, 1 to the count. If opening fails, the fields keep their old text and the
                // sections are still shown.
                Document doc = new Document();
                doc.Open(filmScriptPath, "");
                etScriptFrom.setText("1");
                etScriptTo.setText(Integer.toString(doc.GetPageCount()));
                doc.Close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            layScriptPages.setVisibility(View.VISIBLE);
            layShareScriptPages.setVisibility(View.VISIBLE);
        }
        // Keeps the soft keyboard from opening on entry, even though the page range fields can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Binds every view field to the share layout; must run before hookListeners and render.
     */
    private void mapGui() {
        BTN_DAILY_SHARE = findViewById(R.id.btnShareDailyReport);
        BTN_PROD_SHARE = findViewById(R.id.btnShareProdReport);
        BTN_AUX_SHARE = findViewById(R.id.btnShareAuxReport);
        BTN_VFX_SHARE = findViewById(R.id.btnShareVfxReport);
        IMG_BACK = findViewById(R.id.imgBack);
        //Create
        BTN_VFX_CREATE = findViewById(R.id.btnVfxCreateVfxReport);
        BTN_VFX_PREVIEW = findViewById(R.id.btnPreviewVfxReport);
        BTN_AUX_CREATE = findViewById(R.id.btnCreateAuxReport);
        BTN_AUX_PREVIEW = findViewById(R.id.btnPreviewAuxReport);
        BTN_DAILY_CREATE = findViewById(R.id.btnCreateDailyReport);
        BTN_DAILY_PREVIEW = findViewById(R.id.btnPreviewDailyReport);
        BTN_PROD_CREATE = findViewById(R.id.btnCreateProdReport);
        BTN_PROD_PREVIEW = findViewById(R.id.btnPreviewProdReport);
        BTN_PROD_EDIT = findViewById(R.id.btnEditProdReport);
        BTN_EDIT_NOTES_PROD = findViewById(R.id.btnEditNotesProd);
        chkBN = findViewById(R.id.chkBN);
        chkPictures = findViewById(R.id.chkPictures);
        chkMC = findViewById(R.id.chkMC);
        chkExcel = findViewById(R.id.chkExcel);
        chkProductionReportExcel = findViewById(R.id.chkProductionReportExcel);
        chkOrder = findViewById(R.id.chkOrder);
        editorMultiCamChk = findViewById(R.id.editorMultiCamChk);
        chkVfxReportExcel = findViewById(R.id.chkVfxExcel);
        chkVfxPictures = findViewById(R.id.chkVfxPictures);
        chkEditorExportAllDays = findViewById(R.id.chkEditorExportAllDays);
        chkDailyExportAllDays = findViewById(R.id.chkDailyExportAllDays);
        chkVfxExportAllDays = findViewById(R.id.chkVfxExportAllDays);
        //calendar
        TV_EDITOR_REPORT_DATE = findViewById(R.id.tvReportDate);
        TV_PROD_REPORT_DATE = findViewById(R.id.tvProdReportDate);
        TV_AUX_REPORT_DATE = findViewById(R.id.tvAuxReportDate);
        TV_VFX_REPORT_DATE = findViewById(R.id.tvVfxReportDate);
        LAY_SCROLL = findViewById(R.id.scroll);

        btnPreviewScriptPages = findViewById(R.id.btnPreviewScriptPages);
        btnShareScriptPages = findViewById(R.id.btnShareScriptPages);
        layScriptPages = findViewById(R.id.layScriptPages);
        layShareScriptPages = findViewById(R.id.layShareScriptPages);
        etScriptFrom = findViewById(R.id.etScriptFrom);
        etScriptTo = findViewById(R.id.etScriptTo);
        shareAllReportsBtn = findViewById(R.id.shareAllReportsBtn);

    }

    /**
     * Routes every report button, date field and script button to onClick. The back image simply
     * finishes the activity, and ticking the pictures box shows a hint toast.
     */
    private void hookListeners() {
        BTN_VFX_PREVIEW.setOnClickListener(this);
        BTN_VFX_CREATE.setOnClickListener(this);
        BTN_VFX_SHARE.setOnClickListener(this);
        BTN_EDIT_NOTES_PROD.setOnClickListener(this);
        BTN_PROD_SHARE.setOnClickListener(this);
        BTN_PROD_PREVIEW.setOnClickListener(this);
        BTN_PROD_CREATE.setOnClickListener(this);
        BTN_PROD_EDIT.setOnClickListener(this);
        BTN_AUX_SHARE.setOnClickListener(this);
        BTN_AUX_PREVIEW.setOnClickListener(this);
        BTN_AUX_CREATE.setOnClickListener(this);
        BTN_DAILY_SHARE.setOnClickListener(this);
        BTN_DAILY_PREVIEW.setOnClickListener(this);
        BTN_DAILY_CREATE.setOnClickListener(this);
        TV_VFX_REPORT_DATE.setOnClickListener(this);
        //calendar
        TV_EDITOR_REPORT_DATE.setOnClickListener(this);
        TV_PROD_REPORT_DATE.setOnClickListener(this);
        TV_AUX_REPORT_DATE.setOnClickListener(this);
        btnPreviewScriptPages.setOnClickListener(this);
        btnShareScriptPages.setOnClickListener(this);
        shareAllReportsBtn.setOnClickListener(this);
        IMG_BACK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chkPictures.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    showToast(getString(R.string.bestTakePicInclude));
                }
            }
        });

    }

    /**
     * Stores the picked date for the section named by FROM, updating both the field text and the
     * selected_* value used in file names. PRODUCTION also copies it into Constants for the
     * production screens. The default case, reached while FROM is empty, sets all four sections.
     * The picker's start date is then parsed from the same text; a parse failure is printed and
     * the previous values stay.
     */
    private void showDateFormat(String dateValue) {
        switch (FROM) {
            case "VFX":
                selected_vfx_date = dateValue;
                TV_VFX_REPORT_DATE.setText(dateValue);
                break;
            case "EDITOR":
                selected_editor_date = dateValue;
                TV_EDITOR_REPORT_DATE.setText(dateValue);
                break;
            case "PRODUCTION":
                selected_production_date = dateValue;
                Constants.selected_production_date = selected_production_date;
                TV_PROD_REPORT_DATE.setText(selected_production_date);
                break;
            case "AUX":
                selected_aux_date = dateValue;
                TV_AUX_REPORT_DATE.setText(dateValue);
                break;
            default:
                selected_vfx_date = dateValue;
                TV_VFX_REPORT_DATE.setText(dateValue);
                selected_editor_date = dateValue;
                TV_EDITOR_REPORT_DATE.setText(dateValue);
                selected_production_date = dateValue;
                TV_PROD_REPORT_DATE.setText(dateValue);
                selected_aux_date = dateValue;
                TV_AUX_REPORT_DATE.setText(dateValue);
                break;
        }
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(UTILS.getFormatDate(dateValue));
            SYEAR = (cal.get(Calendar.YEAR));
            SMONTH = (cal.get(Calendar.MONTH));
            SDAY = (cal.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e1) {
            System.out.println("Exception :" + e1);
        }
    }

    /**
     * Single entry point for every wired view. The view is disabled while its click is handled and
     * handledClick blocks reentry; each early return restores both. Every report case reloads
     * LST_PAGE_HEADER for the date typed in that section, and create and share cases also load
     * LST_PAGE_ROW for its first header, stopping with a no-data toast when either is empty.
     * Background tasks started here outlive the handler, so the view is re-enabled before their
     * work ends.
     */
    @Override
    public void onClick(View v) {
        // Read once per click. The editor preview case uses it to choose between the xlsx and pdf
        // paths.
        final boolean mExcelFormat = chkExcel.isChecked();

        // Stored globally so the production screens opened from here read the same Excel choice.
        Constants.REPORT_PRODUCTION_EXCEL = chkProductionReportExcel.isChecked();
        if (!handledClick) {
            handledClick = true;
            v.setEnabled(false);
            v.setClickable(false);
            // Unsubscribed users get a toast and nothing else.
            if (!mSubscribed) {
                showToast(getResources().getString(R.string.subToGetAccess));
                v.setEnabled(true);
                v.setClickable(true);
                handledClick = false;
                return;
            }
            switch (v.getId()) {
                case R.id.btnPreviewAuxReport:
                    // The lite build blocks every auxiliary log action.
                    if (LiteVersion.isLite()) {
                        showToast(getResources().getString(R.string.lite_version));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    String dateValexp1 = TV_AUX_REPORT_DATE.getText().toString().trim();
                    if (PAGE_HEADE_TABLE == null) {
                        PAGE_HEADE_TABLE = new PageHeaderTable(this);
                    }
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE
                            .getPageHeaderForReport(actSpreadSheet.FILM_ID,
                                    dateValexp1);
                    if (LST_PAGE_HEADER.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    if (PAGE_TABLE_ROW == null) {
                        PAGE_TABLE_ROW = new PageRowTable(this);
                    }
                    // Only the first header's rows are queried here; the result serves as the
                    // emptiness check before building or sharing.
                    LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(
                            LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);

                    if (LST_PAGE_ROW.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // Preview does not generate anything. It opens the file written by an earlier
                    // create, or shows no-data when the file is absent.
                    String auxFileName = computeAuxPdfFilename();
                    previewReport(auxFileName, false);
                    break;
                case R.id.btnCreateAuxReport:
                    if (LiteVersion.isLite()) {
                        showToast(getResources().getString(R.string.lite_version));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    String dateValexpAux = TV_AUX_REPORT_DATE.getText().toString().trim();
                    if (PAGE_HEADE_TABLE == null) {
                        PAGE_HEADE_TABLE = new PageHeaderTable(this);
                    }
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, dateValexpAux);
                    if (LST_PAGE_HEADER.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    if (PAGE_TABLE_ROW == null) {
                        PAGE_TABLE_ROW = new PageRowTable(this);
                    }
                    LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);
                    if (LST_PAGE_ROW.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // The task runs here only when the helper returns true. Otherwise code 303 is
                    // matched in onRequestPermissionsResult, which runs the same task after the
                    // permission is granted.
                    if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 303)) {
                        createAuxPdfAsync();
                    }
                    break;
                case R.id.btnShareAuxReport:
                    if (LiteVersion.isLite()) {
                        showToast(getResources().getString(R.string.lite_version));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    String dateValexpAuxShare = TV_AUX_REPORT_DATE.getText().toString().trim();
                    if (PAGE_HEADE_TABLE == null) {
                        PAGE_HEADE_TABLE = new PageHeaderTable(this);
                    }
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, dateValexpAuxShare);
                    if (LST_PAGE_HEADER.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    if (PAGE_TABLE_ROW == null) {
                        PAGE_TABLE_ROW = new PageRowTable(this);
                    }
                    LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);
                    if (LST_PAGE_ROW.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    String auxShareFileName = computeAuxPdfFilename();
                    Intent auxSendIntent = new Intent(Intent.ACTION_SEND);
                    File auxFile = new File(auxShareFileName);
                    if (auxFile.exists()) {
                        auxSendIntent.setType("application/pdf");
                        Uri auxFileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", auxFile) : Uri.parse("file://" + auxShareFileName);
                        auxSendIntent.putExtra(Intent.EXTRA_STREAM, auxFileUri);
                        auxSendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareAux));
                        auxSendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareAux));
                        startActivity(Intent.createChooser(auxSendIntent, "Share File"));
                    } else {
                        showToast(getResources().getString(R.string.noDataAvail));
                    }
                    break;

                case R.id.btnPreviewDailyReport:
                    editor_share = false;
                    editor_preview = true;
                    // Slashes are stripped because the date goes into a file name. showDateFormat
                    // keeps selected_editor_date and the field text holding the same date.
                    final String strdate1 = selected_editor_date.replace("/", "");
                    // A notice only: mExcelFormat is not changed by this check.
                    if (mExcelFormat && LiteVersion.isLite()) {
                        showToast(getResources().getString(R.string.lite_version));
                    }
                    final String dateValexpU = TV_EDITOR_REPORT_DATE.getText().toString().trim();
                    if (PAGE_HEADE_TABLE == null) {
                        PAGE_HEADE_TABLE = new PageHeaderTable(this);
                    }
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, dateValexpU);

                    if (LST_PAGE_HEADER.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // Header 0's day completes the name, matching the name the create path wrote
                    // for this date.
                    String editorReportFilename = computeEditorsReportFilename(strdate1, LST_PAGE_HEADER.get(0).getDAY(), mExcelFormat);
                    previewReport(editorReportFilename, mExcelFormat);
                    break;


                // There is no lite block here; in a lite build the generator methods switch Excel
                // output to PDF.
                case R.id.btnCreateDailyReport:

                    editor_share = false;
                    editor_preview = true;
                    final String dateValexpU1 = TV_EDITOR_REPORT_DATE.getText().toString().trim();
                    if (PAGE_HEADE_TABLE == null) {
                        PAGE_HEADE_TABLE = new PageHeaderTable(this);
                    }
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, dateValexpU1);

                    if (LST_PAGE_HEADER.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }

                    if (PAGE_TABLE_ROW == null) {
                        PAGE_TABLE_ROW = new PageRowTable(this);
                    }
                    LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);

                    if (LST_PAGE_ROW.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // Code 300 is run again as createEditorsReportAsync by
                    // onRequestPermissionsResult.
                    if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 300)) {
                        createEditorsReportAsync();
                    }
                    break;

                case R.id.btnShareDailyReport:

                    final String dateValexpU12 = TV_EDITOR_REPORT_DATE.getText().toString().trim();
                    if (PAGE_HEADE_TABLE == null) {
                        PAGE_HEADE_TABLE = new PageHeaderTable(this);
                    }
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, dateValexpU12);
                    if (LST_PAGE_HEADER.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }

                    if (PAGE_TABLE_ROW == null) {
                        PAGE_TABLE_ROW = new PageRowTable(this);
                    }
                    LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);

                    if (LST_PAGE_ROW.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // Shares an existing file only. Code 301 is run again after the permission is
                    // granted.
                    if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 301)) {
                        shareEditorsReport();

                    }
                    break;

                case R.id.btnCreateProdReport:
                    if (LiteVersion.isLite()) {
                        showToast(getResources().getString(R.string.lite_version));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // A new report: NEW_REPORT makes initializeReportData insert blank rows for
                    // this date, and position 0 selects the first in-memory report.
                    Constants.NEW_REPORT = true;
                    Constants.REPORT_DATA_POSITION = 0;
                    String strProRepDate = TV_PROD_REPORT_DATE.getText().toString().trim();
                    if (PAGE_HEADE_TABLE == null) {
                        PAGE_HEADE_TABLE = new PageHeaderTable(this);
                    }
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, strProRepDate);
                    if (LST_PAGE_HEADER.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // Builds the in-memory report for this date, then hands over to the first
                    // production stage and closes this screen.
                    initializeReportData(strProRepDate);
                    startActivity(new Intent(this, actShareStageOne.class));
                    finish();
                    break;
                case R.id.btnPreviewProdReport:
                    if (LiteVersion.isLite()) {
                        showToast(getResources().getString(R.string.lite_version));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    final String strdate = selected_production_date.replace("/", "");
                    if (mExcelFormat && LiteVersion.isLite()) {
                        showToast(getResources().getString(R.string.lite_version));
                    }
                    final String dateValexpU1567 = TV_PROD_REPORT_DATE.getText().toString().trim();
                    if (PAGE_HEADE_TABLE == null) {
                        PAGE_HEADE_TABLE = new PageHeaderTable(this);
                    }
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, dateValexpU1567);
                    if (LST_PAGE_HEADER.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // The Excel preview uses this class's name pattern with slashes stripped; the
                    // PDF path comes from the generator, which takes the date unchanged.
                    if (Constants.REPORT_PRODUCTION_EXCEL) {
                        String productionReportFilename = computeProductionReportFilename(strdate, LST_PAGE_HEADER.get(0).getDAY(), true);
                        previewReport(productionReportFilename, true);
                    } else {
                        pdfFilenameAux = productionReportPdfGenerator.computeProductionReportPdfPath(selected_production_date, LST_PAGE_HEADER.get(0).getDAY(), filmtitle);
                        previewReport(pdfFilenameAux, false);
                    }
                    break;

                case R.id.btnEditProdReport:
                    if (LiteVersion.isLite()) {
                        showToast(getResources().getString(R.string.lite_version));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // Editing: initializeReportData copies the previous date's values instead of
                    // inserting blank rows.
                    Constants.NEW_REPORT = false;
                    Constants.REPORT_DATA_POSITION = 0;
                    String strProRepDateE = TV_PROD_REPORT_DATE.getText().toString().trim();
                    if (PAGE_HEADE_TABLE == null) {
                        PAGE_HEADE_TABLE = new PageHeaderTable(this);
                    }
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(
                            actSpreadSheet.FILM_ID, strProRepDateE);
                    if (LST_PAGE_HEADER.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    initializeReportData(strProRepDateE);
                    startActivity(new Intent(this, actShareStageOne.class));
                    finish();
                    break;
                case R.id.btnEditNotesProd:
                    if (LiteVersion.isLite()) {
                        showToast(getResources().getString(R.string.lite_version));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // Treated as new only when no report data is held in memory.
                    Constants.NEW_REPORT = (Constants.LST_REPORTDATA == null
                            || Constants.LST_REPORTDATA.size() == 0) ? true : false;
                    String strProRepDateEN = TV_PROD_REPORT_DATE.getText().toString().trim();
                    if (PAGE_HEADE_TABLE == null) {
                        PAGE_HEADE_TABLE = new PageHeaderTable(this);
                    }
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, strProRepDateEN);
                    if (LST_PAGE_HEADER.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    Constants.selected_production_date = strProRepDateEN;
                    // Computes the PDF path before opening the notes screen in edit mode. This
                    // screen finishes there.
                    pdfFilenameAux = productionReportPdfGenerator.computeProductionReportPdfPath(selected_production_date, LST_PAGE_HEADER.get(0).getDAY(), filmtitle);
                    editDiary();
                    break;

                case R.id.btnShareProdReport:
                    if (LiteVersion.isLite()) {
                        showToast(getResources().getString(R.string.lite_version));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    Constants.NEW_REPORT = true;
                    final String dateValexpU11 = TV_PROD_REPORT_DATE.getText().toString().trim();
                    if (PAGE_HEADE_TABLE == null) {
                        PAGE_HEADE_TABLE = new PageHeaderTable(this);
                    }
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, dateValexpU11);
                    if (LST_PAGE_HEADER.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // Shares the xlsx or the PDF according to the production Excel box. Neither
                    // file is generated here.
                    if (Constants.REPORT_PRODUCTION_EXCEL) {
                        String productionReportFilename = computeProductionReportFilename(selected_production_date.replace("/", ""), LST_PAGE_HEADER.get(0).getDAY(), true);
                        shareProductionReportFile(productionReportFilename, "application/vnd.ms-excel");
                    } else {
                        String pdfReportFilename = productionReportPdfGenerator.computeProductionReportPdfPath(selected_production_date, LST_PAGE_HEADER.get(0).getDAY(), filmtitle);
                        shareProductionReportPdf(pdfReportFilename);
                    }
                    break;

                //calendar

                case R.id.tvVfxReportDate:
                    // FROM tells myDateListener which section to update, and the picker opens at
                    // the date currently in that field.
                    FROM = "VFX";
                    String myFormatDate = TV_VFX_REPORT_DATE.getText().toString().trim();
                    showFormatDate(myFormatDate);
                    new DatePickerDialog(this, myDateListener, SYEAR, SMONTH, SDAY).show();
                    break;

                case R.id.tvReportDate:
                    FROM = "EDITOR";
                    String editorDate = TV_EDITOR_REPORT_DATE.getText().toString().trim();
                    showFormatDate(editorDate);
                    new DatePickerDialog(this, myDateListener, SYEAR, SMONTH, SDAY).show();
                    break;
                case R.id.tvProdReportDate:
                    FROM = "PRODUCTION";
                    String productionDate = TV_PROD_REPORT_DATE.getText().toString().trim();
                    showFormatDate(productionDate);
                    new DatePickerDialog(this, myDateListener, SYEAR, SMONTH, SDAY).show();
                    break;
                case R.id.tvAuxReportDate:
                    FROM = "AUX";
                    String auxDate = TV_AUX_REPORT_DATE.getText().toString().trim();
                    showFormatDate(auxDate);
                    new DatePickerDialog(this, myDateListener, SYEAR, SMONTH, SDAY).show();
                    break;

                case R.id.btnPreviewVfxReport:
                    vfx_share = false;
                    vfx_preview = true;
                    // The VFX format follows its own Excel box, not chkExcel.
                    final boolean vfxExcelFormat = chkVfxReportExcel.isChecked();
                    final String vfxStrDate = selected_vfx_date.replace("/", "");
                    if (vfxExcelFormat && LiteVersion.isLite()) {
                        showToast(getResources().getString(R.string.lite_version));
                    }
                    final String dateValexpU1Vfx = TV_VFX_REPORT_DATE.getText().toString().trim();
                    if (PAGE_HEADE_TABLE == null) {
                        PAGE_HEADE_TABLE = new PageHeaderTable(this);
                    }
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, dateValexpU1Vfx);

                    if (LST_PAGE_HEADER.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    String vfxReportFilename = computeVfxReportFilename(vfxStrDate, LST_PAGE_HEADER.get(0).getDAY(), vfxExcelFormat);
                    previewReport(vfxReportFilename, vfxExcelFormat);
                    break;

                case R.id.btnVfxCreateVfxReport:
                    vfx_share = false;
                    vfx_preview = true;
                    final String dateValVfx = TV_VFX_REPORT_DATE.getText().toString().trim();
                    if (PAGE_HEADE_TABLE == null) {
                        PAGE_HEADE_TABLE = new PageHeaderTable(this);
                    }
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, dateValVfx);

                    if (LST_PAGE_HEADER.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }

                    if (PAGE_TABLE_ROW == null) {
                        PAGE_TABLE_ROW = new PageRowTable(this);
                    }
                    LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);

                    if (LST_PAGE_ROW.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // Code 315 is run again as createVfxReportAsync.
                    if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 315)) {
                        createVfxReportAsync();
                    }
                    break;

                case R.id.btnShareVfxReport:

                    final String dateValVfx1 = TV_VFX_REPORT_DATE.getText().toString().trim();
                    if (PAGE_HEADE_TABLE == null) {
                        PAGE_HEADE_TABLE = new PageHeaderTable(this);
                    }
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, dateValVfx1);
                    if (LST_PAGE_HEADER.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }


                    if (PAGE_TABLE_ROW == null) {
                        PAGE_TABLE_ROW = new PageRowTable(this);
                    }
                    LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);

                    if (LST_PAGE_ROW.size() == 0) {
                        showToast(getResources().getString(R.string.noDataAvail));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // Code 316 is run again as shareVfxReport.
                    if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 316)) {
                        shareVfxReport();
                    }
                    break;

                case R.id.btnShareScriptPages:
                    if (LiteVersion.isLite()) {
                        showToast(getResources().getString(R.string.lite_version));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // Page numbers are 1-based, as the user types them.
                    int pageFrom2, pageTo2;
                    try {
                        pageFrom2 = Integer.parseInt(etScriptFrom.getText().toString());
                        pageTo2 = Integer.parseInt(etScriptTo.getText().toString());
                    } catch (NumberFormatException e) {
                        // An empty field, or a number too big for an int, is a bad range too.
                        pageFrom2 = 1;
                        pageTo2 = 0;
                    }
                    // Only the order of the two numbers is checked: 5 to 3 is refused, and 3 to 3
                    // gives one page.
                    if (pageTo2 < pageFrom2) {
                        showToast(getResources().getString(R.string.badScriptPages));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // Code 305; when it is run again, both fields are parsed again.
                    if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 305)) {
                        shareScriptPagesAsync(pageFrom2, pageTo2);
                    }
                    break;

                case R.id.btnPreviewScriptPages:
                    if (LiteVersion.isLite()) {
                        showToast(getResources().getString(R.string.lite_version));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    int pageFrom, pageTo;
                    try {
                        pageFrom = Integer.parseInt(etScriptFrom.getText().toString());
                        pageTo = Integer.parseInt(etScriptTo.getText().toString());
                    } catch (NumberFormatException e) {
                        // An empty field, or a number too big for an int, is a bad range too.
                        pageFrom = 1;
                        pageTo = 0;
                    }
                    if (pageTo < pageFrom) {
                        showToast(getResources().getString(R.string.badScriptPages));
                        v.setEnabled(true);
                        v.setClickable(true);
                        handledClick = false;
                        return;
                    }
                    // Code 304 is run again as previewScriptPagesAsync.
                    if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 304)) {
                        previewScriptPagesAsync(pageFrom, pageTo);
                    }
                    break;
                // No lite check and no date query here; shareAllReports collects whatever report
                // files already exist.
                case R.id.shareAllReportsBtn:
                    if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 306)) {
                        shareAllReports();
                    }
                    break;
            }
            // Reached after every case that did not return early, including cases whose background
            // work is still running.
            v.setEnabled(true);
            v.setClickable(true);
            handledClick = false;
        }
    }

    /**
     * The VFX all-days box chooses between one merged file for all scene groups and a single file
     * for the selected date.
     */
    private void createVfxReportAsync() {
        boolean exportAllDAtes = chkVfxExportAllDays.isChecked();
        if (exportAllDAtes) {
            createAllDaysVfxReport();
        } else {
            createSingleDayVfxReport();
        }
    }

    /**
     * Collects the existing report files for the four selected dates, plus the script extracts,
     * and sends them in one multi-file share. Each name fragment is a report prefix followed by
     * the date digits, with AllDaysReports added for merged files. A file is picked when its name
     * contains any fragment. The script name is the part of the film's script path after the last
     * slash.
     */
    private void shareAllReports() {
        String editorDate = TV_EDITOR_REPORT_DATE.getText().toString().trim().replace("/", "");
        String prodDate = TV_PROD_REPORT_DATE.getText().toString().trim().replace("/", "");
        String auxDate = TV_AUX_REPORT_DATE.getText().toString().trim().replace("/", "");
        String vfxDate = TV_VFX_REPORT_DATE.getText().toString().trim().replace("/", "");
        String vfxSingleDay = getResources().getString(R.string.vfxReportShort) + vfxDate;
        String vfxSingleDayFromScreen = getResources().getString(R.string.vfxReportShort) + vfxDate;
        String vfxAllDaysNameFromPDF = getResources().getString(R.string.vfxReportShort) + "AllDaysReports" + vfxDate;
        String editorSingleDay = getResources().getString(R.string.editorLog) + editorDate;
        String editorSinlgeDayFromScreen = getResources().getString(R.string.editorLog) + editorDate;
        String editorAllDaysNameFromPDF = getResources().getString(R.string.editorLog) + "AllDaysReports" + editorDate;
        String productionNameFromPDFFile = getResources().getString(R.string.reports) + "_" + prodDate;
        String productionNameFromOnScreen = getResources().getString(R.string.reports) + "_" + prodDate;
        String auxNameFromPDF = getResources().getString(R.string.auxLog) + auxDate;
        String auxSingleDayNameFromPDF = getResources().getString(R.string.auxLog) + "AllDaysReports" + auxDate;
        int fILM_ID = actSpreadSheet.FILM_ID;
        FilmTable filmTable = new FilmTable(this);
        FilmDo myFilm = filmTable.getFilm(fILM_ID);

        String scriptPath = myFilm.getScriptFile();
        int lastScriptVal = scriptPath.lastIndexOf("/");
        String scriptFileName = myFilm.getScriptFile().substring(lastScriptVal + 1).trim();
        Log.d("ScriptName:: ", "" + scriptFileName);

        List<File> filteredFiles = new ArrayList<>();

        ArrayList<Uri> filesUri = new ArrayList<Uri>();
        for (File currentFile : getFileNamesList()) {
            // Script matching is skipped when the name is empty, because contains("") is true for
            // every file name and would select them all.
            if (currentFile.getName().contains(editorSingleDay) || currentFile.getName().contains(editorSinlgeDayFromScreen) || currentFile.getName().contains(editorAllDaysNameFromPDF) ||
                    currentFile.getName().contains(productionNameFromPDFFile) || currentFile.getName().contains(productionNameFromOnScreen) ||
                    currentFile.getName().contains(auxNameFromPDF) || currentFile.getName().contains(auxSingleDayNameFromPDF) ||
                    (!scriptFileName.isEmpty() && currentFile.getName().contains(scriptFileName)) ||
                    currentFile.getName().contains(vfxSingleDay) || currentFile.getName().contains(vfxSingleDayFromScreen) || currentFile.getName().contains(vfxAllDaysNameFromPDF)) {

                Log.d("FileWithSelectedDate:: ", "" + currentFile.getName());
                filteredFiles.add(currentFile);
                Uri fileUri = Uri.EMPTY;
                // Content URIs from Android N on, plain file URIs before it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(this, "ralvetec.app.provider", currentFile);
                } else {
                    fileUri = Uri.fromFile(currentFile);
                }
                Log.d("FilesUri::: ", "" + fileUri);
                filesUri.add(fileUri);
            }
        }
        // Called even when nothing matched, which gives a share with no attachments.
        sendAllReportInMail(filesUri);
    }

    /**
     * Sends the URIs in one ACTION_SEND_MULTIPLE intent whose subject is the film title plus
     * Reports. The last setType, message/rfc822, replaces the earlier text type, so the chooser
     * offers mail apps.
     */
    private void sendAllReportInMail(ArrayList<Uri> filesUri) {
        String title = filmtitle.replace("_", " ");
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title + " Reports");
        emailIntent.setType("message/rfc822");
        boolean gmailapp = false;

        List<ResolveInfo> ril = getApplicationContext().getPackageManager().queryIntentActivities(emailIntent, 0);

        for (ResolveInfo ri : ril) {

            if (ri.activityInfo.packageName.contains(".gm.")) {

                gmailapp = true;
            }
            if (ri.activityInfo.name.toLowerCase().contains("gmail")) {
                gmailapp = true;
            }
        }
        // All URIs go into one EXTRA_STREAM list.
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesUri);
        startActivity(Intent.createChooser(emailIntent, "Send Mail..."));
    }

    /**
     * Breadth-first walk from root using a queue. It collects every .xlsx and .pdf file below
     * root, in folder order. A missing or unreadable root adds nothing.
     */
    private void getFileNames(File root, ArrayList<File> inFiles) {
        Queue<File> files = new LinkedList<File>();
        File[] children = root.listFiles();
        if (children == null) return;
        files.addAll(Arrays.asList(children));
        while (!files.isEmpty()) {
            File file = files.remove();
            if (file.isDirectory()) {
                files.addAll(Arrays.asList(file.listFiles()));
            } else if (file.getName().endsWith(".xlsx") || file.getName().endsWith(".pdf")) {
                Log.d("FileNamesList:: ", "" + file.getName());
                inFiles.add(file);
            }
        }
    }

    /**
     * Searches seven report folders of the current film under external storage. A folder that does
     * not exist adds no files.
     */
    private List<File> getFileNamesList() {
        ArrayList<File> files = new ArrayList<File>();

        File vfxExcelFolder = new File(UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_VFX_Excel
                + File.separator + filmtitle);
        File vfxPdfFolder = new File(UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_VFX_PDF
                + File.separator + filmtitle);
        File editorPdfFolder = new File(UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF
                + File.separator + filmtitle);
        File productionExcelFolder = new File(UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Production_Excel
                + File.separator + filmtitle);

        File productionPdfFolder = new File(UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF
                + File.separator + filmtitle);


        File editorExcelFolder = new File(UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_Excel
                + File.separator + filmtitle);
        File scriptPdfFolder = new File(UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF
                + File.separator + filmtitle);
        getFileNames(vfxExcelFolder, files);
        getFileNames(vfxPdfFolder, files);
        getFileNames(editorPdfFolder, files);
        getFileNames(productionExcelFolder, files);
        getFileNames(productionPdfFolder, files);
        getFileNames(editorExcelFolder, files);
        getFileNames(scriptPdfFolder, files);
        return files;
    }

    /**
     * Shares an existing production PDF, or shows no-data when the file is absent.
     */
    private void shareProductionReportPdf(String pdfFilenameProd) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        File file = new File(pdfFilenameProd);
        if (file.exists()) {
            sendIntent.setType("application/pdf");
            Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file) : Uri.parse("file://" + pdfFilenameProd);
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharepdfProduc));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharepdfProduc));
            startActivity(Intent.createChooser(sendIntent, "Share File"));
        } else {
            showToast(getResources().getString(R.string.noDataAvail));
        }
    }

    /**
     * Opens an existing report: Excel through an external viewer, PDF through the in-app preview
     * activity. A missing file or a missing viewer ends in a toast instead of a crash.
     */
    private void previewReport(String reportFileName, boolean isExcelFormat) {
        if (new File(reportFileName).exists()) {
            if (isExcelFormat) {
                try {
                    previewExcel(reportFileName);
                } catch (ActivityNotFoundException anfe) {
                    Log.i("RALVETEC", "No application was found to preview excel files");
                    showToast(getString(R.string.excelSaved));
                    showToast(getResources().getString(R.string.noAppForExcel));
                }
            } else {
                try {
                    previewPdf(reportFileName);
                } catch (ActivityNotFoundException anfe) {
                    showToast(getResources().getString(R.string.noDataAvail));
                }
            }
        } else {
            showToast(getResources().getString(R.string.noDataAvail));
        }
    }

    /**
     * Runs the action of each request code again once the storage permission is confirmed. The
     * grant is checked through PermissionHelper, not read from grantResults. Codes: 300 editor
     * create, 301 editor share, 302 production preview, 303 auxiliary create, 304 script preview,
     * 305 script share, 306 share all, 315 VFX create, 316 VFX share.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String[] writeExternalStoragePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        switch (requestCode) {
            case 300:
                if (PermissionHelper.hasAllPermissions(this, writeExternalStoragePermission)) {
                    createEditorsReportAsync();
                } else {
                    onPermissionDenied();
                }

                break;

            case 301:
                if (PermissionHelper.hasAllPermissions(this, writeExternalStoragePermission)) {
                    shareEditorsReport();
                } else {
                    onPermissionDenied();
                }

                break;

            case 303:
                if (PermissionHelper.hasAllPermissions(this, writeExternalStoragePermission)) {
                    createAuxPdfAsync();
                } else {
                    onPermissionDenied();
                }

                break;


            case 302:
                if (PermissionHelper.hasAllPermissions(this, writeExternalStoragePermission)) {
                    previewProdReportAsync();
                } else {
                    onPermissionDenied();
                }

                break;


            case 315:
                if (PermissionHelper.hasAllPermissions(this, writeExternalStoragePermission)) {
                    createVfxReportAsync();
                } else {
                    onPermissionDenied();
                }
                break;

            case 316:
                if (PermissionHelper.hasAllPermissions(this, writeExternalStoragePermission)) {
                    shareVfxReport();
                } else {
                    onPermissionDenied();
                }
                break;
            case 304:
                if (PermissionHelper.hasAllPermissions(this, writeExternalStoragePermission)) {
                    // The requested range was not stored, so it is parsed again from the fields.
                    int pageFrom = Integer.parseInt(etScriptFrom.getText().toString());
                    int pageTo = Integer.parseInt(etScriptTo.getText().toString());
                    previewScriptPagesAsync(pageFrom, pageTo);
                } else {
                    onPermissionDenied();
                }
                break;
            case 305:
                if (PermissionHelper.hasAllPermissions(this, writeExternalStoragePermission)) {
                    int pageFrom1 = Integer.parseInt(etScriptFrom.getText().toString());
                    int pageTo1 = Integer.parseInt(etScriptTo.getText().toString());
                    shareScriptPagesAsync(pageFrom1, pageTo1);
                } else {
                    onPermissionDenied();
                }
                break;
            case 306:
                if (PermissionHelper.hasAllPermissions(this, writeExternalStoragePermission)) {
                    shareAllReports();
                } else {
                    onPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Common result for every refused permission request.
     */
    private void onPermissionDenied() {
        showToast("Permission denied");
    }

    /**
     * Cuts the page range out of the script on a worker thread, closes the dialog and then offers
     * the new PDF for sharing. An exception is printed and the dialog is closed.
     */
    private void shareScriptPagesAsync(final int pageFrom, final int pageTo) {
        pd.show();
        Thread thread = new Thread() {
            public void run() {
                try {
                    String pdfFilename = exportScriptPages(pageFrom, pageTo);
                    dismissWithCheck(pd);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    File file = new File(pdfFilename);
                    if (file.exists()) {
                        sendIntent.setType("application/pdf");
                        Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(actShare.this, getApplicationContext().getPackageName() + ".provider", file) : Uri.parse("file://" + pdfFilename);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareAux));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareAux));
                        startActivity(Intent.createChooser(sendIntent, "Share File"));
                    } else {
                        showToast(getResources().getString(R.string.noDataAvail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissWithCheck(pd);
                }
            }
        };
        thread.start();
    }

    /**
     * Same cut as the share path; the result then opens in the PDF viewer activity.
     */
    private void previewScriptPagesAsync(final int pageFrom, final int pageTo) {
        pd.show();
        Thread thread = new Thread() {
            public void run() {
                try {
                    String pdfFilename = exportScriptPages(pageFrom, pageTo);
                    dismissWithCheck(pd);
                    previewScriptPdf(pdfFilename);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissWithCheck(pd);
                }
            }
        };
        thread.start();
    }

    //Auxiliar logs
    private void createAuxPdfAsync() {
        // The auxiliary export-all mode follows the editor section's all-days box.
        boolean exportAllDates = chkEditorExportAllDays.isChecked();
        if (exportAllDates) {
            createMultiAuxPdf();
        } else {
            createSingleAuxPdf();
        }
    }

    /**
     * Asks whether to group by scene or by date. On a worker thread it then writes one part per
     * group, merges them into one PDF and deletes the parts. Cancel does nothing.
     */
    private void createMultiAuxPdf() {
        // A one-element array lets the anonymous listeners change the choice: index 0 is scene
        // order and 1 is date order.
        final int[] selectedOrder = {0};
        String[] orderItems = new String[]{
                getResources().getString(R.string.secOrder),
                getResources().getString(R.string.strdate)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(actShare.this);
        builder.setTitle(getResources().getString(R.string.sortingBy));
        builder.setNegativeButton(getResources().getString(R.string.cancel), (di, i) -> {});
        builder.setSingleChoiceItems(orderItems, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedOrder[0] = i;
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.createReport), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.d("SelctOrder:: ", "" + selectedOrder[0]);
                dialogInterface.dismiss();
                // The dialog is shown here on the UI thread, before the worker starts.
                pd.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedOrder[0] == 0) {
                            createAuxPdfScWise();
                        } else {
                            createAuxPdfDateWise();
                        }
                        mergeReportInOnePdf(getResources().getString(R.string.auxLog), false);
                        deleteOldFilesAfterMerge();
                        dismissWithCheck(pd);
                    }
                }).start();
            }
        });
        builder.create().show();
    }

    /**
     * Writes the auxiliary PDF for the selected date on a worker thread and opens its preview. The
     * local path hides the field of the same name.
     */
    private void createSingleAuxPdf() {
        pd.show();
        Thread thread = new Thread() {
            public void run() {
                String pdfFilenameAux = computeAuxPdfFilename();
                createAuxPDF(pdfFilenameAux);
                previewPdf(pdfFilenameAux);
                dismissWithCheck(pd);
            }
        };

        thread.start();
    }

    /**
     * Writes one auxiliary PDF per ID from getAllIds, each with its headers in scene order and
     * their rows. Each pass appends an underscore, the ID and the current time to the previous
     * name, so the names grow and stay distinct; the second part's name carries both IDs. Needs
     * PAGE_HEADE_TABLE, PAGE_TABLE_ROW and both lists already set by onClick.
     */
    private void createAuxPdfScWise() {
        String singleFileName = selected_aux_date.replace("/", "");
        LST_PAGE_HEADER.clear();
        LST_PAGE_ROW.clear();
        editorExportAllFileNames.clear();
        List<String> allIds = PAGE_HEADE_TABLE.getAllIds(actSpreadSheet.FILM_ID, true);
        for (String id : allIds) {
            singleFileName = singleFileName + "_" + id + "_" + System.currentTimeMillis();
            Log.d("ScOrderDate:: ", "" + singleFileName);
            String pdfPath = computeAuxPdfFilename(singleFileName);
            LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReportOrderBySc(actSpreadSheet.FILM_ID, id);
            LST_PAGE_ROW = PAGE_TABLE_ROW
                    .getPageRowsBySc(LST_PAGE_HEADER.get(0).getPAGE_ID(),
                            actSpreadSheet.FILM_ID);
            createAuxPDF(pdfPath);
            editorExportAllFileNames.add(pdfPath);
        }
    }

    /**
     * Same as the scene variant, but one part per date from getAllDates, using the headers for
     * that date. The name gains only a timestamp on each pass.
     */
    private void createAuxPdfDateWise() {
        String singleFileName = selected_aux_date.replace("/", "");
        LST_PAGE_HEADER.clear();
        LST_PAGE_ROW.clear();
        editorExportAllFileNames.clear();
        List<String> allIds = PAGE_HEADE_TABLE.getAllDates(actSpreadSheet.FILM_ID);
        for (String id : allIds) {
            singleFileName = singleFileName + "_" + System.currentTimeMillis();
            Log.d("ScOrderDate:: ", "" + singleFileName);
            String pdfPath = computeAuxPdfFilename(singleFileName);
            LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, id);
            LST_PAGE_ROW = PAGE_TABLE_ROW
                    .getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(),
                            actSpreadSheet.FILM_ID);
            createAuxPDF(pdfPath);
            editorExportAllFileNames.add(pdfPath);
        }
    }

    /**
     * Generates the production PDF from the in-memory report at REPORT_DATA_POSITION, using the
     * saved settings, and then opens it. It needs LST_PAGE_HEADER filled for the day in the file
     * name. With no report data it only shows a toast and closes the dialog.
     */
    private void previewProdReportAsync() {
        pd.show();
        if (Constants.LST_REPORTDATA != null) {
            Thread thread = new Thread() {
                public void run() {
                    pdfFilenameAux = productionReportPdfGenerator.computeProductionReportPdfPath(selected_production_date, LST_PAGE_HEADER.get(0).getDAY(), filmtitle);
                    ReportTemp reportTemp = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);
                    ProductionReportSettings productionReportSettings = productionReportSettingsRepository.load();
                    productionReportPdfGenerator.generateProductionReportPdf(pdfFilenameAux, reportTemp, productionReportSettings);
                    previewPdf(pdfFilenameAux);
                    dismissWithCheck(pd);
                }
            };
            thread.start();
        } else {
            showToast(getResources().getString(R.string.noDataAvail));
            dismissWithCheck(pd);
        }
    }


    //Editors logs
    private void createEditorsReportAsync() {
        // The editor export-all mode follows its own all-days box.
        boolean exportAllDays = chkDailyExportAllDays.isChecked();
        if (exportAllDays) {
            createAllDaysEditorsReport();
        } else {
            createSingleDayEditorsReport();
        }
    }

    /**
     * VFX export-all: always in scene order, with no dialog. On a worker thread it writes one part
     * per ID, merges them as xlsx or PDF according to the VFX Excel box, and deletes the parts.
     * The lite build forces PDF for both the parts and the merge.
     */
    private void createAllDaysVfxReport() {
        pd.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                LST_PAGE_HEADER.clear();
                LST_PAGE_ROW.clear();
                editorExportAllFileNames.clear();
                int film_id = actSpreadSheet.FILM_ID;
                String strdate = selected_vfx_date.replace("/", "");
                boolean exportExcelFormat = chkVfxReportExcel.isChecked();
                if (exportExcelFormat && LiteVersion.isLite()) {
                    showToast(getResources().getString(R.string.lite_version));
                    exportExcelFormat = false;
                }
                List<String> allIds = PAGE_HEADE_TABLE.getAllIds(actSpreadSheet.FILM_ID, true);
                for (String id : allIds) {
                    // The growing suffix keeps part names distinct, as in createAuxPdfScWise.
                    strdate = strdate + "_" + System.currentTimeMillis();
                    Log.d("ScOrderDate:: ", "" + strdate);
                    //Order by SC
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReportOrderBySc(actSpreadSheet.FILM_ID, id);
                    LST_PAGE_ROW = PAGE_TABLE_ROW
                            .getPageRowsBySc(LST_PAGE_HEADER.get(0).getPAGE_ID(),
                                    actSpreadSheet.FILM_ID);
                    createVfxReport(film_id, strdate, LST_PAGE_HEADER.get(0).getDAY(), exportExcelFormat);
                }
                if (exportExcelFormat) {
                    mergeReportInOneExcel(getResources().getString(R.string.vfxReportShort), true);
                } else {
                    mergeReportInOnePdf(getResources().getString(R.string.vfxReportShort), true);
                }
                // Runs after the merge has written and previewed the combined file, so only the
                // parts are removed.
                deleteOldFilesAfterMerge();
                dismissWithCheck(pd);
            }
        });
        t.start();
    }

    /**
     * Single VFX report for the date loaded by onClick. Needs LST_PAGE_HEADER non-empty for the
     * day.
     */
    private void createSingleDayVfxReport() {
        pd.show();
        Thread t = new Thread() {
            public void run() {
                int film_id = actSpreadSheet.FILM_ID;
                String strdate = selected_vfx_date.replace("/", "");
                boolean exportExcelFormat = chkVfxReportExcel.isChecked();
                if (exportExcelFormat && LiteVersion.isLite()) {
                    showToast(getResources().getString(R.string.lite_version));
                    exportExcelFormat = false;
                }
                createVfxReport(film_id, strdate, LST_PAGE_HEADER.get(0).getDAY(), exportExcelFormat);
                dismissWithCheck(pd);
            }
        };
        t.start();
    }

    /**
     * Builds the editor model from the loaded headers and writes the VFX report as xlsx or PDF,
     * recording the path for a later merge. The preview opens only when the all-days box is off,
     * since export-all previews the merged file instead. Errors are printed, not shown.
     */
    private void createVfxReport(int film_id, String strdate, String mDay, boolean exportExcelFormat) {
        try {
            EditorReport editorReport = createEditorReportModel(film_id);
            // Only the pictures box applies. The other two flags, which the editor report fills
            // from the black-and-white and multicam boxes, are false here.
            EditorReportGeneratorSettings settings = new EditorReportGeneratorSettings(false, chkVfxPictures.isChecked(), false);
            if (exportExcelFormat) {
                String excelFilename = createVfxExcel(editorReport, strdate, mDay, settings, exportExcelFormat);
                editorExportAllFileNames.add(excelFilename);
                try {
                    if (!chkVfxExportAllDays.isChecked()) {
                        previewExcel(excelFilename);
                    }
                } catch (ActivityNotFoundException anfe) {
                    Log.i("RALVETEC", "No application was found to preview excel files");
                    showToast(getString(R.string.excelSaved));
                }
            } else {
                String pdfFilename = createVfxPdf(editorReport, strdate, mDay, settings, exportExcelFormat);
                editorExportAllFileNames.add(pdfFilename);
                if (!chkVfxExportAllDays.isChecked()) {
                    previewPdf(pdfFilename);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The settings are set before each call because they stay on the shared generator instance.
     */
    private String createVfxExcel(EditorReport editorReport, String date, String mDay, EditorReportGeneratorSettings settings, boolean exportExcelFormat) {
        String filename = computeVfxReportFilename(date, mDay, exportExcelFormat);
        vfxReportGeneratorExcel.setSettings(settings);
        vfxReportGeneratorExcel.createVfxReportExcel(filename, editorReport, editorReportGeneratorListener, getApplicationContext());
        return filename;
    }

    private String createVfxPdf(EditorReport editorReport, String date, String pheaderDay, EditorReportGeneratorSettings settings, boolean exportExcelFormat) {
        String filename = computeVfxReportFilename(date, pheaderDay, exportExcelFormat);
        vfxReportGeneratorPdf.setSettings(settings);
        vfxReportGeneratorPdf.createVfxReport(filename, editorReport, editorReportGeneratorListener, getApplicationContext());
        return filename;
    }

    /**
     * Writes the editor report for the selected date on a worker thread. A lite build gets a
     * toast, and PDF instead of Excel.
     */
    private void createSingleDayEditorsReport() {
        pd.show();
        Thread t = new Thread() {
            public void run() {
                int film_id = actSpreadSheet.FILM_ID;
                String strdate = selected_editor_date.replace("/", "");
                boolean exportExcelFormat = chkExcel.isChecked();
                if (exportExcelFormat && LiteVersion.isLite()) {
                    showToast(getResources().getString(R.string.lite_version));
                    exportExcelFormat = false;
                }
                createEditorsReport(film_id, strdate, LST_PAGE_HEADER.get(0).getDAY(), exportExcelFormat);
                dismissWithCheck(pd);
            }
        };
        t.start();
    }

    /**
     * Editor export-all: a dialog picks scene or date order. A worker then writes one part per
     * group, merges the parts and deletes them.
     */
    private void createAllDaysEditorsReport() {
        final int[] selectedOrder = {0};
        String[] orderItems = new String[]{
                getResources().getString(R.string.secOrder),
                getResources().getString(R.string.strdate)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(actShare.this);
        builder.setTitle(getResources().getString(R.string.sortingBy));
        builder.setNegativeButton(getResources().getString(R.string.cancel), (di, i) -> {});
        builder.setSingleChoiceItems(orderItems, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedOrder[0] = i;
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.createReport), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.d("SelctOrder:: ", "" + selectedOrder[0]);
                dialogInterface.dismiss();
                pd.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedOrder[0] == 0) {
                            getEditorReportDataBySecOrder();
                        } else {
                            getEditorReportDataByDateOrder();
                        }
                        // Matches the format of the parts: a lite build wrote PDF parts even with
                        // the box ticked, so it merges PDF.
                        if (chkExcel.isChecked() && !LiteVersion.isLite()) {
                            mergeReportInOneExcel(getResources().getString(R.string.editorLog), false);
                        } else {
                            mergeReportInOnePdf(getResources().getString(R.string.editorLog), false);
                        }
                        deleteOldFilesAfterMerge();
                        dismissWithCheck(pd);
                    }
                }).start();
            }
        });
        builder.create().show();
    }

    /**
     * Merges the recorded part files into one workbook in the editor or VFX Excel folder, named
     * prefix + AllDaysReports + today's digits + .xlsx, and then opens it. Parts that cannot be
     * opened are skipped.
     */
    private void mergeReportInOneExcel(String reportName, boolean isVfxReport) {
        List<FileInputStream> fileInputStreams = new ArrayList<>();
        for (String filename : editorExportAllFileNames) {
            File file = new File(filename);
            try {
                fileInputStreams.add(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        String excelfileLocation = String.valueOf(UTILS.getExternalStoragePath())
                + Constants.Folders.FOLDER_PATH_MEDIA_Editor_Excel + File.separator + filmtitle + File.separator;
        if (isVfxReport) {
            excelfileLocation = String.valueOf(UTILS.getExternalStoragePath())
                    + Constants.Folders.FOLDER_PATH_MEDIA_VFX_Excel + File.separator + filmtitle + File.separator;
        }
        String strCurrentDate = UTILS.getCurrentDate().replace("/", "");
        Log.d("CurrentDate:::: ", strCurrentDate);
        // The same day gives the same name, so a second merge on one day overwrites the first.
        final String excelReportFileName = excelfileLocation + reportName + "AllDaysReports" + strCurrentDate + ".xlsx";
        final File excelFile = new File(excelReportFileName);
        try {
            mergeExcelFiles(excelFile, fileInputStreams);
            previewExcel(excelReportFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Editor parts in scene order: one report per ID from getAllIds, with the same growing name
     * suffix as the other export-all loops. It clears the recorded paths first, so only this run's
     * parts are merged and deleted.
     */
    private void getEditorReportDataBySecOrder() {
        LST_PAGE_HEADER.clear();
        LST_PAGE_ROW.clear();
        editorExportAllFileNames.clear();
        int film_id = actSpreadSheet.FILM_ID;
        String strdate = selected_editor_date.replace("/", "");
        boolean exportExcelFormat = chkExcel.isChecked();
        if (exportExcelFormat && LiteVersion.isLite()) {
            showToast(getResources().getString(R.string.lite_version));
            exportExcelFormat = false;
        }
        List<String> allIds = PAGE_HEADE_TABLE.getAllIds(actSpreadSheet.FILM_ID, true);
        for (String id : allIds) {
            strdate = strdate + "_" + System.currentTimeMillis();
            Log.d("ScOrderDate:: ", "" + strdate);
            //Order by SC
            LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReportOrderBySc(actSpreadSheet.FILM_ID, id);
            LST_PAGE_ROW = PAGE_TABLE_ROW
                    .getPageRowsBySc(LST_PAGE_HEADER.get(0).getPAGE_ID(),
                            actSpreadSheet.FILM_ID);
            createEditorsReport(film_id, strdate, LST_PAGE_HEADER.get(0).getDAY(), exportExcelFormat);
        }
    }

    /**
     * Editor parts in date order, one report per date from getAllDates.
     */
    private void getEditorReportDataByDateOrder() {
        LST_PAGE_HEADER.clear();
        LST_PAGE_ROW.clear();
        editorExportAllFileNames.clear();
        int film_id = actSpreadSheet.FILM_ID;
        String strdate = selected_editor_date.replace("/", "");
        boolean exportExcelFormat = chkExcel.isChecked();
        if (exportExcelFormat && LiteVersion.isLite()) {
            showToast(getResources().getString(R.string.lite_version));
            exportExcelFormat = false;
        }
        List<String> allIds = PAGE_HEADE_TABLE.getAllDates(actSpreadSheet.FILM_ID);
        for (String id : allIds) {
            strdate = strdate + "_" + System.currentTimeMillis();
            Log.d("ScOrderDate:: ", "" + strdate);
            LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, id);
            LST_PAGE_ROW = PAGE_TABLE_ROW
                    .getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(),
                            actSpreadSheet.FILM_ID);
            createEditorsReport(film_id, strdate, LST_PAGE_HEADER.get(0).getDAY(), exportExcelFormat);
        }
    }

    /**
     * Deletes the part files on a pool of ten threads. shutdown lets queued deletions finish, but
     * nothing waits for them, so the caller moves on at once. The merged file is not in the list
     * and is kept.
     */
    private void deleteOldFilesAfterMerge() {
        List<File> fileList = getOldFileList();
        ExecutorService myExecutor = Executors.newFixedThreadPool(10);
        for (final File file : fileList) {
            myExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    String writtenFile = file.getName();
                    System.out.println(writtenFile + ":" + file.lastModified());
                    boolean deleteSuccessful = file.delete();
                    if (!deleteSuccessful) {
                        Log.d("AfterMergeDeleteFile", "can't delete file: " + writtenFile);
                    } else {
                        Log.d("AfterMergeDeleteFile", "deleted: " + writtenFile);
                    }
                }
            });
        }
        myExecutor.shutdown();
    }

    /**
     * Turns the recorded part paths into File objects, in the same order.
     */
    private List<File> getOldFileList() {
        List<File> fileList = new ArrayList<>();
        for (String filename : editorExportAllFileNames) {
            fileList.add(new File(filename));
        }
        return fileList;
    }

    /**
     * Joins PDFs on A2 pages: each page of each reader is imported and drawn at the origin of a
     * new page, in input order. Pages are not scaled, so a smaller part sits in the lower-left
     * corner. The document is closed first, then the stream.
     */
    private void mergePdf(List<InputStream> pdfs, FileOutputStream outputStream) throws DocumentException, IOException {
        com.itextpdf.text.Document document = new com.itextpdf.text.Document(PageSize.A2, 20, 20, 20, 80);
        document.addAuthor("Ralvetec");
        document.addCreationDate();
        document.addProducer();
        document.addSubject(getString(R.string.editorLogDate));
        document.addTitle("Report with Column Headings");
        document.setPageSize(PageSize.A2);
        document.setMargins(20, 20, 20, 80);
        document.setMarginMirroring(false);

        List<PdfReader> readers = new ArrayList<PdfReader>();
        Iterator<InputStream> iteratorPDFs = pdfs.iterator();
        while (iteratorPDFs.hasNext()) {
            InputStream pdf = iteratorPDFs.next();
            PdfReader pdfReader = new PdfReader(pdf);
            readers.add(pdfReader);
            pdfReader.getNumberOfPages();
        }
        // The writer must exist before document.open, or open has nowhere to write.
        PdfWriter writer = PdfWriter.getInstance(document, outputStream);
        // Open document.
        document.open();
        PdfContentByte cb = writer.getDirectContent();
        // Iterate and add all the pages from all the pdfs
        Iterator<PdfReader> iteratorPDF = readers.iterator();
        while (iteratorPDF.hasNext()) {
            PdfReader pdfReader = iteratorPDF.next();
            // Create a new page in the target for each source page.
            for (int i = 1; i <= pdfReader.getNumberOfPages(); i++) {
                document.newPage();
                PdfImportedPage page = writer.getImportedPage(pdfReader, i);
                cb.addTemplate(page, 0, 0);
            }
        }
        outputStream.flush();
        document.close();
        outputStream.close();
    }

    /**
     * Merges the recorded parts into one PDF in the editor or VFX PDF folder, named prefix +
     * AllDaysReports + today's digits + .pdf, and opens it. A missing part raises
     * FileNotFoundException, which is caught here, so no merged file is made.
     */
    private void mergeReportInOnePdf(String reportName, boolean isVfxReport) {
        try {
            List<InputStream> pdfStreams = new ArrayList<>();
            for (String filename : editorExportAllFileNames) {
                pdfStreams.add(new FileInputStream(new File(filename)));
            }
            String pdfFileLocation = String.valueOf(UTILS.getExternalStoragePath())
                    + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF + File.separator + filmtitle + File.separator;
            if (isVfxReport) {
                pdfFileLocation = String.valueOf(UTILS.getExternalStoragePath())
                        + Constants.Folders.FOLDER_PATH_MEDIA_VFX_PDF + File.separator + filmtitle + File.separator;
            }
            String strCurrentDate = UTILS.getCurrentDate().replace("/", "");
            Log.d("CurrentDate:::: ", strCurrentDate);
            final String pdfReportFileName = pdfFileLocation + reportName + "AllDaysReports" + strCurrentDate + ".pdf";
            final File pdfFile = new File(pdfReportFileName);
            mergePdf(pdfStreams, new FileOutputStream(pdfFile));
            previewPdf(pdfReportFileName);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Auxiliary log path for the selected date: the auxLog prefix, the date digits, an underscore
     * and header 0's day. Needs LST_PAGE_HEADER non-empty.
     */
    private String computeAuxPdfFilename() {
        String strDate = selected_aux_date.replace("/", "");
        return UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF + File.separator + filmtitle
                + File.separator + getResources().getString(R.string.auxLog)
                + strDate + "_" + LST_PAGE_HEADER.get(0).getDAY() + ".pdf";
    }

    /**
     * Auxiliary path with a name built by the caller; used for export-all parts.
     */
    private String computeAuxPdfFilename(String reportfilename) {
        return UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF + File.separator + filmtitle
                + File.separator + getResources().getString(R.string.auxLog) + reportfilename + ".pdf";
    }

    /**
     * Copies pages pageFrom to pageTo (1-based, inclusive) from the film script into a new PDF
     * through the Radaee import context. The loop index is 0-based, so pages 2 to 4 import source
     * indices 1, 2 and 3 into positions 0, 1 and 2 of the new file. Returns the path even when the
     * save is skipped.
     */
    private String exportScriptPages(int pageFrom, int pageTo) throws Exception {
        final String filmScriptPath = getScriptPath();
        String pdfFilename = computeExportScriptPagesFileName(pageFrom, pageTo);
        com.radaee.pdf.Document dst_doc = new com.radaee.pdf.Document();
        com.radaee.pdf.Document src_doc = new com.radaee.pdf.Document();
        src_doc.Open(filmScriptPath, "");
        dst_doc.Create(pdfFilename);
        // Temporary cache file under the library's temp path, used while the new document is
        // built.
        dst_doc.SetCache(Global.tmp_path + "/ttt.dat");
        com.radaee.pdf.Document.ImportContext icontext = dst_doc.ImportStart(src_doc);
        src_doc.GetPageCount();
        // Target positions start after any pages the new document already has.
        int pPage = dst_doc.GetPageCount();
        for (int i = pageFrom - 1; i < pageTo; ++i) {
            icontext.ImportPage(i, pPage++);
        }
        icontext.Destroy();
        src_doc.Close();
        if (dst_doc.CanSave()) {
            dst_doc.Save();
        }
        return pdfFilename;
    }

    /**
     * Name of a script extract, such as script2to4_ followed by today's date digits and .pdf, in
     * the editor PDF folder. The same range on the same day reuses the name.
     */
    private String computeExportScriptPagesFileName(int pageFrom, int pageTo) {
        return UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF + File.separator + filmtitle
                + File.separator + "script" + pageFrom + "to" + pageTo + "_" + UTILS.getFormatDate(new Date()).replace("/", "") + ".pdf";
    }

    /**
     * Rebuilds Constants.LST_REPORTDATA as one fresh report for the date from LST_PAGE_HEADER:
     * headers keyed by ID, the distinct scene names, the non-blank locations, and one row per
     * scene with its maximum time and the header's script pages. A new report also inserts blank
     * rows into the current, today and report3 tables for this date. An edited report copies the
     * previous date's summary values instead. Needs LST_PAGE_HEADER non-empty.
     */
    private void initializeReportData(String strProRepDate) {
        if (PAGE_TABLE_ROW == null) {
            PAGE_TABLE_ROW = new PageRowTable(this);
        }
        if (Constants.REPORT_DATA_POSITION == 0) {
            if (Constants.NEW_REPORT) {
                Constants.NEW_REPORT = true;
            }
        }
        // Replaces any earlier in-memory reports, so REPORT_DATA_POSITION ends up as 0.
        Constants.LST_REPORTDATA = new ArrayList<ReportTemp>();
        Constants.LST_REPORTDATA.add(new ReportTemp());
        Constants.REPORT_DATA_POSITION = Constants.LST_REPORTDATA.size() - 1;
        // LinkedHashMap keeps insertion order, so headers stay in query order.
        LinkedHashMap<Integer, SheetPageHeader> lstheaders = new LinkedHashMap<Integer, SheetPageHeader>();
        for (SheetPageHeader s : LST_PAGE_HEADER) {
            lstheaders.put(s.getID(), s);
        }

        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setDay(LST_PAGE_HEADER.get(0).getDAY());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setREPORT_DATE(strProRepDate);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFILM_ID(actSpreadSheet.FILM_ID);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLST_PAGE_HEADERS(lstheaders);

        List<Integer> headersIds = new ArrayList<Integer>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getLST_PAGE_HEADERS().keySet()); // get the IDs for the rows from the headers
        LinkedHashMap<Integer, SheetPageRow> rows = new LinkedHashMap<Integer, SheetPageRow>();
        for (Integer i : headersIds) {
            // Rows are queried with each header's ID, the map key.
            List<SheetPageRow> aux = PAGE_TABLE_ROW.getPageRows(i, actSpreadSheet.FILM_ID);
            for (SheetPageRow r : aux) {
                rows.put(r.getID(), r);
            }
        }
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLST_PAGE_ROWS(rows);

        // list gathers the distinct trimmed scene names in first-seen order; rows with a blank
        // scene are ignored.
        List<String> list = new ArrayList<String>();
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().clear();
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_LOCALIZATION().clear();
        List<String> locaList = new ArrayList<String>();
        LinkedHashMap<Integer, SheetPageRow> lstrows = new LinkedHashMap<Integer, SheetPageRow>(
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                        .getLST_PAGE_ROWS());
        for (int i = 0; i < LST_PAGE_HEADER.size(); i++) {
            if (!LST_PAGE_HEADER.get(i).getLOCALIZATION().trim()
                    .equalsIgnoreCase("")) {
                locaList.add(LST_PAGE_HEADER.get(i).getLOCALIZATION().trim());
            }
            // The rows of each header are queried again, by PAGE_ID, to build the scene list.
            LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(i)
                    .getPAGE_ID(), actSpreadSheet.FILM_ID);
            for (int j = 0; j < LST_PAGE_ROW.size(); j++) {
                if (!LST_PAGE_ROW.get(j).getSC().trim().equals("")
                        && list.indexOf(LST_PAGE_ROW.get(j).getSC().trim()) == -1) {
                    list.add(LST_PAGE_ROW.get(j).getSC().trim());
                }
            }
        }
        List<Integer> classList = new ArrayList<Integer>(lstrows.keySet());
        ProductionCurrentTable productionCurrTbl = null;
        if (Constants.NEW_REPORT) {
            productionCurrTbl = new ProductionCurrentTable(this);
        }
        // For each row with a scene: if a row with the same ID is already stored, it keeps that
        // row's shot and time. Otherwise only the first row of a scene not yet listed is added,
        // with an empty shot and the maximum time. For example, rows with scenes 12, 12 and 13 add
        // the first 12 row and the 13 row.
        for (int i = 0; i < LST_PAGE_HEADER.size(); i++) {
            LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(i)
                    .getPAGE_ID(), actSpreadSheet.FILM_ID);
            for (int j = 0; j < LST_PAGE_ROW.size(); j++) {
                String shot = "";
                String time = "";
                String pages = "";
                if (!LST_PAGE_ROW.get(j).getSC().trim().equals("")) {
                    // reuse the shot and time already stored for a row with the same ID
                    if (classList.contains(LST_PAGE_ROW.get(j).getID())) {
                        time = lstrows.get(LST_PAGE_ROW.get(j).getID()).getTIME();
                        shot = lstrows.get(LST_PAGE_ROW.get(j).getID()).getSHOT();
                        pages = LST_PAGE_HEADER.get(i).getSCRIPT_OCT();
                        SheetPageRow auxPRow = new SheetPageRow(LST_PAGE_ROW.get(j));
                        auxPRow.setTIME(time);
                        auxPRow.setSHOT(shot);
                        // Pages go only to a header's first row, and only when that row has none.
                        if (auxPRow.getPAGES().trim().equals("") && j == 0) {
                            auxPRow.setPAGES(pages);
                        }
                        lstrows.put(LST_PAGE_ROW.get(j).getID(), auxPRow);
                    } else if (Constants.LST_REPORTDATA
                            .get(Constants.REPORT_DATA_POSITION)
                            .getLST_SCENE()
                            .indexOf(
                                    LST_PAGE_ROW.get(j).getSC()) == -1) {
                        SheetPageRow aux1 = new SheetPageRow(LST_PAGE_ROW.get(j));
                        aux1.setSHOT("");
                        time = PAGE_TABLE_ROW.getMaxTime_Shots(LST_PAGE_HEADER.get(i).getPAGE_ID(), actSpreadSheet.FILM_ID, LST_PAGE_ROW.get(j).getSC());
                        aux1.setTIME(time);
                        if (j == 0) {  // add page date only for one row
                            pages = LST_PAGE_HEADER.get(i).getSCRIPT_OCT();
                            aux1.setPAGES(pages);
                        }
                        lstrows.put(LST_PAGE_ROW.get(j).getID(), aux1);
                        List<String> aux = new ArrayList<String>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                                .getLST_SCENE());
                        aux.add(
                                LST_PAGE_ROW.get(j).getSC()
                                        .trim());
                        Constants.LST_REPORTDATA
                                .get(Constants.REPORT_DATA_POSITION)
                                .setLST_SCENE(aux);
                    }
                    // On a new report every row with a scene is inserted, including skipped rows,
                    // which carry an empty shot, time and pages.
                    if (Constants.NEW_REPORT) {
                        productionCurrTbl.insertCurrentValue(actSpreadSheet.FILM_ID, LST_PAGE_ROW.get(j).getID(), strProRepDate, "", shot, time, pages);
                    }
                }
            }
        }
        // remove extra un-necessary rows:
        List<Integer> classList2 = new ArrayList<Integer>(lstrows.keySet());
        // Drops stored rows whose scene is not among this date's scenes.
        for (int i = 0; i < classList2.size(); i++) {
            if (!list.contains(lstrows.get(classList2.get(i)).getSC())) {
                lstrows.remove(classList2.get(i));
            }
        }
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLST_SCENE(list); // scene names
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLST_LOCALIZATION(locaList); // locations
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLST_PAGE_ROWS(lstrows);
        if (Constants.NEW_REPORT == false) { // retrieve values from previous date:
            if (TBL_REPORTDATA1 == null) {
                TBL_REPORTDATA1 = new ProductionReport1Table(this);
            }
            // Company, location, set, scene counts, crew, and meal and shooting times are copied
            // from the record getPreviousDate returns. When none is found, the fresh report's
            // values stay.
            ProductionReport1Data previousData = TBL_REPORTDATA1.getPreviousDate(strProRepDate, actSpreadSheet.FILM_ID);
            if (previousData != null) {
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setProductionCompany(previousData.getCOMPANY());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLocation(previousData.getLOCATION());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setSet(previousData.getSET());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setShottedScenes(previousData.getSHOTTEDSC());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainScenes(previousData.getREMAINSC());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setAddedScenes(previousData.getADDEDSC());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setWildTrack(previousData.getWT());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setCrew(previousData.getCREW());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstShoot(previousData.getFST());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstShoot1Meal(previousData.getFS1M());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstShootLunch(previousData.getFSL());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstShootSecond(previousData.getFS2M());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstMeal1(previousData.getFM());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLunch1(previousData.getLUNCH());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setSecondMeal1(previousData.getSM());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setNumeroTarjetas(previousData.getNUMTARJ());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstMealDuration(previousData.getFMD());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLunchDuration(previousData.getLUNCHDURATION());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setSecondMealDuration(previousData.getSMD());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLastShotTime(previousData.getLASTSHOT());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setEndDay(previousData.getENDDAY());
            }
        } else { // insert empty values for this date into ProductionToday & ProductionReport3
            ProductionTodayTable productTodayTbl = new ProductionTodayTable(this);
            productTodayTbl.insertTodaysValues(actSpreadSheet.FILM_ID, strProRepDate, "", "", "", "", "", "");
            ProductionReport3Table productionRep3Tbl = new ProductionReport3Table(this);
            productionRep3Tbl.insertProduction3Value(actSpreadSheet.FILM_ID, strProRepDate, "", "", "", "", "", "", "", "", "");
        }
        // Left pointing at this date for the production screens opened next.
        Constants.selected_production_date = strProRepDate;
    }

    /**
     * Script file path stored for the current film; it may be null or empty when none is set.
     */
    private String getScriptPath() {
        FilmTable myFITA = new FilmTable(this);
        return myFITA.getFilmScript(actSpreadSheet.FILM_ID);
    }

    /**
     * Posts the toast to the UI thread, so worker threads can call it.
     */
    private void showToast(final String ToastMessasge) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(actShare.this, ToastMessasge, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Sets the picker's start date from a date field's text, using the system date format. Text
     * that cannot be parsed shows a toast, and the picker keeps its previous start date.
     */
    private void showFormatDate(String dateText) {
        CALENDAR = Calendar.getInstance();
        SimpleDateFormat df;
        try {
            String systemDateFormat = UTILS.getSystemDateFormat();
            df = new SimpleDateFormat(systemDateFormat);
            Date date = df.parse(dateText);
            CALENDAR.setTime(date);
            SYEAR = CALENDAR.get(Calendar.YEAR);
            SMONTH = CALENDAR.get(Calendar.MONTH);
            SDAY = CALENDAR.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            showToast("Error parsing dates " + dateText);
            System.out.println("Exception :" + e);
        }
    }

    /**
     * Opens the fourth production stage in edit mode and closes this screen.
     */
    private void editDiary() {
        Intent act5 = new Intent(this, actShareStageFourActivity.class);
        act5.putExtra("is_edit", true);
        startActivity(act5);
        finish();
    }

    //Generate the report
    private void createEditorsReport(int FILM_ID, String strdate, String mday, boolean exportExcelFormat) {
        // Builds the editor model and writes the log as xlsx or PDF, recording the path for a
        // later merge. The preview opens only when the editor all-days box is off. Any error is
        // shown as a toast with its message.
        try {
            EditorReport editorReport = createEditorReportModel(FILM_ID);
            EditorReportGeneratorSettings settings = new EditorReportGeneratorSettings(chkBN.isChecked(), chkPictures.isChecked(), chkMC.isChecked());
            if (exportExcelFormat) {
                String excelFilename = createEditorExcel(editorReport, strdate, mday, settings);
                editorExportAllFileNames.add(excelFilename);
                try {
                    if (!chkDailyExportAllDays.isChecked()) {
                        previewExcel(excelFilename);
                    }
                } catch (ActivityNotFoundException anfe) {
                    Log.i("RALVETEC", "No application was found to preview excel files");
                    showToast(getString(R.string.excelSaved));
                }
            } else {
                String pdfFilename = createEditorPdf(editorReport, strdate, mday, settings);
                editorExportAllFileNames.add(pdfFilename);
                if (!chkDailyExportAllDays.isChecked()) {
                    previewPdf(pdfFilename);
                }
            }
        } catch (Exception e) {
            showToast("Error ocurred " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Model of one report: the film, the column list, the headers, and the rows for each page ID,
     * queried fresh for each header in LST_PAGE_HEADER. Headers that share a page ID share one map
     * entry.
     */
    private EditorReport createEditorReportModel(int FILM_ID) {
        FilmTable filmTable = new FilmTable(this);
        PageRowTable pageRowTable = new PageRowTable(this);
        FilmDo film = filmTable.getFilm(FILM_ID);
        Map<Integer, List<SheetPageRow>> lstPageRows = new HashMap<>();
        for (SheetPageHeader header : LST_PAGE_HEADER) {
            int pageId = header.getPAGE_ID();
            ArrayList<SheetPageRow> rowList = pageRowTable.getPageRows(pageId, FILM_ID);
            lstPageRows.put(pageId, rowList);
        }
        return new EditorReport(film, LST_COLNAME, LST_PAGE_HEADER, lstPageRows);
    }

    /**
     * Shows the target name as a toast, then writes the PDF.
     */
    private String createEditorPdf(EditorReport editorReport, String strdate, String mday, EditorReportGeneratorSettings settings) {
        String filename = computeEditorsReportFilename(strdate, mday);
        showToast("File Name" + filename.toString());
        editorReportGeneratorPdf.setSettings(settings);
        editorReportGeneratorPdf.createEditorsReport(filename, editorReport, editorReportGeneratorListener);
        return filename;
    }

    private String createEditorExcel(EditorReport editorReport, String strdate, String mday, EditorReportGeneratorSettings settings) {
        String filename = computeEditorsReportFilename(strdate, mday, true);
        editorReportGeneratorExcel.setSettings(settings);
        editorReportGeneratorExcel.createEditorsReport(filename, editorReport, editorReportGeneratorListener);
        return filename;
    }

    /**
     * In-app preview; the path is passed under PDF_PATH.
     */
    private void previewPdf(String pdfFilename) {
        Intent intent = new Intent(this, actPreviewReport.class);
        intent.putExtra("PDF_PATH", pdfFilename);
        startActivity(intent);
    }

    /**
     * Opens the script extract in the Radaee viewer activity with an empty password.
     */
    private void previewScriptPdf(String pdfFilename) {
        Intent intent = new Intent(this, PDFViewAct.class);
        intent.putExtra("PDFPath", pdfFilename);
        intent.putExtra("PDFPswd", "");
        startActivity(intent);
    }

    /**
     * Opens an xlsx file in an external app with read and write grants. From Android N the content
     * URI's MIME type comes from the file extension; before that a file URI is used with the older
     * Excel type. Throws ActivityNotFoundException when no app handles it.
     */
    private void previewExcel(String excelFilename) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File newFile = new File(excelFilename);
            uri = FileProvider.getUriForFile(getApplicationContext(), "ralvetec.app.provider", newFile);
            String mime = getMimeTypeByFile(uri.getPath());
            intent.setDataAndType(uri, mime);
        } else {
            String mime = "application/vnd.ms-excel";
            uri = Uri.fromFile(new File(excelFilename));
            intent.setDataAndType(uri, mime);
        }

        startActivity(intent);
    }

    /**
     * Returns the MIME type for the text after the last dot anywhere in the string, lower-cased; a
     * path ending .XLSX is looked up as xlsx. Returns null when there is no dot or the extension
     * is unknown.
     */
    public String getMimeTypeByFile(String url) {
        String type = null;
        int dot = url.lastIndexOf('.');
        String extension = dot >= 0 ? url.substring(dot + 1).toLowerCase(Locale.ROOT) : null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * PDF form of the editor file name.
     */
    private String computeEditorsReportFilename(final String strdate, String mday) {
        return computeEditorsReportFilename(strdate, mday, false);
    }

    /**
     * Path pattern: storage, editor Excel or PDF folder, film, then editorLog, the date digits, an
     * underscore, the day and the extension. Creating, previewing and sharing all call this, so
     * they agree on the file.
     */
    private String computeEditorsReportFilename(final String strdate, String mday, boolean exportExcelFormat) {
        String path = "";
        if (exportExcelFormat) {
            path = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_Excel + File.separator + filmtitle;
        } else {
            path = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF + File.separator + filmtitle;
        }
        String extension = exportExcelFormat ? "xlsx" : "pdf";
        return path + File.separator + getResources().getString(R.string.editorLog) + strdate + "_" + mday + "." + extension;
    }

    /**
     * Same pattern for VFX, in the VFX folders with the vfxReportShort prefix.
     */
    private String computeVfxReportFilename(final String strdate, String mday, boolean exportExcelFormat) {
        String path = "";
        if (exportExcelFormat) {
            path = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_VFX_Excel + File.separator + filmtitle;
        } else {
            path = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_VFX_PDF + File.separator + filmtitle;
        }
        String extension = exportExcelFormat ? "xlsx" : "pdf";
        return path + File.separator + getResources().getString(R.string.vfxReportShort) + strdate + "_" + mday + "." + extension;
    }

    /**
     * Production pattern: the reports prefix, an underscore, the date digits, an underscore and
     * the day.
     */
    private String computeProductionReportFilename(final String strdate, String productionDay, boolean exportExcelFormat) {
        String path = "";
        if (exportExcelFormat) {
            path = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Production_Excel + File.separator + filmtitle;
        } else {
            path = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF + File.separator + filmtitle;
        }
        String extension = exportExcelFormat ? "xlsx" : "pdf";
        return path + File.separator + getResources().getString(R.string.reports) + "_" + strdate + "_" + productionDay + "." + extension;
    }


    /**
     * Shares an editor log already written for the selected date. The lite build falls back to the
     * PDF name, since its create path writes only PDFs.
     */
    private void shareEditorsReport() {
        final String strdate = selected_editor_date.replace("/", "");
        String mday = LST_PAGE_HEADER.get(0).getDAY();
        boolean exportExcelFormat = chkExcel.isChecked();
        if (exportExcelFormat && LiteVersion.isLite()) {
            showToast(getResources().getString(R.string.lite_version));
            exportExcelFormat = false;
        }
        if (exportExcelFormat) {
            String excelFilename = computeEditorsReportFilename(strdate, mday, true);
            shareEditorsReportFile(excelFilename, "application/vnd.ms-excel");
        } else {
            String pdfFilename = computeEditorsReportFilename(strdate, mday, false);
            shareEditorsReportFile(pdfFilename, "application/pdf");
        }
    }

    /**
     * VFX counterpart; it uses the VFX Excel box and the shared file sender.
     */
    private void shareVfxReport() {
        final String strdate = selected_vfx_date.replace("/", "");
        String mday = LST_PAGE_HEADER.get(0).getDAY();
        boolean exportExcelFormat = chkVfxReportExcel.isChecked();
        if (exportExcelFormat && LiteVersion.isLite()) {
            showToast(getResources().getString(R.string.lite_version));
            exportExcelFormat = false;
        }
        if (exportExcelFormat) {
            String excelFilename = computeVfxReportFilename(strdate, mday, true);
            shareEditorsReportFile(excelFilename, "application/vnd.ms-excel");
        } else {
            String pdfFilename = computeVfxReportFilename(strdate, mday, false);
            shareEditorsReportFile(pdfFilename, "application/pdf");
        }
    }

    /**
     * Sends one existing file with the given MIME type, or shows no-data when the file is absent.
     */
    private void shareProductionReportFile(String filename, String shareAction) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        File file = new File(filename);
        if (file.exists()) {
            sendIntent.setType(shareAction);
            Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file) : Uri.parse("file://" + filename);
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharepdf));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharepdf));
            startActivity(Intent.createChooser(sendIntent, "Share File"));
        } else {
            showToast(getResources().getString(R.string.noDataAvail));
        }
    }

    /**
     * Same sender, used for editor and VFX reports.
     */
    private void shareEditorsReportFile(String filename, String shareAction) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        File file = new File(filename);
        if (file.exists()) {
            sendIntent.setType(shareAction);
            Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file) : Uri.parse("file://" + filename);
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharepdf));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharepdf));
            startActivity(Intent.createChooser(sendIntent, "Share File"));
        } else {
            showToast(getResources().getString(R.string.noDataAvail));
        }
    }

    /**
     * Cell event that paints an image under a cell's text.
     */
    class ImageBackgroundEvent implements PdfPCellEvent {

        final Image image;

        ImageBackgroundEvent(Image image) {
            this.image = image;
        }

        /**
         * Stretches the image to the cell rectangle and draws it on the table's background canvas,
         * so the cell text stays on top. A failure shows a toast and is rethrown as an unchecked
         * exception.
         */
        public void cellLayout(PdfPCell cell, Rectangle rect, PdfContentByte[] canvas) {
            try {
                PdfContentByte cb = canvas[PdfPTable.BACKGROUNDCANVAS];
                image.scaleAbsolute(rect);
                //draw
                image.setAbsolutePosition(rect.getLeft(), rect.getBottom());
                cb.addImage(image);
            } catch (DocumentException e) {
                showToast("Error in painting best takes ");
                throw new ExceptionConverter(e);
            }
        }
    }

    /**
     * Registers a page event that adds the small logo, scaled to 250 by 50 points, through
     * HeaderFooter. The art box sets the area the event may use.
     */
    private void addImageFooter(PdfWriter writer) throws Exception {
        BitmapDrawable myLogo = (BitmapDrawable) getResources().getDrawable(R.drawable.newlogo_mainpage_small);
        Bitmap bitmap = myLogo.getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image footerImage = Image.getInstance(stream.toByteArray());
        footerImage.scaleAbsolute(250, 50);
        HeaderFooter event = new HeaderFooter(footerImage);
        writer.setBoxSize("art", new Rectangle(36, 54, 559, 550));
        writer.setPageEvent(event);

    }

    /**
     * Writes the auxiliary log PDF on A2, with a 180-point bottom margin for the footer logo: a
     * title block, then one table. The header row holds MC when multicam is ticked, columns 2, 4,
     * 6 and 8 of column_names, an optional SHOT alias after the first of them, and the other saved
     * aliases. Row values come from the database already ordered, and a scene repeated on
     * consecutive rows is printed once. Errors show a toast, and the document is closed on every
     * path.
     */
    private void createAuxPDF(String strFileName) {
        com.itextpdf.text.Document document = new com.itextpdf.text.Document(PageSize.A2, 20, 20, 20, 180);
        FilmTable myFilmTable = new FilmTable(this);
        FilmDo myFilm = myFilmTable.getFilm(actSpreadSheet.FILM_ID);
        // The footer event's page counter is static, so it is reset for each document.
        HeaderFooter.pagenumber = 0;
        // Stays null if getInstance fails, hence the null check in finally.
        PdfWriter writer = null;
        // Four base columns, or five with the MC column, plus one per custom alias.
        int totalColumns = editorMultiCamChk.isChecked() ? 5 : 4;
        String columnNamesStr = UTILS.getPreference("column_name_opt");
        String columnNamesStrAlias = UTILS.getPreference("column_name_opt_Alias");

        Log.d("ColumnNames:: ", " - " + columnNamesStr);
        Log.d("ColumnNamesAlias:: ", " - " + columnNamesStrAlias);
        ArrayList<String> customnColumnlist = new ArrayList<>();
        ArrayList<String> customColumnListAlias = new ArrayList<>();
        if (!columnNamesStr.equals("")) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            Gson gson = new Gson();
            customnColumnlist = gson.fromJson(columnNamesStr, type);
        }
        if (!columnNamesStrAlias.equals("")) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            Gson gson = new Gson();
            customColumnListAlias = gson.fromJson(columnNamesStrAlias, type);
        }
        // descpos and observat get the wider 1.5 share and every other column gets 0.8. They start
        // past the base columns, then move to a custom column whose saved name contains
        // DESCRIPTION or OBSERVATION; a SHOT column pushes descpos one further. For example,
        // without multicam and with one custom column named DESCRIPTION, the five columns get
        // widths 1.5, 0.8, 0.8, 0.8 and 0.8.
        int descpos = editorMultiCamChk.isChecked() ? 5 : 4;
        int takepos = editorMultiCamChk.isChecked() ? 2 : 1;
        int observat = -1;
        totalColumns = totalColumns + (customColumnListAlias.size());
        boolean hasSHOT = false;
        int shotIndex = 0;
        // Walks the alias list by index into the name list, so the name list must be at least as
        // long.
        for (int i = 0; i < customColumnListAlias.size(); i++) {
            Log.d("ColNames:: ", " - " + customnColumnlist.get(i));
            if (customnColumnlist.get(i).contains("SHOT")) {
                descpos = descpos + 1;
                hasSHOT = true;
                shotIndex = i;
            }
            if (customnColumnlist.get(i).contains("DESCRIPTION")) {
                descpos = i;
            }
            if (customnColumnlist.get(i).contains("TAKE")) {
                takepos = i;
            }
            if (customnColumnlist.get(i).contains("OBSERVATION")) {
                observat = i + descpos;
            }
        }
        try {
            Font columnHeadingFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD, new BaseColor(0, 0, 0));
            Font bodyFont = new Font(Font.FontFamily.TIMES_ROMAN, 18);
            Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 24, Font.BOLD, new BaseColor(0, 0, 0));
            writer = PdfWriter.getInstance(document,
                    new FileOutputStream(strFileName));
            document.setMargins(20, 20, 20, 180);
            document.setMarginMirroring(false);
            document.addAuthor("Ralvetec");
            document.addCreationDate();
            document.addProducer();
            document.addSubject(getResources().getString(R.string.editorLogDate));
            document.addTitle("Report with Column Headings");
            // The footer event is registered before open, so the first page gets it too.
            addImageFooter(writer);
            document.open();
            Paragraph preHead = new Paragraph("");

            // Three-cell title rows: a wide middle cell between two narrower sides.
            float[] headerwidths = {3.5f, 6f, 3.5f};

            float[] columnWidths = new float[totalColumns];

            List<Float> floatList = new ArrayList<Float>();
            for (int i = 0; i < totalColumns; i++) {
                if (i == descpos) {
                    floatList.add(1.5f);
                } else if (i == observat) {
                    floatList.add(1.5f);
                } else {
                    floatList.add(0.8f);
                }
            }
            int idx = 0;
            for (Float element : floatList) {
                columnWidths[idx++] = (element != null ? element : Float.NaN);
            }

            PdfPTable table = new PdfPTable(columnWidths);
            PdfPTable tableheader = new PdfPTable(headerwidths);
            PdfPTable tableheader2 = new PdfPTable(headerwidths);
            PdfPTable tableheader3 = new PdfPTable(headerwidths);
            // set table width a percentage of the page width
            table.setWidthPercentage(100f);
            // Applies only to cells added as plain content; the cells built here as PdfPCell keep
            // their own sizes.
            table.getDefaultCell().setFixedHeight(70f);
            tableheader.setWidthPercentage(95f);
            tableheader2.setWidthPercentage(100f);
            tableheader3.setWidthPercentage(100f);

            // Title row: the film title in upper case, centered between two blank cells.
            insertEditorCell(tableheader, " ", Element.ALIGN_LEFT, 1, titleFont, true, false, 10);
            insertEditorCell(tableheader, myFilm.getTitle().toUpperCase(), Element.ALIGN_CENTER, 1, titleFont, true, false, 10);
            insertEditorCell(tableheader, " ", Element.ALIGN_RIGHT, 1, titleFont, true, false, 10);

            insertEditorCellHeader(tableheader2, getResources().getString(
                    R.string.director) + myFilm.getDirectorTitle(),
                    Element.ALIGN_LEFT, 3,
                    columnHeadingFont, true);
            insertEditorCellHeader(tableheader2, " ", Element.ALIGN_CENTER, 1, columnHeadingFont, true); //Adding an empty line

            insertEditorCell(tableheader2, selected_aux_date,
                    Element.ALIGN_RIGHT, 1, columnHeadingFont, true, false, 10);
            insertEditorCellHeader(tableheader3, myFilm.getScriptTitle(),
                    Element.ALIGN_LEFT, 1,
                    columnHeadingFont, true);
            insertEditorCellHeader(tableheader3, " ", Element.ALIGN_CENTER, 1, columnHeadingFont, true); //Adding an empty line
            insertEditorCell(tableheader3, "", Element.ALIGN_RIGHT, 1, columnHeadingFont, true, false, 10);
            final Resources res = getResources();
            String[] stringArray = res.getStringArray(R.array.column_names);

            if (editorMultiCamChk.isChecked()) {
                insertEditorCell(table, "MC", Element.ALIGN_CENTER, 1, columnHeadingFont,
                        true, false, 30);
            }
            insertEditorCell(table, stringArray[2],
                    Element.ALIGN_CENTER, 1, columnHeadingFont, true, false, 30);
            if (hasSHOT) {
                insertEditorCell(table, customColumnListAlias.get(shotIndex),
                        Element.ALIGN_CENTER, 1, columnHeadingFont, true, false, 30);
            }
            insertEditorCell(table, stringArray[4], Element.ALIGN_CENTER, 1,
                    columnHeadingFont, true, false, 30);
            insertEditorCell(table, stringArray[6], Element.ALIGN_CENTER, 1,
                    columnHeadingFont, true, false, 30);
            insertEditorCell(table, stringArray[8], Element.ALIGN_CENTER, 1,
                    columnHeadingFont, true, false, 30);
            for (int i = 0; i < customColumnListAlias.size(); i++) {
                if (!(hasSHOT && i == shotIndex)) {
                    insertEditorCell(table, customColumnListAlias.get(i),
                            Element.ALIGN_CENTER, 1, columnHeadingFont, true, false, 30);
                }
            }
            preHead.add(tableheader);
            preHead.add(tableheader2);
            preHead.add(tableheader3);
            // The first row, the column headings, repeats at the top of each page.
            table.setHeaderRows(1);

            try {
                if (PAGE_TABLE_ROW == null) {
                    PAGE_TABLE_ROW = new PageRowTable(this);
                }
                // Day of header 0, used to query rows for that day when rows are not sorted by
                // scene.
                String pageHeaderDay = LST_PAGE_HEADER.get(0) != null ? LST_PAGE_HEADER.get(0).getDAY() : "1";
                // Scene order: the headers are sorted naturally by scene and each header's rows
                // are fetched sorted by scene. A database error stops the document with a toast.
                if (chkOrder.isChecked()) {
                    List<SheetPageHeader> sortedHeader = orderbySC(LST_PAGE_HEADER);
                    for (SheetPageHeader header : sortedHeader) {
                        ArrayList<String[]> list;
                        try {
                            list = PAGE_TABLE_ROW
                                    .getPageRowsSortBySC(
                                            header.getPAGE_ID(),
                                            actSpreadSheet.FILM_ID,
                                            customnColumnlist, editorMultiCamChk.isChecked());
                        } catch (Exception e) {
                            showToast(getString(R.string.errorInsertDB));
                            return;
                        }
                        Log.d("ColumnsSize2:: ", "" + list.size());
                        String prevSc = "";
                        int pos = 0;
                        // With multicam the first value is the multicam flag, so the scene sits at
                        // index 1.
                        if (editorMultiCamChk.isChecked()) pos = 1;
                        for (String[] s : list) {
                            Log.d("StringObjectZero:: ", s[0] + "");
                            Log.d("StringObjectOne:: ", s[1] + "");
                            if (editorMultiCamChk.isChecked()) {
                                // The multicam flag is stored as true or 1.
                                if (s[0].equals("true") || s[0].equals("1")) {
                                    insertMultiCamImage(table, Image.getInstance(getDrawableBitmapData(R.drawable.multicam_icon)), 1, false, 10);
                                } else {
                                    insertEditorCell(table, "", Element.ALIGN_CENTER, 1, bodyFont, false, false, 10);
                                }
                            }
                            // A scene equal, after trim, to the previous row's is printed as a
                            // blank cell, so scenes 5, 5, 6 show as 5, blank, 6. prevSc starts
                            // empty for each header.
                            if (!s[pos].trim().equals(prevSc.trim())) {
                                prevSc = s[pos];
                                insertEditorCell(table, s[pos],
                                        Element.ALIGN_CENTER, 1, bodyFont, false, false, 10);
                            } else {
                                insertEditorCell(table, "",
                                        Element.ALIGN_CENTER, 1, bodyFont, false, false, 10);
                            }
                            int startIndex = editorMultiCamChk.isChecked() ? 2 : 1;
                            // Data columns run from just after the scene to the second-to-last
                            // value; the last value is the best-take flag. The take column gets
                            // the oval background when that flag parses as true.
                            for (int i = startIndex; i < s.length - 1; i++) {
                                Log.d("IsBestTake:: ", " - " + s[s.length - 1]);
                                if (i == takepos) {
                                    boolean isBestTake = Boolean.parseBoolean(s[s.length - 1]);
                                    insertImageCell(table, getBestTakeOvalImg(), s[i],
                                            Element.ALIGN_CENTER, 1, bodyFont, false, isBestTake, 10);
                                } else {
                                    insertEditorCell(table, s[i], Element.ALIGN_CENTER,
                                            1, bodyFont, false, false, 10);
                                }

                            }
                        }
                    }
                } else {
                    // Otherwise, all rows of the film for header 0's day, sorted by ID.
                    List<String[]> list;
                    try {
                        list = PAGE_TABLE_ROW
                                .getPageRowsSortByID(actSpreadSheet.FILM_ID,
                                        customnColumnlist, pageHeaderDay, editorMultiCamChk.isChecked());
                    } catch (Exception e) {
                        showToast(getString(R.string.errorInsertDB));
                        return;
                    }
                    String prevSc = "";
                    int pos = 0;
                    if (editorMultiCamChk.isChecked()) pos = 1;
                    Log.d("ColumnsSize:: ", "" + list.size());
                    for (String[] s : list) {
                        if (editorMultiCamChk.isChecked()) {
                            if (s[0].equals("true") || s[0].equals("1")) {
                                insertMultiCamImage(table, Image.getInstance(getDrawableBitmapData(R.drawable.multicam_icon)), 1, false, 10);
                            } else {
                                insertEditorCell(table, "", Element.ALIGN_CENTER, 1, bodyFont, false, false, 10);
                            }
                        }
                        Log.d("CheckColName:: ", "" + s[pos] + " - " + pos);
                        if (!s[pos].trim().equals(prevSc.trim())) {
                            prevSc = s[pos];
                            insertEditorCell(table, s[pos], Element.ALIGN_CENTER, 1, bodyFont, false, false, 10);
                        } else {
                            insertEditorCell(table, "", Element.ALIGN_CENTER, 1, bodyFont, false, false, 10);
                        }
                        int startIndex = editorMultiCamChk.isChecked() ? 2 : 1;
                        for (int i = startIndex; i < s.length - 1; i++) {
                            if (i == takepos) {
                                boolean isBestTake = Boolean.parseBoolean(s[s.length - 1]);
                                insertImageCell(table, getBestTakeOvalImg(), s[i],
                                        Element.ALIGN_CENTER, 1, bodyFont, false, isBestTake, 10);
                            } else {
                                insertEditorCell(table, s[i], Element.ALIGN_CENTER,
                                        1, bodyFont, false, false, 10);
                            }

                        }
                    }
                }
                preHead.add(table);
                document.add(preHead);
                if (!editor_share && !editor_preview && !chkEditorExportAllDays.isChecked()) {
                    showToast(getString(R.string.pdfSaved));
                }
            } catch (DocumentException e1) {
                myFilmTable.close();
                showToast(getString(R.string.error_selecting_file));
            }
        } catch (DocumentException de) {
            myFilmTable.close();
            showToast(getString(R.string.error_selecting_file));

        } catch (Exception e) {
            myFilmTable.close();
            showToast(getString(R.string.error_selecting_file));
        } finally {
            // Closing the document writes out the PDF through the file stream the writer opened.
            document.close();
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * PNG bytes of a drawable resource, in the form iText's Image.getInstance accepts.
     */
    private byte[] getDrawableBitmapData(int id) {
        BitmapDrawable myLogo = (BitmapDrawable) getApplicationContext().getResources().getDrawable(id);
        Bitmap bitmap = myLogo.getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Natural sort of headers by scene. Each scene is split into pairs of a text run and a digit
     * run; text is compared as strings and digits as BigInteger, so A2 sorts before A10 and 9
     * before 10 whatever the digit count. A missing digit run sorts first. The given list, here
     * the LST_PAGE_HEADER field, is sorted in place and returned.
     */
    private List<SheetPageHeader> orderbySC(List<SheetPageHeader> LST_PAGE_HEADER) {
        Collections.sort(LST_PAGE_HEADER,
                new Comparator<SheetPageHeader>() {
                    @Override
                    public int compare(SheetPageHeader sheetPageRow1,
                                       SheetPageHeader sheetPageRow2) {
                        final Pattern sWordRegEx = Pattern.compile("(\\D*)(\\d*)");
                        Matcher lMatcher = sWordRegEx.matcher(sheetPageRow1.getSC());
                        Matcher rMatcher = sWordRegEx.matcher(sheetPageRow2.getSC());
                        // Compares pair by pair while both scenes still have matches; the pattern
                        // can also match an empty string at the end.
                        while (lMatcher.find() && rMatcher.find()) {
                            try {
                                int val = lMatcher.group(1).compareTo(rMatcher.group(1));
                                if (val != 0) return val;
                                if (lMatcher.group(2).isEmpty())
                                    return rMatcher.group(2).isEmpty() ? 0 : -1;
                                if (rMatcher.group(2).isEmpty())
                                    return 1;
                                val = (new BigInteger(lMatcher.group(2))).compareTo(new BigInteger(rMatcher.group(2)));
                                if (val != 0) return val;
                            } catch (Exception e) {
                                showToast("Error Ordering SC");
                            }
                        }
                        // When all compared pairs tie, the scene whose matcher reached the end
                        // sorts first.
                        if (lMatcher.hitEnd() && rMatcher.hitEnd()) return 0;
                        return lMatcher.hitEnd() ? -1 : 1;
                    }
                });
        return LST_PAGE_HEADER;
    }

    /**
     * Oval image for best takes, scaled to fit the cell height. Returns null if the drawable
     * cannot be converted.
     */
    private Image getBestTakeOvalImg() {
        Bitmap bmp = null;
        Image bestTakeImage = null;
        try {
            BitmapDrawable myLogo = (BitmapDrawable) getResources().getDrawable(R.drawable.best_take_oval);
            bmp = myLogo.getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            bestTakeImage = Image.getInstance(stream.toByteArray());
            bestTakeImage.setScaleToFitHeight(true);
            bestTakeImage.setScaleToFitLineWhenOverflow(true);
        } catch (Exception e) {
            showToast(getResources().getString(R.string.noDataAvail));
        }
        return bestTakeImage;
    }

    /**
     * Adds a centered picture cell; passing true for border removes the border.
     */
    private void insertMultiCamImage(PdfPTable table, Image img, int colspan, boolean border, int top_padding) {
        PdfPCell cell = new PdfPCell(img);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setColspan(colspan);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(10);
        cell.setPaddingRight(10);
        cell.setPaddingTop(top_padding);
        if (border) {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        table.addCell(cell);
    }

    /**
     * Text cell whose best-take flag attaches ImageBackgroundEvent, so the oval is drawn behind
     * the take number. Passing true for border removes the border.
     */
    private void insertImageCell(PdfPTable table, Image img, String text, int align,
                                 int colspan, Font font, boolean border, boolean bestake, int top_padding) {
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setHorizontalAlignment(align);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setColspan(colspan);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(10);
        cell.setPaddingRight(10);
        cell.setPaddingTop(top_padding);
        if (bestake) {
            try {
                cell.setCellEvent(new ImageBackgroundEvent(img));
            } catch (Exception ex) {
                BaseColor color = new BaseColor(Color.parseColor(UTILS.getPreferenceBestTake("color_besttake")));
                cell.setBackgroundColor(chkBN.isChecked() ? BaseColor.LIGHT_GRAY : color);
            }
        }
        if (border) {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        table.addCell(cell);
    }

    /**
     * Inserts a text cell into the table
     */
    private void insertEditorCell(PdfPTable table, String text, int align, int colspan,
                                  Font font, boolean border, boolean bestake, int top_padding) {
        // Best-take cells are filled with the saved best-take color, or light gray when the
        // black-and-white box is ticked. Passing true for border means no border.
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setHorizontalAlignment(align);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setColspan(colspan);
        if (bestake) {
            BaseColor color = new BaseColor(Color.parseColor(UTILS.getPreferenceBestTake("color_besttake")));
            cell.setBackgroundColor(chkBN.isChecked() ? BaseColor.LIGHT_GRAY : color);
        }
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(10);
        cell.setPaddingRight(10);
        cell.setPaddingTop(top_padding);
        if (border) {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        table.addCell(cell);
    }


    /**
     * Short form: passes Element.ALIGN_LEFT as the vertical alignment and a row span of 1.
     */
    private void insertEditorCellHeader(PdfPTable table, String text, int align, int colspan,
                                        Font font, boolean border) {
        insertEditorCellHeader(table, text, align,
                Element.ALIGN_LEFT, colspan, 1, font, border);
    }

    /**
     * Header cell with trimmed text. A blank text still gets a 16-point minimum height, so an
     * empty line keeps its space. Passing true for border removes the border; false draws all four
     * sides.
     */
    private void insertEditorCellHeader(PdfPTable table, String text, int halign, int valign,
                                        int colspan, int rowspan, Font font, boolean border) {
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        cell.setHorizontalAlignment(halign);
        cell.setVerticalAlignment(valign);
        cell.setColspan(colspan);
        cell.setRowspan(rowspan);
        cell.setPaddingBottom(10);
        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(16);
        }
        if (border) {
            cell.setBorder(Rectangle.NO_BORDER);
        } else {
            cell.setBorder(Rectangle.TOP | Rectangle.BOTTOM
                    | Rectangle.LEFT | Rectangle.RIGHT);
        }
        table.addCell(cell);
    }

    /**
     * Returns at once while no billing helper is held. A canceled result for request 10001
     * finishes the screen when the user is not subscribed. Other results go to the helper first,
     * and to the superclass when the helper does not consume them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("RALVETEC", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) return;
        if (requestCode == 10001) {
            if (resultCode == RESULT_CANCELED) {
                if (!mSubscribed) {
                    finish();
                }
            }
        }
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dismisses a dialog only when it is showing and its owning activity is neither finishing nor
     * destroyed, since dismissing after the window is gone can throw. isDestroyed exists only from
     * API 17, so older versions check finishing alone. Worker threads may call this, because
     * Dialog.dismiss posts itself to the dialog's thread.
     */
    private void dismissWithCheck(final Dialog dialog) {
        if (null != dialog && dialog.isShowing()) {
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        dismissWithTryCatch(dialog);
                    }
                } else {
                    if (!((Activity) context).isFinishing()) {
                        dismissWithTryCatch(dialog);
                    }
                }
            } else
                dismissWithTryCatch(dialog);
        }
    }

    /**
     * Any exception from dismiss is ignored.
     */
    private void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            // nothing
        }
    }

    /**
     * Picker result: the chosen day is formatted with UTILS and passed to showDateFormat, which
     * stores it in the section named by FROM.
     */
    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            String editorReportDate;
            Calendar mCurrentDate = Calendar.getInstance();
            mCurrentDate.set(Calendar.YEAR, year);
            mCurrentDate.set(Calendar.MONTH, monthOfYear);
            mCurrentDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Only the date fields are set, so the time of day stays the current time; formatting
            // uses the date alone.
            Date date = new Date(mCurrentDate.getTimeInMillis());

            editorReportDate = UTILS.getFormatDate(date);
            showDateFormat(editorReportDate);
        }
    };
}
