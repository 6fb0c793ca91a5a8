/*
 * Lays out exactly two children, a TextView and a second view, so that the second view follows the
 * end of the text's last line when there is room. onMeasure measures both children and re-breaks
 * the text with a StaticLayout to find the top and right edge of its last line. It then picks one
 * of three placements and records it in layoutMode. onLayout positions the children from
 * layoutMode, lineTop and lineRight, so it depends on the values from the preceding onMeasure.
 */
package com.hp.task.ui.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字跟随icon在最后一行显示的布局
 */
public class FollowImageTextLayout extends ViewGroup {

    public FollowImageTextLayout(Context context) {
        super(context);
    }

    public FollowImageTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowImageTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set by onMeasure to 1 when the text and view fit side by side, to 2 when the view fits after
     * the last wrapped line, and to 3 when it must go below the text. While it is still 0, before
     * any measure, onLayout places nothing.
     */
    private int layoutMode;

    /**
     * 排版文字
     *
     * @param text       文字
     * @param spaceWidth 可用宽度
     */
    private void layoutText(CharSequence text, int spaceWidth, TextPaint textPaint) {
        // Uses the TextView's own paint and measured width so that the line breaks follow the
        // text's measured width.
        StaticLayout layout = new StaticLayout(text, textPaint, spaceWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // A StaticLayout of empty text still has one line, so lastLine is 0 in that case.
        int lastLine = layout.getLineCount() - 1;
        lineTop = layout.getLineTop(lastLine);
        lineRight = layout.getLineRight(lastLine);
    }

    /**
     * lineRight and lineTop are written by layoutText during onMeasure and read in both onMeasure
     * and onLayout, in the TextView's coordinates, which start at 0,0 here.
     */
    private float lineRight;
    private int lineTop;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        switch (layoutMode) {
            case 1:
            case 2: {
                TextView textView = (TextView) getChildAt(0);
                View singleAvatarView = getChildAt(1);
                int ml = 0;
                int mt = 0;
                // Modes 1 and 2 share this placement: the view starts at the last line's right
                // edge and top.
                int icon_l = (int) lineRight;
                int icon_t = lineTop;
                textView.layout(ml, mt, ml + textView.getMeasuredWidth(), mt + textView.getMeasuredHeight());
                // This is the height from the last line's top to the bottom of the text content. A
                // shorter view is centered within it: bottom 100, padding 10 and lineTop 60 give
                // 30, so a 20px view moves down by 5.
                int minHeight = textView.getBottom() - textView.getPaddingBottom() - lineTop;
                if (singleAvatarView.getMeasuredHeight() < minHeight) {
                    int dt = minHeight - singleAvatarView.getMeasuredHeight();
                    icon_t += dt / 2;
                }
                singleAvatarView.layout(icon_l, icon_t, icon_l + singleAvatarView.getMeasuredWidth(), icon_t + singleAvatarView.getMeasuredHeight());
            }
            break;
            case 3: {
                View childView1 = getChildAt(0);
                View childView2 = getChildAt(1);
                childView1.layout(0, 0, childView1.getMeasuredWidth(), childView1.getMeasuredHeight());
                // Mode 3 stacks the view directly under the full height of the text.
                childView2.layout(0, childView1.getMeasuredHeight(), childView2.getMeasuredWidth(), childView1.getMeasuredHeight() + childView2.getMeasuredHeight());
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int wms, int hms) {
        int count = getChildCount();
        int maxAvailableWidth = MeasureSpec.getSize(wms);
        // The count and type checks run before any child is cast.
        if (count != 2) {
            throw new RuntimeException("FollowImageTextLayout child count must is 2");
        }
        if (!(getChildAt(0) instanceof TextView)) {
            throw new RuntimeException("FollowImageTextLayout first child view not a TextView");
        }
        TextView textView = (TextView) getChildAt(0);
        // Both children get the parent's specs, so the TextView may already take the full
        // available width.
        measureChildren(wms, hms);
        layoutText(textView.getText(), textView.getMeasuredWidth(), textView.getPaint());
        View singleAvatarView = getChildAt(1);
        // With 300 available, a 200-wide text and an 80-wide view need 280, which is at most 300,
        // so both sit on one row that is 280 wide.
        if (textView.getMeasuredWidth() + singleAvatarView.getMeasuredWidth() <= maxAvailableWidth) {
            //一行显示
            setMeasuredDimension(textView.getMeasuredWidth() + singleAvatarView.getMeasuredWidth(),
                    Math.max(textView.getMeasuredHeight(), singleAvatarView.getMeasuredHeight()));
            layoutMode = 1;
        } else {
            if (getChildAt(0) instanceof TextView) {
                //超出一行显示
                if (lineRight + singleAvatarView.getMeasuredWidth() > maxAvailableWidth) {
                    //最后一行放不下，图标另起一行
                    setMeasuredDimension(textView.getMeasuredWidth(),
                            textView.getMeasuredHeight() + singleAvatarView.getMeasuredHeight());
                    layoutMode = 3;
                } else {
                    // The height is the larger of the text's bottom and the view's bottom once the
                    // view is set at the last line's top. Text 90 high, lineTop 60 and a 40-high
                    // view give 100.
                    int minheight = (int) Math.max(textView.getMeasuredHeight(), lineTop + singleAvatarView.getMeasuredHeight());
                    setMeasuredDimension(textView.getMeasuredWidth(), minheight);
                    layoutMode = 2;
                }
            }
        }
    }
}
