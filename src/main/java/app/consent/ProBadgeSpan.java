/*
 * Sizes and paints an inline badge for a text span, using dimensions fixed at construction from
 * the display density. getSize and draw both measure "PRO" with the same bold default typeface and
 * badge text size, so the reserved width matches the drawn pill. Both methods temporarily
 * reconfigure the shared Paint and restore its color, size, typeface and shader before returning.
 */
package app.consent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

/** Draws a rounded gradient "PRO" badge in place of the spanned text. */
public final class ProBadgeSpan extends ReplacementSpan {
    public final float badgeHeight;
    public final float cornerRadius;
    public final float paddingX;
    public final float textSize;

    /**
     * Padding 7dp, height 20dp and radius 10dp scale with density, while the 9.5 text size scales
     * with scaledDensity and so follows the user's font scale. The radius is half the height,
     * which makes the short ends fully round.
     */
    public ProBadgeSpan(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        this.paddingX = 7.0f * density;
        this.badgeHeight = 20.0f * density;
        this.cornerRadius = density * 10.0f;
        this.textSize = scaledDensity * 9.5f;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        int color = paint.getColor();
        float textSize = paint.getTextSize();
        Typeface typeface = paint.getTypeface();
        Shader shader = paint.getShader();
        paint.setShader(null);
        paint.setTextSize(this.textSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float width = paint.measureText("PRO");
        float paddingX = this.paddingX;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The badge is centered on the line's midpoint, not its baseline, and extends past top and
        // bottom when the line is shorter than 20dp.
        float centerY = (top + bottom) / 2.0f;
        float badgeHeight = this.badgeHeight;
        float badgeTop = centerY - badgeHeight / 2.0f;
        // The width matches getSize: with padding 14px and "PRO" measuring 20px, the rect spans x
        // to x+48.
        RectF rectF = new RectF(x, badgeTop, paddingX * 2.0f + width + x, badgeHeight + badgeTop);
        // The gradient runs diagonally from the rect's top-left to its bottom-right corner; CLAMP
        // holds the end colors beyond it.
        paint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, -16304459, -16336641,
                Shader.TileMode.CLAMP));
        float cornerRadius = this.cornerRadius;
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setShader(null);
        paint.setColor(-1);
        // Subtracting the mean of ascent (negative) and descent centers the glyph box: with ascent
        // -9 and descent 3, the baseline sits at centerY+3 and the glyphs span centerY-6 to
        // centerY+6.
        canvas.drawText("PRO", x + paddingX, centerY - (fontMetrics.ascent + fontMetrics.descent) / 2.0f, paint);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.setShader(shader);
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        int color = paint.getColor();
        float textSize = paint.getTextSize();
        Typeface typeface = paint.getTypeface();
        Shader shader = paint.getShader();
        paint.setShader(null);
        paint.setTextSize(this.textSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float width = paint.measureText("PRO");
        // Rounded to whole pixels; fontMetricsInt is left unchanged.
        int size = Math.round(this.paddingX * 2.0f + width);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.setShader(shader);
        return size;
    }
}
