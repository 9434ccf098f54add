/*
 * Draws the TextView's text itself, with justified lines, instead of using the default rendering.
 * onDraw walks the lines of the TextView's Layout and moves a shared baseline, drawY, down by a
 * fixed line height. Lines that are not the last and do not end in a newline go to drawLine, which
 * spreads the leftover width evenly between characters. All other lines are drawn as they are from
 * x = 0.
 */
package com.android.applibrary.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    /**
     * Measured width, refreshed on every draw. drawLine stretches lines to this width.
     */
    private int viewWidth;
    /**
     * Baseline of the line being drawn, shared by onDraw and drawLine.
     */
    private int drawY;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        drawY = 0;
        // The first baseline is placed one text size below the top.
        drawY += getTextSize();
        Layout layout = getLayout();
        if (layout != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();

            // Line height comes from the font metrics scaled by the layout's spacing. An ascent of
            // -28 and descent of 7 give 35, and with a multiplier of 1.2 and an add of 0 the step
            // becomes 42.
            int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
            textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

            for (int i = 0; i < layout.getLineCount(); i++) {

                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());

                String line = text.substring(lineStart, lineEnd);

                // 除最后一行外，未以换行结束的行两端对齐
                if (i < layout.getLineCount() - 1) {
                    if (isSoftWrapped(line)) {
                        drawLine(canvas, lineStart, line, width);
                    } else {
                        canvas.drawText(line, 0, drawY, paint);
                    }
                } else {
                    canvas.drawText(line, 0, drawY, paint);
                }
                drawY += textHeight;
            }
        }
    }

    private void drawLine(Canvas canvas, int lineStart, String line, float lineWidth) {
        float x = 0;
        if (hasLeadingIndent(lineStart, line)) {
            canvas.drawText("  ", x, drawY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }
        // 每个字符之间额外分配的间距
        float d = (viewWidth - lineWidth) / (line.length() - 1);

        int startIndex = 0;
        // A leading pair of ideographic spaces is drawn together at natural width, but it still
        // counts in the divisor used for the gap.
        if (line.length() > 2 && line.charAt(0) == '　' && line.charAt(1) == '　') {
            String blankStr = line.substring(0, 2);
            float blankStrWidth = StaticLayout.getDesiredWidth(blankStr, getPaint());
            canvas.drawText(blankStr, x, drawY, getPaint());
            x += blankStrWidth;
            startIndex = 2;
        }

        for (int i = startIndex; i < line.length(); i++) {
            String cs = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(cs, getPaint());
            canvas.drawText(cs, x, drawY, getPaint());
            x += (cw + d);
        }
    }

    private boolean hasLeadingIndent(int lineStart, String line) {
        boolean hasIndent = false;
        // Only lines longer than three characters that start with two ASCII spaces count as
        // indented. Stripping two characters therefore still leaves at least two, so the gap
        // divisor stays at one or more.
        if (line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ') {
            hasIndent = true;
        }
        return hasIndent;
    }

    private boolean isSoftWrapped(String line) {
        // A line ending in '\n' closes a paragraph and is drawn without justifying. Empty lines
        // also count as not wrapped.
        return (line != null) && (line.length() != 0) && (line.charAt(line.length() - 1) != '\n');
    }
}
