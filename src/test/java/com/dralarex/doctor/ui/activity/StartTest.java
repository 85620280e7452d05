/*
 * Follows app start from LauncherActivity. On first use it goes to GuideActivity, whose four-page
 * pager shows the enter button only on the last page, and from there to LoginActivity. Once the
 * first-use flag is cleared, or once a user is signed in, later starts skip ahead. started reads
 * the next started intent of an activity, and enterButton finds the visible enter button among the
 * pages the pager currently holds.
 */
package com.dralarex.doctor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.dao.ConfigDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher, guide pages and where each leads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /** First start: guide (install reported), swipe to the last page, its button opens login; later starts skip the guide. */
    @Test
    public void firstStartShowsGuideThenLogin() {
        Intent guideIntent = started(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        // The install report is sent asynchronously when the guide opens, and its appVersion must
        // be 1.0.
        waitFor(() -> !backend.table("installs").isEmpty());
        assertEquals("1.0", backend.table("installs").get(0).get("appVersion").getAsString());

        ViewPager pager = guide.findViewById(R.id.guide_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // On the first page, no held page shows the enter button.
        assertNull(enterButton(pager));
        // Steps through pages 1, 2 and 3, so the button is looked for once the pager rests on the
        // last page, index 3.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            waitFor(() -> true);
        }
        enterButton(pager).performClick();
        assertEquals(LoginActivity.class.getName(), started(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Leaving the guide clears the first-use flag, which is why the second launcher start
        // below goes to login.
        assertFalse(ConfigDao.getInstance().getIsFirstUse());

        Intent again = started(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
    }

    /** A stored user: the guide's button and every later start open the main screen. */
    @Test
    public void storedUserGoesToMainScreen() {
        signIn("13800000011", "secret1");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // Jumps straight to the last page, index 3 of 4.
        pager.setCurrentItem(3);
        waitFor(() -> true);
        enterButton(pager).performClick();
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());

        Intent next = started(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The enter button of a page the pager holds, if one shows it. */
    private static View enterButton(ViewPager pager) {
        // Only pages the pager has created are searched. Each must contain btn_enter, and the
        // first visible one is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btn_enter);
            if (b.getVisibility() == View.VISIBLE) {
                return b;
            }
        }
        return null;
    }
}
