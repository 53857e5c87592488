/*
 * Draws the nine point rings and the connecting path itself in onDraw, and turns touches into the
 * ordered list chosen. onTouchEvent adds a point when the finger comes within 0.3 of a cell of its
 * center. On lift, finishGesture hashes the digits, updates tryTimes and reports to the listener,
 * then schedules clearTask to wipe the drawing one second later. Until setMd5Answer is called,
 * every drawing reports unmatched without using a try.
 */
package com.selveren.finace.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.selveren.finace.utils.Md5Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pad. Points are numbered 1..9 row by row; a drawing is the list of touched points in
 * order, matched against the MD5 of their digits joined ("1235" -> md5). Every finished drawing is
 * reported with onGestureEvent; unmatched ones use up the tries, and when none are left
 * onUnmatchedExceedBoundary follows.
 */
public class GestureLockViewGroup extends RelativeLayout {
    /**
     * Number of tries per answer; setMd5Answer restores this count.
     */
    private static final int MAX_TRIES = 5;
    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#3C8CE7");
    private static final int COLOR_ERROR = Color.parseColor("#F0544F");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Point ids 1..9 in the order touched. Each id appears at most once because onTouchEvent
     * checks contains before adding.
     */
    private final List<Integer> chosen = new ArrayList<>();
    private OnGestureLockViewListener listener;
    private String md5Answer;
    private int tryTimes = MAX_TRIES;
    /**
     * True from evaluation until clearTask runs. While set, the drawing shows its result color and
     * cannot be evaluated a second time.
     */
    private boolean finished;
    private boolean matched;
    private float fingerX;
    private float fingerY;
    /**
     * Runs directly on a new touch or a cancel, and is posted with a one-second delay after each
     * finished drawing.
     */
    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            chosen.clear();
            finished = false;
            invalidate();
        }
    };

    public interface OnGestureLockViewListener {
        void onBlockSelected(int cId);

        void onGestureEvent(List<Integer> matchedVertexList, boolean matched, int retryTimes);

        void onUnmatchedExceedBoundary();
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; this turns drawing on so the pad paints itself.
        setWillNotDraw(false);
        // Stroke of 2 dp for both path and rings, for example 6 px on a density-3 screen.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        this.listener = listener;
    }

    /**
     * A new answer gives back all tries.
     */
    public void setMd5Answer(String md5Answer) {
        this.md5Answer = md5Answer;
        tryTimes = MAX_TRIES;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows the measured width, so an unconstrained height gives a square pad;
        // resolveSize still respects an AT_MOST or EXACTLY height.
        setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredWidth(), heightMeasureSpec));
    }

    private float cellSize() {
        // The 3x3 grid is sized by the shorter side; for example, a 900x1200 view gives 300 px
        // cells.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int id) {
        // Column is (id-1)%3 and the grid is centered horizontally. In a 900x1200 view, id 5 is in
        // column 1, so x = 0 + 1.5*300 = 450.
        return (getWidth() - 3 * cellSize()) / 2 + ((id - 1) % 3 + 0.5f) * cellSize();
    }

    private float centerY(int id) {
        // Row is (id-1)/3. In a 900x1200 view the vertical offset is (1200-900)/2 = 150, so id 7
        // (row 2) gives y = 150 + 2.5*300 = 900.
        return (getHeight() - 3 * cellSize()) / 2 + ((id - 1) / 3 + 0.5f) * cellSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Drops any pending delayed clear and clears at once, so a new drawing never
                // starts with the previous result still on screen.
                removeCallbacks(clearTask);
                clearTask.run();
                // fall through: the first touch may already hit a point
            case MotionEvent.ACTION_MOVE:
                fingerX = event.getX();
                fingerY = event.getY();
                // Hit radius is 30% of a cell, the same as the ring radius drawn in onDraw.
                float radius = cellSize() * 0.3f;
                // Only the current touch position is tested. Centers are one cell apart and the
                // radius is 0.3 cell, so circles never overlap and one event adds at most one
                // point. A point the finger skips over between two events is not added.
                for (int id = 1; id <= 9; id++) {
                    if (!chosen.contains(id) && Math.hypot(fingerX - centerX(id), fingerY - centerY(id)) < radius) {
                        chosen.add(id);
                        if (listener != null) {
                            listener.onBlockSelected(id);
                        }
                    }
                }
                // Redraws on every down and move so the trailing line follows the finger.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A tap that touched no point does nothing, and so does a lift after the drawing
                // was already evaluated.
                if (!chosen.isEmpty() && !finished) {
                    finishGesture();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearTask.run();
                break;
            default:
                break;
        }
        // Consumes every event so that move and up events keep arriving at this view.
        return true;
    }

    private void finishGesture() {
        StringBuilder digits = new StringBuilder();
        for (Integer id : chosen) {
            digits.append(id);
        }
        // Digits are joined without separators, so [1,2,3,5] becomes "1235", hashed with Md5Utils
        // as UTF-8. String.equals is case-sensitive, so the stored answer must use the same hex
        // case as Md5Utils.
        matched = md5Answer != null && md5Answer.equals(Md5Utils.md5(digits.toString(), "UTF-8"));
        // Only a wrong drawing against a set answer uses a try, and tryTimes stops at 0. Starting
        // from 5, five wrong drawings report 4, 3, 2, 1, 0.
        if (!matched && md5Answer != null && tryTimes > 0) {
            tryTimes--;
        }
        finished = true;
        invalidate();
        // The result color stays for one second, then the pad clears itself.
        postDelayed(clearTask, 1000);
        if (listener != null) {
            // The listener gets a copy, so the later clear does not empty the list it holds.
            listener.onGestureEvent(new ArrayList<>(chosen), matched, tryTimes);
            // Fires on every unmatched drawing while tryTimes is 0, not only the first one; only a
            // new setMd5Answer restores the tries.
            if (!matched && tryTimes == 0) {
                listener.onUnmatchedExceedBoundary();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = cellSize() * 0.3f;
        // The error color is used only for a finished wrong drawing against a set answer. During
        // drawing, and after a match, the selected color is used.
        int active = finished && !matched && md5Answer != null ? COLOR_ERROR : COLOR_SELECTED;
        path.reset();
        for (int i = 0; i < chosen.size(); i++) {
            int id = chosen.get(i);
            if (i == 0) {
                path.moveTo(centerX(id), centerY(id));
            } else {
                path.lineTo(centerX(id), centerY(id));
            }
        }
        // While the finger is down, the path runs on from the last point to the finger position.
        if (!chosen.isEmpty() && !finished) {
            path.lineTo(fingerX, fingerY);
        }
        // The path is drawn before the circles so that the rings and dots sit on top of the lines.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(active);
        canvas.drawPath(path, paint);
        for (int id = 1; id <= 9; id++) {
            boolean on = chosen.contains(id);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(on ? active : COLOR_NORMAL);
            canvas.drawCircle(centerX(id), centerY(id), radius, paint);
            if (on) {
                // Each chosen point also gets a filled dot 30% of the ring radius.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(id), centerY(id), radius * 0.3f, paint);
            }
        }
    }
}
