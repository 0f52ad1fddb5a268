/*
 * Stores and lists image entries in tblImagePdfs, each tied to a film id and a PDF id held as
 * text. Inserts use a connection from openDataBase inside try-with-resources. The listing uses
 * SQLiteDatabase.query with bound arguments and returns the highest id first.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.pojo.PdfImageModel;

public class PdfImageTable extends DataBaseHelper {


    public PdfImageTable(Context context) {
        super(context);
    }


    /**
     * The try-with-resources closes the database handle, and the finally then closes the helper.
     * Returns the new id, or -1 if the insert fails. It returns 0 if an exception is thrown first.
     */
    public long insertPdf(String idFilm, String name, String path, String pdfId) {
        long rowId = 0;
        try (SQLiteDatabase ourDatabase = this.openDataBase()) {
            ContentValues cv = new ContentValues();
            cv.put("filmId", idFilm);
            cv.put("name", name);
            cv.put("path", path);
            cv.put("pdfId", pdfId);
            rowId = ourDatabase.insert("tblImagePdfs", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return rowId;
    }

    /**
     * Returns the images whose filmId and pdfId both equal the given strings. For example, film
     * "3" and pdf "8" match only rows stored with exactly those texts, and the list is empty when
     * none match.
     */
    public List<PdfImageModel> getAllPdfs(String pdfId, String filmId) {
        List<PdfImageModel> pdfImageModels = new ArrayList<>();
        try {
            SQLiteDatabase db = this.openDataBase();
            Cursor cursor = null;
            try {

                cursor = db.query(
                        "tblImagePdfs", // The table name
                        new String[]{"id", "name", "path", "filmId", "pdfId"}, // The columns to return
                        "filmId = ? AND pdfId = ?", // The columns for the WHERE clause
                        new String[]{filmId, pdfId}, // The values for the WHERE clause
                        null, // don't group the rows
                        null, // don't filter by row groups
                        "id DESC" // the sort order
                );

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            int imgId = cursor.getInt(cursor.getColumnIndex("id"));
                            String name = cursor.getString(cursor.getColumnIndex("name"));
                            String path = cursor.getString(cursor.getColumnIndex("path"));
                            String scId = cursor.getString(cursor.getColumnIndex("filmId"));
                            String pdfID = cursor.getString(cursor.getColumnIndex("pdfId"));
                            // PdfImageModel takes the film id before the PDF id and the name and
                            // path last, which differs from the column order of the query.
                            pdfImageModels.add(new PdfImageModel(imgId, scId, pdfID, name, path));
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
        return pdfImageModels;
    }

}
