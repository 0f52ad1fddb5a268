package ralvetec.app.domain;

/**
 * What the production report generators need from the platform: the logo as PNG bytes and strings.
 */
public interface ProductionReportGeneratorDelegate {

    byte[] getRalvetecLogoBitmapData();
    String getString(int id);
}
