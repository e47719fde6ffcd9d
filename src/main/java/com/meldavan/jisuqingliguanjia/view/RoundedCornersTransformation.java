/*
 * Clips a bitmap to a rectangle inset by margin on every side, with only its top-left or top-right
 * corner rounded by radius. transform paints the source through a BitmapShader along that path
 * into a same-size ARGB_8888 bitmap taken from Glide's pool, so each pixel stays where it was.
 * equals, hashCode and updateDiskCacheKey are all built from radius, margin and corner, which is
 * how Glide's memory and disk caches tell differently configured instances apart.
 */
package com.meldavan.jisuqingliguanjia.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds one corner of the image with the given radius (px) and leaves a
 * transparent border of margin px on every edge. Chain several (MultiTransformation) to round more
 * corners: the transparent corner of the previous step is kept.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Mixed into hashCode and the disk cache key so both carry this class's identity as well as
     * its three parameters.
     */
    private static final String ID =
            "com.meldavan.jisuqingliguanjia.view.RoundedCornersTransformation";

    public enum CornerType {
        TOP_LEFT, TOP_RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Same size as the source, so the shader samples each source pixel at its own position;
        // setHasAlpha matters because a pooled bitmap may not be marked as having alpha.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP repeats edge pixels past the source bounds; with equal sizes the path never
        // reaches beyond them.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // radii of the corners clockwise from the top left, x and y for each
        float[] radii = new float[8];
        // Example: TOP_RIGHT with radius 20 gives radii {0,0,20,20,0,0,0,0}, so only the top-right
        // corner curves.
        int corner = cornerType == CornerType.TOP_LEFT ? 0 : 2;
        radii[corner] = radius;
        radii[corner + 1] = radius;
        Path path = new Path();
        // Example: a 100x80 source with margin 4 is drawn into RectF(4,4,96,76); nothing is
        // painted outside it.
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii,
                Path.Direction.CW);
        canvas.drawPath(path, paint);
        // Detaches the canvas so it keeps no reference to the returned bitmap.
        canvas.setBitmap(null);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        // Compares the same three fields that feed hashCode, so equal instances hash alike.
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Example: radius 8, margin 2, TOP_RIGHT adds 80000 + 200 + 10 to the ID hash.
        return ID.hashCode() + radius * 10000 + margin * 100 + cornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + margin + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
