/*
 * TextView that loads its typeface from the assets file fonts/Prisma.ttf. Every constructor runs
 * the base constructor first and then applies this typeface, so it replaces any typeface set
 * through XML attributes.
 */
package com.calvalix.smartsystemmonitor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class PrismaTextView extends TextView {

    public PrismaTextView(Context context) {
        super(context);
        setTypeFace(context);
    }

    public PrismaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }

    public PrismaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
    }

    /**
     * Each instance reads the font asset anew; the file must exist under assets/fonts.
     */
    private void setTypeFace(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Prisma.ttf");
        setTypeface(typeFace);
    }
}
