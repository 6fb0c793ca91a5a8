/*
 * Holds one ActionType and the WebEditor it drives; performAction runs that action on the editor
 * only when both are set. updateValue receives state updates for any action and ignores those for
 * other actions. It stores "true" in any case as the activated flag, and applyTint then colours
 * the icon with the activated or deactivated colour resource.
 */
package com.zenletor.richeditor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * Bar button for one editor action; tinted with the activated colour while the format is on at
 * the caret.
 */
public class ActionImageView extends AppCompatImageView {

    private ActionType actionType;
    private WebEditor richEditor;
    private int activatedColor;
    private int deactivatedColor;

    public ActionImageView(Context context) {
        super(context);
    }

    public ActionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setRichEditorAction(WebEditor richEditor) {
        this.richEditor = richEditor;
    }

    /**
     * Stores a resource id, resolved in applyTint on each call; it shows at once if the view is
     * already activated.
     */
    public void setActivatedColor(@ColorRes int colorRes) {
        activatedColor = colorRes;
        applyTint();
    }

    public void setDeactivatedColor(@ColorRes int colorRes) {
        deactivatedColor = colorRes;
        applyTint();
    }

    public void performAction() {
        if (richEditor != null && actionType != null) {
            richEditor.execAction(actionType);
        }
    }

    public void updateValue(ActionType action, String value) {
        if (action != actionType) return;
        // Any other value, including null, deactivates.
        setActivated("true".equalsIgnoreCase(value));
        applyTint();
    }

    private void applyTint() {
        int colorRes = isActivated() ? activatedColor : deactivatedColor;
        // An id of 0 counts as unset: the filter is left as it was, so an earlier tint stays.
        if (colorRes != 0) {
            setColorFilter(ContextCompat.getColor(getContext(), colorRes));
        }
    }
}
