/*
 * A single-line, centered tab title for a MagicIndicator common navigator that switches text color
 * between selected and normal states. It reports the edges of its text so an indicator can be
 * fitted to the content rather than the whole view. onDraw reuses those same edge methods to paint
 * a filled black rounded shape behind the text before the text is drawn. The colors come only from
 * the setters, so until they are called both stay 0.
 */
package com.hp.approval.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class WrapPagerTitleView extends AppCompatTextView implements IMeasurablePagerTitleView {
    protected int selectedColor;
    protected int normalColor;
    private RectF backgroundRect = new RectF();
    private Paint paint;

    public WrapPagerTitleView(Context context) {
        super(context, null);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        // 15dp of horizontal padding on each side, converted to pixels for this device.
        int padding = UIUtil.dip2px(context, 15.0);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }


    @Override
    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {
    }


    @Override
    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {
    }

    // Selected state: selected text color, background cleared
    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        // Resource id 0 removes any background drawable.
        setBackgroundResource(0);
    }

    // Deselected state: normal text color
    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float h = metrics.bottom - metrics.top;

        // Integer half height plus half the font's full line height; e.g. height 40, metrics
        // spanning 20 gives 20 + 10 = 30.
        return (int) ((getHeight() / 2) + (h / 2));
    }


    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int w = bound.width();
        // Horizontal center in parent coordinates minus half the measured text width; e.g. left
        // 100, width 80, text 30 wide gives 100 + 40 - 15 = 125.
        return getLeft() + getWidth() / 2 - w / 2;
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int w = bound.width();

        return getLeft() + getWidth() / 2 + w / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float h = metrics.bottom - metrics.top;

        return (int) (getHeight() / 2 - (h / 2));
    }


    public int getNormalColor() {
        return normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.BLACK);
        // Subtracting getLeft() turns the parent-relative content edges into this view's own
        // canvas coordinates.
        backgroundRect.left = getContentLeft() - getLeft();
        backgroundRect.top = getContentTop();
        backgroundRect.right = getContentRight() - getLeft();
        backgroundRect.bottom = getBottom();
        // Half the rectangle's height as corner radius rounds both ends fully.
        float radius = (backgroundRect.height()) / 2.0F;
        canvas.drawRoundRect(backgroundRect, radius, radius, paint);
        // Called last so the text is drawn on top of the shape.
        super.onDraw(canvas);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }
}
