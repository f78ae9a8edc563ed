/*
 * Works in two passes on the worker thread. The walk decodes each image into a Photo holding its
 * hash, pixel count and PhotoInfo. doInBackground then groups the collected photos and publishes
 * each group of two or more as a SimilarItem. SimilarScanState.currentPath follows the photo being
 * decoded. After a stop, grouping still runs over what was collected, but the publishing loop
 * breaks at its first check.
 */
package app.cleaner.core.similar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.cleaner.core.StorageScanTask;
import com.renrafen.lib.systemcleaner.module.cache.FileUtil;
import scan.junk.SimilarScanListener;

/**
 * Walks storage, outside hidden folders, for photos and groups those that look alike. Each photo
 * gets a 64-bit difference hash (the brightness steps between neighbours of a 9 x 8 grey copy);
 * photos whose hashes differ in at most MAX_DISTANCE bits join the group of the first such photo.
 * The photo with the most pixels (then the largest file) is the group's best.
 */
public class SimilarScanTask extends StorageScanTask<SimilarItem, Void> {
    public static final int MAX_DISTANCE = 10;

    public final SimilarScanListener listener;
    private final List<Photo> photos = new ArrayList<>();

    public SimilarScanTask(SimilarScanListener listener) {
        this.listener = listener;
    }

    private static class Photo {
        PhotoInfo info;
        long hash;
        long pixels;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        walk(storageRoot());
        List<List<Photo>> groups = new ArrayList<>();
        for (Photo photo : photos) {
            List<Photo> match = null;
            for (List<Photo> group : groups) {
                // bitCount of the XOR is the number of differing bits. A photo is compared only
                // with each group's first member and joins the first group within range. If B is 8
                // bits from A, it joins A's group; C, 12 bits from A but 3 from B, starts its own
                // group.
                if (Long.bitCount(group.get(0).hash ^ photo.hash) <= MAX_DISTANCE) {
                    match = group;
                    break;
                }
            }
            if (match == null) {
                match = new ArrayList<>();
                groups.add(match);
            }
            match.add(photo);
        }
        for (List<Photo> group : groups) {
            if (isStopped()) {
                break;
            }
            // Groups holding a single photo are not published.
            if (group.size() > 1) {
                publishProgress(toItem(group));
            }
        }
        return null;
    }

    private static SimilarItem toItem(List<Photo> group) {
        Photo best = group.get(0);
        for (Photo photo : group) {
            // The comparisons are strict, so on a full tie the earliest photo stays best.
            if (photo.pixels > best.pixels || (photo.pixels == best.pixels && photo.info.size > best.info.size)) {
                best = photo;
            }
        }
        SimilarItem item = new SimilarItem();
        for (Photo photo : group) {
            // Exactly one photo per group is marked HD; all the others are selected.
            photo.info.hd = photo == best;
            photo.info.selected = photo != best;
            item.photos.add(photo.info);
        }
        return item;
    }

    @Override
    public boolean enter(File dir) {
        return !dir.getName().startsWith(".");
    }

    @Override
    public void onFile(File file) {
        String name = file.getName();
        // Category 1 is image in FileUtil's numbering, and jpeg is also accepted by its extension.
        if (FileUtil.getFileCategory(name) != 1 && !"jpeg".equals(FileUtil.getFileExtension(name))) {
            return;
        }
        SimilarScanState.currentPath = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels. A file that
        // can't be decoded leaves them at zero or below and is skipped.
        decode(file, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        Photo photo = new Photo();
        photo.pixels = (long) options.outWidth * options.outHeight;
        options.inJustDecodeBounds = false;
        // Samples so the shorter side lands near 64 pixels, enough for the 9 x 8 downscale. A 4000
        // x 3000 photo gives 3000 / 64 = 46, and a shorter side under 128 gives 1. The decoder may
        // round the value down to a power of two.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 64);
        Bitmap bitmap = decode(file, options);
        if (bitmap == null) {
            return;
        }
        photo.hash = differenceHash(bitmap);
        bitmap.recycle();
        photo.info = new PhotoInfo(file.getAbsolutePath(), file.length());
        photos.add(photo);
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Bit y * 8 + x is set when pixel (x, y) of the 9 x 8 grey copy is brighter than (x + 1, y).
     */
    public static long differenceHash(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y))) {
                    hash |= 1L << (y * 8 + x);
                }
            }
        }
        // createScaledBitmap may return the source itself when it is already 9 x 8; recycling it
        // here would free the bitmap that onFile recycles afterwards.
        if (small != bitmap) {
            small.recycle();
        }
        return hash;
    }

    private static int grey(int color) {
        // Integer luma using weights 0.299, 0.587 and 0.114 in thousandths; pure red gives 255 *
        // 299 / 1000 = 76.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    @Override
    protected void onProgressUpdate(SimilarItem... items) {
        if (listener != null) {
            listener.onSmilarEmitOne(items[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (listener != null) {
            listener.onSmilarScanFinish();
        }
    }
}
