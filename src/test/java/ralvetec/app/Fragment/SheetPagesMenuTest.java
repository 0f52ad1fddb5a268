/*
 * Checks the spreadsheet activity's page-level features under Robolectric: search filtering, next
 * and previous page moves with their end-of-range toasts, page deletion and where it lands, camera
 * pictures copied into the selected row, the options menu's share, settings and close items, and
 * the toolbar fitting narrow screens. Camera tests register FakeMediaStore under the MediaStore
 * authority and add pictures to it before and after the camera intent; only the later ones should
 * reach the row.
 */
package ralvetec.app.Fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import ralvetec.app.Activity.actGoTo;
import ralvetec.app.Activity.actSettings;
import ralvetec.app.Activity.actShare;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.R;
import ralvetec.app.media.FakeMediaStore;
import ralvetec.app.utils.Utils;

/** The sheet's search, page moves and deletion, camera pictures, options menu. */
@RunWith(RobolectricTestRunner.class)
public class SheetPagesMenuTest extends SheetBase {

    /**
     * Set only by the camera tests, which register it as the media provider; other tests leave it
     * null.
     */
    private FakeMediaStore store;

    /**
     * Opens the popup behind a toolbar button, then picks one of its items through SheetFixture.
     */
    private void menu(int button, int item) {
        click(button);
        SheetFixture.menu(item);
    }

    /**
     * Presses the positive button on the newest dialog, used for the delete-page confirmation.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Trims the page number text so it compares with the bare number.
     */
    private String shownPage() {
        return ((TextView) act.findViewById(R.id.tvCurrentPage)).getText().toString().trim();
    }

    private String shownScene() {
        return ((TextView) act.findViewById(R.id.tvSheetPageHeaderSec)).getText().toString();
    }

    /** The camera app adds a picture to the media store; its bytes are then readable at its uri. */
    private void cameraTakes(byte[] picture) throws IOException {
        store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
    }

    @Test
    public void searchHidesRowsWithoutTheTextAndClearingShowsAll() {
        int p = page("01/02/2025", "12");
        row(p, "1", "10", "1", "Wide shot", false, "");
        row(p, "2", "11", "2", "close up", false, "");
        row(p, "3", "12", "3", "wide angle", false, "");
        open(p);

        EditText search = act.findViewById(R.id.edtSearch);
        search.setText(" WIDE ");
        // Search runs on the keyboard search action. " WIDE " matches "Wide shot" and "wide angle"
        // but not "close up", so surrounding spaces and letter case do not count.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(shown(tableRow(0)));
        assertFalse(shown(tableRow(1)));
        assertTrue(shown(tableRow(2)));

        // Clearing empties the box and makes all three rows visible again.
        click(R.id.btnclearsearch);
        assertEquals("", search.getText().toString());
        for (int i = 0; i < 3; i++) assertTrue(shown(tableRow(i)));
    }

