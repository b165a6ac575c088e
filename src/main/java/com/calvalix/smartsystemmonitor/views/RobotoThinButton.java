/*
 * Button that applies the Roboto-Thin.ttf asset font after each base constructor. Because the font
 * is set last, it overrides any typeface from XML attributes or the button's style.
 */
package com.calvalix.smartsystemmonitor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class RobotoThinButton extends Button {
	 
    public RobotoThinButton(Context context) {
        super(context);
        setTypeFace(context);
    }
 
    public RobotoThinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }
 
    public RobotoThinButton(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
    }
 
    /**
     * The font asset is read on each construction and must exist at this path under assets.
     */
    private void setTypeFace(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
        setTypeface(typeFace);
    }
}
