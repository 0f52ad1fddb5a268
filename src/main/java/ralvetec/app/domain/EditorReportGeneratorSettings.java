/*
 * Holds three flags fixed at construction and read through its getters. DEFAULT turns all three
 * off: shading that is not black and white, no take images and no multicam column.
 */
package ralvetec.app.domain;

/**
 * Options of the editor and VFX reports: black and white shading, take images, multicam column.
 */
public class EditorReportGeneratorSettings {

    /**
     * One shared instance; it can be reused because the fields are final and have no setters.
     */
    public static final EditorReportGeneratorSettings DEFAULT = new EditorReportGeneratorSettings(false, false, false);

    private final boolean blackWhite;
    private final boolean includeImages;
    private final boolean multiCam;

    public EditorReportGeneratorSettings(boolean blackWhite, boolean includeImages, boolean multiCam) {
        this.blackWhite = blackWhite;
        this.includeImages = includeImages;
        this.multiCam = multiCam;
    }

    public boolean isBlackWhite() {
        return blackWhite;
    }

    public boolean shouldIncludeImages() {
        return includeImages;
    }

    public boolean checkMultiCam() {
        return multiCam;
    }
}
