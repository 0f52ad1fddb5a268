/*
 * Drives the Script tab (index 2) of the sheet. A film is given a generated script PDF and header
 * script pages, and the tests check where the viewer and seek bar start, the path for a film
 * without a script (permission request, picker, copy into the film's folder, FilmTable update),
 * the subscription gate on editing, the switch in and out of edit mode, and moving between pages
 * by seek bar, thumbnail callback and bookmark. openWithScript stores the viewer and seek bar for
 * the test, and await waits for the document that is loaded in the background.
 */
package ralvetec.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvetec.app.Fragment.PdfScreens.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.radaee.pdf.Document;
import com.radaee.reader.PDFEditLayoutView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.R;
import ralvetec.app.billingv4.Purchases;
import ralvetec.app.utils.Constants;

/** The Script tab of the sheet (fraScript). */
@RunWith(RobolectricTestRunner.class)
public class ScriptTabTest {

    private actSpreadSheet a;
    /**
     * Set only by openWithScript; tests that build the film themselves look the viewer up on the
     * activity instead.
     */
    private PDFEditLayoutView view;
    private SeekBar bar;

    @Before
    public void setUp() {
        // Each test makes its own film, since the script file and script pages differ from test to
        // test.
        init();
    }

    /**
     * Writes a PDF with the given page count, stores its absolute path as the film's script along
     * with the header's script pages, opens tab 2 and waits for the document.
     */
    private void openWithScript(int pages, String scriptPages) throws Exception {
        File script = pdf("script.pdf", pages);
        film("Film1", script.getAbsolutePath(), scriptPages);
        a = sheetAt(2).get();
        view = a.findViewById(R.id.pdf_view);
        bar = a.findViewById(R.id.seekBar);
        await(() -> view.PDFGetDoc() != null);
    }

