/*
 * Stand-in for the backend's family and health-record endpoints and health news: sub-accounts of a master
 * account (customer/createSub, editSub in both forms, listSub), the family list of
 * the record screens, advisory and outpatient records, health-record types, records and their upload, health news.
 * Sub-accounts are users with masterId = their master (BackendServer.newUser). Advisory records live in the table
 * "advisoryRecords" ({id, customerId, userName, createDate, expertTxt, customerTxt, doctorTxt}); only the doctor
 * side writes them, so a test puts them there. Outpatient records are read from AdditionApi's tables
 * "additionOrders" and "guideOrders"; health records live in "healthRecords".
 */
package backend;

import backend.BackendServer.Part;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

class HealthApi {

    /** The profile fields createSub and editSub carry, under the names the app sends and customer/get reads. */
    private static final String[] PROFILE = {"realName", "idType", "idCode", "userAge", "userSex", "userProvince",
            "userCity", "userDistrict", "userAddress", "contactMobile", "position", "commonDiseasesList",
            "allergenList"};

    private final BackendServer s;

    HealthApi(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/api/v1/customer/createSub", this::createSub);
        s.route("/api/v1/customer/editSub", this::editSub);
        s.route("/api/v1/customer/listSub", this::listSub);
        s.route("/api/v1/healthRecords/listFamily", this::listFamily);
        s.route("/api/v1/healthRecords/listAdvisoryRecord", this::listAdvisoryRecord);
        s.route("/api/v1/healthRecords/detailAdvisoryRecord", this::detailAdvisoryRecord);
        s.route("/api/v1/healthRecords/listOutpatientRecord", this::listOutpatientRecord);
        s.route("/api/v1/healthRecords/listHealthRecordType",
                r -> ok(s.seed().getAsJsonArray("healthRecordTypes").deepCopy()));
        s.route("/api/v1/healthRecords/listHealthRecord", this::listHealthRecord);
        s.route("/api/v1/healthRecords/saveHealthRecord", this::saveHealthRecord);
        s.route("/api/v1/healthRecords/listHealthNews", this::listHealthNews);
    }

    // ------------------------------------------------------------------ family (sub-accounts)

    /** Multipart; u must be a master account. The new account logs in with its own mobile and password. */
    private JsonObject createSub(Req r) {
        JsonObject master = s.user(r.u);
        if (master == null) {
            return fail("用户不存在");
        }
        if (master.get("masterId").getAsLong() != 0) {
            return fail("子账号不能创建家人");
        }
        String name = r.str("realName");
        String mobile = r.str("userMobile");
        if (name == null || name.trim().isEmpty()) {
            return fail("姓名不能为空");
        }
        if (mobile == null || mobile.isEmpty()) {
            return fail("手机号码不能为空");
        }
        if (s.userByMobile(mobile) != null) {
            return fail("该手机号码已被使用");
        }
        JsonObject sub = s.newUser(mobile, r.str("userPwd"), r.u);
        sub.addProperty("completeInfo", true);
        return profile(sub, r);
    }

    /**
     * Multipart, two forms: the full profile (editChildAccount) or only diseases, allergens and position
     * (editSimple). Only the fields present change. subId is a sub-account of u, or u itself.
     */
    private JsonObject editSub(Req r) {
        JsonObject sub = s.user(r.lng("subId", -1));
        if (sub == null) {
            return fail("用户不存在");
        }
        if (!BackendServer.ownOrSub(r.u, sub)) {
            return fail("无权修改该账号");
        }
        if (r.has("realName") && r.str("realName").trim().isEmpty()) {
            return fail("姓名不能为空");
        }
        JsonObject other = s.userByMobile(r.str("userMobile"));
        if (other != null && other != sub) {
            return fail("该手机号码已被使用");
        }
        if (r.has("userMobile") && !r.str("userMobile").isEmpty()) {
            sub.addProperty("userMobile", r.str("userMobile"));
        }
        String pwd = r.str("userPwd");
        if (pwd != null && !pwd.isEmpty()) {
            sub.addProperty("userPwd", pwd);
        }
        return profile(sub, r);
    }

