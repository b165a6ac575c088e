/*
 * Holds five-entry color palettes as int ARGB values. FIRST_TEMPLATE_COLORS is built from literal
 * RGB values when the class loads. The two methods resolve color resources through the given
 * context on every call and return a newly built array, so callers can modify the result without
 * affecting other callers. The two resource palettes share light_green_700 and red_500, but at
 * different positions.
 */
package com.calvalix.smartsystemmonitor.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.calvalix.smartsystemmonitor.R;

public final class Constants {

    public static final int[] FIRST_TEMPLATE_COLORS = {
            Color.rgb(200, 148, 46),
            Color.rgb(190, 112, 240),
            Color.rgb(154, 90, 40),
            Color.rgb(158, 104, 105),
            Color.rgb(142, 9, 230)
    };
    
    public static int[] CPU_TEMPLATE_COLORS;

    /**
     * Needs a Context whose resources define every listed color; the order brown, light green,
     * red, blue, purple is the order callers index by.
     */
    public static int[] getCPUTemplateColors(Context context){
        Resources res = context.getResources();
        final int[] cpuTemplateColors  = {
                res.getColor(R.color.brown_500),
                res.getColor(R.color.light_green_700),
                res.getColor(R.color.red_500),
                res.getColor(R.color.blue_300),
                res.getColor(R.color.purple_500)
        };
        return cpuTemplateColors;
    }


    /**
     * Same shape as the CPU palette but starts at light_green_700 and uses different blue, green
     * and purple shades.
     */
    public static int[] getDefaultTemplateColors(Context context){
        Resources res = context.getResources();
        final int[] defaultTemplateColors  = {
                res.getColor(R.color.light_green_700),
                res.getColor(R.color.red_500),
                res.getColor(R.color.blue_600),
                res.getColor(R.color.green_500),
                res.getColor(R.color.purple_200)
        };
        return defaultTemplateColors;
    }

}
