/*
 * Stand-in for the backend's video consultation endpoints (every videoOrder/* call): the list with the
 * remaining quota, booking (multipart, the images and voice clips kept as files), detail, edit, the patient's
 * status change, cancel and the entry check of the video room.
 * Orders live in the table "videoOrders". The quota is "videoCount" on the master account's row (0 when unset).
 * The doctor side (accepting, proposing a time, asking for data, the video itself) is not part of the app: tests put
 * those changes into the rows (status, orderDate, expertId, doctorText, doctorAudioUrlList).
 * Status as the app reads it: 0 overdue; 1, 2, 6 under review; 3 the doctor proposed orderDate; 4 booked; 7 the doctor
 * asks for more data; 10 video done; 11 rated (a type-2 comment on the order in the table "comments").
 */
package backend;

import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

class VideoApi {

    /** The room opens from this long before the agreed time. */
    static final long ENTER_BEFORE_MS = 15 * 60 * 1000L;

    private final BackendServer s;

    VideoApi(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/api/v1/videoOrder/list", this::list);
        s.route("/api/v1/videoOrder/create", this::create);
        s.route("/api/v1/videoOrder/get", this::get);
        s.route("/api/v1/videoOrder/edit", this::edit);
        s.route("/api/v1/videoOrder/updateStatus", this::updateStatus);
        s.route("/api/v1/videoOrder/delete", this::delete);
        s.route("/api/v1/videoOrder/isEnterVideo", this::isEnterVideo);
    }

