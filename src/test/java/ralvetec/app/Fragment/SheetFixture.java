/*
 * Static helpers shared by the sheet tests. film() rebuilds the database, registers Picasso's
 * provider, resets the static fields of actSpreadSheet, fraPage and Constants that would otherwise
 * carry over between tests, and inserts a film. page and row insert through the app's tables, and
 * open builds actSpreadSheet from an Intent like the one actGoTo sends. The remaining helpers read
 * table rows and text, type and click in dialogs, pick popup menu items, read background resource
 * ids and format today's date; the ones that act idle the main looper afterwards.
 */
package ralvetec.app.Fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TableRow;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.Date;

import java.util.List;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;

/** Test data made through the app's own tables, and the sheet opened as actGoTo opens it. */
public final class SheetFixture {

    private SheetFixture() {
    }

    public static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh database (copied from the asset) and the statics the screens share, reset. */
    public static int film(String title) {
        // Registered under the app's Picasso authority so that Picasso has a provider in the test
        // app.
        Robolectric.setupContentProvider(PicassoProvider.class, "ralvetec.app.com.squareup.picasso");
        new DataBaseHelper(ctx()).createDataBase();
        // These statics belong to the class, not to an activity, so values from a previous test
        // would remain without this reset.
        actSpreadSheet.FILM_ID = 0;
        actSpreadSheet.PAGE_ID = 0;
        actSpreadSheet.PAGE_ROW_ID = 0;
        actSpreadSheet.NEW_PAGE = false;
        actSpreadSheet.SETTING_CHANGED = false;
        actSpreadSheet.FIRE_CHK = true;
        actSpreadSheet.CURRENT_TIMER_STATUS = "NONE";
        actSpreadSheet.IS_STOP = true;
        actSpreadSheet.IS_PAUSE = false;
        // SheetBase sets this to -1 afterwards for its own tests.
        Constants.SELECTED_ROW = 0;
        Constants.pauseTime = 0;
        fraPage.CURRENT_ROW = null;
        fraPage.ISSAVED = false;
        fraPage.OPENMEDIA = false;
        fraPage.STR_LOC = null;
        // Director only; the script path is empty, so the film has no script.
        return (int) new FilmTable(ctx()).insertData(title, "Director", "", "", "", "");
    }

    public static int page(int film, String date, String day, String sc, String loc) {
        int page = (int) new PageTable(ctx()).insertPage(film);
        // Blank strings fill the remaining header fields; the last one is empty.
        new PageHeaderTable(ctx()).insertPageHeader(page, film, date, day, sc, loc, " ", " ", " ", " ", " ", "");
        return page;
    }

    /** A row with card, clip, sc, shot, take, lens, description and observation; the rest blank. */
    public static int row(int film, int page, int pos, String card, String clip, String sc, String shot,
                          String take, String len, String desc, String obs, boolean best) {
        // pos is stored as the row index, best as "true" or "false", and multicam is fixed at
        // "false".
        return (int) new PageRowTable(ctx()).insertPageRow(page, film, card, shot, sc, take, len, desc, "", "", "",
                obs, String.valueOf(best), "", "", "", "", "", "", "", "", "", "", "", clip, "", "", "", "",
                "", "", "", "", "", "false", pos);
    }

    public static List<SheetPageRow> rows(int film, int page) {
        return new PageRowTable(ctx()).getPageRows(page, film);
    }

    public static SheetPageHeader header(int film, int page) {
        // Takes the first header of the page and throws if the page has none.
        return new PageHeaderTable(ctx()).getPageHeader(page, film).get(0);
    }

    public static actSpreadSheet open(int film, int page, boolean newPage) {
        return open(new Intent(ctx(), actSpreadSheet.class)
                .putExtra("filmId", film).putExtra("pageId", page).putExtra("new_page", newPage));
    }

    public static actSpreadSheet open(Intent intent) {
        // Idles after setup so that work posted during creation has run before the test reads
        // views.
        actSpreadSheet activity = Robolectric.buildActivity(actSpreadSheet.class, intent).setup().get();
        idle();
        return activity;
    }

    public static fraPage fragment(actSpreadSheet activity) {
        // Found by the tabPage tag, so it returns null if that tab's fragment has not been added.
        return (fraPage) activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.tabPage));
    }

    public static TableRow tr(fraPage f, int listIndex) {
        // Same offset as SheetBase.tableRow: child 0 is skipped.
        return (TableRow) f.TBL_LAYOUT.getChildAt(listIndex + 1);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Dialog parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Only sets the text; no click or idle follows, so listeners that react to the change run at
     * once.
     */
    public static void type(Dialog d, int id, String value) {
        ((TextView) d.findViewById(id)).setText(value);
    }

    public static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /** Picks an item of the latest popup menu as the user would. */
    public static void menu(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the listener directly, so the latest popup must have one set.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    public static int drawableRes(View v) {
        // The resource id the background drawable was created from, which lets tests compare
        // backgrounds by resource.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    public static String today() {
        // dd/MM/yyyy, the same form as header dates such as "01/02/2024", using the default time
        // zone.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    public static void idle() {
        // Runs every task queued on the main looper, including ones posted by clicks and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
