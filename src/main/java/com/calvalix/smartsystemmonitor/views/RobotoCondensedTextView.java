/*
 * TextView that sets its typeface to the Roboto-Condensed.ttf asset at the end of every
 * constructor. Since the base constructor has already applied XML attributes, this font takes
 * precedence over any typeface given there.
 */
package com.calvalix.smartsystemmonitor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoCondensedTextView extends TextView {
	 
    public RobotoCondensedTextView(Context context) {
        super(context);
        setTypeFace(context);
    }
 
    public RobotoCondensedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }
 
    public RobotoCondensedTextView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
    }
 
    /**
     * Loads a new Typeface from the asset for each instance; the file must exist under
     * assets/fonts.
     */
    private void setTypeFace(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Condensed.ttf");
        setTypeface(typeFace);
    }
}
