/*
 * Holds one cast entry: a cast name, a character, and arrival and departure times kept as raw
 * strings. Only the two times can be changed through setters once the entry is built.
 */
package ralvetec.app.pojo;

public class CastModel {
    int id;
    String cast;
    String character;
    String arrivalTime;
    String departureTime;

    /**
     * Leaves id at the int default 0, so getId returns 0 for an entry built this way until it is
     * built with the id-taking constructor instead.
     */
    public CastModel(String cast, String character, String arrivalTime, String departureTime) {
        this.cast = cast;
        this.character = character;
        this.arrivalTime = arrivalTime;
        this.departureTime = departureTime;
    }

    public CastModel(int id, String cast, String character, String arrivalTime, String departureTime) {
        this.id = id;
        this.cast = cast;
        this.character = character;
        this.arrivalTime = arrivalTime;
        this.departureTime = departureTime;
    }

    public String getCast() {
        return cast;
    }

    public String getCharacter() {
        return character;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public int getId() {
        return id;
    }
}
