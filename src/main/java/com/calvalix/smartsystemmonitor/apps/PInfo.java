package com.calvalix.smartsystemmonitor.apps;

import android.graphics.drawable.Drawable;

/**
 * One installed app, as the apps list shows it.
 */
public class PInfo {

    public String appname = "";
    public String pname = "";
    public String versionName = "";
    public int versionCode = 0;
    public Drawable icon;
}
