package storage.file.clean.util;

import android.content.Context;
import android.provider.MediaStore;

import com.renrafen.lib.systemcleaner.module.cache.FileUtil;

import java.io.File;

/**
 * Deletes what a clean selected.
 */
public class FileCleaner {

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFile(File file) {
        FileUtil.deleteRecursive(file);
    }

    /**
     * Deletes an image and its row in the media store, so galleries stop listing it.
     */
    public static void cleanImage(String path, Context context) {
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + " = ?", new String[]{path});
        deleteFile(new File(path));
    }
}
