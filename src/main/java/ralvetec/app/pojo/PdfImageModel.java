package ralvetec.app.pojo;

/**
 * One row of tblImagePdfs: an image attached to a PDF of a film.
 */
public class PdfImageModel {
    private final String name;
    private final String path;

    public PdfImageModel(int id, String filmId, String pdfId, String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
