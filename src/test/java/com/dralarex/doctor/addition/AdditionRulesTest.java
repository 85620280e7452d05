/*
 * Checks the refusals that come before any addition order is stored: the booking screen's
 * pick-by-pick checks, a paused expert, a full half-day, missing quotas and a pick-up time that is
 * too late. Each test sets quotas with vip, then opens AddAppointActivity through shown so the
 * seven-day grid is filled before anything is tapped. Pickers are driven with clickForDialog and
 * pick from AdditionTestBase. Each test ends by checking that the screen stayed open, that no
 * activity was started, or that the backend's additionOrders table is still empty.
 */
package com.dralarex.doctor.addition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.activity.AccompanyTimeActivity;
import com.dralarex.doctor.ui.activity.AddAppointActivity;
import com.dralarex.doctor.ui.activity.CreateOrUpdateFamilyActivoty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules booking rests on: every pick in turn, the expert's hours and places, quotas, pick-up times. */
@RunWith(RobolectricTestRunner.class)
public class AdditionRulesTest extends AdditionTestBase {

    /**
     * Taps submit and expects this refusal as the latest toast. allowToast comes before the click,
     * as it does before every click in these tests that should raise a further toast.
     */
    static void sure(AddAppointActivity a, String refusal) {
        allowToast();
        click(a, R.id.btn_sure);
        assertEquals(refusal, toast());
    }

    @Test
    public void submittingAsksForEachPickInTurnUntilATimeIsChosen() {
        vip(2, 0);
        AddAppointActivity a = shown(Robolectric.buildActivity(AddAppointActivity.class).setup().get());
        // With nothing picked, the refusals come in a fixed order: department (选择科室), then the
        // department's doctor, then the person consulting, then the time.
        sure(a, "选择科室");
        pick(clickForDialog(a.findViewById(R.id.rl_depart)), 0, R.id.tv_select_name);
        sure(a, "选择科室医生");
        pick(clickForDialog(a.findViewById(R.id.rl_doctor)), 0, R.id.doctor_bg);
        sure(a, "选择咨询人");
        Dialog people = clickForDialog(a.findViewById(R.id.rl_consult));
        // The last row of the people list is the signed-in user, as in pickExpertAndPerson.
        pick(people, rows(people) - 1, R.id.tv_select_name);
        sure(a, "选择时间");

        // a half-day checked for one expert is not kept when the expert is picked again
        pickFirstFreeHalfDay(a);
        // Picking the same first expert again clears the checked half-day, so submitting asks for
        // a time once more.
        pick(clickForDialog(a.findViewById(R.id.rl_doctor)), 0, R.id.doctor_bg);
        sure(a, "选择时间");
        // Waits out any request the submit might have sent, so the empty orders table proves
        // nothing was booked.
        waitForRequests();
        assertFalse(a.isFinishing());
        assertTrue(backend.table("additionOrders").isEmpty());
    }

    @Test
    public void thePausedExpertOffersNoHalfDayAndAFullHalfDayShowsFull() {
        // Nine additions are left, so the loop below is stopped by the half-day's places running
        // out rather than by the quota.
        vip(9, 0);
        AddAppointActivity a = shown(Robolectric.buildActivity(AddAppointActivity.class).setup().get());
        // The first expert of department 2 is the paused one, whose pause_service notice is
        // awaited next.
        pickExpertAndPerson(a, 2);
        waitFor(() -> a.findViewById(R.id.pause_service).getVisibility() == View.VISIBLE);
        // All 21 buttons (three half-day rows by seven days) must be disabled.
        for (int g : new int[]{R.id.morning_group, R.id.noon_group, R.id.night_group}) {
            for (int day = 0; day < 7; day++) {
                assertFalse(((RadioGroup) a.findViewById(g)).getChildAt(day).isEnabled());
            }
        }
        sure(a, "该医生处于暂停服务状态！");

        // the server takes bookings of a half-day until its places are gone
        int[] slot = freeHalfDay(601, 0);
        Object answer;
        // Accepted inserts answer with something other than JsonResultEntity, so the first
        // JsonResultEntity is the server's refusal.
        do {
            answer = insert(slot);
        } while (!(answer instanceof JsonResultEntity));
        assertEquals("该时段已约满，请选择其他时间", ((JsonResultEntity) answer).getMessage());

        AddAppointActivity b = shown(Robolectric.buildActivity(AddAppointActivity.class).setup().get());
        pickExpertAndPerson(b, 0);
        // dayPart runs from 1 to 3, so slot 0 of the array is a placeholder. For example, slot {3,
        // 2} selects noon_group and its fourth button.
        RadioGroup row = b.findViewById(new int[]{0, R.id.morning_group, R.id.noon_group, R.id.night_group}[slot[1]]);
        RadioButton full = (RadioButton) row.getChildAt(slot[0]);
        // A full half-day shows 约满 once the grid loads, and its button is disabled.
        waitFor(() -> "约满".equals(full.getText().toString()));
        assertFalse(full.isEnabled());
    }

