/*
 * A Glide transformation that paints the source through a bitmap shader into a rounded, inset
 * rectangle on a pooled bitmap, then strokes a rounded border on top. equals, hashCode and
 * updateDiskCacheKey all build on the same four settings plus the fixed ID. Because of that,
 * Glide's memory and disk caches keep results with different corners, margins or borders apart.
 */
package hd.video.player.videoplayer.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds the image's corners (radius in pixels), insets it by margin
 * and draws a border of the given colour ("#RRGGBB") and width around it.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * The fixed prefix of the disk cache key; changing it makes cached results on disk miss.
     */
    private static final String ID = "hd.video.player.videoplayer.views.RoundedCornersTransformation";

    public final int radius;
    public final int margin;
    public final String borderColour;
    public final int borderWidth;

    /**
     * The context is taken but not kept.
     */
    public RoundedCornersTransformation(Context context, int radius, int margin, String borderColour, int borderWidth) {
        this.radius = radius;
        this.margin = margin;
        this.borderColour = borderColour;
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Works at the source's own size, and outWidth and outHeight are not used, so any resizing
        // has to happen in an earlier transformation.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // ARGB_8888 with alpha, so the cut corners and the margin stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);

        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The CLAMP shader maps source pixels one to one, so the margin crops the image's edges
        // rather than shrinking the image.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, imagePaint);

        // The stroke is centred on its path, so the path sits half a width inside the image.
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Color.parseColor throws IllegalArgumentException for a colour text it can't read.
        borderPaint.setColor(Color.parseColor(borderColour));
        borderPaint.setStrokeWidth(borderWidth);
        // For example, margin 4 and border 6 put the path at 7, so the stroke covers 4 to 10 and
        // meets the image's edge.
        float inset = margin + borderWidth / 2f;
        canvas.drawRoundRect(new RectF(inset, inset, width - inset, height - inset), radius, radius, borderPaint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        // The colour is compared as text, so "#FFFFFF" and "#ffffff" count as different
        // transformations although they draw alike.
        return radius == other.radius && margin == other.margin
                && borderWidth == other.borderWidth && borderColour.equals(other.borderColour);
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius, Util.hashCode(margin,
                Util.hashCode(borderWidth, borderColour.hashCode()))));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "/" + margin + "/" + borderColour + "/" + borderWidth).getBytes(CHARSET));
    }
}
