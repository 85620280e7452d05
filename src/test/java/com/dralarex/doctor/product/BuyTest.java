/*
 * Drives buying a product from its detail screen through order confirmation, and checks what the
 * backend records for an offline bank transfer and for online payment. sureOrder opens the detail
 * screen for a product id, waits for the product to load, presses buy and returns the confirmation
 * screen that the click started. PayTask's paid or unpaid answer is static and shared by every
 * test, so the @After method resets it to unpaid. The paid test sets it before submitting.
 */
package com.dralarex.doctor.product;

import static com.dralarex.doctor.product.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.ui.activity.OrderDetialActivity;
import com.dralarex.doctor.ui.activity.ProductDetialActivity;
import com.dralarex.doctor.ui.activity.SureOrderActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyTest extends AppTestSupport {

    /**
     * Runs after every test so that a test which switched the billing answer to paid cannot leak
     * that answer into the next one.
     */
    @After
    public void billingAnswersUnpaidAgain() {
        PayTask.setAnswerPaid(false);
    }

    /** The order screen of a product as its detail screen (opened from the VIP list) opens it. */
    private SureOrderActivity sureOrder(long productId) {
        Intent open = new Intent().putExtra("productId", productId);
        ProductDetialActivity detail = Robolectric.buildActivity(ProductDetialActivity.class, open).setup().get();
        // The product loads asynchronously, so a non-empty service name is the sign that the
        // detail screen is filled before buy is pressed.
        waitFor(() -> text(detail, R.id.service_name).length() > 0);
        detail.findViewById(R.id.buy_now).performClick();
        return next(detail, SureOrderActivity.class);
    }

    @Test
    public void offlineOrderShowsTheTransferDetails() {
        signIn("13800000031", "pwd123");
        SureOrderActivity sure = sureOrder(1);
        assertEquals("家庭健康年卡", text(sure, R.id.tv_l3_name));
        // Choosing rb_down before submitting selects the offline transfer: the stored order gets
        // payType 2 and stays at status 1.
        sure.findViewById(R.id.rb_down).performClick();
        sure.findViewById(R.id.btn_submit).performClick();
        OrderDetialActivity transfer = next(sure, OrderDetialActivity.class);
        // Only one order is submitted in this test, so index 0 of the orders table is that order.
        JsonObject order = backend.table("orders").get(0);
        assertEquals(2, order.get("payType").getAsInt());
        assertEquals(1, order.get("status").getAsInt());
        // The transfer screen must show the code the backend gave the order, not a locally made
        // one.
        assertEquals(order.get("code").getAsString(), text(transfer, R.id.order_code));
        assertEquals("6225 8801 2345 6789", text(transfer, R.id.pay_account));
        assertEquals("招商银行北京分行", text(transfer, R.id.pay_bank));
    }

    @Test
    public void onlineOrderStaysUnpaidWhenTheBillingAnswersUnpaid() {
        signIn("13800000032", "pwd123");
        // rb_down is not touched here, and the stored order is expected to have payType 1, so the
        // default choice is online payment.
        sureOrder(2).findViewById(R.id.btn_submit).performClick();
        // With the billing answering unpaid, a payFailures record is the signal that the payment
        // attempt has ended.
        waitFor(() -> backend.table("payFailures").size() == 1);
        JsonObject order = backend.table("orders").get(0);
        assertEquals(1, order.get("payType").getAsInt());
        assertEquals(1, order.get("status").getAsInt());
        // The payment record's out_trade_no equals the order code, which shows the payment request
        // carried this order's code.
        assertEquals(order.get("code"), backend.table("payRecords").get(0).get("out_trade_no"));
    }

    @Test
    public void onlineOrderIsPaidWhenTheBillingAnswersPaid() {
        signIn("13800000033", "pwd123");
        // This must be set before submit, because the billing is asked during the submit flow.
        PayTask.setAnswerPaid(true);
        sureOrder(2).findViewById(R.id.btn_submit).performClick();
        // The empty check comes first because the order may not exist yet when polling starts, and
        // get(0) on an empty table would throw.
        waitFor(() -> !backend.table("orders").isEmpty()
                && backend.table("orders").get(0).get("status").getAsInt() == 2);
        assertEquals(0, backend.table("payFailures").size());
    }
}
