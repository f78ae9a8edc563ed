package app.cleaner.core;

import com.renrafen.lib.systemcleaner.module.cache.FileUtil;

import java.io.File;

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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Names the item and takes the path and the size of file, a folder's with all it holds.
     */
    public void set(String name, File file) {
        this.name = name;
        this.path = file.getAbsolutePath();
        this.size = FileUtil.getPathSize(path);
    }
}
