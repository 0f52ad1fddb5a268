package ralvetec.app.pojo;

/**
 * Set only through its constructor; there are no setters. The id fields are package-private with
 * no getters, so only code in ralvetec.app.pojo can read them.
 */
public class VFXInfoModel {

    long vfxId;
    int filmId;
    int rowId;
    int pageId;
    String screen;
    String plate;
    String secAssoc;
    String stockImage;
    String tc;
    String observation;

    public VFXInfoModel(long vfxId,int filmId, int rowId, int pageId, String screen, String plate, String secAssoc, String stockImage, String tc, String observation) {
        this.vfxId = vfxId;
        this.filmId = filmId;
        this.rowId = rowId;
        this.pageId = pageId;
        this.screen = screen;
        this.plate = plate;
        this.secAssoc = secAssoc;
        this.stockImage = stockImage;
        this.tc = tc;
        this.observation = observation;
    }

    public String getScreen(){return this.screen;}
    public String getPlate(){return this.plate;}
    public String getSecAssoc(){return this.secAssoc;}
    public String getStockImage(){return this.stockImage;}
    public String getTc(){return this.tc;}

    public String getObservation(){return this.observation;}
}
