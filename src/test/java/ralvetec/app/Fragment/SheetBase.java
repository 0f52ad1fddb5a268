/*
 * Base class for the sheet tests. baseSetUp builds a fresh database and film through SheetFixture
 * and clears statics left by earlier tests; the helpers then add pages and rows through the app's
 * tables, open actSpreadSheet on a page, reach fraPage's table rows and cells, drive dialogs and
 * count rows with raw SQL. Pages and rows are written before open() builds the activity, and every
 * helper that reads views needs open() to have run.
 */
package ralvetec.app.Fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;

/** Shared set-up for the sheet tests: a film with pages and rows made through the app's tables. */
public abstract class SheetBase {

    protected Application app;
    /**
     * The film id made in baseSetUp; every page and row helper uses it.
     */
    protected int film;
    /**
     * Both set by open(); page(), tableRow and click read act.
     */
    protected ActivityController<actSpreadSheet> controller;
    protected actSpreadSheet act;

    @Before
    public void baseSetUp() {
        app = RuntimeEnvironment.getApplication();
        film = SheetFixture.film("Film One");
        // Overrides the 0 that SheetFixture.film sets, so no row starts out selected and
        // openDetails taps twice.
        Constants.SELECTED_ROW = -1;
        // Timer and report statics outlive an activity, so they are cleared here before each test.
        actSpreadSheet.TIME = 0;
        actSpreadSheet.TIMER_INTENT = null;
        fraPage.REPORT_DATE = "";
    }

    protected int page(String date, String sc) {
        // Day "1" and location "Loc" are fixed; only the date and scene vary.
        return SheetFixture.page(film, date, "1", sc, "Loc");
    }

    protected int row(int page, String card, String clip, String take, String desc, boolean multicam, String images) {
        PageRowTable t = new PageRowTable(app);
        // Shot "3", scene "12" and lens "35" are fixed; multicam is stored as "true" or "false",
        // and the position is the page's last row index plus one, so rows follow the order they
        // were inserted in.
        return (int) t.insertPageRow(page, film, card, "3", "12", take, "35", desc, "", "", "", "",
                "false", "", "", "", "", "", "", "", "", "", "", "", clip, images, "", "", "", "", "", "", "", "",
                String.valueOf(multicam), t.getLastRowindex(film, page) + 1);
    }

    protected List<SheetPageRow> rows(int page) {
        return new PageRowTable(app).getPageRows(page, film);
    }

    protected void open(int page) {
        // new_page is false, so the sheet opens the stored page.
        Intent i = new Intent(app, actSpreadSheet.class)
                .putExtra("filmId", film).putExtra("pageId", page).putExtra("new_page", false);
        // setup() takes the activity through create, start and resume, and the idle that follows
        // runs what those steps posted.
        controller = Robolectric.buildActivity(actSpreadSheet.class, i).setup();
        act = controller.get();
        idle();
    }

    protected static void idle() {
        SheetFixture.idle();
    }

    protected fraPage page() {
        return act.FRA_PAGE;
    }

    /** Data row n (0-based) of the sheet. */
    protected TableRow tableRow(int n) {
        // Child 0 of the table is skipped, so data row n is child n + 1.
        return (TableRow) page().TBL_LAYOUT.getChildAt(n + 1);
    }

    protected String cell(int n, int id) {
        return ((TextView) tableRow(n).findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        act.findViewById(id).performClick();
        idle();
    }

    protected static void click(Dialog d, int id) {
        SheetFixture.click(d, id);
    }

    protected static void type(Dialog d, int id, String text) {
        SheetFixture.type(d, id, text);
    }

    /** Taps row n twice: the first tap selects it, the second opens its details dialog. */
    protected Dialog openDetails(int n) {
        // When the row is already selected, one tap opens the dialog; otherwise the first tap
        // selects it.
        if (Constants.SELECTED_ROW != n) {
            tableRow(n).performClick();
            idle();
        }
        tableRow(n).performClick();
        idle();
        // Returns whatever dialog was shown last, so the caller must check that it is the details
        // dialog.
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog d, int id) {
        return SheetFixture.text(d, id);
    }

    protected int count(String sql, Object... args) {
        // rawQuery takes its bind values as strings, so every argument is converted with
        // String.valueOf.
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        // Opens the database for each call, and try-with-resources closes the cursor and the
        // database.
        try (SQLiteDatabase db = new DataBaseHelper(app).openDataBase(); Cursor c = db.rawQuery(sql, a)) {
            // Reads column 0 of the first row, so the query must return a row, as a COUNT query
            // does.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    protected static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
