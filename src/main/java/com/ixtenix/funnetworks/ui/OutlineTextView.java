/*
 * Draws a TextView's text with an outline made from a centered shadow in the outline colour. The
 * getter returns the colour last set.
 */
package com.ixtenix.funnetworks.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with an outline, drawn as a shadow of the outline colour around the glyphs.
 */
public class OutlineTextView extends TextView {

    private int outlineColor = Color.BLACK;

    public OutlineTextView(Context context) {
        this(context, null);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the default black outline as soon as the view is built.
        setOutlineColor(outlineColor);
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
        // The radius is 2 dp in pixels, for example 6 px at density 3. Zero offsets spread the
        // shadow evenly on all sides.
        setShadowLayer(2 * getResources().getDisplayMetrics().density, 0, 0, color);
    }

    public int getOutlineColor() {
        return outlineColor;
    }
}
