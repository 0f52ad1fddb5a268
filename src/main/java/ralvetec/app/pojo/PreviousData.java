/*
 * Carries one record of string values (scene, shot, MIN, ART, ERT, PAGE and DATE), each stored and
 * returned exactly as passed, with no parsing or null handling.
 */
package ralvetec.app.pojo;

public class PreviousData {
    private String DATE;
    private String SCENE;
    private String SHOT;
    private String MIN;

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public String getSCENE() {
        return SCENE;
    }

    public void setSCENE(String SCENE) {
        this.SCENE = SCENE;
    }

    public String getSHOT() {
        return SHOT;
    }

    public void setSHOT(String SHOT) {
        this.SHOT = SHOT;
    }

    public String getMIN() {
        return MIN;
    }

    public void setMIN(String MIN) {
        this.MIN = MIN;
    }

    public String getART() {
        return ART;
    }

    public void setART(String ART) {
        this.ART = ART;
    }

    public String getERT() {
        return ERT;
    }

    public void setERT(String ERT) {
        this.ERT = ERT;
    }

    public String getPAGE() {
        return PAGE;
    }

    public void setPAGE(String PAGE) {
        this.PAGE = PAGE;
    }

    /**
     * Declared after the accessors, which Java allows; all three stay null until their setters
     * run, so an early getter call returns null.
     */
    private String ART;
    private String ERT;
    private String PAGE;

    public void setID(int ID) {
    }
    public void setFILM_ID(int FILM_ID) {
    }

}
