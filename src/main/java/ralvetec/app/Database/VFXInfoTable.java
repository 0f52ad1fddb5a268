/*
 * Reads and writes rows of tblVFX, the visual-effects details of one sheet row, each keyed by the
 * triple filmId, pageId and rowId. The insert, update and delete methods return the value
 * SQLiteDatabase reports, or 0 when an exception is thrown, and getVFXInfoRow returns a
 * VFXInfoModel or null. Each method opens a connection in try-with-resources, which closes it, and
 * then closes the helper in finally. The write methods take the key as filmId, pageId, rowId,
 * while getVFXInfoRow takes rowId, pageId, filmId, so callers must mind the order.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ralvetec.app.pojo.VFXInfoModel;

public class VFXInfoTable extends DataBaseHelper {
    public VFXInfoTable(Context context) {
        super(context);
    }

    /**
     * Adds a row without checking whether one with the same key exists; VFXInfoDialog looks the
     * row up first and calls update instead when it does. Returns the new row id, or -1 from
     * SQLiteDatabase.insert when the insert fails without throwing.
     */
    public long insertVFXInfo(int filmId, int pageId, int rowId,
                              String screen, String plate,
                              String secAssociate, String stockImage,
                              String tc, String observation) {
        long id;
        try (SQLiteDatabase db = this.openDataBase()) {
            ContentValues values = new ContentValues();
            values.put("filmId", filmId);
            values.put("pageId", pageId);
            values.put("rowId", rowId);
            values.put("screen", screen);
            values.put("plate", plate);
            values.put("secAssociate", secAssociate);
            values.put("stockImage", stockImage);
            values.put("tc", tc);
            values.put("observation", observation);

            id = db.insert("tblVFX", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            id = 0;
        } finally {
            this.close();
        }
        return id;
    }

    /**
     * Returns the number of rows removed for the key, so 0 means either that nothing matched or
     * that an exception occurred.
     */
    public long deleteVfxInfo(int filmId, int pageId, int rowId) {
        long id;
        try (SQLiteDatabase db = this.openDataBase()) {
            String whereClause = "rowId = ? AND pageId = ? AND filmId = ?";
            String whereArgs[] = {String.valueOf(rowId), String.valueOf(pageId), String.valueOf(filmId)};
            id = db.delete("tblVFX", whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            id = 0;
        } finally {
            this.close();
        }
        return id;
    }

    /**
     * Only the six detail columns are written; the key columns keep their stored values. Returns
     * the number of rows changed, which is 0 when no row has this key.
     */
    public long updateVFXInfo(int filmId, int pageId, int rowId,
                              String screen, String plate, String secAssociate,
                              String stockImage, String tc, String observation) {
        long id;
        try (SQLiteDatabase db = this.openDataBase()) {
            ContentValues values = new ContentValues();
            values.put("screen", screen);
            values.put("plate", plate);
            values.put("secAssociate", secAssociate);
            values.put("stockImage", stockImage);
            values.put("tc", tc);
            values.put("observation", observation);

            String whereClause = "rowId = ? AND pageId = ? AND filmId = ?";
            String whereArgs[] = {
                    String.valueOf(rowId),
                    String.valueOf(pageId),
                    String.valueOf(filmId)
            };

            id = db.update("tblVFX", values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            id = 0;
        } finally {
            this.close();
        }
        return id;
    }

    /**
     * Builds a model from the first row that matches the key; if several rows share the key, the
     * rest are ignored. Returns null when nothing matches or when the query throws.
     */
    public VFXInfoModel getVFXInfoRow(int rowId, int pageId, int filmId) {
        try (SQLiteDatabase db = this.openDataBase()) {
            String whereClause = "rowId = ? AND pageId = ? AND filmId = ?";
            String whereArgs[] = {String.valueOf(rowId), String.valueOf(pageId), String.valueOf(filmId)};
            String columns[] = {"_idVfx", "filmId", "rowId", "pageId", "screen", "plate",
                    "secAssociate", "stockImage", "tc", "observation"};
            // The nested try-with-resources closes the cursor before the outer one closes the
            // database, including on the early return below.
            try (Cursor cursor = db.query("tblVFX", columns, whereClause, whereArgs, null, null, null)) {

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    VFXInfoModel vfxInfoModel = new VFXInfoModel(
                            cursor.getInt(cursor.getColumnIndex("_idVfx")),
                            cursor.getInt(cursor.getColumnIndex("filmId")),
                            cursor.getInt(cursor.getColumnIndex("rowId")),
                            cursor.getInt(cursor.getColumnIndex("pageId")),
                            cursor.getString(cursor.getColumnIndex("screen")),
                            cursor.getString(cursor.getColumnIndex("plate")),
                            cursor.getString(cursor.getColumnIndex("secAssociate")),
                            cursor.getString(cursor.getColumnIndex("stockImage")),
                            cursor.getString(cursor.getColumnIndex("tc")),
                            cursor.getString(cursor.getColumnIndex("observation"))
                    );

                    return vfxInfoModel;
                }
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return null;
    }
}
