/*
 * Covers the "my" tab of the main screen, mainly the my-doctor entry. With a doctor and VIP set,
 * it opens the doctor screen with the doctor's name, reply count, rating share and comments.
 * Without VIP it first asks to buy, and confirming that opens the VIP screen. With no doctor
 * assigned, it only shows a toast. myTab opens the tab and waits for its layout. comment seeds
 * rows in the backend's comments table, and the VIP flag is set through the ConfigDao singleton
 * before the screens read it.
 */
package com.dralarex.doctor.product;

import static com.dralarex.doctor.product.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.RateEntity;
import com.dralarex.doctor.ui.activity.MainActivity;
import com.dralarex.doctor.ui.activity.MyDoctorActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDoctorTest extends AppTestSupport {

    /**
     * Clicks the fifth tab and waits until layout_my_doctor can be found, so callers can click the
     * tab's entries right away.
     */
    private MainActivity myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabfivebg).performClick();
        waitFor(() -> main.findViewById(R.id.layout_my_doctor) != null);
        return main;
    }

    /**
     * Adds a type-1 comment addressed to doctorId. The opinion is spliced into JSON text as it is,
     * so it must not contain quotes or backslashes.
     */
    private void comment(long doctorId, int merit, String opinion) {
        backend.table("comments").add(JsonParser.parseString("{\"id\":" + backend.nextId() + ",\"type\":1,\"toId\":"
                + doctorId + ",\"overallMerit\":" + merit + ",\"opinion\":\"" + opinion + "\"}").getAsJsonObject());
    }

    @Test
    public void myDoctorEntryShowsTheDoctorWithComments() {
        long doctorId = signIn("13800000011", "pwd123").getDoctorId();
        // VIP is set on the local config so that the entry opens the doctor screen instead of the
        // buy prompt shown in the next test.
        ConfigDao.getInstance().setIsVip(true);
        // Two comments with merits 0 and 2. The screen is expected to show rate1 as 50%, that is
        // one of the two.
        comment(doctorId, 0, "回复太慢");
        comment(doctorId, 2, "很耐心");
        // One talk sent by the doctor; the screen is expected to show a reply count of 1.
        backend.table("talks").add(JsonParser.parseString("{\"fromId\":" + doctorId + "}").getAsJsonObject());
        MainActivity main = myTab();
        main.findViewById(R.id.layout_my_doctor).performClick();
        MyDoctorActivity doc = next(main, MyDoctorActivity.class);
        ListView list = doc.findViewById(R.id.doctor_rate_list);
        // Waits for both comments to appear as rows, not counting header views.
        waitFor(() -> Screens.rows(list) == 2);
        assertEquals("王建国", text(doc, R.id.doctor_name));
        assertEquals("1", text(doc, R.id.reply_count));
        assertEquals("50%", text(doc, R.id.rate1));
        // The first data row sits after the headers, and it holds the merit-2 comment, the one
        // added second.
        assertEquals("很耐心", ((RateEntity) list.getItemAtPosition(list.getHeaderViewsCount())).getOpinion());
        // rating the doctor opens the rate screen for this doctor
        doc.findViewById(R.id.rate).performClick();
        // peek leaves the intent in place, so Screens.started below still finds the same intent
        // and reads its class.
        Intent rate = shadowOf(doc).peekNextStartedActivity();
        assertEquals(doctorId, ((RateEntity) rate.getSerializableExtra("rateEntity")).getToId());
        assertEquals("RateActivity", Screens.started(doc));
    }

    @Test
    public void tabEntriesOpenTheirScreensAndVipOnesOfferTheVipScreen() {
        // No VIP flag is set yet, so the my-doctor entry takes the buy path.
        signIn("13800000012", "pwd123");
        MainActivity main = myTab();
        // not VIP: the VIP entry asks to buy, and its confirm opens the VIP screen
        main.findViewById(R.id.layout_my_doctor).performClick();
        // The click alone starts nothing; it only shows the confirm dialog.
        assertNull(Screens.started(main));
        Screens.confirmDialog();
        assertEquals("VIPServeActivity", Screens.started(main));
        // From here on the user counts as VIP, so each entry below opens its screen directly.
        ConfigDao.getInstance().setIsVip(true);
        // Each pair is a view id and the simple class name of the screen its click should start.
        Object[][] entries = {{R.id.btn_setting, "SettingActivity"}, {R.id.user_head, "CreateOrUpdateFamilyActivoty"},
                {R.id.layout_my_vip, "VIPServeActivity"}, {R.id.layout_my_message, "InformCenterActivity"},
                {R.id.layout_my_family, "MyFamilyActivity"}, {R.id.layout_my_health_data, "MyHealthFileActivity"},
                {R.id.layout_daily_data, "NormalAskActivity"}, {R.id.layout_add_registration_rate, "AddFWActivity"},
                {R.id.layout_accompanying_rate, "PeiZhenFWActivity"}};
        // Screens.started takes each intent off the queue, so every iteration sees only the screen
        // started by its own click.
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            assertEquals(e[1], Screens.started(main));
        }
    }

    @Test
    public void withoutADoctorTheEntryOnlySaysSoAndTheDetailCloses() {
        signIn("13800000013", "pwd123");
        // A doctorId of 0 on the backend user is the case with no doctor assigned.
        backend.userByMobile("13800000013").addProperty("doctorId", 0);
        ConfigDao.getInstance().setIsVip(true);
        MainActivity main = myTab();
        allowToast();
        main.findViewById(R.id.layout_my_doctor).performClick();
        // The toast is the only reaction; no screen is started afterwards.
        waitFor(() -> "您还未分配医生".equals(Screens.toast()));
        assertNull(Screens.started(main));
        // Opening the doctor screen directly without a doctor makes it finish by itself.
        MyDoctorActivity doc = Robolectric.buildActivity(MyDoctorActivity.class).setup().get();
        waitFor(doc::isFinishing);
    }
}
