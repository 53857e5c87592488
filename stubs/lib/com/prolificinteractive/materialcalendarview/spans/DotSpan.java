// A small replacement of material-calendarview's DotSpan for this project: a dot under the day's text.
package com.prolificinteractive.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class DotSpan implements LineBackgroundSpan {
    /**
     * Fixed at 3 here; the library's DotSpan also accepts a radius, defaulting to 3.
     */
    private static final float RADIUS = 3;
    private final int color;

    public DotSpan(int color) {
        this.color = color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNum) {
        int oldColor = paint.getColor();
        if (color != 0) {
            paint.setColor(color);
        }
        canvas.drawCircle((left + right) / 2f, bottom + RADIUS, RADIUS, paint);
        paint.setColor(oldColor);
    }
}
