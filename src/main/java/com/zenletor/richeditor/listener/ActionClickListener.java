package com.zenletor.richeditor.listener;

import com.zenletor.richeditor.widget.ActionType;

/** An action picked in the editor's panel, with its value (a String) if it takes one. */
public interface ActionClickListener {
    void onAction(ActionType action, Object... value);
}
