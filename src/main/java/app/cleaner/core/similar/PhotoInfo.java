package app.cleaner.core.similar;

/**
 * A photo in a group of similar ones. The best photo of the group is marked HD and starts
 * unselected; the others start selected for deletion.
 */
public class PhotoInfo {
    public final String path;
    public final long size;
    public boolean hd;
    public boolean selected;

    public PhotoInfo(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isHd() {
        return hd;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
