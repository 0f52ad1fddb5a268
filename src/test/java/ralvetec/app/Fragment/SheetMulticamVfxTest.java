/*
 * Drives the sheet's row details dialog under Robolectric to check four things: a multicam row is
 * copied once per chosen camera, the next added row continues each camera's card, take and clip,
 * cancelling undoes a multicam add, and VFX info is saved, reloaded and updated in place. Each
 * test seeds a page with inherited helpers, opens it, works the newest dialog through
 * ShadowDialog, then reads rows back from the database with rows(p).
 */
package ralvetec.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.pojo.VFXInfoModel;

/** The sheet's multicam rows and VFX info, through the row details dialog. */
@RunWith(RobolectricTestRunner.class)
public class SheetMulticamVfxTest extends SheetBase {

    /**
     * Acts on whatever dialog was shown last, so it must run right after the camera-count list
     * opens; idle lets the work posted by the positive button finish before the details dialog is
     * inspected.
     */
    private static void choose(int item) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d).clickOnItem(item);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The ids are built from the camera letter, so "B" fills edtdescB, edtClipB, edtLenB and
     * edtObsB; the lower-case "edtdesc" prefix must match the resource names exactly.
     */
    private static void camera(Dialog d, String letter, String desc, String clip, String len, String obs) {
        type(d, id("edtdesc" + letter), desc);
        type(d, id("edtClip" + letter), clip);
        type(d, id("edtLen" + letter), len);
        type(d, id("edtObs" + letter), obs);
    }

    /**
     * R.id fields are static, hence getInt(null); an unknown name fails the test with an
     * AssertionError carrying that name.
     */
    private static int id(String name) {
        try {
            return R.id.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name);
        }
    }

    private static void assertRow(SheetPageRow r, String card, String take, String desc, String clip, String len, String obs) {
        assertEquals(card, r.getCARD());
        assertEquals(take, r.getTAKE());
        assertEquals(desc, r.getDESCRIPTION());
        assertEquals(clip, r.getCLIP());
        assertEquals(len, r.getLEN());
        assertEquals(obs, r.getOBSERVATION());
        assertTrue(r.isMULTICAM());
    }

    @Test
    public void multicamCopiesTheRowPerCameraAndTheNextRowOffersTheCameras() {
        int p = page("01/02/2025", "12");
        // The row helper takes card, clip, take, description, multicam flag and picture path in
        // that order, as the assertions read them back.
        row(p, "1", "10", "1", "wide", false, "");
        row(p, "A1", "20", "2", "close", false, "");
        open(p);

        Dialog d = openDetails(1);
        click(d, R.id.btnMultiCam);
        // Item 1 is three cameras, so block C appears and block D stays hidden.
        choose(1); // " 3 CAM "
        assertTrue(shown(d.findViewById(R.id.descC_linear)));
        assertFalse(shown(d.findViewById(R.id.descD_linear)));
        camera(d, "B", "B side", "31", "50", "ob B");
        camera(d, "C", "C top", "41", "85", "ob C");
        click(d, R.id.btnOK);

        List<SheetPageRow> r = rows(p);
        // The copies are appended after the tapped row: card A1 becomes B1 and C1 by swapping the
        // camera letter, and take 2 is kept. Each copy takes the fields typed into its own block,
        // while the A row keeps its own values, including a length of 35 the seed never gave.
        assertEquals(4, r.size());
        assertRow(r.get(1), "A1", "2", "close", "20", "35", "");
        assertRow(r.get(2), "B1", "2", "B side", "31", "50", "ob B");
        assertRow(r.get(3), "C1", "2", "C top", "41", "85", "ob C");
        // The table layout holds one child more than there are rows: 4 rows give 5 children.
        assertEquals(5, page().TBL_LAYOUT.getChildCount());

        // Writes REEL and AUDIOREEL into every stored row so the later check can show the next row
        // copies them; try-with-resources closes the database before the UI reads it.
        try (SQLiteDatabase db = new DataBaseHelper(app).openDataBase()) {
            db.execSQL("UPDATE tblPageRow SET REEL = 'R7', AUDIOREEL = 'S3'");
        }
        // The next row after a multicam row: cameras 1-3 stay checked, camera 4 is unchecked. The
        // card goes up through Utils.increaseAphanumericNumber, which writes letters in lower case.
        click(R.id.btnAddRow);
        // Clicking item 3 toggles the fourth camera so that three remain, and the details dialog
        // that follows shows block C but not D.
        AlertDialog cams = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(cams).clickOnItem(3);
        cams.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The details dialog appears only after a delay, so the main looper is advanced 300 ms
        // before the newest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(shown(next.findViewById(R.id.descC_linear)));
        assertFalse(shown(next.findViewById(R.id.descD_linear)));
        camera(next, "B", "B again", "39", "60", "");
        click(next, R.id.btnOK);

        r = rows(p);
        // Each card number goes from 1 to 2 in lower case, and take 2 becomes 3. Clips not typed
        // rise by one, A from 20 to 21 and C from 41 to 42. Description, length and observation
        // carry over from the same camera's previous row unless typed, as B's are.
        assertEquals(7, r.size());
        assertRow(r.get(4), "a2", "3", "close", "21", "35", "");
        assertRow(r.get(5), "b2", "3", "B again", "39", "60", "");
        assertRow(r.get(6), "c2", "3", "C top", "42", "85", "ob C");
        assertEquals("R7|S3", r.get(6).getREEL() + "|" + r.get(6).getAUDIOREEL());
        assertEquals(8, page().TBL_LAYOUT.getChildCount());
    }

    @Test
    public void multicamFieldsReachOnlyTheirOwnCameraRows() {
        int p = page("01/02/2025", "12");
        row(p, "A1", "20", "2", "close", true, "");
        row(p, "B1", "30", "2", "side", true, "");
        row(p, "A5", "40", "1", "other", false, "");
        row(p, "A6", "50", "1", "next", false, "");
        open(p);

        // Saving a tapped multicam row leaves the next camera's row alone.
        Dialog d = openDetails(0);
        type(d, R.id.edtdesc, "close up");
        click(d, R.id.btnOK);
        List<SheetPageRow> r = rows(p);
        assertEquals("close up", r.get(0).getDESCRIPTION());
        assertRow(r.get(1), "B1", "2", "side", "30", "35", "");

        // A row made multicam in the middle of the page: its copy goes last and gets the B fields.
        d = openDetails(2);
        click(d, R.id.btnMultiCam);
        // Item 0 is two cameras, so only block B is offered.
        choose(0); // " 2 CAM "
        assertFalse(shown(d.findViewById(R.id.descC_linear)));
        camera(d, "B", "B wide", "41", "24", "ob");
        click(d, R.id.btnOK);
        r = rows(p);
        // Making A5 multicam adds one row. The plain row A6 at index 3 keeps its description and
        // clip, and the copy gets card B5 and take 1 from A5.
        assertEquals(5, r.size());
        assertEquals("next", r.get(3).getDESCRIPTION());
        assertEquals("50", r.get(3).getCLIP());
        assertRow(r.get(4), "B5", "1", "B wide", "41", "24", "ob");
    }

    @Test
    public void cancellingAfterAMulticamAddRemovesTheAddedRowsAndNoCameraAddsOnePlainRow() {
        int p = page("01/02/2025", "12");
        row(p, "A1", "20", "2", "close", true, "");
        row(p, "B1", "30", "2", "side", true, "");
        open(p);

        click(R.id.btnAddRow);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Accepting the camera list unchanged after two multicam rows adds four rows, indexes 2 to
        // 5, with an empty card at index 4 and a multicam flag on the last; the details dialog
        // shows block D.
        assertEquals(6, rows(p).size());
        assertEquals("", rows(p).get(4).getCARD());
        assertTrue(rows(p).get(5).isMULTICAM());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(shown(d.findViewById(R.id.descD_linear)));
        // Cancel deletes every row the add created, back to 2 rows and 3 table children.
        click(d, R.id.btnCancel);
        assertEquals(2, rows(p).size());
        assertEquals(3, page().TBL_LAYOUT.getChildCount());

        click(R.id.btnAddRow);
        AlertDialog cams = (AlertDialog) ShadowDialog.getLatestDialog();
        // Toggling all four cameras leaves none chosen, and the add then makes one plain row.
        for (int i = 0; i < 4; i++) shadowOf(cams).clickOnItem(i);
        cams.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        click(ShadowDialog.getLatestDialog(), R.id.btnOK);
        List<SheetPageRow> r = rows(p);
        // The plain row follows the last row, B1: take 2 becomes 3 and clip 30 becomes 31.
        assertEquals(3, r.size());
        assertEquals("3", r.get(2).getTAKE());
        assertEquals("31", r.get(2).getCLIP());
        assertFalse(r.get(2).isMULTICAM());
    }

    @Test
    public void vfxInfoIsStoredChangedAndShownAgain() {
        int p = page("01/02/2025", "12");
        int id = row(p, "1", "10", "1", "wide", false, "");
        open(p);
        Dialog d = openDetails(0);

        click(d, R.id.btnVFX);
        Dialog vfx = ShadowDialog.getLatestDialog();
        type(vfx, R.id.edtPlate, "dropped");
        // Cancel discards the typed plate, so no VFX record exists and the reopened dialog starts
        // empty.
        click(vfx, R.id.btnCancel);
        assertNull(new VFXInfoTable(app).getVFXInfoRow(id, p, film));

        click(d, R.id.btnVFX);
        vfx = ShadowDialog.getLatestDialog();
        assertEquals("", text(vfx, R.id.edtPlate));
        ((Spinner) vfx.findViewById(R.id.spinner)).setSelection(1);
        // Spinner position 1 is saved as screen "Blue"; idle lets the posted selection callback
        // run.
        idle();
        type(vfx, R.id.edtPlate, "plate 1");
        type(vfx, R.id.edtSecAssociate, "12B");
        type(vfx, R.id.edtTc, "01:00:00:00");
        type(vfx, R.id.edtObs, "sky");
        ((CheckBox) vfx.findViewById(R.id.stockImageCheckBox)).setChecked(true);
        // Ticking the stock image box reveals its text field, which must be visible before it is
        // filled.
        assertTrue(shown(vfx.findViewById(R.id.stockImageEdt)));
        type(vfx, R.id.stockImageEdt, "clouds");
        click(vfx, R.id.btnOK);

        VFXInfoTable table = new VFXInfoTable(app);
        VFXInfoModel m = table.getVFXInfoRow(id, p, film);
        assertEquals("Blue", m.getScreen());
        assertEquals("plate 1", m.getPlate());
        assertEquals("12B", m.getSecAssoc());
        assertEquals("01:00:00:00", m.getTc());
        assertEquals("sky", m.getObservation());
        assertEquals("clouds", m.getStockImage());

        click(d, R.id.btnVFX);
        vfx = ShadowDialog.getLatestDialog();
        // idle lets the dialog load the saved record into its views before they are read.
        idle();
        assertEquals("Blue", ((Spinner) vfx.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("plate 1", text(vfx, R.id.edtPlate));
        assertTrue(((CheckBox) vfx.findViewById(R.id.stockImageCheckBox)).isChecked());
        assertEquals("clouds", text(vfx, R.id.stockImageEdt));
        type(vfx, R.id.edtPlate, "plate 2");
        click(vfx, R.id.btnOK);

        assertEquals("plate 2", table.getVFXInfoRow(id, p, film).getPlate());
        // Saving again updates the record in place: one tblVFX row for this row id, now with plate
        // 2.
        assertEquals(1, count("SELECT COUNT(*) FROM tblVFX WHERE rowId = ?", id));
        click(d, R.id.btnOK);
        assertTrue(shown(tableRow(0).findViewById(R.id.imgAttatchMedia)));
    }
}
