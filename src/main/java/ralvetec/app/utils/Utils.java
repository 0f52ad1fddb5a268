/*
 * Bundles helpers for an Android app: static string and directory utilities, plus instance helpers
 * that depend on the Context and default SharedPreferences given to the constructor. The stored
 * DATEFORMAT preference decides the date pattern used by every date method here, so formatting and
 * parsing stay consistent with each other. The file helpers build folders and copies under the
 * app's external and internal files directories, taken from the same Context. The static methods
 * need no instance, while every instance method relies on the constructor having run first.
 */
package ralvetec.app.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.pojo.FilmDo;

public class Utils extends Application {
    public Context context;

    /**
     * Sets up the preference reader and the single editor that the setters below reuse, then
     * stores the Context that the storage and database helpers read through getContext().
     */
    public Utils(Context con) {
        preferences = PreferenceManager.getDefaultSharedPreferences(con);
        editor = preferences.edit();
        editor.apply();
        setContext(con);
    }

    /**
     * Splits on commas and drops empty items, so "a,,b" gives [a, b]. Items are not trimmed, so
     * "a, b" gives ["a", " b"]. A blank or whitespace-only string gives an empty, modifiable list.
     */
    public static List<String> fromStringToList(String string) {
        List<String> list;
        if (!string.trim().equals("")) {
            list = new ArrayList<String>(Arrays.asList(string.split(",")));
            list.removeAll(Arrays.asList("", null));
        } else {
            list = new ArrayList<String>();
        }
        return list;
    }

    /**
     * Treats the string as a base-36 counter. Null or empty input gives " ", and anything with a
     * non-alphanumeric character is returned unchanged.
     */
    public static String increaseAphanumericNumber(String alphanumeric) {
        if (alphanumeric != null) {
            if (alphanumeric.isEmpty()) {
                return " ";
            } else if (!alphanumeric.matches("^[0-9A-Za-z]+$")) {
                return alphanumeric;
            }

            int len = alphanumeric.length();
            // The lazy first group takes the prefix, and the second group takes the trailing run
            // of 9s and Zs that would carry over.
            Matcher m = Pattern.compile("^(.*?)([9Z]*)$").matcher(alphanumeric);
            String temp = "";
            String nines = "";
            if (m.matches()) {
                temp = m.group(1);
                nines = m.group(2);
            }

            // The prefix is incremented in base 36, and each trailing 9 or Z becomes 0 or A.
            // Long.toString returns lowercase letters, so "A19" becomes "a2" plus "0", giving
            // "a20". An all-carry input such as "ZZ" has an empty prefix and gives "AA".
            alphanumeric = (!temp.isEmpty() ? Long.toString(Long.parseLong(temp, 36) + 1, 36) : temp) +
                    nines.replace("Z", "A").replace("9", "0");

            // A purely numeric result is zero-padded back to the input length. For example, "0099"
            // becomes "1" plus "00", which is "100", then "0100". Likewise "999" becomes "000".
            if (!alphanumeric.isEmpty() && TextUtils.isDigitsOnly(alphanumeric)) {
                int num = Integer.parseInt(alphanumeric);
                alphanumeric = String.format("%0" + len + "d", num);
            }
            return alphanumeric;
        }
        return " ";
    }

