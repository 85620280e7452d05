/*
 * Tests the order list that the VIP screen's "my orders" entry opens: filtering by status tab,
 * paying unpaid orders offline and online, and cancelling from the list and from the order detail.
 * Orders are seeded for product 1 of one shared account through Screens.order. The returned JSON
 * objects are the same objects held in the backend's orders table, so a test can watch their
 * status change. The static PayTask answer is reset to unpaid after each test.
 */
package com.dralarex.doctor.product;

import static com.dralarex.doctor.product.Screens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.ui.activity.MyOrderListActivity;
import com.dralarex.doctor.ui.activity.OrderDetialActivity;
import com.dralarex.doctor.ui.activity.OrderNumDetailActivity;
import com.dralarex.doctor.ui.activity.VIPServeActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTestSupport {

    /**
     * Every test signs in with this account, and order() seeds its orders for it.
     */
    private static final String MOBILE = "13800000041";

    /**
     * Puts the static billing answer back to unpaid so a paid answer cannot carry into another
     * test.
     */
    @After
    public void billingAnswersUnpaidAgain() {
        PayTask.setAnswerPaid(false);
    }

    /**
     * Statuses of 10 and above get an activation code made from the status, for example status 10
     * gives "CODE10". Lower statuses get null.
     */
    private JsonObject order(int payType, int status) {
        return Screens.order(backend, MOBILE, 1, payType, status, status >= 10 ? "CODE" + status : null);
    }

    /** The order list as the VIP screen's "my orders" entry opens it, with its first page shown. */
    private MyOrderListActivity orders(int rows) {
        // rows is the number of data rows the first tab should show once loaded, header and footer
        // views not counted.
        VIPServeActivity vip = Robolectric.buildActivity(VIPServeActivity.class).setup().get();
        vip.findViewById(R.id.rl_order).performClick();
        MyOrderListActivity list = next(vip, MyOrderListActivity.class);
        waitFor(() -> Screens.rows(list.findViewById(R.id.order_list)) == rows);
        waitForRequests(); // onCreate and onResume both load the first tab
        return list;
    }

    @Test
    public void eachStatusTabListsItsOrders() {
        signIn(MOBILE, "pwd123");
        // One order for each of the five statuses, all paid online.
        for (int status : new int[]{1, 2, 3, 10, 11}) {
            order(1, status);
        }
        // The first tab is expected to list all five orders.
        MyOrderListActivity screen = orders(5);
        ListView list = screen.findViewById(R.id.order_list);
        // Each pair is a tab id and the rows it should then show. For example, the active tab
        // expects 2, matching the two seeded statuses 10 and 11.
        int[][] tabs = {{R.id.order_prepay, 1}, {R.id.order_payed, 1}, {R.id.order_all, 5}, {R.id.order_active, 2}};
        for (int[] tab : tabs) {
            screen.findViewById(tab[0]).performClick();
            // The loop variable is a new effectively final value on each iteration, so the lambda
            // can capture it.
            waitFor(() -> Screens.rows(list) == tab[1]);
        }
        // The last tab clicked is the active tab, so these two rows are its orders. Only the
        // not-yet-activated one offers btn_active.
        assertEquals("已激活", text(Screens.row(list, 0), R.id.status));
        assertEquals("未激活", text(Screens.row(list, 1), R.id.status));
        assertEquals(View.VISIBLE, Screens.row(list, 1).findViewById(R.id.btn_active).getVisibility());
    }

    @Test
    public void unpaidOrdersArePaidFromTheList() {
        signIn(MOBILE, "pwd123");
        // Offline is created first. The list shows the later order as row 0, so the offline order
        // ends up at row 1.
        JsonObject offline = order(2, 1);
        JsonObject online = order(1, 1);
        MyOrderListActivity screen = orders(2);
        ListView list = screen.findViewById(R.id.order_list);
        // offline: the transfer details
        Screens.row(list, 1).findViewById(R.id.btn_pay).performClick();
        OrderDetialActivity transfer = next(screen, OrderDetialActivity.class);
        assertEquals(offline.get("code").getAsString(), text(transfer, R.id.order_code));
        // online: the billing answers paid, the order is paid and the list reloads
        PayTask.setAnswerPaid(true);
        Screens.row(list, 0).findViewById(R.id.btn_pay).performClick();
        // online is the object stored in the backend's table, so it shows the status the backend
        // writes on payment.
        waitFor(() -> online.get("status").getAsInt() == 2);
        waitFor(() -> "已付款".equals(text(Screens.row(list, 0), R.id.status)));
        // Paying the online order must leave the offline one unpaid.
        assertEquals(1, offline.get("status").getAsInt());
    }

    @Test
    public void unpaidOrderIsCancelledFromTheListAndFromItsDetail() {
        signIn(MOBILE, "pwd123");
        // first is created before second, so in the list first is row 1 and second is row 0.
        JsonObject first = order(1, 1);
        JsonObject second = order(2, 1);
        MyOrderListActivity screen = orders(2);
        ListView list = screen.findViewById(R.id.order_list);
        Screens.row(list, 1).findViewById(R.id.btn_cancel).performClick();
        Screens.confirmDialog();
        // The cancelled order leaves this list, so one row remains.
        waitFor(() -> Screens.rows(list) == 1);
        assertEquals(3, first.get("status").getAsInt());

        // The remaining row is second; clicking it opens its order detail.
        Screens.row(list, 0).findViewById(R.id.rl_order).performClick();
        OrderNumDetailActivity detail = next(screen, OrderNumDetailActivity.class);
        waitFor(() -> "待付款".equals(text(detail, R.id.tv_l1_statue)));
        waitForRequests(); // onCreate and onResume both load the order
        assertEquals(second.get("code").getAsString(), text(detail, R.id.tv_l3_order_num));
        // Cancelling again from the detail must change both the shown status and the stored status
        // to 3.
        detail.findViewById(R.id.btn_cancel).performClick();
        Screens.confirmDialog();
        waitFor(() -> "已取消".equals(text(detail, R.id.tv_l1_statue)));
        assertEquals(3, second.get("status").getAsInt());
    }
}
