/*
 * Button whose constructors, after the base constructor, apply the Roboto-BoldCondensed.ttf
 * typeface from assets. Because it is applied last, any typeface from XML attributes or a style is
 * replaced.
 */
package com.calvalix.smartsystemmonitor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class RobotoBoldCondensedButton extends Button {
	 
    public RobotoBoldCondensedButton(Context context) {
        super(context);
        setTypeFace(context);
    }
 
    public RobotoBoldCondensedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }
 
    public RobotoBoldCondensedButton(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
    }
 
    /**
     * The font file is loaded from assets again for every new button, and the path must match an
     * existing asset.
     */
    private void setTypeFace(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BoldCondensed.ttf");
        setTypeface(typeFace);
    }
}
