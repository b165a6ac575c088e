/*
 * Button that sets the Roboto-Regular.ttf font from assets in each of its constructors after the
 * base constructor. Any typeface set through XML attributes or styles is replaced by this one.
 */
package com.calvalix.smartsystemmonitor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class RobotoRegularButton extends Button {
	 
    public RobotoRegularButton(Context context) {
        super(context);
        setTypeFace(context);
    }
 
    public RobotoRegularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }
 
    public RobotoRegularButton(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
    }
 
    /**
     * The asset is loaded again for every instance, and the file must exist under assets/fonts.
     */
    private void setTypeFace(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        setTypeface(typeFace);
    }
}
