/*
 * Holds a sheet page header's fields and normalises text on the way in. Setters turn null or the
 * literal string "null" into a fallback, so getters return an empty string, "0" or "0/0/0000"
 * instead. Fields that were never set keep their initial values, which is null for most strings.
 */
package ralvetec.app.pojo;

public class SheetPageHeader {
    private int PAGE_ID;
    /**
     * Starts at 0, and customLightHdr starts empty, so these two read back defined values even
     * before any setter runs.
     */
    private int ID = 0;
    private String SC;
    private String DAY;
    private String DATE;
    private String LOCALIZATION;
    private String INTEXT;
    private String customLightHdr = "";
    private String DAYNIGHT;
    private String SCRIPT_OCT;
    private String SCRIPT_PAGES;
    private String notes;

    public String getSCRIPT_PAGES() {
        return SCRIPT_PAGES;
    }

    public void setSCRIPT_PAGES(String SCRIPT_PAGES) {
        this.SCRIPT_PAGES = ((SCRIPT_PAGES == null || SCRIPT_PAGES.equals("null")) ? "" : SCRIPT_PAGES);
    }

    public String getSCRIPT_OCT() {
        return SCRIPT_OCT;
    }

    public void setSCRIPT_OCT(String SCRIPT_OCT) {
        this.SCRIPT_OCT = ((SCRIPT_OCT == null || SCRIPT_OCT.equals("null")) ? "" : SCRIPT_OCT);
    }

    public String getDAYNIGHT() {
        return DAYNIGHT;
    }

    public void setDAYNIGHT(String DAYNIGHT) {
        this.DAYNIGHT = ((DAYNIGHT == null || DAYNIGHT.equals("null")) ? "" : DAYNIGHT);
    }

    public String getCustomLightHdr() {
        return customLightHdr;
    }

    public void setCustomLightHdr(String customLightHdr) {
        if(customLightHdr == null || customLightHdr.equals("null"))
            customLightHdr = "";
        // After the preceding check the value can no longer be null, so it is always upper-cased,
        // e.g. "dawn" becomes "DAWN".
        if (customLightHdr != null)
            customLightHdr = customLightHdr.toUpperCase();
        this.customLightHdr = customLightHdr;
    }

    public String getINTEXT() {
        return INTEXT;
    }

    public void setINTEXT(String INTEXT) {
        this.INTEXT = ((INTEXT == null || INTEXT.equals("null")) ? "" : INTEXT);
    }

    public String getLOCALIZATION() {
        return LOCALIZATION;
    }

    public void setLOCALIZATION(String LOCALIZATION) {
        this.LOCALIZATION = ((LOCALIZATION == null || LOCALIZATION.equals("null")) ? "" : LOCALIZATION);
    }

    public String getSC() {
        return SC;
    }

    public void setSC(String SC) {

        // SC and DAY fall back to "0" rather than empty text, e.g. setSC(null) stores "0" while
        // setINTEXT(null) stores an empty string.
        this.SC = ((SC == null || SC.equals("null")) ? "0" : SC);
    }

    public String getDAY() {
        return DAY;
    }

    public void setDAY(String DAY) {
        this.DAY = ((DAY == null || DAY.equals("null")) ? "0" : DAY);
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        // A missing date becomes the placeholder "0/0/0000"; nothing here checks the format of a
        // date that is present.
        this.DATE = ((DATE == null || DATE.equals("null")) ? "0/0/0000" : DATE);
    }

    public int getPAGE_ID() {
        return PAGE_ID;
    }

    public void setPAGE_ID(int PAGE_ID) {
        this.PAGE_ID = PAGE_ID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = ((notes == null || notes.equals("null")) ? "" : notes);
    }

    public void setFILM_ID(int FILM_ID) {
    }

}
