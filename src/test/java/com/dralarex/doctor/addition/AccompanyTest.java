/*
 * Robolectric tests that drive the app's accompanied-visit screens end to end against the backend
 * server. Each test books or fetches an order and then walks the screens a user would open, using
 * next(). It then asserts both the stored JSON fields and the texts, statuses and toasts that the
 * screens show. pickUpAt and changeVisit are shared steps for the booking test and the change
 * test.
 */
package com.dralarex.doctor.addition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TimePicker;

import com.dralarex.doctor.R;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.ui.activity.AccAppointDetailActivity;
import com.dralarex.doctor.ui.activity.AccAppointModifyActivity;
import com.dralarex.doctor.ui.activity.AccompanyAppointActivity;
import com.dralarex.doctor.ui.activity.AccompanyTimeActivity;
import com.dralarex.doctor.ui.activity.AccompanyTimeModifyActivity;
import com.dralarex.doctor.ui.activity.PeiZhenFWActivity;
import com.dralarex.doctor.ui.activity.RateActivity;
import com.dralarex.doctor.util.DateUtil;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Accompanied visits (陪诊): an addition with a pick-up, booked, seen, changed, confirmed, cancelled, rated. */
@RunWith(RobolectricTestRunner.class)
public class AccompanyTest extends AdditionTestBase {

    /** Sets the pick-up date and time in AccompanyTimeActivity's pickers. */
    static void pickUpAt(Activity t, long day, int hour, int minute) {
        // The pickers take year, month and day separately, so the day in millis is split through a
        // Calendar in the default time zone.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        click(t, R.id.iv_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button is what hands the chosen date to the screen's listener. waitFor then
        // idles the main looper, so the screen's update runs before the time dialog opens.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        click(t, R.id.iv_time1);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void bookAnAccompaniedVisitAndSeeItInTheTabAndItsDetail() {
        vip(0, 1);
        ListView list = tab(R.id.tabfourbg, R.id.accompany_list);
        // Booking starts only once ConfigDao holds a guide count of 1. The checks after booking
        // expect the user's counts on the backend to be 0.
        waitFor(() -> ConfigDao.getInstance().getGuideCount() == 1);
        click(main.get(), R.id.btn_accompany_appoint);
        AccompanyAppointActivity a = shown(next(main.get(), AccompanyAppointActivity.class));
        pickExpertAndPerson(a, 0);
        // slot[0] is used below as a day offset from now, and slot[1] as the half-day the backend
        // must store as dayPart.
        int[] slot = pickFirstFreeHalfDay(a);
        click(a, R.id.btn_sure);
        AccompanyTimeActivity t = next(a, AccompanyTimeActivity.class);
        Dialog places = clickForDialog(t.findViewById(R.id.rl_sel_address));
        // Three taps on the first row walk the place dialog through three levels. The detail
        // screen later shows three place names before the street.
        for (int level = 0; level < 3; level++) {
            pick(places, 0, R.id.rl_address);
        }
        // 86400000 ms is one day, so slot[0] = 2 gives a pick-up two days from now, at the 07:30
        // set next.
        long day = System.currentTimeMillis() + slot[0] * 86400000L;
        pickUpAt(t, day, 7, 30);
        type(t, R.id.et_detail_address, "王府井大街1号");
        click(t, R.id.btn_sure);
        waitFor(t::isFinishing);
        // The pick-up screen finishes with a result, which is passed to the booking screen by
        // hand. The booking screen must then finish too.
        shadowOf(a).receiveResult(t.getIntent(), Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());

        JsonObject o = backend.table("additionOrders").get(0);
        assertEquals(slot[1], o.get("dayPart").getAsInt());
        // The guide order points at the addition order by id.
        assertEquals(o.get("id"), backend.table("guideOrders").get(0).get("additionOrderId"));
        assertEquals(0, backend.user(me).get("guideCount").getAsInt());
        assertEquals(0, backend.user(me).get("additionCount").getAsInt());

        backToMain();
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("待审核", text(row(list, 0), R.id.tv_status));
        list.performItemClick(row(list, 0), 1, 1);
        AccAppointDetailActivity d = next(main.get(), AccAppointDetailActivity.class);
        waitFor(() -> "李明".equals(text(d, R.id.tv_appoint_doctor)));
        // The detail shows the chosen day, formatted with DateUtil.formatDate2, plus the 07:30
        // from pickUpAt.
        assertEquals(DateUtil.formatDate2(day) + " 07:30", text(d, R.id.tv_link_time));
        assertEquals("北京市 北京市 东城区 王府井大街1号", text(d, R.id.tv_link_address));
    }

    /** AccAppointModifyActivity for the order, passed on as it is to the pick-up screen. */
    static AccompanyTimeModifyActivity changeVisit(JsonObject g) {
        Intent i = new Intent().putExtra("id", g.get("id").getAsLong());
        // The modify screen is opened directly with the order's id rather than through the list.
        // Waiting for the expert's name shows that the order has loaded.
        AccAppointModifyActivity m = Robolectric.buildActivity(AccAppointModifyActivity.class, i).setup().get();
        waitFor(() -> "李明".equals(text(m, R.id.tv_doctor)));
        click(m, R.id.btn_sure);
        return next(m, AccompanyTimeModifyActivity.class);
    }

