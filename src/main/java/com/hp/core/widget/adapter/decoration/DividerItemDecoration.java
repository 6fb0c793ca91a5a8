package com.hp.core.widget.adapter.decoration;

import android.graphics.drawable.Drawable;

/**
 * A {@link DividerDecoration} whose line is inset by leftInset / rightInset pixels from the list's edges.
 */
public class DividerItemDecoration extends DividerDecoration {

    public DividerItemDecoration(Drawable divider, int leftInset, int rightInset) {
        super(divider, leftInset, rightInset);
    }
}
