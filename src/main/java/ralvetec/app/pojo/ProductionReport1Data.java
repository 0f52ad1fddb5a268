/*
 * Holds one report record as a flat set of string fields alongside integer ID and FILM_ID. Every
 * setter stores its argument as given and every getter returns it, so no value is trimmed,
 * converted or checked. Times, counts and names all travel as strings, leaving any parsing to
 * callers.
 */
package ralvetec.app.pojo;

public class ProductionReport1Data {
    /**
     * ID, FILM_ID and DATES can be set but have no getter in this class, so they cannot be read
     * back through it.
     */
    private int ID;
    private int FILM_ID;
    private String DATES;

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setFILM_ID(int FILM_ID) {
        this.FILM_ID = FILM_ID;
    }

    /**
     * Stored without parsing, so whatever date text the caller passes is kept exactly as is.
     */
    public void setDATES(String DATES) {
        this.DATES = DATES;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }

    public String getSET() {
        return SET;
    }

    public void setSET(String SET) {
        this.SET = SET;
    }

    /**
     * SHOTTEDSC, REMAINSC and ADDEDSC are independent strings; nothing here keeps them consistent
     * with one another or computes one from the others.
     */
    public String getSHOTTEDSC() {
        return SHOTTEDSC;
    }

    public void setSHOTTEDSC(String SHOTTEDSC) {
        this.SHOTTEDSC = SHOTTEDSC;
    }

    public String getREMAINSC() {
        return REMAINSC;
    }

    public void setREMAINSC(String REMAINSC) {
        this.REMAINSC = REMAINSC;
    }

    public String getADDEDSC() {
        return ADDEDSC;
    }

    public void setADDEDSC(String ADDEDSC) {
        this.ADDEDSC = ADDEDSC;
    }

    public String getWT() {
        return WT;
    }

    public void setWT(String WT) {
        this.WT = WT;
    }

    public String getCREW() {
        return CREW;
    }

    public void setCREW(String CREW) {
        this.CREW = CREW;
    }

    public String getFST() {
        return FST;
    }

    public void setFST(String FST) {
        this.FST = FST;
    }

    public String getFSL() {
        return FSL;
    }

    public void setFSL(String FSL) {
        this.FSL = FSL;
    }

    public String getFS2M() {
        return FS2M;
    }

    public void setFS2M(String FS2M) {
        this.FS2M = FS2M;
    }

    public String getFS1M() {
        return FS1M;
    }

    public void setFS1M(String FS1M) {
        this.FS1M = FS1M;
    }

    public String getFM() {
        return FM;
    }

    public void setFM(String FM) {
        this.FM = FM;
    }

    public String getLUNCH() {
        return LUNCH;
    }

    public void setLUNCH(String LUNCH) {
        this.LUNCH = LUNCH;
    }

    /**
     * The duration is kept as text, so adding or comparing lunch times needs parsing by the
     * caller.
     */
    public String getLUNCHDURATION() {
        return LUNCHDURATION;
    }

    public void setLUNCHDURATION(String LUNCHDURATION) {
        this.LUNCHDURATION = LUNCHDURATION;
    }

    public String getSM() {
        return SM;
    }

    public void setSM(String SM) {
        this.SM = SM;
    }

    public String getFMD() {
        return FMD;
    }

    public void setFMD(String FMD) {
        this.FMD = FMD;
    }

    public String getSMD() {
        return SMD;
    }

    public void setSMD(String SMD) {
        this.SMD = SMD;
    }

    public String getENDDAY() {
        return ENDDAY;
    }

    public void setENDDAY(String ENDDAY) {
        this.ENDDAY = ENDDAY;
    }

    public String getLASTSHOT() {
        return LASTSHOT;
    }

    public void setLASTSHOT(String LASTSHOT) {
        this.LASTSHOT = LASTSHOT;
    }

    /**
     * NUMTARJ is held as a string, so a value such as "012" keeps its leading zero.
     */
    public String getNUMTARJ() {
        return NUMTARJ;
    }

    public void setNUMTARJ(String NUMTARJ) {
        this.NUMTARJ = NUMTARJ;
    }

    /**
     * Each of these fields is null until its setter runs, so a getter called first returns null
     * rather than an empty string.
     */
    private String COMPANY;
    private String LOCATION;
    private String SET;
    private String SHOTTEDSC;
    private String REMAINSC;
    private String ADDEDSC;
    private String WT;
    private String CREW;
    private String FST;
    private String FSL;
    private String FS2M;
    private String FS1M;
    private String FM;
    private String LUNCH;
    private String LUNCHDURATION;
    private String SM;
    private String FMD;
    private String SMD;
    private String ENDDAY;
    private String LASTSHOT;
    private String NUMTARJ;


}
