/*
 * Holds string values for ART and ERT together with ARTTODO, ERTTODO, PAGETODO and SCENETODO; all
 * are stored and returned without conversion.
 */
package ralvetec.app.pojo;

public class ProductionToday {
    private String DATE;
    private String ART;
    private String ERT;
    private String ARTTODO;
    private String ERTTODO;
    private String PAGETODO;
    private String SCENETODO;

    public void setDATE(String DATE) {
        this.DATE = DATE;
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

    public String getARTTODO() {
        return ARTTODO;
    }

    /**
     * The parameter is named ART but is stored only in ARTTODO, leaving the ART field untouched.
     */
    public void setARTTODO(String ART) {
        this.ARTTODO = ART;
    }

    public String getERTTODO() {
        return ERTTODO;
    }

    public void setERTTODO(String ERTTODO) {
        this.ERTTODO = ERTTODO;
    }

    public String getPAGETODO() {
        return PAGETODO;
    }

    public void setPAGETODO(String PAGETODO) {
        this.PAGETODO = PAGETODO;
    }

    public String getSCENETODO() {
        return SCENETODO;
    }

    /**
     * Likewise the parameter SCENE goes into SCENETODO; there is no separate scene field.
     */
    public void setSCENETODO(String SCENE) {
        this.SCENETODO = SCENE;
    }

    public void setID(int ID) {
    }
    public void setFILM_ID(int FILM_ID) {
    }

}
