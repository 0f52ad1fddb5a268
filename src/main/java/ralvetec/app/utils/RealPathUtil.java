/*
 * Resolves a Uri to a file path by its scheme and, for document Uris, by provider authority. File
 * Uris give their path, and external storage documents map onto the primary storage folder.
 * Download and media documents are looked up in a provider's DATA column, and other content Uris
 * are queried directly. Each unknown case and each failed lookup yields "".
 */
package ralvetec.app.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

// Maps a file or content Uri to a file system path ("" when none is known).
public class RealPathUtil {

    public static String getRealPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // An id of "primary:Docs/a.pdf" becomes external storage + "/Docs/a.pdf"; a volume
                // other than primary yields "".
                String[] split = id.split(":", 2);
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return "";
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // An id of "raw:/x/a.pdf" already holds the path, here "/x/a.pdf".
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                }
                try {
                    return getDataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)), null, null);
                } catch (NumberFormatException e) {
                    return "";
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42" selects the Images table with _id = 42; types other than image, video
                // and audio fall back to the Files table.
                String[] split = id.split(":", 2);
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split.length > 1 ? split[1] : ""});
            }
            return "";
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return "";
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A missing column or a null value becomes "", so callers of this helper never get
                // null.
                String path = index < 0 ? null : cursor.getString(index);
                return path == null ? "" : path;
            }
        } finally {
            // finally closes the cursor on every path, including an exception thrown while reading
            // it.
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
}
