/*
 * Walks an expert addition through the patient's screens against the test backend: booking it from
 * the third tab, changing its half-day, confirming a time the expert proposed, cancelling it,
 * reading a refusal reason and rating it. Most tests create the order with book and then use
 * doctorSets to put in the changes only the doctor side makes. Status 5 stands for a proposed
 * time, 7 for a refusal, 3 for a confirmed order and 4 for a rated one. The backend's JsonObject
 * rows change in place, so an order fetched before an action shows the results of that action
 * afterwards. Screen text is compared with those rows and with the user's additionCount.
 */
package com.dralarex.doctor.addition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dralarex.doctor.R;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.ui.activity.AddAppointActivity;
import com.dralarex.doctor.ui.activity.AddAppointDetailActivity;
import com.dralarex.doctor.ui.activity.AddAppointModifyActivity;
import com.dralarex.doctor.ui.activity.AddFWActivity;
import com.dralarex.doctor.ui.activity.DoctorRefuseReasonActivity;
import com.dralarex.doctor.ui.activity.RateActivity;
import com.dralarex.doctor.util.DateUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Expert additions (加号) as the patient books, sees, changes, confirms, cancels and rates them. */
@RunWith(RobolectricTestRunner.class)
public class AdditionTest extends AdditionTestBase {

    @Test
    public void bookAnAdditionAndSeeItInTheTabAndItsDetail() {
        vip(2, 0);
        ListView list = tab(R.id.tabthreebg, R.id.add_list);
        // Waits until the stored config holds the quota of 2, so the booking button opens the
        // booking screen rather than the buy offer.
        waitFor(() -> ConfigDao.getInstance().getAdditionCount() == 2);
        click(main.get(), R.id.btn_apppoint);
        AddAppointActivity a = shown(next(main.get(), AddAppointActivity.class));
        pickExpertAndPerson(a, 0);
        // slot holds {day index, dayPart}.
        int[] slot = pickFirstFreeHalfDay(a);
        click(a, R.id.btn_sure);
        waitFor(a::isFinishing);

        assertEquals("预约成功，请等待审核", toast());
        JsonObject o = backend.table("additionOrders").get(0);
        assertEquals(601, o.get("expertId").getAsLong());
        assertEquals(me, o.get("patientId").getAsLong());
        assertEquals(slot[1], o.get("dayPart").getAsInt());
        // The stored order date, rendered as month and day, must match the grid's label for the
        // chosen day index.
        assertEquals(text(a, DATES[slot[0]]), DateUtil.calendarToPostTimeMD(o.get("orderDate").getAsLong()));
        // Booking used one of the two additions.
        assertEquals(1, backend.user(me).get("additionCount").getAsInt());

        // Pausing and resuming the main screen makes the tab reload its list.
        backToMain();
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("市第一人民医院", text(row(list, 0), R.id.tv_hospital_name));
        assertEquals("待审核", text(row(list, 0), R.id.tv_status));
        list.performItemClick(row(list, 0), 1, 1);
        AddAppointDetailActivity d = next(main.get(), AddAppointDetailActivity.class);
        waitFor(() -> "李明".equals(text(d, R.id.tv_appoint_doctor)));
        assertEquals("张三", text(d, R.id.tv_appoint_consult));
        // Until the doctor confirms, the time field shows 待医生确认 (awaiting the doctor).
        assertEquals("待医生确认", text(d, R.id.tv_appoint_time));
        // The order number shown is the order's code.
        assertEquals(o.get("code").getAsString(), text(d, R.id.tv_appoint_no));
    }

    @Test
    public void changeTheHalfDayOfAnAddition() {
        vip(2, 0);
        JsonObject o = book();
        Intent i = new Intent().putExtra("id", o.get("id").getAsLong());
        AddAppointModifyActivity m = shown(Robolectric.buildActivity(AddAppointModifyActivity.class, i).setup().get());
        waitFor(() -> "李明".equals(text(m, R.id.tv_doctor)));
        // Picks a free half-day on a day other than the booked one, so the change moves the order
        // to another date.
        int[] slot = freeHalfDay(601, o.get("orderDate").getAsLong());
        // The button id name is built from the half-day and day index. For example, dayPart 2 on
        // day 3 gives noon_3. Entry 0 of the array is a placeholder.
        String name = new String[]{"", "morning_", "noon_", "night_"}[slot[1]] + slot[0];
        click(m, m.getResources().getIdentifier(name, "id", m.getPackageName()));
        click(m, R.id.btn_sure);
        waitFor(m::isFinishing);

        assertEquals("修改成功，请等待审核", toast());
        // o is the live backend row, so it now holds the changed half-day.
        assertEquals(slot[1], o.get("dayPart").getAsInt());
        assertEquals(text(m, DATES[slot[0]]), DateUtil.calendarToPostTimeMD(o.get("orderDate").getAsLong()));
    }

