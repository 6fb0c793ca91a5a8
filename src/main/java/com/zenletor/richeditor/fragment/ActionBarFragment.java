/*
 * Builds the whole panel in code inside a vertical ScrollView, where each section is a title above
 * a horizontally scrolling row of TextView options. Every option carries its action and optional
 * value as a tag, is recorded in optionViews, and on click forwards that pair to the
 * ActionClickListener. The host pushes editor values through updateState, which stores them per
 * action and reruns refresh to mark the matching options. Calls made before the view exists only
 * fill states, and the refresh at the end of onCreateView applies them.
 */
package com.zenletor.richeditor.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenletor.richeditor.R;
import com.zenletor.richeditor.listener.ActionClickListener;
import com.zenletor.richeditor.widget.ActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The editor's panel (shown in place of the keyboard): paragraph style, font size, line height,
 * colours, font and inserts. Picks go to the ActionClickListener; the editor's state marks the
 * current choices.
 */
public class ActionBarFragment extends Fragment {

    /**
     * Values are sent as these strings and compared with state values ignoring case, so a state of
     * "16" selects the 16 option and a state outside the list selects nothing.
     */
    private static final String[] SIZES = {"12", "14", "16", "18", "20", "24", "28"};
    private static final String[] LINE_HEIGHTS = {"16", "20", "24", "28", "32"};
    /**
     * Each entry is parsed with Color.parseColor for the swatch and also sent as the value, so it
     * must be a form parseColor accepts.
     */
    private static final String[] COLORS = {"#000000", "#8f959e", "#e53935", "#fb8c00", "#fdd835",
            "#43a047", "#1e88e5", "#8e24aa", "#ffffff"};
    private static final String[] FAMILIES = {"sans-serif", "serif", "monospace"};

    private ActionClickListener actionClickListener;

    /**
     * Option views of the current view in build order; refresh walks this list.
     */
    private final List<TextView> optionViews = new ArrayList<>();
    /**
     * Latest value per action. It lives on the fragment, not the view, so a recreated panel shows
     * the same marks.
     */
    private final Map<ActionType, String> states = new HashMap<>();

    public void setActionClickListener(ActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    /**
     * A new value replaces the old one for that action. refresh then rechecks every option, not
     * only this action's.
     */
    public void updateState(ActionType action, String value) {
        states.put(action, value);
        refresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Cleared so options from an earlier view are not kept and refreshed along with the new
        // ones.
        optionViews.clear();
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(12);
        // Top padding is half the rest: 12 dp on the sides and bottom, 6 dp on top.
        root.setPadding(padding, padding / 2, padding, padding);
        scrollView.addView(root);

        LinearLayout row = addSection(root, R.string.font_style);
        addOption(row, ActionType.NORMAL, null, getString(R.string.font_style_normal));
        addOption(row, ActionType.H1, null, getString(R.string.font_style_heading_1));
        addOption(row, ActionType.H2, null, getString(R.string.font_style_heading_2));
        addOption(row, ActionType.H3, null, getString(R.string.font_style_heading_3));
        addOption(row, ActionType.H4, null, getString(R.string.heading_4));
        addOption(row, ActionType.H5, null, getString(R.string.heading_5));
        addOption(row, ActionType.H6, null, getString(R.string.heading_6));

        row = addSection(root, R.string.font_size);
        // For sizes and line heights the value doubles as the label.
        for (String size : SIZES) addOption(row, ActionType.SIZE, size, size);

        row = addSection(root, R.string.font_spacing);
        for (String height : LINE_HEIGHTS) addOption(row, ActionType.LINE_HEIGHT, height, height);

        row = addSection(root, R.string.font_color);
        for (String color : COLORS) addColorOption(row, ActionType.FORE_COLOR, color);

        row = addSection(root, R.string.font_highlight_color);
        for (String color : COLORS) addColorOption(row, ActionType.BACK_COLOR, color);

        row = addSection(root, R.string.font_family);
        for (int i = 0; i < FAMILIES.length; i++) {
            // The first family is sent as its name but labelled with the default-font text.
            addOption(row, ActionType.FAMILY, FAMILIES[i], i == 0 ? getString(R.string.font_default_text) : FAMILIES[i]);
        }

        row = addSection(root, R.string.font_insert);
        addOption(row, ActionType.IMAGE, null, getString(R.string.font_insert_image));
        addOption(row, ActionType.LINK, null, getString(R.string.edit_hyperlink));
        addOption(row, ActionType.TABLE, null, getString(R.string.edit_table));

        // Applies states received before this view existed.
        refresh();
        return scrollView;
    }

    private LinearLayout addSection(LinearLayout root, int titleRes) {
        Context context = root.getContext();
        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setTextColor(ContextCompat.getColor(context, R.color.tintColor));
        title.setPadding(0, dp(8), 0, dp(4));
        root.addView(title);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(row);
        root.addView(scroll);
        return row;
    }

    /**
     * Text option: the label is only shown, while the click sends the value.
     */
    private void addOption(LinearLayout row, ActionType action, String value, String label) {
        TextView option = newOption(row, action, value);
        option.setText(label);
        option.setTextColor(ContextCompat.getColorStateList(row.getContext(), R.color.rich_option_text));
        option.setBackgroundResource(R.drawable.btn_colored_material);
    }

    /**
     * Colour swatches have no label of their own. refresh writes a check mark on the selected one,
     * in gray text.
     */
    private void addColorOption(LinearLayout row, ActionType action, String color) {
        TextView option = newOption(row, action, color);
        option.setBackgroundColor(Color.parseColor(color));
        option.setTextColor(Color.GRAY);
        // Replaces the params from newOption with a 32 dp square plus an 8 dp end margin;
        // newOption's 10/6 dp padding still applies inside it.
        option.setLayoutParams(new LinearLayout.LayoutParams(dp(32), dp(32)));
        ((LinearLayout.LayoutParams) option.getLayoutParams()).setMarginEnd(dp(8));
    }

    /**
     * Shared setup for both option kinds; the view is added both to its row and to optionViews.
     */
    private TextView newOption(LinearLayout row, final ActionType action, final String value) {
        TextView option = new TextView(row.getContext());
        option.setGravity(Gravity.CENTER);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        option.setPadding(dp(10), dp(6), dp(10), dp(6));
        // refresh casts this tag back to Object[] to read the action and value.
        option.setTag(new Object[]{action, value});
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are dropped.
                if (actionClickListener == null) return;
                // Valueless options such as headings and inserts call onAction with no varargs;
                // the others pass their value as the single argument.
                if (value == null) {
                    actionClickListener.onAction(action);
                } else {
                    actionClickListener.onAction(action, value);
                }
            }
        });
        row.addView(option);
        optionViews.add(option);
        return option;
    }

    /** Marks the options that match the editor's state at the caret. */
    private void refresh() {
        for (TextView option : optionViews) {
            Object[] tag = (Object[]) option.getTag();
            ActionType action = (ActionType) tag[0];
            String value = (String) tag[1];
            String state = states.get(action);
            // Valueless options read the state as a flag, where "true" in any case selects and
            // anything else, including no state, does not. Valued options match ignoring case, so
            // a state "#E53935" selects the "#e53935" swatch.
            boolean selected = value == null ? "true".equalsIgnoreCase(state) : value.equalsIgnoreCase(state);
            option.setSelected(selected);
            // Only swatches show the mark as text; text options only get setSelected.
            if (action == ActionType.FORE_COLOR || action == ActionType.BACK_COLOR) {
                option.setText(selected ? "\u2713" : "");
            }
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with the display density and truncates, so 12 dp at density 2.75
        // is 33 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
