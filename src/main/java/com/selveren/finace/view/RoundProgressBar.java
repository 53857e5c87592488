/*
 * View that draws a grey full ring, an orange arc for the current progress and the percentage text
 * at the center. setProgress clamps and stores the value under the view's lock and requests a
 * redraw with postInvalidate. onDraw reads the value through the same synchronized getter.
 */
package com.selveren.finace.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress (0..100) drawn clockwise from the top, with the percentage in the middle.
 * setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = 8 * getResources().getDisplayMetrics().density;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        // postInvalidate, unlike invalidate, may be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by half the stroke so the ring's outer edge touches the shorter side. A 200x200
        // view with a 24 px ring gives radius 100 - 12 = 88.
        float radius = Math.min(cx, cy) - ringWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawCircle(cx, cy, radius, paint);
        int value = getProgress();
        paint.setColor(Color.parseColor("#FF7E00"));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is twelve o'clock. The sweep scales with progress: 25 gives 360*25/100 = 90
        // degrees, ending at three o'clock.
        canvas.drawArc(oval, -90, 360f * value / MAX, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the text is vertically centered on cy.
        canvas.drawText(value + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