    private JsonObject profile(JsonObject u, Req r) {
        for (String k : PROFILE) {
            if (r.has(k)) {
                u.add(k, r.data.get(k).deepCopy());
            }
        }
        Part image = r.files.get("userImage");
        if (image != null) {
            u.addProperty("userImage", s.saveFile(image, "head" + u.get("id") + ".png"));
        }
        JsonObject m = new JsonObject();
        m.add("realName", u.get("realName"));
        m.add("userImage", u.get("userImage"));
        return ok(m);
    }

    /** The sub-accounts of u (the app puts u itself in front). */
    private JsonObject listSub(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject sub : subs(r.u)) {
            JsonObject m = new JsonObject();
            m.add("id", sub.get("id"));
            m.add("realName", sub.get("realName"));
            m.add("userImage", sub.get("userImage"));
            list.add(m);
        }
        return ok(list);
    }

    /** The people whose records u may see, {id as text, name}: the sub-accounts, then u (the default, last). */
    private JsonObject listFamily(Req r) {
        JsonObject me = s.user(r.lng("id", r.u));
        if (me == null) {
            return fail("用户不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject sub : subs(me.get("id").getAsLong())) {
            list.add(family(sub));
        }
        list.add(family(me));
        return ok(list);
    }

    private List<JsonObject> subs(long masterId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject u : s.table("users")) {
            if (u.get("masterId").getAsLong() == masterId && masterId > 0) {
                list.add(u);
            }
        }
        return list;
    }

    private static JsonObject family(JsonObject u) {
        JsonObject m = new JsonObject();
        m.addProperty("id", u.get("id").getAsString());
        m.addProperty("name", str(u, "realName") != null ? str(u, "realName") : str(u, "userMobile"));
        return m;
    }

    /** The person asked for by "id" when u may see their records (u itself or one of its sub-accounts). */
    private JsonObject person(Req r) {
        JsonObject p = s.user(r.lng("id", -1));
        return BackendServer.ownOrSub(r.u, p) ? p : null;
    }

    // ------------------------------------------------------------------ advisory and outpatient records

    /** Paged, newest first. */
    private JsonObject listAdvisoryRecord(Req r) {
        JsonObject p = person(r);
        if (p == null) {
            return fail("无权查看该用户的记录");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : s.table("advisoryRecords")) {
            if (a.get("customerId").getAsLong() == p.get("id").getAsLong()) {
                JsonObject m = a.deepCopy();
                if (!m.has("userName")) {
                    m.add("userName", p.get("realName"));
                }
                rows.add(m);
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
        return ok(BackendServer.page(rows, r));
    }

    /** HostoryDetailEntity of the record "id" (also asked for by the outpatient detail). */
    private JsonObject detailAdvisoryRecord(Req r) {
        JsonObject a = s.find("advisoryRecords", r.lng("id", -1));
        if (a == null) {
            return fail("记录不存在");
        }
        JsonObject owner = s.user(a.get("customerId").getAsLong());
        long ownerMaster = owner == null ? 0 : owner.get("masterId").getAsLong();
        if (a.get("customerId").getAsLong() != r.u && ownerMaster != r.u) {
            return fail("无权查看该记录");
        }
        JsonObject m = new JsonObject();
        for (String k : new String[]{"expertTxt", "customerTxt", "doctorTxt", "customerId"}) {
            m.add(k, a.get(k));
        }
        return ok(m);
    }

    /**
     * The visits of "id": its addition orders (the booking is another's for a family member) that succeeded
     * (status 3 or 4), or whose accompanied visit did (guide order status 3, 4 or 6); paged, newest visit first.
     */
    private JsonObject listOutpatientRecord(Req r) {
        JsonObject p = person(r);
        if (p == null) {
            return fail("无权查看该用户的记录");
        }
        long id = p.get("id").getAsLong();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : s.table("additionOrders")) {
            long guideId = o.has("guideOrderId") ? o.get("guideOrderId").getAsLong() : 0;
            JsonObject g = guideId == 0 ? null : s.find("guideOrders", guideId);
            int status = o.get("status").getAsInt();
            int guideStatus = g == null ? -1 : g.get("status").getAsInt();
            if (o.get("patientId").getAsLong() == id && (status == 3 || status == 4
                    || guideStatus == 3 || guideStatus == 4 || guideStatus == 6)) {
                JsonObject m = new JsonObject();
                m.add("id", o.get("id"));
                m.add("userName", p.get("realName"));
                m.addProperty("guideOrderId", guideId);
                m.add("orderDate", o.get("orderDate"));
                rows.add(m);
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("orderDate").getAsLong(), a.get("orderDate").getAsLong()));
        return ok(BackendServer.page(rows, r));
    }

    // ------------------------------------------------------------------ health records

    /** The records of customerId (= u), of one type (0 = all), paged, newest first. */
    private JsonObject listHealthRecord(Req r) {
        long customer = r.lng("customerId", r.u);
        JsonObject owner = s.user(customer);
        if (!BackendServer.ownOrSub(r.u, owner)) {
            return fail("无权查看该用户的档案");
        }
        long type = r.lng("type", 0);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject h : s.table("healthRecords")) {
            if (h.get("customerId").getAsLong() == customer && (type == 0 || h.get("type").getAsLong() == type)) {
                rows.add(0, h.deepCopy());
            }
        }
        return ok(BackendServer.page(rows, r));
    }

    /** Multipart: name, type (a record type id), documentType (1 document, 2 image), fileName and the part "document". */
    private JsonObject saveHealthRecord(Req r) {
        long customer = r.lng("customerId", r.u);
        if (s.user(customer) == null || customer != r.u) {
            return fail("用户不存在");
        }
        String name = r.str("name");
        if (name == null || name.trim().isEmpty()) {
            return fail("档案名称不能为空");
        }
        String typeName = null;
        for (JsonElement t : s.seed().getAsJsonArray("healthRecordTypes")) {
            long id = t.getAsJsonObject().get("id").getAsLong();
            if (id != 0 && id == r.lng("type", 0)) {
                typeName = str(t.getAsJsonObject(), "name");
            }
        }
        if (typeName == null) {
            return fail("档案类型不存在");
        }
        Part doc = r.files.get("document");
        if (doc == null || doc.bytes.length == 0) {
            return fail("请选择上传的文件");
        }
        int documentType = r.num("documentType", 1);
        String fileName = r.str("fileName") != null ? r.str("fileName") : doc.fileName;
        String url = s.saveFile(doc, fileName.replaceAll("[^\\w.\\-]", "_"));
        JsonObject h = new JsonObject();
        h.addProperty("id", s.nextId());
        h.addProperty("customerId", customer);
        h.addProperty("name", name);
        h.addProperty("type", r.lng("type", 0));
        h.addProperty("typeName", typeName);
        h.addProperty("documentType", documentType);
        h.addProperty("fileName", fileName);
        h.addProperty("fileSize", size(doc.bytes.length));
        // images are listed by their thumbnail URL ("_small"; the server answers it with the file itself)
        int dot = url.lastIndexOf('.');
        h.addProperty("content", documentType == 2 && dot > url.lastIndexOf('/')
                ? url.substring(0, dot) + "_small" + url.substring(dot) : url);
        h.addProperty("createDate", System.currentTimeMillis());
        s.table("healthRecords").add(h);
        return ok("上传成功");
    }

    private static String size(long n) {
        if (n < 1024) {
            return n + "B";
        }
        return n < 1024 * 1024 ? String.format(Locale.ROOT, "%.2fKB", n / 1024.0)
                : String.format(Locale.ROOT, "%.2fMB", n / (1024.0 * 1024));
    }

    // ------------------------------------------------------------------ health news

    /** The seed news, newest first, paged. */
    private JsonObject listHealthNews(Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : s.seed().getAsJsonArray("healthNews")) {
            rows.add(e.getAsJsonObject().deepCopy());
        }
        rows.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
        return ok(BackendServer.page(rows, r));
    }
}
