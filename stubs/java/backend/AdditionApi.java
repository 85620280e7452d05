/*
 * Stand-in for the backend's expert additions (加号) and accompanied visits (陪诊), and the
 * order comments: departments and experts from the seed (an expert's "week" holds the places
 * of each half-day, Monday..Sunday, as [morning, afternoon, night]; "paused" stops his service), the people one may
 * book for, the seven-day working hours with the places already taken, booking, changing, confirming and cancelling
 * orders, and the comments on them.
 * Tables: "additionOrders" (one per addition; guideOrderId is the accompanied visit built on it, 0 for none),
 * "guideOrders" (id = the id of its addition order, so the app's screens may use either) and "comments".
 * Remaining quotas are additionCount and guideCount on the master account's row: a booking takes one, a cancel gives
 * it back.
 * Statuses that only the doctor side sets (2, 3 and 6 accepted, 5 waiting for the patient with expertOrderDate,
 * 7 refused with refuseReason, 0 overdue) are put into the tables by the tests.
 */
package backend;

import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

class AdditionApi {

    private static final Pattern NUMBERS = Pattern.compile("\\d+");
    /** The start hour of each half-day (dayPart 1 am 8-12, 2 pm 13-17, 3 evening 18-22). */
    private static final int[] START_HOUR = {0, 8, 13, 18};
    private static final String[] SHIFT = {"", "morning", "afternoon", "night"};

    private final BackendServer s;

    AdditionApi(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/api/v1/additionOrder/selectDepartments", this::departments);
        s.route("/api/v1/additionOrder/selectExpert", this::experts);
        s.route("/api/v1/additionOrder/listCustomer", this::customers);
        s.route("/api/v1/additionOrder/listExpertWorkingHours", this::workingHours);
        s.route("/api/v1/additionOrder/listAdditionOrder", this::listAdditions);
        s.route("/api/v1/additionOrder/detailAdditionOrder", r -> detail(r, false));
        s.route("/api/v1/additionOrder/insertAdditionOrder", r -> saveAddition(r, null));
        s.route("/api/v1/additionOrder/updateAdditionOrder", this::updateAddition);
        s.route("/api/v1/additionOrder/deleteOrderById", this::deleteAddition);
        s.route("/api/v1/additionOrder/updateStatusById", this::confirm);
        s.route("/api/v1/guideOrder/listGuideOrder", this::listGuides);
        s.route("/api/v1/guideOrder/detailGuideOrder", r -> detail(r, true));
        s.route("/api/v1/guideOrder/insertGuideOrder", r -> saveGuide(r, true));
        s.route("/api/v1/guideOrder/updateGuideOrder", r -> saveGuide(r, false));
        s.route("/api/v1/guideOrder/deleteGuideOrder", this::deleteGuide);
        s.route("/api/v1/commentOrder/addComment", this::addComment);
        s.route("/api/v1/commentOrder/listComment", this::listComments);
    }

    // ------------------------------------------------------------------ departments, experts, people, hours

    /** [DepartmentEntity{id,name}] whose name contains the given text. */
    private JsonObject departments(Req r) {
        String name = r.str("name") == null ? "" : r.str("name");
        JsonArray a = new JsonArray();
        for (JsonElement e : s.seed().getAsJsonArray("departments")) {
            if (str(e.getAsJsonObject(), "name").contains(name)) {
                a.add(e.deepCopy());
            }
        }
        return ok(a);
    }