    @Test
    public void changeThePickUpOfAVisit() {
        vip(1, 1);
        JsonObject g = bookVisit();
        String day = DateUtil.formatDate2(g.get("guideDate").getAsLong());
        AccompanyTimeModifyActivity t = changeVisit(g);
        TimePicker picker = t.findViewById(R.id.time_picker);
        picker.setHour(6);
        picker.setMinute(45);
        // tv_set applies the picker's 6:45. The check below expects that time on the stored
        // guideDate, with the day unchanged.
        click(t, R.id.tv_set);
        type(t, R.id.et_detail_address, "东长安街2号");
        click(t, R.id.btn_sure);
        waitFor(t::isFinishing);
        assertEquals("修改陪诊成功", toast());
        // These assertions read g after the change, so they rely on g being the backend's own
        // record object rather than a copy.
        assertEquals("东长安街2号", g.get("address").getAsString());
        assertEquals(day + " 06:45", DateUtil.formatDateMsg(g.get("guideDate").getAsLong()));

        // the screen opens with the order's pick-up time, so changing only the street keeps it
        AccompanyTimeModifyActivity again = changeVisit(g);
        // The screen shows the hour unpadded as 6:45, while the stored time formats as 06:45.
        assertEquals("6:45", text(again, R.id.tv_time));
        type(again, R.id.et_detail_address, "东长安街3号");
        click(again, R.id.btn_sure);
        waitFor(again::isFinishing);
        assertEquals(day + " 06:45", DateUtil.formatDateMsg(g.get("guideDate").getAsLong()));
    }

    @Test
    public void confirmTheTimeTheExpertProposed() {
        vip(1, 1);
        JsonObject g = bookVisit();
        // The proposed time is two hours (7200000 ms) after the booked one.
        long time = g.get("guideDate").getAsLong() + 7200000L;
        doctorSets(g, 5, time, null);
        ListView list = tab(R.id.tabfourbg, R.id.accompany_list);
        waitFor(() -> rows(list).getCount() == 1);
        // Status 5, set with a new time, is what the list shows as awaiting confirmation.
        // Confirming moves the order to status 6.
        assertEquals("待确认", text(row(list, 0), R.id.tv_status));
        click(row(list, 0), R.id.btn_sure);
        AccAppointDetailActivity d = next(main.get(), AccAppointDetailActivity.class);
        // The detail must show the proposed time, not the booked one, before the confirm is
        // clicked.
        waitFor(() -> DateUtil.formatDateMsg(time).equals(text(d, R.id.tv_appoint_time)));
        click(d, R.id.btn_sure);
        waitFor(d::isFinishing);

        assertEquals("确认成功", toast());
        assertEquals(6, g.get("status").getAsInt());
    }

    @Test
    public void cancelAVisitUnderReview() {
        vip(1, 1);
        bookVisit();
        assertEquals(0, backend.user(me).get("guideCount").getAsInt());
        ListView list = tab(R.id.tabfourbg, R.id.accompany_list);
        waitFor(() -> rows(list).getCount() == 1);
        click(row(list, 0), R.id.btn_cancel);
        AccAppointDetailActivity d = next(main.get(), AccAppointDetailActivity.class);
        // The cancel button opens a dialog, and its right button confirms the cancel.
        clickForDialog(d.findViewById(R.id.btn_cancel)).findViewById(R.id.btn_right).performClick();
        waitFor(d::isFinishing);

        assertEquals("取消陪诊成功", toast());
        // Cancelling removes both orders and gives the user back one of each count.
        assertTrue(backend.table("guideOrders").isEmpty() && backend.table("additionOrders").isEmpty());
        assertEquals(1, backend.user(me).get("guideCount").getAsInt());
        assertEquals(1, backend.user(me).get("additionCount").getAsInt());
    }

    @Test
    public void rateAVisitAndSeeTheRatingInTheHistory() {
        vip(1, 1);
        JsonObject g = bookVisit();
        // Status 6 is the state that confirming reaches in the test above. From here the list row
        // offers the rating button.
        doctorSets(g, 6, 0, null);
        ListView list = tab(R.id.tabfourbg, R.id.accompany_list);
        waitFor(() -> rows(list).getCount() == 1);
        click(row(list, 0), R.id.btn_evaluate);
        RateActivity rate = next(main.get(), RateActivity.class);
        ((RatingBar) rate.findViewById(R.id.rb_rate_2)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.rb_rate_3)).setRating(3);
        // The four and three stars set above are stored as 80 and 60, which is 20 points a star.
        // The rating not set here arrives as 100.
        click(rate, R.id.btn_submit);
        waitFor(rate::isFinishing);

        JsonObject c = backend.table("comments").get(0);
        // Type 4 and toId tie the comment to this visit, and rating moves the order to status 4.
        assertEquals(4, c.get("type").getAsInt());
        assertEquals(g.get("id"), c.get("toId"));
        assertEquals(100, c.get("accompanyService").getAsInt());
        assertEquals(80, c.get("accompanyPersonnel").getAsInt());
        assertEquals(60, c.get("accompanyPositive").getAsInt());
        assertEquals(4, g.get("status").getAsInt());

        click(main.get(), R.id.tabfivebg);
        click(main.get(), R.id.layout_accompanying_rate);
        PeiZhenFWActivity h = next(main.get(), PeiZhenFWActivity.class);
        ListView rates = h.findViewById(R.id.list);
        waitFor(() -> rows(rates).getCount() == 1);
        // The 80% shown here must follow from the 100, 80 and 60 just stored.
        assertEquals("好评率80%", text(row(rates, 0), R.id.tv_lv));
    }
}
