// Stand-in for crystalrangeseekbar's CrystalRangeSeekbar (not served): a bar with two thumbs that
// select a range of whole numbers between the minimum and maximum. Dragging a thumb reports each
// change to the change listener and the range on release to the final-value listener; apply()
// takes the set values and reports the start range.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int minValue = 0, maxValue = 100, minStart = 0, maxStart = 100, selectedMin = 0, selectedMax = 100;
    private int barColor = Color.LTGRAY, highlightColor = Color.DKGRAY;
    private Drawable leftThumb, leftThumbHighlight, rightThumb, rightThumbHighlight;
    /** The dragged thumb: 0 none, 1 left, 2 right. */
    private int pressed;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 12 * getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (3 * radius));
    }

    public CrystalRangeSeekbar setMinValue(float value) {
        minValue = Math.round(value);
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float value) {
        maxValue = Math.round(value);
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        minStart = Math.round(value);
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        maxStart = Math.round(value);
        return this;
    }

    public CrystalRangeSeekbar setBarColor(int color) {
        barColor = color;
        return this;
    }

    public CrystalRangeSeekbar setBarHighlightColor(int color) {
        highlightColor = color;
        return this;
    }

    public CrystalRangeSeekbar setLeftThumbDrawable(Drawable drawable) {
        leftThumb = drawable;
        return this;
    }

    public CrystalRangeSeekbar setLeftThumbHighlightDrawable(Drawable drawable) {
        leftThumbHighlight = drawable;
        return this;
    }

    public CrystalRangeSeekbar setRightThumbDrawable(Drawable drawable) {
        rightThumb = drawable;
        return this;
    }

    public CrystalRangeSeekbar setRightThumbHighlightDrawable(Drawable drawable) {
        rightThumbHighlight = drawable;
        return this;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    public void apply() {
        selectedMin = Math.max(minValue, Math.min(minStart, maxValue));
        selectedMax = Math.max(selectedMin, Math.min(maxStart, maxValue));
        if (changeListener != null) changeListener.valueChanged(selectedMin, selectedMax);
        invalidate();
    }

    private float xOf(int value) {
        int span = Math.max(1, maxValue - minValue);
        return radius + (getWidth() - 2 * radius) * (value - minValue) / span;
    }

    private int valueAt(float x) {
        float fraction = (x - radius) / Math.max(1, getWidth() - 2 * radius);
        return Math.round(minValue + fraction * (maxValue - minValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(barColor);
        canvas.drawLine(radius, cy, getWidth() - radius, cy, paint);
        paint.setColor(highlightColor);
        canvas.drawLine(xOf(selectedMin), cy, xOf(selectedMax), cy, paint);
        drawThumb(canvas, xOf(selectedMin), cy, pressed == 1 ? leftThumbHighlight : leftThumb);
        drawThumb(canvas, xOf(selectedMax), cy, pressed == 2 ? rightThumbHighlight : rightThumb);
    }

    private void drawThumb(Canvas canvas, float x, float y, Drawable thumb) {
        if (thumb == null) {
            canvas.drawCircle(x, y, radius, paint);
            return;
        }
        thumb.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        thumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch on the bar takes the nearer thumb, or the side of the touch when both
                // thumbs meet. The library starts a drag only when the touch lands on a thumb.
                pressed = Math.abs(x - xOf(selectedMin)) <= Math.abs(x - xOf(selectedMax)) ? 1 : 2;
                if (selectedMin == selectedMax) pressed = x < xOf(selectedMin) ? 1 : 2;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the pressed thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                int value = valueAt(x);
                int newMin = pressed == 1 ? Math.max(minValue, Math.min(value, selectedMax)) : selectedMin;
                int newMax = pressed == 2 ? Math.min(maxValue, Math.max(value, selectedMin)) : selectedMax;
                if (newMin != selectedMin || newMax != selectedMax) {
                    selectedMin = newMin;
                    selectedMax = newMax;
                    if (changeListener != null) changeListener.valueChanged(selectedMin, selectedMax);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = 0;
                if (finalValueListener != null) finalValueListener.finalValue(selectedMin, selectedMax);
                invalidate();
                return true;
        }
        return false;
    }
}
