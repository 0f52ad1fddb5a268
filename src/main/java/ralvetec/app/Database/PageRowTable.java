/*
 * Reads and writes tblPageRow through private helpers that each open the database, run one
 * statement, and close it in finally. Rows belong to a film and a page. row_pos is never assigned
 * automatically: insertPageRow stores whatever it is given, while getLastRowindex and
 * updatePageRowPositions help choose a value. Reads become SheetPageRow objects through readRow,
 * or String arrays for the report queries, whose SELECT list is built by reportColumns. Scene
 * matching compares trimmed SC values.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ralvetec.app.pojo.SheetPageRow;

/**
 * Access to tblPageRow, the rows of the sheet pages. A page's rows are kept in row_pos order. Text
 * read back is never null ("" instead). Errors are only printed, since some callers run on plain
 * threads.
 */
public class PageRowTable extends DataBaseHelper {
    /**
     * Column names. ROW_POS orders rows within a page; BEST_TAKE and MULTICAM hold flag text that
     * isTrue reads back.
     */
    private final String TABLE = "tblPageRow";
    private final String ID = "_id";
    private final String PAGE_ID = "page_id";
    private final String FILM_ID = "film_id";
    private final String ROW_POS = "row_pos";
    private final String CARD = "CARD";
    private final String CLIP = "CLIP";
    private final String SC = "SC";
    private final String SHOT = "SHOT";
    private final String TAKE = "TAKE";
    private final String LEN = "LEN";
    private final String TIME = "TIME";
    private final String SOUND = "SOUND";
    private final String DESCRIPTION = "DESCRIPTION";
    private final String OBSERVATION = "OBSERVATION";
    private final String CAMERA = "CAMERA";
    private final String SLATE = "SLATE";
    private final String AUDIOREEL = "AUDIOREEL";
    private final String FILMROLL = "FILMROLL";
    private final String DATE = "DATE";
    private final String SHOTTYPE = "SHOTTYPE";
    private final String PAGES = "PAGES";
    private final String SETUPS = "SETUPS";
    private final String REEL = "REEL";
    private final String EFFECT = "EFFECT";
    private final String ACTION = "ACTION";
    private final String FILTERS = "FILTERS";
    private final String TIMECODE = "TIMECODE";
    private final String BEST_TAKE = "BEST_TAKE";
    private final String MULTICAM = "MULTICAM";
    private final String MEDIA_IMAGES = "MEDIA_IMAGES";
    private final String MEDIA_VIDEOS = "MEDIA_VIDEOS";
    private final String MEDIA_AUDIOS = "MEDIA_AUDIOS";
    private final String ALIASCARD = "ALIASCARD";
    private final String ALIASSHOT = "ALIASSHOT";
    private final String ALIASLEN = "ALIASLEN";
    private final String ALIASCLIP = "ALIASCLIP";
    private final String ALIASSOUND = "ALIASSOUND";

    public PageRowTable(Context context) {
        super(context);
    }

    /**
     * Returns the new _id, -1 if SQLite rejects the row, or 0 if an exception is thrown first.
     */
    public long insertPageRow(int pageId, int filmId, String card, String shot, String sc, String take,
                              String len, String description, String time, String camera, String sound,
                              String observation, String bestTake, String slate, String audioReel,
                              String filmRoll, String date, String shotType, String pages, String setups,
                              String reel, String effect, String action, String filters, String clip,
                              String mediaImages, String mediaVideos, String mediaAudios, String timecode,
                              String aliasCard, String aliasShot, String aliasLen, String aliasClip,
                              String aliasSound, String multicam, int rowPos) {
        // Media lists, multicam and row_pos are written only here. updatePageRowMain leaves them
        // alone, so they change only through their own update methods.
        ContentValues cv = new ContentValues();
        cv.put(PAGE_ID, pageId);
        cv.put(FILM_ID, filmId);
        cv.put(ROW_POS, rowPos);
        cv.put(MEDIA_IMAGES, mediaImages);
        cv.put(MEDIA_VIDEOS, mediaVideos);
        cv.put(MEDIA_AUDIOS, mediaAudios);
        cv.put(MULTICAM, multicam);
        putMain(cv, card, shot, sc, take, len, description, time, camera, sound, observation, bestTake,
                slate, audioReel, filmRoll, date, shotType, pages, setups, reel, effect, action, filters,
                clip, timecode, aliasCard, aliasShot, aliasLen, aliasClip, aliasSound);
        return insert(cv);
    }

