/*
 * Takes one snapshot of the installed applications from the package manager and answers lookups
 * against it by comparing each entry's processName. Both constructors fill the same list, and
 * getInfo only reads it.
 */
package com.calvalix.smartsystemmonitor.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class PackageInfo {

    /**
     * Raw list of ApplicationInfo entries, set once by a constructor; apps installed or removed
     * after construction are not reflected until a new instance is made.
     */
    private List appList;

    public PackageInfo(final Context context) {
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        appList = pm.getInstalledApplications(0);
    }

    public PackageInfo(final Context context, final String flags) {
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        // Passes GET_META_DATA so each entry's metaData bundle is filled; the flags string does
        // not change the request.
        appList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
    }

    /**
     * Matches on processName, not packageName. A null name returns null without scanning, and a
     * name that matches no app returns null.
     */
    public ApplicationInfo getInfo(final String packageName) {

        if (packageName != null) {
            for (Iterator it = appList.iterator(); it.hasNext();) {
                final ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
                final String processName = applicationInfo.processName;
                // equals is called on the non-null argument, so an entry whose processName is null
                // simply does not match; the first match in list order wins.
                if (packageName.equals(processName)) {
                    Log.d("SHORT: ", packageName + " " + processName);
                    return applicationInfo;
                }
            }
        }
        return null;
    }

}