    @Test
    public void pagesMoveBothWaysAndDeletingMovesToANeighbourThenToGoTo() throws IOException {
        int p1 = page("01/02/2025", "1");
        int p2 = page("02/02/2025", "2");
        int p3 = page("03/02/2025", "3");
        // An empty file used as row 2's picture shows that deleting the page also deletes its
        // files.
        File picture = new File(app.getExternalFilesDir(null), "p2.jpeg");
        new FileOutputStream(picture).close();
        row(p1, "1", "10", "1", "one", false, "");
        row(p2, "1", "10", "1", "two", false, picture.getPath());
        row(p3, "1", "10", "1", "three", false, "");
        open(p2);

        click(R.id.btnNext);
        assertEquals("3", shownPage());
        // The header scene shows the second value the page was created with, here "3".
        assertEquals("3", shownScene());
        assertEquals("three", cell(0, R.id.tvDesc));
        click(R.id.btnNext);
        // At the last page Next only shows a toast and stays put; Previous does the same at the
        // first page.
        assertEquals(app.getString(R.string.reachedLastPage), ShadowToast.getTextOfLatestToast());
        assertEquals("3", shownPage());
        click(R.id.btnPrevious);
        click(R.id.btnPrevious);
        assertEquals("1", shownPage());
        assertEquals("one", cell(0, R.id.tvDesc));
        click(R.id.btnPrevious);
        assertEquals(app.getString(R.string.reachedFirstPage), ShadowToast.getTextOfLatestToast());
        click(R.id.btnNext);

        menu(R.id.btnOptionsPage, R.id.btndeletePage);
        // Deleting the middle page removes its picture, rows and header. It moves to the following
        // page, p3, now numbered 2 since two pages remain.
        confirm();
        assertFalse(picture.exists());
        assertEquals(0, rows(p2).size());
        assertEquals(0, new PageHeaderTable(app).getPageHeader(p2, film).size());
        assertEquals(2, new PageTable(app).getPageCount(film));
        assertEquals(p3, actSpreadSheet.PAGE_ID);
        assertEquals("2", shownPage());
        assertEquals("three", cell(0, R.id.tvDesc));

        // With p3 the last page, deleting it falls back to the previous page, p1.
        menu(R.id.btnOptionsPage, R.id.btndeletePage);
        confirm();
        assertEquals(p1, actSpreadSheet.PAGE_ID);
        assertEquals("1", shownPage());
        assertEquals(1, rows(p1).size());

        // Deleting the only page left starts actGoTo for this film and finishes the sheet.
        menu(R.id.btnOptionsPage, R.id.btndeletePage);
        confirm();
        assertEquals(0, new PageTable(app).getPageCount(film));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(actGoTo.class.getName(), next.getComponent().getClassName());
        assertEquals(film, next.getIntExtra("filmId", 0));
        assertTrue(act.isFinishing());
    }

    @Test
    public void picturesTheCameraAppTookAreCopiedIntoTheSelectedRow() throws IOException {
        // The one-byte picture added now predates the camera launch and must not be copied.
        store = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        cameraTakes(new byte[]{9});
        // Creates the film's folder; copies land in Images/Film_One under external files.
        new Utils(app).createDir("Film_One");
        int p = page("01/02/2025", "12");
        row(p, "1", "10", "1", "wide", false, "");
        int id = row(p, "1", "11", "2", "wide", false, "");
        open(p);
        // Row 1 is selected so the pictures go to it and not to row 0.
        tableRow(1).performClick();
        idle();

        menu(R.id.btnAddOptions, R.id.img_camera2);
        ShadowActivity.PermissionsRequest ask = shadowOf(act).getLastRequestedPermission();
        // Taking a picture first asks for camera and storage permission; the test grants both and
        // delivers the result by hand.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, ask.requestedPermissions);
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        act.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        ShadowActivity.IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
        // Robolectric may record the permission request as a started activity, in which case the
        // camera intent is the next one.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(camera.intent.getAction())) {
            camera = shadowOf(act).getNextStartedActivityForResult();
        }
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", camera.intent.getAction());
        // The sheet is paused and stopped while the camera app runs, two pictures are stored
        // meanwhile, and a cancelled result is delivered before it resumes.
        controller.pause().stop();
        cameraTakes(new byte[]{1, 2, 3});
        cameraTakes(new byte[]{4, 5});
        controller.restart();
        shadowOf(act).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        idle();

