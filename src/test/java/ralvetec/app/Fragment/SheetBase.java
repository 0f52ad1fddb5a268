package ralvetec.app.Fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;

/** Shared set-up for the sheet tests: a film with pages and rows made through the app's tables. */
public abstract class SheetBase {

    protected Application app;
    protected int film;
    protected ActivityController<actSpreadSheet> controller;
    protected actSpreadSheet act;

    @Before
    public void baseSetUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, "ralvetec.app.com.squareup.picasso");
        new DataBaseHelper(app).createDataBase();
        Constants.SELECTED_ROW = -1;
        Constants.pauseTime = 0;
        actSpreadSheet.TIME = 0;
        actSpreadSheet.PAGE_ROW_ID = 0;
        actSpreadSheet.CURRENT_TIMER_STATUS = "NONE";
        actSpreadSheet.IS_STOP = true;
        actSpreadSheet.IS_PAUSE = false;
        actSpreadSheet.SETTING_CHANGED = false;
        actSpreadSheet.FIRE_CHK = true;
        actSpreadSheet.TIMER_INTENT = null;
        fraPage.CURRENT_ROW = null;
        fraPage.REPORT_DATE = "";
        film = (int) new FilmTable(app).insertData("Film One", "Dir", "Photo", "", "", "Prod");
    }

    protected int page(String date, String sc) {
        int page = (int) new PageTable(app).insertPage(film);
        new PageHeaderTable(app).insertPageHeader(page, film, date, "1", sc, "Loc", " ", " ", " ", " ", " ", "");
        return page;
    }

    protected int row(int page, String card, String clip, String take, String desc, boolean multicam, String images) {
        PageRowTable t = new PageRowTable(app);
        return (int) t.insertPageRow(page, film, card, "3", "12", take, "35", desc, "", "", "", "",
                "false", "", "", "", "", "", "", "", "", "", "", "", clip, images, "", "", "", "", "", "", "", "",
                String.valueOf(multicam), t.getLastRowindex(film, page) + 1);
    }

    protected List<SheetPageRow> rows(int page) {
        return new PageRowTable(app).getPageRows(page, film);
    }

    protected void open(int page) {
        Intent i = new Intent(app, actSpreadSheet.class)
                .putExtra("filmId", film).putExtra("pageId", page).putExtra("new_page", false);
        controller = Robolectric.buildActivity(actSpreadSheet.class, i).setup();
        act = controller.get();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected fraPage page() {
        return act.FRA_PAGE;
    }

    /** Data row n (0-based) of the sheet. */
    protected TableRow tableRow(int n) {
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
        d.findViewById(id).performClick();
        idle();
    }

    protected static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /** Taps row n twice: the first tap selects it, the second opens its details dialog. */
    protected Dialog openDetails(int n) {
        if (Constants.SELECTED_ROW != n) {
            tableRow(n).performClick();
            idle();
        }
        tableRow(n).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    protected int count(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        try (SQLiteDatabase db = new DataBaseHelper(app).openDataBase(); Cursor c = db.rawQuery(sql, a)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    protected static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
