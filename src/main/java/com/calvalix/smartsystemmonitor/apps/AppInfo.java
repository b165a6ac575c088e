/*
 * Builds PInfo records for the installed packages from the PackageManager obtained at
 * construction, optionally leaving out system apps.
 */
package com.calvalix.smartsystemmonitor.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps through the PackageManager.
 */
public class AppInfo {

    private final PackageManager pm;

    public AppInfo(Context context) {
        pm = context.getPackageManager();
    }

    /**
     * With getSysPackages false, apps flagged FLAG_SYSTEM are left out.
     */
    public ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
        ArrayList<PInfo> result = new ArrayList<PInfo>();
        // Flags 0 asks for the basic package fields only, which is all the loop reads.
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (PackageInfo p : packs) {
            ApplicationInfo ai = p.applicationInfo;
            // A package whose flags include FLAG_SYSTEM is skipped when getSysPackages is false
            // and kept when it is true.
            if (!getSysPackages && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            PInfo info = new PInfo();
            // loadLabel gives the label shown to users; the icon is loaded from the same
            // ApplicationInfo.
            info.appname = ai.loadLabel(pm).toString();
            info.pname = p.packageName;
            info.versionName = p.versionName;
            info.versionCode = p.versionCode;
            info.icon = ai.loadIcon(pm);
            result.add(info);
        }
        return result;
    }
}
