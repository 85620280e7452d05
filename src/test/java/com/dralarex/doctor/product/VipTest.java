/*
 * Checks the VIP screen and the product screens it leads to. The screen shows the remaining
 * service counts, lists products whose rows open a product detail, and opens the service list. A
 * user from a group hospital is shown a splash and then the hospital card after the main screen
 * starts, and the card then heads the VIP list. Account data is changed on the backend user, and
 * for userFrom also in ConfigDao, before any screen is built.
 */
package com.dralarex.doctor.product;

import static com.dralarex.doctor.product.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.ui.activity.MainActivity;
import com.dralarex.doctor.ui.activity.ProductDetialActivity;
import com.dralarex.doctor.ui.activity.ServiceListActivity;
import com.dralarex.doctor.ui.activity.SplashForVipActivity;
import com.dralarex.doctor.ui.activity.VIPServeActivity;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipTest extends AppTestSupport {

    @Test
    public void vipScreenShowsTheServicesLeftAndOpensAProduct() {
        signIn("13800000021", "pwd123");
        JsonObject user = backend.userByMobile("13800000021");
        // With additionCount 4 and videoCount 6, add_count is expected to show 4 and ser_count 10,
        // which is 4 + 6.
        user.addProperty("additionCount", 4);
        user.addProperty("videoCount", 6);
        // Seeds an unpaid online order for product 2 before the screen opens; red_round is then
        // expected to be visible.
        Screens.order(backend, "13800000021", 2, 1, 1, null);
        VIPServeActivity vip = Robolectric.buildActivity(VIPServeActivity.class).setup().get();
        ListView list = vip.findViewById(R.id.my_view_listview);
        waitFor(() -> Screens.rows(list) == 2);
        assertEquals("4次", text(vip, R.id.add_count));
        assertEquals("10次", text(vip, R.id.ser_count));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.red_round).getVisibility());
        vip.findViewById(R.id.rl_ser).performClick();
        ServiceListActivity services = next(vip, ServiceListActivity.class);
        ListView serviceList = services.findViewById(R.id.product_list);
        // The adapter stays null until the service list has loaded. getCount here includes any
        // header views.
        waitFor(() -> serviceList.getAdapter() != null);
        assertEquals(2, serviceList.getAdapter().getCount());

        // The position is a raw ListView position, so any header views count in it.
        list.performItemClick(null, 2, 0);
        ProductDetialActivity detail = next(vip, ProductDetialActivity.class);
        waitFor(() -> text(detail, R.id.service_name).length() > 0);
        assertEquals("专家视频问诊", text(detail, R.id.service_name));
        assertEquals("从激活日开始生效，有效期:90天", text(detail, R.id.service_validity));
        assertEquals(1, ((ListView) detail.findViewById(R.id.service_list)).getAdapter().getCount());
        detail.findViewById(R.id.service_link).performClick();
        // peek keeps the intent for Screens.started, which then reads the started class from it.
        assertTrue(shadowOf(detail).peekNextStartedActivity().getStringExtra("url").endsWith("/api/wap/product.jsp"));
        assertEquals("WebViewActivity", Screens.started(detail));
    }

    @Test
    public void groupHospitalUserGetsTheCardSplashAndTheCardFirst() {
        signIn("13800000022", "pwd123");
        // userFrom 6 is set both on the backend user and in the local config.
        backend.userByMobile("13800000022").addProperty("userFrom", 6);
        ConfigDao.getInstance().setUserFrom(6);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building the main screen is enough to start the splash for this user.
        SplashForVipActivity splash = next(main, SplashForVipActivity.class);
        // Runs main-looper tasks due within the next two seconds, after which the splash has
        // started the card screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ProductDetialActivity card = next(splash, ProductDetialActivity.class);
        waitFor(() -> text(card, R.id.service_name).length() > 0);
        assertEquals("集团医院VIP卡", text(card, R.id.service_name));
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_vip).getVisibility());

        VIPServeActivity vip = Robolectric.buildActivity(VIPServeActivity.class).setup().get();
        ListView list = vip.findViewById(R.id.my_view_listview);
        // This user's list has three rows, one more than in the previous test.
        waitFor(() -> Screens.rows(list) == 3);
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(vip).getNextStartedActivity();
        assertEquals(3L, open.getLongExtra("productId", -1));
        // The default passed is true, so false here means the extra was explicitly set to false.
        assertFalse(open.getBooleanExtra("hasBought", true));
    }
}
