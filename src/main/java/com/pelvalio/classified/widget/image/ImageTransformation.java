/*
 * Rounds a bitmap's corners for Glide and can keep chosen corners square. transform draws the
 * whole source through a clamped bitmap shader as one rounded rectangle onto a pooled or new
 * ARGB_8888 bitmap of the source's own size. It then repaints a radius-sized square, with the same
 * shader, at each corner flagged to stay square, so those corners show the source pixels again.
 * getId folds the radius and the four flags into the key Glide uses to tell transformations apart.
 */
package com.pelvalio.classified.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the image's corners by a radius given in dp. Each flag keeps
 * one corner square: left top, right top, left bottom, right bottom.
 */
public class ImageTransformation extends BitmapTransformation {
    private final float radius;
    private final boolean squareLeftTop;
    private final boolean squareRightTop;
    private final boolean squareLeftBottom;
    private final boolean squareRightBottom;

    public ImageTransformation(Context context, int radiusDp, boolean squareLeftTop, boolean squareRightTop,
                               boolean squareLeftBottom, boolean squareRightBottom) {
        super(context);
        // The radius is kept in pixels: 8 dp on a density-2.0 screen gives 16 px.
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
        this.squareLeftTop = squareLeftTop;
        this.squareRightTop = squareRightTop;
        this.squareLeftBottom = squareLeftBottom;
        this.squareRightBottom = squareRightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The output keeps the source's size; outWidth and outHeight are not used.
        int width = source.getWidth();
        int height = source.getHeight();
        // A pooled bitmap of this size and config is reused when Glide has one; otherwise a new
        // one is made.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Paint square corners back over the rounded ones that are to stay square.
        if (squareLeftTop) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (squareRightTop) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (squareLeftBottom) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (squareRightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Two instances with the same radius in pixels and the same flags give equal ids, so Glide
        // can reuse results between them.
        return "ImageTransformation" + radius + squareLeftTop + squareRightTop + squareLeftBottom + squareRightBottom;
    }
}
