/*
 * Robolectric tests that drive each table class against the database file that DataBaseHelper
 * copies from the asset. Each test writes rows through the table API and reads them back. For the
 * upsert cases it also counts raw rows to show that no duplicate was added. setUp runs
 * createDataBase, then openDataBase, then close before every test, so the tables always find the
 * copied file. The count helper opens its own connection for those raw row counts.
 */
package ralvetec.app.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ralvetec.app.pojo.CastModel;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.PdfModel;
import ralvetec.app.pojo.VFXInfoModel;

/** The storage layer on the database copied from the asset, opened as actFilmList opens it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * The Robolectric application context, used by the helper and by every table object in a test.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each test starts with the copied file in place, and the helper is closed afterwards so
        // no connection stays open from setup.
        DataBaseHelper helper = new DataBaseHelper(context);
        helper.createDataBase();
        helper.openDataBase();
        helper.close();
    }

    /**
     * The table name and the where clause are joined into the SQL, and only the where values are
     * bound as arguments. COUNT(*) always yields one row, so moveToFirst succeeds and the result
     * is 0 when nothing matches. Try-with-resources closes the cursor and the database.
     */
    private int count(String table, String where, String... args) {
        try (SQLiteDatabase db = new DataBaseHelper(context).openDataBase();
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void assetIsCopiedOnceAndKeptOnNextStart() {
        assertTrue(context.getDatabasePath("Ralvetec.sqlite").exists());
        // A second createDataBase call must keep the existing file rather than copy the asset
        // again. If it copied, the film inserted here would be lost and the lookup by id would
        // fail.
        long id = new FilmTable(context).insertData("Kept", "Dir", "", "", "", "");
        DataBaseHelper again = new DataBaseHelper(context);
        again.createDataBase();
        assertEquals("Kept", new FilmTable(context).getFilm((int) id).getTitle());
    }

    @Test
    public void filmIsInsertedListedUpdatedAndDeleted() {
        FilmTable films = new FilmTable(context);
        int first = (int) films.insertData("First", "Ana", "Photo", "Script", "", "Prod");
        int second = (int) films.insertData("Second", "Bea", "", "", "", "");
        // Exactly two films are expected, so the copied database starts with none. The later
        // insert comes first in the list.
        List<FilmDo> list = films.getFilm();
        assertEquals(2, list.size());
        assertEquals(second, list.get(0).getID());

        // updateFilm rewrites every field by id. The test checks the title, photographer and
        // producer after the update.
        films.updateFilm(first, "Renamed", "Ana", "Photo2", "Script2", "", "Prod2");
        FilmDo film = films.getFilm(first);
        assertEquals("Renamed", film.getTitle());
        assertEquals("Photo2", film.getPhotographerTitle());
        assertEquals("Prod2", film.getProducer());

        // Deleting by id leaves only "Second" in the list.
        films.deleteFilm(first);
        assertEquals(1, films.getFilm().size());
        assertEquals("Second", films.getFilm().get(0).getTitle());
    }

    @Test
    public void castArrivalAndLeaveTimesAreStoredAndUpdated() {
        CharacterTable cast = new CharacterTable(context);
        // insertCast returns a positive id. The name is stored upper-cased, so "john" reads back
        // as "JOHN".
        assertTrue(cast.insertCast(3, "john", "hero", "jh", "08:00", "18:00") > 0);
        CastModel member = cast.getCast(3).get(0);
        assertEquals("JOHN", member.getCast());
        assertEquals("08:00", member.getArrivalTime());
        // updateTime is keyed by the cast id and film 3, and it replaces both arrival and
        // departure times.
        cast.updateTime(member.getId(), 3, "09:15", "20:30");
        member = cast.getCast(3).get(0);
        assertEquals("09:15", member.getArrivalTime());
        assertEquals("20:30", member.getDepartureTime());
        // The delete matches on the stored upper-case name and the film id.
        cast.deleteCharacter("JOHN", 3);
        assertTrue(cast.getCast(3).isEmpty());
    }

    @Test
    public void pagesOfAFilmAreInsertedCountedAndDeleted() {
        PageTable pages = new PageTable(context);
        // Two pages go to film 5 and one to film 6, so the per-film count and delete can be shown
        // to leave other films alone.
        int p1 = (int) pages.insertPage(5);
        int p2 = (int) pages.insertPage(5);
        pages.insertPage(6);
        assertEquals(2, pages.getPageCount(5));
        // getPages lists film 5's pages with p1 first, and getPageLastDate is expected to return
        // p1 here.
        assertEquals(p1, (int) pages.getPages(5).get(0));
        assertEquals(p1, pages.getPageLastDate(5));
        pages.deletePage(p2, 5);
        assertEquals(1, pages.getPageCount(5));
        // deleteFilmPage clears every page of film 5, while film 6 keeps its single page.
        pages.deleteFilmPage(5);
        assertEquals(0, pages.getPageCount(5));
        assertEquals(1, pages.getPageCount(6));
    }

    @Test
    public void pdfRecordedTwiceKeepsOneRowAndMovesToTop() {
        PdfTable pdfs = new PdfTable(context);
        // After a.pdf and then b.pdf, b (the later dates) is at index 0. Recording a.pdf again
        // with the latest dates keeps two rows and puts a first. getPdfIdUsingPath then resolves
        // to that top row's id.
        pdfs.insertPdf("1", "a.pdf", "/x/a.pdf", "2025-01-01 10:00:00", "2025-01-01 10:00:00");
        pdfs.insertPdf("1", "b.pdf", "/x/b.pdf", "2025-01-02 10:00:00", "2025-01-02 10:00:00");
        assertEquals("/x/b.pdf", pdfs.getAllPdfs("1").get(0).getPath());
        pdfs.insertPdf("1", "a.pdf", "/x/a.pdf", "2025-01-03 10:00:00", "2025-01-03 10:00:00");
        List<PdfModel> list = pdfs.getAllPdfs("1");
        assertEquals(2, list.size());
        assertEquals("/x/a.pdf", list.get(0).getPath());
        assertEquals(list.get(0).getId(), pdfs.getPdfIdUsingPath("/x/a.pdf"));
    }

    @Test
    public void vfxInfoOfARowIsInsertedUpdatedAndRead() {
        VFXInfoTable vfx = new VFXInfoTable(context);
        // insertVFXInfo takes (film, page, row) while getVFXInfoRow takes (row, page, film). So
        // insert(1, 2, 7) is read back with get(7, 2, 1), and the read returns null before any
        // insert.
        assertNull(vfx.getVFXInfoRow(7, 2, 1));
        vfx.insertVFXInfo(1, 2, 7, "green", "plate1", "sec", "stock", "01:00", "obs");
        assertEquals("plate1", vfx.getVFXInfoRow(7, 2, 1).getPlate());
        vfx.updateVFXInfo(1, 2, 7, "blue", "plate2", "sec", "stock", "02:00", "obs2");
        VFXInfoModel info = vfx.getVFXInfoRow(7, 2, 1);
        assertEquals("blue", info.getScreen());
        assertEquals("02:00", info.getTc());
        // The update changes the row in place, leaving exactly one tblVFX row for rowId 7.
        assertEquals(1, count("tblVFX", "rowId=?", "7"));
    }

    @Test
    public void productionValuesAreUpsertedPerDateAndPreviousDateFound() {
        ProductionPreviousTable previous = new ProductionPreviousTable(context);
        // Writing twice for film 4 on 11/03/2025 keeps one row, so inserts are upserts per film
        // and date. getPreviousDate("11/03/2025") returns the earlier 10/03 row (SCENE "3"). For
        // 10/03 there is no earlier date, so it returns null.
        previous.insertPreviousValue(4, "10/03/2025", "3", "5", "10", "2", "1:00", "2:00");
        previous.insertPreviousValue(4, "11/03/2025", "4", "6", "12", "3", "1:30", "2:30");
        previous.insertPreviousValue(4, "11/03/2025", "5", "7", "14", "4", "1:45", "2:45");
        assertEquals(1, count("tblProductionPrevious", "film_id=? AND dates=?", "4", "11/03/2025"));
        assertEquals("3", previous.getPreviousDate("11/03/2025", 4).getSCENE());
        assertNull(previous.getPreviousDate("10/03/2025", 4));

        ProductionTodayTable today = new ProductionTodayTable(context);
        // The today table also upserts per film and date, and the second write's "9" wins. Its
        // getPreviousDate finds the row dated 11/03 when asked for that same date.
        today.insertTodaysValues(4, "11/03/2025", "1", "2", "3", "4", "5", "6");
        today.insertTodaysValues(4, "11/03/2025", "1", "2", "9", "4", "5", "6");
        assertEquals(1, count("tblProductionToday", "film_id=?", "4"));
        assertNotNull(today.getPreviousDate("11/03/2025", 4));
        assertEquals("9", today.getPreviousDate("11/03/2025", 4).getSCENETODO());
    }
}
