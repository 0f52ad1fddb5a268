/*
 * Robolectric tests of the row-details dialog and the best-take checkbox on the spreadsheet page,
 * built on SheetFixture helpers. sheet() seeds a film, one page and its rows, then opens
 * actSpreadSheet and its page fragment. details() taps a table row until dialogPageRowDetails
 * shows. stored() reads a row back from storage by list index. Each test edits through the dialog
 * or the row checkbox, then checks both the stored row and the redrawn table row.
 */
package ralvetec.app.Dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ralvetec.app.Fragment.SheetFixture.*;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Fragment.fraPage;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class RowDetailsTest {

    /**
     * Set by sheet(), which every test calls first.
     */
    private int film, page;
    private actSpreadSheet a;
    private fraPage f;

    /**
     * The header scene and the row scene are passed separately so a test can leave the header
     * blank. Row i gets clip "000"+(i+1), take i+1, "desc"+i, "obs"+i and no best take.
     */
    private void sheet(String headerSc, String rowSc, int count) {
        film = film("Film");
        page = page(film, "16/12/2026", "1", headerSc, "Beach");
        for (int i = 0; i < count; i++)
            row(film, page, i + 1, "A1", "000" + (i + 1), rowSc, "2", String.valueOf(i + 1), "35", "desc" + i, "obs" + i, false);
        a = open(film, page, false);
        f = fragment(a);
    }

    /** The first tap selects a row, a tap on the selected row opens its details. */
    private Dialog details(int listIndex) {
        tr(f, listIndex).performClick();
        idle();
        // The second tap only happens when the first did not already open the dialog. That way the
        // helper works whether or not the row starts out selected. Each tap is followed by idle()
        // before the latest dialog is checked.
        if (!(ShadowDialog.getLatestDialog() instanceof dialogPageRowDetails)) {
            tr(f, listIndex).performClick();
            idle();
        }
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof dialogPageRowDetails);
        return d;
    }

    private SheetPageRow stored(int listIndex) {
        // Storage is read fresh on each call, so it reflects what the dialog has just saved.
        return rows(film, page).get(listIndex);
    }

    @Test
    public void okStoresTheEditedRowAndTheSheetShowsIt() {
        sheet("12", "12", 1);
        Dialog d = details(0);
        // The observation field's parent container must be visible, and the field is pre-filled
        // with the row's stored observation.
        assertEquals(View.VISIBLE, ((View) d.findViewById(R.id.edtObs).getParent()).getVisibility());
        assertEquals("obs0", text(d, R.id.edtObs));
        type(d, R.id.edtCard, "B2");
        type(d, R.id.edtClip, "0010");
        type(d, R.id.edtSc, "12");
        type(d, R.id.edtShot, "4");
        type(d, R.id.edtTake, "5");
        type(d, R.id.edtLen, "50");
        type(d, R.id.edtSound, "S1");
        type(d, R.id.edtdesc, "wide");
        type(d, R.id.edtObs, "boom in frame");
        // OK saves every edited field. The asserts then check storage and the redrawn table row
        // without reopening the page.
        click(d, R.id.btnOK);

        SheetPageRow r = stored(0);
        assertEquals("B2", r.getCARD());
        assertEquals("0010", r.getCLIP());
        assertEquals("4", r.getSHOT());
        assertEquals("5", r.getTAKE());
        assertEquals("50", r.getLEN());
        assertEquals("S1", r.getSOUND());
        assertEquals("wide", r.getDESCRIPTION());
        assertEquals("boom in frame", r.getOBSERVATION());
        assertEquals("B2", text(tr(f, 0), R.id.tvCard));
        assertEquals("5", text(tr(f, 0), R.id.tvTake));
        assertEquals("boom in frame", text(tr(f, 0), R.id.tvInfoObs));
    }

    @Test
    public void cancelStoresNothing() {
        sheet("12", "12", 2);
        Dialog d = details(1);
        type(d, R.id.edtdesc, "changed");
        // Cancel must leave the row unchanged both in storage and on screen; row 1 still shows
        // "desc1".
        click(d, R.id.btnCancel);
        assertEquals("desc1", stored(1).getDESCRIPTION());
        assertEquals("desc1", text(tr(f, 1), R.id.tvDesc));
    }

    @Test
    public void theOnlyRowsSceneFillsABlankHeaderSceneAndKeepsItsLocation() {
        // The header scene is blank and the only row's scene is empty. Saving scene "9" on that
        // row fills the header scene and the header view with "9", while the location "Beach"
        // stays.
        sheet(" ", "", 1);
        Dialog d = details(0);
        type(d, R.id.edtSc, "9");
        click(d, R.id.btnOK);
        SheetPageHeader h = header(film, page);
        assertEquals("9", h.getSC());
        assertEquals("Beach", h.getLOCALIZATION());
        assertEquals("9", text(a.findViewById(android.R.id.content), R.id.tvSheetPageHeaderSec));
    }

    @Test
    public void bestTakeFromTheDialogIsStoredAndPaintedInTheSettingsColour() {
        // The best-take colour is set before the page opens, and the test expects this setting to
        // give the row_red_back drawable.
        new Utils(ctx()).setPreferenceBestTake("color_besttake", "#ffcccc");
        sheet("12", "12", 2);
        Dialog d = details(0);
        ((Switch) d.findViewById(R.id.swtBestTake)).setChecked(true);
        click(d, R.id.btnOK);
        assertTrue(stored(0).isBEST_TAKE());
        assertTrue(((CheckBox) tr(f, 0).findViewById(R.id.chkRow)).isChecked());
        // Row 1 is tapped so that row 0 is no longer the selected row when its background is
        // checked.
        tr(f, 1).performClick();
        idle();
        assertEquals(R.drawable.row_red_back, drawableRes(tr(f, 0)));
    }

    @Test
    public void bestTakeCheckboxStoresAndPaintsTheRow() {
        new Utils(ctx()).setPreferenceBestTake("color_besttake", "#e6f9ff");
        sheet("12", "12", 2);
        CheckBox chk = tr(f, 1).findViewById(R.id.chkRow);
        // Clicking the checkbox stores the best take directly, without the dialog. Reopening the
        // page shows that the blue background and the checked box are rebuilt from storage.
        // Unchecking reverts row 1 to row_normal_back_impar.
        chk.performClick();
        assertTrue(stored(1).isBEST_TAKE());
        assertEquals(R.drawable.row_blue_back, drawableRes(tr(f, 1)));
        f = fragment(open(film, page, false));
        assertEquals(R.drawable.row_blue_back, drawableRes(tr(f, 1)));
        chk = tr(f, 1).findViewById(R.id.chkRow);
        assertTrue(chk.isChecked());
        chk.performClick();
        assertFalse(stored(1).isBEST_TAKE());
        assertEquals(R.drawable.row_normal_back_impar, drawableRes(tr(f, 1)));
    }
}
