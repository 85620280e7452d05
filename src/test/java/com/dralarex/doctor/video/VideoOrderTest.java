/*
 * Exercises the actions on an existing video order: the list's status text and buttons, the detail
 * and cancel screens, confirming a time the doctor proposed, modifying, supplying data, rating,
 * and entering or being refused the call. Orders are made with book and then edited directly in
 * the backend's rows to put them in the state a doctor would leave; doctorProposes sets the
 * proposed-time state. open presses a button on the first list row and returns the screen it
 * starts. text reads a TextView by id under a view or an activity's decor view, and visibleButtons
 * names the visible action buttons of a row.
 */
package com.dralarex.doctor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralarex.doctor.MainApp;
import com.dralarex.doctor.R;
import com.dralarex.doctor.ui.activity.MainActivity;
import com.dralarex.doctor.ui.activity.RateActivity;
import com.dralarex.doctor.ui.activity.VideoDataConfirmActivity;
import com.dralarex.doctor.ui.activity.VideoModifyActivity;
import com.dralarex.doctor.ui.activity.VideoSeeActivity;
import com.dralarex.doctor.ui.activity.VideoSupplyDataActivity;
import com.dralarex.doctor.util.DateUtil;
import com.dralarex.doctor.util.FileUtil;
import com.google.gson.JsonObject;
import com.tencent.avsdk.activity.CreateRoomActivity;
import com.tencent.avsdk.control.QavsdkControl;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The jobs on a booked order; what only the doctor side does is put into the server's rows. */
@RunWith(RobolectricTestRunner.class)
public class VideoOrderTest extends VideoTestBase {

    /**
     * BUTTONS and NAMES are parallel arrays: NAMES[i] is the label visibleButtons reports for
     * BUTTONS[i], so both must keep the same length and order.
     */
    private static final int[] BUTTONS = {R.id.btn_see, R.id.btn_supply, R.id.btn_sure, R.id.btn_start,
            R.id.btn_evaluate, R.id.btn_cancel, R.id.btn_modify};
    private static final String[] NAMES = {"see", "supply", "sure", "start", "evaluate", "cancel", "modify"};