    /**
     * Found by the tabScript tag, so that tests can call OnPageClicked directly, the method a
     * thumbnail tap reaches.
     */
    private fraScript fragment() {
        return (fraScript) a.getSupportFragmentManager().findFragmentByTag(a.getString(R.string.tabScript));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void scriptOpensAtTheHeadersFirstScriptPage() throws Exception {
        // Script pages "3,4" on a 5-page file: the first listed page, 3, shows as seek bar
        // progress 2 because progress counts from zero.
        openWithScript(5, "3,4");
        assertEquals(5, view.PDFGetDoc().GetPageCount());
        assertEquals(2, bar.getProgress());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_pdf).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_load_script).getVisibility());
    }

    @Test
    public void filmWithoutScriptOffersTheLoadButton() {
        // An empty script path gives the load button, no viewer and the scriptNotSelected toast.
        film("Film1", "", " ");
        a = sheetAt(2).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_load_script).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_pdf).getVisibility());
        assertEquals(a.getString(R.string.scriptNotSelected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadedScriptIsCopiedToTheFilmsFolderStoredAndShown() throws Exception {
        film("Film1", "", " ");
        a = sheetAt(2).get();
        // The space in "act one.pdf" checks that the name is kept unchanged in the copy's path.
        File picked = pdf("act one.pdf", 2);
        click(R.id.btn_load_script);
        // Grants the permission that the tap on the load button asked for, which lets it go on to
        // the picker.
        grantLastRequest(a);
        answerPicker(a, picked(picked));
        // The copy goes under the external files dir, in the script folder constant followed by
        // the film title.
        File copy = new File(a.getExternalFilesDir(null), Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + "/Film1/act one.pdf");
        assertTrue(copy.exists());
        // The film's script column now holds the copy's path, not the picked URI.
        assertEquals(copy.getPath(), new FilmTable(a).getFilmScript(filmId));
        assertEquals(a.getString(R.string.scriptImpSuccessfull), ShadowToast.getTextOfLatestToast());
        PDFEditLayoutView v = a.findViewById(R.id.pdf_view);
        await(() -> v.PDFGetDoc() != null);
        assertEquals(2, v.PDFGetDoc().GetPageCount());
        // The header's script pages are blank, so the viewer starts on the first page, progress 0.
        assertEquals(0, ((SeekBar) a.findViewById(R.id.seekBar)).getProgress());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_pdf).getVisibility());
    }

    @Test
    public void deniedAccessOrCancelledPickLeavesTheFilmWithoutScript() {
        film("Film1", "", " ");
        a = sheetAt(2).get();
        click(R.id.btn_load_script);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, which makes this the user's refusal.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1});
        idle();
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
        // Granted in the shadow app, so the second tap skips the request and starts the picker at
        // once.
        shadowOf(app()).grantPermissions(r.requestedPermissions);
        click(R.id.btn_load_script);
        // A cancelled pick with no data must leave the script column at its empty value.
        shadowOf(a).receiveResult(nextStarted(a), android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("", new FilmTable(a).getFilmScript(filmId));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_load_script).getVisibility());
    }

    @Test
    public void editingNeedsASubscription() throws Exception {
        // Not subscribed, so the edit tap must not reveal the toolbar.
        openWithScript(3, "1");
        click(R.id.btn_edit_script);
        assertEquals(a.getString(R.string.subToGetAccess), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof dialogSubscription);
        assertEquals(View.GONE, a.findViewById(R.id.editControlsLayout).getVisibility());
    }

    @Test
    public void editModeShowsTheToolbarAndLeavingItShowsTheScriptAgain() throws Exception {
        openWithScript(3, "1");
        Purchases.markSubscribed();
        Button edit = a.findViewById(R.id.btn_edit_script);
        click(R.id.btn_edit_script);
        // In edit mode the button reads save; the toolbar and seek bar show and the thumbnails
        // hide.
        assertEquals(a.getString(R.string.save), edit.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.editControlsLayout).getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.thumbs).getVisibility());
        // Kept by reference so that the wait below passes only once a different Document object
        // has been loaded after leaving edit mode.
        Document before = view.PDFGetDoc();
        click(R.id.btn_edit_script);
        assertEquals(a.getString(R.string.editPdf), edit.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.editControlsLayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.thumbs).getVisibility());
        await(() -> view.PDFGetDoc() != null && view.PDFGetDoc() != before);
        assertEquals(3, view.PDFGetDoc().GetPageCount());
    }

    @Test
    public void seekBarAndThumbnailsGoToAPage() throws Exception {
        // Script page 2 of 4, so the viewer starts at index 1.
        openWithScript(4, "2");
        Purchases.markSubscribed();
        click(R.id.btn_edit_script);
        // The maximum is the page count minus one, 4 - 1 = 3.
        assertEquals(3, bar.getMax());
        bar.setProgress(bar.getMax());
        // setProgress does not fire onStopTrackingTouch, so it is called by hand, as when the user
        // lets go of the bar.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(3, bar.getProgress());
        // Page 0 through the thumbnail callback moves the seek bar back to 0.
        fragment().OnPageClicked(0);
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void bookmarksAreListedAndPickingOneGoesToItsPage() throws Exception {
        // Script page 3, so the bookmark is added at index 2.
        openWithScript(4, "3");
        Purchases.markSubscribed();
        click(R.id.btn_edit_script);
        click(R.id.bookMarkControl);
        assertEquals("Bookmark has been added successfully.", ShadowToast.getTextOfLatestToast());
        // Moves to page 0 first, so that picking the bookmark has to move the view.
        fragment().OnPageClicked(0);
        click(R.id.bookmarkListControl);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowAlertDialog shadow = shadowOf(list);
        assertEquals(1, shadow.getItems().length);
        assertEquals(a.getString(R.string.bookmark_label, 3), shadow.getItems()[0].toString());
        shadow.clickOnItem(0);
        idle();
        // Picking the entry labelled 3 returns the seek bar to index 2.
        assertEquals(2, bar.getProgress());
    }
}
