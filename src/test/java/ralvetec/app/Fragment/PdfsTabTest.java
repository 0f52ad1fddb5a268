/*
 * Drives the PDFs tab of the sheet under Robolectric. Each test starts from a film with two
 * recorded PDFs, opens tab index 3 and waits until the viewer has a document, then taps controls
 * and checks the viewer, the strip, the PdfTable rows and the dialogs or toasts shown. The two
 * PDFs differ in page count (2 and 3), so a page count tells which one is open. Tests that change
 * which PDF was opened last call nextSecond first, because stamps only go down to the second.
 */
package ralvetec.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvetec.app.Fragment.PdfScreens.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.radaee.comm.Global;
import com.radaee.reader.PDFEditLayoutView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.PdfImageTable;
import ralvetec.app.Database.PdfTable;
import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.R;
import ralvetec.app.billingv4.Purchases;
import ralvetec.app.pojo.PdfImageModel;
import ralvetec.app.pojo.PdfModel;

/** The PDFs tab of the sheet (fraPdfs). */
@RunWith(RobolectricTestRunner.class)
public class PdfsTabTest {

    /**
     * Set by open(), and every helper below reads its views from it, so each test calls open()
     * before anything else.
     */
    private actSpreadSheet a;

    @Before
    public void setUp() throws Exception {
        init();
        // An empty script file and blank script pages, because only the PDFs tab is used here.
        film("Film1", "", " ");
        PdfTable pdfs = new PdfTable(app());
        // older.pdf is stamped two days back and recent.pdf one day back, so ordering by stamp
        // puts recent.pdf first; mostRecentPdfOpensOnEntry relies on this.
        pdfs.insertPdf(String.valueOf(filmId), "older.pdf", pdf("older.pdf", 2).getPath(), stamp(-2), stamp(-2));
        pdfs.insertPdf(String.valueOf(filmId), "recent.pdf", pdf("recent.pdf", 3).getPath(), stamp(-1), stamp(-1));
        // Granted up front so that tapping import goes straight to the subscription check; the two
        // permission tests deny it again before opening.
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The document loads off the main thread and is posted back, so await keeps idling the looper
     * until the newest viewer holds a document.
     */
    private void open() throws Exception {
        a = sheetAt(3).get();
        await(() -> shown() != null && shown().PDFGetDoc() != null);
    }

    /**
     * Takes the last child of the container as the viewer on screen and returns null while the
     * container is empty; pickingFromTheStripOpensItAndMovesItFirst checks that only one child is
     * left after a switch.
     */
    private PDFEditLayoutView shown() {
        ViewGroup box = a.findViewById(R.id.pdfViewContainer);
        return box.getChildCount() == 0 ? null : (PDFEditLayoutView) box.getChildAt(box.getChildCount() - 1);
    }

    /**
     * Idles after the tap so that work posted by the click handler runs before the assertions.
     */
    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Lets the clock pass the second of the last open, as fraPdfs stamps to the second. */
    private static void nextSecond() throws InterruptedException {
        // Waits in 20 ms steps until the formatted second changes, so the next stamp written
        // differs from the one written when the tab opened and the new entry sorts ahead of it.
        String now = stamp(0);
        while (now.equals(stamp(0))) Thread.sleep(20);
    }

    /**
     * Tests read index 0 as the most recently opened PDF, so they depend on the table's ordering
     * by stamp.
     */
    private List<PdfModel> recorded() {
        return new PdfTable(app()).getAllPdfs(String.valueOf(filmId));
    }

    /** Taps the strip entry named name and waits for its document. */
    private void pickFromStrip(String name) throws Exception {
        // Only the item views the RecyclerView currently holds are searched; a name not found
        // among them fails the test with an AssertionError.
        RecyclerView strip = a.findViewById(R.id.pdfRv);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View item = strip.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.item_pdf_name)).getText().toString())) {
                item.performClick();
                // Switching loads the chosen file in the background, so it waits for a document
                // again and then idles once more for the updates that follow.
                await(() -> shown() != null && shown().PDFGetDoc() != null);
                idle();
                return;
            }
        }
        throw new AssertionError("not in the strip: " + name);
    }

    /**
     * Reads child 0, so the strip must already have been laid out with at least one entry.
     */
    private String firstInStrip() {
        RecyclerView strip = a.findViewById(R.id.pdfRv);
        return ((TextView) strip.getChildAt(0).findViewById(R.id.item_pdf_name)).getText().toString();
    }

    /**
     * The cast means the bookmark list control must open an AlertDialog; the shadow exposes its
     * items and lets the test click one.
     */
    private ShadowAlertDialog bookmarkList() {
        click(R.id.bookmarkListControl);
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
    }

    @Test
    public void mostRecentPdfOpensOnEntry() throws Exception {
        open();
        // Three pages identifies recent.pdf, the one with the later stamp.
        assertEquals(3, shown().PDFGetDoc().GetPageCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.editControlsLayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.addImageBtn).getVisibility());
        assertEquals("recent.pdf", firstInStrip());
    }

    @Test
    public void importNeedsASubscription() throws Exception {
        open();
        click(R.id.addFileBtn);
        assertEquals(a.getString(R.string.subToGetAccess), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof dialogSubscription);
        // nextStarted returns null, so no picker was started without a subscription.
        assertNull(nextStarted(a));
    }

    @Test
    public void importedPdfIsRecordedListedFirstAndOpened() throws Exception {
        open();
        // Subscribing after open() means the tab is already showing when the subscription check
        // runs on the tap.
        Purchases.markSubscribed();
        nextSecond();
        click(R.id.addFileBtn);
        // The 4-page file is served through the Docs provider, and the wait below ends once the
        // viewer shows 4 pages.
        answerPicker(a, picked(pdf("imported.pdf", 4)));
        await(() -> shown().PDFGetDoc() != null && shown().PDFGetDoc().GetPageCount() == 4);
        assertEquals("imported.pdf", recorded().get(0).getName());
        // The stored path is under the app's files dir, so the import keeps its own copy rather
        // than the picked location.
        assertEquals(new File(a.getFilesDir(), "cache/imported.pdf").getPath(), recorded().get(0).getPath());
        // Two rows from setUp plus the import gives 3.
        assertEquals(3, recorded().size());
        assertEquals("imported.pdf", firstInStrip());
    }

    @Test
    public void grantingStorageAccessGoesOnToThePicker() throws Exception {
        // Denied before open(), so the first tap has to ask for storage access.
        shadowOf(app()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        Purchases.markSubscribed();
        click(R.id.addFileBtn);
        // Nothing is started while the request is still unanswered.
        assertNull(nextStarted(a));
        grantLastRequest(a);
        Intent picker = nextStarted(a);
        // After the grant, the document picker opens, filtered to PDFs.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("application/pdf", picker.getType());
    }

    /**
     * Not subscribed here: granting the permission still ends in the subscription toast with no
     * picker.
     */
    @Test
    public void grantingStorageAccessStillNeedsASubscription() throws Exception {
        shadowOf(app()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        click(R.id.addFileBtn);
        grantLastRequest(a);
        assertNull(nextStarted(a));
        assertEquals(a.getString(R.string.subToGetAccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingFromTheStripOpensItAndMovesItFirst() throws Exception {
        open();
        nextSecond();
        pickFromStrip("older.pdf");
        assertEquals(2, shown().PDFGetDoc().GetPageCount());
        // A single child shows the previous viewer was removed and not stacked under the new one.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.pdfViewContainer)).getChildCount());
        assertEquals("older.pdf", recorded().get(0).getName());
        // Reopening an existing PDF only moves it first; the row count stays 2.
        assertEquals(2, recorded().size());
        assertEquals("older.pdf", firstInStrip());
    }

    @Test
    public void viewModeMenuSetsTheMode() throws Exception {
        open();
        click(R.id.orientationControl);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the item, as a tap on that menu entry would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.dualPageMode));
        // The test checks only the values these two items set in Global.g_view_mode, 6 and then 1.
        assertEquals(6, Global.g_view_mode);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.horizontalMode));
        assertEquals(1, Global.g_view_mode);
    }

    @Test
    public void bookmarksBelongToThePdfTheyWereAddedIn() throws Exception {
        open();
        // The bookmark is added while recent.pdf is open, because it was opened on entry.
        click(R.id.bookMarkControl);
        assertEquals("Bookmark has been added successfully.", ShadowToast.getTextOfLatestToast());
        pickFromStrip("older.pdf");
        // The bookmark list for older.pdf is empty, so bookmarks are kept per PDF.
        assertEquals(0, bookmarkList().getItems().length);
        pickFromStrip("recent.pdf");
        ShadowAlertDialog list = bookmarkList();
        assertEquals(1, list.getItems().length);
        // The label is built with 1, while picking it sets currentPage to 0: the label counts
        // pages from one and the field from zero.
        assertEquals(a.getString(R.string.bookmark_label, 1), list.getItems()[0].toString());
        // Reads the viewer's private field, which is -1 until a page is gone to.
        assertEquals(-1, (int) ReflectionHelpers.getField(shown(), "currentPage"));
        list.clickOnItem(0);
        assertEquals(0, (int) ReflectionHelpers.getField(shown(), "currentPage"));
    }

    @Test
    public void attachedImageIsRecordedForTheOpenPdfAndListed() throws Exception {
        open();
        // picks/ already exists because setUp wrote the PDFs there through pdf(), which made the
        // folder; the Docs provider serves any absolute path.
        File png = new File(app().getCacheDir(), "picks/still.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4x4 bitmap is enough to give a valid PNG file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.addImageBtn);
        Intent pick = nextStarted(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Answers the image pick with the provider URI, as the gallery would.
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(picked(png)));
        idle();
        // recorded().get(0) is recent.pdf, the one open, so the image is looked up under that
        // PDF's id and this film.
        String pdfId = String.valueOf(recorded().get(0).getId());
        List<PdfImageModel> images = new PdfImageTable(app()).getAllPdfs(pdfId, String.valueOf(filmId));
        assertEquals(1, images.size());
        assertEquals("still.png", images.get(0).getName());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.imagesRv)).getAdapter().getItemCount());
        pickFromStrip("older.pdf");
        // The images list follows the open PDF: it is empty for older.pdf and back to one item for
        // recent.pdf.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.imagesRv)).getAdapter().getItemCount());
        pickFromStrip("recent.pdf");
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.imagesRv)).getAdapter().getItemCount());
    }
}
