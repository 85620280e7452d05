/*
 * Checks the history lists against backend tables seeded by advisory() and visit(), which add JSON
 * rows directly. Consultation records are paged and then switched to a family member; a
 * sub-account's visit list and a master's paged visit list are checked; health news is paged on
 * its own list and shown on the home tab. Each test opens the screen, waits for the adapter count,
 * then reads rows. In the paged lists the count covers a header row before the records and the
 * load-more footer after them.
 */
package com.dralarex.doctor.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.dralarex.doctor.ui.activity.AddAppointDetailActivity;
import com.dralarex.doctor.ui.activity.ConsultDetailActivity;
import com.dralarex.doctor.ui.activity.ConsultListActivity;
import com.dralarex.doctor.ui.activity.HealthyListActivity;
import com.dralarex.doctor.ui.activity.HealthyListDetailActivity;
import com.dralarex.doctor.ui.activity.MainActivity;
import com.dralarex.doctor.ui.activity.MenZhenListActivity;
import com.dralarex.doctor.ui.activity.MyHealthyHostoryActivity;
import com.dralarex.doctor.ui.adapter.MenzhenListAdapter;
import com.dralarex.doctor.util.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 咨询记录 and 门诊记录 (paged, per family member) and 健康资讯. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends HealthTestBase {

    /**
     * One day in milliseconds, the spacing between seeded records.
     */
    private static final long DAY = 86400000L;
    /**
     * Base time for the seeded records; the newest seeded news article is expected to show this
     * date as well.
     */
    private static final long T0 = 1717200000000L;

    @Test
    public void masterPagesConsultRecordsSwitchesMemberAndOpensOne() {
        UserInfoEntity me = signIn("13800000001", "123456");
        // The child is a sub-account of the signed-in master, so it appears in the member picker.
        JsonObject child = backend.newUser("13900000002", "654321", me.getUserId());
        child.addProperty("realName", "王五");
        // 25 records one day apart, each later than the one before, so i = 24 is the newest.
        for (int i = 0; i < 25; i++) {
            advisory(me.getUserId(), T0 + i * DAY, "意见" + i);
        }
        // One record for the child, dated T0, which is all the list shows after the switch.
        long childRecord = advisory(child.get("id").getAsLong(), T0, "多喝水");

        MyHealthyHostoryActivity history = open(MyHealthyHostoryActivity.class, new Intent());
        history.findViewById(R.id.layout_zxjl).performClick();
        ConsultListActivity consult = next(history, ConsultListActivity.class);
        ListView list = consult.findViewById(R.id.list);
        // 22 = header + the first 20 records + load-more footer.
        waitFor(() -> list.getAdapter().getCount() == 22);
        // Before any switch, the list belongs to the signed-in master.
        assertEquals("张三", text(consult, R.id.tv_up));
        tapLoadMore(list);
        // 27 = header + all 25 records + footer, once the second page has arrived.
        waitFor(() -> list.getAdapter().getCount() == 27);
        // Newest first, so row 25 is i = 0, the oldest record, dated T0.
        assertEquals("张三", row(list, 25, R.id.tv_ask_name));
        assertEquals(DateUtil.formatDateMsg(T0), row(list, 25, R.id.tv_ask_time));

        consult.findViewById(R.id.rel).performClick();
        // Row 0 of the member dialog is the child.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.list_view), 0);
        // 3 = header + the child's one record + footer.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("王五", text(consult, R.id.tv_up));
        tapRow(list, 1);
        ConsultDetailActivity detail = next(consult, ConsultDetailActivity.class);
        assertEquals(childRecord, detail.getIntent().getLongExtra("ID", 0));
        // The detail fields show the seeded expertTxt, customerTxt and doctorTxt in et1 to et3.
        waitFor(() -> "多喝水".equals(text(detail, R.id.et1)));
        assertEquals("家长描述", text(detail, R.id.et2));
        assertEquals("按时复查", text(detail, R.id.et3));
    }

    @Test
    public void subAccountSeesOnlyItsOwnVisits() {
        // The master exists only on the backend; the app signs in as the sub-account.
        JsonObject master = backend.newUser("13800000001", "123456", 0);
        long sub = member(master.get("id").getAsLong(), "13900000002", "王五").get("id").getAsLong();
        login("13900000002", "654321");
        // Three visits of the sub's own; the first one's id is kept to check the detail intent.
        long added = visit(sub, 3, 0, T0);
        visit(sub, 1, 6, T0 + DAY);
        visit(sub, 1, 0, T0 + 2 * DAY);
        // A master visit that must not show up in the sub's list.
        visit(master.get("id").getAsLong(), 3, 0, T0);

        MyHealthyHostoryActivity history = open(MyHealthyHostoryActivity.class, new Intent());
        history.findViewById(R.id.layout_mzjl).performClick();
        MenZhenListActivity visits = next(history, MenZhenListActivity.class);
        ListView list = visits.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // A sub-account gets no member switch: the picker bar is hidden.
        assertEquals(View.GONE, visits.findViewById(R.id.rel).getVisibility());
        assertEquals("王五", row(list, 1, R.id.tv_left));
        // A visit that has a guide order is labelled 陪诊, one without a guide order 加号.
        assertEquals("陪诊", row(list, 1, R.id.tv_left_r));
        assertEquals("加号", row(list, 2, R.id.tv_left_r));
        tapRow(list, 2);
        Intent open = shadowOf(visits).getNextStartedActivity();
        assertEquals(AddAppointDetailActivity.class.getName(), open.getComponent().getClassName());
        // Tapping a row starts the order detail with the order id and the status add_success as
        // extras.
        assertEquals(added, open.getLongExtra("id", 0));
        assertEquals("add_success", open.getStringExtra("status"));
    }

    @Test
    public void masterPagesItsOwnVisitsByDefault() {
        UserInfoEntity me = signIn("13800000001", "123456");
        // A member exists, yet the list opens on the master's own visits.
        member(me.getUserId(), "13900000002", "王五");
        for (int i = 0; i < 21; i++) {
            visit(me.getUserId(), 4, 0, T0 + i * DAY);
        }
        MenZhenListActivity visits = open(MenZhenListActivity.class, new Intent());
        ListView list = visits.findViewById(R.id.list);
        // 22 = header + 20 of the 21 visits + footer; the load below brings the count to 23.
        waitFor(() -> list.getAdapter().getCount() == 22);
        assertEquals("张三", text(visits, R.id.tv_up));
        tapLoadMore(list);
        waitFor(() -> list.getAdapter().getCount() == 23);
        // Row 21 is the oldest visit, i = 0 at T0, formatted by the adapter's own date helper.
        assertEquals(MenzhenListAdapter.formatDateMsg(T0), row(list, 21, R.id.tv_time));
    }

    @Test
    public void healthNewsPagesAndOpensAnArticle() {
        signIn("13800000001", "123456");
        JsonArray news = backend.seed().getAsJsonArray("healthNews");
        for (int i = 0; i < 21; i++) {
            // Articles dated one to 21 days before T0 join the seeded ones; 27 rows after the
            // second page minus header and footer gives 25 articles in all.
            news.add(json("{id:" + (100 + i) + ",title:'旧资讯',content:'内容',createDate:" + (T0 - (i + 1) * DAY) + "}"));
        }
        HealthyListActivity list = open(HealthyListActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.doctor_rate_list);
        waitFor(() -> rows.getAdapter().getCount() == 22);
        // Row 1, the newest, is a seeded article dated T0.
        assertEquals("夏季饮水小常识", row(rows, 1, R.id.tv_news_title));
        tapLoadMore(rows);
        waitFor(() -> rows.getAdapter().getCount() == 27);
        // The last record row is a seeded article older than all 21 added ones.
        assertEquals("春季如何预防流感", row(rows, 25, R.id.tv_news_title));

        tapRow(rows, 1);
        HealthyListDetailActivity article = next(list, HealthyListDetailActivity.class);
        assertEquals("夏季饮水小常识", text(article, R.id.tv_title));
        assertEquals("少量多次饮水，不要等到口渴再喝。", text(article, R.id.tv_txt));
        assertEquals(DateUtil.formatDateMsg(T0), text(article, R.id.tv_time));
    }

    @Test
    public void homeTabShowsNewestNewsAndLeadsToTheList() {
        signIn("13800000001", "123456");
        MainActivity main = open(MainActivity.class, new Intent());
        ListView home = main.findViewById(R.id.list);
        // The home list needs its adapter set before the count can be read; it shows three news
        // rows, the newest at row 0.
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() == 3);
        assertEquals("夏季饮水小常识", row(home, 0, R.id.tv_news_title));
        main.findViewById(R.id.iv_more).performClick();
        next(main, HealthyListActivity.class);
    }

    /** A consultation summary the doctor side wrote for a person. */
    private long advisory(long customerId, long date, String expertTxt) {
        // The id is taken from the backend's counter and returned so a test can match it on the
        // detail screen.
        long id = backend.nextId();
        backend.table("advisoryRecords").add(json("{id:" + id + ",customerId:" + customerId + ",createDate:" + date
                + ",expertTxt:'" + expertTxt + "',customerTxt:'家长描述',doctorTxt:'按时复查'}"));
        return id;
    }

    /** An addition order in a status the hospital side set, with an accompanied visit when guideStatus > 0. */
    private long visit(long patientId, int status, int guideStatus, long date) {
        long id = backend.nextId();
        // customerId and patientId name the same person; guideOrderId points at a guide order only
        // when guideStatus > 0, else it is 0.
        backend.table("additionOrders").add(json("{id:" + id + ",customerId:" + patientId + ",patientId:" + patientId
                + ",status:" + status + ",orderDate:" + date + ",guideOrderId:" + (guideStatus > 0 ? id : 0) + "}"));
        if (guideStatus > 0) {
            // The guide order reuses the addition order's id and links back to it through
            // additionOrderId.
            backend.table("guideOrders").add(json("{id:" + id + ",additionOrderId:" + id + ",status:" + guideStatus + "}"));
        }
        return id;
    }
}
