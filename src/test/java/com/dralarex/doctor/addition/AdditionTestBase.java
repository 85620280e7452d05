package com.dralarex.doctor.addition;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.controller.AdditionController;
import com.dralarex.doctor.controller.LoginController;
import com.dralarex.doctor.ui.activity.MainActivity;
import com.dralarex.doctor.util.DateUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with service quotas, the main screen's tabs, pickers and list rows shared by the addition tests. */
abstract class AdditionTestBase extends AppTestSupport {

    /**
     * Date labels of the seven-day grid; index 0 is today.
     */
    static final int[] DATES = {R.id.tv_date_one, R.id.tv_date_two, R.id.tv_date_three, R.id.tv_date_four,
            R.id.tv_date_five, R.id.tv_date_six, R.id.tv_date_seven};

    ActivityController<MainActivity> main;
    long me;

    /** A VIP master account whose family has these additions and accompanied visits left, logged in. */
    void vip(int additions, int guides) {
        // The quotas are set on the server row after sign-in, so the app has not seen them yet.
        me = signIn("13800000015", "123456").getUserId();
        JsonObject u = backend.user(me);
        u.addProperty("vip", true);
        u.addProperty("additionCount", additions);
        u.addProperty("guideCount", guides);
        Object[] got = new Object[1];
        // A second login makes the app read the VIP flag and quotas just set.
        LoginController.getInstance().login("13800000015", "123456", data -> got[0] = data);
        waitFor(() -> got[0] != null);
    }

    /** The main screen with the tab of this id chosen; returns the tab's list. */
    ListView tab(int tabId, int listId) {
        // Each call builds a new main screen and keeps it in main, which backToMain needs.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(tabId).performClick();
        waitFor(() -> main.get().findViewById(listId) != null);
        return main.get().findViewById(listId);
    }

    /** Back on the main screen from another one: its tab reloads. */
    void backToMain() {
        // The tab reloads its list on resume.
        main.pause().resume();
    }

