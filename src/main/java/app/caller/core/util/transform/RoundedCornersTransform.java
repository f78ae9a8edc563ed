/*
 * Glide bitmap transformation that circle-crops the image with Glide's TransformationUtils and,
 * when borderWidth is positive, strokes a ring of borderColor just inside the crop's edge. equals,
 * hashCode and updateDiskCacheKey all depend on the same two values. Glide therefore treats two
 * instances with equal width and colour as the same transformation when caching in memory and on
 * disk.
 */
package app.caller.core.util.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation for the contact photo: crops it to a circle and rings it with a border of
 * the given width and colour.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    /**
     * Starts the disk cache key and seeds hashCode.
     */
    private static final String ID = "app.caller.core.util.transform.RoundedCornersTransform";

    public final int borderWidth;
    public final int borderColor;

    public RoundedCornersTransform(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        if (borderWidth > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
            // A stroke is centred on its path, so drawing at radius - borderWidth / 2 keeps the
            // whole ring inside the bitmap. For a 100 x 100 crop with width 4, the path sits at 48
            // and the ring covers 46 to 50.
            new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f,
                    radius - borderWidth / 2f, paint);
        }
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform
                && ((RoundedCornersTransform) o).borderWidth == borderWidth
                && ((RoundedCornersTransform) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: equal width and colour always give equal hashes.
        return ID.hashCode() + 31 * borderWidth + 17 * borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // ByteBuffer writes big-endian, so the 8 bytes are the width then the colour; width 4
        // gives 00 00 00 04 first.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderWidth).putInt(borderColor).array());
    }
}
