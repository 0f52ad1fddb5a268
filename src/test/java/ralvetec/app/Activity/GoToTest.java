/*
 * Drives the go-to screen under Robolectric against data built with the shared sheet fixture. Each
 * test starts the screen for one film, works its spinners and buttons, and checks the spreadsheet
 * intent it would start: which page it names and whether it asks for a new page. Pages and rows
 * are inserted before the screen is built. The page limit is checked both before and after the
 * subscription is marked.
 */
package ralvetec.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvetec.app.Fragment.SheetFixture.*;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ralvetec.app.Database.PageTable;
import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.R;
import ralvetec.app.billingv4.Purchases;
import ralvetec.app.pojo.SheetPageHeader;

@RunWith(RobolectricTestRunner.class)
public class GoToTest {

    /**
     * Starts the screen with the film in the "filmId" extra and takes it through create, start and
     * resume. It then calls the fixture's idle() before any view is read.
     */
    private actGoTo goTo(int film) {
        actGoTo a = Robolectric.buildActivity(actGoTo.class, new Intent(ctx(), actGoTo.class).putExtra("filmId", film))
                .setup().get();
        idle();
        return a;
    }

    /** Picks spinner item pos, presses the button and returns the sheet it opens. */
    private Intent go(int film, int spinner, int pos, int button) {
        // Each call builds a fresh screen, so a spinner choice never carries over from an earlier
        // call.
        actGoTo a = goTo(film);
        ((Spinner) a.findViewById(spinner)).setSelection(pos);
        a.findViewById(button).performClick();
        // A jump closes the go-to screen. "new_page" is read with a default of true, so a missing
        // extra fails as surely as a true one.
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(actSpreadSheet.class.getName(), next.getComponent().getClassName());
        assertEquals(film, next.getIntExtra("filmId", 0));
        assertFalse(next.getBooleanExtra("new_page", true));
        return next;
    }

    @Test
    public void goesToAPageByNumberDateDayAndScene() {
        int film = film("Film");
        int p1 = page(film, "10/12/2026", "1", "5", "Beach");
        int p2 = page(film, "11/12/2026", "2", "7", "Forest");
        row(film, p1, 1, "A1", "0001", "5", "1", "1", "", "", "", false);
        row(film, p2, 1, "A1", "0002", "7", "1", "1", "", "", "", false);

        // Spinner positions are zero-based. Position 1 picks the second page, dated 11/12/2026,
        // while position 0 on the day spinner picks the first page.
        Intent byNumber = go(film, R.id.spiPage, 1, R.id.btnPageGo);
        assertEquals(p2, byNumber.getIntExtra("pageId", 0));
        assertEquals(p2, go(film, R.id.spiDate, 1, R.id.btnDateGo).getIntExtra("pageId", 0));
        assertEquals(p1, go(film, R.id.spiDay, 0, R.id.btnDayGo).getIntExtra("pageId", 0));
        assertEquals(p2, go(film, R.id.spiScene, 1, R.id.btnSceneGo).getIntExtra("pageId", 0));

        // The opened sheet shows the page number with a leading space, and the scene value "7"
        // from the second page's first row.
        actSpreadSheet sheet = open(byNumber);
        assertEquals(" 2", text(sheet.findViewById(android.R.id.content), R.id.tvCurrentPage));
        assertEquals("11/12/2026", text(sheet.findViewById(android.R.id.content), R.id.tvSheetPageHeaderDate));
        assertEquals("7", text(tr(fragment(sheet), 0), R.id.tvSc));
    }

    @Test
    public void withoutPagesOrRowsNothingOpens() {
        int film = film("Empty");
        // With no pages, each button shows its toast. The screen stays open and starts nothing.
        actGoTo a = goTo(film);
        a.findViewById(R.id.btnPageGo).performClick();
        assertEquals(a.getString(R.string.createNewPage), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btnDateGo).performClick();
        assertEquals(a.getString(R.string.createNewPage), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btnSceneGo).performClick();
        assertEquals(a.getString(R.string.insertScenevalue), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void newPageGetsTodayAndTheNextDayAfterAnEarlierLastPage() {
        int film = film("Film");
        page(film, "01/01/2026", "5", "1", "");
        // Setting day 1 and stepping back one day gives the last day of the previous month, a date
        // always before today.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, -1);
        page(film, new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()), "4", "2", "");

        actGoTo a = goTo(film);
        a.findViewById(R.id.btnNewPage).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("new_page", false));
        int page = next.getIntExtra("pageId", 0);
        // The new page is inserted on the click itself, before the spreadsheet opens, so the count
        // is already 3 here.
        assertEquals(3, new PageTable(ctx()).getPageCount(film));

        actSpreadSheet sheet = open(next);
        SheetPageHeader h = header(film, page);
        // The expected day "6" is one past the "5" given to the first page, not the "4" of the
        // page inserted after it.
        assertEquals(today(), h.getDATE());
        assertEquals("6", h.getDAY());
        assertEquals(" 3", text(sheet.findViewById(android.R.id.content), R.id.tvCurrentPage));
        assertEquals("6", text(sheet.findViewById(android.R.id.content), R.id.tvSheetPageHeaderDay));
    }

    @Test
    public void fourthPageNeedsASubscription() {
        int film = film("Film");
        // Three pages already exist before the fourth is requested.
        for (int i = 0; i < 3; i++) page(film, today(), "1", "", "");
        actGoTo a = goTo(film);
        a.findViewById(R.id.btnNewPage).performClick();
        idle();
        assertEquals(a.getString(R.string.pageLimitSubscription), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof dialogSubscription);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(3, new PageTable(ctx()).getPageCount(film));

        // The same screen instance accepts the click after markSubscribed, so the subscription is
        // looked up at each click, not once at startup.
        Purchases.markSubscribed();
        a.findViewById(R.id.btnNewPage).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("new_page", false));
        assertEquals(4, new PageTable(ctx()).getPageCount(film));
    }
}
