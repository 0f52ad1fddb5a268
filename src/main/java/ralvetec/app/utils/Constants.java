/*
 * Holds app-wide mutable state in static fields that screens read and write directly, with no
 * synchronisation, along with the names of the media folders.
 */
package ralvetec.app.utils;

import java.util.List;

public class Constants {
    public static boolean boolNewFilmAdded = false;
    public static boolean boolUpdateFilm = false;
    public static int SELECTED_ROW = -1;
    /**
     * Milliseconds already counted; CounterService backdates its start by this amount on each
     * start command.
     */
    public static int pauseTime = 0;

    public static List<ReportTemp> LST_REPORTDATA;
    public static int REPORT_DATA_POSITION = 0;
    public static boolean NEW_REPORT = false;
    public static boolean REPORT_PRODUCTION_EXCEL = false;
    public static String selected_production_date = "";

    /**
     * Each name is a top-level folder, and the tests find it under the app's external files folder
     * with one subfolder per film, such as Report_PDF/Second_Unit.
     */
    public static class Folders {
        public static final String FOLDER_PATH_MEDIA_Script_PDF = "Script_PDF";
        public static final String FOLDER_PATH_MEDIA_REPORT_PDF = "Report_PDF";
        public static final String FOLDER_PATH_MEDIA_VFX_PDF = "VFX_PDF";
        public static final String FOLDER_PATH_MEDIA_VFX_Excel = "VFX_Excel";
        public static final String FOLDER_PATH_MEDIA_Editor_PDF = "Editor_PDF";
        public static final String FOLDER_PATH_MEDIA_Editor_Excel = "Editor_Excel";
        public static final String FOLDER_PATH_MEDIA_Production_Excel = "Production_Excel";
    }
}
