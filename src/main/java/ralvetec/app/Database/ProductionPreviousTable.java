/*
 * Holds summary figures per film and date in tblProductionPrevious: scene, shot, minutes, page,
 * the ART and ERT values, and a free-text production notes column. insertPreviousValue counts
 * existing rows for the film and trimmed date with getPreviousData, then opens the database and
 * either updates those rows or inserts a new one. updateDiary and getPreviousDiary write and read
 * the notes column of an existing row. getPreviousDate returns the most recent row dated before a
 * given date. Each method opens the database itself, calls close in a finally block, and reports
 * some errors as Toasts.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import ralvetec.app.pojo.PreviousData;

public class ProductionPreviousTable extends DataBaseHelper
{
    /**
     * Used only to show error Toasts.
     */
    private final Context myContext;
    private final String FILM_ID = "film_id";
    private final String TABLE = "tblProductionPrevious";
    private final String ID = "_id";
    private final String DATES = "dates";
    private final String SCENE = "scene";
    private final String SHOT = "shot";
    private final String MIN = "minutes";
    private final String PAGE = "page";
    private final String ART = "ART";
    private final String ERT = "ERT";
    /**
     * The notes column is written only by updateDiary. insertPreviousValue never sets it, so an
     * update there leaves any existing notes untouched.
     */
    private final String DIARY = "productionNotes";

    public ProductionPreviousTable(Context context)
    {
        super(context);
        myContext = context;
    }


    //Insert Into Database
    public long insertPreviousValue(int film_id, String dates, String scene, String shot, String min, String page, String art, String ert)
    {
        long id = 0;
        SQLiteDatabase db = null;

        try
        {
            ContentValues values = new ContentValues();
            values.put(FILM_ID, film_id);
            // Every string argument is trimmed, dates included. getPreviousData and the update
            // filter also trim dates, so the film-and-date key always matches on the trimmed
            // value. A null argument throws, is caught below, and the method returns 0.
            values.put(DATES, dates.trim());
            values.put(SCENE, scene.trim());
            values.put(SHOT, shot.trim());
            values.put(MIN, min.trim());
            values.put(PAGE, page.trim());
            values.put(ART, art.trim());
            values.put(ERT, ert.trim());

            // counted before opening, since the count closes the database
            int length = getPreviousData(dates, film_id);
            db = openDataBase();

            // A positive count updates every row with that film and trimmed date; otherwise a new
            // row is inserted. The result is the changed-row count, or the new row id (-1 if the
            // insert fails).
            if(length > 0)
                // Which row to update, based on the film ID and date
                id = db.update(TABLE, values, FILM_ID+"=? AND " + DATES + "=?", new String[]{Integer.toString(film_id), dates.trim()});
            else
                id = db.insert(TABLE, null, values);

        }
        catch (Exception e)
        {
            // The message is shown to the user, and id stays 0.
            Toast.makeText(myContext,  "Error reading previous value " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        finally
        {
            if (db != null)
                db.close();
            close();
        }

        return id;
    }

    /**
     * Sets the notes on rows matching the film and date, and never inserts. A date that has no row
     * from insertPreviousValue changes nothing. dates is bound untrimmed, so it must equal the
     * stored trimmed value exactly.
     */
    public void updateDiary(int film_id, String dates, String diary)
    {
        try (SQLiteDatabase db = this.openDataBase())
        {
            try
            {
                // film_id goes straight into the SQL text. The notes and the date are bound, in
                // that order, to the two placeholders.
                String query = "UPDATE " + TABLE + " SET " + DIARY + " = ? WHERE " + FILM_ID + " = " + film_id + " AND "+ DATES + "=?";
                db.execSQL(query, new Object[]{String.valueOf(diary), String.valueOf(dates)});
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        finally {this.close();}
    }

    /**
     * Returns the notes of the first row for the film and date, or an empty string when no row
     * matches or the query fails.
     */
    public String getPreviousDiary(String dates, int film_id)
    {
        String diary = "";
        SQLiteDatabase db = this.openDataBase();
        String sql = "SELECT * FROM '"+TABLE+"' WHERE "+FILM_ID+" = '"+film_id+"' AND "+DATES+" = ?";
        try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(dates)}))
        {

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                    diary = cursor.getString(cursor.getColumnIndex(DIARY));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            db.close();
            this.close();
        }

        return diary;
    }

    //get the number of rows for this film and date
    private int getPreviousData(String date, int film_id)
    {
        // Matches the same key insertPreviousValue writes: film id as a quoted literal plus the
        // trimmed date. COUNT(*) returns a single row, so column 0 is read after moveToFirst.
        String countQuery = "SELECT COUNT(*) FROM '"+TABLE+"' WHERE "+FILM_ID+"='"+film_id+"' AND "+DATES+" = ?";
        int count = 0;

        try (SQLiteDatabase db = this.openDataBase())
        {
            try (Cursor cursor = db.rawQuery(countQuery, new String[]{date.trim()}))
            {
                if (cursor != null)
                {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
            }
            catch (Exception ex)
            {
                // count stays 0
            }

        }
        finally {this.close();}

        return count;
    }

    //Reads the latest row of the film before the given date; null if there is none or on error
    public PreviousData getPreviousDate(String date, int film_id)
    {
        try (SQLiteDatabase db = this.openDataBase())
        {

            PreviousData previousDataList = new PreviousData();

            // The subquery finds this film's largest date below the given one, and the outer query
            // returns the row with that date. For example, with rows dated D1 < D2 < D3 and D3
            // passed in, MAX gives D2. If there is no earlier date, MAX is NULL, nothing matches,
            // and the method returns null. LIMIT 1 keeps a single row when several share that
            // date. Dates compare by SQLite's ordering of the stored values, so they must sort in
            // time order for this to find the latest.
            String sql = "SELECT * FROM '"+TABLE+"' WHERE "+DATES+"=(SELECT MAX(dates) FROM '"+TABLE+"' WHERE "+FILM_ID+" = '"+film_id+"' AND " + " " + DATES + " < ? )   AND film_id='" + film_id + "' ORDER BY " + DATES + " DESC LIMIT 1";
            try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(date)}))
            {
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        // These locals named FILM_ID, DATE, SCENE and so on shadow the field
                        // constants, which is why the column lookups use literal names.
                        int id = cursor.getInt(cursor.getColumnIndex(ID));
                        int FILM_ID = cursor.getInt(cursor.getColumnIndex("film_id"));
                        String DATE = cursor.getString(cursor.getColumnIndex("dates"));
                        String SCENE = cursor.getString(cursor.getColumnIndex("scene"));
                        String SHOT = cursor.getString(cursor.getColumnIndex("shot"));
                        String MIN = cursor.getString(cursor.getColumnIndex("minutes"));
                        String ART = cursor.getString(cursor.getColumnIndex("ART"));
                        String ERT = cursor.getString(cursor.getColumnIndex("ERT"));
                        String PAGE = cursor.getString(cursor.getColumnIndex("page"));

                        previousDataList.setID(id);
                        previousDataList.setFILM_ID(FILM_ID);
                        previousDataList.setDATE(DATE);
                        previousDataList.setSCENE(SCENE);
                        previousDataList.setSHOT(SHOT);
                        previousDataList.setMIN(MIN);
                        previousDataList.setERT(ERT);
                        previousDataList.setART(ART);
                        previousDataList.setPAGE(PAGE);
                    }
                    else
                        return null;
                }
                return previousDataList;
            }
            catch (Exception ex)
            {
                // After the Toast, the method falls through to return null.
                Toast.makeText(myContext,  "Error reading previous date " + ex.getMessage(), Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }

        }
        finally {this.close();}
        return null;
    }

    /**
     * Deletes every row of the film in this table, whatever the date. Failures show a Toast and
     * are otherwise ignored.
     */
    public void deleteFilmRow(int film_id)
    {
        SQLiteDatabase db = this.openDataBase();
        try
        {
            db.execSQL("DELETE FROM " +TABLE+ " WHERE "+ FILM_ID +" = "+film_id);
        }
        catch (Exception E)
        {
            Toast.makeText(myContext, "Error deleting film " + E.getMessage(), Toast.LENGTH_LONG).show();
            E.printStackTrace();
        }
        finally
        {
            db.close();
            this.close();
        }
    }
}
