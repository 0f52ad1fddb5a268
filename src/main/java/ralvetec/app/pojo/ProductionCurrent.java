/*
 * Holds a row's string values plus an int ROW_ID; values pass through unchanged, and of the
 * strings only MIN and PAGE can be read back.
 */
package ralvetec.app.pojo;

public class ProductionCurrent {
    private String DATE;
    private String SCENE;
    private String SHOT;
    private String MIN;

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public void setSCENE(String SCENE) {
        this.SCENE = SCENE;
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

    public String getPAGE() {
        return PAGE;
    }

    public void setPAGE(String PAGE) {
        this.PAGE = PAGE;
    }

    private String PAGE;
    /**
     * Defaults to 0 until setROW_ID is called, so a value of 0 also means the row id was never
     * set.
     */
    private int ROW_ID;

    public int getROW_ID() {
        return ROW_ID;
    }

    public void setROW_ID(int ROW_ID) {
        this.ROW_ID = ROW_ID;
    }

    public void setID(int ID) {
    }

    public void setFILM_ID(int FILM_ID) {
    }

}
