package app.cleaner.core.similar;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of two or more similar photos.
 */
public class SimilarItem {
    public final List<PhotoInfo> photos = new ArrayList<>();

    public List<PhotoInfo> getPhotos() {
        return photos;
    }
}
