/*
 * Drives the film list and new-film screens under Robolectric by clicking, typing, answering
 * permission requests and delivering picker results. It then checks the database file, the
 * per-film media folders under the external files folder, toasts, dialogs and started intents.
 * setUp resets static flags shared with app code, and each helper that launches or acts idles the
 * main looper, so queued work has run before anything is checked. filmWithData seeds one row per
 * insert plus three media files, and filmRows counts those rows so that deletion can be proved
 * film by film.
 */
package ralvetec.app.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import ralvetec.app.Database.CharacterTable;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Database.ProductionCurrentTable;
import ralvetec.app.Database.ProductionPreviousTable;
import ralvetec.app.Database.ProductionReport1Table;
import ralvetec.app.Database.ProductionReport3Table;
import ralvetec.app.Database.ProductionTodayTable;
import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.R;
import ralvetec.app.billingv4.Purchases;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.Utils;

/** The film list and the new-film screen, driven as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class FilmListTest {

    /**
     * These tables are keyed by film_id; filmRows adds tblFilm by _id and tblCharacter by Filmid,
     * for ten tables in all.
     */
    private static final String[] TABLES = {"tblPage", "tblPageHeader", "tblPageRow", "tblProductionCurrent",
            "tblProductionPrevious", "tblProductionToday", "tblProductionInfo", "tblProductionExtras"};

    private Application app;
    private String ext;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers Picasso's provider under the app-prefixed authority so that Picasso calls made
        // by the screens have a context.
        Robolectric.setupContentProvider(PicassoProvider.class, "ralvetec.app.com.squareup.picasso");
        // These statics can outlive a single test, so each test starts them from known values;
        // FILM_ID at 0 lets the deletion test see the value its own sheet sets.
        Constants.boolNewFilmAdded = false;
        Constants.boolUpdateFilm = false;
        actSpreadSheet.FILM_ID = 0;
        // Ends with a separator so that relative paths such as "Images/My_Film" can be appended.
        ext = app.getExternalFilesDir(null) + File.separator;
    }

    /** A document provider as a system picker's answer comes from: a name, a size and the bytes. */
    public static class Docs extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; the tests set both fields
         * before delivering each result.
         */
        static String name;
        static File file;

        @Override public boolean onCreate() { return true; }
        /**
         * Each query, whatever the Uri, returns one row with the current name and the file's
         * length.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{name, file.length()});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the same file read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<actFilmList> list() {
        ActivityController<actFilmList> c = Robolectric.buildActivity(actFilmList.class).setup();
        idle();
        while (shadowOf(c.get()).getNextStartedActivity() != null) ;
        return c;
    }

    private actNewFilm newFilm(Intent intent) {
        actNewFilm a = Robolectric.buildActivity(actNewFilm.class, intent).setup().get();
        idle();
        return a;
    }

    private void createDb() {
        // Creates the database file without launching the list, so rows can be inserted first.
        new DataBaseHelper(app).createDataBase();
    }

    private static <T extends View> T laidOut(Activity a, int id) {
        View root = a.getWindow().getDecorView();
        // A fixed 480 by 1600 pass lays out the list so that its rows exist as children; before
        // layout, getChildAt finds none.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return a.findViewById(id);
    }

    private static ListView films(Activity a) {
        return laidOut(a, R.id.lstFilmList);
    }

    /**
     * i counts visible rows, and the tests show the newest film at index 0.
     */
    private static Button filmButton(Activity a, int i) {
        return films(a).getChildAt(i).findViewById(R.id.btnFilmName);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private int count(String table, String column, int filmId) {
        // Try-with-resources closes the cursor and then the database; the film id is bound, while
        // the table and column are the constants passed in here.
        try (SQLiteDatabase db = new DataBaseHelper(app).openDataBase();
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?",
                     new String[]{String.valueOf(filmId)})) {
            // COUNT(*) always yields exactly one row.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private int filmRows(int filmId) {
        int n = count("tblFilm", "_id", filmId) + count("tblCharacter", "Filmid", filmId);
        for (String t : TABLES) n += count(t, "film_id", filmId);
        return n;
    }

    private String stringIn(String lang, int id) {
        Configuration conf = new Configuration(app.getResources().getConfiguration());
        // Copies the current configuration with another locale, so the expected label is read in
        // that language whatever the app's own setting is.
        conf.setLocale(new Locale(lang));
        return app.createConfigurationContext(conf).getString(id);
    }

    private File file(String path, String content) throws Exception {
        File f = new File(path);
        // Creates missing parent folders before writing the text as UTF-8.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    /** A film with a page, header, take with one image, video and audio, cast and report rows. */
    private int filmWithData(String title) throws Exception {
        // t mirrors the folder name the tests expect: spaces and brackets become underscores, so
        // "Old Film" becomes "Old_Film".
        String e = "", d = "01/02/2026", t = title.replaceAll("[\\s\\[\\]]", "_");
        int film = (int) new FilmTable(app).insertData(title, "Dir", "", "", "", "");
        int page = (int) new PageTable(app).insertPage(film);
        new PageHeaderTable(app).insertPageHeader(page, film, d, "1", "1", "Loc", e, e, e, e, e, e);
        String img = file(ext + "Images/" + t + "/IMG_1.jpeg", "i").getPath();
        String vid = file(ext + "Videos/" + t + "/VID_1.mp4", "v").getPath();
        String aud = file(ext + "Audios/" + t + "/Au_1.3gpp", "a").getPath();
        // The row holds the three media paths, which the deletion test expects to be removed along
        // with the film.
        int row = (int) new PageRowTable(app).insertPageRow(page, film, "1", "1", "1", "1", e, e, e, e, e, e, e, e, e,
                e, d, e, e, e, e, e, e, e, e, img, vid, aud, e, e, e, e, e, e, "false", 0);
        new CharacterTable(app).insertCast(film, "Ana", "Hero", "AH", "08:00", "18:00");
        new ProductionPreviousTable(app).insertPreviousValue(film, d, "1", "1", "1", "1", "1", "1");
        new ProductionTodayTable(app).insertTodaysValues(film, d, "1", "1", "1", "1", "1", "1");
        new ProductionCurrentTable(app).insertCurrentValue(film, row, d, "1", "1", "1", "1");
        new ProductionReport1Table(app).insertProduction1Value(film, d, "Co", "Loc", "Set", "1", "1", "1", "1", "1",
                e, e, e, e, e, e, e, e, e, e, e, e, "1");
        new ProductionReport3Table(app).insertProduction3Value(film, d, "1", "1", "1", "1", "1", "1", "1", "1", "1");
        // Guards the seed: the ten inserts above must show up as ten counted rows before any test
        // relies on them.
        assertEquals(10, filmRows(film));
        return film;
    }

    private static void longPress(View v) {
        // Both events share one down time, and the looper clock moves 200 ms past the long-press
        // timeout, so the long-press callback fires before the up event.
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void startShowsTheListCopiesTheDatabaseOnceAndKeepsIt() {
        File db = app.getDatabasePath("Ralvetec.sqlite");
        // The database file does not exist until the list first runs.
        assertFalse(db.exists());
        Activity first = list().get();
        assertTrue(db.exists());
        assertEquals(0, films(first).getAdapter().getCount());
        // The first start stores "en" as LANGUAGE in the default shared preferences file.
        assertEquals("en", app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getString("LANGUAGE", ""));

        // Inserted straight into the database; the second launch lists it, which shows the copy is
        // made once and not overwritten.
        new FilmTable(app).insertData("Kept", "Ana", "", "", "", "");
        Activity next = list().get();
        assertEquals(1, films(next).getAdapter().getCount());
        assertEquals("Kept", filmButton(next, 0).getText().toString());
    }

    @Test
    public void newFilmNeedsTitleAndDirectorIsStoredOpensGoToAndIsListed() {
        ActivityController<actFilmList> lc = list();
        lc.get().findViewById(R.id.btnNewFilm).performClick();
        Intent toNew = shadowOf(lc.get()).getNextStartedActivity();
        assertEquals(actNewFilm.class.getName(), toNew.getComponent().getClassName());
        // Pausing and stopping the list lets the later restart reload it, as returning to the
        // screen would.
        lc.pause().stop();

        actNewFilm nf = newFilm(toNew);
        Button create = nf.findViewById(R.id.btnCreateFilm);
        // An empty title is reported first; the director is checked only once a title is present.
        create.performClick();
        assertEquals(nf.getString(R.string.enterFilmTitle), ShadowToast.getTextOfLatestToast());
        type(nf, R.id.edtFilm_title, "My Film");
        create.performClick();
        assertEquals(nf.getString(R.string.enterDireName), ShadowToast.getTextOfLatestToast());
        // Nothing is stored while either required field is missing.
        assertEquals(0, new FilmTable(app).getFilm().size());
        type(nf, R.id.edtdir_title, "Ana");
        type(nf, R.id.edtphotogra_title, "Bea");
        type(nf, R.id.edtProductionCompany, "Cine SL");
        type(nf, R.id.edtscript_title, "Draft 3");
        create.performClick();

        Intent toGoTo = shadowOf(nf).getNextStartedActivity();
        assertEquals(actGoTo.class.getName(), toGoTo.getComponent().getClassName());
        // The new-film screen closes once GoTo has been started.
        assertTrue(nf.isFinishing());
        FilmDo film = new FilmTable(app).getFilm(toGoTo.getIntExtra("filmId", -1));
        assertEquals("My Film", film.getTitle());
        assertEquals("Ana", film.getDirectorTitle());
        assertEquals("Bea", film.getPhotographerTitle());
        assertEquals("Cine SL", film.getProducer());
        assertEquals("Draft 3", film.getScriptTitle());
        // No script was picked, so the stored path is empty.
        assertEquals("", film.getScriptFile());
        // Each of these seven folders gets a subfolder named after the title, with the space
        // replaced by an underscore.
        for (String dir : new String[]{"Images", "Videos", "Audios", "DBBackup", Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF,
                Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF, Constants.Folders.FOLDER_PATH_MEDIA_Production_Excel})
            assertTrue(dir, new File(ext + dir + "/My_Film").isDirectory());
        // GoTo accepts the new id and stays open.
        assertFalse(Robolectric.buildActivity(actGoTo.class, toGoTo).setup().get().isFinishing());

        // Returning to the list reloads it with the new film.
        lc.restart().start().resume();
        idle();
        assertEquals(1, films(lc.get()).getAdapter().getCount());
        assertEquals("My Film", filmButton(lc.get(), 0).getText().toString());
    }

    @Test
    public void pickedPdfIsCopiedIntoTheScriptFolderAndOtherFilesAreRefused() throws Exception {
        createDb();
        actNewFilm nf = newFilm(null);
        type(nf, R.id.edtFilm_title, "Night Shoot");
        nf.findViewById(R.id.btnSelScript).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(nf).getLastRequestedPermission();
        // The storage permission is requested before any picker opens.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // Granting the permission in the shadow as well as in the result callback makes later
        // permission checks pass too.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        nf.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(nf).getNextStartedActivityForResult().intent;
        // The picker asks for PDF content through GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/pdf", pick.getType());

        // Registers Docs under the test.docs authority used by the result Uris below.
        Robolectric.setupContentProvider(Docs.class, "test.docs");
        // The picked bytes sit under a name unrelated to the display name, so the copy's name has
        // to come from the provider.
        Docs.file = file(app.getCacheDir() + "/picker/7", "%PDF-1.4 script");
        Docs.name = "Shooting Script.pdf";
        // A content Uri served by Docs; the copy keeps the display name and goes under the typed
        // title unchanged, space included.
        shadowOf(nf).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.docs/document/7")));
        assertEquals(nf.getString(R.string.scriptImpSuccessfull), ShadowToast.getTextOfLatestToast());
        File copied = new File(ext + "Script_PDF/Night Shoot/Shooting Script.pdf");
        assertEquals("%PDF-1.4 script", new String(Files.readAllBytes(copied.toPath()), "UTF-8"));

        // Same provider with a new name: the .txt name is refused and nothing is copied.
        Docs.name = "notes.txt";
        // The permission is already granted, so this click opens the picker directly.
        nf.findViewById(R.id.btnSelScript).performClick();
        pick = shadowOf(nf).getNextStartedActivityForResult().intent;
        shadowOf(nf).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.docs/document/8")));
        assertEquals(nf.getString(R.string.selectProperFile), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(ext + "Script_PDF/Night Shoot/notes.txt").exists());

        // Placed in the external cache, outside every film folder.
        File draft = file(app.getExternalCacheDir() + "/Download/draft.pdf", "%PDF-1.4 draft");
        nf.findViewById(R.id.btnSelScript).performClick();
        pick = shadowOf(nf).getNextStartedActivityForResult().intent;
        // A file Uri is copied under its own file name.
        shadowOf(nf).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(draft)));
        assertEquals(nf.getString(R.string.scriptImpSuccessfull), ShadowToast.getTextOfLatestToast());
        File copiedDraft = new File(ext + "Script_PDF/Night Shoot/draft.pdf");
        assertEquals("%PDF-1.4 draft", new String(Files.readAllBytes(copiedDraft.toPath()), "UTF-8"));

        type(nf, R.id.edtdir_title, "Ana");
        nf.findViewById(R.id.btnCreateFilm).performClick();
        int id = shadowOf(nf).getNextStartedActivity().getIntExtra("filmId", -1);
        // The stored script is the last copy made, not the first.
        assertEquals(copiedDraft.getPath(), new FilmTable(app).getFilm(id).getScriptFile());
    }

    @Test
    public void spanishRelabelsTheScreenAndIsKeptAndTheDateFormatIsStored() {
        actNewFilm nf = newFilm(null);
        ((Spinner) nf.findViewById(R.id.spiLanguage)).setSelection(1, false);
        ((Spinner) nf.findViewById(R.id.spiDateFormat)).setSelection(1, false);
        // Laying out delivers the spinners' pending selection callbacks, and the idle then lets
        // any posted work finish.
        laidOut(nf, R.id.spiLanguage);
        idle();
        assertEquals(stringIn("es", R.string.films_title), ((TextView) nf.findViewById(R.id.tvfilmTitle)).getText().toString());
        assertEquals(stringIn("es", R.string.Create), ((Button) nf.findViewById(R.id.btnCreateFilm)).getText().toString());
        assertEquals("es", new Utils(app).getPreference("LANGUAGE"));
        assertEquals("MM/dd/yyyy", new Utils(app).getPreference("DATEFORMAT"));

        // A fresh screen reads both choices back from the stored preferences.
        actNewFilm again = newFilm(null);
        assertEquals(stringIn("es", R.string.films_title), ((TextView) again.findViewById(R.id.tvfilmTitle)).getText().toString());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spiLanguage)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spiDateFormat)).getSelectedItemPosition());
        // The list screen also starts in Spanish.
        Activity start = list().get();
        assertEquals(stringIn("es", R.string.CreateNewFilm), ((Button) start.findViewById(R.id.btnNewFilm)).getText().toString());
    }

    @Test
    public void tappingAFilmOpensGoToForThatFilm() {
        createDb();
        new FilmTable(app).insertData("First", "Ana", "", "", "", "");
        int second = (int) new FilmTable(app).insertData("Second Unit", "Bea", "", "", "", "");
        Activity a = list().get();
        // The film inserted last is listed first.
        Button row = filmButton(a, 0);
        assertEquals("Second Unit", row.getText().toString());
        row.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(actGoTo.class.getName(), open.getComponent().getClassName());
        assertEquals(second, open.getIntExtra("filmId", -1));
        // Tapping a film also creates that film's media folders.
        assertTrue(new File(ext + "Images/Second_Unit").isDirectory());
        assertTrue(new File(ext + Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF + "/Second_Unit").isDirectory());
        assertFalse(Robolectric.buildActivity(actGoTo.class, open).setup().get().isFinishing());
    }

    @Test
    public void deletingAFilmRemovesItsRowsAndFilesAndNoOtherFilms() throws Exception {
        createDb();
        int old = filmWithData("Old Film");
        int kept = filmWithData("Kept Film");
        // Opening the spreadsheet for the kept film sets actSpreadSheet.FILM_ID to it, so deleting
        // the other film must leave the kept film's data alone.
        Intent sheet = new Intent(app, actSpreadSheet.class).putExtra("filmId", kept)
                .putExtra("pageId", new PageTable(app).getPages(kept).get(0)).putExtra("new_page", false);
        // setup runs create, start and resume, and the idle lets the sheet finish its startup
        // work.
        Robolectric.buildActivity(actSpreadSheet.class, sheet).setup();
        idle();
        assertEquals(kept, actSpreadSheet.FILM_ID);
        Activity a = list().get();
        // Newest first, so the older film sits at index 1.
        assertEquals("Old Film", filmButton(a, 1).getText().toString());

        longPress(filmButton(a, 1));
        // A long press starts nothing; it only asks for confirmation.
        assertNull(shadowOf(a).getNextStartedActivity());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.deletefilm), shadowOf(confirm).getMessage().toString());
        // Confirming runs the deletion, and the idle lets its queued work and toast finish.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(a.getString(R.string.deletesuccess), ShadowToast.getTextOfLatestToast());
        // Each counted row of the deleted film is gone, while the other film keeps all ten.
        assertEquals(0, filmRows(old));
        assertEquals(10, filmRows(kept));
        for (String f : new String[]{"Images/Old_Film/IMG_1.jpeg", "Videos/Old_Film/VID_1.mp4", "Audios/Old_Film/Au_1.3gpp"})
            assertFalse(f, new File(ext + f).exists());
        // The film's image folder is removed as well, not only its files.
        assertFalse(new File(ext + "Images/Old_Film").exists());
        for (String f : new String[]{"Images/Kept_Film/IMG_1.jpeg", "Videos/Kept_Film/VID_1.mp4", "Audios/Kept_Film/Au_1.3gpp"})
            assertTrue(f, new File(ext + f).exists());
        assertEquals(1, films(a).getAdapter().getCount());
        assertEquals("Kept Film", filmButton(a, 0).getText().toString());
    }

    @Test
    public void aSecondFilmWithoutSubscriptionShowsThePlanChooserOnly() {
        createDb();
        // One film already exists and no subscription is set.
        new FilmTable(app).insertData("Only", "Ana", "", "", "", "");
        Activity a = list().get();
        a.findViewById(R.id.btnNewFilm).performClick();
        idle();
        // The limit is announced by a toast as well as by the chooser dialog.
        assertEquals(a.getString(R.string.filmLimitSubscription), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof dialogSubscription);
        // The new-film screen is not opened.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Adding a film and its script: blank fields count as missing; a refused storage permission opens no picker.
    @Test
    public void blankTitleOrDirectorIsMissingAndARefusedPermissionOpensNoPicker() {
        createDb();
        actNewFilm nf = newFilm(null);
        type(nf, R.id.edtFilm_title, "   ");
        type(nf, R.id.edtdir_title, "Ana");
        nf.findViewById(R.id.btnCreateFilm).performClick();
        assertEquals(nf.getString(R.string.enterFilmTitle), ShadowToast.getTextOfLatestToast());
        type(nf, R.id.edtFilm_title, "Day 1");
        type(nf, R.id.edtdir_title, " ");
        nf.findViewById(R.id.btnCreateFilm).performClick();
        assertEquals(nf.getString(R.string.enterDireName), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new FilmTable(app).getFilm().size());

        nf.findViewById(R.id.btnSelScript).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(nf).getLastRequestedPermission();
        nf.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // Drains every intent started for a result and checks that none of them is a content
        // picker.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(nf).getNextStartedActivityForResult()) != null; )
            assertFalse(Intent.ACTION_GET_CONTENT.equals(r.intent.getAction()));
    }

    // Deleting a film: Cancel keeps everything.
    @Test
    public void cancellingTheDeleteKeepsTheFilmAndItsFiles() throws Exception {
        createDb();
        int film = filmWithData("Keep Me");
        Activity a = list().get();
        longPress(filmButton(a, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(10, filmRows(film));
        // The media files stay too, not only the rows.
        assertTrue(new File(ext + "Images/Keep_Me/IMG_1.jpeg").exists());
        assertEquals(1, films(a).getAdapter().getCount());
    }

    // A second film: a subscriber may add a second film, listed first (newest first).
    @Test
    public void aSubscriberAddsASecondFilmWhichIsListedFirst() {
        createDb();
        // Marks the subscription, so the one-film limit shown in the earlier test does not apply.
        Purchases.markSubscribed();
        new FilmTable(app).insertData("Older", "Ana", "", "", "", "");
        ActivityController<actFilmList> lc = list();
        lc.get().findViewById(R.id.btnNewFilm).performClick();
        Intent toNew = shadowOf(lc.get()).getNextStartedActivity();
        assertEquals(actNewFilm.class.getName(), toNew.getComponent().getClassName());
        lc.pause().stop();
        actNewFilm nf = newFilm(toNew);
        type(nf, R.id.edtFilm_title, "Newer");
        type(nf, R.id.edtdir_title, "Bea");
        nf.findViewById(R.id.btnCreateFilm).performClick();
        lc.restart().start().resume();
        idle();
        // Newest first puts the film just created above the older one.
        assertEquals("Newer", filmButton(lc.get(), 0).getText().toString());
        assertEquals("Older", filmButton(lc.get(), 1).getText().toString());
    }
}
