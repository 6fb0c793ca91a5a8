package com.hp.core.widget.adapter.entity;

/**
 * A list item with its own view type; {@code getItemType()} picks the layout registered for that type.
 */
public interface SelectableItem extends MultiItemEntity {
}
