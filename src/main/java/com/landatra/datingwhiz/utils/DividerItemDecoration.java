/*
 * Adds a divider line under every row but the last of a vertical RecyclerView. getItemOffsets
 * reserves dividerHeight pixels below each such row, and onDraw paints mDivider into that gap
 * beneath the rows. Both use dividerHeight, so the reserved space and the painted band are always
 * the same size.
 */
package com.landatra.datingwhiz.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.R;

/**
 * Draws a thin line under each row of a vertical list. The line is the theme's
 * android:listDivider, or a one-pixel gray_border line when the theme has none.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerItemDecoration(Context context, AttributeSet attrs) {
        // Resolves android:listDivider through the given attrs and the context's theme. The
        // drawable is read before recycle(), which the TypedArray needs once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        Drawable divider = a.getDrawable(0);
        a.recycle();
        mDivider = divider != null ? divider : new ColorDrawable(ContextCompat.getColor(context, R.color.gray_border));
    }

    private int dividerHeight() {
        // A ColorDrawable reports an intrinsic height of -1, so the floor of 1 gives the gray
        // fallback a one-pixel band. A theme drawable that is 2 px tall keeps its 2 px.
        return Math.max(1, mDivider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No line after the last row
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1)
            outRect.set(0, 0, 0, dividerHeight());
        else
            outRect.setEmpty();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops one short of the attached child count, so the last laid-out child gets no line, in
        // step with the empty offset in getItemOffsets.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band starts below the child's bottom margin, which is where the offset from
            // getItemOffsets is added.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + dividerHeight());
            mDivider.draw(c);
        }
    }
}
