package ralvetec.app.pojo;

/**
 * One row of tblImagePdfs: an image attached to a PDF of a film.
 */
public class PdfImageModel {
    private final int id;
    private final String filmId;
    private final String pdfId;
    private final String name;
    private final String path;

    public PdfImageModel(int id, String filmId, String pdfId, String name, String path) {
        this.id = id;
        this.filmId = filmId;
        this.pdfId = pdfId;
        this.name = name;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getFilmId() {
        return filmId;
    }

    public String getPdfId() {
        return pdfId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