    /** Day index (0 = today) and dayPart of the first half-day of the grid the seed gives the expert places in. */
    int[] freeHalfDay(long expertId, long notOnDay) {
        for (JsonElement e : backend.seed().getAsJsonArray("experts")) {
            // Only the matching expert's week is searched.
            for (int i = 0; i < 7 && e.getAsJsonObject().get("id").getAsLong() == expertId; i++) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis() + i * 86400000L);
                // Maps DAY_OF_WEEK (Sunday 1 to Saturday 7) to 0 for Monday through 6 for Sunday.
                // For example, Monday 2 gives (2+5)%7 = 0 and Sunday 1 gives 6.
                int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                for (int part = 1; part <= 3; part++) {
                    // week[weekday][part-1] is that half-day's place count, and only a positive
                    // count qualifies. A day with the same date as notOnDay is skipped; callers
                    // pass 0 to skip none.
                    if (e.getAsJsonObject().getAsJsonArray("week").get(weekday).getAsJsonArray().get(part - 1)
                            .getAsInt() > 0 && !DateUtil.formatDate2(notOnDay).equals(
                            DateUtil.formatDate2(c.getTimeInMillis()))) {
                        return new int[]{i, part};
                    }
                }
            }
        }
        // Fails the test when the seed gives the expert no places this week.
        throw new AssertionError("no places");
    }

    /** Books that half-day with expert 601 (department 1) for myself through the app's controller; its answer. */
    Object insert(int[] slot) {
        Object[] got = new Object[1];
        // Customer and patient are both the account. The date string is now plus the day index, in
        // whole days.
        AdditionController.getInstance().insertAddition(me, 601, me, 1, slot[1],
                DateUtil.formatDateHMSMsg(System.currentTimeMillis() + slot[0] * 86400000L), data -> got[0] = data);
        waitFor(() -> got[0] != null);
        return got[0];
    }

    JsonObject book() {
        insert(freeHalfDay(601, 0));
        // The newest order is the last row.
        return backend.table("additionOrders").get(backend.table("additionOrders").size() - 1);
    }

    /** An accompanied visit on a new addition, picked up at 07:00 that day; returns the guide order row. */
    JsonObject bookVisit() {
        JsonObject o = book();
        Object[] got = new Object[1];
        // Pick-up at 07:00 on the order's own date.
        AdditionController.getInstance().insertAccompany(o.get("id").getAsLong(), "北京市", "北京市", "东城区",
                "王府井大街1号", DateUtil.formatDate2(o.get("orderDate").getAsLong()) + " 07:00:00",
                data -> got[0] = data);
        waitFor(() -> got[0] != null);
        // The first guide row is this visit only while no other guide order exists.
        return backend.table("guideOrders").get(0);
    }

    /** Puts a change that only the doctor side makes into the order. */
    static void doctorSets(JsonObject order, int status, long expertOrderDate, String refuseReason) {
        // Writes straight into the server row. A null reason is stored as JSON null.
        order.addProperty("status", status);
        order.addProperty("expertOrderDate", expertOrderDate);
        order.addProperty("refuseReason", refuseReason);
    }

    /** A booking screen once its seven-day grid (from the server's time) shows, as a user first sees it. */
    static <T extends Activity> T shown(T a) {
        // The last date label is filled only once the grid has loaded.
        waitFor(() -> text(a, R.id.tv_date_seven).length() > 0);
        return a;
    }

    /** Department, its first expert and myself (the last person) picked on a booking screen. */
    static void pickExpertAndPerson(Activity a, int department) {
        pick(clickForDialog(a.findViewById(R.id.rl_depart)), department, R.id.tv_select_name);
        pick(clickForDialog(a.findViewById(R.id.rl_doctor)), 0, R.id.doctor_bg);
        Dialog people = clickForDialog(a.findViewById(R.id.rl_consult));
        pick(people, rows(people) - 1, R.id.tv_select_name);
    }

    /** Clicks until a new dialog shows (the screen loads its list in the background first). */
    static Dialog clickForDialog(View v) {
        // Only a dialog newer than this one counts.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            // Clicks again only while no new dialog has appeared, so one click cannot open two.
            if (ShadowDialog.getLatestDialog() == before) {
                v.performClick();
            }
            return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
        });
        allowToast(); // a click before the list arrived toasted its notice
        return ShadowDialog.getLatestDialog();
    }

    /** Taps view "viewId" in row "position" of the picker dialog's list (a department, expert, person, place). */
    static void pick(Dialog dialog, int position, int viewId) {
        ListView list = dialog.findViewById(R.id.list_view);
        // Clicks the view the adapter builds for that position, not the list's item click.
        list.getAdapter().getView(position, null, list).findViewById(viewId).performClick();
        waitFor(() -> true);
    }

    static int rows(Dialog dialog) {
        return ((ListView) dialog.findViewById(R.id.list_view)).getAdapter().getCount();
    }

    /** The adapter of a pull-to-refresh list, without its header. */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Removes the header wrapper, so position 0 is the first data row.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    /** Checks the first half-day of the grid that can be booked; returns {day index, dayPart}. */
    static int[] pickFirstFreeHalfDay(Activity a) {
        RadioButton[] free = new RadioButton[1];
        waitFor(() -> {
            // Takes the earliest day with a free half-day, and within it morning before noon
            // before night.
            for (int day = 0; day < 7 && free[0] == null; day++) {
                for (int g : new int[]{R.id.morning_group, R.id.noon_group, R.id.night_group}) {
                    View b = ((RadioGroup) a.findViewById(g)).getChildAt(day);
                    free[0] = free[0] == null && b.isEnabled() ? (RadioButton) b : free[0];
                }
            }
            // Retries until the grid has loaded and shows an enabled button.
            return free[0] != null;
        });
        free[0].performClick();
        // Tags read like morning_3, the part then the day index. Any part other than morning or
        // noon counts as night (3).
        String[] tag = ((String) free[0].getTag()).split("_");
        return new int[]{Integer.parseInt(tag[1]), "morning".equals(tag[0]) ? 1 : "noon".equals(tag[0]) ? 2 : 3};
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    static void click(View row, int id) {
        row.findViewById(id).performClick();
        waitFor(() -> true);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
