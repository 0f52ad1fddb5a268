/*
 * Stores and reads PDF records in tblPdfs, each tied to a film id and a file path. insertPdf works
 * as an upsert: it asks checkPdfAlreadyExists whether a row with that path and film id exists,
 * using the same open database, and then updates that row or inserts a new one. getPdfIdUsingPath
 * looks up a row id by path alone, and getAllPdfs turns a film's rows into PdfModel objects. All
 * three public methods call close in a finally block and report failures by logging, returning 0
 * or an empty list instead of throwing.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.pojo.PdfModel;

public class PdfTable extends DataBaseHelper
{

    public PdfTable(Context context)
    {
        super(context);
    }

    public long insertPdf(String filmId, String name, String path, String insertDate, String updateDate)
    {
        try (SQLiteDatabase db = openDataBase())
        {

            // Only the columns written in both cases go in here. insertDate is added only on the
            // insert branch, so an update keeps the row's first insert date.
            ContentValues values = new ContentValues();
            values.put("filmId", filmId);
            values.put("name", name);
            values.put("path", path);
            values.put("updateDate", updateDate);

            long ID;
            boolean doesPdfExist = checkPdfAlreadyExists(path, filmId, db);

            if(doesPdfExist)
            {
                Log.d("PdfTable:: ", "Update existing pdf");
                // update returns the number of rows changed, so on this branch the result is a
                // count rather than a row id.
                ID =  db.update("tblPdfs", values,"path" + " = ? AND " + "filmId" + " = ? ", new String[]{path, filmId});
            }
            else
            {
                Log.d("PdfTable:: ", "Insert new pdf");
                values.put("insertDate", insertDate);

                // Insert pdf in DataBase (includes insertDate)
                ID = db.insert("tblPdfs", null, values);
            }

            // The caller gets either the new row id from insert, which is -1 if the insert fails,
            // or the changed-row count from update.
            return ID;
        }
        catch (Exception e)
        {
            Log.d("PdfTableInsertError:: ", "" + e.getMessage());
            e.printStackTrace();
            // Any exception, including one thrown while opening the database, gives 0.
            return 0;
        }
        finally {close();}
    }

    /**
     * The lookup uses the path only and ignores filmId. If several films store the same path, the
     * first row the query returns wins. A result of 0 means no match or an error.
     */
    public int getPdfIdUsingPath(String path)
    {
        int id;

        try (SQLiteDatabase db = this.openDataBase())
        {
            String[] columns = new String[]{"id"};
            String selection = "path" + " = ? ";
            String[] selectionArgs = new String[]{path};

            try (Cursor cursor = db.query("tblPdfs", columns, selection, selectionArgs, null, null, null))
            {
                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    id = cursor.getInt(cursor.getColumnIndex("id"));
                }
                else
                    id = 0;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            id = 0;
        }
        finally {close();}

        return id;
    }

    /**
     * Returns an empty list, never null, when the film has no PDFs or when either try block
     * catches an exception. Each row becomes one PdfModel in query order.
     */
    public List<PdfModel> getAllPdfs(String filmId)
    {
        List<PdfModel> pdfList = new ArrayList<>();
        try
        {
            SQLiteDatabase db = this.openDataBase();
            String[] columns = new String[]{"id", "name", "path", "filmId", "insertDate", "updateDate"};
            String selection = "filmId" + " = ? ";
            String[] selectionArgs = new String[]{filmId};
            Cursor cursor = null;

            // newest updateDate first
            try
            {
                cursor = db.query("tblPdfs", columns, selection, selectionArgs, null, null, "updateDate" +" DESC");
                if (cursor != null && cursor.getCount() > 0)
                {
                    if(cursor.moveToFirst())
                    {
                        do
                        {
                            int id = cursor.getInt(cursor.getColumnIndex("id"));
                            String name = cursor.getString(cursor.getColumnIndex("name"));
                            String path = cursor.getString(cursor.getColumnIndex("path"));
                            String filmIdValue = cursor.getString(cursor.getColumnIndex("filmId"));
                            String insertDate = cursor.getString(cursor.getColumnIndex("insertDate"));
                            String updateDate = cursor.getString(cursor.getColumnIndex("updateDate"));

                            PdfModel pdf = new PdfModel(id, name, path, filmIdValue, insertDate, updateDate);
                            pdfList.add(pdf);
                        }
                        while (cursor.moveToNext());
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                cursor.close();
                db.close();
                close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return pdfList;
    }

    /**
     * Runs on the caller's already open database, so insertPdf's check and its write share one
     * connection. An error counts as "not found", which sends insertPdf to the insert branch.
     */
    private boolean checkPdfAlreadyExists(String path, String filmId, SQLiteDatabase db)
    {
        try
        {
            String[] columns = new String[]{"id", "name", "path", "filmId", "insertDate", "updateDate"};
            String selection = "path" + " = ? " + "AND " + "filmId" + " = ? ";
            String[] selectionArgs = new String[]{path, filmId};

            try (Cursor cursor = db.query("tblPdfs", columns, selection, selectionArgs, null, null, null))
            {
                return cursor.getCount() > 0;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

}
