/*
 * Robolectric tests that drive the settings screen the way a user reaches it. Each test opens a
 * spreadsheet page for one film, then starts settings from the sheet's options menu using the
 * intent the sheet itself produced. It changes fields or options, then leaves through back and the
 * save prompt, so the result returns to the sheet. Each test then checks what was stored in the
 * database or preferences and what the sheet, the film list, report code or a freshly built
 * settings screen shows. The sheet controller must exist before settings is opened, and leave or
 * close only work after openSettings has set the settings controller.
 */
package ralvetec.app.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.FileChooser.FileChooserActivity;
import ralvetec.app.R;
import ralvetec.app.billingv4.Purchases;
import ralvetec.app.domain.EditorReportGeneratorDelegateAndroid;
import ralvetec.app.domain.ProductionReportSettings;
import ralvetec.app.domain.ProductionReportSettingsRepository;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private Utils utils;
    /**
     * Id of the single film inserted in setUp, narrowed from the long row id; every page, sheet
     * and settings screen in these tests belongs to it.
     */
    private int filmId;
    /**
     * Controller of the spreadsheet activity; null until openSheet or a test builds one, and
     * openSettings builds one on demand when it is still null.
     */
    private ActivityController<actSpreadSheet> sheet;
    /**
     * Controller of the latest settings screen built by openSettings; leave, close, text, setText
     * and columnRow all read it.
     */
    private ActivityController<actSettings> settings;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric creates and attaches Picasso's provider under this authority, so screens
        // that load images find Picasso set up.
        Robolectric.setupContentProvider(PicassoProvider.class, "ralvetec.app.com.squareup.picasso");
        // The database must exist before any table helper writes, including the film insert at the
        // end of this method.
        new DataBaseHelper(app).createDataBase();
        utils = new Utils(app);
        // Starting in English lets the language test see a real change when it picks the second
        // spinner entry.
        utils.setPreference("LANGUAGE", "en");
        // Static fields can keep values left by an earlier test, so the sheet flags and the
        // selected-row marker are reset before every test.
        actSpreadSheet.SETTING_CHANGED = false;
        actSpreadSheet.FIRE_CHK = true;
        Constants.SELECTED_ROW = -1;
        // The values here are the ones the first test expects to see in the title, name, cinema,
        // script title and producer fields; the title "Film" also names the script folder used in
        // the script test.
        filmId = (int) new FilmTable(app).insertData("Film", "Dir", "Photo", "Script", "", "Prod");
    }

    private void idle() {
        // Runs every task queued on the main looper, so posted work, dialogs and toasts are
        // finished before the next assertion or click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the sheet of a new page as the page list does. */
    private void openSheet() {
        // A fresh page row is inserted first, so the intent carries a page id that exists;
        // new_page true opens it as a new page.
        int pageId = (int) new PageTable(app).insertPage(filmId);
        Intent go = new Intent(app, actSpreadSheet.class).putExtra("filmId", filmId).putExtra("pageId", pageId).putExtra("new_page", true);
        sheet = Robolectric.buildActivity(actSpreadSheet.class, go).setup();
        idle();
    }

    /** Opens the settings screen from the sheet's options menu. */
    private actSettings openSettings() {
        if (sheet == null) {
            openSheet();
        }
        // The real button, popup and menu listener are used, so the started intent and request
        // code come from the sheet's own code rather than from the test.
        sheet.get().findViewById(R.id.btnOptionsPage).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.btnSetting));
        ShadowActivity.IntentForResult started = shadowOf(sheet.get()).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        // Pausing and stopping the sheet mirrors it going to the background while settings is in
        // front; leave later restarts and resumes it.
        sheet.pause().stop();
        settings = Robolectric.buildActivity(actSettings.class, started.intent).setup();
        idle();
        // The empty loop drains every activity start queued during setup, so later checks of
        // started activities see only what a test triggers.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return settings.get();
    }

    /** Back, then the saveSetting dialog's button; the result goes back to the sheet as Android delivers it. */
    private void leave(int button) {
        close(button);
        // The result is handed over after restart and before resume, the point at which Android
        // delivers onActivityResult; the request intent lets Robolectric match it to the request
        // code 3 started earlier.
        sheet.restart();
        shadowOf(sheet.get()).receiveResult(new Intent(app, actSettings.class), shadowOf(settings.get()).getResultCode(),
                shadowOf(settings.get()).getResultIntent());
        sheet.resume();
        idle();
    }

    /** Back, then the saveSetting dialog's button, without handing the result to the sheet. */
    private void close(int button) {
        // Back does not finish at once; it raises the saveSetting prompt, and the tests show that
        // the positive button keeps changes and the negative one discards them.
        settings.get().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.saveSetting), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle();
        // Either button must end the screen; otherwise the result read afterwards would not be
        // final.
        assertTrue(settings.get().isFinishing());
    }

    private void setText(int id, String text) {
        ((EditText) settings.get().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) settings.get().findViewById(id)).getText().toString();
    }

    @Test
    public void filmFieldsAreShownAndSavedOnOk() {
        actSettings s = openSettings();
        assertEquals("Film", text(R.id.etTitle));
        assertEquals("Dir", text(R.id.etName));
        assertEquals("Photo", text(R.id.etCinema));
        assertEquals("Script", text(R.id.etScriptTitle));
        assertEquals("Prod", text(R.id.etProductora));
        setText(R.id.etTitle, "New Title");
        setText(R.id.etProductora, "New Prod");
        leave(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.updateSuccess), ShadowToast.getTextOfLatestToast());
        // The sheet relies on RESULT_OK together with the CHANGED extra to know that settings were
        // saved.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(shadowOf(s).getResultIntent().getBooleanExtra("CHANGED", false));
        assertEquals("New Title", new FilmTable(app).getFilm(filmId).getTitle());
        assertEquals("New Prod", new FilmTable(app).getFilm(filmId).getProducer());
        // A new film list is built from the database, so its first row proves the title change was
        // persisted, not just shown.
        actFilmList list = Robolectric.buildActivity(actFilmList.class).setup().get();
        idle();
        ListView films = list.findViewById(R.id.lstFilmList);
        TextView first = films.getAdapter().getView(0, null, films).findViewById(R.id.btnFilmName);
        assertEquals("New Title", first.getText().toString());
    }

    @Test
    public void cancelChangesNothing() {
        openSettings();
        // Snapshot of the column layout before any edit, so the last assertion can show that
        // cancelling left it untouched.
        String columns = utils.getPreference("column_list");
        setText(R.id.etTitle, "Other");
        leave(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings.get()).getResultCode());
        // The default is true, so this passes only if the CHANGED extra is present and false.
        assertFalse(shadowOf(settings.get()).getResultIntent().getBooleanExtra("CHANGED", true));
        assertEquals("Film", new FilmTable(app).getFilm(filmId).getTitle());
        assertEquals(columns, utils.getPreference("column_list"));
    }

    private TableRow pageRow(int child) {
        // Child 0 of the sheet's table is its header row and child 1 the first data row, as the
        // tests below use them.
        return (TableRow) ((TableLayout) sheet.get().findViewById(R.id.tableLayout1)).getChildAt(child);
    }

    private static int resId(Drawable d) {
        // Robolectric records the resource a drawable was loaded from, so a background can be
        // compared with a drawable id.
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void bestTakeColourIsKeptAndPaintsTheSheet() {
        // A page with a header and one row is built by hand, so the sheet opened with new_page
        // false has a data row to tick.
        int pageId = (int) new PageTable(app).insertPage(filmId);
        new PageHeaderTable(app).insertPageHeader(pageId, filmId, "01/02/2026", "1", "12", "Loc", " ", " ", " ", " ", " ", "");
        new PageRowTable(app).insertPageRow(pageId, filmId, "A1", "3", "12", "1", "", "", "", "", "", "", "false", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "false", 1);
        Intent go = new Intent(app, actSpreadSheet.class).putExtra("filmId", filmId).putExtra("pageId", pageId).putExtra("new_page", false);
        sheet = Robolectric.buildActivity(actSpreadSheet.class, go).setup();
        idle();
        actSettings s = openSettings();
        s.findViewById(R.id.btnRed).performClick();
        // The colour is stored as soon as the button is pressed, before the save prompt.
        assertEquals("#ffcccc", utils.getPreferenceBestTake("color_besttake"));
        leave(DialogInterface.BUTTON_POSITIVE);
        ((CheckBox) pageRow(1).findViewById(R.id.chkRow)).performClick();
        assertEquals(R.drawable.row_red_back, resId(pageRow(1).getBackground()));
        // The report delegate turns "#ffcccc" into ARGB with full alpha: FF followed by FFCCCC
        // gives 0xFFFFCCCC.
        assertEquals(0xFFFFCCCC, new EditorReportGeneratorDelegateAndroid(app, utils).getBestTakeColor());

        s = openSettings();
        assertEquals("#ffcccc", utils.getPreferenceBestTake("color_besttake"));
        // On reopening, the stored colour is shown by the red button's selected drawable.
        assertEquals(R.drawable.button_red_selected, resId(s.findViewById(R.id.btnRed).getBackground()));
    }

    private View columnRow(int i) {
        ListView list = settings.get().findViewById(R.id.listView);
        // getChildAt counts only views on screen, so the first visible position is subtracted to
        // map adapter position i to its view; row i must be visible.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    @Test
    public void columnsAreHiddenRenamedAndAliasedOnTheSheet() {
        openSettings();
        EditText alias = columnRow(0).findViewById(R.id.edtCustColName);
        alias.setText("CAM CARD");
        // The alias is committed through the editor's done action, as the keyboard would send it,
        // not just by setting the text.
        alias.onEditorAction(EditorInfo.IME_ACTION_DONE);
        columnRow(1).findViewById(R.id.chkColumn).performClick();
        ((Spinner) columnRow(3).findViewById(R.id.spiColName)).setSelection(7);
        idle();
        CheckBox sc = columnRow(2).findViewById(R.id.chkColumn);
        // Row 2's checkbox is disabled, and the next two lines show it stays checked even when set
        // directly, so that column cannot be hidden.
        assertFalse(sc.isEnabled());
        sc.setChecked(false);
        assertTrue(sc.isChecked());
        leave(DialogInterface.BUTTON_POSITIVE);

        // The anonymous TypeToken subclass keeps the generic list type at runtime, so Gson builds
        // SheetColumn objects instead of maps.
        List<SheetColumn> saved = new Gson().fromJson(utils.getPreference("column_list"), new TypeToken<ArrayList<SheetColumn>>() {
        }.getType());
        assertEquals("CAM CARD", saved.get(0).getAliasColumnName());
        assertFalse(saved.get(1).isColumnVisible());
        assertTrue(saved.get(2).isColumnVisible());
        assertEquals("SOUND", saved.get(3).getChangedColumnName());
        TableRow header = pageRow(0);
        // The sheet's header shows the alias in place of the card name, drops the hidden clip
        // column and shows the renamed shot column.
        assertEquals("CAM CARD", ((TextView) header.findViewById(R.id.tvCard)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.tvClip).getVisibility());
        assertEquals("SOUND", ((TextView) header.findViewById(R.id.tvShot)).getText().toString());
    }

    /** Ticks the given items of the latest multi-choice dialog and presses its OK. */
    private List<String> choose(int... items) {
        // The labels are collected before ticking, so the caller gets the list exactly as the
        // dialog offered it.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < d.getListView().getAdapter().getCount(); i++) {
            labels.add(d.getListView().getAdapter().getItem(i).toString());
        }
        for (int i : items) {
            // clickOnItem toggles the item's check state, so passing the same index twice would
            // leave it unticked.
            shadowOf(d).clickOnItem(i);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return labels;
    }

    private List<String> strings(String pref) {
        // The preference holds a JSON array of strings, which is parsed into a list so tests can
        // compare it with Arrays.asList.
        return new Gson().fromJson(utils.getPreference(pref), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    @Test
    public void reportOptionsAreStoredAsTheReportsReadThem() {
        actSettings s = openSettings();
        s.findViewById(R.id.btnOptionsAuxReport).performClick();
        // Ticking items 0 and 4 of the six offered labels stores their indexes as "[0,4]" and
        // their names CARD and SOUND.
        assertEquals(Arrays.asList("CARD", "CLIP", "SHOT", "LEN", "SOUND", "OBSERVATION"), choose(0, 4));
        assertEquals("[0,4]", utils.getPreference("col_option"));
        assertEquals(Arrays.asList("CARD", "SOUND"), strings("column_name_opt"));
        assertEquals(Arrays.asList("CARD", "SOUND"), strings("column_name_opt_Alias"));
        // Feeding the stored names into the row query used for sorting makes the test throw if
        // they are not names that query can use.
        new PageRowTable(app).getPageRowsSortBySC(actSpreadSheet.PAGE_ID, filmId, strings("column_name_opt"), false);

        s.findViewById(R.id.btnOptionsProdReport).performClick();
        // Ticking items 1 and 3 stores "[1,3]", which the repository reads as hiding extras and
        // diary while leaving art and actors shown.
        choose(1, 3);
        assertEquals("[1,3]", utils.getPreference("col_option_prod"));
        ProductionReportSettings prod = new ProductionReportSettingsRepository(utils).load();
        assertTrue(prod.hideExtras() && prod.hideDiary());
        assertFalse(prod.hideArtErt() || prod.hideActors());
    }

    @Test
    public void anAliasedColumnReachesTheAuxLogByItsSqlName() {
        openSettings();
        EditText alias = columnRow(0).findViewById(R.id.edtCustColName);
        alias.setText("CAM CARD");
        alias.onEditorAction(EditorInfo.IME_ACTION_DONE);
        leave(DialogInterface.BUTTON_POSITIVE);
        openSettings().findViewById(R.id.btnOptionsAuxReport).performClick();
        // After saving an alias, the aux-report dialog offers the alias as its first label.
        assertEquals("CAM CARD", choose(0).get(0));
        // The stored names keep the SQL name CARD, while the parallel alias list holds what the
        // user sees.
        assertEquals(Arrays.asList("CARD"), strings("column_name_opt"));
        assertEquals(Arrays.asList("CAM CARD"), strings("column_name_opt_Alias"));
    }

    @Test
    public void theChosenScriptIsCopiedIntoTheFilmFolderAndStoredOnOk() throws Exception {
        // The folder named after the film title must exist, because the chosen script is copied
        // under it.
        utils.createDir("Film");
        File pdf = new File(app.getCacheDir(), "scene.pdf");
        // A small file starting with a PDF header stands in for the picked script.
        Files.write(pdf.toPath(), "%PDF-1.4 test".getBytes());
        actSettings s = openSettings();
        s.findViewById(R.id.btnLoad).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        // The load button opens a picker with request code 0, limited to PDF files.
        assertEquals(0, pick.requestCode);
        assertEquals("application/pdf", pick.intent.getType());
        // The picker's answer is delivered as a file Uri, as a document picker would return it.
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertEquals(app.getString(R.string.scriptImpSuccessfull), ShadowToast.getTextOfLatestToast());
        assertEquals("scene.pdf", text(R.id.etScript));
        leave(DialogInterface.BUTTON_POSITIVE);
        String stored = new FilmTable(app).getFilm(filmId).getScriptFile();
        // Both sides go through File.getPath so separators are normalized before the stored path
        // is compared with the expected copy location.
        assertEquals(new File(utils.getExternalStoragePath() + "Script_PDF/Film/scene.pdf").getPath(), new File(stored).getPath());
        // Equal bytes prove the file was copied, not just referenced.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(stored).toPath()));
    }

    @Test
    public void languageRelabelsAndIsKeptAndDateFormatServesNewPages() {
        actSettings s = openSettings();
        ((Spinner) s.findViewById(R.id.spiLanguage)).setSelection(1);
        idle();
        assertEquals("es", utils.getPreference("LANGUAGE"));
        assertEquals("Ajustes", text(R.id.txtSettings));
        ((Spinner) s.findViewById(R.id.spiDateFormat)).setSelection(1);
        idle();
        assertEquals("MM/dd/yyyy", utils.getPreference("DATEFORMAT"));
        // close is used instead of leave because only the result intent's RESTART flag matters
        // here, not the sheet receiving it.
        close(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(s).getResultIntent().getBooleanExtra("RESTART", false));

        // A screen built fresh with the LANGUAGE extra must show the stored language and format
        // again.
        s = Robolectric.buildActivity(actSettings.class, new Intent(app, actSettings.class).putExtra("LANGUAGE", "es")).setup().get();
        idle();
        assertEquals("ES", ((Spinner) s.findViewById(R.id.spiLanguage)).getSelectedItem());
        assertEquals("Ajustes", ((TextView) s.findViewById(R.id.txtSettings)).getText().toString());
        assertEquals("MM/dd/yyyy", ((Spinner) s.findViewById(R.id.spiDateFormat)).getSelectedItem());
        // The old sheet is destroyed and cleared, so openSheet builds a new page whose header date
        // is written with the stored format.
        sheet.destroy();
        sheet = null;
        openSheet();
        String date = new PageHeaderTable(app).getPageHeader(actSpreadSheet.PAGE_ID, filmId).get(0).getDATE();
        // Locale.US fixes the digits, so the expected string is today's date in month/day/year
        // order.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()), date);
    }

    @Test
    public void databaseToolsNeedASubscription() {
        actSettings s = openSettings();
        // Each database tool is tried without a subscription: it must show the access toast and
        // the subscription dialog and start nothing.
        for (int id : new int[]{R.id.btnBackupDB, R.id.btnRestoreDB, R.id.btnShareBackUp}) {
            s.findViewById(id).performClick();
            idle();
            assertEquals(app.getString(R.string.subToGetAccess), ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowDialog.getLatestDialog() instanceof dialogSubscription);
            // Dismissing the dialog lets the next iteration's latest dialog be its own.
            ShadowDialog.getLatestDialog().dismiss();
            assertNull(shadowOf(s).getNextStartedActivity());
        }
    }

    private File database() {
        // The live database file the backup is compared with.
        return app.getDatabasePath("Ralvetec.sqlite");
    }

    private void confirm(int message) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the message makes sure the confirmation being accepted is the expected one, not
        // an earlier dialog.
        assertEquals(app.getString(message), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void subscriberBacksUpRestoresAndSharesTheDatabase() throws Exception {
        // Marking the user as subscribed and granting both storage permissions lets every tool run
        // without a prompt.
        Purchases.markSubscribed();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        actSettings s = openSettings();

        s.findViewById(R.id.btnBackupDB).performClick();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        // The save dialog proposes the backup name; accepting it still needs the backup warning
        // confirmed before anything is written.
        assertEquals("backup_DB_Ralvetec.sqlite", ((EditText) save.findViewById(R.id.file_chooser_name)).getText().toString());
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        confirm(R.string.backupWarning);
        assertEquals(app.getString(R.string.BackupOk), ShadowToast.getTextOfLatestToast());
        File backup = new File(app.getExternalFilesDir(null), "backup_DB_Ralvetec.sqlite");
        // The backup in the app's external files folder must match the live database byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(database().toPath()), Files.readAllBytes(backup.toPath()));

        // The film is changed after the backup, so a successful restore is visible as the title
        // returning to "Film".
        new FilmTable(app).updateFilm(filmId, "Changed", "", "", "", "", "");
        s.findViewById(R.id.btnRestoreDB).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        idle();
        confirm(R.string.restoreWarning);
        assertEquals(app.getString(R.string.ImpSuccessfull), ShadowToast.getTextOfLatestToast());
        assertEquals("Film", new FilmTable(app).getFilm(filmId).getTitle());
        Intent restart = shadowOf(s).getNextStartedActivity();
        // After restoring, the screen starts the film list.
        assertEquals(actFilmList.class.getName(), restart.getComponent().getClassName());

        s.findViewById(R.id.btnShareBackUp).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(s).getNextStartedActivityForResult();
        // Sharing first asks a file chooser limited to .sqlite files; the test runs that chooser
        // itself and picks the backup by name.
        assertEquals(".sqlite", choose.intent.getStringExtra("EXTENSION"));
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, choose.intent).setup().get();
        ListView files = chooser.findViewById(R.id.file_chooser_list);
        int at = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if ("backup_DB_Ralvetec.sqlite".equals(files.getAdapter().getItem(i))) at = i;
        }
        files.performItemClick(null, at, at);
        shadowOf(s).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The started activity is a chooser wrapping the ACTION_SEND intent in EXTRA_INTENT, so
        // the share itself is read from that extra.
        Intent send = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/x-sqlite3", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content Uri under the app's provider authority, not a raw file
        // path.
        assertEquals("ralvetec.app.provider", stream.getAuthority());
        assertEquals(app.getString(R.string.sharebackup), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.sharebackup), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRestorePickWithoutAPathDoesNothing() {
        Purchases.markSubscribed();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        actSettings s = openSettings();
        s.findViewById(R.id.btnRestoreDB).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        Dialog before = ShadowDialog.getLatestDialog();
        // "file:" parses to a Uri with no path, and assertSame shows no confirmation dialog
        // appears for it.
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:")));
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRestoreAllowedThroughThePermissionPromptStillAsksBeforeOverwriting() throws Exception {
        Purchases.markSubscribed();
        // Only read permission is granted up front, so the restore reaches the write-permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        actSettings s = openSettings();
        File backup = new File(app.getExternalFilesDir(null), "old.sqlite");
        // The backup is a copy of the database taken before the title change, so restoring it
        // brings back "Film".
        Files.copy(database().toPath(), backup.toPath());
        new FilmTable(app).updateFilm(filmId, "Changed", "", "", "", "", "");
        s.findViewById(R.id.btnRestoreDB).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        idle();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Write access is granted and then reported through the callback with request code 202; 0
        // is PackageManager.PERMISSION_GRANTED.
        s.onRequestPermissionsResult(202, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        idle();
        // Granting permission alone must not restore anything; the data changes only after the
        // warning below is confirmed.
        assertEquals("Changed", new FilmTable(app).getFilm(filmId).getTitle());
        confirm(R.string.restoreWarning);
        assertEquals("Film", new FilmTable(app).getFilm(filmId).getTitle());
    }

    @Test
    public void aRenamedColumnIsOfferedAndStoredForTheAuxLogByItsNewName() {
        openSettings();
        ((Spinner) columnRow(3).findViewById(R.id.spiColName)).setSelection(7);
        idle();
        leave(DialogInterface.BUTTON_POSITIVE);
        openSettings().findViewById(R.id.btnOptionsAuxReport).performClick();
        // Unlike an alias, a renamed column is offered and stored by its new name in both lists;
        // position 2 holds "SOUND".
        assertEquals("SOUND", choose(2).get(2));
        assertEquals(Arrays.asList("SOUND"), strings("column_name_opt"));
        assertEquals(Arrays.asList("SOUND"), strings("column_name_opt_Alias"));
    }
}
