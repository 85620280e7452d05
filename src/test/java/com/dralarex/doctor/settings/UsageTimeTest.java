/*
 * Tests the daily usage report that SettingActivity handles when it resumes. ConfigDao stores a
 * day, the total duration and the open count. When the stored day is a past day, those totals go
 * to the backend's dayStats table, and the stored day rolls over to today with the count reset.
 * storeDay writes the three values a test starts from. The second test shows that today's date or
 * an empty date sends nothing, and that a later rollover sends exactly one row.
 */
package com.dralarex.doctor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.dralarex.doctor.ui.activity.SettingActivity;
import com.dralarex.doctor.util.DateUtil;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UsageTimeTest extends SettingsTestSupport {

    /**
     * One day in milliseconds is 24 * 3600 * 1000 = 86400000, and the L makes the product a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private static void storeDay(String date, long duration, int opens) {
        ConfigDao.getInstance().setDurationDate(date);
        ConfigDao.getInstance().setDuration(duration);
        ConfigDao.getInstance().setOpenTimes(opens);
    }

    @Test
    public void aNewDaySendsTheLastDaysTotalsFromTheScreensResume() {
        UserInfoEntity user = signIn("13800000001", "abc123");
        String yesterday = DateUtil.formatDate2(System.currentTimeMillis() - DAY);
        // Yesterday's totals are 95000 ms over 4 opens, and the report must carry both unchanged.
        storeDay(yesterday, 95000, 4);

        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        List<JsonObject> days = backend.table("dayStats");
        waitFor(() -> !days.isEmpty());
        JsonObject day = days.get(0);
        assertEquals(user.getUserId(), day.get("userId").getAsLong());
        assertEquals(95000, day.get("onlineTime").getAsLong());
        assertEquals(4, day.get("openFrequency").getAsInt());
        // eventDate is the stored date string converted by DateUtil.getLong2, not the time the
        // report was sent.
        assertEquals(DateUtil.getLong2(yesterday), day.get("eventDate").getAsLong());
        // After sending, the stored day becomes today and the open count starts again at 0.
        assertEquals(DateUtil.formatDate2(System.currentTimeMillis()), ConfigDao.getInstance().getDurationDate());
        assertEquals(0, ConfigDao.getInstance().getOpenTimes());

        // The start time is moved 5 s back before pausing, so the pause must add at least that
        // elapsed time to the stored duration.
        ConfigDao.getInstance().setStartTime(System.currentTimeMillis() - 5000);
        screen.pause();
        assertTrue(ConfigDao.getInstance().getDuration() >= 5000);
    }

    @Test
    public void theSameDayOrAFirstStartSendsNothing() {
        signIn("13800000001", "abc123");
        String today = DateUtil.formatDate2(System.currentTimeMillis());
        storeDay(today, 95000, 4);
        Robolectric.buildActivity(SettingActivity.class).setup();
        // An empty date stands for a first start. Like today's date it sends nothing, and the
        // stored day then reads as today.
        storeDay("", 0, 0);
        Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals(today, ConfigDao.getInstance().getDurationDate());

        // a rollover afterwards is the only report the server gets
        storeDay("2020-01-02", 1000, 1);
        Robolectric.buildActivity(SettingActivity.class).setup();
        List<JsonObject> days = backend.table("dayStats");
        waitFor(() -> !days.isEmpty());
        waitFor(() -> true);
        // Exactly one row must arrive, and it must carry the rollover day's date, not today's.
        assertEquals(1, days.size());
        assertEquals(DateUtil.getLong2("2020-01-02"), days.get(0).get("eventDate").getAsLong());
    }
}