    /** [DoctorEntity{id,name,hospitalName,jobName}] of the department. */
    private JsonObject experts(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.seed().getAsJsonArray("experts")) {
            if (e.getAsJsonObject().get("departmentId").getAsLong() == r.lng("departmentId", -1)) {
                a.add(doctor(e.getAsJsonObject()));
            }
        }
        return ok(a);
    }

    /** ConsultListEntity{data: now, userList: the caller's sub-accounts, then the caller himself last}. */
    private JsonObject customers(Req r) {
        JsonObject u = s.user(r.u);
        if (u == null) {
            return fail("请先登录");
        }
        JsonArray list = new JsonArray();
        for (JsonObject sub : s.table("users")) {
            if (sub.get("masterId").getAsLong() == r.u) {
                list.add(person(sub));
            }
        }
        list.add(person(u));
        JsonObject m = new JsonObject();
        m.addProperty("data", System.currentTimeMillis());
        m.add("userList", list);
        return ok(m);
    }

    /** DoctorWorkTimeEntity{list}: seven days from "date", each with its places and the places taken. */
    private JsonObject workingHours(Req r) {
        JsonObject expert = expert(r.lng("expertId", -1));
        if (expert == null) {
            return fail("专家不存在");
        }
        LocalDate first = LocalDate.of(1970, 1, 1);
        LocalDateTime d = parse(r.str("date"));
        if (d != null) {
            first = d.toLocalDate();
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < 7; i++) {
            LocalDate day = first.plusDays(i);
            JsonObject w = new JsonObject();
            w.addProperty("type", paused(expert) ? 2 : 1);
            for (int part = 1; part <= 3; part++) {
                int places = places(expert, day, part);
                w.addProperty(SHIFT[part], places > 0 ? 1 : 0);
                w.addProperty(SHIFT[part] + "Count", places);
                w.addProperty("used" + Character.toUpperCase(SHIFT[part].charAt(0)) + SHIFT[part].substring(1)
                        + "Count", taken(expert.get("id").getAsLong(), day, part, -1));
            }
            list.add(w);
        }
        JsonObject m = new JsonObject();
        m.add("list", list);
        return ok(m);
    }

    // ------------------------------------------------------------------ addition orders

    /** {list:[AdditionEntity], hasNext, additionCount}: plain additions of the caller and his family, newest first. */
    private JsonObject listAdditions(Req r) {
        JsonObject u = s.user(r.u);
        if (u == null) {
            return fail("请先登录");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : s.table("additionOrders")) {
            if (o.get("guideOrderId").getAsLong() == 0 && visible(o, r.u)) {
                rows.add(0, row(o, o));
            }
        }
        JsonObject m = BackendServer.page(rows, r);
        m.addProperty("additionCount", count(u, "additionCount"));
        return ok(m);
    }

    /** AdditionDetailEntity, or for a guide order AccompanyDetailEntity (the same plus pick-up time and address). */
    private JsonObject detail(Req r, boolean guide) {
        JsonObject g = guide ? s.find("guideOrders", r.lng("id", -1)) : null;
        JsonObject o = guide ? (g == null ? null : s.find("additionOrders", g.get("additionOrderId").getAsLong()))
                : s.find("additionOrders", r.lng("id", -1));
        if (o == null || !visible(o, r.u)) {
            return fail("预约单不存在");
        }
        JsonObject expert = expert(o.get("expertId").getAsLong());
        JsonObject m = new JsonObject();
        m.add("id", (guide ? g : o).get("id"));
        m.add("code", (guide ? g : o).get("code"));
        m.addProperty("customerName", name(s.user(o.get("customerId").getAsLong())));
        m.addProperty("patientName", name(s.user(o.get("patientId").getAsLong())));
        m.add("expertName", expert.get("name"));
        m.add("departmentName", department(o.get("departmentId").getAsLong()).get("name"));
        m.add("hospitalName", expert.get("hospitalName"));
        for (String k : new String[]{"patientId", "departmentId", "orderDate", "dayPart"}) {
            m.add(k, o.get(k));
        }
        m.add("expertOrderDate", (guide ? g : o).get("expertOrderDate"));
        JsonArray experts = new JsonArray();
        experts.add(doctor(expert));
        m.add("expertList", experts);
        if (guide) {
            for (String k : new String[]{"guideDate", "province", "city", "district", "address"}) {
                m.add(k, g.get(k));
            }
        }
        return ok(m);
    }

    /** Books (old == null) or changes an addition: the expert must serve, and have a free place, that half-day. */
    private JsonObject saveAddition(Req r, JsonObject old) {
        JsonObject u = s.user(r.u);
        if (u == null) {
            return fail("请先登录");
        }
        JsonObject expert = expert(r.lng("expertId", -1));
        LocalDateTime date = parse(r.str("orderDate"));
        int part = r.num("dayPart", 0);
        JsonObject patient = s.user(r.lng("patientId", -1));
        if (expert == null || expert.get("departmentId").getAsLong() != r.lng("departmentId", -1)) {
            return fail("请选择科室医生");
        }
        if (!BackendServer.ownOrSub(r.u, patient)) {
            return fail("请选择咨询人");
        }
        if (date == null || part < 1 || part > 3) {
            return fail("请选择时间");
        }
        if (paused(expert)) {
            return fail("该医生处于暂停服务状态！");
        }
        LocalDate day = date.toLocalDate();
        long self = old == null ? -1 : old.get("id").getAsLong();
        if (taken(expert.get("id").getAsLong(), day, part, self) >= places(expert, day, part)) {
            return fail("该时段已约满，请选择其他时间");
        }
        JsonObject o = old;
        if (o == null) {
            o = new JsonObject();
            o.addProperty("id", s.nextId());
            o.addProperty("code", "JH" + o.get("id").getAsLong());
            o.addProperty("customerId", r.u);
            o.addProperty("createDate", System.currentTimeMillis());
            o.addProperty("status", 1);
            o.addProperty("expertOrderDate", 0);
            o.addProperty("guideOrderId", 0);
            o.addProperty("charged", take(u, "additionCount"));
            s.table("additionOrders").add(o);
        }
        o.addProperty("expertId", expert.get("id").getAsLong());
        o.addProperty("departmentId", r.lng("departmentId", -1));
        o.addProperty("patientId", r.lng("patientId", -1));
        o.addProperty("dayPart", part);
        o.addProperty("orderDate", millis(day.atTime(START_HOUR[part], 0)));
        JsonObject m = new JsonObject();
        m.addProperty("message", old == null ? "预约成功，请等待审核" : "修改成功，请等待审核");
        m.add("additionOrderId", o.get("id"));
        return ok(m);
    }

    /** Only the booking account may change an order, and only while it is under review (1, 2). */
    private JsonObject updateAddition(Req r) {
        JsonObject o = s.find("additionOrders", r.lng("id", -1));
        if (o == null || o.get("customerId").getAsLong() != r.u) {
            return fail("预约单不存在");
        }
        JsonObject g = s.find("guideOrders", o.get("guideOrderId").getAsLong());
        int status = (g != null ? g : o).get("status").getAsInt();
        if (status != 1 && status != 2) {
            return fail("该预约单已审核，不能修改");
        }
        return saveAddition(r, o);
    }

    /** Cancels a plain addition under review (1, 2) and gives its place back. */
    private JsonObject deleteAddition(Req r) {
        JsonObject o = s.find("additionOrders", r.lng("id", -1));
        if (o == null || o.get("customerId").getAsLong() != r.u || o.get("guideOrderId").getAsLong() != 0) {
            return fail("预约单不存在");
        }
        int status = o.get("status").getAsInt();
        if (status != 1 && status != 2) {
            return fail("该预约单已审核，不能取消");
        }
        s.table("additionOrders").remove(o);
        giveBack(s.user(r.u), o);
        return ok("取消预约成功");
    }

    /** The patient accepts the time the doctor proposed: type 1 addition 5 -> 3, type 2 guide order 5 -> 6. */
    private JsonObject confirm(Req r) {
        int type = r.num("type", 0);
        JsonObject o = s.find(type == 2 ? "guideOrders" : "additionOrders", r.lng("id", -1));
        if (o == null || o.get("customerId").getAsLong() != r.u) {
            return fail("预约单不存在");
        }
        int status = r.num("status", -1);
        if (o.get("status").getAsInt() != 5 || status != (type == 2 ? 6 : 3)) {
            return fail("该预约单不在待确认状态");
        }
        o.addProperty("status", status);
        return ok("确认成功");
    }

    // ------------------------------------------------------------------ guide orders

    /** {list:[AccompanyEntity], hasNext, guideCount}: guide orders of the caller and his family, newest first. */
    private JsonObject listGuides(Req r) {
        JsonObject u = s.user(r.u);
        if (u == null) {
            return fail("请先登录");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject g : s.table("guideOrders")) {
            JsonObject o = s.find("additionOrders", g.get("additionOrderId").getAsLong());
            if (o != null && visible(o, r.u)) {
                rows.add(0, row(o, g));
            }
        }
        JsonObject m = BackendServer.page(rows, r);
        m.addProperty("guideCount", count(u, "guideCount"));
        return ok(m);
    }

    /**
     * Insert puts an accompanied visit on the caller's addition (which then counts as a guide order, not as an
     * addition); update changes the pick-up place and time of the visit on that addition.
     */
    private JsonObject saveGuide(Req r, boolean insert) {
        JsonObject o = s.find("additionOrders", r.lng("additionOrderId", -1));
        if (o == null || o.get("customerId").getAsLong() != r.u) {
            return fail("加号单不存在");
        }
        JsonObject g = s.find("guideOrders", o.get("id").getAsLong());
        if (insert == (g != null)) {
            return fail(insert ? "该加号单已预约陪诊" : "陪诊单不存在");
        }
        LocalDateTime time = parse(r.str("orderDate"));
        if (time == null) {
            return fail("请设置接人时间");
        }
        if (r.str("address") == null || r.str("address").isEmpty()) {
            return fail("填写接人详细地址");
        }
        if (insert) {
            JsonObject u = s.user(r.u);
            g = new JsonObject();
            g.add("id", o.get("id"));
            g.add("additionOrderId", o.get("id"));
            g.addProperty("code", "PZ" + o.get("id").getAsLong());
            g.addProperty("customerId", r.u);
            g.addProperty("createDate", System.currentTimeMillis());
            g.addProperty("status", 1);
            g.addProperty("expertOrderDate", 0);
            g.addProperty("charged", take(u, "guideCount"));
            giveBack(u, o);
            o.addProperty("charged", false);
            o.add("guideOrderId", g.get("id"));
            s.table("guideOrders").add(g);
        }
        for (String k : new String[]{"province", "city", "district", "address"}) {
            g.addProperty(k, r.str(k));
        }
        g.addProperty("guideDate", millis(time));
        return ok(insert ? "预约陪诊成功，请等待审核" : "修改陪诊成功");
    }

    /** Cancels a guide order under review (1, 2) together with its addition. */
    private JsonObject deleteGuide(Req r) {
        JsonObject g = s.find("guideOrders", r.lng("id", -1));
        if (g == null || g.get("customerId").getAsLong() != r.u) {
            return fail("陪诊单不存在");
        }
        int status = g.get("status").getAsInt();
        if (status != 1 && status != 2) {
            return fail("该陪诊单已审核，不能取消");
        }
        s.table("guideOrders").remove(g);
        s.table("additionOrders").remove(s.find("additionOrders", g.get("additionOrderId").getAsLong()));
        giveBack(s.user(r.u), g);
        return ok("取消陪诊成功");
    }

    // ------------------------------------------------------------------ comments

    /** The scores each type sends. */
    private static String[] scores(int type) {
        switch (type) {
            case 1:
                return new String[]{"docAbility", "docPositive", "docTimely"};
            case 2:
                return new String[]{"videoAbility", "videoPositive", "videoQuality"};
            case 3:
                return new String[]{"diagnosisService", "diagnosisPositive"};
            case 4:
                return new String[]{"accompanyService", "accompanyPersonnel", "accompanyPositive"};
            default:
                return new String[0];
        }
    }

    /**
     * A RateEntity: rate is the mean of the scores (0-100), overallMerit 2 good (>= 80), 1 neutral (>= 60), 0 bad.
     * An addition (type 3) or guide order (type 4) must be the caller's and successful; rating completes it (4).
     */
    private JsonObject addComment(Req r) {
        int type = r.num("type", 0);
        String[] keys = scores(type);
        if (keys.length == 0) {
            return fail("评价类型错误");
        }
        JsonObject order = null;
        if (type == 3 || type == 4) {
            order = s.find(type == 3 ? "additionOrders" : "guideOrders", r.lng("toId", -1));
            int status = order == null ? -1 : order.get("status").getAsInt();
            if (order == null || order.get("customerId").getAsLong() != r.u
                    || status != 3 && !(type == 4 && status == 6)) {
                return fail("该预约单不能评价");
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId());
        c.addProperty("fromId", r.u);
        c.addProperty("toId", r.lng("toId", -1));
        c.addProperty("type", type);
        int sum = 0;
        for (String k : keys) {
            int v = Math.max(0, Math.min(100, r.num(k, 0)));
            c.addProperty(k, v);
            sum += v;
        }
        int rate = sum / keys.length;
        c.addProperty("rate", rate);
        c.addProperty("overallMerit", rate >= 80 ? 2 : rate >= 60 ? 1 : 0);
        c.addProperty("opinion", r.str("opinion"));
        c.addProperty("inputDate", System.currentTimeMillis());
        s.table("comments").add(c);
        if (order != null) {
            order.addProperty("status", 4);
        }
        return ok("评价成功");
    }

    /** {list:[RateEntity], hasNext}: the caller's own comments of one type, newest first. */
    private JsonObject listComments(Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : s.table("comments")) {
            if (c.get("fromId").getAsLong() == r.u && c.get("type").getAsInt() == r.num("type", 0)) {
                rows.add(0, c);
            }
        }
        return ok(BackendServer.page(rows, r));
    }

    // ------------------------------------------------------------------ helpers

    /** A list row (AdditionEntity / AccompanyEntity) of addition o; id, status, dates and reason from the order itself. */
    private JsonObject row(JsonObject o, JsonObject order) {
        JsonObject expert = expert(o.get("expertId").getAsLong());
        JsonObject m = new JsonObject();
        m.add("id", order.get("id"));
        m.add("customerId", o.get("customerId"));
        m.add("hospitalName", expert.get("hospitalName"));
        m.add("departmentName", department(o.get("departmentId").getAsLong()).get("name"));
        m.add("orderDate", o.get("orderDate"));
        m.add("dayPart", o.get("dayPart"));
        for (String k : new String[]{"createDate", "expertOrderDate", "status", "refuseReason"}) {
            m.add(k, order.get(k));
        }
        return m;
    }

    /** The booking account or its master account may see an order. */
    private boolean visible(JsonObject o, long u) {
        return BackendServer.ownOrSub(u, s.user(o.get("customerId").getAsLong()));
    }

    private JsonObject expert(long id) {
        for (JsonElement e : s.seed().getAsJsonArray("experts")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject department(long id) {
        for (JsonElement e : s.seed().getAsJsonArray("departments")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static JsonObject doctor(JsonObject expert) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "name", "hospitalName", "jobName"}) {
            d.add(k, expert.get(k));
        }
        return d;
    }

    private static JsonObject person(JsonObject user) {
        JsonObject p = new JsonObject();
        p.add("id", user.get("id"));
        p.addProperty("name", name(user));
        return p;
    }

    private static String name(JsonObject user) {
        if (user == null) {
            return null;
        }
        String n = str(user, "realName");
        return n != null && !n.isEmpty() ? n : str(user, "userMobile");
    }

    private static boolean paused(JsonObject expert) {
        return expert.has("paused") && expert.get("paused").getAsBoolean();
    }

    /** The expert's places on that weekday and half-day (week[0] = Monday). */
    private static int places(JsonObject expert, LocalDate day, int part) {
        int weekday = day.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue();
        return expert.getAsJsonArray("week").get(weekday).getAsJsonArray().get(part - 1).getAsInt();
    }

    /** Places taken by live orders (not overdue or refused) of that half-day, leaving order "except" out. */
    private int taken(long expertId, LocalDate day, int part, long except) {
        int n = 0;
        for (JsonObject o : s.table("additionOrders")) {
            JsonObject g = s.find("guideOrders", o.get("guideOrderId").getAsLong());
            int status = (g != null ? g : o).get("status").getAsInt();
            if (o.get("id").getAsLong() != except && o.get("expertId").getAsLong() == expertId
                    && o.get("dayPart").getAsInt() == part && status != 0 && status != 7
                    && day.equals(LocalDateTime.ofInstant(Instant.ofEpochMilli(o.get("orderDate").getAsLong()),
                    ZoneId.systemDefault()).toLocalDate())) {
                n++;
            }
        }
        return n;
    }

    /** The family's quotas are kept on the master account's row (as ProductApi's activation fills them). */
    private int count(JsonObject u, String quota) {
        JsonObject m = s.master(u);
        return m.has(quota) ? m.get(quota).getAsInt() : 0;
    }

    /** Takes one of the family's remaining quota if there is one; tells whether it did. */
    private boolean take(JsonObject u, String quota) {
        int left = count(u, quota);
        if (left <= 0) {
            return false;
        }
        s.master(u).addProperty(quota, left - 1);
        return true;
    }

    /** Gives back what the order took (its "charged" flag): an addition or a guide quota. */
    private void giveBack(JsonObject u, JsonObject order) {
        if (u != null && order.get("charged").getAsBoolean()) {
            String quota = order.has("additionOrderId") ? "guideCount" : "additionCount";
            s.master(u).addProperty(quota, count(u, quota) + 1);
        }
    }

    /** "yyyy-MM-dd[ HH:mm[:ss]]", padded or not. */
    static LocalDateTime parse(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = NUMBERS.matcher(text);
        int[] f = new int[6];
        int n = 0;
        while (n < 6 && m.find()) {
            f[n++] = Integer.parseInt(m.group());
        }
        try {
            return n < 3 ? null : LocalDateTime.of(f[0], f[1], f[2], f[3], f[4], f[5]);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static long millis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
