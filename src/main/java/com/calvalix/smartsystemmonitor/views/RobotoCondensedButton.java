/*
 * Button that applies the Roboto-Condensed.ttf asset font in each constructor after the base
 * constructor has run. As a result, the typeface always replaces one chosen through XML attributes
 * or styles.
 */
package com.calvalix.smartsystemmonitor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class RobotoCondensedButton extends Button {
	 
    public RobotoCondensedButton(Context context) {
        super(context);
        setTypeFace(context);
    }
 
    public RobotoCondensedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }
 
    public RobotoCondensedButton(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
    }
 
    /**
     * The asset is read on each construction, and the fonts path must name an existing file.
     */
    private void setTypeFace(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Condensed.ttf");
        setTypeface(typeFace);
    }
}
