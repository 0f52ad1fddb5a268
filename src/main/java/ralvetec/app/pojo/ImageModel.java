package ralvetec.app.pojo;

/**
 * An image shown in the PDF screen's image list.
 */
public class ImageModel {
    private final String name;
    private final String path;

    public ImageModel(String name, String path) {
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
