/*
 * Stores per-film, per-date production figures for individual page rows in tblProductionCurrent.
 * insertCurrentValue first counts matching rows with getPreviousData, then opens the database and
 * updates or inserts, which makes the write an upsert on film id, date and row id. getPreviousDate
 * reads back every row of a film on a date as ProductionCurrent objects, and deleteFilmRow removes
 * all of a film's rows. Each method opens the database itself and calls close in a finally block.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.pojo.ProductionCurrent;

/**
 * Access to tblProductionCurrent. insertCurrentValue keeps it at one row per film, date and page row. Errors
 * are reported as Toasts and swallowed.
 */
public class ProductionCurrentTable extends DataBaseHelper
{
    /**
     * Kept only so error messages can be shown as Toasts.
     */
    private final Context myContext;
    /**
     * These column and table names are used to build every query, so each must match the stored
     * schema exactly.
     */
    private final String FILM_ID = "film_id";
    private final String TABLE = "tblProductionCurrent";
    private final String ID = "_id";
    private final String DATES = "dates";
    private final String ROW_ID = "row_id";

    private final String SCENE = "scene";
    private final String SHOT = "shot";
    private final String MIN = "minutes";
    private final String PAGE = "page";
    //Constructor
    public ProductionCurrentTable(Context context)
    {
        super(context);
        myContext = context;
    }

    //Insert Into Database
    public long insertCurrentValue(int film_id, int row_id, String dates, String scene, String shot, String min, String page)
    {
        long id = 0;
        SQLiteDatabase myWritableDb = null;

        try
        {
            ContentValues values = new ContentValues();
            values.put(FILM_ID, film_id);
            values.put(ROW_ID, row_id);
            values.put(DATES, dates);
            // scene, shot and page are trimmed, but dates and min are stored as given. A null in
            // any of the three trimmed arguments throws here, is caught below, and leaves the
            // result at 0.
            values.put(SCENE, scene.trim());
            values.put(SHOT, shot.trim());
            values.put(MIN, min);
            values.put(PAGE, page.trim());

            // counted before opening, since the count closes the database
            int length = getPreviousData(dates, film_id, row_id);
            myWritableDb = openDataBase();

            // If several rows share the key, all of them are updated.
            if(length > 0)
                // Which row to update, based on the film ID, date and row ID
                id = myWritableDb.update(TABLE, values, FILM_ID+"=? AND " + DATES + "=? AND " + ROW_ID + "=?", new String[]{Integer.toString(film_id), dates, Integer.toString(row_id)});
            else
                id = myWritableDb.insert(TABLE, null, values);

        }
        catch (Exception e)
        {
            // The exception message is shown as a long Toast, and the method still returns the
            // initial 0.
            Toast.makeText(myContext,  "Error reading previous value " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        finally
        {
            if (myWritableDb != null)
                myWritableDb.close();
            close();
        }

        // The result is the changed-row count when an update ran; otherwise it is the row id from
        // insert, which is -1 if that insert fails.
        return id;
    }

    //get the number of rows for this film, date and row
    private int getPreviousData(String date, int film_id, int row_id)
    {
        // film_id is written into the SQL text as a quoted literal (7 becomes '7'), while the date
        // and row id are bound parameters.
        String countQuery = "SELECT COUNT(*) FROM '"+TABLE+"' WHERE "+FILM_ID+"='"+film_id+"' AND "+DATES+" = ? AND "+ROW_ID+" = ?";
        int count = 0;
        try (SQLiteDatabase database = this.openDataBase())
        {
            try (Cursor cursor = database.rawQuery(countQuery, new String[]{date, String.valueOf(row_id)}))
            {

                if (cursor != null)
                {
                    cursor.moveToFirst();
                    // COUNT(*) always yields exactly one row, so column 0 holds the count, which
                    // is 0 when nothing matches.
                    count = cursor.getInt(0);
                }
            }
            catch (Exception ex)
            {
                // count stays 0
            }
        }
        finally
        {
            this.close();
        }
        return count;

    }

    //Reads the rows of the given film and date; null if there are none or on error
    public List<ProductionCurrent> getPreviousDate(String date, int film_id)
    {
        try (SQLiteDatabase db = this.openDataBase())
        {
            ProductionCurrent pcurrent = new ProductionCurrent();
            List<ProductionCurrent> pcurrenentDataList = new ArrayList<>();

            String sql = "SELECT * FROM '"+TABLE+"' WHERE "+FILM_ID+" = '"+film_id+"' AND "+DATES+"=?";
            try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(date)}))
            {

                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            // These locals, named like the column constants (ROW_ID, FILM_ID,
                            // SCENE and so on), shadow the fields for the rest of the loop body.
                            // Here they hold values, not column names, which is why the lookups
                            // use literal column strings.
                            int id = cursor.getInt(cursor.getColumnIndex(ID));
                            int ROW_ID = cursor.getInt(cursor.getColumnIndex("row_id"));
                            int FILM_ID = cursor.getInt(cursor.getColumnIndex("film_id"));
                            String DATE = cursor.getString(cursor.getColumnIndex("dates"));
                            String SCENE = cursor.getString(cursor.getColumnIndex("scene"));
                            String SHOT = cursor.getString(cursor.getColumnIndex("shot"));
                            String MIN = cursor.getString(cursor.getColumnIndex("minutes"));
                            String PAGE = cursor.getString(cursor.getColumnIndex("page"));

                            // A fresh object is created for each row, so every list entry is a
                            // separate instance.
                            pcurrent = new ProductionCurrent();
                            pcurrent.setROW_ID(ROW_ID);
                            pcurrent.setID(id);
                            pcurrent.setFILM_ID(FILM_ID);
                            pcurrent.setDATE(DATE);
                            pcurrent.setSCENE(SCENE);
                            pcurrent.setSHOT(SHOT);
                            pcurrent.setMIN(MIN);
                            pcurrent.setPAGE(PAGE);
                            pcurrenentDataList.add(pcurrent);
                        }
                        while (cursor.moveToNext());
                    }
                    else
                        return null;
                }
                return pcurrenentDataList;
            }
            catch (Exception ex)
            {
                // After the Toast, control falls through to the final return null.
                Toast.makeText(myContext,  "Error reading previous date " + ex.getMessage(), Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }

        }
        finally {this.close();}
        return null;
    }

    /**
     * Removes every row of the film in this table, across all dates and row ids. Errors show a
     * Toast and are otherwise ignored.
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
