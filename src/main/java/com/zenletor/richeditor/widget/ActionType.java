package com.zenletor.richeditor.widget;

/**
 * Editor actions. The names are also the action names in the editor page's script and in the
 * rich_editor_menu_config array.
 */
public enum ActionType {
    BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, SUBSCRIPT, SUPERSCRIPT,
    NORMAL, H1, H2, H3, H4, H5, H6,
    INDENT, OUTDENT,
    JUSTIFY_LEFT, JUSTIFY_CENTER, JUSTIFY_RIGHT, JUSTIFY_FULL,
    ORDERED, UNORDERED, LINE, BLOCK_CODE, BLOCK_QUOTE, CODE_VIEW,
    IMAGE, LINK, TABLE,
    SIZE, LINE_HEIGHT, FORE_COLOR, FAMILY, BACK_COLOR
}
