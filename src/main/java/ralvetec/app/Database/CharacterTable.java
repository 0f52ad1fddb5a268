/*
 * Reads and writes rows of tblCharacter, the cast list of a film, keyed by the Filmid column.
 * Every method opens a fresh connection through openDataBase. Each one closes both that connection
 * and the helper in its finally block, so no connection lasts beyond a call. insertCast uppercases
 * names, characters, initials and times, which is why deleteCharacter uppercases the name it
 * matches on.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.pojo.CastModel;

public class CharacterTable extends DataBaseHelper {
    /**
     * Column names of tblCharacter. arrivalTime and leaveTime are written as literals further
     * down, and createDataBase may add those two columns to an older file.
     */
    private final String FILM_ID = "Filmid";
    private final String ID = "IdCharacter";
    private final String NAME = "Name";
    private final String CHARACTER = "Character";
    private final String INITIALS = "Initials";

    public CharacterTable(Context context) {
        super(context);
    }

    /**
     * Inserts one cast row and returns the new row id from SQLiteDatabase.insert, which is -1 when
     * the insert fails. It stays 0 when an exception is thrown first, such as a null argument
     * reaching toUpperCase.
     */
    public long insertCast(int film_id, String name, String character, String initials, String arrivalTime, String leaveTime) {
        long rowId = 0;
        SQLiteDatabase ourDatabase = this.openDataBase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(FILM_ID, film_id);
            cv.put(NAME, name.toUpperCase());
            cv.put(CHARACTER, character.toUpperCase());
            cv.put(INITIALS, initials.toUpperCase());
            cv.put("arrivalTime",arrivalTime.toUpperCase());
            cv.put("leaveTime",leaveTime.toUpperCase());
            rowId = ourDatabase.insert("tblCharacter", null, cv);
        } catch (Exception e) {

        } finally {
            ourDatabase.close();
            this.close();
        }

        return rowId;
    }

    /**
     * Returns every cast row for the film in the order SQLite yields them. The list is empty when
     * there are none or the read fails.
     */
    public List<CastModel> getCast(int film_id) {
        List<CastModel> list_cast = new ArrayList<>();
        try {
            // film_id is an int, so concatenating it puts a plain number literal into the WHERE
            // clause.
            String selectQuery = "SELECT * FROM 'tblCharacter' where Filmid=" + film_id;

            SQLiteDatabase db = this.openDataBase();
            Cursor cursor = null;
            try {

                cursor = db.rawQuery(selectQuery, null);

                // An empty cursor skips the loop and leaves the list empty.
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Each column is found by name through getColumnIndex, so the physical
                            // column order of the table does not matter here.
                            int character_id = cursor.getInt(cursor.getColumnIndex(ID));
                            String name = cursor.getString(cursor.getColumnIndex(NAME));
                            String character = cursor.getString(cursor.getColumnIndex(CHARACTER));
                            String inatials = cursor.getString(cursor.getColumnIndex(INITIALS));
                            String arrivalTime = cursor.getString(cursor.getColumnIndex("arrivalTime"));
                            String leaveTime = cursor.getString(cursor.getColumnIndex("leaveTime"));
                            list_cast.add(new CastModel(character_id, name, character,arrivalTime,leaveTime));
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
                db.close();
                this.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list_cast;
    }

    /**
     * Sets both times on the row that matches both the character id and the film id. A row with
     * that id under another film is left alone, and unlike insertCast the times are stored exactly
     * as given, not uppercased.
     */
    public void updateTime(int id, int filmid, String arrivalTime, String leaveTime) {

        SQLiteDatabase ourDatabase = this.openDataBase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("arrivalTime",arrivalTime);
            cv.put("leaveTime",leaveTime);
            ourDatabase.update("tblCharacter", cv, "IdCharacter = ? AND Filmid = ?", new String[]{String.valueOf(id),String.valueOf(filmid)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
            this.close();
        }
    }

    /**
     * Deletes every cast row of the film whose Name equals the given name uppercased, which
     * matches how insertCast stored it. For example, "ana" removes a row stored as "ANA", and
     * duplicate names under one film are all removed.
     */
    public void deleteCharacter(String Name, int film_id) {
        SQLiteDatabase ourDatabase = this.openDataBase();
        try {
            ourDatabase.execSQL("DELETE FROM tblCharacter WHERE Name = ? AND Filmid = " + film_id, new Object[]{Name.toUpperCase()});

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            ourDatabase.close();
            this.close();
        }

    }
    /**
     * Removes all cast rows of one film in a single statement.
     */
    public void deleteFilmCharacter(int film_id) {
        SQLiteDatabase ourDatabase = this.openDataBase();
        try {
            ourDatabase.execSQL("DELETE FROM tblCharacter WHERE Filmid = " + film_id);

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            ourDatabase.close();
            this.close();
        }

    }
}
