package ralvetec.app.domain;

/**
 * Told by the editor and VFX report generators, on their worker thread, when a take image is missing.
 */
public interface EditorReportGeneratorListener {
    void onTakeImageNotFound();
}
