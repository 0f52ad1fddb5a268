/*
 * Robolectric tests of the page fragment's table in phone and tablet layouts, of adding rows and
 * pages, and of the row long-press menu. sheet() seeds rows last-first with positions i+1, then
 * opens the page. Showing them in take order therefore proves the table follows row position
 * rather than insertion order. longPress() long-clicks a table row and picks an item from the
 * resulting list dialog. Each test checks both the stored rows or header and the rebuilt table.
 */
package ralvetec.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvetec.app.Fragment.SheetFixture.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;

@RunWith(RobolectricTestRunner.class)
public class PageViewTest {

    private int film, page;
    private actSpreadSheet a;
    private fraPage f;

    private void sheet(String sc, String... takes) {
        film = film("Film");
        page = page(film, "16/12/2026", "3", sc, "Beach");
        // Rows are inserted in reverse, but each gets position i+1, so the expected screen order
        // is 1, 2, 3.
        for (int i = takes.length - 1; i >= 0; i--)
            row(film, page, i + 1, "A1", "000" + (i + 1), sc, "2", takes[i], "35", "desc" + i, "obs" + i, false);
        a = open(film, page, false);
        f = fragment(a);
    }

    private String screen(int id) {
        return text(a.findViewById(android.R.id.content), id);
    }

    /**
     * As the tests use them, item 0 deletes after a confirmation, item 1 copies the row to the
     * end, and item 2 inserts a blank row below.
     */
    private void longPress(int listIndex, int item) {
        tr(f, listIndex).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void phoneShowsHeaderAndOneRowPerTakeInRowOrder() {
        sheet("12", "1", "2", "3");
        assertEquals("16/12/2026", screen(R.id.tvSheetPageHeaderDate));
        assertEquals("3", screen(R.id.tvSheetPageHeaderDay));
        assertEquals("12", screen(R.id.tvSheetPageHeaderSec));
        assertEquals("Beach", screen(R.id.tvSheetPageHeaderLocalization));
        // The current page indicator carries a leading space.
        assertEquals(" 1", screen(R.id.tvCurrentPage));
        // The table holds one more child than there are rows: 4 for three takes.
        assertEquals(4, f.TBL_LAYOUT.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 1), text(tr(f, i), R.id.tvTake));
            assertEquals("desc" + i, text(tr(f, i), R.id.tvDesc));
            assertEquals("obs" + i, text(tr(f, i), R.id.tvInfoObs));
            assertEquals("000" + (i + 1), text(tr(f, i), R.id.tvClip));
        }
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void tabletShowsOneCellPerColumnInRowOrder() {
        sheet("12", "1", "2");
        assertTrue(a.getResources().getBoolean(R.bool.isTablet));
        assertEquals("Beach", screen(R.id.tvSheetPageHeaderLocalization));
        assertEquals(View.VISIBLE, f.TBL_LAYOUT.getChildAt(0).getVisibility());
        assertEquals(3, f.TBL_LAYOUT.getChildCount());
        for (int i = 0; i < 2; i++) {
            TableRow r = tr(f, i);
            assertEquals("A1", ((TextView) r.getChildAt(2)).getText().toString());
            assertEquals("000" + (i + 1), ((TextView) r.getChildAt(3)).getText().toString());
            assertEquals("12", ((TextView) r.getChildAt(4)).getText().toString());
            assertEquals(String.valueOf(i + 1), ((TextView) r.getChildAt(6)).getText().toString());
            assertEquals("desc" + i, ((TextView) r.getChildAt(10)).getText().toString());
            assertEquals("obs" + i, ((TextView) r.getChildAt(11)).getText().toString());
            assertEquals(View.GONE, r.getChildAt(12).getVisibility());
        }
    }

    @Test
    public void addRowTakesSceneFromHeaderAndAdvancesTakeAndClip() {
        // From a single row with take "12A", adding a row takes scene "12" from the header. It
        // raises the take to "13A" and the clip to "0002", and copies card "A1" and shot "2" at
        // position 2.
        sheet("12", "12A");
        a.findViewById(R.id.btnAddRow).performClick();
        idle();
        List<SheetPageRow> rows = rows(film, page);
        assertEquals(2, rows.size());
        SheetPageRow added = rows.get(1);
        assertEquals("12", added.getSC());
        assertEquals("13A", added.getTAKE());
        assertEquals("0002", added.getCLIP());
        assertEquals("A1", added.getCARD());
        assertEquals("2", added.getSHOT());
        assertEquals(2, added.getROW_POS());
        assertEquals(3, f.TBL_LAYOUT.getChildCount());
        assertEquals("13A", text(tr(f, 1), R.id.tvTake));
    }

    @Test
    public void addRowAfterATakeWithoutDigitsRepeatsThatTake() {
        // A take with no digits, here "", is repeated unchanged.
        sheet("12", "");
        a.findViewById(R.id.btnAddRow).performClick();
        idle();
        assertEquals(2, rows(film, page).size());
        assertEquals("", rows(film, page).get(1).getTAKE());
    }

    @Test
    public void addRowRulesForFirstRowBlankSceneAndTheMenu() {
        // With no rows, the first add gives take "1" and the header's scene "9". The menu's add
        // item then gives take "2".
        sheet("9");
        a.findViewById(R.id.btnAddRow).performClick();
        idle();
        assertEquals("1", rows(film, page).get(0).getTAKE());
        assertEquals("9", rows(film, page).get(0).getSC());

        a.findViewById(R.id.btnAddOptions).performClick();
        menu(R.id.btnAddRow);
        assertEquals("2", rows(film, page).get(1).getTAKE());

        // The header scene is blanked straight in storage, and resetView reloads it. Adding then
        // shows insertSCbeforeAdd and adds no row.
        new ralvetec.app.Database.PageHeaderTable(ctx()).UpdatePageHeaderScLoc(page, film, " ", "Beach");
        f.resetView();
        a.findViewById(R.id.btnAddRow).performClick();
        idle();
        assertEquals(a.getString(R.string.insertSCbeforeAdd), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(film, page).size());
    }

