/*
 * Robolectric tests of the main activity. One test walks the pager through all nine pages. It
 * checks that each page holds the expected fragment type with a built view and a non-empty title.
 * The other test checks that a text view on the first page carries a typeface of its own. Both
 * start the activity through Screens.open, which leaves Screens.activity pointing at the live
 * activity.
 */
package com.calvalix.smartsystemmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.calvalix.smartsystemmonitor.fragment.AppsFragment;
import com.calvalix.smartsystemmonitor.fragment.BatteryFragment;
import com.calvalix.smartsystemmonitor.fragment.BluetoothFragment;
import com.calvalix.smartsystemmonitor.fragment.CPUFragment;
import com.calvalix.smartsystemmonitor.fragment.GPSFragment;
import com.calvalix.smartsystemmonitor.fragment.NetworkFragment;
import com.calvalix.smartsystemmonitor.fragment.RAMFragment;
import com.calvalix.smartsystemmonitor.fragment.StorageFragment;
import com.calvalix.smartsystemmonitor.fragment.WifiFragment;
import com.calvalix.smartsystemmonitor.views.RobotoCondensedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachOfTheNinePagesHoldsItsFragmentWithItsView() {
        // Expected fragment type per page index, so this order must match the adapter's page
        // order; its length is also the page count checked next.
        Class<?>[] screens = {CPUFragment.class, RAMFragment.class, StorageFragment.class,
                BatteryFragment.class, WifiFragment.class, NetworkFragment.class,
                BluetoothFragment.class, GPSFragment.class, AppsFragment.class};
        Screens.open(0);
        ViewPager pager = (ViewPager) Screens.activity.findViewById(R.id.pager);
        assertEquals(screens.length, pager.getAdapter().getCount());
        for (int page = 0; page < screens.length; page++) {
            // Jumps without a scrolling animation, and the idle that follows lets the pager create
            // and attach the page's fragment before the lookup.
            pager.setCurrentItem(page, false);
            Screens.idle();
            // Finds the fragment under the tag form FragmentPagerAdapter gives its pages:
            // android:switcher: with the pager id and the position. Any other naming would yield
            // null and fail the isInstance check.
            Fragment fragment = Screens.activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
            assertTrue(screens[page].isInstance(fragment));
            assertNotNull(fragment.getView());
            assertTrue(pager.getAdapter().getPageTitle(page).length() > 0);
        }
    }

    @Test
    public void aFontViewFromAScreenCarriesItsAssetTypeface() {
        CPUFragment cpu = Screens.open(0);
        TextView system = (TextView) cpu.getView().findViewById(R.id.txtSystem);
        assertTrue(system instanceof RobotoCondensedTextView);
        assertNotNull(system.getTypeface());
        // Passes only when the view holds a typeface other than Typeface.DEFAULT; which asset font
        // it loaded goes unchecked.
        assertNotEquals(Typeface.DEFAULT, system.getTypeface());
    }
}
