package com.dralarex.doctor.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.common.AppAssembly;
import com.dralarex.doctor.entity.ReportEntity;
import com.dralarex.doctor.ui.activity.LauncherActivity;
import com.dralarex.doctor.ui.activity.SettingActivity;
import com.dralarex.doctor.util.UsageReportDao;
import com.dralarex.doctor.util.UsageReportManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Reporting off. UsageReportManager reads the setting once into a static final field, and
 * Robolectric shares loaded classes between test classes of one configuration; the shadow below
 * gives this class its own sandbox, in which the setting reads false.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsageReportOffTest.ReportingOff.class)
public class UsageReportOffTest extends AppTestSupport {

    /** R.bool.cfg_report_usage = false. */
    @Implements(AppAssembly.class)
    public static class ReportingOff {
        @Implementation
        protected static boolean isReportUsage() {
            // Every call to AppAssembly.isReportUsage in this class's sandbox returns false.
            return false;
        }
    }

    @Test
    public void withReportingOffNothingIsRecordedOrSent() {
        UsageReportDao dao = new UsageReportDao();
        ReportEntity earlier = new ReportEntity();
        earlier.reportContent = "queued before reporting was turned off";
        // A row queued earlier must stay queued: with reporting off, dispatch neither sends it nor
        // deletes it.
        dao.insert(earlier);

        // Each of these steps records or sends hits when reporting is on, as UsageReportTest
        // shows. Here they must do neither.
        Robolectric.buildActivity(SettingActivity.class).setup().get()
                .findViewById(R.id.ll_check_update).performClick();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        UsageReportManager.getInstance().dispatch();

        // 1 means only the earlier row is left, with no new hits added.
        assertEquals(1, dao.getSurplusNum());
        assertTrue(backend.table("usageReports").isEmpty());
    }
}
