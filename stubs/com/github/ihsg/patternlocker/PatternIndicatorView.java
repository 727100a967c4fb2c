// A small working replacement, written for this project, of the outside library ihsg
// patternlocker's PatternIndicatorView, with only the members the app calls.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A small 3x3 grid (cells 0..8 row by row) that shows the last pattern drawn. */
public class PatternIndicatorView extends View {
    private static final int NORMAL_COLOR = 0xFFBDBDBD;
    private static final int ERROR_COLOR = 0xFFF44336;

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> hitList = new ArrayList<>();

    private int hitColor = 0xFF4CAF50;
    private boolean isError;

    public PatternIndicatorView(Context context) {
        this(context, null);
    }

    public PatternIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildWithDefaultStyle();
    }

    public void setHitColor(int color) {
        hitColor = color;
        invalidate();
    }

    /** Sets up the paints; safe to call more than once. */
    public void buildWithDefaultStyle() {
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        outlinePaint.setColor(NORMAL_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        invalidate();
    }

    public void updateState(List<Integer> hitList, boolean isError) {
        this.hitList.clear();
        if (hitList != null) {
            this.hitList.addAll(hitList);
        }
        this.isError = isError;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = Math.min(width, height) / 3f;
        if (cell <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - cell * 3f) / 2f;
        float top = getPaddingTop() + (height - cell * 3f) / 2f;
        float radius = cell * 0.3f;
        fillPaint.setColor(isError ? ERROR_COLOR : hitColor);
        for (int i = 0; i < 9; i++) {
            float x = left + (i % 3 + 0.5f) * cell;
            float y = top + (i / 3 + 0.5f) * cell;
            if (hitList.contains(i)) {
                canvas.drawCircle(x, y, radius, fillPaint);
            }
            canvas.drawCircle(x, y, radius, outlinePaint);
        }
    }
}
