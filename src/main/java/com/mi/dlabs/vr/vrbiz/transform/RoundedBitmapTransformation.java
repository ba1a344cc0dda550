/*
 * Rounds the corners of a bitmap for Glide by painting the source into a new ARGB_8888 bitmap of
 * the same size, taken from Glide's bitmap pool when one is available. A BitmapShader makes each
 * drawRoundRect and drawRect show only the source pixels under that shape, so any area left
 * undrawn stays transparent. Each CornerType case builds its outline from two kinds of shape:
 * rounded boxes that span twice the radius at the corners to be rounded, and plain rectangles that
 * fill the rest with square corners. The margin insets every shape from all four edges.
 */
package com.mi.dlabs.vr.vrbiz.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;

import java.security.MessageDigest;

/**
 * Glide 处理圆角的 Bitmap
 */
public final class RoundedBitmapTransformation implements Transformation<Bitmap> {

    /**
     * Chooses which corners transform rounds; the public constructor always picks ALL, so the
     * other values are reached only through the private constructors.
     */
    public enum CornerType {
        ALL, //四个角都加上圆角
        TOP_LEFT,  //左上角圆角
        TOP_RIGHT,  //右上角圆角
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP, //上边两个角加上圆角
        BOTTOM,
        LEFT,
        RIGHT,
        TOP_RIGHT_BOTTOM_LEFT,
        LEFT_BOTTOM,
        TOP_RIGHT_EDGE,
        TOP_LEFT_EDGE,
        DIAGONAL_TOP_LEFT, //左上角和右下角加上圆角
        DIAGONAL_TOP_RIGHT
    }

    private int radius;
    /**
     * Twice the radius, set once in the constructor; it is the side of the box whose curve forms a
     * rounded corner, so radius 10 gives 20.
     */
    private int diameter;
    /**
     * Inset in pixels on every side; nothing is drawn inside this band.
     */
    private int margin;
    private CornerType cornerType;
    private BitmapPool bitmapPool;

    public RoundedBitmapTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    /**
     * Takes the pool from the Glide singleton for this context.
     */
    private RoundedBitmapTransformation(Context context, int radius, int margin, CornerType cornerType) {
        this(Glide.get(context).getBitmapPool(), radius, margin, cornerType);
    }

