package com.hp.core.widget.adapter.util;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * Maps each item of a {@link com.hp.core.widget.adapter.BaseQuickAdapter} to a view type and each view type to
 * the layout registered for it.
 */
public abstract class MultiTypeDelegate {

    private final SparseIntArray layouts = new SparseIntArray();

    /** View type of one item (the item may be null). */
    protected abstract int getItemType(Object item);

    public final int getDefItemViewType(List<?> data, int position) {
        return getItemType(data.get(position));
    }

    public MultiTypeDelegate registerItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    /** Layout registered for viewType; throws when none was registered. */
    @LayoutRes
    public final int getLayoutId(int viewType) {
        int index = layouts.indexOfKey(viewType);
        if (index < 0) {
            throw new IllegalStateException("No layout registered for view type " + viewType);
        }
        return layouts.valueAt(index);
    }
}
