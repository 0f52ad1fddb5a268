/*
 * Manages the app's SQLite file: on first run it copies the bundled asset database into place, and
 * on later runs it adds missing columns and tables. Table classes extend it and call openDataBase
 * for each operation. That call ensures tblPdfs, tblImagePdfs and tblVFX exist, then reopens the
 * file directly by path and keeps that handle in myDataBase until close. The SQLiteOpenHelper
 * hooks disable write-ahead logging and turn on foreign keys for the helper's own connections.
 * onUpgrade only raises a flag, which createDataBase reads afterwards.
 */
package ralvetec.app.Database;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * The same name is used for the asset file and for the file under the app's database path.
     */
    private static final String DATABASE_NAME = "Ralvetec.sqlite";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade the next time a file with a lower stored
     * version is opened.
     */
    private static final int DATABASE_VERSION = 12;
    /**
     * Set only by onUpgrade and kept per instance, so only the instance whose open triggered the
     * upgrade sees it.
     */
    private boolean hastoupdate = false;
    private final Context myContext;
    private SQLiteDatabase myDataBase;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }

    /**
     * The first run copies the bundled file. Later runs add arrivalTime and leaveTime, where missing, to
     * tblCharacter when the stored version is below DATABASE_VERSION or onUpgrade has set
     * hastoupdate on this instance.
     */
    public void createDataBase() {
        // An existing file means it was copied or created earlier, so only the column upgrade is
        // considered.
        if (checkDataBase()) {
            openDataBase();
            // openDataBase goes through getWritableDatabase, which runs onUpgrade and stores the
            // new version before this read. For a file at version 11, onUpgrade(11, 12) sets
            // hastoupdate and this line reads 12, so the flag is what triggers the column check.
            int oldVersion = myDataBase.getVersion();
            int newVersion = DATABASE_VERSION;

            if (newVersion > oldVersion || hastoupdate == true) {
                // Checking each column first keeps ALTER TABLE from failing with a duplicate
                // column name when the file already has it.
                if (!hasColumn(myDataBase, "tblCharacter", "arrivalTime"))
                    myDataBase.execSQL("ALTER TABLE tblCharacter ADD COLUMN arrivalTime TEXT default ''");
                if (!hasColumn(myDataBase, "tblCharacter", "leaveTime"))
                    myDataBase.execSQL("ALTER TABLE tblCharacter ADD COLUMN leaveTime TEXT default ''");
            }
            myDataBase.close();

        } else {
            // Opening and closing through the helper creates the databases directory and an empty
            // file, which copyDataBase then overwrites.
            this.getReadableDatabase();
            close();
            try {
                // Copy the data base
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }


    private boolean checkDataBase() {
        File dbFile = myContext.getDatabasePath(DATABASE_NAME);
        if (dbFile.exists())
            return true;
        else
            return false;
    }

    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(nameIndex)))
                    return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    private void copyDataBase() throws IOException {
        //Open the bundled asset db as the input stream
        InputStream externalDbStream = myContext.getAssets().open(DATABASE_NAME);

        //Create new empty database
        OutputStream localDbStream = new FileOutputStream(myContext.getDatabasePath(DATABASE_NAME));

        //Transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int bytesRead;
        // read returns -1 at the end of the stream, which ends the loop, and each pass writes only
        // the bytes actually read.
        while ((bytesRead = externalDbStream.read(buffer)) > 0) {
            localDbStream.write(buffer, 0, bytesRead);
        }

        localDbStream.flush();

        //Close the streams
        localDbStream.close();
        externalDbStream.close();
    }

    private void setForeignKeyConstraintsEnabled(SQLiteDatabase db) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setForeignKeyConstraintsEnabledPreJellyBean(db);
        } else {
            setForeignKeyConstraintsEnabledPostJellyBean(db);
        }
    }

    private void setForeignKeyConstraintsEnabledPreJellyBean(SQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setForeignKeyConstraintsEnabledPostJellyBean(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * The caller owns the returned handle and is expected to close it together with the helper.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        SQLiteDatabase database = getWritableDatabase();

        String path = database.getPath();

        database.execSQL("CREATE TABLE IF NOT EXISTS tblPdfs (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "path TEXT UNIQUE," +
                "filmId TEXT," +
                "insertDate TEXT," +
                "updateDate TEXT" +
                ");");

        database.execSQL("CREATE TABLE IF NOT EXISTS tblImagePdfs (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "path TEXT," +
                "filmId TEXT," +
                "pdfId TEXT" +
                ");");

        database.execSQL("CREATE TABLE IF NOT EXISTS tblVFX (" +
                "_idVfx INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "filmId TEXT,"+
                "pageId INTEGER,"+
                "rowId INTEGER,"+
                "screen TEXT,"+
                "plate TEXT,"+
                "secAssociate TEXT,"+
                "stockImage TEXT,"+
                "tc TEXT,"+
                "observation TEXT"+
                ");");

        // The helper's connection is closed before the file is reopened by path. That direct
        // handle is not opened through the helper, so onConfigure and onOpen do not run for it.
        database.close();
        close();

        myDataBase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        return myDataBase;

    }

    /**
     * Closes the direct handle from openDataBase as well as the helper's own connection, and asks
     * SQLite to free cached memory.
     */
    @Override
    public synchronized void close() {
        if (myDataBase != null) {
            myDataBase.close();
        }
        SQLiteDatabase.releaseMemory();
        super.close();
    }


    /**
     * Left empty because the schema comes from the copied asset file and from the CREATE TABLE IF
     * NOT EXISTS statements in openDataBase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        hastoupdate = true;

    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Each helper connection uses the rollback journal instead of a write-ahead log side file.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
            setForeignKeyConstraintsEnabled(db);
        }
    }
}