    /** The caller's orders, newest first: a master sees the family's, a sub-account its own and those it is patient of. */
    private JsonObject list(Req r) {
        JsonObject u = s.user(r.lng("customerId", r.u));
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject master = s.master(u);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : s.table("videoOrders")) {
            if (visible(u, o)) {
                rows.add(0, entity(o, false));
            }
        }
        JsonObject m = BackendServer.page(rows, r);
        m.addProperty("videoCount", count(master));
        long departmentId = master.has("departmentId") ? master.get("departmentId").getAsLong() : 0;
        m.addProperty("departmentId", departmentId);
        if (departmentId > 0) {
            m.addProperty("departmentName", departmentName(departmentId));
        }
        return ok(m);
    }

    private JsonObject create(Req r) {
        JsonObject u = s.user(r.u);
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject master = s.master(u);
        if (count(master) <= 0) {
            return fail("视频问诊次数不足，请购买服务后再预约");
        }
        String check = checkFields(u, r);
        if (check != null) {
            return fail(check);
        }
        JsonObject o = new JsonObject();
        long id = s.nextId();
        long now = System.currentTimeMillis();
        o.addProperty("id", id);
        o.addProperty("code", "SP" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + id);
        o.addProperty("customerId", r.u);
        o.addProperty("createDate", now);
        o.addProperty("status", 1);
        o.addProperty("orderDate", 0L);
        o.addProperty("expertId", 0L);
        o.add("customerDocumentSmallUrlList", new JsonArray());
        o.add("customerAudioUrlList", new JsonArray());
        o.add("doctorAudioUrlList", new JsonArray());
        apply(o, r);
        s.table("videoOrders").add(o);
        master.addProperty("videoCount", count(master) - 1);
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        // sent as JSON text: the app reads it back with new JSONObject(message.toString())
        return ok(m.toString());
    }

    private JsonObject get(Req r) {
        JsonObject o = s.find("videoOrders", r.lng("id", -1));
        JsonObject u = s.user(r.u);
        if (o == null || u == null || !visible(u, o)) {
            return fail("预约不存在");
        }
        return ok(entity(o, true));
    }

    /** The patient changes the time (status 3, back to review) or supplies data the doctor asked for (7 → 6). */
    private JsonObject edit(Req r) {
        JsonObject o = s.find("videoOrders", r.lng("id", -1));
        if (o == null) {
            return fail("预约不存在");
        }
        if (o.get("customerId").getAsLong() != r.u) {
            return fail("只能修改自己的预约");
        }
        int status = status(o);
        if (status != 3 && status != 7) {
            return fail("当前状态不能修改预约");
        }
        String check = checkFields(s.user(r.u), r);
        if (check != null) {
            return fail(check);
        }
        remove(o.getAsJsonArray("customerDocumentSmallUrlList"), r.data.get("customerDocumentDeleteUrlList"));
        remove(o.getAsJsonArray("customerAudioUrlList"), r.data.get("customerAudioDeleteUrlList"));
        apply(o, r);
        if (status == 3) {
            o.addProperty("status", 1);
            o.addProperty("orderDate", 0L);
        } else {
            o.addProperty("status", 6);
        }
        return ok("修改成功");
    }

    /** The patient's only change: accepting the time the doctor proposed (3 → 4). */
    private JsonObject updateStatus(Req r) {
        JsonObject o = s.find("videoOrders", r.lng("id", -1));
        if (o == null) {
            return fail("预约不存在");
        }
        if (o.get("customerId").getAsLong() != r.u) {
            return fail("只能确认自己的预约");
        }
        if (r.num("status", -1) != 4 || status(o) != 3) {
            return fail("当前状态不能确认");
        }
        o.addProperty("status", 4);
        o.addProperty("customerConfirmedDate", System.currentTimeMillis());
        if (r.has("expectStartDate")) {
            o.addProperty("expectStartDate", r.lng("expectStartDate", 0));
        }
        if (r.has("expectEndDate")) {
            o.addProperty("expectEndDate", r.lng("expectEndDate", 0));
        }
        return ok("确认成功");
    }

    /** Cancelling before the video is booked; the consultation goes back to the quota. */
    private JsonObject delete(Req r) {
        JsonObject o = s.find("videoOrders", r.lng("id", -1));
        if (o == null) {
            return fail("预约不存在");
        }
        if (o.get("customerId").getAsLong() != r.u) {
            return fail("只能取消自己的预约");
        }
        int status = status(o);
        if (status == 0 || status == 4 || status >= 10) {
            return fail("当前状态不能取消预约");
        }
        s.table("videoOrders").remove(o);
        JsonObject master = s.master(s.user(r.u));
        master.addProperty("videoCount", count(master) + 1);
        return ok("取消成功");
    }

    /** The owner of a booked order may enter from ENTER_BEFORE_MS before its time; time = the server's now. */
    private JsonObject isEnterVideo(Req r) {
        JsonObject o = s.find("videoOrders", r.lng("id", -1));
        if (o == null) {
            return fail("预约不存在");
        }
        if (o.get("customerId").getAsLong() != r.u) {
            return fail("只能进入自己的视频问诊");
        }
        if (status(o) != 4) {
            return fail("当前状态不能进入视频");
        }
        long now = System.currentTimeMillis();
        if (now < o.get("orderDate").getAsLong() - ENTER_BEFORE_MS) {
            return fail("视频时间未到，请在预约时间前15分钟内进入");
        }
        JsonObject v = new JsonObject();
        v.add("id", o.get("id"));
        v.add("orderDate", o.get("orderDate"));
        v.add("expertId", o.get("expertId"));
        v.addProperty("expertName", expertName(o.get("expertId").getAsLong()));
        v.addProperty("patientName", realName(o.get("patientId").getAsLong()));
        JsonObject m = new JsonObject();
        m.addProperty("time", now);
        m.add("videoOrder", v);
        return ok(m);
    }

    // ------------------------------------------------------------------ helpers

    /** The booking form's fields; null when they are acceptable, else the message. */
    private String checkFields(JsonObject u, Req r) {
        if (departmentName(r.lng("departmentId", -1)) == null) {
            return "请选择科室";
        }
        long start = r.lng("expectStartDate", 0);
        long end = r.lng("expectEndDate", 0);
        if (start <= 0 || end <= 0 || end < start) {
            return "请选择正确的预约时间";
        }
        String text = r.str("customerText");
        if (text == null || text.trim().isEmpty()) {
            return "请填写身体状况";
        }
        JsonObject patient = s.user(r.lng("patientId", -1));
        if (patient == null || s.master(patient) != s.master(u)) {
            return "请选择咨询人";
        }
        return null;
    }

    /** Copies the form fields and keeps the uploaded parts the data names as files. */
    private void apply(JsonObject o, Req r) {
        for (String k : new String[]{"departmentId", "expectStartDate", "expectEndDate", "patientId", "customerText"}) {
            o.add(k, r.data.get(k).deepCopy());
        }
        if (r.data.has("customerDocumentList")) {
            for (JsonElement name : r.data.getAsJsonArray("customerDocumentList")) {
                BackendServer.Part p = r.files.get(name.getAsString());
                if (p != null) {
                    String url = s.saveFile(p, "doc.jpg");
                    o.getAsJsonArray("customerDocumentSmallUrlList").add(url.replace("doc.jpg", "doc_small.jpg"));
                }
            }
        }
        if (r.data.has("customerAudioList")) {
            for (JsonElement name : r.data.getAsJsonArray("customerAudioList")) {
                String n = name.getAsString();
                BackendServer.Part p = r.files.get(n);
                if (p != null) {
                    // the part name carries the clip's length: amr<i>_<ms>; the URL keeps it as _<ms>.amr
                    o.getAsJsonArray("customerAudioUrlList").add(s.saveFile(p, "voice" + n.substring(n.indexOf('_')) + ".amr"));
                }
            }
        }
    }

    private static void remove(JsonArray from, JsonElement urls) {
        if (urls == null || !urls.isJsonArray()) {
            return;
        }
        for (JsonElement url : urls.getAsJsonArray()) {
            from.remove(url);
        }
    }

    /** The row as the app reads it (VideoEntity, or VideoDetailEntity with names and media). */
    private JsonObject entity(JsonObject o, boolean detail) {
        JsonObject e = o.deepCopy();
        e.addProperty("status", status(o));
        e.addProperty("departmentName", departmentName(o.get("departmentId").getAsLong()));
        e.addProperty("expertName", expertName(o.get("expertId").getAsLong()));
        if (detail) {
            e.addProperty("patientName", realName(o.get("patientId").getAsLong()));
            e.addProperty("customerName", realName(o.get("customerId").getAsLong()));
        } else {
            e.remove("customerDocumentSmallUrlList");
            e.remove("customerAudioUrlList");
            e.remove("doctorAudioUrlList");
            e.add("doctorTExt", o.get("doctorText"));
        }
        return e;
    }

    /** The stored status, read as the state implies: review past the wished days is overdue, a rated video is 11. */
    private int status(JsonObject o) {
        int st = o.get("status").getAsInt();
        if ((st == 1 || st == 2 || st == 6) && o.get("expectEndDate").getAsLong() < System.currentTimeMillis()) {
            return 0;
        }
        if (st == 10) {
            for (JsonObject c : s.table("comments")) {
                if (c.has("type") && c.get("type").getAsInt() == 2 && c.has("toId")
                        && c.get("toId").getAsLong() == o.get("id").getAsLong()) {
                    return 11;
                }
            }
        }
        return st;
    }

    private boolean visible(JsonObject u, JsonObject o) {
        long id = u.get("id").getAsLong();
        if (u.get("masterId").getAsLong() != 0) {
            return o.get("customerId").getAsLong() == id || o.get("patientId").getAsLong() == id;
        }
        JsonObject customer = s.user(o.get("customerId").getAsLong());
        return customer != null && s.master(customer) == u;
    }

    private static int count(JsonObject master) {
        return master.has("videoCount") ? master.get("videoCount").getAsInt() : 0;
    }

    private String departmentName(long id) {
        return seedName("departments", id, "name");
    }

    private String expertName(long id) {
        return seedName("experts", id, "name");
    }

    private String seedName(String list, long id, String field) {
        for (JsonElement e : s.seed().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return str(e.getAsJsonObject(), field);
            }
        }
        return null;
    }

    private String realName(long userId) {
        JsonObject u = s.user(userId);
        return u == null ? null : str(u, "realName");
    }
}
