/*
 * Robolectric tests for the header tabs of the spreadsheet page. OK in each tab's dialog must
 * store its field in the page header and refresh the header views, while Cancel and rejected input
 * must not. open() seeds a film and a page with day "3" and a blank scene and location, then opens
 * actSpreadSheet. tap() clicks a view and returns the latest dialog, screen() reads a text view
 * under the content root, and find() searches a view tree by class. The first test fills every tab
 * in turn and checks storage and screen at the end; the second covers fallbacks and Cancel.
 */
package ralvetec.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ralvetec.app.Fragment.SheetFixture.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.TimePicker;
import ralvetec.app.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class HeaderDialogsTest {

    private int film, page;
    private actSpreadSheet a;

    private Dialog tap(int id) {
        a.findViewById(id).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private String screen(int id) {
        return text(a.findViewById(android.R.id.content), id);
    }

    /**
     * Depth-first, pre-order search that checks v itself first. It returns the first view of the
     * given class, or null if the subtree has none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private void open() {
        film = film("Film");
        // The scene and location are blank so that the first scene comes from the tab 2 dialog.
        page = page(film, "16/12/2026", "3", " ", " ");
        a = SheetFixture.open(film, page, false);
    }

    @Test
    public void eachHeaderDialogStoresAndShowsItsField() {
        open();
        // Tab 1 sets the day through the number picker (7) and the date as text.
        Dialog d = tap(R.id.laytab1);
        ((NumberPicker) d.findViewById(R.id.numPicker)).setValue(7);
        type(d, R.id.tvdate, "20/12/2026");
        click(d, R.id.btnOK);

        d = tap(R.id.laytab2);
        // With no rows yet, storing a scene also creates a first row carrying that scene and take
        // "1".
        type(d, R.id.edtSc, "21");
        type(d, R.id.edtLocation, "Forest");
        click(d, R.id.btnOK);
        List<SheetPageRow> rows = rows(film, page);
        assertEquals(1, rows.size());
        assertEquals("21", rows.get(0).getSC());
        assertEquals("1", rows.get(0).getTAKE());

        d = tap(R.id.laytab3);
        // The light tab opens on the default option with both spinners enabled. Choosing index 1
        // in each stores the EXT and night strings.
        assertTrue(((RadioButton) d.findViewById(R.id.rbtDefaultLight)).isChecked());
        assertTrue(d.findViewById(R.id.spiIntExt).isEnabled() && d.findViewById(R.id.spiDayNight).isEnabled());
        ((Spinner) d.findViewById(R.id.spiIntExt)).setSelection(1);
        ((Spinner) d.findViewById(R.id.spiDayNight)).setSelection(1);
        click(d, R.id.btnOK);
        SheetPageHeader h = header(film, page);
        assertEquals(a.getString(R.string.EXT), h.getINTEXT());
        assertEquals(a.getString(R.string.night), h.getDAYNIGHT());
        assertEquals(a.getString(R.string.night), screen(R.id.tvSheetPageHeaderDayNight));

        d = tap(R.id.laytab3);
        // Switching to custom light later stores "dusk" upper-cased as "DUSK". It also clears
        // INTEXT and DAYNIGHT to "" and hides the day/night view, as the final asserts show.
        click(d, R.id.rbtCustomLight);
        type(d, R.id.etCustomLight, "dusk");
        click(d, R.id.btnOK);

        d = tap(R.id.laytab4);
        // A range from 4 to 7 is stored as the list "4,5,6,7".
        type(d, R.id.edtScriptFrom, "4");
        type(d, R.id.edtScriptTo, "7");
        click(d, R.id.btnOK);

        d = tap(R.id.laytab5);
        type(d, R.id.edtScriptOctNo, "3/8");
        click(d, R.id.btnOK);

        AlertDialog time = (AlertDialog) tap(R.id.layTab6);
        // Tab 6 is an AlertDialog holding a TimePicker. Children 0 and 2 are set to 9 and 5, which
        // is saved zero-padded as "09:05".
        TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class);
        ((NumberPicker) picker.getChildAt(0)).setValue(9);
        ((NumberPicker) picker.getChildAt(2)).setValue(5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Notes are reached through the options menu's note item, whose AlertDialog holds a single
        // EditText.
        a.findViewById(R.id.btnAddOptions).performClick();
        menu(R.id.note);
        AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
        find(notes.getWindow().getDecorView(), EditText.class).setText("Rain at noon");
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        h = header(film, page);
        assertEquals("20/12/2026", h.getDATE());
        assertEquals("7", h.getDAY());
        assertEquals("21", h.getSC());
        assertEquals("Forest", h.getLOCALIZATION());
        assertEquals("", h.getINTEXT());
        assertEquals("", h.getDAYNIGHT());
        assertEquals("DUSK", h.getCustomLightHdr());
        assertEquals("4,5,6,7", h.getSCRIPT_PAGES());
        assertEquals("3/8", h.getSCRIPT_OCT());
        assertEquals("Rain at noon", h.getNotes());
        // The scene time is kept in preferences under "SC_TIME_" plus the page id, not in the
        // header row.
        assertEquals("09:05", new Utils(ctx()).getPreference("SC_TIME_" + page));

        assertEquals("20/12/2026", screen(R.id.tvSheetPageHeaderDate));
        assertEquals("7", screen(R.id.tvSheetPageHeaderDay));
        assertEquals("21", screen(R.id.tvSheetPageHeaderSec));
        assertEquals("Forest", screen(R.id.tvSheetPageHeaderLocalization));
        assertEquals("DUSK", screen(R.id.tvSheetPageHeaderCustomLight));
        assertEquals(View.GONE, a.findViewById(R.id.tvSheetPageHeaderDayNight).getVisibility());
        assertEquals("4,5,6,7", screen(R.id.tvSheetPageHeaderScriptpages));
        assertEquals("3/8", screen(R.id.tvScriptOctTxt));
        assertEquals("09:05", screen(R.id.tvScTime));
    }

    @Test
    public void eighthsFallBackAndCancelStoresNothing() {
        open();
        Dialog d = tap(R.id.laytab5);
        // "2.5" is stored as "2". The fraction "1/4" shows the errorFraction toast and leaves "1"
        // stored.
        type(d, R.id.edtScriptOctNo, "2.5");
        click(d, R.id.btnOK);
        assertEquals("2", header(film, page).getSCRIPT_OCT());

        d = tap(R.id.laytab5);
        type(d, R.id.edtScriptOctNo, "1/4");
        click(d, R.id.btnOK);
        assertEquals(a.getString(R.string.errorFraction), ShadowToast.getTextOfLatestToast());
        assertEquals("1", header(film, page).getSCRIPT_OCT());

        d = tap(R.id.laytab4);
        // With an empty To field, only the From page "9" is stored.
        type(d, R.id.edtScriptFrom, "9");
        type(d, R.id.edtScriptTo, "");
        click(d, R.id.btnOK);
        assertEquals("9", header(film, page).getSCRIPT_PAGES());

        d = tap(R.id.laytab2);
        // Cancel on the scene tab must store no scene, create no first row and leave the header
        // view blank.
        type(d, R.id.edtSc, "30");
        click(d, R.id.btnCancel);
        assertEquals("", header(film, page).getSC().trim());
        assertEquals(0, rows(film, page).size());
        assertTrue(screen(R.id.tvSheetPageHeaderSec).trim().isEmpty());
    }
}
