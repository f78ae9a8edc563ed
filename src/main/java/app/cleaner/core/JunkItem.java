package app.cleaner.core;

/**
 * A file or folder found by a junk scan, with its size in bytes.
 */
public class JunkItem {
    public String name;
    public String path;
    public long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
