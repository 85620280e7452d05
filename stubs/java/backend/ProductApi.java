/*
 * Stand-in for the backend's product, VIP, purchase-order and activation endpoints (and
 * sms/activeCode). Products are the seed's "products" (a "vipCard" product is the group-hospital card);
 * orders live in the table "orders" (status 1 unpaid, 2 paid, 3 cancelled, 10 code issued, 11 activated).
 * Issuing an order's activeCode after payment is the platform's step: a test puts it into the order
 * (status 10, activeCode). Activation: an offline-paid order's code activates at once
 * (activationProductUnderLine); an online-paid order's code answers "" and needs the SMS code sent to the
 * buyer's phone (sms/activeCode, then activationProductOnLine). Activating a package (type 0) makes the
 * family's master account VIP until validPeriod days later; every activation adds the product's services
 * to the master account's counters additionCount, guideCount and videoCount. Also the service page
 * /api/wap/product.jsp.
 */
package backend;

import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

class ProductApi {

    /** Service name keyword -> the master account's counter, and the name the service list shows. */
    private static final String[][] SERVICES = {{"加号", "additionCount", "专家加号"},
            {"陪诊", "guideCount", "全程陪诊"}, {"视频", "videoCount", "视频问诊"}};

    private final BackendServer s;

    ProductApi(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/api/v1/product/listVipService", this::listVipService);
        s.route("/api/v1/product/getVipService", this::getVipService);
        s.route("/api/v1/product/listProduct", r -> ok(BackendServer.page(items(false), r)));
        s.route("/api/v1/product/detailProduct", this::detailProduct);
        s.route("/api/v1/product/addPurchaseOrder", this::addPurchaseOrder);
        s.route("/api/v1/product/listPurchaseOrder", this::listPurchaseOrder);
        s.route("/api/v1/product/updateOrderStatus", this::updateOrderStatus);
        s.route("/api/v1/product/detailOrder", this::detailOrder);
        s.route("/api/v1/product/detailUnderLinePay", this::detailUnderLinePay);
        s.route("/api/v1/product/saveAlipayGatewayRecord", this::payRecord);
        s.route("/api/v1/product/failPayPush", this::failPayPush);
        s.route("/api/v1/product/activationProductUnderLine", this::activateOffline);
        s.route("/api/v1/sms/activeCode", this::activeCodeSms);
        s.route("/api/v1/product/activationProductOnLine", this::activateOnline);
        s.page("/api/wap/product.jsp", q -> productPage());
    }

    // ------------------------------------------------------------------ products and VIP