    private final String LOG_TAG = "Recording_LOG";
    /**
     * The fields are final and assigned only in the constructor, so every setter writes through
     * the same editor.
     */
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    /**
     * Deletes the children depth-first and stops at the first failure, which leaves the rest in
     * place and returns false. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getCurrentTime() {
        // Formats in 24-hour time, using the English locale so the digits do not depend on the
        // device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        return simpleDateFormat.format(new Date());
    }

    public String getCurrentDate() {
        return getUserDateFormat().format(new Date());
    }

    public String getFormatDate(Date date) {
        return getUserDateFormat().format(date);
    }

    /**
     * If parsing fails, the exception is only printed and the current date and time is returned
     * instead.
     */
    public Date getFormatDate(String date) {
        DateFormat dateFormat = getUserDateFormat();
        Date d1 = new Date();

        try {
            d1 = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d1;
    }

    /**
     * A fresh formatter is built on each call, so no instance is shared between callers. An unset
     * preference or "dd/MM/yyyy" selects day-first, and any other stored value selects
     * month-first.
     */
    public DateFormat getUserDateFormat() {
        SimpleDateFormat indianFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat usFormat = new SimpleDateFormat("MM/dd/yyyy");

        if (getPreference("DATEFORMAT").equals("") || getPreference("DATEFORMAT").equals("dd/MM/yyyy")) {
            return indianFormat;
        } else {
            return usFormat;
        }
    }

    public String getSystemDateFormat() {
        SimpleDateFormat dateFormat = (SimpleDateFormat) getUserDateFormat();
        // Returns the pattern with its pattern letters localized to the default locale, rather
        // than the literal pattern string.
        return dateFormat.toLocalizedPattern();
    }

    /**
     * Uses commit, so the write to disk finishes before this method returns.
     */
    public void setPreference(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getPreference(String key) {
        return preferences.getString(key, "");
    }

    public void setPreferenceBestTake(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getPreferenceBestTake(String key) {
        // An unset key gives the colour string "#fff0b3" instead of an empty string.
        return preferences.getString(key, "#fff0b3");
    }

    /**
     * Creates the target if it is missing, truncates any existing content, and copies in 1 KB
     * chunks. It returns true only when the whole stream was written. The input stream is not
     * closed here.
     */
    public boolean writeToFile(InputStream in, String destinationFile) {
        OutputStream out = null;
        try {
            File file = new File(destinationFile);
            if (!file.exists()) {
                file.createNewFile();
            }
            // write the inputStream to a FileOutputStream
            out = new FileOutputStream(file);
            int read = 0;

            byte[] bytes = new byte[1024];

            while ((read = in.read(bytes)) != -1) {
                out.write(bytes, 0, read);
            }
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

    public String getExternalStoragePath() {
        // Appends a separator so callers can concatenate folder names directly.
        return getContext().getExternalFilesDir(null) + File.separator;
    }

    /**
     * Prepares the media folders for one title. mkdirs also creates missing parents, and folders
     * that already exist are left alone. The "Pdfs" folder is shared and gets no title subfolder.
     */
    public void createDir(String title) {
        File FolderPath = new File(getExternalStoragePath());

        String FolderName = getExternalStoragePath() + "Images" + File.separator + title;
        File folder = new File(FolderName);

        FolderName = getExternalStoragePath() + "Videos" + File.separator + title;
        File folder1 = new File(FolderName);

        FolderName = getExternalStoragePath() + "Audios" + File.separator + title;
        File folder2 = new File(FolderName);

        FolderName = getExternalStoragePath() + "Pdfs";
        File folder3 = new File(FolderName);

        FolderName = getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File.separator + title;
        File folder4 = new File(FolderName);

        FolderName = getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF + File.separator + title;
        File folder5 = new File(FolderName);

        FolderName = getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_VFX_PDF + File.separator + title;
        File folder6 = new File(FolderName);

        FolderName = getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_VFX_Excel + File.separator + title;
        File folder7 = new File(FolderName);

        FolderName = getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF + File.separator + title;
        File folder11 = new File(FolderName);

        FolderName = getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_Excel + File.separator + title;
        File folder12 = new File(FolderName);

        FolderName = getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Production_Excel + File.separator + title;
        File folder13 = new File(FolderName);

        FolderName = getExternalStoragePath() + "DBBackup" + File.separator + title;
        File folder14 = new File(FolderName);


        if (!FolderPath.exists()) {
            FolderPath.mkdirs();
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (!folder1.exists()) {
            folder1.mkdirs();
        }
        if (!folder2.exists()) {
            folder2.mkdirs();
        }
        if (!folder3.exists()) {
            folder3.mkdirs();
        }
        if (!folder4.exists()) {
            folder4.mkdirs();
        }
        if (!folder5.exists()) {
            folder5.mkdirs();
        }
        if (!folder6.exists()) {
            folder6.mkdirs();
        }
        if (!folder7.exists()) {
            folder7.mkdirs();
        }
        if (!folder11.exists()) {
            folder11.mkdirs();
        }
        if (!folder12.exists()) {
            folder12.mkdirs();
        }
        if (!folder13.exists()) {
            folder13.mkdirs();
        }
        if (!folder14.exists()) {
            folder14.mkdirs();
        }
    }

    public String getFilmTitle() {
        FilmTable ftable = new FilmTable(getContext());
        // The film is chosen by the static FILM_ID in actSpreadSheet, so that must be set before
        // this call.
        FilmDo filmDo = ftable.getFilm(actSpreadSheet.FILM_ID);
        String projectTitle = "0";
        if (filmDo.getTitle() != null) {
            // Replaces whitespace and square brackets with underscores, so "My Film [2]" becomes
            // "My_Film__2_". A null title gives "0".
            projectTitle = filmDo.getTitle().replaceAll("[\\s\\[\\]]", "_");
        }
        return projectTitle;
    }

    public String copyFileToInternalStorage(Uri uri, String directory) {
        // Reads the display name that the content provider reports, so the copy keeps the source's
        // file name.
        Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);

        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
        cursor.moveToFirst();
        String filename = cursor.getString(nameIndex);
        if (filename != null) {
            // Keeps only the last path segment, so a name containing slashes cannot place the file
            // outside the target folder.
            filename = new File(filename).getName();
        }
        Long.toString(cursor.getLong(sizeIndex));
        cursor.close();

        File file;

        if (!directory.equals("")) {
            //Folder Directory
            File dir = new File(context.getFilesDir() + "/" + directory);
            // mkdir creates only one level, so a nested directory argument needs its parent to
            // exist already.
            if (!dir.exists())
                dir.mkdir();

            file = new File(context.getFilesDir() + "/" + directory + "/" + filename);
        } else {
            file = new File(context.getFilesDir() + "/" + filename);
        }

        // Both streams close automatically. Any failure is only logged, and the path below is
        // returned whether or not the copy succeeded.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             FileOutputStream outputStream = new FileOutputStream(file)) {

            byte[] buff = new byte[1024];
            int read = 0;

            // Read data from the source file and write to the destination file
            while ((read = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, read);
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

        // Path Name
        return file.getPath();
    }

    /**
     * Parses every string with the user date format, keeps the first copy of each duplicate date,
     * sorts ascending, and reformats the results. A single unparseable string aborts before
     * anything is added, so the result is an empty list.
     */
    public ArrayList<String> getDatesOldToNew(ArrayList<String> stringList) {
        ArrayList<String> list = new ArrayList<>();
        try {
            DateFormat dateFormat = getUserDateFormat();
            List<Date> dateList = new ArrayList<>();

            for (String str : stringList) {
                dateList.add(dateFormat.parse(str));
            }
            List<Date> filterDate = new ArrayList<>(new LinkedHashSet<>(dateList));
            Collections.sort(filterDate);

            for (Date date : filterDate) {
                String formattedDate = dateFormat.format(date);
                list.add(formattedDate);

                Log.d("AllDates: ", "" + formattedDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
