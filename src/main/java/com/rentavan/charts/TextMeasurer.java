/*
 * Measures the pixel width and height of label text for a size and typeface. It caches only the
 * most recent result, so repeating the same text, size and typeface skips the paint work. Width is
 * the widest line plus 2 pixels, rounded up. Height is one line's font height, which
 * measureWithLines multiplies by the line count.
 */
package com.rentavan.charts;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

class TextMeasurer
{
    private String cachedText;
    private float cachedSize;
    private Typeface cachedTypeface;
    private float cachedWidth;
    private float cachedHeight;
    private final Paint paint = new Paint();


    void measure(PointF result, String text, float size, Typeface typeface, ChartView parent)
    {
        // Text and typeface must be non-null, since equals is called on them.
        if (text.equals(cachedText) && size == cachedSize &&
                typeface.equals(cachedTypeface))
        {
            result.x = cachedWidth;
            result.y = cachedHeight;
        }
        else
        {
            // Size is in sp, so it is scaled by scaledDensity; 12 sp at 2.0 gives a 24 pixel text
            // size.
            paint.setTextSize(parent.getResources().getDisplayMetrics().scaledDensity * size);
            paint.setTypeface(typeface);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();

            float width = measureWidth(text, paint);

            float height = (float)Math.ceil(fontMetrics.bottom - fontMetrics.top);

            result.x = width;
            result.y = height;

            cachedText = text;
            cachedSize = size;
            cachedTypeface = typeface;
            cachedWidth = width;
            cachedHeight = height;
        }
    }

    void measureWithLines(PointF result, String text, float size, Typeface typeface,
        ChartView parent)
    {
        measure(result, text, size, typeface, parent);
        int lines = countLines(text);
        result.y *= (float)lines;
    }

    private float measureWidth(String text, Paint paint)
    {
        float maxWidth = 0f;

        if(text.contains("\n"))
        {
            String[] lines = text.split("\n");

            for (String line : lines)
            {
                if (paint.measureText(line) > maxWidth)
                {
                    maxWidth = paint.measureText(line);
                }
            }
        }
        else
        {
            maxWidth = paint.measureText(text);
        }
        return (float)Math.ceil(maxWidth + 2f);
    }

    private int countLines(String text)
    {
        if (text == null || text.length() <= 0)
        {
            return 0;
        }
        // The -1 limit keeps trailing empty lines, so "a\n" counts as 2 lines. An empty string
        // counts as 0 lines, giving a height of 0.
        String[] lines = text.split("\n", -1);
        return lines.length;
    }
}
