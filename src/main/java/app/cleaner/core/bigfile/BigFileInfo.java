package app.cleaner.core.bigfile;

import app.cleaner.core.JunkItem;

/**
 * A file above the big-file scan's size limit. type is the category of FileUtil.getFileCategory:
 * 1 image, 2 audio, 3 video, 4 document, 5 presentation, 6 PDF, 7 archive, 8 package, 0 other.
 */
public class BigFileInfo extends JunkItem {
    public int type;

    public int getType() {
        return type;
    }
}
