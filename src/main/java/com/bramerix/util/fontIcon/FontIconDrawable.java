/*
 * Draws a single text glyph as a square drawable whose side is the text size. inflate reads the
 * size, colour and text from an XML resource and builds the drawable. The setters later change the
 * paint and request a redraw, and draw centres the glyph in whatever bounds the host assigns.
 */
package com.bramerix.util.fontIcon;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

/**
 * Draws one glyph, centred, from an XML resource of the form
 * {@code <font-icon android:text="..." android:textSize="..." android:textColor="..."/>}.
 */
public class FontIconDrawable extends Drawable {

    /** Sorted by attribute id, as obtainStyledAttributes needs. */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.text};

    /**
     * Centre alignment makes the x passed to drawText the middle of the glyph.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    /**
     * Kept beside the paint's size because the intrinsic width and height report it.
     */
    private int size;

    private FontIconDrawable(String text, int size, int color) {
        this.text = text;
        this.size = size;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        paint.setColor(color);
    }

    public static FontIconDrawable inflate(Context context, int xmlResId) {
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            int type;
            // Skips the prolog to the root element, so its attributes are the ones read.
            while ((type = parser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT) {
            }
            TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), ATTRS);
            // Indices follow ATTRS: 0 is the size, 1 the colour and 2 the text. A missing size
            // gives 0 and a missing colour gives opaque black.
            FontIconDrawable drawable = new FontIconDrawable(String.valueOf(a.getText(2)),
                    a.getDimensionPixelSize(0, 0), a.getColor(1, 0xff000000));
            a.recycle();
            return drawable;
        } catch (Exception e) {
            // Any parse or attribute failure is reported as one exception carrying the resource
            // id, and the finally block still closes the parser.
            throw new IllegalArgumentException("not a font icon: " + xmlResId, e);
        } finally {
            parser.close();
        }
    }

    public void setTextSize(int px) {
        size = px;
        paint.setTextSize(px);
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so this moves the baseline down by half the glyph's height. A centre
        // of 50 with ascent -40 and descent 10 gives a baseline of 65, so the text spans 25 to 75.
        float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
