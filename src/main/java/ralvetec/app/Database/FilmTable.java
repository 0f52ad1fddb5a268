/*
 * Reads, writes and deletes film rows in tblFilm. Each method opens its own connection through
 * openDataBase and closes it and the helper in finally. Most methods catch a failure, show it as a
 * long Toast built with the stored context, and return their default value. Callers therefore get
 * 0, an empty list, an empty string or a blank FilmDo rather than an exception. Column names live
 * in the string fields, so the SQL and the cursor reads share one spelling.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;

import ralvetec.app.pojo.FilmDo;

public class FilmTable extends DataBaseHelper {
    private final String TITLE = "Title";
    private final String DIRECTOR_TITLE = "DirectorTitle";
    private final String PHOTOGRAPHER_TITLE = "PhotographerTitle";
    /**
     * The column that the scriptPath argument is written to and that FilmDo's script title is read
     * from.
     */
    private final String SCRIPT_TITLE = "ScriptSName";
    private final String ID = "_id";
    private final String SCRIPT_FILE = "ScriptFile";
    private final String TABLE = "tblFilm";
    private final String PRODUCER = "ProducerName";
    /**
     * Kept for the Toast calls, since DataBaseHelper's own context field is private.
     */
    private final Context myContext;

    public FilmTable(Context context) {
        super(context);
        myContext = context;
    }

    /**
     * Returns the new _id, or -1 if SQLiteDatabase.insert fails. It returns 0 if an exception is
     * thrown before the insert finishes. The scriptPath argument goes to the ScriptSName column
     * and scriptFile to ScriptFile.
     */
    public long insertData(String title, String directorTitle, String photograghTitle, String scriptPath, String scriptFile, String producer) {
        SQLiteDatabase ourDatabase = this.openDataBase();
        long rowId = 0;

        try {
            ContentValues cv = new ContentValues();
            cv.put(TITLE, title);
            cv.put(DIRECTOR_TITLE, directorTitle);
            cv.put(PHOTOGRAPHER_TITLE, photograghTitle);
            cv.put(SCRIPT_TITLE, scriptPath);
            cv.put(SCRIPT_FILE, scriptFile);
            cv.put(PRODUCER, producer);
            rowId = ourDatabase.insert(TABLE, null, cv);
        } catch (Exception e) {
            Toast.makeText(myContext, "Error inserting data " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            ourDatabase.close();
            this.close();
        }
        return rowId;
    }

    /**
     * Returns all films newest first by _id; for example, ids 1, 2 and 5 come back as 5, 2, 1. The
     * list is empty when the table is empty or the read fails.
     */
    public ArrayList<FilmDo> getFilm(){


        SQLiteDatabase ourDatabase = this.openDataBase();

        ArrayList<FilmDo> allFilms = new ArrayList<>();
        Cursor cursor = null;
        try {

            String selectQuery = "SELECT * FROM '" + TABLE + "' ORDER BY "+ID +" DESC";

            cursor = ourDatabase.rawQuery(selectQuery, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String title = cursor.getString(cursor.getColumnIndex(TITLE));
                    String director = cursor.getString(cursor.getColumnIndex(DIRECTOR_TITLE));
                    String photographer = cursor.getString(cursor.getColumnIndex(PHOTOGRAPHER_TITLE));
                    String script_name = cursor.getString(cursor.getColumnIndex(SCRIPT_TITLE));
                    String script_file = cursor.getString(cursor.getColumnIndex(SCRIPT_FILE));
                    String producer = cursor.getString(cursor.getColumnIndex(PRODUCER));
                    int film_id = cursor.getInt(cursor.getColumnIndex(ID));

                    // A new FilmDo is built for each row, so list entries do not share state.
                    FilmDo fd = new FilmDo();

                    fd.setID(film_id);
                    fd.setTitle(title);
                    fd.setDirectorTitle(director);
                    fd.setPhotographerTitle(photographer);
                    fd.setScriptTitle(script_name);
                    fd.setScriptFile(script_file);
                    fd.setProducer(producer);
                    allFilms.add(fd);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Toast.makeText(myContext, "Error reading Film " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            ourDatabase.close();
            this.close();
        }
        return allFilms;
    }

    /**
     * Returns the ScriptFile value of the film, or an empty string when no row matches. A NULL in
     * the column comes back as null.
     */
    public String getFilmScript(int film_id){
        String script_path = "";

        SQLiteDatabase ourDatabase = this.openDataBase();

        Cursor cursor = null;
        try {

            // The int id is concatenated as a number literal. _id selects at most one row, so the
            // loop below keeps that row's value.
            String selectQuery = "SELECT * FROM '" + TABLE + "' WHERE "+ID +" = "+ film_id;

            cursor = ourDatabase.rawQuery(selectQuery, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {

                    script_path = cursor.getString(cursor.getColumnIndex(SCRIPT_FILE));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Toast.makeText(myContext, "Error reading script path " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            ourDatabase.close();
            this.close();
        }
        return script_path;
    }

    /**
     * Never returns null. When no row matches, the fresh FilmDo comes back unfilled, so a null
     * check cannot tell a missing film apart from a found one.
     */
    public FilmDo getFilm(int _id) {

        SQLiteDatabase ourDatabase = this.openDataBase();

        FilmDo fd = new FilmDo();
        Cursor cursor = null;
        try {

            String selectQuery = "SELECT * FROM '" + TABLE + "' WHERE "+ID +" = "+ _id;

            cursor = ourDatabase.rawQuery(selectQuery, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String title = cursor.getString(cursor.getColumnIndex(TITLE));
                    String director = cursor.getString(cursor.getColumnIndex(DIRECTOR_TITLE));
                    String photographer = cursor.getString(cursor.getColumnIndex(PHOTOGRAPHER_TITLE));
                    String script_name = cursor.getString(cursor.getColumnIndex(SCRIPT_TITLE));
                    String script_file = cursor.getString(cursor.getColumnIndex(SCRIPT_FILE));
                    String producer = cursor.getString(cursor.getColumnIndex(PRODUCER));
                    int film_id = cursor.getInt(cursor.getColumnIndex(ID));

                    fd.setID(film_id);
                    fd.setTitle(title);
                    fd.setDirectorTitle(director);
                    fd.setPhotographerTitle(photographer);
                    fd.setScriptTitle(script_name);
                    fd.setScriptFile(script_file);
                    fd.setProducer(producer);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Toast.makeText(myContext, "Error reading Film " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            ourDatabase.close();
            this.close();
        }
        return fd;
    }

    public void updateScriptPath(int film_id, String script){
        SQLiteDatabase ourDatabase = this.openDataBase();
        try {
            // The new path is bound as a parameter, while the numeric id is concatenated into the
            // WHERE clause.
            ourDatabase.execSQL("UPDATE " + TABLE + " SET " + SCRIPT_FILE + " = ? WHERE " + ID + " = " + film_id, new Object[]{script});

        } catch (Exception e) {
            Toast.makeText(myContext, "Error updating script " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();

        } finally {
            ourDatabase.close();
            this.close();
        }
    }


    /**
     * Overwrites every editable column of one film, and a null argument stores NULL in its column.
     */
    public void updateFilm(int film_id, String title, String directorTitle, String photograghTitle, String scriptPath, String scriptFile, String producer) {
        SQLiteDatabase ourDatabase = this.openDataBase();
        try {
            // The bind array must follow the placeholder order. In that order ProducerName comes
            // before ScriptFile, the reverse of the method's parameter list.
            ourDatabase.execSQL("UPDATE " + TABLE + " SET " + TITLE + " = ? ," + DIRECTOR_TITLE + " = ? ," + PHOTOGRAPHER_TITLE + " = ? ," + SCRIPT_TITLE + " = ? ," + PRODUCER + " = ? ," + SCRIPT_FILE + " = ? WHERE " + ID + " = " + film_id,
                    new Object[]{title, directorTitle, photograghTitle, scriptPath, producer, scriptFile});

        } catch (Exception e) {
            Toast.makeText(myContext, "Error updating Film " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();

        } finally {
            ourDatabase.close();
            this.close();
        }

    }

    /**
     * Failures here are only printed, with no Toast. An id that matches no row leaves the table
     * unchanged.
     */
    public void deleteFilm(int _id) {
        SQLiteDatabase ourDatabase = this.openDataBase();
        try {
            ourDatabase.execSQL("DELETE FROM " + TABLE + " WHERE " + ID + " = " + _id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
            this.close();
        }
    }
}
