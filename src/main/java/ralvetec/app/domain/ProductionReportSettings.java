/*
 * Holds four flags fixed at construction, one per section; true means that section is left out.
 * ProductionReportSettingsRepository sets them from the hidden indexes 0 to 3, in the
 * constructor's order.
 */
package ralvetec.app.domain;

/**
 * Which sections the production report leaves out.
 */
public class ProductionReportSettings {

    private final boolean hideArtErt;
    private final boolean hideExtras;
    private final boolean hideActors;
    private final boolean hideDiary;

    public ProductionReportSettings(boolean hideArtErt, boolean hideExtras, boolean hideActors, boolean hideDiary) {
        this.hideArtErt = hideArtErt;
        this.hideExtras = hideExtras;
        this.hideActors = hideActors;
        this.hideDiary = hideDiary;
    }

    public boolean hideArtErt() {
        return hideArtErt;
    }

    public boolean hideExtras() {
        return hideExtras;
    }

    public boolean hideActors() {
        return hideActors;
    }

    public boolean hideDiary() {
        return hideDiary;
    }
}
