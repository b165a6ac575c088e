/*
 * TextView whose constructors apply the Roboto-Light.ttf asset font once the base constructor has
 * processed attributes. This ordering means the asset font wins over any typeface set in XML or a
 * style.
 */
package com.calvalix.smartsystemmonitor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoLightTextView extends TextView {
	 
    public RobotoLightTextView(Context context) {
        super(context);
        setTypeFace(context);
    }
 
    public RobotoLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }
 
    public RobotoLightTextView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
    }
 
    /**
     * A separate Typeface is created from assets for each instance; the asset file must exist.
     */
    private void setTypeFace(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        setTypeface(typeFace);
    }
}
