/*
 * TextView whose three constructors each finish by applying Roboto-BoldCondensed.ttf from the
 * assets fonts folder. Because this runs after the base constructor, it overrides any typeface
 * given by layout attributes or the default style.
 */
package com.calvalix.smartsystemmonitor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoBoldCondensedTextView extends TextView {
	 
    public RobotoBoldCondensedTextView(Context context) {
        super(context);
        setTypeFace(context);
    }
 
    public RobotoBoldCondensedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }
 
    public RobotoBoldCondensedTextView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
    }
 
    /**
     * Builds a fresh Typeface from assets on every construction; the asset path must exist.
     */
    private void setTypeFace(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BoldCondensed.ttf");
        setTypeface(typeFace);
    }
}
