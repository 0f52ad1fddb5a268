/*
 * Serves the "media" authority during tests: insert hands out the next id and a cache-dir path,
 * write or add fills that file, query lists the ids, and openFile opens the file. Rows live only
 * in memory. A row's file does not exist until something is written to it, so openFile fails for a
 * row that has been inserted but never written.
 */
package ralvetec.app.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** The device's MediaStore ("media"): rows with an _id, each backed by a file that the camera or gallery fills;
 * reading one takes a few milliseconds, as a copy does on a device. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Maps each id to its backing file. The LinkedHashMap keeps insertion order, so query returns
     * ids oldest first, for example 1, 2, 3 after three adds.
     */
    private final Map<Long, File> rows = new LinkedHashMap<>();
    /**
     * Ids start at 1 and are never reused, because delete removes nothing.
     */
    private long next = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Uri, projection, selection, args and order are all ignored, so every table shares one id
        // list. Rows whose file is still missing are listed too.
        MatrixCursor c = new MatrixCursor(new String[]{"_id"});
        for (long id : rows.keySet()) c.addRow(new Object[]{id});
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = next++;
        // Only the path is recorded here, and values is ignored. The file is created later by
        // write.
        rows.put(id, new File(getContext().getCacheDir(), "media" + id));
        return ContentUris.withAppendedId(uri, id);
    }

    /** What the camera or another app writes into the row behind uri. */
    public void write(Uri uri, byte[] content) throws IOException {
        // An id this store never inserted gives a null File, and FileOutputStream then throws
        // NullPointerException.
        try (FileOutputStream out = new FileOutputStream(rows.get(ContentUris.parseId(uri)))) {
            out.write(content);
        }
    }

    public Uri add(Uri table, byte[] content) throws IOException {
        Uri uri = insert(table, null);
        write(uri, content);
        return uri;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f = rows.get(ContentUris.parseId(uri));
        if (f == null || !f.exists()) throw new FileNotFoundException(uri.toString());
        // Each successful open moves the Robolectric clock forward by 7 ms, so code that times a
        // copy sees time pass.
        ShadowSystemClock.advanceBy(Duration.ofMillis(7));
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
