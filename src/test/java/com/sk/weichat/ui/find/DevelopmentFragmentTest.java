/*
 * Hosts DevelopmentFragment in a bare FragmentActivity and checks that its RadioGroup and its
 * ViewPager follow each other in both directions. A served config and a stored login are set up
 * first, and the signed-in user is read into CoreManager before the fragment is created.
 */
package com.sk.weichat.ui.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.CoreManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The development page (nothing in the app hosts it yet): its tabs and its two feed pages move
 * together.
 */
@RunWith(RobolectricTestRunner.class)
public class DevelopmentFragmentTest {
    @Rule
    public final AppRule rule = new AppRule();

    @Test
    public void theTabsAndThePagesFollowEachOther() throws Exception {
        rule.config();
        rule.storeLogin(rule.user("13800000001", "123456"));
        // Reading the stored user through getSelf with a context puts it in place before the
        // fragment's views are built.
        CoreManager.getSelf(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DevelopmentFragment page = new DevelopmentFragment();
        // commitNow attaches the fragment at once. Idling the looper then runs what was posted
        // during setup, so the views are found below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup tabs = page.findViewById(R.id.rgFind);
        ViewPager pager = page.findViewById(R.id.viewPager);

        // Checking rbTuiJian moves the pager to page 1, and setting page 0 checks rbFocus. So
        // rbFocus pairs with page 0 and rbTuiJian with page 1.
        tabs.check(R.id.rbTuiJian);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(R.id.rbFocus, tabs.getCheckedRadioButtonId());
    }
}
