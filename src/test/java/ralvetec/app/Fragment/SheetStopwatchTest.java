/*
 * Checks the sheet's stopwatch, which runs through CounterService. Robolectric only records the
 * start request, so runService builds the service from that intent and advances the main looper to
 * let its per-second broadcasts update the display; serviceStopped checks the matching stop
 * request. Start toggles pause and resume, stop resets, and save writes the shown time into the
 * selected row, from the sheet or from the details dialog.
 */
package ralvetec.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ralvetec.app.R;
import ralvetec.app.utils.CounterService;
import ralvetec.app.utils.TimePicker;

/** The sheet's stopwatch, in the sheet and in the row details dialog. */
@RunWith(RobolectricTestRunner.class)
public class SheetStopwatchTest extends SheetBase {

    /**
     * The built service between runService and serviceStopped; null otherwise.
     */
    private ServiceController<CounterService> service;

    /** Android runs the service the app asked for; it then broadcasts the time every second. */
    private void runService(int seconds) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CounterService.class.getName(), started.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 delivers the recorded intent to the built
        // service.
        service = Robolectric.buildService(CounterService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void serviceStopped() {
        // Fails unless the activity asked to stop CounterService, then tears the built service
        // down.
        assertEquals(CounterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
    }

    private String sheetTime() {
        return ((TextView) act.findViewById(R.id.tvTime)).getText().toString();
    }

    @Test
    public void sheetStopwatchRunsPausesGoesOnAndSavesIntoTheSelectedRow() {
        int p = page("01/02/2025", "12");
        row(p, "1", "10", "1", "wide", false, "");
        row(p, "1", "11", "2", "wide", false, "");
        open(p);

        click(R.id.btnstart);
        runService(3);
        assertEquals("00:03", sheetTime());
        // A second press of start pauses: five more seconds leave 00:03. A third press resumes
        // from there, 3 plus 2 giving 00:05.
        click(R.id.btnstart);
        serviceStopped();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:03", sheetTime());
        click(R.id.btnstart);
        runService(2);
        assertEquals("00:05", sheetTime());

        tableRow(1).performClick();
        idle();
        // Save writes the shown time only into the selected row and its time cell.
        click(R.id.btnSaveTime);
        assertEquals("00:05", rows(p).get(1).getTIME());
        assertEquals("", rows(p).get(0).getTIME());
        assertEquals("00:05", cell(1, R.id.tvTime));

        click(R.id.btnstop);
        serviceStopped();
        assertEquals("00:00", sheetTime());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheSavedTimeGoesToTheTimeCell() {
        int p = page("01/02/2025", "12");
        row(p, "1", "10", "1", "wide", false, "");
        open(p);
        tableRow(0).performClick();
        idle();
        ((TextView) act.findViewById(R.id.tvTime)).setText("01:30");
        click(R.id.btnSaveTime);
        assertEquals("01:30", rows(p).get(0).getTIME());
        assertEquals("01:30", ((TextView) tableRow(0).getChildAt(8)).getText().toString());
    }

    @Test
    public void detailsStopwatchSavesTheTimeAndThePickerSetsItWhileStopped() {
        int p = page("01/02/2025", "12");
        row(p, "1", "10", "1", "wide", false, "");
        open(p);

        Dialog d = openDetails(0);
        click(d, R.id.btnstart);
        runService(2);
        assertEquals("00:02", text(d, R.id.chronometer));
        // The picker is refused while the stopwatch runs; the time saved before the pause, 00:02,
        // is what the row keeps.
        click(d, R.id.btnSetTime);
        assertEquals(app.getString(R.string.stopToPickTime), ShadowToast.getTextOfLatestToast());
        click(d, R.id.btnSaveTime);
        click(d, R.id.btnstart);
        serviceStopped();
        click(d, R.id.btnOK);
        assertEquals("00:02", rows(p).get(0).getTIME());

        d = openDetails(0);
        assertEquals("00:02", text(d, R.id.chronometer));
        click(d, R.id.btnSetTime);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's wheels are found by walking its views; setting the first to 3 and the third
        // to 7 gives 03:07.
        TimePicker wheels = find(picker.getWindow().getDecorView());
        ((NumberPicker) wheels.getChildAt(0)).setValue(3);
        ((NumberPicker) wheels.getChildAt(2)).setValue(7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("03:07", text(d, R.id.chronometer));
        click(d, R.id.btnOK);
        assertEquals("03:07", rows(p).get(0).getTIME());
        assertEquals("03:07", cell(0, R.id.tvTime));

        d = openDetails(0);
        click(d, R.id.btnstart);
        runService(1);
        // The details stopwatch continues the sheet's paused count, 00:02 plus one second, not the
        // row's saved 03:07, and both displays show it.
        assertEquals("00:03", text(d, R.id.chronometer));
        assertEquals("00:03", sheetTime());
        click(d, R.id.btnstop);
        serviceStopped();
        assertEquals("00:00", text(d, R.id.chronometer));
        assertEquals("00:00", sheetTime());
        // Stop reset both displays; cancelling the dialog leaves 03:07 in the row.
        click(d, R.id.btnCancel);
        assertEquals("03:07", rows(p).get(0).getTIME());
    }

    @Test
    public void savingTheTimeWithoutARowIsRefused() {
        open(page("01/02/2025", "12"));
        // With no rows there is nothing to save into, so only a toast appears.
        click(R.id.btnSaveTime);
        assertEquals(app.getString(R.string.insertRowsaveTime), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search of the view tree; returns null when no TimePicker is found.
     */
    private static TimePicker find(View v) {
        if (v instanceof TimePicker) return (TimePicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TimePicker t = find(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
