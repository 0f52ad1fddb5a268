package ralvetec.app.pojo;

/**
 * One row of tblPdfs: a PDF opened for a film.
 */
public class PdfModel {
    private final int id;
    private final String name;
    private final String path;
    private final String filmId;
    private final String insertDate;
    private final String updateDate;

    public PdfModel(int id, String name, String path, String filmId, String insertDate, String updateDate) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.filmId = filmId;
        this.insertDate = insertDate;
        this.updateDate = updateDate;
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

    public String getFilmId() {
        return filmId;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }
}
