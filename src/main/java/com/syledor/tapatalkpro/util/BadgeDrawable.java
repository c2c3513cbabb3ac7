/*
 * Draws a small counter badge in the upper-right quarter of its bounds: a white shape with an
 * outline, and bold text in the toolbar color. The constructor picks that color once, from the
 * custom theme when it is enabled or else from a theme attribute, and builds three paints. setText
 * swaps the text and calls invalidateSelf so draw runs again. draw uses a rounded rectangle for
 * text longer than one character and a circle otherwise, with sizes given in dp through
 * StringUtil.dpToPx.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.syledor.tapatalkadslgate.activity.R;

public final class BadgeDrawable extends Drawable
{
    /**
     * The stroke and the text use the background color, and the fill is white. Every draw call
     * reuses textBounds to measure the text.
     */
    private Paint textPaint, fillPaint, strokePaint;
    private Rect textBounds = new Rect();
    private String badgeText = "";
    private float textSize;
    private Context context;

    public BadgeDrawable(Context context)
    {
        this.context = context;
        Resources res = context.getResources();
        textSize = res.getDimension(R.dimen.menu_badge_textsize);

        int backgroundColor;
        if (StringUtil.isCustomThemeEnabled(context)) {
            backgroundColor = ThemeUtils.getCustomThemeColor(context);
        } else {
            TypedValue colorValue = new TypedValue();
            // With resolveRefs set to true, resolveAttribute follows references, so data holds the
            // final color value.
            context.getTheme().resolveAttribute(R.attr.syledorToolbarBackground, colorValue, true);
            backgroundColor = colorValue.data;
        }

        strokePaint = new Paint();
        strokePaint.setColor(backgroundColor);
        strokePaint.setStrokeWidth(StringUtil.dpToPx(context, 1.0F));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#ffffff"));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // Text paint
        textPaint = new Paint();
        textPaint.setColor(backgroundColor);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text)
    {
        badgeText = text;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // draw
        if (badgeText.length() > 1) {
            // For two or more characters the rectangle's left edge sits on the horizontal center
            // and its bottom on the vertical center, and it is 14.8dp wide and 12.5dp tall. At
            // density 1 in 48x48 bounds it spans x 24 to 38.8 and y 11.5 to 24. The fill is drawn
            // before the stroke so the outline stays visible.
            RectF r = new RectF(width / 2, (height / 2) - StringUtil.dpToPx(context, 12.5f), width / 2 + StringUtil.dpToPx(context, 14.8f), height / 2);
            canvas.drawRoundRect(r, StringUtil.dpToPx(context, 3f), StringUtil.dpToPx(context, 3f), fillPaint);
            canvas.drawRoundRect(r, StringUtil.dpToPx(context, 3f), StringUtil.dpToPx(context, 3f), strokePaint);

            textPaint.getTextBounds(badgeText, 0, badgeText.length(), textBounds);
            float textHeight = textBounds.bottom - textBounds.top;
            // drawText takes a baseline, so half the text height is added to the rectangle's
            // middle, which is 6.25dp (half of 12.5dp) above center. The x offset of 7.4dp is half
            // the 14.8dp width, to match the CENTER alignment.
            float centerY = (height / 2) - StringUtil.dpToPx(context, 6.25f) + textHeight / 2;
            canvas.drawText(badgeText, width / 2 + StringUtil.dpToPx(context, 7.4f), centerY, textPaint);
        } else {
            // One character or empty text gets a circle of radius 6.25dp whose edge sits 1dp right
            // of and above the center, so at density 1 in 48x48 bounds its center is (31.25,
            // 16.75). Empty text draws only the circle.
            float radius = StringUtil.dpToPx(context, 6.25f);
            float centerX = width / 2 + radius + StringUtil.dpToPx(context, 1);
            float centerY = (height / 2) - radius - StringUtil.dpToPx(context, 1);
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
            canvas.drawCircle(centerX, centerY, radius, strokePaint);

            textPaint.getTextBounds(badgeText, 0, badgeText.length(), textBounds);
            float textHeight = textBounds.bottom - textBounds.top;
            centerY += textHeight / 2;

            canvas.drawText(badgeText, centerX, centerY, textPaint);
        }

    }

    @Override
    public void setAlpha(int alpha)
    {

    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {

    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.UNKNOWN;
    }
}
