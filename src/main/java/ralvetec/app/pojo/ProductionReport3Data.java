/*
 * Holds one record with integer FILM_ID and ID and string fields EXTRAS, SPAEXTRAS, TRANSPORT,
 * STUNT, VFX, ANIMALS, OTHERS, OBS and CAST. Each setter stores its argument unchanged and each
 * getter returns it.
 */
package ralvetec.app.pojo;

public class ProductionReport3Data {
    private int FILM_ID;
    private int ID;
    private String DATES;

    /**
     * FILM_ID is the only integer key with a getter; ID and DATES can be set but not read back
     * through this class.
     */
    public int getFILM_ID() {
        return FILM_ID;
    }

    public void setFILM_ID(int FILM_ID) {
        this.FILM_ID = FILM_ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setDATES(String DATES) {
        this.DATES = DATES;
    }

    public String getEXTRAS() {
        return EXTRAS;
    }

    public void setEXTRAS(String EXTRAS) {
        this.EXTRAS = EXTRAS;
    }

    public String getSPAEXTRAS() {
        return SPAEXTRAS;
    }

    public void setSPAEXTRAS(String SPAEXTRAS) {
        this.SPAEXTRAS = SPAEXTRAS;
    }

    public String getTRANSPORT() {
        return TRANSPORT;
    }

    public void setTRANSPORT(String TRANSPORT) {
        this.TRANSPORT = TRANSPORT;
    }

    public String getSTUNT() {
        return STUNT;
    }

    public void setSTUNT(String STUNT) {
        this.STUNT = STUNT;
    }

    public String getVFX() {
        return VFX;
    }

    public void setVFX(String VFX) {
        this.VFX = VFX;
    }

    public String getANIMALS() {
        return ANIMALS;
    }

    public void setANIMALS(String ANIMALS) {
        this.ANIMALS = ANIMALS;
    }

    public String getOTHERS() {
        return OTHERS;
    }

    public void setOTHERS(String OTHERS) {
        this.OTHERS = OTHERS;
    }

    public String getOBS() {
        return OBS;
    }

    public void setOBS(String OBS) {
        this.OBS = OBS;
    }

    public String getCAST() {
        return CAST;
    }

    /**
     * Unlike the other setters, the parameter is lower-case, so the assignment reaches the field
     * without this; renaming the parameter to CAST would make the line assign the parameter to
     * itself.
     */
    public void setCAST(String cast) {
        CAST = cast;
    }

    private String EXTRAS;
    private String SPAEXTRAS;
    private String TRANSPORT;
    private String STUNT;
    private String VFX;
    private String ANIMALS;
    private String OTHERS;
    private String OBS;
    private String CAST;


}
