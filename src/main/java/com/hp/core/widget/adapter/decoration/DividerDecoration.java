/*
 * Keeps the space reserved under each row and the divider painted into it in step: getItemOffsets
 * and onDraw both use dividerHeight for the size and isLast for which rows to skip. The line runs
 * between the list's side padding, narrowed further by the left and right insets. A null drawable
 * reserves no space and draws nothing.
 */
package com.hp.core.widget.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable as a full-width divider below every row of a vertical list except the last one.
 * The divider height is the drawable's intrinsic height (1px when it has none).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int leftInset;
    private final int rightInset;

    public DividerDecoration(Context context, @DrawableRes int drawableRes) {
        this(ContextCompat.getDrawable(context, drawableRes));
    }

    public DividerDecoration(Drawable divider) {
        this(divider, 0, 0);
    }

    /**
     * Package-private, so only code in this package can set nonzero insets. The public
     * constructors pass 0 for both.
     */
    DividerDecoration(Drawable divider, int leftInset, int rightInset) {
        this.divider = divider;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    private int dividerHeight() {
        // A null drawable gives height 0, so getItemOffsets reserves no space, to match onDraw
        // drawing nothing.
        if (divider == null) return 0;
        int height = divider.getIntrinsicHeight();
        return height > 0 ? height : 1;
    }

    private boolean isLast(View child, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(child);
        // Also true with no adapter, or when the view has no adapter position, such as a row being
        // removed. Those rows get neither an offset nor a line. With 5 items, position 4 is last,
        // since 4 >= 5 - 1.
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : dividerHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getWidth() - parent.getPaddingRight() - rightInset;
        int height = dividerHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The top edge adds the bottom margin and the rounded translationY, so the line
            // follows rows during item animations. For example, bottom 200, margin 8 and
            // translation 10.4 give a top of 218.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + height);
            divider.draw(c);
        }
    }
}
