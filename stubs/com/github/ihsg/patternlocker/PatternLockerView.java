// A small working replacement, written for this project, of the outside library ihsg
// patternlocker's PatternLockerView, with only the members the app calls.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of cells, numbered 0..8 row by row, in the largest centred square of the view.
 * Touching a cell's centre area hits it; the hit cells are joined by lines in order.
 */
public class PatternLockerView extends View {
    private static final int NORMAL_COLOR = 0xFFBDBDBD;
    private static final int ERROR_COLOR = 0xFFF44336;

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> hitList = new ArrayList<>();

    private int hitColor = 0xFF4CAF50;
    private boolean isError;
    private OnPatternChangeListener listener;

    public PatternLockerView(Context context) {
        this(context, null);
    }

    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildWithDefaultStyle();
    }

    public void setHitColor(int color) {
        hitColor = color;
        invalidate();
    }

    /** Sets up the paints; safe to call more than once. */
    public void buildWithDefaultStyle() {
        float density = getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(density * 1.5f);
        outlinePaint.setColor(NORMAL_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density * 3f);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        invalidate();
    }

    public void setOnPatternChangedListener(OnPatternChangeListener l) {
        listener = l;
    }

    /** Shows the current hits in the error colour (true) or the hit colour (false). */
    public void updateStatus(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    public void clearHitState() {
        hitList.clear();
        isError = false;
        invalidate();
        if (listener != null) {
            listener.onClear(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                hitList.clear();
                isError = false;
                invalidate();
                if (listener != null) {
                    listener.onStart(this);
                }
                hitAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hitAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hitAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!hitList.isEmpty() && listener != null) {
                    listener.onComplete(this, new ArrayList<>(hitList));
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = cellSize() * 0.3f;
        if (radius <= 0) {
            return;
        }
        int color = isError ? ERROR_COLOR : hitColor;
        fillPaint.setColor(color);
        linePaint.setColor(color);
        for (int i = 0; i < 9; i++) {
            canvas.drawCircle(centerX(i), centerY(i), radius, outlinePaint);
        }
        for (int i = 1; i < hitList.size(); i++) {
            int from = hitList.get(i - 1);
            int to = hitList.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        for (int cell : hitList) {
            canvas.drawCircle(centerX(cell), centerY(cell), radius, fillPaint);
        }
    }

    private void hitAt(float x, float y) {
        float radius = cellSize() * 0.3f;
        if (radius <= 0) {
            return;
        }
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius && !hitList.contains(i)) {
                hitList.add(i);
                if (listener != null) {
                    listener.onChange(this, new ArrayList<>(hitList));
                }
                invalidate();
            }
        }
    }

    private float contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private float cellSize() {
        return Math.max(0f, Math.min(contentWidth(), contentHeight())) / 3f;
    }

    private float centerX(int cell) {
        float side = cellSize() * 3f;
        return getPaddingLeft() + (contentWidth() - side) / 2f + (cell % 3 + 0.5f) * cellSize();
    }

    private float centerY(int cell) {
        float side = cellSize() * 3f;
        return getPaddingTop() + (contentHeight() - side) / 2f + (cell / 3 + 0.5f) * cellSize();
    }
}
