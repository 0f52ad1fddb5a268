/*
 * Drives the share screen through Robolectric against a film written into the app's real tables,
 * presses its report buttons, and checks the files and intents that result. It reads the PDFs back
 * with iText and the workbooks with POI. setUp builds the shared fixture: a four-page script, two
 * pages dated D1 and one dated D2, and VFX info on one take of each date. Report jobs finish off
 * the click, so the helpers idle the main looper and poll until an intent or file appears. Each
 * test reaches the subscribed screen through open(); only the unpaid test builds the activity
 * without it.
 */
package ralvetec.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.Fragment.fraPage;
import ralvetec.app.R;
import ralvetec.app.billingv4.Purchases;
import ralvetec.app.utils.Utils;

/** The share screen's report jobs and the report preview, on a film made through the app's tables. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * D1 and D2 are the fixture's only dates with pages. Report file names hold the chosen date
     * with its slashes removed, followed by an underscore suffix.
     */
    private static final String D1 = "10/03/2025", D2 = "11/03/2025";
    private Application app;
    private Utils utils;
    /**
     * Row id of the film that setUp inserts, narrowed to int; every page, row and VFX insert
     * points at it.
     */
    private int film;
    /**
     * Root of external storage; each report folder under it holds a subfolder named after the film
     * title.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps its path strategies in a static map that outlives one Robolectric
        // application; clearing it makes content URIs resolve against this test's directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The tables must exist before any of the table helpers below insert rows.
        new DataBaseHelper(app).createDataBase();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The script has four pages with one paragraph each; newPage runs only before pages 2 to
        // 4, so no blank page comes first. The script test relies on the "to" field defaulting to
        // 4.
        File script = new File(app.getFilesDir(), "night.pdf");
        Document doc = new Document();
        PdfWriter.getInstance(doc, new FileOutputStream(script));
        doc.open();
        for (int i = 1; i <= 4; i++) {
            if (i > 1) doc.newPage();
            doc.add(new Paragraph("Script page " + i));
        }
        doc.close();
        File png = new File(app.getFilesDir(), "take.png");
        // A blank 16x16 PNG serves as the hero take's image, so the editor PDF test can find a
        // 16x16 image on page 1.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);

        film = (int) new FilmTable(app).insertData("Night Shift", "Ana Vidal", "", "Draft 3", script.getPath(), "");
        // Both statics are set before any activity is built, and reports made without a date pick
        // are expected under D1.
        actSpreadSheet.FILM_ID = film;
        fraPage.REPORT_DATE = D1;
        utils = new Utils(app);
        // Creates the report folders for this title; the missing-folder test can delete them only
        // because they exist and are still empty.
        utils.createDir(utils.getFilmTitle());
        dir = new File(utils.getExternalStoragePath());
        // D1 gets page a (scene 5, two takes) and a second page (scene 3, one take). Only the hero
        // take is marked best and MC, has the image, and has VFX info PL-7. D2 gets a single roof
        // page whose one take has VFX info PL-9.
        int a = page(D1, "1", "5", "Kitchen");
        row(a, "5", "1", "1", "00:30", "Opening", "false", "false", "", 1);
        long hero = row(a, "5", "1", "2", "00:45", "Hero take", "true", "true", png.getPath(), 2);
        new VFXInfoTable(app).insertVFXInfo(film, a, (int) hero, "green", "PL-7", "sec", "stock", "01:00", "obs");
        row(page(D1, "1", "3", "Hall"), "3", "2", "1", "01:10", "Corridor walk", "false", "false", "", 1);
        int c = page(D2, "2", "1", "Roof");
        long roof = row(c, "1", "4", "3", "00:20", "Rooftop chase", "true", "false", "", 1);
        new VFXInfoTable(app).insertVFXInfo(film, c, (int) roof, "blue", "PL-9", "sec", "stock", "02:00", "obs");
    }

    /**
     * Inserts a page for the film and then its header with the given date, day number, scene and
     * location; the other header fields stay fixed. Returns the page id that rows attach to.
     */
    private int page(String date, String day, String sc, String loc) {
        int id = (int) new PageTable(app).insertPage(film);
        new PageHeaderTable(app).insertPageHeader(id, film, date, day, sc, loc, "INT", "DAY", "3-4", "", "1 2/8", "");
        return id;
    }

    /**
     * Inserts one take row with the given scene, shot, take, time, description, best and MC flags,
     * images and position. The observation is "obs " plus the description, which is why the aux
     * log text contains "obs Opening". Returns the row id, which the VFX inserts use as the link
     * to the take.
     */
    private long row(int page, String sc, String shot, String take, String time, String desc, String best,
                     String mc, String images, int pos) {
        return new PageRowTable(app).insertPageRow(page, film, "A001", shot, sc, take, "35", desc, time, "", "ok",
                "obs " + desc, best, "", "", "", "", "", "", "", "", "", "", "", "C" + pos, images, "", "", "", "", "",
                "", "", "", mc, pos);
    }

    private actShare open() {
        // Marking the subscription first matters: without it the screen hides its scroll view and
        // shows the plan chooser, as the unpaid test checks.
        Purchases.markSubscribed();
        return Robolectric.buildActivity(actShare.class).setup().get();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, including results the report jobs post back
        // from their own threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(actShare a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void check(actShare a, int... ids) {
        // Only ticks boxes. The tests tick them before the click that starts a job, and untick
        // them by hand when a later step needs the default again.
        for (int id : ids) ((CheckBox) a.findViewById(id)).setChecked(true);
    }

    /**
     * Polls up to 1200 times with 50 ms sleeps, about a minute, and idles the looper before each
     * check. It returns the first value that is neither null nor Boolean.FALSE, so it serves both
     * intent suppliers and boolean conditions. On timeout fail throws, so the final return is
     * never reached.
     */
    private static <T> T await(Supplier<T> s) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            idle();
            T v = s.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }

    private static Intent started(actShare a) throws InterruptedException {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next launch only once.
        return await(() -> shadowOf(a).getNextStartedActivity());
    }

    private static Intent shared(actShare a) throws InterruptedException {
        // The share buttons wrap their send intent in a chooser; this checks the wrapper and
        // returns the inner intent.
        Intent chooser = started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private File file(String folder, String name) {
        // For example, file("Editor_PDF", "x.pdf") gives dir/Editor_PDF/Night_Shift/x.pdf, with
        // the title's space replaced by an underscore. An empty name gives the folder itself.
        return new File(dir, folder + "/Night_Shift/" + name);
    }

    private String today() {
        // All-days report names carry the current date rather than a report date, with the slashes
        // removed.
        return utils.getCurrentDate().replace("/", "");
    }

    private static List<String> texts(InputStream in) throws Exception {
        PdfReader r = new PdfReader(in);
        List<String> pages = new ArrayList<>();
        // PdfReader numbers pages from 1, so the loop runs to getNumberOfPages inclusive and adds
        // one string per page.
        for (int i = 1; i <= r.getNumberOfPages(); i++) pages.add(PdfTextExtractor.getTextFromPage(r, i));
        r.close();
        return pages;
    }

    private static List<String> texts(File f) throws Exception {
        return texts(new java.io.FileInputStream(f));
    }

    private InputStream open(Uri uri) throws Exception {
        // Shared and viewed files must come through the app's FileProvider authority as content
        // URIs; the stream is then read through the ContentResolver.
        assertEquals("content", uri.getScheme());
        assertEquals("ralvetec.app.provider", uri.getAuthority());
        return app.getContentResolver().openInputStream(uri);
    }

    /**
     * Puts each row on its own line with every cell followed by '|', so tests can search for text
     * and compare the order of takes with indexOf.
     */
    private static String sheetText(Sheet s) {
        StringBuilder sb = new StringBuilder();
        for (Row r : s) {
            for (Cell c : r) sb.append(c.toString()).append('|');
            sb.append('\n');
        }
        return sb.toString();
    }

    private static void pickDate(actShare a, int field, int day) {
        click(a, field);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 with day 11 yields D2 and day 12 yields a
        // date with no pages. The positive button writes the date back into the field.
        d.updateDate(2025, 2, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * All-days jobs first ask for an order in a single-choice dialog. The tests show item 0 sorts
     * by scene (roof, hall, kitchen) and item 1 keeps the pages in date order.
     */
    private static void chooseOrder(int item) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(item);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static List<String> images(PdfReader r, int page) {
        // Maps each image XObject on the page to "width x height", for example "16x16", since
        // iText keeps these in the page's resource dictionary.
        PdfDictionary xo = r.getPageResources(page).getAsDict(PdfName.XOBJECT);
        List<String> sizes = new ArrayList<>();
        for (PdfName k : xo.getKeys()) {
            PdfDictionary img = xo.getAsStream(k);
            sizes.add(img.get(PdfName.WIDTH) + "x" + img.get(PdfName.HEIGHT));
        }
        return sizes;
    }

    @Test
    public void unpaidShowsPlanChooserAndClosingItLeaves() {
        // Built without open(), so no subscription is marked. The create click toasts, starts
        // nothing, and leaves the plan dialog up; closing that dialog finishes the screen.
        actShare a = Robolectric.buildActivity(actShare.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.scroll).getVisibility());
        click(a, R.id.btnCreateDailyReport);
        assertEquals(a.getString(R.string.subToGetAccess), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        dialogSubscription plans = (dialogSubscription) ShadowDialog.getLatestDialog();
        plans.findViewById(R.id.btnSubClose).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void editorPdfOfTheChosenDateOpensInPreview() throws Exception {
        actShare a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.scroll).getVisibility());
        // BN, MC and pictures are ticked. The output holds D1's two pages only: the MC column is
        // present, the CAMERA header is absent, and the roof take of D2 is left out.
        check(a, R.id.chkBN, R.id.chkMC, R.id.chkPictures);
        click(a, R.id.btnCreateDailyReport);
        Intent preview = started(a);
        assertEquals(actPreviewReport.class.getName(), preview.getComponent().getClassName());
        File pdf = file("Editor_PDF", "EditorLog10032025_1.pdf");
        assertEquals(pdf.getPath(), preview.getStringExtra("PDF_PATH"));
        List<String> pages = texts(pdf);
        assertEquals(2, pages.size());
        String p1 = pages.get(0);
        for (String s : new String[]{"NIGHT SHIFT", "Ana Vidal", "Draft 3", D1, "Kitchen", "MC", "DESCRIPTION", "Opening", "Hero take"})
            assertTrue(s, p1.contains(s));
        assertFalse(p1.contains("CAMERA"));
        assertTrue(pages.get(1).contains("Corridor walk"));
        assertFalse(pages.get(1).contains("Rooftop"));
        PdfReader r = new PdfReader(pdf.getPath());
        // The fill-colour operator appears only in page 1's content, the page holding the one take
        // marked best. Page 2 has neither it nor the images.
        assertTrue(new String(r.getPageContent(1)).contains("0.75294 0.75294 0.75294 rg"));
        assertFalse(new String(r.getPageContent(2)).contains("0.75294 0.75294 0.75294 rg"));
        // Page 1 carries the take's 16x16 image and a 48x48 image; page 2 carries neither size.
        assertTrue(images(r, 1).containsAll(Arrays.asList("16x16", "48x48")));
        assertFalse(images(r, 2).contains("16x16") || images(r, 2).contains("48x48"));

        // The preview built from the same intent toasts the path and stays open.
        actPreviewReport p = Robolectric.buildActivity(actPreviewReport.class, preview).setup().get();
        assertEquals(pdf.getPath(), ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
    }

    @Test
    public void editorExcelHasOneSheetPerPage() throws Exception {
        actShare a = open();
        check(a, R.id.chkExcel);
        click(a, R.id.btnCreateDailyReport);
        Intent view = started(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Excel output is opened through ACTION_VIEW with a read grant on the content URI, so the
        // viewer can read it.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(file("Editor_Excel", "EditorLog10032025_1.xlsx").exists());
        XSSFWorkbook wb = new XSSFWorkbook(open(view.getData()));
        // There is one sheet per D1 page: page a with the hero take, then the hall page.
        assertEquals(2, wb.getNumberOfSheets());
        assertTrue(sheetText(wb.getSheetAt(0)).contains("Hero take"));
        assertTrue(sheetText(wb.getSheetAt(1)).contains("Corridor walk"));
    }

    @Test
    public void allDaysEditorReportMergesPartsByScene() throws Exception {
        actShare a = open();
        check(a, R.id.chkDailyExportAllDays);
        click(a, R.id.btnCreateDailyReport);
        // Item 0 (scene order) gives three pages with scene 1 first, then 3, then 5.
        chooseOrder(0);
        File merged = file("Editor_PDF", "EditorLogAllDaysReports" + today() + ".pdf");
        assertEquals(merged.getPath(), started(a).getStringExtra("PDF_PATH"));
        // Waits until the folder holds a single file, meaning only the merged report is left
        // there.
        await(() -> merged.getParentFile().list().length == 1);
        List<String> pages = texts(merged);
        assertEquals(3, pages.size());
        assertTrue(pages.get(0).contains("Rooftop chase"));
        assertTrue(pages.get(1).contains("Corridor walk"));
        assertTrue(pages.get(2).contains("Hero take"));

        check(a, R.id.chkExcel);
        click(a, R.id.btnCreateDailyReport);
        // Item 1 keeps date order: one sheet with the title, and the D1 takes before the D2 take.
        chooseOrder(1);
        Intent view = started(a);
        File xlsx = file("Editor_Excel", "EditorLogAllDaysReports" + today() + ".xlsx");
        assertTrue(xlsx.exists());
        await(() -> xlsx.getParentFile().list().length == 1);
        XSSFWorkbook wb = new XSSFWorkbook(open(view.getData()));
        assertEquals(1, wb.getNumberOfSheets());
        String all = sheetText(wb.getSheetAt(0));
        assertTrue(all.contains("Night Shift"));
        assertTrue(all.indexOf("Hero take") < all.indexOf("Corridor walk"));
        assertTrue(all.indexOf("Corridor walk") < all.indexOf("Rooftop chase"));
    }

    @Test
    public void auxLogUsesChosenColumnsAndScenesOrder() throws Exception {
        // Column names and their aliases are stored as JSON arrays in matching order. The header
        // shows "Plano" and "Notes" in place of SHOT and OBSERVATION.
        utils.setPreference("column_name_opt", "[\"SHOT\",\"OBSERVATION\"]");
        utils.setPreference("column_name_opt_Alias", "[\"Plano\",\"Notes\"]");
        actShare a = open();
        // chkOrder sorts rows by scene, so scene 3 comes before scene 5. In "3 2 1 01:10 Corridor
        // walk ..." the MC cell prints nothing, then come scene 3, shot 2 and take 1.
        check(a, R.id.chkOrder, R.id.editorMultiCamChk);
        click(a, R.id.btnCreateAuxReport);
        File pdf = file("Editor_PDF", "AuxLog10032025_1.pdf");
        assertEquals(pdf.getPath(), started(a).getStringExtra("PDF_PATH"));
        String t = texts(pdf).get(0);
        assertTrue(t, t.contains("MC SC Plano TAKE TIME DESCRIPTION Notes"));
        assertTrue(t, t.contains("3 2 1 01:10 Corridor walk obs Corridor walk"));
        assertTrue(t, t.contains("5 1 1 00:30 Opening obs Opening"));
        assertTrue(t.indexOf("Corridor walk") < t.indexOf("Opening"));
        assertFalse(t.contains("Rooftop"));

        ((CheckBox) a.findViewById(R.id.chkOrder)).setChecked(false);
        check(a, R.id.chkEditorExportAllDays);
        click(a, R.id.btnCreateAuxReport);
        // With chkOrder unticked and item 1 chosen, page 1 keeps insertion order and page 2 is
        // D2's roof page.
        chooseOrder(1);
        File merged = file("Editor_PDF", "AuxLogAllDaysReports" + today() + ".pdf");
        assertEquals(merged.getPath(), started(a).getStringExtra("PDF_PATH"));
        // Two files remain in the folder: the earlier single-day aux log and the merged one.
        await(() -> merged.getParentFile().list().length == 2);
        List<String> pages = texts(merged);
        assertEquals(2, pages.size());
        assertTrue(pages.get(0).indexOf("Opening") < pages.get(0).indexOf("Corridor walk"));
        assertTrue(pages.get(1).contains("Rooftop chase"));
    }

    @Test
    public void vfxReportHoldsOnlyTakesWithVfxInfo() throws Exception {
        actShare a = open();
        // Only takes with VFX info appear, so D1 gives one page with PL-7 and the hero take, and
        // no VFX-less takes.
        click(a, R.id.btnVfxCreateVfxReport);
        File pdf = file("VFX_PDF", "VFXReport10032025_1.pdf");
        assertEquals(pdf.getPath(), started(a).getStringExtra("PDF_PATH"));
        List<String> pages = texts(pdf);
        assertEquals(1, pages.size());
        assertTrue(pages.get(0).contains("PL-7"));
        assertTrue(pages.get(0).contains("Hero take"));
        assertFalse(pages.get(0).contains("Opening"));
        assertFalse(pages.get(0).contains("Corridor"));

        check(a, R.id.chkVfxExcel);
        click(a, R.id.btnVfxCreateVfxReport);
        XSSFWorkbook wb = new XSSFWorkbook(open(started(a).getData()));
        assertEquals(1, wb.getNumberOfSheets());
        String sheet = sheetText(wb.getSheetAt(0));
        assertTrue(sheet.contains("PL-7"));
        assertFalse(sheet.contains("Opening"));

        ((CheckBox) a.findViewById(R.id.chkVfxExcel)).setChecked(false);
        // The all-days VFX report asks for no order. Its two pages put PL-9 first, then PL-7, and
        // the folder keeps the single-day PDF next to the merged one.
        check(a, R.id.chkVfxExportAllDays);
        click(a, R.id.btnVfxCreateVfxReport);
        File merged = file("VFX_PDF", "VFXReportAllDaysReports" + today() + ".pdf");
        assertEquals(merged.getPath(), started(a).getStringExtra("PDF_PATH"));
        await(() -> Arrays.asList(merged.getParentFile().list()).size() == 2);
        pages = texts(merged);
        assertEquals(2, pages.size());
        assertTrue(pages.get(0).contains("PL-9"));
        assertTrue(pages.get(1).contains("PL-7"));
    }

    @Test
    public void scriptPagesAreCopiedPreviewedAndShared() throws Exception {
        actShare a = open();
        EditText from = a.findViewById(R.id.etScriptFrom), to = a.findViewById(R.id.etScriptTo);
        // The pages row is visible because the film has a script path; "to" defaults to the
        // script's page count.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layScriptPages).getVisibility());
        assertEquals("4", to.getText().toString());
        from.setText("2");
        to.setText("3");
        // Previewing pages 2 to 3 copies exactly those pages into script2to3_ plus today's
        // formatted date, then opens them in the PDF viewer.
        click(a, R.id.btnPreviewScriptPages);
        Intent view = started(a);
        assertEquals(com.radaee.reader.PDFViewAct.class.getName(), view.getComponent().getClassName());
        String date = utils.getFormatDate(new java.util.Date()).replace("/", "");
        File pdf = file("Editor_PDF", "script2to3_" + date + ".pdf");
        assertEquals(pdf.getPath(), view.getStringExtra("PDFPath"));
        List<String> pages = texts(pdf);
        assertEquals(Arrays.asList("Script page 2", "Script page 3"), pages);

        // Sharing sends the same copied pages as application/pdf through the chooser, read back
        // here through the content URI.
        click(a, R.id.btnShareScriptPages);
        Intent send = shared(a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(a.getString(R.string.shareAux), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(pages, texts(open(send.getParcelableExtra(Intent.EXTRA_STREAM))));

        // A reversed range is rejected with a toast and no launch.
        from.setText("3");
        to.setText("2");
        click(a, R.id.btnPreviewScriptPages);
        assertEquals(a.getString(R.string.badScriptPages), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        int shown = ShadowToast.shownToastCount();
        // An empty "to" field is rejected on share as well, with exactly one new toast.
        to.setText("");
        click(a, R.id.btnShareScriptPages);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.badScriptPages), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Clicks a job, waits for its progress dialog to close, then checks that no screen was
     * started.
     */
    private static void createsNothingToOpen(actShare a, int button) throws InterruptedException {
        click(a, button);
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aReportWhoseFolderIsGoneIsNotOpened() throws Exception {
        actShare a = open();
        // Each folder is empty, so delete returns true only if setUp had created it.
        for (String folder : new String[]{"Editor_PDF", "Editor_Excel", "VFX_Excel"}) assertTrue(file(folder, "").delete());
        createsNothingToOpen(a, R.id.btnCreateDailyReport);
        // The toast text is checked by its prefix exactly as the code spells it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error ocurred"));
        check(a, R.id.chkExcel, R.id.chkVfxExcel);
        createsNothingToOpen(a, R.id.btnCreateDailyReport);
        createsNothingToOpen(a, R.id.btnVfxCreateVfxReport);
    }

    @Test
    public void reportsArePreviewedAndSharedWhenTheyExist() throws Exception {
        actShare a = open();
        click(a, R.id.btnCreateAuxReport);
        File aux = new File(started(a).getStringExtra("PDF_PATH"));
        check(a, R.id.chkExcel);
        // chkExcel is ticked, yet the aux preview still opens the PDF made just before.
        click(a, R.id.btnPreviewAuxReport);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(actPreviewReport.class.getName(), preview.getComponent().getClassName());
        assertEquals(aux.getPath(), preview.getStringExtra("PDF_PATH"));
        click(a, R.id.btnShareAuxReport);
        Intent send = shared(a);
        // The aux share puts shareAux in EXTRA_TEXT and streams the same PDF content.
        assertEquals(a.getString(R.string.shareAux), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(texts(aux), texts(open(send.getParcelableExtra(Intent.EXTRA_STREAM))));

        ((CheckBox) a.findViewById(R.id.chkExcel)).setChecked(false);
        // Before any editor report exists, previewing it gives noDataAvail.
        click(a, R.id.btnPreviewDailyReport);
        assertEquals(a.getString(R.string.noDataAvail), ShadowToast.getTextOfLatestToast());
        click(a, R.id.btnCreateDailyReport);
        File pdf = new File(started(a).getStringExtra("PDF_PATH"));
        click(a, R.id.btnPreviewDailyReport);
        assertEquals(pdf.getPath(), shadowOf(a).getNextStartedActivity().getStringExtra("PDF_PATH"));
        // After an editor-report preview, the aux log is still previewed once.
        click(a, R.id.btnCreateAuxReport);
        assertEquals(aux.getPath(), started(a).getStringExtra("PDF_PATH"));
        // Once the progress dialog closes, no second preview is started.
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a, R.id.btnShareDailyReport);
        send = shared(a);
        assertEquals("application/pdf", send.getType());
        // The editor share uses sharepdf as both subject and text.
        assertEquals(a.getString(R.string.sharepdf), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(a.getString(R.string.sharepdf), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(texts(pdf), texts(open(send.getParcelableExtra(Intent.EXTRA_STREAM))));

        // No VFX report was made here, so preview and share both give noDataAvail and start
        // nothing.
        click(a, R.id.btnPreviewVfxReport);
        assertEquals(a.getString(R.string.noDataAvail), ShadowToast.getTextOfLatestToast());
        click(a, R.id.btnShareVfxReport);
        assertEquals(a.getString(R.string.noDataAvail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private List<String> shareAll(actShare a) throws Exception {
        // Shares every report at once with ACTION_SEND_MULTIPLE, under a subject made from the
        // title plus " Reports". Each URI is opened to prove it resolves, and the file names are
        // returned sorted.
        click(a, R.id.shareAllReportsBtn);
        Intent send = shared(a);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("Night Shift Reports", send.getStringExtra(Intent.EXTRA_SUBJECT));
        List<String> names = new ArrayList<>();
        for (Uri u : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            open(u).close();
            names.add(u.getLastPathSegment());
        }
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void shareAllSendsTheReportsOfTheChosenDates() throws Exception {
        actShare a = open();
        click(a, R.id.btnCreateDailyReport);
        started(a);
        click(a, R.id.btnVfxCreateVfxReport);
        started(a);
        // With the editor date moved to D2, where no editor report was made, only the VFX report
        // for the VFX field's date is sent.
        pickDate(a, R.id.tvReportDate, 11);
        assertEquals(D2, ((EditText) a.findViewById(R.id.tvReportDate)).getText().toString());
        assertEquals(Arrays.asList("VFXReport10032025_1.pdf"), shareAll(a));
    }

    @Test
    public void shareAllWithoutScriptOrFolderSendsOnlyChosenReports() throws Exception {
        // With the script path cleared, the script pages row is hidden.
        new FilmTable(app).updateScriptPath(film, "");
        actShare a = open();
        assertEquals(View.GONE, a.findViewById(R.id.layScriptPages).getVisibility());
        click(a, R.id.btnCreateDailyReport);
        started(a);
        pickDate(a, R.id.tvVfxReportDate, 11);
        click(a, R.id.btnVfxCreateVfxReport);
        started(a);
        // Removing the Production_Excel folder still leaves a share made of the editor PDF and the
        // D2 VFX report.
        assertTrue(file("Production_Excel", "").delete());
        assertEquals(Arrays.asList("EditorLog10032025_1.pdf", "VFXReport11032025_2.pdf"), shareAll(a));
        // Moving the editor date to D2 drops the editor report from the share.
        pickDate(a, R.id.tvReportDate, 11);
        assertEquals(Arrays.asList("VFXReport11032025_2.pdf"), shareAll(a));
    }

    @Test
    public void reportsOfADateWithoutPagesGiveNoData() {
        actShare a = open();
        // Day 12 has no pages, so both the daily and the aux jobs toast noDataAvail once each,
        // start nothing, and leave Editor_PDF empty.
        pickDate(a, R.id.tvReportDate, 12);
        click(a, R.id.btnCreateDailyReport);
        assertEquals(a.getString(R.string.noDataAvail), ShadowToast.getTextOfLatestToast());
        pickDate(a, R.id.tvAuxReportDate, 12);
        int shown = ShadowToast.shownToastCount();
        click(a, R.id.btnCreateAuxReport);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.noDataAvail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, file("Editor_PDF", "").list().length);
    }

    @Test
    public void auxLogWithNamesButNoAliasesStillWritten() throws Exception {
        // An empty column list falls back to the SC, TAKE, TIME and DESCRIPTION header. Scene 5
        // prints once: the hero row shows only its take, "2".
        utils.setPreference("column_name_opt", "[]");
        actShare a = open();
        click(a, R.id.btnCreateAuxReport);
        String t = texts(new File(started(a).getStringExtra("PDF_PATH"))).get(0);
        assertTrue(t, t.contains("SC TAKE TIME DESCRIPTION"));
        assertTrue(t, t.contains("5 1 00:30 Opening"));
        assertTrue(t, t.contains("2 00:45 Hero take"));
    }

    @Test
    public void previewShowsPdfClosesAndDropsUnreadableFile() throws Exception {
        File pdf = new File(app.getFilesDir(), "night.pdf");
        Intent i = new Intent(app, actPreviewReport.class).putExtra("PDF_PATH", pdf.getPath());
        // The script PDF shows in pdfView, and closing finishes the screen without starting
        // another.
        actPreviewReport p = Robolectric.buildActivity(actPreviewReport.class, i).setup().get();
        assertEquals(View.VISIBLE, p.findViewById(R.id.pdfView).getVisibility());
        assertFalse(p.isFinishing());
        p.findViewById(R.id.btnClose).performClick();
        assertTrue(p.isFinishing());
        assertNull(shadowOf(p).getNextStartedActivity());

        // With production_class set, closing returns to the share screen.
        i.putExtra("production_class", true);
        p = Robolectric.buildActivity(actPreviewReport.class, i).setup().get();
        p.findViewById(R.id.btnClose).performClick();
        assertEquals(actShare.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        // A file that is not a PDF brings the error_selecting_file toast; the file is deleted and
        // the screen finishes.
        File bad = new File(app.getFilesDir(), "bad.pdf");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a pdf".getBytes());
        }
        p = Robolectric.buildActivity(actPreviewReport.class, i.putExtra("PDF_PATH", bad.getPath())).setup().get();
        assertEquals(app.getString(R.string.error_selecting_file), ShadowToast.getTextOfLatestToast());
        assertFalse(bad.exists());
        assertTrue(p.isFinishing());
    }
}
