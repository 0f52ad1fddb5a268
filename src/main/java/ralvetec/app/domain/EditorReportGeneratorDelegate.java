/*
 * Supplies the platform-dependent images, colour, strings and language checks that report
 * generation needs.
 */
package ralvetec.app.domain;

public interface EditorReportGeneratorDelegate {

    byte[] getRalvetecLogoBitmapData();
    byte[] getMulticamIconBitmapData();
    int getBestTakeColor();
    String getString(int stringResourceId);
    boolean isLanguageEnglish();
    boolean isLanguageSpanish();
}
