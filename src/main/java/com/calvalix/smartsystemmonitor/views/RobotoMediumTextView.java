/*
 * TextView that applies the Roboto-Medium.ttf asset font after each base constructor runs. Because
 * of that order, this font takes precedence over any typeface supplied by layout attributes or the
 * view's style.
 */
package com.calvalix.smartsystemmonitor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoMediumTextView extends TextView {
	 
    public RobotoMediumTextView(Context context) {
        super(context);
        setTypeFace(context);
    }
 
    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }
 
    public RobotoMediumTextView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
    }
 
    /**
     * Creates a new Typeface from the asset per instance; the fonts path must name an existing
     * file.
     */
    private void setTypeFace(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        setTypeface(typeFace);
    }
}
