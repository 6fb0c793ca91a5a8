package com.hp.core.widget.adapter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * An item that holds sub items; {@link com.hp.core.widget.adapter.BaseQuickAdapter#expand(int)} inserts them
 * below it and {@link com.hp.core.widget.adapter.BaseQuickAdapter#collapse(int)} takes them out again.
 * A smaller level is nearer the root.
 */
public abstract class AbstractExpandableItem<T> {

    private boolean expanded = false;
    private List<T> subItems;

    public abstract int getLevel();

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<T> getSubItems() {
        return subItems;
    }

    public boolean hasSubItem() {
        return subItems != null && !subItems.isEmpty();
    }

    public void addSubItem(T subItem) {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.add(subItem);
    }

    public boolean removeSubItem(T subItem) {
        return subItems != null && subItems.remove(subItem);
    }
}