    /**
     * The tall screen qualifier gives the list room to lay out all nine rows, so row(main, i) can
     * reach each one.
     */
    @Test
    @Config(qualifiers = "h4000dp")
    public void listGivesEachStatusItsTextAndButtons() {
        signInWithQuota(10);
        JsonObject member = backend.newUser("13900000017", "member", uid);
        member.addProperty("realName", "李四");
        // Nine orders are made in this order with these statuses. The list is expected to show
        // them newest first, so row 0 is the last one made.
        int[] statuses = {1, 1, 3, 4, 6, 7, 10, 10, 4};
        for (int st : statuses) {
            book("不适").addProperty("status", st);
        }
        List<JsonObject> rows = backend.table("videoOrders");
        rows.get(0).addProperty("expectEndDate", System.currentTimeMillis() - DAY);   // overdue
        long proposed = inDays(3).getTimeInMillis();
        rows.get(2).addProperty("orderDate", proposed);
        JsonObject rated = new JsonObject();
        rated.addProperty("type", 2);
        rated.add("toId", rows.get(7).get("id"));
        backend.table("comments").add(rated);
        // Order 8, the last made, is moved to a family member, which leaves it only the see
        // button.
        rows.get(8).addProperty("customerId", member.get("id").getAsLong());   // a family member's

        MainActivity main = openVideoTab(statuses.length);
        // Trace by row: row 0 is order 8, the member's status 4; row 1 is order 7, rated status
        // 10; row 2 is order 6, unrated status 10; row 3 is status 7; row 4 is status 6; row 5 is
        // status 4; row 6 is order 2 with the proposed time; row 7 is status 1; row 8 is order 0,
        // status 1 but past its end date.
        String[][] expected = {{"预约成功", "see"}, {"已评价", "see"}, {"问诊完成", "evaluate"}, {"医生已给建议", "supply"},
                {"待审核", "cancel"}, {"预约成功", "start"}, {"待确认", "sure,modify"}, {"待审核", "cancel"},
                {"已过期", "see"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(main, i);
            assertEquals("row " + i, expected[i][0], text(row, R.id.tv_video_status));
            assertEquals("row " + i, expected[i][1], visibleButtons(row));
        }
        assertEquals("详情", text(row(main, 0), R.id.btn_see));
        // Row 6 is order 2, so its time line must show the proposed orderDate.
        assertEquals("视频时间：" + DateUtil.formatDateMsg(proposed),
                text(row(main, 6), R.id.tv_order) + text(row(main, 6), R.id.tv_order_time));
    }

    @Test
    public void detailShowsBothSidesAndCancelGivesTheQuotaBack() throws Exception {
        signInWithQuota(2);
        // A photo and a 9500 ms clip are written to disk and attached to the order through book.
        File photo = jpeg(new File(FileUtil.getSDPath(), "knee.jpg"));
        File clip = amr(new File(FileUtil.getVoiceFilePath(), "pain.amr"), 9500);
        JsonObject o = book(uid, "膝盖疼痛两周", List.of(photo.getPath()),
                List.of(clip.getPath()));
        o.addProperty("doctorText", "建议先做膝关节核磁共振");
        // The doctor's reply clip is named for 8000 ms.
        o.getAsJsonArray("doctorAudioUrlList").add(backend.baseUrl() + "/files/seed/reply_8000.amr");

        MainActivity main = openVideoTab(1);
        row(main, 0).performClick();
        VideoSeeActivity see = next(main, VideoSeeActivity.class);
        waitFor(() -> ((LinearLayout) see.findViewById(R.id.ll_doc_record)).getChildCount() == 1);
        assertEquals("心血管内科", text(see, R.id.tv_depart));
        assertEquals("张三", text(see, R.id.tv_consult));
        assertEquals("膝盖疼痛两周", text(see, R.id.about_body));
        assertEquals("待医生确认", text(see, R.id.tv_doctor_order_date));
        assertEquals("建议先做膝关节核磁共振", text(see, R.id.tv_dcotor_suggest));
        assertEquals(1, ((LinearLayout) see.findViewById(R.id.ll_upload)).getChildCount());
        // The customer's 9500 ms clip is expected to show 5'', and the doctor's 8000 ms reply 8''.
        assertEquals("5''", text(((LinearLayout) see.findViewById(R.id.ll_record)).getChildAt(0), R.id.tv_length));
        assertEquals("8''", text(((LinearLayout) see.findViewById(R.id.ll_doc_record)).getChildAt(0), R.id.tv_length));
        // The detail screen opened by tapping the row hides the cancel button, while the row's own
        // cancel button opens one that shows it.
        assertEquals(View.GONE, see.findViewById(R.id.btn_cancel).getVisibility());

        row(main, 0).findViewById(R.id.btn_cancel).performClick();
        VideoSeeActivity cancel = next(main, VideoSeeActivity.class);
        cancel.findViewById(R.id.btn_cancel).performClick();
        confirmDialog();
        waitFor(cancel::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.table("videoOrders").isEmpty());
        // After cancelling, the order row is gone and the user's count is 2, the quota signed in
        // with.
        assertEquals(2, backend.user(uid).get("videoCount").getAsInt());
    }

    @Test
    public void confirmingTheDoctorsTimeBooksTheVideoWhileItWaitsForIt() {
        signInWithQuota(1);
        JsonObject o = book("胸闷");
        doctorProposes(o);
        MainActivity main = openVideoTab(1);
        VideoDataConfirmActivity a = open(main, R.id.btn_sure, VideoDataConfirmActivity.class);
        waitFor(() -> text(a, R.id.tv_doc).equals("李明"));
        assertEquals(DateUtil.formatDateMsg(o.get("orderDate").getAsLong()), text(a, R.id.tv_doctor_order_date));

        // The status is changed to 7 on the backend only, so the confirm reaches a server that
        // refuses it.
        o.addProperty("status", 7);                       // meanwhile the doctor asks for more data
        a.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "当前状态不能确认".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        o.addProperty("status", 3);
        allowToast();
        a.findViewById(R.id.btn_sure).performClick();
        waitFor(a::isFinishing);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        // A successful confirm moves the order from status 3 to 4, which the list shows as 预约成功.
        assertEquals(4, o.get("status").getAsInt());
        mainBack();
        waitFor(() -> text(row(main, 0), R.id.tv_video_status).equals("预约成功"));
    }

    @Test
    public void modifyingChangesTheDaysAndMediaAndGoesBackToReview() throws Exception {
        signInWithQuota(1);
        File photo = jpeg(new File(FileUtil.getSDPath(), "rash.jpg"));
        JsonObject o = book(uid, "皮疹", List.of(photo.getPath()), List.of());
        doctorProposes(o);
        MainActivity main = openVideoTab(1);
        VideoModifyActivity a = open(main, R.id.btn_modify, VideoModifyActivity.class);
        waitFor(() -> ((LinearLayout) a.findViewById(R.id.ll_upload)).getChildCount() == 1);

        pickDate(a.findViewById(R.id.iv_appoint_end), inDays(6));
        ((LinearLayout) a.findViewById(R.id.ll_upload)).getChildAt(0).findViewById(R.id.iv_delete).performClick();
        record(a, 2);
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The new end date is stored as the last second of the day six days ahead.
        assertEquals(DateUtil.getLong(DateUtil.formatDate(inDays(6).getTimeInMillis()) + "23:59:59"),
                o.get("expectEndDate").getAsLong());
        assertEquals(0, o.getAsJsonArray("customerDocumentSmallUrlList").size());
        // the edit sends the clip's whole length (no 4.5 s taken off, unlike the booking)
        assertTrue(o.getAsJsonArray("customerAudioUrlList").get(0).getAsString().endsWith("_6500.amr"));
        // The edit sends the order back to status 1 and clears the proposed time to 0.
        assertEquals(1, o.get("status").getAsInt());
        assertEquals(0, o.get("orderDate").getAsLong());
    }

    @Test
    public void supplyingDataTheDoctorAskedForReturnsToReview() throws Exception {
        signInWithQuota(1);
        JsonObject o = book("乏力");
        o.addProperty("status", 7);
        o.addProperty("doctorText", "请补充近期血常规检查结果");
        MainActivity main = openVideoTab(1);
        VideoSupplyDataActivity a = open(main, R.id.btn_supply, VideoSupplyDataActivity.class);
        waitFor(() -> text(a, R.id.tv_dcotor_suggest).equals("请补充近期血常规检查结果"));

        takePhoto(a);
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, o.getAsJsonArray("customerDocumentSmallUrlList").size());
        // Supplying data moves status 7 to 6, which the list shows as 待审核.
        assertEquals(6, o.get("status").getAsInt());
        mainBack();
        waitFor(() -> text(row(main, 0), R.id.tv_video_status).equals("待审核"));
    }

