/*
 * A TextView subclass that measures and draws its single line itself instead of through TextView
 * layout. onMeasure sizes the view to the text's advance along its length and the font's
 * top-to-bottom height across it, swapping the two when vertical is set. onDraw places the text
 * along its length by gravity, centres it across, and rotates the canvas for vertical titles.
 * Position maps a title position to the gravity that an axis layout applies on a horizontal or a
 * vertical axis.
 */
package com.rentavan.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An axis title: one line of text, turned a quarter anticlockwise for vertical axes (it then
 * reads upwards and measures with width and height swapped). Along its length the text is placed
 * by the gravity the axis layout picks from the title position.
 */
public class Title extends TextView {

    public enum Position {
        /**
         * Left on a horizontal axis pairs with bottom on a vertical one, because a turned title
         * starts at the bottom.
         */
        BOTTOM_OR_LEFT(Gravity.LEFT, Gravity.BOTTOM),
        CENTER(Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL),
        TOP_OR_RIGHT(Gravity.RIGHT, Gravity.TOP);

        private final int horizontalGravity;
        private final int verticalGravity;

        Position(int horizontalGravity, int verticalGravity) {
            this.horizontalGravity = horizontalGravity;
            this.verticalGravity = verticalGravity;
        }

        int forHorizontalAxis() {
            return horizontalGravity;
        }

        int forVerticalAxis() {
            return verticalGravity;
        }
    }

    boolean vertical;

    Title(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint paint = getPaint();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int along = (int) Math.ceil(paint.measureText(getText().toString()));
        // Uses top and bottom rather than ascent and descent, so the box fits the font's tallest
        // glyphs.
        int across = (int) Math.ceil(metrics.bottom - metrics.top);
        int width = (vertical ? across : along) + getPaddingLeft() + getPaddingRight();
        int height = (vertical ? along : across) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact spec, or a smaller at-most spec, override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.setTextAlign(Paint.Align.LEFT);
        String text = getText().toString();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textWidth = paint.measureText(text);
        // Lengthwise the text starts at the start padding; for a turned title the start is the
        // bottom.
        int length = vertical ? getHeight() : getWidth();
        int startPadding = vertical ? getPaddingBottom() : getPaddingLeft();
        int endPadding = vertical ? getPaddingTop() : getPaddingRight();
        // Only the gravity bits along the text's length are used here; across the length the text
        // is always centred.
        int gravity = vertical ? getGravity() & Gravity.VERTICAL_GRAVITY_MASK
                : getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        float start;
        if (gravity == Gravity.BOTTOM || gravity == Gravity.LEFT) {
            start = startPadding;
        } else if (gravity == Gravity.TOP || gravity == Gravity.RIGHT) {
            // Example: length 200, end padding 10 and text 80 wide give a start of 110, so the
            // text ends at the end padding.
            start = length - endPadding - textWidth;
        } else {
            // Any other gravity, including none, centres the text between the paddings; e.g.
            // length 200, paddings 10 and 10 and text 80 wide give 10 + (200 − 20 − 80) / 2 = 60.
            start = startPadding + (length - startPadding - endPadding - textWidth) / 2f;
        }
        float thickness = vertical ? getWidth() : getHeight();
        // Centres the ascent-to-descent box across the thickness; ascent is negative, so
        // subtracting it moves the baseline below the top of the box.
        float baseline = (thickness - (metrics.descent - metrics.ascent)) / 2f - metrics.ascent;
        canvas.save();
        if (vertical) {
            // Translating by the height and then rotating by −90° maps text x to screen height
            // minus x and text y to screen x, so a start of 0 is the bottom edge and the baseline
            // runs across the width.
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }
        canvas.drawText(text, start, baseline, paint);
        canvas.restore();
    }
}