    private RoundedBitmapTransformation(BitmapPool pool, int radius, int margin, CornerType cornerType) {
        bitmapPool = pool;
        this.radius = radius;
        this.diameter = this.radius * 2;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();

        // Reuses a pooled bitmap of the exact size and config, and allocates a new one when the
        // pool yields null.
        Bitmap output = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // Right and bottom edges of the drawn area: with width 200, height 100 and margin 5 the
        // area spans 5..195 by 5..95.
        float right = width - margin;
        float bottom = height - margin;

        switch (cornerType) {
            case ALL:
                canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
                break;
            // Worked case with radius 10 and margin 0: the box (0,0,20,20) gives the curved
            // corner, (0,10,10,bottom) fills the left column below the curve, and
            // (10,0,right,bottom) fills the rest, so only the part of the top-left 10 by 10 square
            // outside the arc stays transparent.
            case TOP_LEFT:
                canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, margin + diameter), radius, radius, paint);
                canvas.drawRect(new RectF(margin, margin + radius, margin + radius, bottom), paint);
                canvas.drawRect(new RectF(margin + radius, margin, right, bottom), paint);
                break;
            case TOP_RIGHT:
                canvas.drawRoundRect(new RectF(right - diameter, margin, right, margin + diameter), radius, radius, paint);
                canvas.drawRect(new RectF(margin, margin, right - radius, bottom), paint);
                canvas.drawRect(new RectF(right - radius, margin + radius, right, bottom), paint);
                break;
            // This column is a diameter wide but stops a radius above the bottom, so it covers the
            // top of the rounded box without covering its lower-left curve.
            case BOTTOM_LEFT:
                canvas.drawRoundRect(new RectF(margin, bottom - diameter, margin + diameter, bottom), radius, radius, paint);
                canvas.drawRect(new RectF(margin, margin, margin + diameter, bottom - radius), paint);
                canvas.drawRect(new RectF(margin + radius, margin, right, bottom), paint);
                break;
            case BOTTOM_RIGHT:
                canvas.drawRoundRect(new RectF(right - diameter, bottom - diameter, right, bottom), radius, radius, paint);
                canvas.drawRect(new RectF(margin, margin, right - radius, bottom), paint);
                canvas.drawRect(new RectF(right - radius, margin, right, bottom - radius), paint);
                break;
            // A full-width strip one diameter tall rounds both top corners; the rectangle starting
            // one radius below the top squares off the strip's lower corners and fills down to the
            // bottom.
            case TOP:
                canvas.drawRoundRect(new RectF(margin, margin, right, margin + diameter), radius, radius, paint);
                canvas.drawRect(new RectF(margin, margin + radius, right, bottom), paint);
                break;
            case BOTTOM:
                canvas.drawRoundRect(new RectF(margin, bottom - diameter, right, bottom), radius, radius, paint);
                canvas.drawRect(new RectF(margin, margin, right, bottom - radius), paint);
                break;
            // A full-height strip one diameter wide rounds both left corners; the rectangle
            // starting at margin plus radius hides the strip's right-hand curves.
            case LEFT:
                canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, bottom), radius, radius, paint);
                canvas.drawRect(new RectF(margin + radius, margin, right, bottom), paint);
                break;
            case RIGHT:
                canvas.drawRoundRect(new RectF(right - diameter, margin, right, bottom), radius, radius, paint);
                canvas.drawRect(new RectF(margin, margin, right - radius, bottom), paint);
                break;
            case TOP_RIGHT_BOTTOM_LEFT:
                canvas.drawRoundRect(new RectF(margin, bottom - diameter, right, bottom), radius, radius, paint);
                canvas.drawRoundRect(new RectF(right - diameter, margin, right, bottom), radius, radius, paint);
                canvas.drawRect(new RectF(margin, margin, right - radius, bottom - radius), paint);
                break;
            // The left strip and the bottom strip each round two corners; the rectangle squares
            // the top-right corner and covers the strips' inner curves, leaving top-left,
            // bottom-left and bottom-right rounded.
            case LEFT_BOTTOM:
                canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, bottom), radius, radius, paint);
                canvas.drawRoundRect(new RectF(margin, bottom - diameter, right, bottom), radius, radius, paint);
                canvas.drawRect(new RectF(margin + radius, margin, right, bottom - radius), paint);
                break;
            // The top strip and the right strip are rounded; the rectangle running from the left
            // edge to the bottom squares the bottom-left corner, so top-left, top-right and
            // bottom-right end up rounded.
            case TOP_RIGHT_EDGE:
                canvas.drawRoundRect(new RectF(margin, margin, right, margin + diameter), radius, radius, paint);
                canvas.drawRoundRect(new RectF(right - diameter, margin, right, bottom), radius, radius, paint);
                canvas.drawRect(new RectF(margin, margin + radius, right - radius, bottom), paint);
                break;
            // The top strip and the left strip are rounded; the rectangle reaching right and
            // bottom squares only the bottom-right corner.
            case TOP_LEFT_EDGE:
                canvas.drawRoundRect(new RectF(margin, margin, right, margin + diameter), radius, radius, paint);
                canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, bottom), radius, radius, paint);
                canvas.drawRect(new RectF(margin + radius, margin + radius, right, bottom), paint);
                break;
            case DIAGONAL_TOP_LEFT:
                canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, margin + diameter), radius, radius, paint);
                canvas.drawRoundRect(new RectF(right - diameter, bottom - diameter, right, bottom), radius, radius, paint);
                canvas.drawRect(new RectF(margin, margin + radius, right - diameter, bottom), paint);
                canvas.drawRect(new RectF(margin + diameter, margin, right, bottom - radius), paint);
                break;
            case DIAGONAL_TOP_RIGHT:
                canvas.drawRoundRect(new RectF(right - diameter, margin, right, margin + diameter), radius, radius, paint);
                canvas.drawRoundRect(new RectF(margin, bottom - diameter, margin + diameter, bottom), radius, radius, paint);
                canvas.drawRect(new RectF(margin, margin, right - radius, bottom - radius), paint);
                canvas.drawRect(new RectF(margin + radius, margin + radius, right, bottom), paint);
                break;
            // Every constant has its own case above, so with the current enum this branch does not
            // run; it draws the same shape as ALL.
            default:
                canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        }
        // Wrapping the output together with the pool lets Glide hand the bitmap back to the pool
        // when the resource is recycled.
        return BitmapResource.obtain(output, bitmapPool);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
