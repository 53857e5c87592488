/*
 * Static helpers for drawing code: decode a drawable resource into a Bitmap, build a text Paint
 * with a given color, pixel size and the bundled bold typeface, and measure a string's pixel
 * bounds with such a Paint. None of them keeps state, so they can be called in any order.
 */
package com.selveren.finace.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public final class GraphicsUtils {

    private GraphicsUtils() {
    }

    public static Bitmap decodeBitmap(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    /**
     * Anti-aliased paint in the app's DIN font (the default font if the asset cannot be loaded).
     */
    public static Paint createTextPaint(Context context, int textSizePx, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSizePx);
        try {
            // If loading the font asset throws, the catch gives the paint the platform bold face,
            // so the caller still gets a usable paint.
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "DIN-Bold.otf"));
        } catch (Exception e) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return paint;
    }

    public static Rect measureText(Paint paint, String text) {
        Rect bounds = new Rect();
        // Fills bounds with the smallest box around the whole string, measured from the baseline
        // origin, so top is negative for glyphs that rise above the baseline.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }
}
