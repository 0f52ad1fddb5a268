/*
 * Holds one film's fields as plain getters and setters. compareTo reverses the usual integer
 * order, so sorting a list puts the highest ID first. equals is not overridden here, so two
 * objects with the same ID are still distinct map keys and list entries.
 */
package ralvetec.app.pojo;

/**
 * One row of tblFilm. Natural order is by ID, newest (highest) first.
 */
public class FilmDo implements Comparable<FilmDo> {
    private int ID;
    private String Title;
    private String DirectorTitle;
    private String PhotographerTitle;
    private String ScriptTitle;
    private String ScriptFile;
    private String Producer;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDirectorTitle() {
        return DirectorTitle;
    }

    public void setDirectorTitle(String directorTitle) {
        DirectorTitle = directorTitle;
    }

    public String getPhotographerTitle() {
        return PhotographerTitle;
    }

    public void setPhotographerTitle(String photographerTitle) {
        PhotographerTitle = photographerTitle;
    }

    public String getScriptTitle() {
        return ScriptTitle;
    }

    public void setScriptTitle(String scriptTitle) {
        ScriptTitle = scriptTitle;
    }

    public String getScriptFile() {
        return ScriptFile;
    }

    public void setScriptFile(String scriptFile) {
        ScriptFile = scriptFile;
    }

    public String getProducer() {
        return Producer;
    }

    public void setProducer(String producer) {
        Producer = producer;
    }

    @Override
    public int compareTo(FilmDo o) {
        // The arguments are swapped: comparing ID 3 with ID 7 gives a positive result, so 7 sorts
        // before 3. Integer.compare also avoids the overflow that subtracting extreme IDs could
        // cause.
        return Integer.compare(o.ID, ID);
    }
}
