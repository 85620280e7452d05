/*
 * Tests push handling and the notice center: each message passed to PushManager.deliverMessage
 * ends in a notification, a started screen, a ConfigDao counter or a login dialog, depending on
 * its "method". The @Before step clears static singletons so each test starts like a new process,
 * and @After closes any chat a test opened. Helpers seed the backend's "notices" table under the
 * backend lock, read the notice list's titles, and tap notification id 1 to get the Intent it
 * starts. Intents are read through the shadow's started-activity queue, which hands out each one
 * once.
 */
package com.dralarex.doctor.talk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.controller.PushController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.dralarex.doctor.ui.activity.DialogActivity;
import com.dralarex.doctor.ui.activity.InformCenterActivity;
import com.dralarex.doctor.ui.activity.LoginActivity;
import com.dralarex.doctor.ui.activity.MainActivity;
import com.dralarex.doctor.ui.activity.MasterConsultActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NoticePushTest extends AppTestSupport {

    /**
     * The test application; pushes are delivered to it and notifications and started activities
     * are read from its shadows.
     */
    private Application app;
    /** A chat a test opened; closed after it, which stops its 10 s poll. */
    private ActivityController<MasterConsultActivity> mChat;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // a new app process: the push controller's work thread and the settings of an earlier test ended with it
        ReflectionHelpers.setStaticField(PushController.class, "pushController", null);
        // Clearing the config singleton and its static "fromid" keeps the sign-in state and
        // counters of one test from carrying into the next.
        ReflectionHelpers.setStaticField(ConfigDao.class, "instance", null);
        ReflectionHelpers.setStaticField(ConfigDao.class, "fromid", 0L);
    }

    @After
    public void closeChat() {
        // Only the talk test opens a chat; the other tests leave this null.
        if (mChat != null) {
            // Runs the lifecycle in order so the chat's poll ends with the test.
            mChat.pause().stop().destroy();
        }
    }

    /**
     * Twenty notices go to this user and one to another; the first page shows the 20 newest, and
     * loading more adds the two notices the backend already holds.
     */
    @Test
    public void noticeCenterPagesOnLoadMore() {
        long me = signIn("13800000001", "secret1").getUserId();
        for (int i = 1; i <= 20; i++) {
            // Day i gives notice i a later date, so "通知20" is newest and comes first.
            notice(me, "通知" + i, i);
        }
        // Belongs to another user, so it must never appear in this list.
        notice(me + 1, "别人的通知", 30);
        InformCenterActivity center = Robolectric.buildActivity(InformCenterActivity.class).setup().get();
        waitFor(() -> notices(center).size() == 20);
        assertEquals("通知20", notices(center).get(0));
        ListView list = center.findViewById(R.id.doctor_rate_list);
        ((TextView) ReflectionHelpers.getField(list, "mFooterHint")).performClick();
        waitFor(() -> notices(center).size() == 22);
        assertEquals("欢迎使用大医生", notices(center).get(20));
        assertEquals("五一假期服务安排", notices(center).get(21));
    }

    @Test
    public void newsAndTalkPushesCountAndNotify() {
        UserInfoEntity user = signIn("13800000001", "secret1");
        long me = user.getUserId();
        JsonObject mine = new JsonObject();
        // The lock keeps the id and the insert together against other threads using the backend.
        synchronized (backend) {
            mine.addProperty("id", backend.nextId());
            mine.addProperty("fromId", me);
            mine.addProperty("toId", user.getDoctorId());
            mine.addProperty("type", 1);
            mine.addProperty("content", "头疼好些了");
            mine.add("imageList", new JsonArray());
            backend.table("talks").add(mine);
        }
        InformCenterActivity open = Robolectric.buildActivity(InformCenterActivity.class).setup().get();
        // The list shows the two notices already on the backend before any push.
        waitFor(() -> notices(open).size() == 2);
        // The notice is stored before the push, so the refresh the push starts finds three
        // entries.
        notice(me, "体检报告已上传", 3);
        push("{\"method\":\"Message\",\"title\":\"体检报告已上传\"}");
        waitFor(() -> notices(open).size() == 3);
        assertEquals("体检报告已上传", notices(open).get(0));
        assertEquals(1, ConfigDao.getInstance().getNewMessageCount());
        // A Message push counts as a new message and its notification opens the notice center.
        assertEquals(InformCenterActivity.class.getName(), tapNotification("您有一条新的消息").getComponent().getClassName());

        push("{\"method\":\"Talk\",\"title\":\"医生回复了您\"}");
        Intent talk = tapNotification("您有一条新的消息");
        assertEquals(1, ConfigDao.getInstance().getNewHealthMessageCount());
        assertEquals(MasterConsultActivity.class.getName(), talk.getComponent().getClassName());
        // The chat is kept in mChat so the @After step closes it.
        mChat = Robolectric.buildActivity(MasterConsultActivity.class, talk);
        MasterConsultActivity chat = mChat.setup().get();
        // The seeded talk is the user's own message, shown as a single "me" row.
        waitFor(() -> ConsultChatTest.rows(chat).size() == 1);
        assertEquals("[me:头疼好些了]", ConsultChatTest.rows(chat).toString());
        // back from the chat the notification opened goes to the main page, not out of the app
        chat.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // Status pushes open the main screen with the method name as the Intent action.
        push("{\"method\":\"Status1_5\",\"title\":\"您的加号单待确认\"}");
        Intent status = tapNotification("您的加号单待确认");
        assertEquals(MainActivity.class.getName(), status.getComponent().getClassName());
        assertEquals("Status1_5", status.getAction());
    }

    /**
     * Offline shows the push title at login and clears the stored user id to 0; Disable shows a
     * fixed text instead of its title.
     */
    @Test
    public void offlineAndDisablePushesEndAtLoginWithTheirMessage() {
        signIn("13800000001", "secret1");
        push("{\"method\":\"Offline\",\"title\":\"您的账号已在另一台手机登录\"}");
        assertEquals("您的账号已在另一台手机登录", loginDialogAfter("Offline"));
        assertEquals(0, ConfigDao.getInstance().getUserId());

        signIn("13800000002", "secret2");
        push("{\"method\":\"Disable\",\"title\":\"违规使用\"}");
        assertEquals("您的账号已被禁用！", loginDialogAfter("Disable"));
    }

    /**
     * A Paid push starts DialogActivity, whose left button closes it.
     */
    @Test
    public void paidPushShowsTheDialogActivity() {
        signIn("13800000001", "secret1");
        push("{\"method\":\"Paid\",\"title\":\"支付成功\"}");
        Intent shown = next();
        assertEquals(DialogActivity.class.getName(), shown.getComponent().getClassName());
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, shown).setup().get();
        assertEquals("您已付款成功,稍后下发激活码",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sub_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        waitFor(dialog::isFinishing);
    }

    /**
     * The Message push arrives signed out and the next two cannot be read or lack a method, so
     * only the Talk push is counted and notified.
     */
    @Test
    public void pushIsIgnoredSignedOutOrUnreadable() {
        push("{\"method\":\"Message\",\"title\":\"未登录\"}");
        signIn("13800000001", "secret1");
        push("不是JSON");
        push("{\"title\":\"没有method\"}");
        push("{\"method\":\"Talk\",\"title\":\"医生回复了您\"}");
        assertEquals(MasterConsultActivity.class.getName(), tapNotification("您有一条新的消息").getComponent().getClassName());
        assertEquals(0, ConfigDao.getInstance().getNewMessageCount());
        assertEquals(1, ConfigDao.getInstance().getNewHealthMessageCount());
    }

    // ------------------------------------------------------------------ helpers

    /** A notice the server side issued to this user. */
    private void notice(long userId, String title, int day) {
        // createDate is a base time plus whole days in ms; day 3 gives base + 259200000. The long
        // literal keeps the product from overflowing int.
        JsonObject n = new JsonObject();
        synchronized (backend) {
            n.addProperty("id", backend.nextId());
            n.addProperty("userId", userId);
            n.addProperty("title", title);
            n.addProperty("content", title + "，详情请查看。");
            n.addProperty("createDate", 1717200000000L + day * 86400000L);
            backend.table("notices").add(n);
        }
    }

    /** The titles the notice center shows, top down. */
    private static List<String> notices(InformCenterActivity center) {
        ListView list = center.findViewById(R.id.doctor_rate_list);
        // The list has a footer, so the header-view adapter wraps the real one; its count would
        // include the footer row.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh (no view to reuse) just to read its title.
            View row = adapter.getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.tv_inform_title)).getText().toString());
        }
        return titles;
    }

    private void push(String message) {
        PushManager.deliverMessage(app, message, null);
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Waits for the notification with this text and taps it; returns the screen it opens. */
    private Intent tapNotification(String text) {
        // All these notifications use id 1, so a newer one replaces the older; waiting for the
        // text picks out the push just sent.
        waitFor(() -> {
            Notification n = shadowOf(manager()).getNotification(1);
            return n != null && text.equals(String.valueOf(shadowOf(n).getContentText()));
        });
        try {
            // Sending the content intent starts its screen as a tap would; checked errors become
            // test failures.
            shadowOf(manager()).getNotification(1).contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // FLAG_AUTO_CANCEL: the tapped notification goes away
        manager().cancel(1);
        return next();
    }

    private Intent next() {
        // A one-element array lets the lambda hand back the Intent it polled.
        Intent[] got = new Intent[1];
        // Each call takes the next started Intent off the queue, so one Intent is never returned
        // twice.
        waitFor(() -> (got[0] = shadowOf(app).getNextStartedActivity()) != null);
        return got[0];
    }

    /** The main screen the push opens hands over to the login screen, which shows the message. */
    private String loginDialogAfter(String action) {
        // The push itself starts MainActivity, with the push method as the action.
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(action, main.getAction());
        Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // MainActivity starts LoginActivity during setup, seen through its own shadow.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        // The login screen shows the message in a dialog; its subtitle holds the text.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sub_title)).getText().toString();
    }
}
