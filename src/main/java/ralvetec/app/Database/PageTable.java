/*
 * Tracks the pages of a film as rows in tblPage, each holding only its auto-assigned _id and its
 * film_id. The methods insert, list, count and delete those rows. Each opens a connection through
 * openDataBase and closes it along with the helper in finally. Failures are printed, and the
 * method returns 0 or an empty list.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PageTable extends DataBaseHelper {
    private final String FILM_ID = "film_id";
    private final String ID = "_id";

    public PageTable(Context context) {
        super(context);
    }

    /**
     * Adds a page for the film and returns its new _id, which serves as the page id. A return of
     * -1 means the insert failed.
     */
    public long insertPage(int film_id){
        long rowId = 0;
        SQLiteDatabase ourDatabase = this.openDataBase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(FILM_ID, film_id);
            rowId = ourDatabase.insert("tblPage", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
            this.close();
        }

        return rowId;
    }

    /**
     * Returns the page ids of the film in whatever order SQLite yields them, since the query has
     * no ORDER BY. The list is empty when the film has no pages.
     */
    public List<Integer> getPages(int film_id) {
        List<Integer> list_page = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM 'tblPage' where film_id=" + film_id;

            SQLiteDatabase db = this.openDataBase();
            Cursor cursor = null;
            try {

                cursor = db.rawQuery(selectQuery, null);

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            int page_id = cursor.getInt(cursor.getColumnIndex(ID));
                            list_page.add(page_id);
                        } while (cursor.moveToNext());
                    }
                }
            } finally {
                cursor.close();
                db.close();
                this.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list_page;
    }

    /**
     * Deletes the page only when both the page id and the film id match.
     */
    public void deletePage(int page_id,int film_id) {
        SQLiteDatabase ourDatabase = this.openDataBase();
        try {
            ourDatabase.execSQL("DELETE FROM tblPage WHERE _id = " + page_id + " AND film_id = "+ film_id);

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            ourDatabase.close();
            this.close();
        }

    }
    public void deleteFilmPage(int film_id) {
        SQLiteDatabase ourDatabase = this.openDataBase();
        try {
            ourDatabase.execSQL("DELETE FROM tblPage WHERE film_id = " + film_id);

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            ourDatabase.close();
            this.close();
        }

    }

    /**
     * LIMIT 1,1 skips the newest row and takes the next, so this returns the second-highest _id:
     * pages 3, 7 and 9 give 7. With one page or none the cursor is empty and 0 is returned.
     */
    public int getPageLastDate(int film_id) {
        int lastDate = 0;
        try {
            String selectQuery = "SELECT _id FROM 'tblPage' where film_id=" + film_id + " ORDER BY "+ ID +" DESC LIMIT 1,1";

            SQLiteDatabase db = this.openDataBase();
            Cursor cursor = null;
            try {

                cursor = db.rawQuery(selectQuery, null);

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            int page_id = cursor.getInt(cursor.getColumnIndex(ID));
                            lastDate = page_id;
                        } while (cursor.moveToNext());
                    }
                }
            } finally {
                cursor.close();
                db.close();
                this.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastDate;
    }

    /**
     * COUNT(*) always yields exactly one row, so moveToFirst followed by column 0 gives the count.
     * The result is 0 for a film with no pages or when the query fails.
     */
    public int getPageCount(int filmId) {
        SQLiteDatabase db;
        db = null;
        Cursor cursor = null;
        int scenCount = 0;
        try {
            db = this.openDataBase();
            String selectQuery = "SELECT COUNT(*) FROM 'tblPage' WHERE film_id=" + filmId;
            cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            scenCount = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
            this.close();
        }
        return scenCount;
    }
}