    /**
     * Writes every field of the row (found by its _id) except its media lists, multicam flag and
     * position.
     */
    public void updatePageRowMain(int id, int pageId, int filmId, String card, String shot, String sc,
                                  String take, String len, String description, String time, String camera,
                                  String sound, String observation, String bestTake, String slate,
                                  String audioReel, String filmRoll, String date, String shotType,
                                  String pages, String setups, String reel, String effect, String action,
                                  String filters, String clip, String timecode, String aliasCard,
                                  String aliasShot, String aliasLen, String aliasClip, String aliasSound) {
        ContentValues cv = new ContentValues();
        // putMain writes every main column, so a null argument sets that column to NULL in the
        // row.
        putMain(cv, card, shot, sc, take, len, description, time, camera, sound, observation, bestTake,
                slate, audioReel, filmRoll, date, shotType, pages, setups, reel, effect, action, filters,
                clip, timecode, aliasCard, aliasShot, aliasLen, aliasClip, aliasSound);
        update(cv, ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Stores a new row with the fields of the given row (same page and film) at position rowPos. As
     * in fraPage's multicam copy, the copy is not a best take.
     */
    public void CopyPageRow(SheetPageRow row, int rowPos) {
        // The multicam flag is passed as String.valueOf of a boolean, "true" or "false", which
        // isTrue reads back. The copy gets a new _id and the same media list strings as the
        // source.
        insertPageRow(row.getPAGE_ID(), row.getFILM_ID(), row.getCARD(), row.getSHOT(), row.getSC(),
                row.getTAKE(), row.getLEN(), row.getDESCRIPTION(), row.getTIME(), row.getCAMERA(),
                row.getSOUND(), row.getOBSERVATION(), "false", row.getSLATE(),
                row.getAUDIOREEL(), row.getFILMROLL(), row.getDATE(), row.getSHOTTYPE(), row.getPAGES(),
                row.getSETUPS(), row.getREEL(), row.getEFFECT(), row.getACTION(), row.getFILTERS(),
                row.getCLIP(), row.getMEDIA_IMAGES(), row.getMEDIA_VIDEOS(), row.getMEDIA_AUDIOS(),
                row.getTIMECODE(), row.getALIASCARD(), row.getALIASSHOT(), row.getALIASLEN(),
                row.getALIASCLIP(), row.getALIASSOUND(), String.valueOf(row.isMULTICAM()), rowPos);
    }

    /**
     * Highest row_pos of the page, 0 when it has no rows.
     */
    public int getLastRowindex(int filmId, int pageId) {
        // Example: a page with positions 1, 2 and 5 returns 5, so a row appended at the end would
        // take 6.
        return queryInt("SELECT MAX(" + ROW_POS + ") FROM " + TABLE + " WHERE " + FILM_ID + " = ? AND " + PAGE_ID + " = ?",
                new String[]{String.valueOf(filmId), String.valueOf(pageId)});
    }

    /**
     * Moves every row after position rowPos one place down, to make room at rowPos + 1.
     */
    public void updatePageRowPositions(int filmId, int pageId, int rowPos) {
        // Example: with rows at 1, 2 and 3 and rowPos 1, rows 2 and 3 become 3 and 4, leaving 2
        // free. Call this before inserting the new row at rowPos + 1.
        execSQL("UPDATE " + TABLE + " SET " + ROW_POS + " = " + ROW_POS + " + 1 WHERE " + FILM_ID + " = ? AND "
                        + PAGE_ID + " = ? AND " + ROW_POS + " > ?",
                new Object[]{filmId, pageId, rowPos});
    }

    /**
     * getMaxTime_Shots counts only times in "mm:ss" or "hh:mm:ss" form; any other text is skipped
     * there.
     */
    public void updateTakeTime(int id, String time) {
        updateColumn(id, TIME, time);
    }

    public void updateMultiCam(int id, String multicam) {
        updateColumn(id, MULTICAM, multicam);
    }

    /**
     * Stored as given; readers treat "true" in any case, or "1", as set.
     */
    public void updateBestTake(int id, String bestTake) {
        updateColumn(id, BEST_TAKE, bestTake);
    }

    public void updatepagerowSC(int id, String sc) {
        updateColumn(id, SC, sc);
    }

    /**
     * Writes only these four columns of the row; all others stay unchanged.
     */
    public void updateDescription(int id, String description, String clip, String len, String observation) {
        ContentValues cv = new ContentValues();
        cv.put(DESCRIPTION, description);
        cv.put(CLIP, clip);
        cv.put(LEN, len);
        cv.put(OBSERVATION, observation);
        update(cv, ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Blanks the row's alias value of the sheet column at columnIndex (column_names order: 0 CARD,
     * 1 CLIP, 3 SHOT, 5 LEN, 7 SOUND). Columns without an alias field are left alone.
     */
    public void clearAlias(int rowId, int columnIndex) {
        String column;
        switch (columnIndex) {
            case 0:
                column = ALIASCARD;
                break;
            case 1:
                column = ALIASCLIP;
                break;
            case 3:
                column = ALIASSHOT;
                break;
            case 5:
                column = ALIASLEN;
                break;
            case 7:
                column = ALIASSOUND;
                break;
            default:
                // Other indices, such as 2 or 4, return without opening the database.
                return;
        }
        updateColumn(rowId, column, "");
    }

    public void updatePageRowMediaImage(int id, int pageId, int filmId, String images) {
        // Replaces the row's whole stored images string, so the caller passes the full new list.
        updateColumn(id, MEDIA_IMAGES, images);
    }

    public void updatePageRowMediaVideo(int id, int pageId, int filmId, String videos) {
        updateColumn(id, MEDIA_VIDEOS, videos);
    }

    public void updatePageRowMediaAudio(int id, int pageId, int filmId, String audios) {
        updateColumn(id, MEDIA_AUDIOS, audios);
    }

    public void deleteRow(int filmId, int pageId, int rowId) {
        // All three keys must match, so a rowId from another page or film deletes nothing.
        delete(ID + " = ? AND " + PAGE_ID + " = ? AND " + FILM_ID + " = ?",
                new String[]{String.valueOf(rowId), String.valueOf(pageId), String.valueOf(filmId)});
    }

    public void deletePageRow(int filmId, int pageId) {
        delete(PAGE_ID + " = ? AND " + FILM_ID + " = ?", new String[]{String.valueOf(pageId), String.valueOf(filmId)});
    }

    public void deleteFilmRow(int filmId) {
        delete(FILM_ID + " = ?", new String[]{String.valueOf(filmId)});
    }

    /**
     * The page's rows in row_pos order.
     */
    public ArrayList<SheetPageRow> getPageRows(int pageId, int filmId) {
        // Rows with equal row_pos fall back to _id, so insertion order decides between them.
        return queryRows(PAGE_ID + " = ? AND " + FILM_ID + " = ?",
                new String[]{String.valueOf(pageId), String.valueOf(filmId)}, ROW_POS + ", " + ID);
    }

    /**
     * Every row of the film, page by page, each page in row_pos order.
     */
    public ArrayList<SheetPageRow> getPageRowsFilmWise(int filmId) {
        // Pages come in page_id order, and within a page the row_pos then _id order of getPageRows
        // applies.
        return queryRows(FILM_ID + " = ?", new String[]{String.valueOf(filmId)},
                PAGE_ID + ", " + ROW_POS + ", " + ID);
    }

    /**
     * The page's rows in scene order (numeric part first), then row_pos.
     */
    public ArrayList<SheetPageRow> getPageRowsBySc(int pageId, int filmId) {
        // CAST reads the leading digits, so "9B" (9) sorts before "10A" (10). Equal numbers then
        // sort by full text, with "10" before "10A". Text with no leading digits casts to 0 and
        // comes first.
        return queryRows(PAGE_ID + " = ? AND " + FILM_ID + " = ?",
                new String[]{String.valueOf(pageId), String.valueOf(filmId)},
                "CAST(" + SC + " AS INTEGER), " + SC + ", " + ROW_POS + ", " + ID);
    }

    /**
     * The page's multicam rows whose card starts with the camera letter, latest position first.
     */
    public ArrayList<SheetPageRow> getPageRowsForMultiCam(int pageId, int filmId, String letter) {
        // LTRIM lets " A003" match letter "A". SQLite's LIKE ignores ASCII case, so "a" matches as
        // well. MULTICAM must be stored exactly as "true" here, unlike isTrue, which also accepts
        // "1" or other cases.
        return queryRows(PAGE_ID + " = ? AND " + FILM_ID + " = ? AND " + MULTICAM + " = 'true' AND LTRIM(" + CARD + ") LIKE ?",
                new String[]{String.valueOf(pageId), String.valueOf(filmId), letter + "%"},
                ROW_POS + " DESC, " + ID + " DESC");
    }

    /**
     * The stored row, or an empty SheetPageRow when none matches.
     */
    public SheetPageRow getPageRowdetails(int rowId, int pageId, int filmId) {
        ArrayList<SheetPageRow> rows = queryRows(ID + " = ? AND " + PAGE_ID + " = ? AND " + FILM_ID + " = ?",
                new String[]{String.valueOf(rowId), String.valueOf(pageId), String.valueOf(filmId)}, null);
        return rows.isEmpty() ? new SheetPageRow() : rows.get(0);
    }

    /**
     * One String[] per row of the page, in scene order: [MULTICAM if multicam], SC, [the last sqlCols
     * column whose name contains SHOT], TAKE, TIME, DESCRIPTION, the other sqlCols, BEST_TAKE, as the
     * aux log's headings. The column names come from the app's column settings. SQL errors
     * are passed to the caller.
     */
    public ArrayList<String[]> getPageRowsSortBySC(int pageId, int filmId, List<String> sqlCols, boolean multicam) {
        // Only pageId and filmId are bound. The sqlCols names are pasted into the SQL as text, so
        // each must name a tblPageRow column or rawQuery throws.
        String query = "SELECT " + reportColumns("", sqlCols, multicam) + " FROM " + TABLE
                + " WHERE " + PAGE_ID + " = ? AND " + FILM_ID + " = ?"
                + " ORDER BY CAST(" + SC + " AS INTEGER), " + SC + ", " + ROW_POS + ", " + ID;
        return queryStrings(query, new String[]{String.valueOf(pageId), String.valueOf(filmId)});
    }

    /**
     * Same layout as getPageRowsSortBySC, for every page of the film whose header has the given
     * day, page by page in row_pos order.
     */
    public ArrayList<String[]> getPageRowsSortByID(int filmId, List<String> sqlCols, String headerDay, boolean multicam) {
        // The join keeps only rows whose page has a tblPageHeader entry with Day equal to
        // headerDay. The "r." prefix is added to every selected column, so sqlCols must hold bare
        // column names.
        String query = "SELECT " + reportColumns("r.", sqlCols, multicam) + " FROM " + TABLE + " r"
                + " INNER JOIN tblPageHeader h ON h.page_id = r." + PAGE_ID + " AND h.film_id = r." + FILM_ID
                + " WHERE r." + FILM_ID + " = ? AND h.Day = ?"
                + " ORDER BY r." + PAGE_ID + ", r." + ROW_POS + ", r." + ID;
        return queryStrings(query, new String[]{String.valueOf(filmId), headerDay});
    }

    /**
     * Number of different non-blank shots of the scene on the page.
     */
    public int getShotsFromSCPage(int filmId, int pageId, String sc) {
        // Both sides are trimmed, so " 12" and "12 " are one scene, and "1 " and "1" are one shot.
        // Example: shots 1, 1, 2 and blank give 2.
        return queryInt("SELECT COUNT(DISTINCT TRIM(" + SHOT + ")) FROM " + TABLE + " WHERE " + FILM_ID + " = ? AND "
                        + PAGE_ID + " = ? AND TRIM(" + SC + ") = TRIM(?) AND TRIM(" + SHOT + ") <> ''",
                new String[]{String.valueOf(filmId), String.valueOf(pageId), sc});
    }

    /**
     * Number of rows of the scene on the page, for sheets that leave the shot column empty.
     */
    public int getShotsFromSCPageNoCol(int filmId, int pageId, String sc) {
        // Counts rows rather than distinct shots: shots 1, 1, 2 and blank give 4.
        return queryInt("SELECT COUNT(*) FROM " + TABLE + " WHERE " + FILM_ID + " = ? AND "
                        + PAGE_ID + " = ? AND TRIM(" + SC + ") = TRIM(?)",
                new String[]{String.valueOf(filmId), String.valueOf(pageId), sc});
    }

    /**
     * Screen time of the scene on the page: the longest take time of each shot, summed, as "mm:ss".
     * "" when no row of the scene has a time.
     */
    public String getMaxTime_Shots(int pageId, int filmId, String sc) {
        // Keys are trimmed shots; all null or blank shots share the "" key and are summed as one
        // shot.
        Map<String, Integer> maxByShot = new LinkedHashMap<>();
        SQLiteDatabase db = this.openDataBase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + SHOT + ", " + TIME + " FROM " + TABLE + " WHERE " + PAGE_ID + " = ? AND "
                            + FILM_ID + " = ? AND TRIM(" + SC + ") = TRIM(?)",
                    new String[]{String.valueOf(pageId), String.valueOf(filmId), sc});
            while (cursor.moveToNext()) {
                int seconds = toSeconds(cursor.getString(1));
                // Rows with a blank or unparseable time are skipped rather than counted as zero.
                if (seconds < 0) continue;
                String shot = cursor.getString(0) == null ? "" : cursor.getString(0).trim();
                Integer max = maxByShot.get(shot);
                // Example: shot 1 with "00:40" and "01:10", and shot 2 with "00:30", keep 70 and
                // 30. The total is 100 seconds, shown as "01:40".
                if (max == null || seconds > max) maxByShot.put(shot, seconds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            db.close();
            // The handle and the helper are both closed after each call, so every method here
            // opens its own connection.
            this.close();
        }
        if (maxByShot.isEmpty()) return "";
        int total = 0;
        for (int seconds : maxByShot.values()) total += seconds;
        // Minutes are not folded into hours: 3725 seconds gives "62:05".
        return String.format("%02d", total / 60) + ":" + String.format("%02d", total % 60);
    }

    /** Seconds of a "mm:ss" (or "hh:mm:ss") time, -1 when blank or not a time. */
    private int toSeconds(String time) {
        if (time == null || time.trim().equals("")) return -1;
        int seconds = 0;
        try {
            for (String part : time.trim().split(":")) {
                // Each part multiplies the running total by 60 before adding. So "1:02:03" gives
                // 3723, and a bare "90" counts as 90 seconds.
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return seconds;
    }

    /**
     * Shared by insertPageRow and updatePageRowMain, so both write the same 29 columns. All
     * parameters are positional Strings, so swapping two still compiles.
     */
    private void putMain(ContentValues cv, String card, String shot, String sc, String take, String len,
                         String description, String time, String camera, String sound, String observation,
                         String bestTake, String slate, String audioReel, String filmRoll, String date,
                         String shotType, String pages, String setups, String reel, String effect,
                         String action, String filters, String clip, String timecode, String aliasCard,
                         String aliasShot, String aliasLen, String aliasClip, String aliasSound) {
        cv.put(CARD, card);
        cv.put(SHOT, shot);
        cv.put(SC, sc);
        cv.put(TAKE, take);
        cv.put(LEN, len);
        cv.put(DESCRIPTION, description);
        cv.put(TIME, time);
        cv.put(CAMERA, camera);
        cv.put(SOUND, sound);
        cv.put(OBSERVATION, observation);
        cv.put(BEST_TAKE, bestTake);
        cv.put(SLATE, slate);
        cv.put(AUDIOREEL, audioReel);
        cv.put(FILMROLL, filmRoll);
        cv.put(DATE, date);
        cv.put(SHOTTYPE, shotType);
        cv.put(PAGES, pages);
        cv.put(SETUPS, setups);
        cv.put(REEL, reel);
        cv.put(EFFECT, effect);
        cv.put(ACTION, action);
        cv.put(FILTERS, filters);
        cv.put(CLIP, clip);
        cv.put(TIMECODE, timecode);
        cv.put(ALIASCARD, aliasCard);
        cv.put(ALIASSHOT, aliasShot);
        cv.put(ALIASLEN, aliasLen);
        cv.put(ALIASCLIP, aliasClip);
        cv.put(ALIASSOUND, aliasSound);
    }

    /**
     * Builds the SELECT list. The last sqlCols entry containing "SHOT" (ALIASSHOT also matches)
     * moves up after SC and is not repeated later. Example: prefix "", sqlCols [CARD, SHOT] and
     * multicam false give "SC, SHOT, TAKE, TIME, DESCRIPTION, CARD, BEST_TAKE".
     */
    private String reportColumns(String prefix, List<String> sqlCols, boolean multicam) {
        StringBuilder sb = new StringBuilder();
        if (multicam) sb.append(prefix).append(MULTICAM).append(", ");
        sb.append(prefix).append(SC);
        int shot = -1;
        for (int i = 0; i < sqlCols.size(); i++) {
            if (sqlCols.get(i).contains(SHOT)) shot = i;
        }
        if (shot >= 0) sb.append(", ").append(prefix).append(sqlCols.get(shot).trim());
        sb.append(", ").append(prefix).append(TAKE).append(", ").append(prefix).append(TIME)
                .append(", ").append(prefix).append(DESCRIPTION);
        for (int i = 0; i < sqlCols.size(); i++) {
            if (i != shot) sb.append(", ").append(prefix).append(sqlCols.get(i).trim());
        }
        sb.append(", ").append(prefix).append(BEST_TAKE);
        return sb.toString();
    }

    private ArrayList<String[]> queryStrings(String query, String[] args) {
        ArrayList<String[]> list = new ArrayList<>();
        SQLiteDatabase db = this.openDataBase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, args);
            while (cursor.moveToNext()) {
                // The array length follows the SELECT list, so indices match reportColumns order.
                String[] values = new String[cursor.getColumnCount()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = cursor.getString(i) == null ? "" : cursor.getString(i);
                }
                list.add(values);
            }
        } finally {
            if (cursor != null) cursor.close();
            db.close();
            this.close();
        }
        return list;
    }

    private ArrayList<SheetPageRow> queryRows(String where, String[] args, String orderBy) {
        ArrayList<SheetPageRow> list = new ArrayList<>();
        SQLiteDatabase db = this.openDataBase();
        Cursor cursor = null;
        try {
            // Passing null for columns selects every column, so readRow can look up each field by
            // name.
            cursor = db.query(TABLE, null, where, args, null, null, orderBy);
            while (cursor.moveToNext()) {
                list.add(readRow(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            db.close();
            this.close();
        }
        return list;
    }

    private SheetPageRow readRow(Cursor c) {
        SheetPageRow row = new SheetPageRow();
        row.setID(c.getInt(c.getColumnIndex(ID)));
        row.setPAGE_ID(c.getInt(c.getColumnIndex(PAGE_ID)));
        row.setFILM_ID(c.getInt(c.getColumnIndex(FILM_ID)));
        row.setROW_POS(c.getInt(c.getColumnIndex(ROW_POS)));
        row.setCARD(text(c, CARD));
        row.setCLIP(text(c, CLIP));
        row.setSC(text(c, SC));
        row.setSHOT(text(c, SHOT));
        row.setTAKE(text(c, TAKE));
        row.setLEN(text(c, LEN));
        row.setTIME(text(c, TIME));
        row.setSOUND(text(c, SOUND));
        row.setDESCRIPTION(text(c, DESCRIPTION));
        row.setOBSERVATION(text(c, OBSERVATION));
        row.setCAMERA(text(c, CAMERA));
        row.setSLATE(text(c, SLATE));
        row.setAUDIOREEL(text(c, AUDIOREEL));
        row.setFILMROLL(text(c, FILMROLL));
        row.setDATE(text(c, DATE));
        row.setSHOTTYPE(text(c, SHOTTYPE));
        row.setPAGES(text(c, PAGES));
        row.setSETUPS(text(c, SETUPS));
        row.setREEL(text(c, REEL));
        row.setEFFECT(text(c, EFFECT));
        row.setACTION(text(c, ACTION));
        row.setFILTERS(text(c, FILTERS));
        row.setTIMECODE(text(c, TIMECODE));
        // Flags are stored as text and converted to booleans here through isTrue.
        row.setBEST_TAKE(isTrue(text(c, BEST_TAKE)));
        row.setMULTICAM(isTrue(text(c, MULTICAM)));
        row.setMEDIA_IMAGES(text(c, MEDIA_IMAGES));
        row.setMEDIA_VIDEOS(text(c, MEDIA_VIDEOS));
        row.setMEDIA_AUDIOS(text(c, MEDIA_AUDIOS));
        row.setALIASCARD(text(c, ALIASCARD));
        row.setALIASSHOT(text(c, ALIASSHOT));
        row.setALIASLEN(text(c, ALIASLEN));
        row.setALIASCLIP(text(c, ALIASCLIP));
        row.setALIASSOUND(text(c, ALIASSOUND));
        return row;
    }

    private String text(Cursor c, String column) {
        String value = c.getString(c.getColumnIndex(column));
        return value == null ? "" : value;
    }

    private boolean isTrue(String value) {
        // Accepts "true" in any case, or "1", after trimming; anything else, including "", is
        // false.
        return value.trim().equalsIgnoreCase("true") || value.trim().equals("1");
    }

    private int queryInt(String query, String[] args) {
        int result = 0;
        SQLiteDatabase db = this.openDataBase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, args);
            // Reads only the first column of the first row. An empty result or an exception leaves
            // 0.
            if (cursor.moveToFirst()) result = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            db.close();
            this.close();
        }
        return result;
    }

    private long insert(ContentValues cv) {
        long rowId = 0;
        SQLiteDatabase db = this.openDataBase();
        try {
            rowId = db.insert(TABLE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
        return rowId;
    }

    private void updateColumn(int id, String column, String value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        update(cv, ID + " = ?", new String[]{String.valueOf(id)});
    }

    private void update(ContentValues cv, String where, String[] args) {
        SQLiteDatabase db = this.openDataBase();
        try {
            db.update(TABLE, cv, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }

    private void delete(String where, String[] args) {
        SQLiteDatabase db = this.openDataBase();
        try {
            db.delete(TABLE, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }

    private void execSQL(String sql, Object[] args) {
        SQLiteDatabase db = this.openDataBase();
        try {
            // The arguments are bound as Objects, so updatePageRowPositions can pass its ints
            // without converting them to strings.
            db.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }
}