    @Test
    public void confirmTheTimeTheExpertProposed() {
        vip(2, 0);
        JsonObject o = book();
        // The expert proposes a time one hour after the booked date, with status 5.
        long time = o.get("orderDate").getAsLong() + 3600000L;
        doctorSets(o, 5, time, null);
        ListView list = tab(R.id.tabthreebg, R.id.add_list);
        waitFor(() -> rows(list).getCount() == 1);
        // Status 5 is listed as 待确认 together with the proposed time.
        assertEquals("待确认", text(row(list, 0), R.id.tv_status));
        assertEquals(DateUtil.formatDateMsg(time), text(row(list, 0), R.id.tv_order_time));
        click(row(list, 0), R.id.btn_sure);
        AddAppointDetailActivity d = next(main.get(), AddAppointDetailActivity.class);
        waitFor(() -> DateUtil.formatDateMsg(time).equals(text(d, R.id.tv_appoint_time)));
        click(d, R.id.btn_sure);
        waitFor(d::isFinishing);

        assertEquals("确认成功", toast());
        // Confirming sets the order's status to 3.
        assertEquals(3, o.get("status").getAsInt());
    }

    @Test
    public void cancelAnAdditionUnderReview() {
        vip(2, 0);
        book();
        ListView list = tab(R.id.tabthreebg, R.id.add_list);
        waitFor(() -> rows(list).getCount() == 1);
        click(row(list, 0), R.id.btn_cancel);
        AddAppointDetailActivity d = next(main.get(), AddAppointDetailActivity.class);
        // The cancel button asks again, and the dialog's right button confirms.
        clickForDialog(d.findViewById(R.id.btn_cancel)).findViewById(R.id.btn_right).performClick();
        waitFor(d::isFinishing);

        assertEquals("取消预约成功", toast());
        // Cancelling removes the order and returns the addition, so the quota is back at 2.
        assertTrue(backend.table("additionOrders").isEmpty());
        assertEquals(2, backend.user(me).get("additionCount").getAsInt());
        backToMain();
        // With no orders left, the reloaded tab shows its empty view.
        waitFor(() -> main.get().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRefusedAdditionShowsItsReason() {
        vip(2, 0);
        // Status 7 has no proposed time and carries the reason shown below.
        doctorSets(book(), 7, 0, "专家当日停诊");
        ListView list = tab(R.id.tabthreebg, R.id.add_list);
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("被拒绝", text(row(list, 0), R.id.tv_status));
        click(row(list, 0), R.id.btn_faluse);
        DoctorRefuseReasonActivity r = next(main.get(), DoctorRefuseReasonActivity.class);
        assertEquals("专家当日停诊", text(r, R.id.refuse_data));
    }

    @Test
    public void rateAFinishedAdditionAndSeeTheRatingInTheHistory() {
        vip(2, 0);
        JsonObject o = book();
        // Status 3, the confirmed state, makes the row offer evaluation.
        doctorSets(o, 3, 0, null);
        ListView list = tab(R.id.tabthreebg, R.id.add_list);
        waitFor(() -> rows(list).getCount() == 1);
        click(row(list, 0), R.id.btn_evaluate);
        RateActivity rate = next(main.get(), RateActivity.class);
        // The third rating row is hidden for an addition.
        assertEquals(View.GONE, rate.findViewById(R.id.rl_rate_3).getVisibility());
        ((RatingBar) rate.findViewById(R.id.rb_rate_1)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.rb_rate_2)).setRating(3);
        type(rate, R.id.et_suggestion, "专家很耐心");
        click(rate, R.id.btn_submit);
        waitFor(rate::isFinishing);

        JsonObject c = backend.table("comments").get(0);
        assertEquals(3, c.get("type").getAsInt());
        assertEquals(o.get("id"), c.get("toId"));
        // Stars are stored times 20: 4 stars give 80 and 3 stars give 60. Comment type 3 marks an
        // addition, and toId is the order's id.
        assertEquals(80, c.get("diagnosisService").getAsInt());
        assertEquals(60, c.get("diagnosisPositive").getAsInt());
        // Rating moves the order to status 4.
        assertEquals(4, o.get("status").getAsInt());

        click(main.get(), R.id.tabfivebg);
        click(main.get(), R.id.layout_add_registration_rate);
        AddFWActivity h = next(main.get(), AddFWActivity.class);
        ListView rates = h.findViewById(R.id.list);
        waitFor(() -> rows(rates).getCount() == 1);
        // The history row shows the average of the two scores: (80 + 60) / 2 = 70%.
        assertEquals("好评率70%", text(row(rates, 0), R.id.tv_lv));
        rates.performItemClick(row(rates, 0), 1, 1);
        RateActivity shown = next(h, RateActivity.class);
        // The reopened rating shows the stored 4 stars and the written suggestion.
        assertEquals(4f, ((RatingBar) shown.findViewById(R.id.rb_rate_1)).getRating(), 0f);
        assertEquals("专家很耐心", text(shown, R.id.tv_show_suggestion));
    }
}