    @Test
    public void ratingAFinishedVideo() {
        signInWithQuota(1);
        JsonObject o = book("失眠");
        o.addProperty("status", 10);
        MainActivity main = openVideoTab(1);
        RateActivity a = open(main, R.id.btn_evaluate, RateActivity.class);
        ((RatingBar) a.findViewById(R.id.rb_rate_1)).setRating(4);
        ((TextView) a.findViewById(R.id.et_suggestion)).setText("医生很耐心");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());

        JsonObject c = backend.table("comments").get(0);
        assertEquals(2, c.get("type").getAsInt());
        assertEquals(o.get("id").getAsLong(), c.get("toId").getAsLong());
        // 4 stars on the bar are expected to reach the server as 80, that is 20 per star.
        assertEquals(80, c.get("videoAbility").getAsInt());
        mainBack();
        waitFor(() -> text(row(main, 0), R.id.tv_video_status).equals("已评价"));
    }

    @Test
    public void enteringABookedVideoOpensTheRoomAndLeavingClosesIt() {
        signInWithQuota(1);
        JsonObject o = book("头晕");
        doctorProposes(o);
        o.addProperty("status", 4);
        // The time is set 5 minutes ahead, inside the 15-minute window that the refusal toast
        // names.
        o.addProperty("orderDate", System.currentTimeMillis() + 5 * 60000L);
        QavsdkControl av = MainApp.getInstance().getQavsdkControl();
        MainActivity main = openVideoTab(1);

        // Two visits check that the call can be entered again after hanging up.
        for (int visit = 0; visit < 2; visit++) {
            row(main, 0).findViewById(R.id.btn_start).performClick();
            waitFor(av::hasAVContext);
            Intent room = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals("李明", room.getStringExtra("doctorname"));
            assertEquals("张三", room.getStringExtra("username"));
            assertEquals(o.get("id").getAsLong(), room.getLongExtra("vid", 0));
            // customerId in the room intent equals the expertId 601 that doctorProposes set.
            assertEquals(601, room.getLongExtra("customerId", 0));
            assertEquals(o.get("orderDate").getAsLong(), room.getSerializableExtra("orderdate"));

            CreateRoomActivity call = Robolectric.buildActivity(CreateRoomActivity.class, room).setup().get();
            ViewGroup screen = (ViewGroup) ((ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0);
            // The hang-up control is taken as the last child of the call screen's root layout.
            screen.getChildAt(screen.getChildCount() - 1).performClick();   // hang up
            // Leaving must release the AV context before the next visit.
            waitFor(() -> !av.hasAVContext());
            assertTrue(call.isFinishing());
        }
    }

    @Test
    public void enteringBeforeTheTimeIsRefused() {
        signInWithQuota(1);
        JsonObject o = book("头晕");
        doctorProposes(o);
        o.addProperty("status", 4);
        MainActivity main = openVideoTab(1);
        // doctorProposes set orderDate three days ahead, outside the 15-minute window, so entry is
        // refused.
        row(main, 0).findViewById(R.id.btn_start).performClick();
        waitFor(() -> "视频时间未到，请在预约时间前15分钟内进入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MainApp.getInstance().getQavsdkControl().hasAVContext());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** The doctor accepts the order and proposes a time with an expert. */
    private static void doctorProposes(JsonObject o) {
        // Status 3 is the state the list shows as 待确认, with the sure and modify buttons.
        o.addProperty("status", 3);
        o.addProperty("expertId", 601);
        o.addProperty("orderDate", inDays(3).getTimeInMillis());
    }

    /**
     * Clicks the button on the first row and returns the activity that click started, built
     * through next.
     */
    private <T extends Activity> T open(MainActivity main, int button, Class<T> screen) {
        row(main, 0).findViewById(button).performClick();
        return next(main, screen);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Looks the view up in the whole window through the decor view.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String visibleButtons(View row) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < BUTTONS.length; i++) {
            if (row.findViewById(BUTTONS[i]).getVisibility() == View.VISIBLE) {
                // Names are joined with commas in BUTTONS order; for example, sure and modify give
                // sure,modify.
                b.append(b.length() == 0 ? "" : ",").append(NAMES[i]);
            }
        }
        return b.toString();
    }
}
