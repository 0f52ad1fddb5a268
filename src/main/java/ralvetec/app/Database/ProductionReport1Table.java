/*
 * Stores one production-report record per film and date in the tblProductionInfo table, using
 * DataBaseHelper's openDataBase and close. insertProduction1Value works as an upsert: it first
 * asks getPrevious1Data how many rows share the film id and trimmed date, then updates those rows
 * or inserts a new one. getPreviousDate reads the first matching row back into a
 * ProductionReport1Data, and deleteFilmRow removes a film's rows. Each method opens its own
 * database handle and closes both it and the helper before it returns, so no connection stays open
 * between calls. Each method catches its own errors; the public ones show a Toast instead of
 * throwing.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import ralvetec.app.pojo.ProductionReport1Data;

public class ProductionReport1Table extends DataBaseHelper {

    /**
     * Column names are instance constants, and the same names key both the ContentValues on write
     * and the getColumnIndex lookups on read, so renaming a constant changes both sides at once.
     */
    private final String FILM_ID = "film_id";
    private final String TABLE = "tblProductionInfo";

    private final String ID = "id";
    private final String DATES = "dates";
    private final String COMPANY = "productionCompany";
    private final String LOCATION = "location";
    private final String SET = "set_LC";
    private final String SHOTTEDSC = "shottedScences";
    private final String REMAINSC = "remainScenes";
    private final String ADDEDSC = "addedScenes";
    private final String WT = "wildTracks";
    private final String CREW = "crew";
    private final String FST = "firstShotTime";
    private final String FSL = "firstShotLunch";
    private final String FS2M = "firstShot2Meal";
    private final String FS1M = "firstShot1Meal";
    private final String FM = "firstMeal";
    private final String LUNCH = "lunch";
    private final String LUNCHDURATION = "lunchDuration";
    private final String SM = "secondMeal";
    private final String FMD = "firstMealDuration";
    private final String SMD = "secondMealDuration";
    private final String ENDDAY = "endDay";
    private final String LASTSHOT = "lastShotTime";
    private final String NUMEROTARJ = "numeroTarjetas";

    /**
     * Used only to show Toast messages when a database call fails.
     */
    private final Context myContext;

    /**
     * Counts rows for the film and the trimmed date. The date is bound as a parameter, while the
     * film id is joined into the SQL text inside quotes. For example, two stored rows for film 7
     * on the same date return 2, and the caller then updates both. A null cursor or any exception
     * returns 0, which sends the caller down the insert path.
     */
    private int getPrevious1Data(String Date, int filmId) {
        SQLiteDatabase db = openDataBase();
        Cursor c = null;
        try {
            String query = "SELECT COUNT(*) FROM '" + TABLE + "'" + " WHERE " + FILM_ID + "=" + "'" + filmId + "'" + " AND " + DATES + " = ?";
            c = db.rawQuery(query, new String[]{Date.trim()});
            if (c == null) {
                return 0;
            }
            // COUNT(*) yields exactly one row, so column 0 of the first row is the count, 0 when
            // nothing matches.
            c.moveToFirst();
            return c.getInt(0);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
            // The database and the helper are both closed here, so any caller that needs the
            // database afterwards must open it again.
            db.close();
            close();
        }
    }


    public ProductionReport1Table(Context context) {
        super(context);
        myContext = context;
    }

    /**
     * Saves one report row keyed by film id and trimmed date: it updates the existing rows if any
     * match, otherwise it inserts. The result means different things on each path. After an update
     * it is the number of rows changed. After an insert it is the new row id, or -1 if the insert
     * fails. It is 0 after a caught exception.
     */
    public long insertProduction1Value(int film_id
            , String dates
            , String production
            , String location
            , String set
            , String shotted_sc
            , String remainSc
            , String addedSc
            , String wt
            , String crew
            , String fst
            , String fsl
            , String fs2m
            , String fs1m
            , String firstMeal
            , String lunch
            , String secondMeal
            , String firstMealD
            , String lunchD
            , String secondMealD
            , String endday
            , String lastShot
            , String numeroTarjetas
    ) {

        SQLiteDatabase db = null;
        long returnVal;
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put(FILM_ID, film_id);
            // Trimming keeps the stored key in line with the trimmed lookups in getPrevious1Data,
            // getPreviousDate and the update's WHERE clause. Without it, a value with surrounding
            // spaces would be stored but never found again.
            initialValues.put(DATES, dates.trim());
            initialValues.put(COMPANY, production);
            initialValues.put(LOCATION, location);
            initialValues.put(SET, set);
            initialValues.put(SHOTTEDSC, shotted_sc);
            initialValues.put(REMAINSC, remainSc);
            initialValues.put(ADDEDSC, addedSc);
            initialValues.put(WT, wt);
            initialValues.put(CREW, crew);
            initialValues.put(FST, fst);
            initialValues.put(FSL, fsl);
            initialValues.put(FS2M, fs2m);
            initialValues.put(FS1M, fs1m);
            initialValues.put(FM, firstMeal);
            initialValues.put(LUNCH, lunch);
            // The duration parameters arrive as firstMealD, lunchD, secondMealD, and each is
            // matched to its column by name here, so the order of the puts does not matter.
            initialValues.put(LUNCHDURATION, lunchD);
            initialValues.put(SM, secondMeal);
            initialValues.put(FMD, firstMealD);
            initialValues.put(SMD, secondMealD);
            initialValues.put(ENDDAY, endday);
            initialValues.put(LASTSHOT, lastShot);
            initialValues.put(NUMEROTARJ, numeroTarjetas);

            // The count runs before this method opens its own handle, because getPrevious1Data
            // closes the database and the helper in its finally block.
            int data = getPrevious1Data(dates, film_id);
            db = this.openDataBase();
            if (data > 0) {
                String query = FILM_ID + "=? AND " + DATES + "=?";
                String[] params = new String[]{Integer.toString(film_id), dates.trim()};
                // Every column is rewritten, including film_id and dates with their unchanged
                // values. If duplicates exist, all of them are overwritten and the returned count
                // is above 1.
                returnVal = db.update(TABLE, initialValues, query, params);
            } else {
                returnVal = db.insert(TABLE, null, initialValues);
            }
            return returnVal;
        } catch (java.lang.Exception e) {
            // The caller sees 0 here, the same value an update matching no rows would return, so
            // only the Toast tells the two cases apart.
            Toast.makeText(myContext, "Error reading Production Report 1 Table value " + e.getMessage(), Toast.LENGTH_LONG).show();
            return 0;
        } finally {
            // db stays null if anything fails before openDataBase returns, for example a null
            // dates string failing at trim.
            if (db != null) {
                db.close();
            }
            close();
        }

    }

    /**
     * Returns the first row matching the film id and trimmed date, or null when no row matches or
     * reading fails. A blank ProductionReport1Data comes back only if rawQuery returns a null
     * cursor.
     */
    public ProductionReport1Data getPreviousDate(String date, int film_id) {
        SQLiteDatabase db = this.openDataBase();
        Cursor c = null;
        ProductionReport1Data record = new ProductionReport1Data();

        try {

            String selectQuery = "SELECT * FROM " + "'" + TABLE + "'" + " WHERE " + FILM_ID + " = " + "'" + film_id + "'" + " AND " + DATES + " = ?";

            c = db.rawQuery(selectQuery, new String[]{date.trim()});
            if (c != null) {
                // The loop body always returns, so this runs at most once and acts as an if: only
                // the first matching row is read even when duplicates exist, and an empty result
                // falls through to return null.
                while (c.moveToFirst()) {
                    // Values are looked up by column name, so the column order in the table does
                    // not affect this mapping.
                    int id = (c.getInt((c
                            .getColumnIndex(ID))));
                    int film_id1 = (c.getInt((c
                            .getColumnIndex(FILM_ID))));
                    String s = (c.getString((c
                            .getColumnIndex(DATES))));
                    String company = (c.getString((c
                            .getColumnIndex(COMPANY))));
                    String location = (c.getString((c
                            .getColumnIndex(LOCATION))));
                    String set = (c.getString((c
                            .getColumnIndex(SET))));
                    String shottedSc = (c.getString((c
                            .getColumnIndex(SHOTTEDSC))));
                    String remainingSc = (c.getString((c
                            .getColumnIndex(REMAINSC))));
                    String addedSc = (c.getString((c
                            .getColumnIndex(ADDEDSC))));
                    String wt = (c.getString((c
                            .getColumnIndex(WT))));
                    String crew = (c.getString((c
                            .getColumnIndex(CREW))));
                    String fst = (c.getString((c
                            .getColumnIndex(FST))));
                    String fsl = (c.getString((c
                            .getColumnIndex(FSL))));
                    String fs2M = (c.getString((c
                            .getColumnIndex(FS2M))));
                    String fs1M = (c.getString((c
                            .getColumnIndex(FS1M))));
                    String fm = (c.getString((c
                            .getColumnIndex(FM))));
                    String lunch = (c.getString((c
                            .getColumnIndex(LUNCH))));
                    String lunchDuration = (c.getString((c
                            .getColumnIndex(LUNCHDURATION))));
                    String secondMeal = (c.getString((c
                            .getColumnIndex(SM))));
                    String firstMealDuration = (c.getString((c
                            .getColumnIndex(FMD))));
                    String secondMealDuration = (c.getString((c
                            .getColumnIndex(SMD))));
                    String endDay = (c.getString((c
                            .getColumnIndex(ENDDAY))));
                    String lastShot = (c.getString((c
                            .getColumnIndex(LASTSHOT))));
                    String numeroTarjetas = (c.getString((c
                            .getColumnIndex(NUMEROTARJ))));

                    record.setID(id);
                    record.setFILM_ID(film_id1);
                    record.setDATES(s);
                    record.setCOMPANY(company);
                    record.setLOCATION(location);
                    record.setSET(set);
                    record.setSHOTTEDSC(shottedSc);
                    record.setREMAINSC(remainingSc);
                    record.setADDEDSC(addedSc);
                    record.setWT(wt);
                    record.setCREW(crew);
                    record.setFST(fst);
                    record.setFSL(fsl);
                    record.setFS2M(fs2M);
                    record.setFS1M(fs1M);
                    record.setSHOTTEDSC(shottedSc);
                    record.setFM(fm);
                    record.setLUNCH(lunch);
                    record.setLUNCHDURATION(lunchDuration);
                    record.setFSL(fsl);
                    record.setSM(secondMeal);
                    record.setFMD(firstMealDuration);
                    record.setSMD(secondMealDuration);
                    record.setENDDAY(endDay);
                    record.setLASTSHOT(lastShot);
                    record.setNUMTARJ(numeroTarjetas);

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
            // The caller gets a plain record with no live cursor or connection attached.
            db.close();
            this.close();
        }
    }

    /**
     * Deletes every row of the film, whatever its date. The caller is not told how many rows were
     * removed, and a failure only shows a Toast.
     */
    public void deleteFilmRow(int film_id) {

        SQLiteDatabase db = openDataBase();
        try {
            // film_id is an int, so joining it into the SQL text can only add a number.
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
