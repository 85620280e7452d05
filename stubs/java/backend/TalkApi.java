/*
 * Stand-in for the backend's talk endpoints: the chat between a patient (or a family member
 * of a master account) and the assigned family doctor, the people a master may consult for, and the notice center.
 * Chat messages live in the table "talks" ({id, fromId, toId, type, content, imageList, audioLength, createDate}); a
 * doctor's reply is a row a test adds there. Notices are the seed's "notices" (for everyone) plus the rows of the
 * table "notices" ({id, userId (0 = everyone), title, content, createDate}).
 */
package backend;

import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

class TalkApi {

    private final BackendServer s;
    /** The thread each account last opened (talk/list fromId: itself or one of its family members). */
    private final Map<Long, Long> mOpenThread = new HashMap<Long, Long>();

    TalkApi(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/api/v1/talk/post", this::post);
        s.route("/api/v1/talk/list", this::list);
        s.route("/api/v1/talk/listTalkUser", this::listTalkUser);
        s.route("/api/v1/talk/listMessage", this::listMessage);
        s.route("/api/v1/talk/detailMessage", this::detailMessage);
    }

    /**
     * Multipart. The sender is the thread the caller last opened (talk/post carries no fromId: a master writing in a
     * family member's chat writes as that member), else the caller. toId must be the sender's family doctor.
     * Type 1 text, 2 image (part "img"), 3 voice (part "audio", audioLength seconds). Answers the stored MsgEntity as
     * JSON text (MsgController parses message.toString()).
     */
    private JsonObject post(Req r) {
        if (s.user(r.u) == null) {
            return fail("请先登录");
        }
        Long open = mOpenThread.get(r.u);
        JsonObject from = s.user(open != null ? open : r.u);
        long toId = r.lng("toId", 0);
        if (toId == 0 || toId != from.get("doctorId").getAsLong()) {
            return fail("您还未分配医生");
        }
        int type = r.num("type", 1);
        JsonObject m = new JsonObject();
        long id = s.nextId();
        m.addProperty("id", id);
        m.add("fromId", from.get("id"));
        m.addProperty("toId", toId);
        m.addProperty("type", type);
        m.addProperty("createDate", r.lng("createDate", System.currentTimeMillis()));
        m.addProperty("audioLength", 0);
        JsonArray images = new JsonArray();
        if (type == 1) {
            String text = r.str("content");
            if (text == null || text.trim().isEmpty()) {
                return fail("发送内容为空");
            }
            m.addProperty("content", text);
        } else if (type == 2) {
            BackendServer.Part img = r.files.get("img");
            if (img == null || img.bytes.length == 0) {
                return fail("图片上传失败");
            }
            images.add(s.saveFile(img, "talk" + id + ".png"));
            m.addProperty("content", "");
        } else if (type == 3) {
            BackendServer.Part audio = r.files.get("audio");
            long seconds = r.lng("audioLength", 0);
            if (audio == null || audio.bytes.length == 0 || seconds <= 0) {
                return fail("语音上传失败");
            }
            // the UI reads the length in ms from the name: ..._<ms>.amr
            m.addProperty("content", s.saveFile(audio, "voice" + id + "_" + seconds * 1000 + ".amr"));
            m.addProperty("audioLength", seconds);
        } else {
            return fail("消息类型错误");
        }
        m.add("imageList", images);
        s.table("talks").add(m);
        return ok(view(m).toString());
    }

