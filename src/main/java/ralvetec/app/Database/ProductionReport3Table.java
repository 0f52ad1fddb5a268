/*
 * Keeps one extras record per film and date in tblProductionExtras, with columns for cast, extras,
 * transport, stunts, effects, animals, others and observations, using DataBaseHelper's
 * openDataBase and close. insertProduction3Value counts matching rows through getPrevious3Data,
 * then updates them or inserts a new row. getPrevious3Date reads the first match back into a
 * ProductionReport3Data, and deleteFilmRow clears a film's rows. Dates are compared exactly as
 * passed, with no trimming, so writes and later reads must use the identical string. Each method
 * opens and closes its own handle and catches its own errors.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import ralvetec.app.pojo.ProductionReport3Data;

public class ProductionReport3Table extends DataBaseHelper {

    private final String FILM_ID = "film_id";
    private final String TABLE = "tblProductionExtras";

    private final String ID = "id";
    private final String CAST = "cast";
    private final String DATES = "dates";
    private final String EXTRAS = "extras";
    private final String SPAEXTRAS = "speExtra";
    private final String TRANSPORT = "transport";
    private final String STUNT = "stunt";
    private final String VFX = "effects";
    private final String ANIMALS = "animals";
    private final String OTHERS = "others";
    private final String OBS = "observations";

    /**
     * Used only to show Toast messages when a database call fails.
     */
    private final Context myContext;

    /**
     * Counts the rows for this film and date, matched exactly as given. A failed query also returns 0, which sends
     * the caller down the insert path. This method closes its own connection before returning.
     */
    private int getPrevious3Data(String Date, int filmId) {
        SQLiteDatabase db = openDataBase();
        Cursor c = null;
        try {
            String query = "SELECT COUNT(*) FROM '" + TABLE + "'" + " WHERE " + FILM_ID + "=" + "'" + filmId + "'" + " AND " + DATES + " = ?";
            // The date is bound untrimmed, so a value with a trailing space counts as a different
            // date from one without it.
            c = db.rawQuery(query, new String[]{Date});
            if (c == null) {
                return 0;
            }
            // COUNT(*) always yields a single row, and its first column holds the number of
            // matches.
            c.moveToFirst();
            return c.getInt(0);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
            close();
        }
    }


    public ProductionReport3Table(Context context) {
        super(context);
        myContext = context;
    }

    /**
     * Upserts the extras row for a film and date. After an update the result is the number of rows
     * changed. After an insert it is the new row id, or -1 if the insert fails. It is 0 after a
     * caught exception. The cast parameter comes last but is keyed by column name like the rest.
     */
    public long insertProduction3Value(int film_id
            , String dates
            , String extras
            , String speExtra
            , String transport
            , String stunt
            , String effects
            , String animals
            , String others
            , String observations
            , String cast
    ) {
        SQLiteDatabase db = null;
        long returnVal;

        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put(FILM_ID, film_id);
            initialValues.put(CAST, cast);
            initialValues.put(DATES, dates);
            initialValues.put(EXTRAS, extras);
            initialValues.put(SPAEXTRAS, speExtra);
            initialValues.put(TRANSPORT, transport);
            initialValues.put(STUNT, stunt);
            initialValues.put(VFX, effects);
            initialValues.put(ANIMALS, animals);
            initialValues.put(OTHERS, others);
            initialValues.put(OBS, observations);

            // The count is taken before this method opens its own handle, because getPrevious3Data
            // closes the database and the helper when it finishes.
            int data = getPrevious3Data(dates, film_id);

            db = this.openDataBase();
            if (data > 0) {
                String query = FILM_ID + "=? AND " + DATES + "=?";
                String[] params = new String[]{Integer.toString(film_id), dates};
                // All matching rows get every column rewritten, so duplicates for the same film
                // and date are all overwritten.
                returnVal = db.update(TABLE, initialValues, query, params);
            } else {
                returnVal = db.insert(TABLE, null, initialValues);
            }
            return returnVal;
        } catch (
                java.lang.Exception e)

        {
            // The failure is shown only as a Toast, and the caller receives 0.
            Toast.makeText(myContext, "Error reading Production Report 3 Table value " + e.getMessage(), Toast.LENGTH_LONG).show();
            return 0;
        } finally

        {
            // db is still null if anything fails before openDataBase returns here.
            if (db != null) {
                db.close();
            }
            close();
        }
    }

    /**
     * Returns the first extras row for the film and the exact date string. It returns null when
     * nothing matches or reading fails, and a blank record only if rawQuery returns a null cursor.
     */
    public ProductionReport3Data getPrevious3Date(String date, int film_id) {
        SQLiteDatabase db = this.openDataBase();
        Cursor c = null;
        ProductionReport3Data record = new ProductionReport3Data();

        try {
            String selectQuery = "SELECT * FROM " + "'" + TABLE + "'" + " WHERE " + FILM_ID + " = " + "'" + film_id + "'" + " AND " + DATES + " = ?";
            c = db.rawQuery(selectQuery, new String[]{date});

            if (c != null) {
                // Each pass returns, so this behaves as an if on moveToFirst and reads only the
                // first matching row.
                while (c.moveToFirst()) {
                    int id = (c.getInt((c
                            .getColumnIndex(ID))));
                    int film_id1 = (c.getInt((c
                            .getColumnIndex(FILM_ID))));
                    String s = (c.getString((c
                            .getColumnIndex(DATES))));
                    String extras = (c.getString((c
                            .getColumnIndex(EXTRAS))));
                    String spaExtras = (c.getString((c
                            .getColumnIndex(SPAEXTRAS))));
                    String transport = (c.getString((c
                            .getColumnIndex(TRANSPORT))));
                    String stunt = (c.getString((c
                            .getColumnIndex(STUNT))));
                    String vfx = (c.getString((c
                            .getColumnIndex(VFX))));
                    String animals = (c.getString((c
                            .getColumnIndex(ANIMALS))));
                    String others = (c.getString((c
                            .getColumnIndex(OTHERS))));
                    String obs = (c.getString((c
                            .getColumnIndex(OBS))));
                    String cast = (c.getString((c
                            .getColumnIndex(CAST))));

                    record.setID(id);
                    record.setFILM_ID(film_id1);
                    record.setDATES(s);
                    record.setEXTRAS(extras);
                    record.setSPAEXTRAS(spaExtras);
                    record.setTRANSPORT(transport);
                    record.setSTUNT(stunt);
                    record.setVFX(vfx);
                    record.setANIMALS(animals);
                    record.setOTHERS(others);
                    record.setOBS(obs);
                    record.setCAST(cast);

                    return record;
                }
                return null;
            }
            return record;
        } catch (java.lang.Exception e) {
            Toast.makeText(myContext, "Error reading previous date " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
            this.close();
        }
    }

    /**
     * Deletes every extras row for the film, across all dates. Errors show a Toast and are not
     * passed to the caller.
     */
    public void deleteFilmRow(int film_id) {

        SQLiteDatabase db = openDataBase();
        try {
            String deleteQuery = "DELETE FROM " + TABLE + " WHERE " + FILM_ID + " = " + film_id;
            db.execSQL(deleteQuery);
        } catch (java.lang.Exception e) {
            Toast.makeText(myContext, "Error deleting film " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }
}
