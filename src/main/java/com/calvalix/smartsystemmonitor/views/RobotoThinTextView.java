/*
 * TextView that sets Roboto-Thin.ttf from assets at the end of each constructor. Because the base
 * constructor has already run, this font replaces any typeface from layout attributes or style.
 */
package com.calvalix.smartsystemmonitor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoThinTextView extends TextView {
	 
    public RobotoThinTextView(Context context) {
        super(context);
        setTypeFace(context);
    }
 
    public RobotoThinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }
 
    public RobotoThinTextView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
    }
 
    /**
     * A fresh Typeface is built from the asset for every instance; the font file must exist.
     */
    private void setTypeFace(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
        setTypeface(typeFace);
    }
}