        List<String> images = rows(p).get(1).getImageList();
        assertEquals(2, images.size());
        assertEquals(id, fraPage.CURRENT_ROW.getID());
        File folder = new File(app.getExternalFilesDir(null), "Images/Film_One");
        for (String path : images) {
            assertEquals(folder, new File(path).getParentFile());
            assertTrue(new File(path).getName().startsWith("IMG_"));
        }
        // Sizes 3 and 2 add up to 5, so the copies are the two pictures taken after launch and not
        // the earlier one-byte picture.
        assertEquals(5, new File(images.get(0)).length() + new File(images.get(1)).length());
        assertTrue(rows(p).get(0).getImageList().isEmpty());
        assertTrue(shown(tableRow(1).findViewById(R.id.imgAttatchMedia)));
    }

    @Test
    public void cameraNeedsARowAndAddsNothingWhenNoPictureWasTaken() throws IOException {
        store = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        cameraTakes(new byte[]{9});
        int empty = page("01/02/2025", "12");
        int p = page("02/02/2025", "13");
        row(p, "1", "10", "1", "wide", false, "");
        // Permissions are granted up front, so the camera item goes straight to the camera intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(empty);
        menu(R.id.btnAddOptions, R.id.img_camera2);
        // The first page has no rows and none is selected: a toast asks for a row and no activity
        // starts.
        assertEquals(app.getString(R.string.pleaseSelectRow), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(act).getNextStartedActivityForResult());

        click(R.id.btnNext);
        tableRow(0).performClick();
        idle();
        menu(R.id.btnAddOptions, R.id.img_camera2);
        // A cancelled result with no new picture in the store leaves the row without images.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(rows(p).get(0).getImageList().isEmpty());
    }

    @Test
    public void optionsMenuClosesSharesTheDateOpensSettingsAndTheLogoShowsTheVersion() {
        int p = page("05/03/2025", "12");
        open(p);

        menu(R.id.btnOptionsPage, R.id.btnShare);
        // Share records the page's date as the report date before starting actShare.
        assertEquals("05/03/2025", fraPage.REPORT_DATE);
        assertEquals(actShare.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        new Utils(app).setPreference("LANGUAGE", "es");
        menu(R.id.btnOptionsPage, R.id.btnSetting);
        ShadowActivity.IntentForResult settings = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(actSettings.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(3, settings.requestCode);
        // The stored language preference travels to settings as an extra, under request code 3.
        assertEquals("es", settings.intent.getStringExtra("LANGUAGE"));
        // On OK, SETTING_CHANGED takes the CHANGED extra; a cancelled result clears it and shows
        // the try-again toast.
        shadowOf(act).receiveResult(settings.intent, Activity.RESULT_OK, new Intent().putExtra("CHANGED", true));
        assertTrue(actSpreadSheet.SETTING_CHANGED);
        menu(R.id.btnOptionsPage, R.id.btnSetting);
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(actSpreadSheet.SETTING_CHANGED);
        assertEquals(app.getString(R.string.pleaseTryAgain), ShadowToast.getTextOfLatestToast());

        // Tapping the logo opens a dialog showing the app version.
        click(R.id.imageView);
        AlertDialog version = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1.9.4", ((TextView) version.findViewById(R.id.versionText)).getText().toString());

        menu(R.id.btnOptionsPage, R.id.btnClose);
        assertTrue(act.isFinishing());
    }

    @Test
    public void everyPageToolbarControlLiesWhollyOnAPhoneScreen() {
        int p = page("05/03/2025", "12");
        // Each width qualifier reconfigures Robolectric before the page is reopened. Every one of
        // the six toolbar controls must have a width and lie between the window's left and right
        // edges.
        for (String width : new String[]{"w320dp", "w360dp", "w411dp"}) {
            RuntimeEnvironment.setQualifiers(width);
            open(p);
            int screen = act.getWindow().getDecorView().getWidth();
            for (int id : new int[]{R.id.btnPrevious, R.id.btnNext, R.id.btnGotoPage, R.id.btnAddRow, R.id.btnAddOptions, R.id.btnOptionsPage}) {
                View control = act.findViewById(id);
                int[] at = new int[2];
                control.getLocationInWindow(at);
                assertTrue(width + " " + app.getResources().getResourceEntryName(id),
                        control.getWidth() > 0 && at[0] >= 0 && at[0] + control.getWidth() <= screen);
            }
        }
    }
}
