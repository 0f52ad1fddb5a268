/*
 * Runs the production report wizard under Robolectric. Each stage is built from the intent the
 * previous one started, and values typed or picked in each stage are later searched for as
 * substrings in the written PDF or xlsx. setUp seeds the same film, one page, four takes and one
 * cast entry for every test, and sets the static report date and film and page ids that the
 * screens read. Helpers drive text fields, the time picker dialogs and the stage tables; output
 * files are read back with iText and POI. Later tests reuse the full wizard through newReport() to
 * check edit mode, diary editing, sharing, hidden sections, refused input and going back.
 */
package ralvetec.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.itextpdf.text.pdf.PdfReader;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ralvetec.app.Database.CharacterTable;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Database.ProductionPreviousTable;
import ralvetec.app.Database.ProductionReport1Table;
import ralvetec.app.Fragment.fraPage;
import ralvetec.app.R;
import ralvetec.app.billingv4.Purchases;
import ralvetec.app.pojo.CastModel;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.Utils;

/** The production report wizard, from the share screen through stages one to four to the PDF and xlsx. */
@RunWith(RobolectricTestRunner.class)
public class ProductionReportTest {
    /**
     * The shoot date used for the page header, every take and the report. report() expects it as
     * 05032026 in file names.
     */
    private static final String DATE = "05/03/2026";
    private Application app;
    /**
     * Id of the film inserted in setUp; every table query in these tests is keyed by it.
     */
    private int film;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // createDataBase and then openDataBase prepare the database before any table helper uses
        // it. The helper is closed right after.
        DataBaseHelper helper = new DataBaseHelper(app);
        helper.createDataBase();
        helper.openDataBase();
        helper.close();
        // Granted before any screen is built, so the wizard runs with write access to storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        film = (int) new FilmTable(app).insertData("Dawn", "Ana Rey", "Photo", "Dawn Script", "", "Prod");
        // FILM_ID and PAGE_ID are static on actSpreadSheet, so they outlive a single test. They
        // are set here to the film and page just created.
        actSpreadSheet.FILM_ID = film;
        // report() looks for files under a "Dawn" folder, the film's name.
        new Utils(app).createDir("Dawn");
        int page = (int) new PageTable(app).insertPage(film);
        actSpreadSheet.PAGE_ID = page;
        // Stage two shows "1 3/8" for scene 1, whose takes give no pages of their own, matching
        // the page count given here.
        new PageHeaderTable(app).insertPageHeader(page, film, DATE, "2", "1", "Harbour", "INT", "DAY", "3", "", "1 3/8", "");
        // Scene 1 gets two takes, 00:30 and 01:10, which stage two sums to 01:40 with 2 shots.
        // Scenes 2 and 3 get one take each, with 2/8 and 1/8 pages.
        take(page, "1", "1", "00:30", "", 0);
        take(page, "1", "2", "01:10", "", 1);
        take(page, "2", "1", "00:45", "2/8", 2);
        take(page, "3", "1", "00:20", "1/8", 3);
        new CharacterTable(app).insertCast(film, "Eva Luna", "Marta", "EL", "", "");
        // REPORT_DATE picks the day the share screen reports on. A date with no pages makes every
        // report button refuse.
        fraPage.REPORT_DATE = DATE;
        // Static report data is cleared so values from an earlier test don't reach this one.
        Constants.LST_REPORTDATA = null;
        try {
            // FileProvider keeps a static cache of path mappings by authority. Each test runs with
            // a new application and new directories, so the entries left by an earlier test are
            // removed before any share URI is built.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Inserts one take with the given scene, shot, time, page share and list position; the other
     * columns stay at fixed values.
     */
    private void take(int page, String sc, String shot, String time, String pages, int pos) {
        new PageRowTable(app).insertPageRow(page, film, "A1", shot, sc, "1", "35", "", time, "A", "", "", "false", "",
                "", "", DATE, "", pages, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "false", pos);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Sets text without any IME action. Table cells that react to Done are driven with
     * onEditorAction instead.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the root itself or the first descendant of the class, or
     * null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    // Opens a time cell's picker, turns both wheels and presses OK.
    private static void pick(View field, int first, int second) {
        // The field opens an AlertDialog holding NumberPickers. The wheels are children 0 and 2 of
        // the first picker's parent, so pick(field, 7, 5) gives 07:05.
        field.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) find(dialog.getWindow().getDecorView(), NumberPicker.class).getParent();
        ((NumberPicker) wheels.getChildAt(0)).setValue(first);
        ((NumberPicker) wheels.getChildAt(2)).setValue(second);
        // Pressing OK and then idling lets the stage show the new time and any totals built from
        // it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric records started activities without launching them. The recorded intent is
        // therefore checked for its target and built into a running activity here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return started;
    }

    private actShare share(boolean excel) {
        // Marks the subscription first, since without one the report buttons refuse with a toast.
        Purchases.markSubscribed();
        actShare share = Robolectric.buildActivity(actShare.class).setup().get();
        idle();
        ((CheckBox) share.findViewById(R.id.chkProductionReportExcel)).setChecked(excel);
        return share;
    }

    private String report(String folder, String ext) {
        // The name joins the reports label, the date without slashes and "_2". For a pdf in folder
        // F this gives F/Dawn/<reports>_05032026_2.pdf under the external files directory.
        return new File(app.getExternalFilesDir(null), folder + "/Dawn/" + app.getString(R.string.reports) + "_05032026_2." + ext).getPath();
    }

    private static String pdfText(String path) throws Exception {
        PdfReader reader = new PdfReader(path);
        StringBuilder sb = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs up to getNumberOfPages inclusive.
        for (int i = 1; i <= reader.getNumberOfPages(); i++) sb.append(PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
        reader.close();
        return sb.toString();
    }

    private static String xlsxText(String path) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(path))) {
            // Flattens every cell of every sheet with a '|' after each, so assertHas can match a
            // value wherever it sits.
            for (Sheet sheet : book) for (Row row : sheet) for (Cell cell : row) sb.append(cell.toString()).append('|');
        }
        return sb.toString();
    }

    private static void assertHas(String all, String... parts) {
        for (String p : parts) assertTrue("missing " + p + " in " + all, all.contains(p));
    }

    private static String cell(TableLayout table, int row, int col) {
        // Cells are direct children of their TableRow. Row 0 of the today table holds no scene, so
        // scenes start at row 1.
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(col)).getText().toString();
    }

    // Stage one: fills every field; times through the picker for the crew call.
    private actShareStageTwo stageOne(Activity share, String company) {
        // Every field is filled so the PDF checks can find each value. The crew call, 07:05, is
        // the only value set through the picker.
        actShareStageOne one = next(share, actShareStageOne.class);
        type(one, R.id.edtProductionCompany, company);
        type(one, R.id.edtLocation, "Pier 9");
        type(one, R.id.edtSet, "Boat");
        type(one, R.id.edtRemainScenes, "4,5");
        type(one, R.id.edtAddedScenes, "6");
        type(one, R.id.edtWildTrack, "WT1");
        type(one, R.id.edtNumeroTarjetas, "3");
        pick(one.findViewById(R.id.edtCrew), 7, 5);
        type(one, R.id.edtFirstShoot, "08:15");
        type(one, R.id.edtFirstMeal1, "13:00");
        type(one, R.id.edtFirstMealDuration, "00:45");
        type(one, R.id.edtEndDay, "19:30");
        type(one, R.id.edtLastShotTime, "19:10");
        click(one, R.id.btnNext);
        return next(one, actShareStageTwo.class);
    }

    // Stage three: extras, a new cast row, a row picked from the film's cast, and one added then removed.
    private void stageThree(actShareStageThree three) {
        type(three, R.id.edtExtra, "20 villagers");
        type(three, R.id.edtSpeExtra, "2 dancers");
        type(three, R.id.Stunt, "Fall");
        type(three, R.id.edtObs, "Late sun");
        // Leo Sol is added without storing, so the film's cast is left unchanged.
        addCast(three, "Leo Sol", "Juan", false);
        // Accepting the selection dialog takes the seeded Eva Luna from the film's cast; a second
        // dialog then asks for her times.
        click(three, R.id.btnSelectcharActor);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Dialog times = ShadowDialog.getLatestDialog();
        ((TextView) times.findViewById(R.id.edtArrivalTime)).setText("09:00");
        ((TextView) times.findViewById(R.id.edtDepartureTime)).setText("18:00");
        times.findViewById(R.id.btnOK).performClick();
        idle();
        // Tom Gris is stored in the film's cast and becomes the third list item, index 2.
        addCast(three, "Tom Gris", "Cop", true);
        ListView list = three.findViewById(R.id.lstcharActor);
        assertEquals(3, list.getAdapter().getCount());
        // Clicking the item opens a confirm dialog, whose checkbox is checked before OK.
        // Afterwards the film's cast again holds only the seeded entry.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());
    }

    private void addCast(Activity three, String cast, String character, boolean store) {
        click(three, R.id.btnAddcharActor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edtCast)).setText(cast);
        ((TextView) dialog.findViewById(R.id.edtCharacter)).setText(character);
        ((TextView) dialog.findViewById(R.id.edtArrivalTime)).setText("08:00");
        ((TextView) dialog.findViewById(R.id.edtDepartureTime)).setText("17:00");
        ((CheckBox) dialog.findViewById(R.id.chkInsertDB)).setChecked(store);
        dialog.findViewById(R.id.btnOK).performClick();
        idle();
    }

    // The whole wizard for a new report; returns stage four with the diary typed.
    private actShareStageFourActivity newReport(boolean excel) {
        // Same steps as the first test, except that scene 2's pages are set to 3/8. This raises
        // today's total from 1 6/8 to 1 7/8.
        actShare share = share(excel);
        click(share, R.id.btnCreateProdReport);
        actShareStageTwo two = stageOne(share, "Tide Films");
        TableLayout today = two.findViewById(R.id.tblToday);
        // Cell edits are committed through the Done action, so each setText is followed by
        // onEditorAction.
        TextView scene3 = (TextView) ((TableRow) today.getChildAt(3)).getChildAt(0);
        scene3.setText("3A");
        scene3.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextView pages2 = (TextView) ((TableRow) today.getChildAt(2)).getChildAt(3);
        pages2.setText("3/8");
        pages2.onEditorAction(EditorInfo.IME_ACTION_DONE);
        pick(two.findViewById(R.id.edtRemainERT2), 2, 30);
        pick(two.findViewById(R.id.edtRemainART2), 2, 0);
        pick(two.findViewById(R.id.edtRemainERT4), 10, 0);
        click(two, R.id.btnNext);
        actShareStageThree three = next(two, actShareStageThree.class);
        stageThree(three);
        click(three, R.id.btnNext);
        actShareStageFourActivity four = next(three, actShareStageFourActivity.class);
        type(four, R.id.etDiary, "Wind at noon");
        return four;
    }

    private void assertCastKeptInFilm() {
        List<String> names = new ArrayList<>();
        for (CastModel c : new CharacterTable(app).getCast(film)) names.add(c.getCast());
        // Names come back in capitals: Eva Luna was inserted as typed but reads as EVA LUNA.
        assertEquals("[EVA LUNA]", names.toString());
    }

    @Test
    public void newReportGoesThroughEveryStageToThePdfAndBackToShare() throws Exception {
        actShare share = share(false);
        click(share, R.id.btnCreateProdReport);
        actShareStageTwo two = stageOne(share, "Tide Films");
        // Stage one stores its values when Next is pressed, before stage two starts, so the
        // location is already readable for the date.
        assertEquals("Pier 9", new ProductionReport1Table(app).getPreviousDate(DATE, film).getLOCATION());
        TableLayout today = two.findViewById(R.id.tblToday);
        // Four children: the first row, then one row for each of scenes 1 to 3.
        assertEquals(4, today.getChildCount());
        assertEquals("1|2|01:40|1 3/8", cell(today, 1, 0) + "|" + cell(today, 1, 1) + "|" + cell(today, 1, 2) + "|" + cell(today, 1, 3));
        assertEquals("3|1|00:20|1/8", cell(today, 3, 0) + "|" + cell(today, 3, 1) + "|" + cell(today, 3, 2) + "|" + cell(today, 3, 3));
        View root = two.getWindow().getDecorView();
        assertEquals("0|3|3.0|1.5", text(root, R.id.edtRemainScene1) + "|" + text(root, R.id.edtRemainScene2) + "|"
                + text(root, R.id.edtRemainScene3) + "|" + text(root, R.id.edtRemainScene4));
        assertEquals("4", text(root, R.id.edtRemainShots2));
        // Today's pages are 1 3/8 + 2/8 + 1/8 = 1 6/8. With no previous report, the to-date total
        // equals them.
        assertEquals("1 6/8", text(root, R.id.edtRemainPages2));
        assertEquals("1 6/8", text(root, R.id.edtRemainPages3));
        TextView scene3 = (TextView) ((TableRow) today.getChildAt(3)).getChildAt(0);
        scene3.setText("3A");
        scene3.onEditorAction(EditorInfo.IME_ACTION_DONE);
        pick(two.findViewById(R.id.edtRemainERT2), 2, 30);
        pick(two.findViewById(R.id.edtRemainART2), 2, 0);
        pick(two.findViewById(R.id.edtRemainERT4), 10, 0);
        // The difference is ART minus ERT: 02:00 - 02:30 = -00:30. ERT5 is ERT4's 10:00 plus
        // today's 02:30.
        assertEquals("-00:30", text(root, R.id.edtRemainART_Dif2));
        assertEquals("12:30", text(root, R.id.edtRemainERT5));
        click(two, R.id.btnNext);
        actShareStageThree three = next(two, actShareStageThree.class);
        stageThree(three);
        assertCastKeptInFilm();
        click(three, R.id.btnNext);
        actShareStageFourActivity four = next(three, actShareStageFourActivity.class);
        type(four, R.id.etDiary, "Wind at noon");
        click(four, R.id.btnCreate);

        // The PDF holds values from all four stages. 3A replaced scene 3 in the scene list, and
        // 07:05 comes from the crew picker.
        String pdf = report(Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF, "pdf");
        assertHas(pdfText(pdf), "DAWN", "Ana Rey", "Tide Films", "Harbour", "Boat", "1,2,3A", "4,5", "WT1", "07:05", "08:15",
                "19:30", "01:40", "1 6/8", "02:30", "-00:30", "12:30", "20 villagers", "2 dancers", "Fall", "Late sun",
                "Leo Sol", "Juan", "EVA LUNA", "MARTA", "09:00", "18:00", "Wind at noon");
        // Tom Gris was removed in stage three and must not reach the PDF.
        assertFalse(pdfText(pdf).contains("Tom Gris"));
        // Stage four opens the preview with the written path. Going back from the preview returns
        // to the share screen.
        actPreviewReport preview = next(four, actPreviewReport.class);
        assertEquals(pdf, preview.getIntent().getStringExtra("PDF_PATH"));
        preview.onBackPressed();
        next(preview, actShare.class);
    }

    @Test
    public void excelBoxWritesTheXlsxUnderProductionExcel() throws Exception {
        actShareStageFourActivity four = newReport(true);
        click(four, R.id.btnCreate);
        Intent view = null;
        // The xlsx is announced by an ACTION_VIEW intent started on the application, not on the
        // activity. The loop idles up to 1200 times, sleeps 50 ms only when nothing was started,
        // and skips other intents.
        for (int i = 0; i < 1200 && view == null; i++) {
            idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) view = started;
            else if (started == null) Thread.sleep(50);
        }
        assertNotNull("no xlsx preview", view);
        String xlsx = report(Constants.Folders.FOLDER_PATH_MEDIA_Production_Excel, "xlsx");
        assertTrue(view.getData().getPath().endsWith("Production_Excel/Dawn/" + new File(xlsx).getName()));
        // The sheet shows the 1 7/8 total and the edited 3/8, unlike the first test, which leaves
        // scene 2 at 2/8.
        assertHas(xlsxText(xlsx), "DAWN", "Tide Films", "Boat", "1,2,3A", "WT1", "07:05", "1 7/8", "3/8", "02:30", "-00:30",
                "20 villagers", "Leo Sol", "EVA LUNA", "09:00", "Wind at noon");
        actShare share = share(true);
        click(share, R.id.btnShareProdReport);
        // The share button starts a chooser whose EXTRA_INTENT holds the send intent.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.ms-excel", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(new File(xlsx).getName()));
        assertEquals(app.getString(R.string.sharepdf), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void hiddenSectionsAreLeftOutAndStageThreeCreates() throws Exception {
        // With this preference the later sections are hidden. Stage three then has no Next, and
        // its Create button writes the report directly.
        new Utils(app).setPreference("col_option_prod", "[0,1,2,3]");
        actShare share = share(false);
        click(share, R.id.btnCreateProdReport);
        actShareStageTwo two = stageOne(share, "Tide Films");
        assertEquals(View.GONE, two.findViewById(R.id.llRemainART_Dif).getVisibility());
        click(two, R.id.btnNext);
        actShareStageThree three = next(two, actShareStageThree.class);
        assertEquals(View.GONE, three.findViewById(R.id.lltvAct).getVisibility());
        assertEquals(View.GONE, three.findViewById(R.id.llExtra).getVisibility());
        assertEquals(View.GONE, three.findViewById(R.id.btnNext).getVisibility());
        type(three, R.id.edtObs, "Late sun");
        click(three, R.id.btnCreate);
        next(three, actPreviewReport.class);
        String pdf = pdfText(report(Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF, "pdf"));
        assertHas(pdf, "Tide Films", "Late sun");
        // Section titles are read from the resources, so the check follows the app's language.
        for (int id : new int[]{R.string.ART_ERT_Title, R.string.settingExtras, R.string.dialog_cast, R.string.productionDiary}) {
            assertFalse(app.getString(id), pdf.contains(app.getString(id)));
        }
    }

    @Test
    public void editShowsStoredValuesInEveryStageAndRemakesTheReport() throws Exception {
        // A stored report for the day before makes stage two's to-date fields add that day's
        // values to today's.
        new ProductionPreviousTable(app).insertPreviousValue(film, "04/03/2026", "2", "3", "01:00", "3", "00:30", "01:00");
        actShareStageFourActivity four = newReport(false);
        click(four, R.id.btnCreate);
        actShare share = share(false);
        click(share, R.id.btnEditProdReport);
        actShareStageOne one = next(share, actShareStageOne.class);
        View root = one.getWindow().getDecorView();
        // Edit mode reloads what stage one stored, including the crew time set through the picker.
        assertEquals("Tide Films|Boat|07:05|19:10", text(root, R.id.edtProductionCompany) + "|" + text(root, R.id.edtSet)
                + "|" + text(root, R.id.edtCrew) + "|" + text(root, R.id.edtLastShotTime));
        type(one, R.id.edtProductionCompany, "Tide Films II");
        click(one, R.id.btnNext);
        actShareStageTwo two = next(one, actShareStageTwo.class);
        TableLayout today = two.findViewById(R.id.tblToday);
        // Scene 2's 3/8, edited in the new report, comes back from storage instead of the take's
        // 2/8.
        assertEquals("01:40|1 3/8|3/8|1/8", cell(today, 1, 2) + "|" + cell(today, 1, 3) + "|" + cell(today, 2, 3) + "|" + cell(today, 3, 3));
        root = two.getWindow().getDecorView();
        assertEquals("02:30|02:00|10:00", text(root, R.id.edtRemainERT2) + "|" + text(root, R.id.edtRemainART2) + "|" + text(root, R.id.edtRemainERT4));
        // To date is the previous day's plus today's, as the new report showed; "4 7/8" pages over 2 days average 2.4.
        assertEquals("03:30|13:30|02:30|02:30", text(root, R.id.edtRemainERT3) + "|" + text(root, R.id.edtRemainERT5)
                + "|" + text(root, R.id.edtRemainART3) + "|" + text(root, R.id.edtRemainART5));
        assertEquals("4 7/8|2.4", text(root, R.id.edtRemainPages3) + "|" + text(root, R.id.edtRemainPages4));
        click(two, R.id.btnNext);
        actShareStageThree three = next(two, actShareStageThree.class);
        assertEquals("20 villagers", text(three.getWindow().getDecorView(), R.id.edtExtra));
        ListView list = three.findViewById(R.id.lstcharActor);
        // The removed cast row stays removed, leaving two rows.
        assertEquals(2, list.getAdapter().getCount());
        type(three, R.id.edtExtra, "25 villagers");
        click(three, R.id.btnNext);
        four = next(three, actShareStageFourActivity.class);
        assertEquals("Wind at noon", text(four.getWindow().getDecorView(), R.id.etDiary));
        click(four, R.id.btnCreate);
        // The remade PDF is written to the same path and carries the edited company and extras.
        assertHas(pdfText(report(Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF, "pdf")), "Tide Films II", "25 villagers",
                "3/8", "Leo Sol", "EVA LUNA", "09:00", "Wind at noon");
    }

    @Test
    public void diaryAloneIsEditedAndStored() {
        click(newReport(false), R.id.btnCreate);
        actShare share = share(false);
        click(share, R.id.btnEditNotesProd);
        actShareStageFourActivity four = next(share, actShareStageFourActivity.class);
        // Opened from the notes button, stage four hides Create. Its Previous button, labelled
        // finish, stores the diary and returns to the share screen.
        assertEquals(View.GONE, four.findViewById(R.id.btnCreate).getVisibility());
        assertEquals(app.getString(R.string.finish), text(four.getWindow().getDecorView(), R.id.btnPrevious));
        assertEquals("Wind at noon", text(four.getWindow().getDecorView(), R.id.etDiary));
        type(four, R.id.etDiary, "Rain stopped work");
        click(four, R.id.btnPrevious);
        next(four, actShare.class);
        assertEquals("Rain stopped work", new ProductionPreviousTable(app).getPreviousDiary(DATE, film));
    }

    @Test
    public void productionReportIsPreviewedAndShared() {
        click(newReport(false), R.id.btnCreate);
        actShare share = share(false);
        click(share, R.id.btnPreviewProdReport);
        // Preview starts actPreviewReport directly with the PDF path, while share wraps an
        // ACTION_SEND in a chooser.
        Intent preview = shadowOf(share).getNextStartedActivity();
        assertEquals(actPreviewReport.class.getName(), preview.getComponent().getClassName());
        String pdf = report(Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF, "pdf");
        assertEquals(pdf, preview.getStringExtra("PDF_PATH"));
        click(share, R.id.btnShareProdReport);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI comes from the FileProvider with this authority; setUp's cache clearing
        // makes it resolve to this test's files.
        assertEquals("ralvetec.app.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(new File(pdf).getName()));
        assertEquals(app.getString(R.string.sharepdfProduc), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareRefusesWithoutSubscriptionOrSheetPages() {
        // Built without calling share(), which is where the subscription is marked.
        actShare unpaid = Robolectric.buildActivity(actShare.class).setup().get();
        click(unpaid, R.id.btnCreateProdReport);
        assertEquals(app.getString(R.string.subToGetAccess), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(unpaid).getNextStartedActivity());
        // A day with no sheet pages: every report button shows noDataAvail and starts nothing.
        fraPage.REPORT_DATE = "06/03/2026";
        actShare share = share(false);
        for (int id : new int[]{R.id.btnCreateProdReport, R.id.btnEditProdReport, R.id.btnEditNotesProd, R.id.btnPreviewProdReport}) {
            click(share, id);
            assertEquals(app.getString(R.string.noDataAvail), ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(share).getNextStartedActivity());
        }
    }

    @Test
    public void pagesOutsideEighthsAreRefusedAndLeftOutOfTheSum() {
        actShare share = share(false);
        click(share, R.id.btnCreateProdReport);
        actShareStageTwo two = stageOne(share, "Tide Films");
        TextView pages3 = (TextView) ((TableRow) ((TableLayout) two.findViewById(R.id.tblToday)).getChildAt(3)).getChildAt(3);
        // 3/4 is not in eighths, so Done shows writeNum. Scene 3 then drops out of the total
        // instead of keeping its 1/8: 1 3/8 + 2/8 = 1 5/8.
        pages3.setText("3/4");
        pages3.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(app.getString(R.string.writeNum), ShadowToast.getTextOfLatestToast());
        assertEquals("1 5/8", text(two.getWindow().getDecorView(), R.id.edtRemainPages2));
    }

    @Test
    public void aPickedTimeIsNotAddedToASceneWithoutTimeOnAnotherPage() {
        // A second page on the same date adds scene 4, with a take that has no time. Stage two
        // lists it as row 4 with an empty time cell.
        int dock = (int) new PageTable(app).insertPage(film);
        new PageHeaderTable(app).insertPageHeader(dock, film, DATE, "2", "4", "Dock", "EXT", "DAY", "1", "", "1/8", "");
        take(dock, "4", "1", "", "", 0);
        actShare share = share(false);
        click(share, R.id.btnCreateProdReport);
        actShareStageTwo two = stageOne(share, "Tide Films");
        TableLayout today = two.findViewById(R.id.tblToday);
        assertEquals("4|", cell(today, 4, 0) + "|" + cell(today, 4, 2));
        // The time picked in row 3 replaces scene 3's 00:20 in that cell.
        pick(((TableRow) today.getChildAt(3)).getChildAt(2), 10, 0);
        assertEquals("10:00", cell(today, 3, 2));
        assertEquals("00:12", text(two.getWindow().getDecorView(), R.id.edtRemainMins2));
    }

    @Test
    public void anExcelReportThatCannotBeWrittenIsNotPreviewed() throws Exception {
        actShareStageFourActivity four = newReport(true);
        // Deleting the Production_Excel/Dawn folder makes the xlsx write fail. File.delete on a
        // directory succeeds only when it is empty, so the assertion also shows no file was there
        // yet.
        assertTrue(new File(report(Constants.Folders.FOLDER_PATH_MEDIA_Production_Excel, "xlsx")).getParentFile().delete());
        click(four, R.id.btnCreate);
        Intent started = null;
        // The first activity started must be the share screen. After a further wait nothing more
        // is started, such as a view intent for the xlsx, and the error toast is shown.
        for (int i = 0; i < 1200 && started == null; i++) {
            Thread.sleep(50);
            idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(actShare.class.getName(), started.getComponent().getClassName());
        Thread.sleep(200);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error ocurred"));
    }

    @Test
    public void goingBackThroughTheStagesKeepsWhatEachStageHeld() {
        actShareStageFourActivity four = newReport(false);
        // Going back from stage four has already stored the diary, so the database holds it before
        // stage three is checked.
        click(four, R.id.imgBack);
        actShareStageThree three = next(four, actShareStageThree.class);
        assertEquals("Wind at noon", new ProductionPreviousTable(app).getPreviousDiary(DATE, film));
        assertEquals("20 villagers", text(three.getWindow().getDecorView(), R.id.edtExtra));
        assertEquals(2, ((ListView) three.findViewById(R.id.lstcharActor)).getAdapter().getCount());
        click(three, R.id.btnPrevious);
        actShareStageTwo two = next(three, actShareStageTwo.class);
        TableLayout today = two.findViewById(R.id.tblToday);
        assertEquals("3/8|3A", cell(today, 2, 3) + "|" + cell(today, 3, 0));
        assertEquals("02:30", text(two.getWindow().getDecorView(), R.id.edtRemainERT2));
        click(two, R.id.btnPrevious);
        actShareStageOne one = next(two, actShareStageOne.class);
        assertEquals("Tide Films|07:05", text(one.getWindow().getDecorView(), R.id.edtProductionCompany) + "|"
                + text(one.getWindow().getDecorView(), R.id.edtCrew));
        // The logo leaves the wizard for the share screen directly from stage one.
        click(one, R.id.imgLogo);
        next(one, actShare.class);
    }
}
