/*
 * Tests booking a video consultation from the video tab of MainActivity: a full booking with a
 * picture and a voice clip, the form's date and description checks, and the gate on the user's
 * remaining quota. Helpers from VideoTestBase sign in with a quota, open the tab, pick dates, take
 * photos and record. choose opens a row's picker dialog and taps one entry. Each test checks both
 * the screen and the backend's videoOrders table and user row.
 */
package com.dralarex.doctor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.ui.activity.MainActivity;
import com.dralarex.doctor.ui.activity.VideoAppointActivity;
import com.dralarex.doctor.util.DateUtil;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoBookingTest extends VideoTestBase {

    @Test
    public void bookingWithPictureAndVoiceIsUploadedAndListed() throws Exception {
        // A quota of 2 is given so the count can be seen to drop to 1 after one booking.
        signInWithQuota(2);
        MainActivity main = openVideoTab(0);
        main.findViewById(R.id.btn_video).performClick();
        VideoAppointActivity a = next(main, VideoAppointActivity.class);

        choose(a, R.id.rl_depart, 1);                     // 呼吸内科
        choose(a, R.id.rl_sel_consult, 0);                // the account itself (no family yet)
        pickDate(a.findViewById(R.id.iv_appoint_start), inDays(2));
        pickDate(a.findViewById(R.id.iv_appoint_end), inDays(4));
        ((TextView) a.findViewById(R.id.about_body)).setText("咳嗽一周，夜间加重");
        // pictures taken and deleted again, the first before a later one is taken, are not sent
        ViewGroup pictures = a.findViewById(R.id.ll_upload);
        // Trace, with each photo added at the end: take p0; take p1 and delete child 0, leaving
        // p1; take p2, giving p1 and p2. The two deletes below empty the list, and one more photo
        // leaves only that one, so exactly one picture is sent.
        for (int i = 0; i < 3; i++) {
            takePhoto(a);
            SystemClock.sleep(1); // the next picture gets a file name of its own
            if (i == 1) {
                pictures.getChildAt(0).findViewById(R.id.iv_delete).performClick();
            }
        }
        pictures.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        pictures.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        takePhoto(a);
        record(a, 3);
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The first videoOrders row is the booking just made.
        JsonObject o = backend.table("videoOrders").get(0);
        // Entry 1 of the department list is expected to arrive as departmentId 2.
        assertEquals(2, o.get("departmentId").getAsLong());
        assertEquals(uid, o.get("patientId").getAsLong());
        assertEquals("咳嗽一周，夜间加重", o.get("customerText").getAsString());
        // The end date is stored as 23:59:59, the last second of the day picked four days ahead.
        assertEquals(DateUtil.getLong(DateUtil.formatDate(inDays(4).getTimeInMillis()) + "23:59:59"),
                o.get("expectEndDate").getAsLong());
        assertEquals(1, o.getAsJsonArray("customerDocumentSmallUrlList").size());
        String image = o.getAsJsonArray("customerDocumentSmallUrlList").get(0).getAsString();
        assertTrue(image, image.contains("_small"));
        String voice = o.getAsJsonArray("customerAudioUrlList").get(0).getAsString();
        // The voice URL is expected to end in _3000.amr for record(a, 3).
        assertTrue(voice, voice.endsWith("_3000.amr"));
        assertEquals(1, backend.user(uid).get("videoCount").getAsInt());

        // After returning to the main screen, the list must show the new order as 待审核 with a
        // cancel button.
        mainBack();
        waitFor(() -> rowCount(main) == 1);
        View row = row(main, 0);
        assertEquals("待审核", ((TextView) row.findViewById(R.id.tv_video_status)).getText().toString());
        assertEquals("预约 呼吸内科 专家远程咨询", ((TextView) row.findViewById(R.id.tv_video_depart)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void formRefusesTodayAndAMissingDescription() {
        signInWithQuota(1);
        MainActivity main = openVideoTab(0);
        main.findViewById(R.id.btn_video).performClick();
        VideoAppointActivity a = next(main, VideoAppointActivity.class);
        TextView start = a.findViewById(R.id.tv_start_time);

        // Today is refused with a toast, and the start field stays empty.
        pickDate(a.findViewById(R.id.iv_appoint_start), inDays(0));
        assertEquals("不能预约当日或之前日期的咨询！", ShadowToast.getTextOfLatestToast());
        assertEquals("", start.getText().toString());
        pickDate(a.findViewById(R.id.iv_appoint_end), inDays(3));
        allowToast();
        // With the end already set to day 3, a start on day 5 is refused as later than the end.
        pickDate(a.findViewById(R.id.iv_appoint_start), inDays(5));
        assertEquals("开始时间应小于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", start.getText().toString());
        pickDate(a.findViewById(R.id.iv_appoint_start), inDays(2));
        choose(a, R.id.rl_depart, 0);
        choose(a, R.id.rl_sel_consult, 0);
        allowToast();
        a.findViewById(R.id.btn_submit).performClick();

        // Submitting with dates, department and person chosen but no body text must toast and send
        // nothing.
        waitFor(() -> "请填写身体状况！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertTrue(backend.table("videoOrders").isEmpty());
    }

    @Test
    public void bookingNeedsAQuotaAndTakesTheChannelsDepartment() {
        signInWithQuota(0);
        MainActivity main = openVideoTab(0);
        main.findViewById(R.id.btn_video).performClick();
        // With a quota of 0, the button raises a dialog instead of starting the form.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请购买服务后，再来预约吧！", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The backend user gets one booking and department 3. The app must pick these up after
        // returning to the main screen, before the next press.
        backend.user(uid).addProperty("videoCount", 1);
        backend.user(uid).addProperty("departmentId", 3);
        mainBack();
        waitFor(() -> backend.user(uid) != null && com.dralarex.doctor.dao.ConfigDao.getInstance().getVideoCount() == 1);
        main.findViewById(R.id.btn_video).performClick();
        VideoAppointActivity a = next(main, VideoAppointActivity.class);
        // Department 3 from the user row shows as 骨科, and the department row is locked.
        assertEquals("骨科", ((TextView) a.findViewById(R.id.tv_depart)).getText().toString());
        assertFalse(a.findViewById(R.id.rl_depart).isEnabled());
    }

    /** Opens the picker behind the row (once its list has arrived) and taps entry i. */
    private static void choose(Activity a, int rowId, int i) {
        // The click is repeated inside waitFor because the list arrives from the server. Waiting
        // ends once a showing dialog holds more than i entries.
        waitFor(() -> {
            a.findViewById(rowId).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.list_view) != null
                    && ((ListView) d.findViewById(R.id.list_view)).getCount() > i;
        });
        allowToast(); // a click before the list arrived toasted its notice
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // The tap goes to a row view freshly made by the adapter, not one on screen, so it depends
        // on getView attaching the click handler.
        list.getAdapter().getView(i, null, list).findViewById(R.id.tv_select_name).performClick();
    }

}
