/*
 * Checks that screen clicks queue usage hits through UsageReportDao, and that a launcher start or
 * a dispatch() call sends them to the backend and empties the table. received() flattens the
 * "list" array of each request the backend logged, in arrival order, so its indexes line up with
 * the table rows. Rows left by earlier tests are sent first, so counts and indexes are offset by
 * the number of rows present when a test starts. The third test stops and restarts the shared
 * backend and shows that a failed send keeps its rows.
 */
package com.dralarex.doctor.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.common.AppAssembly;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.ReportEntity;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.dralarex.doctor.ui.activity.AboutActivity;
import com.dralarex.doctor.ui.activity.LauncherActivity;
import com.dralarex.doctor.ui.activity.SettingActivity;
import com.dralarex.doctor.util.UsageReportDao;
import com.dralarex.doctor.util.UsageReportManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * Usage reports: hits the screens record go into the SQLite table, are sent to the report URL in
 * batches of at most five and deleted once sent. The table may hold hits of earlier tests; they are
 * sent first.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageReportTest extends AppTestSupport {

    @Test
    public void screenEventsAreStoredThenSentAndCleared() {
        UserInfoEntity user = signIn("13800000001", "pwd123");
        UsageReportDao dao = new UsageReportDao();
        // Rows left by earlier tests; the hits this test adds start at this index.
        int before = dao.getSurplusNum();

        // Each click adds one daily hit; the two screens give the two rows checked below.
        Robolectric.buildActivity(SettingActivity.class).setup().get()
                .findViewById(R.id.ll_check_update).performClick();
        Robolectric.buildActivity(AboutActivity.class).setup().get()
                .findViewById(R.id.btn_logout).performClick();

        // The limit of before + 10 leaves room above the expected count, so an extra row shows up
        // as a wrong size instead of being cut off.
        List<ReportEntity> rows = dao.peekHit(before + 10);
        assertEquals(before + 2, rows.size());
        // With user id 7 and channel "x" this is "|7|x|"; each daily hit ends with it plus a code.
        String daily = "|" + user.getUserId() + "|" + AppAssembly.getChannel() + "|";
        assertTrue(rows.get(before).reportContent.endsWith(daily + "120036"));
        assertEquals(ReportEntity.RepType.REP_TYPE_DAILY.getValue(), rows.get(before).reportType);
        assertTrue(rows.get(before + 1).reportContent.endsWith(daily + "120069"));

        // the first start records the install and sends everything queued
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Polls until the launcher's send has emptied the table.
        waitFor(() -> dao.getSurplusNum() == 0);
        List<String> sent = received();
        // Older rows, the two daily hits, then the install hit recorded by this start.
        assertEquals(before + 3, sent.size());
        assertEquals(rows.get(before).reportContent, sent.get(before));
        assertEquals(rows.get(before + 1).reportContent, sent.get(before + 1));
        assertTrue(sent.get(before + 2).contains("|" + AppAssembly.getChannel() + "|110000|"));
    }

    /** A later start (the guide already seen) sends the hits queued since, here a function hit. */
    @Test
    public void laterStartSendsQueuedHits() {
        signIn("13800000002", "pwd123");
        // Marks the guide as seen, so the launcher takes the later-start path that records no
        // install hit.
        ConfigDao.getInstance().setFirstUse(false);
        UsageReportDao dao = new UsageReportDao();
        Robolectric.buildActivity(SettingActivity.class).setup().get()
                .findViewById(R.id.ll_check_update).performClick();
        assertTrue(dao.getSurplusNum() > 0);

        Robolectric.buildActivity(LauncherActivity.class).setup();
        waitFor(() -> dao.getSurplusNum() == 0);
        List<String> sent = received();
        assertTrue(sent.get(sent.size() - 1).endsWith("|120036"));
    }

    @Test
    public void emptyHitIsDroppedAndAFailedSendKeepsTheRowsForTheNextDispatch() {
        UsageReportManager manager = UsageReportManager.getInstance();
        UsageReportDao dao = new UsageReportDao();
        int before = dao.getSurplusNum();
        // A hit with only a type has no content and is not stored, so the count is unchanged.
        manager.putHit(ReportEntity.RepType.REP_TYPE_DAILY.getValue());
        assertEquals(before, dao.getSurplusNum());

        // testname() queues 53 hits, the count the next line builds on.
        manager.testname();
        int queued = before + 53;
        // With the backend down, dispatch() fails and all queued rows must stay.
        backend.stop();
        manager.dispatch();
        assertEquals(queued, dao.getSurplusNum());

        // Restarts on the port the report URL names and with the same API key, so the rows left
        // over can be sent.
        backend = BackendServer.start(Uri.parse(AppAssembly.getReportUrl()).getPort(), AppAssembly.getApiKey());
        // A single dispatch sends every row in batches; 53 rows alone need at least 11 requests of
        // five or fewer.
        manager.dispatch();
        assertEquals(0, dao.getSurplusNum());
        assertEquals(queued, received().size());
        for (JsonObject request : backend.table("usageReports")) {
            assertTrue(request.getAsJsonArray("list").size() <= 5);
        }
    }

    /** The report contents the backend received, in order. */
    private List<String> received() {
        // Each request carries its hits as a JSON array of strings under "list".
        List<String> all = new ArrayList<String>();
        for (JsonObject request : backend.table("usageReports")) {
            for (JsonElement e : request.getAsJsonArray("list")) {
                all.add(e.getAsString());
            }
        }
        return all;
    }
}