    @Test
    public void withoutServicesLeftTheTabsOfferToBuyInsteadOfBooking() {
        // No additions and no accompanied visits are left.
        vip(0, 0);
        tab(R.id.tabthreebg, R.id.add_list);
        // Each pair is a tab and its booking button: the third tab books an addition and the
        // fourth an accompanied visit.
        for (int[] t : new int[][]{{R.id.tabthreebg, R.id.btn_apppoint}, {R.id.tabfourbg, R.id.btn_accompany_appoint}}) {
            click(main.get(), t[0]);
            Dialog buy = clickForDialog(main.get().findViewById(t[1]));
            assertEquals("请购买服务后，再来预约吧！", text(buy.getWindow().getDecorView(), R.id.tv_title));
        }
        // Neither button started a screen. Both only showed the buy-first dialog.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void aNewFamilyMemberCanBeBookedFor() {
        vip(2, 0);
        AddAppointActivity a = shown(Robolectric.buildActivity(AddAppointActivity.class).setup().get());
        click(a, R.id.btn_add_consult);
        Intent create = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateOrUpdateFamilyActivoty.class.getName(), create.getComponent().getClassName());
        // Type 1 is the create mode the family screen is opened with from here.
        assertEquals(1, create.getIntExtra("type", 0));
        // what customer/createSub leaves on the server; the family screen answers 30
        backend.newUser("13900000016", "", me).addProperty("realName", "李四");
        shadowOf(a).receiveResult(create, 30, null);
        // Reopens the people picker until it lists two rows: the new member and the user.
        waitFor(() -> {
            a.findViewById(R.id.rl_consult).performClick();
            return rows(ShadowDialog.getLatestDialog()) == 2;
        });
        // Row 0 is the new member, because the user is always the last row.
        pick(ShadowDialog.getLatestDialog(), 0, R.id.tv_select_name);
        assertEquals("李四", text(a, R.id.tv_consult));
    }

    @Test
    public void thePickUpNeedsADateAndTimeBeforeTheHalfDayStarts() {
        // No additions but one accompanied visit, since only the pick-up screen is used.
        vip(0, 1);
        // The visit is one day after now, in half-day 1 (morning, by the mapping in
        // pickFirstFreeHalfDay).
        long day = System.currentTimeMillis() + 86400000L;
        Intent i = new Intent().putExtra("customerId", me).putExtra("expertId", 601L).putExtra("patientId", me)
                .putExtra("departmentId", 1L).putExtra("dayPart", 1).putExtra("orderDate", day);
        AccompanyTimeActivity t = Robolectric.buildActivity(AccompanyTimeActivity.class, i).setup().get();
        click(t, R.id.btn_sure);
        assertEquals("请设置接人时间", toast());
        // A 09:00 pick-up on that morning is refused as not before the addition. bookVisit's 07:00
        // pick-up is the time these tests use elsewhere.
        AccompanyTest.pickUpAt(t, day, 9, 0);
        allowToast();
        click(t, R.id.btn_sure);
        assertEquals("接人时间必须在加号之前", toast());
        // The refusal keeps the screen open and stores nothing.
        assertFalse(t.isFinishing());
        assertTrue(backend.table("additionOrders").isEmpty());
    }
}
