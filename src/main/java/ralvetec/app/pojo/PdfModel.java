package ralvetec.app.pojo;

/**
 * One row of tblPdfs: a PDF opened for a film.
 */
public class PdfModel {
    private final int id;
    private final String name;
    private final String path;

    public PdfModel(int id, String name, String path, String filmId, String insertDate, String updateDate) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
