/*
 * Checks MainActivity after a sign-in: the home page's server content, tab switching, the VIP
 * variant of home, and the routing of notification intents both at launch and through newIntent.
 * The page on screen is found by shown, which scans the fragment container for the single visible
 * child, and shownTitle reads that page's title view. find walks a view tree to locate a TextView
 * by exact text; it is used to inspect the dialog LoginActivity raises after an Offline intent.
 */
package com.dralarex.doctor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.controller.LoginController;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: its tabs, the home page and the notification actions it routes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /** Home shows the server's ads and health news; the five tabs switch the page shown. */
    @Test
    public void homeShowsServerContentAndTabsSwitch() {
        signIn("13600000001", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager ads = main.findViewById(R.id.guide_pager);
        // Both adapters are filled from server replies, so the test waits until both exist before
        // counting.
        waitFor(() -> ads.getAdapter() != null && ((ListView) main.findViewById(R.id.list)).getAdapter() != null);
        assertEquals(backend.seed().getAsJsonArray("ads").size(), ads.getAdapter().getCount());
        // The health news list is expected to hold three entries from the seeded data.
        assertEquals(3, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("首页", shownTitle(main));

        // titles and tabs are parallel: clicking tabs[i] must show titles[i]. The fifth tab's page
        // has no tv_main_title, so its expected title is null, and the loop ends back on the first
        // tab.
        String[] titles = {"视频问诊", "加号", "陪诊", null, "首页"};
        int[] tabs = {R.id.tabtwobg, R.id.tabthreebg, R.id.tabfourbg, R.id.tabfivebg, R.id.tabonebg};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The condition is already true, so the call only gives the tab change a pass through
            // waitFor before the title is read.
            waitFor(() -> true);
            assertEquals(titles[i], shownTitle(main));
        }
        main.findViewById(R.id.tabfivebg).performClick();
        waitFor(() -> true);
        // The fifth tab's page is recognised by the user name view it holds rather than by a
        // title.
        assertNotNull(shown(main).findViewById(R.id.user_realname));
    }

    /** A VIP's home shows the assigned doctor (doctor/getMy) in place of the ads. */
    @Test
    public void vipHomeShowsMyDoctor() {
        JsonObject user = backend.newUser("13600000003", "secret3", 0);
        user.addProperty("vip", true);
        user.addProperty("completeInfo", true);
        Object[] got = new Object[1];
        // Logs in through LoginController rather than the form, so the vip flag set above is
        // stored before MainActivity starts. got[0] turns non-null once the callback runs.
        LoginController.getInstance().login("13600000003", "secret3", data -> got[0] = data);
        waitFor(() -> got[0] != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = main.findViewById(R.id.doctor_name);
        waitFor(() -> name.getText().length() > 0);
        String doctor = null;
        // Looks up the seeded family doctor whose id equals the user's doctorId. If none matches,
        // doctor stays null and the name comparison fails.
        for (JsonElement d : backend.seed().getAsJsonArray("familyDoctors")) {
            if (d.getAsJsonObject().get("id").equals(user.get("doctorId"))) {
                doctor = d.getAsJsonObject().get("realName").getAsString();
            }
        }
        assertEquals(doctor, name.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ad_layout).getVisibility());
    }

    /** Status actions open their tab (at start and on a new intent); Offline goes to login, which shows the message. */
    @Test
    public void notificationActionsRoute() {
        signIn("13600000002", "secret2");
        // Status1_5 at launch must open the 加号 tab. Later intents go through newIntent, so the
        // same activity instance switches tabs.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent("Status1_5")).setup();
        waitFor(() -> true);
        assertEquals("加号", shownTitle(c.get()));
        c.newIntent(new Intent("Status2_3"));
        waitFor(() -> true);
        assertEquals("陪诊", shownTitle(c.get()));
        c.newIntent(new Intent("Video_Remind"));
        waitFor(() -> true);
        assertEquals("视频问诊", shownTitle(c.get()));

        // Offline finishes the main screen and starts LoginActivity. Building LoginActivity from
        // that intent must show a dialog holding the message extra.
        c.newIntent(new Intent("Offline").putExtra("message", "您的账号已在其他手机登录！"));
        assertTrue(c.get().isFinishing());
        Intent toLogin = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), "您的账号已在其他手机登录！"));
    }

    /** The one page of the container that is not hidden. */
    private static View shown(MainActivity main) {
        // Allows at most one visible page: meeting a second visible child fails assertNull, and
        // with none visible the result is null.
        ViewGroup pages = main.findViewById(R.id.fragment_container);
        View shown = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertNull(shown);
                shown = pages.getChildAt(i);
            }
        }
        return shown;
    }

    private static String shownTitle(MainActivity main) {
        // Returns null when the shown page has no tv_main_title view, as with the fifth tab.
        TextView title = shown(main).findViewById(R.id.tv_main_title);
        return title == null ? null : title.getText().toString();
    }

    /**
     * Depth-first search: the view itself is checked first, then each child in order. It returns
     * the first TextView whose text equals text exactly, or null.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