    private JsonObject product(long id) {
        for (JsonElement p : s.seed().getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("id").getAsLong() == id) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isCard(JsonObject p) {
        return p.has("vipCard") && p.get("vipCard").getAsBoolean();
    }

    /** ServiceItemEntity rows of the cards or of the other products. */
    private List<JsonObject> items(boolean cards) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : s.seed().getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (isCard(p) == cards) {
                JsonObject m = new JsonObject();
                for (String k : new String[]{"id", "name", "picture", "price", "listPrice", "type"}) {
                    m.add(k, p.get(k));
                }
                list.add(m);
            }
        }
        return list;
    }

    /** The account that holds the family's VIP and service counters. */
    private static int count(JsonObject u, String key) {
        return u.has(key) ? u.get(key).getAsInt() : 0;
    }

    /** ServiceEntity: the products (paged), the cards, the counters, an unpaid order, a bought card. */
    private JsonObject listVipService(Req r) {
        JsonObject u = s.user(r.lng("customerId", r.u));
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject m = BackendServer.page(items(false), r);
        JsonArray cards = new JsonArray();
        for (JsonObject c : items(true)) {
            cards.add(c);
        }
        m.add("vipCardList", cards);
        boolean unpaid = false;
        boolean bought = false;
        for (JsonObject o : orders(u.get("id").getAsLong())) {
            int status = o.get("status").getAsInt();
            unpaid |= status == 1;
            JsonObject p = product(o.get("productId").getAsLong());
            bought |= p != null && isCard(p) && status != 1 && status != 3;
        }
        m.addProperty("unpaid", unpaid);
        m.addProperty("isBuy", bought);
        JsonObject master = s.master(u);
        int total = 0;
        for (String[] service : SERVICES) {
            total += count(master, service[1]);
        }
        m.addProperty("additionQuantity", count(master, "additionCount"));
        m.addProperty("guideQuantity", count(master, "guideCount"));
        m.addProperty("videoQuantity", count(master, "videoCount"));
        m.addProperty("serviceQuantity", total);
        m.add("expireDate", master.get("vipExpireDate"));
        return ok(m);
    }

    /** FreeServiceListEntity rows: the services the family has left. */
    private JsonObject getVipService(Req r) {
        JsonObject u = s.user(r.lng("customerId", r.u));
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject master = s.master(u);
        JsonArray list = new JsonArray();
        for (String[] service : SERVICES) {
            if (count(master, service[1]) > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("serviceName", service[2]);
                row.addProperty("num", count(master, service[1]));
                list.add(row);
            }
        }
        return ok(list);
    }

    /** ProductDetialEntity; without an id (the VIP splash) the group-hospital card. */
    private JsonObject detailProduct(Req r) {
        JsonObject p = null;
        if (r.has("id")) {
            p = product(r.lng("id", -1));
        } else {
            for (JsonElement e : s.seed().getAsJsonArray("products")) {
                if (p == null && isCard(e.getAsJsonObject())) {
                    p = e.getAsJsonObject();
                }
            }
        }
        if (p == null) {
            return fail("商品不存在");
        }
        JsonObject m = p.deepCopy();
        m.remove("vipCard");
        return ok(m);
    }

    /** The service description page (ProductDetialActivity's link): every product with its services. */
    private String productPage() {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>服务说明</title></head>"
                + "<body><h3>服务说明</h3><p>购买后凭激活码激活，有效期从激活日开始计算。</p>");
        for (JsonElement e : s.seed().getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            b.append("<h4>").append(str(p, "name")).append("</h4>").append(str(p, "description")).append("<ul>");
            for (JsonElement service : p.getAsJsonArray("serviceList")) {
                b.append("<li>").append(str(service.getAsJsonObject(), "serviceName")).append(" ")
                        .append(service.getAsJsonObject().get("num")).append("次</li>");
            }
            b.append("</ul><p>有效期").append(p.get("validPeriod")).append("天</p>");
        }
        return b.append("</body></html>").toString();
    }

    // ------------------------------------------------------------------ orders

    /** The caller's orders, newest first. */
    private List<JsonObject> orders(long customerId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : s.table("orders")) {
            if (o.get("customerId").getAsLong() == customerId) {
                list.add(0, o);
            }
        }
        return list;
    }

    private JsonObject ownOrder(Req r, long id) {
        JsonObject o = s.find("orders", id);
        return o != null && o.get("customerId").getAsLong() == r.lng("customerId", r.u) ? o : null;
    }

    private JsonObject orderByCode(String activeCode) {
        for (JsonObject o : s.table("orders")) {
            if (activeCode != null && activeCode.equals(str(o, "activeCode"))) {
                return o;
            }
        }
        return null;
    }

    /**
     * One order object for every order answer: OrderItemEntity (status), OrderDetailEntity (orderId,
     * orderStatus, createDate) and OrderEntity (bank, buyer).
     */
    private JsonObject orderView(JsonObject o) {
        JsonObject p = product(o.get("productId").getAsLong());
        JsonObject u = s.user(o.get("customerId").getAsLong());
        JsonObject payee = s.seed().getAsJsonObject("payee");
        JsonObject m = new JsonObject();
        m.add("id", o.get("id"));
        m.add("orderId", o.get("id"));
        for (String k : new String[]{"productId", "code", "activeCode", "price", "payType", "status", "createDate"}) {
            m.add(k, o.get(k));
        }
        m.add("orderStatus", o.get("status"));
        m.add("name", p.get("name"));
        m.add("picture", p.get("picture"));
        m.addProperty("typeName", p.get("type").getAsInt() == 0 ? "套餐" : "单次");
        m.add("bankName", payee.get("bankName"));
        m.add("bankAccount", payee.get("bankAccount"));
        m.add("realName", u.get("realName"));
        m.add("userMobile", u.get("userMobile"));
        return m;
    }

    /** payType 1 online (Alipay), 2 offline (bank transfer); a new order is unpaid (status 1). */
    private JsonObject addPurchaseOrder(Req r) {
        JsonObject u = s.user(r.lng("customerId", r.u));
        JsonObject p = product(r.lng("productId", -1));
        int payType = r.num("payType", 0);
        if (u == null) {
            return fail("用户不存在");
        }
        if (p == null) {
            return fail("商品不存在");
        }
        if (payType != 1 && payType != 2) {
            return fail("请选择支付方式");
        }
        JsonObject o = new JsonObject();
        long id = s.nextId();
        long now = System.currentTimeMillis();
        o.addProperty("id", id);
        o.addProperty("code", new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + id);
        o.add("customerId", u.get("id"));
        o.add("productId", p.get("id"));
        o.add("price", p.get("price"));
        o.addProperty("payType", payType);
        o.addProperty("status", 1);
        o.addProperty("createDate", now);
        s.table("orders").add(o);
        return ok(orderView(o));
    }

    /** status absent = all, a number, or "10;11" (several, separated by ";"). */
    private JsonObject listPurchaseOrder(Req r) {
        List<String> wanted = r.has("status") ? Arrays.asList(r.str("status").split(";")) : null;
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : orders(r.lng("customerId", r.u))) {
            if (wanted == null || wanted.contains(o.get("status").getAsString())) {
                rows.add(orderView(o));
            }
        }
        return ok(BackendServer.page(rows, r));
    }

    /** 3 cancels an unpaid order; 2 marks an unpaid order paid (after the payment service's success). */
    private JsonObject updateOrderStatus(Req r) {
        JsonObject o = ownOrder(r, r.lng("id", -1));
        int status = r.num("status", 0);
        if (o == null) {
            return fail("订单不存在");
        }
        if (status != 2 && status != 3) {
            return fail("不支持的订单状态");
        }
        if (o.get("status").getAsInt() != 1) {
            return fail("该订单不是待付款订单");
        }
        o.addProperty("status", status);
        if (status == 2) {
            o.addProperty("paidDate", System.currentTimeMillis());
            return ok("订单已付款");
        }
        return ok("订单已取消");
    }

    private JsonObject detailOrder(Req r) {
        JsonObject o = ownOrder(r, r.lng("id", -1));
        return o == null ? fail("订单不存在") : ok(orderView(o));
    }

    /** The bank details of an unpaid offline order. */
    private JsonObject detailUnderLinePay(Req r) {
        JsonObject o = ownOrder(r, r.lng("orderId", -1));
        if (o == null) {
            return fail("订单不存在");
        }
        if (o.get("payType").getAsInt() != 2) {
            return fail("该订单不是线下支付订单");
        }
        if (o.get("status").getAsInt() != 1) {
            return fail("该订单不是待付款订单");
        }
        return ok(orderView(o));
    }

    /** The record of a payment started with the payment service; kept in "payRecords". */
    private JsonObject payRecord(Req r) {
        JsonObject order = null;
        for (JsonObject o : s.table("orders")) {
            if (String.valueOf(r.str("out_trade_no")).equals(str(o, "code"))) {
                order = o;
            }
        }
        if (order == null) {
            return fail("订单不存在");
        }
        JsonObject row = r.data.deepCopy();
        row.addProperty("id", s.nextId());
        row.add("orderId", order.get("id"));
        s.table("payRecords").add(row);
        return ok("已记录");
    }

    /** A failed payment is kept in "payFailures" (the real server pushes "PaidFail" to the user). */
    private JsonObject failPayPush(Req r) {
        JsonObject row = new JsonObject();
        row.addProperty("id", s.nextId());
        row.addProperty("customerId", r.u);
        row.addProperty("createDate", System.currentTimeMillis());
        s.table("payFailures").add(row);
        return ok("已推送");
    }

    // ------------------------------------------------------------------ activation

    /** Step 1: an offline-paid order activates now; an online-paid one answers "" (SMS step). */
    private JsonObject activateOffline(Req r) {
        JsonObject o = orderByCode(r.str("activeCode"));
        JsonObject check = checkCode(o);
        if (check != null) {
            return check;
        }
        return o.get("payType").getAsInt() == 1 ? ok("") : activate(r, o);
    }

    /** Sends an SMS code to the buyer's phone; an unknown code has no phone ("手机号码不能为空"). */
    private JsonObject activeCodeSms(Req r) {
        JsonObject o = orderByCode(r.str("activeCode"));
        if (o == null) {
            return fail("手机号码不能为空");
        }
        JsonObject check = checkCode(o);
        if (check != null) {
            return check;
        }
        String mobile = str(s.user(o.get("customerId").getAsLong()), "userMobile");
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.smsCodes.put(mobile, code);
        s.log("SMS code for " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    /** Step 2: the code and the SMS code sent to the buyer's phone. */
    private JsonObject activateOnline(Req r) {
        JsonObject o = orderByCode(r.str("activeCode"));
        JsonObject check = checkCode(o);
        if (check != null) {
            return check;
        }
        String mobile = str(s.user(o.get("customerId").getAsLong()), "userMobile");
        String sent = s.smsCodes.get(mobile);
        if (sent == null || !sent.equals(r.str("code"))) {
            return fail("验证码错误");
        }
        s.smsCodes.remove(mobile);
        return activate(r, o);
    }

    /** null when the order's code may be activated, else the failure answer. */
    private static JsonObject checkCode(JsonObject o) {
        if (o == null) {
            return fail("激活码错误");
        }
        if (o.get("status").getAsInt() == 11) {
            return fail("该激活码已使用");
        }
        if (o.get("status").getAsInt() != 10) {
            return fail("激活码无效");
        }
        return null;
    }

    private JsonObject activate(Req r, JsonObject o) {
        JsonObject u = s.user(r.lng("customerId", r.u));
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject master = s.master(u);
        JsonObject p = product(o.get("productId").getAsLong());
        for (JsonElement e : p.getAsJsonArray("serviceList")) {
            String name = str(e.getAsJsonObject(), "serviceName");
            for (String[] service : SERVICES) {
                if (name != null && name.contains(service[0])) {
                    master.addProperty(service[1], count(master, service[1]) + e.getAsJsonObject().get("num").getAsInt());
                }
            }
        }
        long now = System.currentTimeMillis();
        o.addProperty("status", 11);
        o.add("activatedBy", u.get("id"));
        o.addProperty("activateDate", now);
        if (p.get("type").getAsInt() != 0) {
            return ok("单次激活成功");
        }
        master.addProperty("vip", true);
        master.addProperty("vipExpireDate", new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(now + p.get("validPeriod").getAsLong() * 24 * 3600 * 1000)));
        return ok("服务包激活成功");
    }
}