    /**
     * The conversation between fromId and toId, newest first (the app reverses it): lastId 0 the latest page;
     * lastType 1 the messages after lastId; lastType 0 the page before lastId. hasNext: more in that direction.
     */
    private JsonObject list(Req r) {
        long a = r.lng("fromId", r.u);
        long b = r.lng("toId", 0);
        JsonObject owner = s.user(a);
        if (BackendServer.ownOrSub(r.u, owner)) {
            mOpenThread.put(r.u, a);
        }
        long lastId = r.lng("lastId", 0);
        boolean newer = r.num("lastType", 1) == 1;
        int size = Math.max(1, r.num("pageSize", 10));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : s.table("talks")) {
            long f = m.get("fromId").getAsLong();
            long t = m.get("toId").getAsLong();
            long id = m.get("id").getAsLong();
            if ((f == a && t == b || f == b && t == a)
                    && (lastId == 0 || (newer ? id > lastId : id < lastId))) {
                rows.add(m);
            }
        }
        rows.sort((x, y) -> Long.compare(x.get("id").getAsLong(), y.get("id").getAsLong()));
        // the newer ones from the oldest on; the latest and the older pages from the newest back
        int from = lastId > 0 && newer ? 0 : Math.max(0, rows.size() - size);
        int to = Math.min(rows.size(), from + size);
        List<JsonObject> page = new ArrayList<JsonObject>(rows.subList(from, to));
        Collections.reverse(page);
        JsonArray list = new JsonArray();
        for (JsonObject m : page) {
            list.add(view(m));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("hasNext", lastId > 0 && newer ? to < rows.size() : from > 0);
        return ok(o);
    }

    /**
     * MsgEntity: the row with the current names and pictures of the two sides. They go by side, not by direction:
     * from* is the patient and to* the doctor (MsgAdapter shows fromName on the patient's rows, toName on the doctor's).
     */
    private JsonObject view(JsonObject m) {
        JsonObject v = m.deepCopy();
        long a = m.get("fromId").getAsLong();
        long b = m.get("toId").getAsLong();
        boolean patientFirst = s.user(a) != null;
        person(v, "from", s.user(patientFirst ? a : b));
        person(v, "to", doctor(patientFirst ? b : a));
        return v;
    }

    private JsonObject doctor(long id) {
        for (JsonElement d : s.seed().getAsJsonArray("familyDoctors")) {
            if (d.getAsJsonObject().get("id").getAsLong() == id) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    private static void person(JsonObject v, String side, JsonObject p) {
        if (p != null) {
            v.add(side + "Name", p.get("realName"));
            v.add(side + "Image", p.get("userImage"));
        }
    }

    /** The caller first, then the family members of a master account: ChildAccountEntity {id, realName, userImage}. */
    private JsonObject listTalkUser(Req r) {
        long me = r.lng("customerId", r.u);
        if (s.user(me) == null) {
            return fail("用户不存在");
        }
        JsonArray list = new JsonArray();
        list.add(talkUser(s.user(me)));
        for (JsonObject u : s.table("users")) {
            if (u.get("masterId").getAsLong() == me) {
                list.add(talkUser(u));
            }
        }
        return ok(list);
    }

    private static JsonObject talkUser(JsonObject u) {
        JsonObject c = new JsonObject();
        c.add("id", u.get("id"));
        c.add("realName", u.get("realName"));
        c.add("userImage", u.get("userImage"));
        return c;
    }

    /** The notices for this user (the seed's for everyone and the table's for everyone or for him), newest first. */
    private JsonObject listMessage(Req r) {
        long me = r.lng("userId", r.u);
        if (s.user(me) == null) {
            return fail("用户不存在");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject n : notices()) {
            if (!n.has("userId") || n.get("userId").getAsLong() == 0 || n.get("userId").getAsLong() == me) {
                rows.add(n);
            }
        }
        rows.sort((x, y) -> Long.compare(y.get("createDate").getAsLong(), x.get("createDate").getAsLong()));
        r.data.addProperty("pageSize", r.num("pageSize", 20));
        return ok(BackendServer.page(rows, r));
    }

    private JsonObject detailMessage(Req r) {
        long id = r.lng("id", -1);
        for (JsonObject n : notices()) {
            if (n.get("id").getAsLong() == id) {
                return ok(n);
            }
        }
        return fail("通知不存在");
    }

    private List<JsonObject> notices() {
        List<JsonObject> all = new ArrayList<JsonObject>();
        if (s.seed().has("notices")) {
            for (JsonElement e : s.seed().getAsJsonArray("notices")) {
                all.add(e.getAsJsonObject());
            }
        }
        all.addAll(s.table("notices"));
        return all;
    }
}
