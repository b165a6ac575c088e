/*
 * Hosts a swipeable ViewPager of nine monitor screens, from CPU to installed apps. onCreate
 * inflates the layout and attaches ScreensPagerAdapter, which builds each screen's fragment on
 * demand from its position and titles it from TITLES. TITLES and the switch in getItem share one
 * position order, and TITLES alone sets the page count.
 */
package com.calvalix.smartsystemmonitor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.calvalix.smartsystemmonitor.fragment.AppsFragment;
import com.calvalix.smartsystemmonitor.fragment.BatteryFragment;
import com.calvalix.smartsystemmonitor.fragment.BluetoothFragment;
import com.calvalix.smartsystemmonitor.fragment.CPUFragment;
import com.calvalix.smartsystemmonitor.fragment.GPSFragment;
import com.calvalix.smartsystemmonitor.fragment.NetworkFragment;
import com.calvalix.smartsystemmonitor.fragment.RAMFragment;
import com.calvalix.smartsystemmonitor.fragment.StorageFragment;
import com.calvalix.smartsystemmonitor.fragment.WifiFragment;

/**
 * The launcher activity: one titled page per screen.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Index i names page i, so this order must match the cases in getItem; its length, nine, is
     * the page count.
     */
    private static final int[] TITLES = {R.string.title_cpu, R.string.title_ram,
            R.string.title_storage, R.string.title_battery, R.string.title_wifi,
            R.string.title_network, R.string.title_bluetooth, R.string.title_gps,
            R.string.title_apps};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The adapter gets the support FragmentManager, which keeps each created page fragment
        // under a tag built from the pager id and the position.
        pager.setAdapter(new ScreensPagerAdapter(getSupportFragmentManager()));
    }

    private class ScreensPagerAdapter extends FragmentPagerAdapter {

        ScreensPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the FragmentManager holds no fragment for the position yet.
            // Position 8, and any position outside 0 to 7, falls to the default and gets the apps
            // screen.
            switch (position) {
                case 0:
                    return new CPUFragment();
                case 1:
                    return new RAMFragment();
                case 2:
                    return new StorageFragment();
                case 3:
                    return new BatteryFragment();
                case 4:
                    return new WifiFragment();
                case 5:
                    return new NetworkFragment();
                case 6:
                    return new BluetoothFragment();
                case 7:
                    return new GPSFragment();
                default:
                    return new AppsFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }
    }
}