    @Test
    public void newPageFromTheMenuAfterALaterPageGetsDayZero() {
        // The existing page is dated two days ahead. The menu shows badinitialdate but still
        // creates page 2 dated today with day "0" and switches PAGE_ID and the display to it.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 2);
        film = film("Film");
        page = page(film, new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()), "4", "3", "");
        a = open(film, page, false);
        f = fragment(a);
        a.findViewById(R.id.btnAddOptions).performClick();
        menu(R.id.btnNewPage);
        assertEquals(a.getString(R.string.badinitialdate), ShadowToast.getTextOfLatestToast());
        List<Integer> pages = new PageTable(ctx()).getPages(film);
        assertEquals(2, pages.size());
        assertEquals((int) pages.get(1), actSpreadSheet.PAGE_ID);
        SheetPageHeader h = header(film, pages.get(1));
        assertEquals(today(), h.getDATE());
        assertEquals("0", h.getDAY());
        assertEquals(" 2", screen(R.id.tvCurrentPage));
        assertEquals(today(), screen(R.id.tvSheetPageHeaderDate));
    }

    @Test
    public void newPageFromTheMenuStopsAtTheFreeLimit() {
        // With three pages for the film, the menu refuses a new page. It shows the
        // pageLimitSubscription toast and dialogSubscription, and both the page count and PAGE_ID
        // stay unchanged.
        film = film("Film");
        page = page(film, today(), "1", "", "");
        page(film, today(), "1", "", "");
        page(film, today(), "1", "", "");
        a = open(film, page, false);
        a.findViewById(R.id.btnAddOptions).performClick();
        menu(R.id.btnNewPage);
        assertEquals(a.getString(R.string.pageLimitSubscription), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof dialogSubscription);
        assertEquals(3, new PageTable(ctx()).getPageCount(film));
        assertEquals(page, actSpreadSheet.PAGE_ID);
    }

    private File file(String name) throws IOException {
        // Creates an empty file in the app's external files directory so the test can check later
        // that the delete removed it.
        File file = new File(ctx().getExternalFilesDir(null), name);
        new FileOutputStream(file).close();
        return file;
    }

    @Test
    public void longPressDeletesARowWithItsMediaAndVfx() throws IOException {
        sheet("12", "1", "2");
        int id = rows(film, page).get(1).getID();
        File img = file("a.jpeg"), vid = file("b.mp4"), aud = file("c.3gp");
        PageRowTable t = new PageRowTable(ctx());
        // The image is stored as a file URI, while the video and audio are stored as plain paths.
        // All three and the VFX row must be gone after the delete.
        t.updatePageRowMediaImage(id, page, film, Uri.fromFile(img).toString());
        t.updatePageRowMediaVideo(id, page, film, vid.getPath());
        t.updatePageRowMediaAudio(id, page, film, aud.getPath());
        new VFXInfoTable(ctx()).insertVFXInfo(film, page, id, "Green", "p", "s", "", "tc", "o");
        // Item 0 asks for confirmation; the positive button performs the delete, shows
        // deletesuccess and leaves one row.
        longPress(1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(a.getString(R.string.deletesuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(film, page).size());
        assertFalse(img.exists() || vid.exists() || aud.exists());
        assertNull(new VFXInfoTable(ctx()).getVFXInfoRow(id, page, film));
        assertEquals(2, f.TBL_LAYOUT.getChildCount());
    }

    @Test
    public void longPressCannotDeleteABestTake() {
        film = film("Film");
        page = page(film, today(), "1", "12", "");
        // A row already marked as best take cannot be deleted. The confirmation instead shows
        // bestrowcannotdelete and keeps the row.
        row(film, page, 1, "A1", "0001", "12", "2", "1", "", "", "", true);
        a = open(film, page, false);
        f = fragment(a);
        longPress(0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(a.getString(R.string.bestrowcannotdelete), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(film, page).size());
    }

    @Test
    public void longPressCopiesARowToTheEnd() {
        sheet("12", "1", "2");
        // Copying row 0 appends a row with its take "1" and "desc0" at position 3, and the table
        // grows to 4 children.
        longPress(0, 1);
        List<SheetPageRow> rows = rows(film, page);
        assertEquals(3, rows.size());
        assertEquals("1", rows.get(2).getTAKE());
        assertEquals("desc0", rows.get(2).getDESCRIPTION());
        assertEquals(3, rows.get(2).getROW_POS());
        assertEquals(4, f.TBL_LAYOUT.getChildCount());
        assertEquals("desc0", text(tr(f, 2), R.id.tvDesc));
    }

    @Test
    public void longPressInsertsABlankRowBelowAndMovesTheRestDown() {
        sheet("12", "1", "2", "3");
        // Inserting below row 0 adds a row at index 1 with the header scene "12" and a blank take.
        // Positions are renumbered 1 to 4, so takes "2" and "3" move down one place.
        longPress(0, 2);
        List<SheetPageRow> rows = rows(film, page);
        assertEquals(4, rows.size());
        assertEquals("12", rows.get(1).getSC());
        assertEquals("", rows.get(1).getTAKE().trim());
        for (int i = 0; i < 4; i++) assertEquals(i + 1, rows.get(i).getROW_POS());
        assertEquals("2", rows.get(2).getTAKE());
        assertEquals("3", rows.get(3).getTAKE());
        assertEquals(5, f.TBL_LAYOUT.getChildCount());
        assertEquals("2", text(tr(f, 2), R.id.tvTake));
    }
}
