package ralvetec.app.Fragment;

/**
 * A page of the media viewer: told when it becomes the shown page and when it is left.
 */
public interface MediaFragment {

    void setSelected();

    void hasGone();
}
