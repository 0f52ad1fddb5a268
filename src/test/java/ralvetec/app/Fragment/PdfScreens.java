package ralvetec.app.Fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.TabHost;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.utils.Utils;

/** Test support: small PDFs, a film with one sheet page, the sheet opened at a tab, and a picker's answer. */
final class PdfScreens {
    static final String DOCS = "test.docs";
    static int filmId, pageId;

    private PdfScreens() {
    }

    /** Serves files as a document picker does: content://test.docs/<absolute path>, with name and size. */
    public static class Docs extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            File f = new File(uri.getPath());
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{f.getName(), f.length()});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The database as actFilmList makes it, the picker's provider and Picasso. */
    static void init() {
        new DataBaseHelper(app()).createDataBase();
        Robolectric.setupContentProvider(Docs.class, DOCS);
        Robolectric.setupContentProvider(PicassoProvider.class, "ralvetec.app.com.squareup.picasso");
    }

    /** A film (with its folders, as actNewFilm makes them) and one sheet page whose header names the script pages. */
    static void film(String title, String scriptFile, String scriptPages) {
        filmId = (int) new FilmTable(app()).insertData(title, "Dir", "Photo", "Script", scriptFile, "Prod");
        new Utils(app()).createDir(title);
        pageId = (int) new PageTable(app()).insertPage(filmId);
        new PageHeaderTable(app()).insertPageHeader(pageId, filmId, "01/02/2024", "1", " ", " ", " ", " ",
                scriptPages, " ", " ", "");
    }

    static File pdf(String name, int pages) throws Exception {
        File f = new File(app().getCacheDir(), "picks/" + name);
        f.getParentFile().mkdirs();
        Document d = new Document();
        PdfWriter.getInstance(d, new FileOutputStream(f));
        d.open();
        for (int i = 1; i <= pages; i++) {
            if (i > 1) d.newPage();
            d.add(new Paragraph(name + " page " + i));
        }
        d.close();
        return f;
    }

    static Uri picked(File f) {
        return Uri.parse("content://" + DOCS + f.getAbsolutePath());
    }

    /** Opens the sheet of the film's page as actGoTo does, then taps the tab. */
    static ActivityController<actSpreadSheet> sheetAt(int tab) {
        Intent i = new Intent(app(), actSpreadSheet.class)
                .putExtra("filmId", filmId).putExtra("pageId", pageId).putExtra("new_page", false);
        ActivityController<actSpreadSheet> c = Robolectric.buildActivity(actSpreadSheet.class, i).setup();
        TabHost host = c.get().findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildAt(tab).performClick();
        idle();
        c.get().getSupportFragmentManager().executePendingTransactions();
        idle();
        return c;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (worker threads post their results there). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Answers the last permission request as the system does after the user grants it. */
    static void grantLastRequest(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(r.requestedPermissions);
        int[] granted = new int[r.requestedPermissions.length];
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
        idle();
    }

    /** The next activity started for a result, past the system's permission dialogs. */
    static Intent nextStarted(Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult r;
        do {
            r = shadowOf(activity).getNextStartedActivityForResult();
        } while (r != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(r.intent.getAction()));
        return r == null ? null : r.intent;
    }

    /** Answers the picker started last with the picked file. */
    static void answerPicker(Activity activity, Uri uri) {
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** A stamp as fraPdfs writes it, days from the (host's) clock. */
    static String stamp(int days) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                .format(new java.util.Date(System.currentTimeMillis() + days * 86400000L));
    }
}
