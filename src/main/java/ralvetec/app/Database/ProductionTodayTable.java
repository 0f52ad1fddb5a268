/*
 * Stores one row of daily production figures per film and date in tblProductionToday, on top of
 * the database helper this class extends. insertTodaysValues works as an upsert: it first asks
 * getPreviousData how many rows already exist for the film and trimmed date, then updates those
 * rows or inserts a new one. getPreviousDate reads back a single row for an exact film and date,
 * and deleteFilmRow removes all rows of a film. Each method opens its own connection and closes
 * both it and the helper before returning, so no connection is held between calls.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import ralvetec.app.pojo.ProductionToday;

public class ProductionTodayTable extends DataBaseHelper{

    /**
     * Table and column names used to build every statement below; the values written in
     * insertTodaysValues and the cursor reads in getPreviousDate must use these same constants.
     */
    private final String FILM_ID = "film_id";
    private final String TABLE = "tblProductionToday";
    private final String ID = "_id";
    private final String DATES = "dates";
    private final String ART = "ART";
    private final String ERT = "ERT";
    private final String SCENETODO = "sceneTODO";
    private final String PAGETODO = "PagesTODO";
    private final String ARTTODO = "ARTTODO";
    private final String ERTTODO = "ERTTODO";
    private final Context myContext;

    public ProductionTodayTable(Context myContext) {
        super(myContext);
        this.myContext = myContext;
    }

    /**
     * Returns the new row id after an insert or, on the update path, the number of rows changed.
     * Returns 0 when any step throws, for example when dates, SCENETODO or PAGETODO is null, since
     * those are trimmed inside the try. A failed insert that does not throw yields -1 from
     * SQLiteDatabase.insert.
     */
    public long insertTodaysValues(int filmId, String dates, String ART, String ERT, String SCENETODO, String PAGETODO, String ARTTODO, String ERTTODO)
    {
        long id = 0;
        SQLiteDatabase db=null;
        try
        {
             ContentValues values=new ContentValues();
            values.put(FILM_ID, filmId);
            values.put(DATES, dates.trim());
            values.put(this.ART, ART);
            values.put(this.ERT, ERT);
            values.put(this.SCENETODO, SCENETODO.trim());
            values.put(this.ARTTODO, ARTTODO);
            values.put(this.ERTTODO, ERTTODO);
            values.put(this.PAGETODO, PAGETODO.trim());
            // The existence check runs before this method opens its own connection, because
            // getPreviousData closes its connection and the helper when it finishes.
            int rowCount=getPreviousData(dates, filmId);
            db=this.openDataBase();
            if (rowCount>0) {
                // Matches on the trimmed date, the same form that is stored, so saving film 3 with
                // date " x " twice stores "x" once and then updates that row instead of adding a
                // second.
                id =db.update(TABLE, values, FILM_ID + "=? AND " + DATES + "=?", new String[] {Integer.toString(filmId), dates.trim()});
            }
            else {
                id =db.insert(TABLE, null, values);
            }

        }
        catch (Exception ex)
        {
            Toast.makeText(myContext,"Error reading previous value "+ex.getMessage(),Toast.LENGTH_LONG).show();
            id = 0;
        }
        finally
        {
            if (db!=null)
            {
                db.close();
            }
            this.close();

        }
        return id;

    }

    /**
     * Counts the rows for the film and trimmed date. Returns 0 when none exist or when the query
     * throws, and either case sends insertTodaysValues down the insert path.
     */
    private int getPreviousData(String dateText, int filmId)
    {
        SQLiteDatabase db = this.openDataBase();
        int total = 0;
        Cursor cursor = null;
        try {

            String sql = "SELECT COUNT(*) FROM '"+TABLE+"'" + " WHERE "+ FILM_ID +"=?"+ " AND "+DATES +" = ?";

            cursor = db.rawQuery(sql, new String[] {String.valueOf(filmId), dateText.trim()});

            if (cursor != null) {
                cursor.moveToFirst();
                total = cursor.getInt(0);
            }
        } catch (Exception e) {
            // treated as no previous data
        } finally {
            if (cursor != null) cursor.close();
            db.close();
            this.close();
        }

        return total;

    }

    /**
     * Returns a ProductionToday with every column of the matching row copied in, or null when no
     * row matches or the read throws. The date is matched exactly as given, without trimming,
     * while stored dates are trimmed, so callers should pass a trimmed date.
     */
    public ProductionToday getPreviousDate(String date, int filmId)
    {
        SQLiteDatabase db = this.openDataBase();
        ProductionToday productionToday = new ProductionToday();
        Cursor cursor = null;
        try {

            String sql = "SELECT * FROM '"+TABLE+"' WHERE "+FILM_ID+" = ? AND "+DATES+"=? ORDER BY "+DATES+" DESC LIMIT 1";
            cursor = db.rawQuery(sql, new String[] {String.valueOf(filmId), String.valueOf(date)});

            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    // The finally block still closes the cursor, the connection and the helper on
                    // this early return.
                    return null;
                }
                int id = cursor.getInt(cursor.getColumnIndex(ID));
                int filmID = cursor.getInt(cursor.getColumnIndex(FILM_ID));
                String DATE = cursor.getString(cursor.getColumnIndex(DATES));
                String ERT = cursor.getString(cursor.getColumnIndex(this.ERT));
                String ART = cursor.getString(cursor.getColumnIndex(this.ART));
                String ARTTODO = cursor.getString(cursor.getColumnIndex(this.ARTTODO));
                String ERTTODO = cursor.getString(cursor.getColumnIndex(this.ERTTODO));
                String PAGETODO = cursor.getString(cursor.getColumnIndex(this.PAGETODO));
                String SCENETODO = cursor.getString(cursor.getColumnIndex(this.SCENETODO));

                productionToday.setID(id);
                productionToday.setFILM_ID(filmID);
                productionToday.setDATE(DATE);
                productionToday.setERT(ERT);
                productionToday.setART(ART);
                productionToday.setERTTODO(ERTTODO);
                productionToday.setARTTODO(ARTTODO);
                productionToday.setPAGETODO(PAGETODO);
                productionToday.setSCENETODO(SCENETODO);
            }
            return productionToday;
        } catch (Exception ex) {
            Toast.makeText(myContext,"Error reading previous date "+ex.getMessage(),Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            db.close();
            this.close();
        }

        return null;
    }

    /**
     * Removes the film's rows for every date. filmId is an int, so concatenating it into the SQL
     * yields a plain number. Errors are shown as a toast and are not rethrown.
     */
    public void deleteFilmRow(int filmId)
    {
        SQLiteDatabase db = this.openDataBase();
        try
        {
            db.execSQL("DELETE FROM "+TABLE+" WHERE "+FILM_ID+" = "+filmId);
        }
        catch (Exception ex)
        {
            Toast.makeText(myContext,"Error deleting film "+ex.getMessage(),Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
        finally
        {
            db.close();
            this.close();
        }
    }

}
