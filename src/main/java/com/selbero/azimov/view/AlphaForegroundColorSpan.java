package com.selbero.azimov.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * A {@link ForegroundColorSpan} whose opacity can be changed, used to fade a title in and out.
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    private float mAlpha = 1f;

    /**
     * @param color the text color
     */
    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    /**
     * Sets the opacity of the text, which multiplies the alpha of the color.
     *
     * @param alpha the opacity, from 0 (transparent) to 1 (the color as given); clamped to that range
     */
    public void setAlpha(float alpha) {
        mAlpha = Math.max(0f, Math.min(1f, alpha));
    }

    /**
     * @return the color with the opacity applied
     */
    @Override
    public int getForegroundColor() {
        int color = super.getForegroundColor();
        int alpha = Math.round(Color.alpha(color) * mAlpha);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(getForegroundColor());
    }
}
