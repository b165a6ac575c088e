/*
 * Button that applies the Roboto-Light.ttf font from assets in every constructor after the base
 * one. Any typeface chosen in layout XML or a style is therefore overridden by this font.
 */
package com.calvalix.smartsystemmonitor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class RobotoLightButton extends Button {
	 
    public RobotoLightButton(Context context) {
        super(context);
        setTypeFace(context);
    }
 
    public RobotoLightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }
 
    public RobotoLightButton(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
    }
 
    /**
     * Each new button reads the font asset again; the path must name an existing file.
     */
    private void setTypeFace(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        setTypeface(typeFace);
    }
}
