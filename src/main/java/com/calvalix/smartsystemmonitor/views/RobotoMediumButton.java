/*
 * Button that loads Roboto-Medium.ttf from assets and applies it at the end of each constructor.
 * Because this happens after attribute processing, it overrides typefaces given in XML or styles.
 */
package com.calvalix.smartsystemmonitor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class RobotoMediumButton extends Button {
	 
    public RobotoMediumButton(Context context) {
        super(context);
        setTypeFace(context);
    }
 
    public RobotoMediumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }
 
    public RobotoMediumButton(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
    }
 
    /**
     * The font is read from assets again for every button, and the path must match a bundled file.
     */
    private void setTypeFace(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        setTypeface(typeFace);
    }
}
