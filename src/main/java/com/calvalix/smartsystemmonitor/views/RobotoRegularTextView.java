/*
 * TextView that finishes every constructor by applying Roboto-Regular.ttf from assets. Since
 * attributes are handled first by the base constructor, this font overrides any typeface they set.
 */
package com.calvalix.smartsystemmonitor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoRegularTextView extends TextView {
	 
    public RobotoRegularTextView(Context context) {
        super(context);
        setTypeFace(context);
    }
 
    public RobotoRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }
 
    public RobotoRegularTextView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
    }
 
    /**
     * Each construction builds its own Typeface from the asset; the path must point to a bundled
     * font.
     */
    private void setTypeFace(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        setTypeface(typeFace);
    }
}
