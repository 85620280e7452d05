/*
 * Stand-in for the backend's "my doctor" endpoints: the family doctor assigned to the
 * caller (BackendServer.newUser gives every account one of the seed's familyDoctors), the doctor's detail
 * with the number of replies and the share of good comments, and the comments about the doctor (the
 * type 1 rows of the table "comments" that commentOrder/addComment fills), newest first.
 */
package backend;

import backend.BackendServer.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

class DoctorApi {

    private final BackendServer s;

    DoctorApi(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/api/v1/doctor/getMy", r -> myDoctor(r, false));
        s.route("/api/v1/doctor/getMyDetail", r -> myDoctor(r, true));
        s.route("/api/v1/doctor/listMyComment", this::listMyComment);
    }

    /** The seed doctor of the caller, or null when the caller has none. */
    private JsonObject doctorOf(Req r) {
        JsonObject u = s.user(r.u);
        if (u == null || !u.has("doctorId")) {
            return null;
        }
        long id = u.get("doctorId").getAsLong();
        for (JsonElement d : s.seed().getAsJsonArray("familyDoctors")) {
            if (d.getAsJsonObject().get("id").getAsLong() == id) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** SimpleDoctorEntity; the detail adds replyCount (the doctor's talk messages) and rate (% good comments). */
    private JsonObject myDoctor(Req r, boolean detail) {
        JsonObject d = doctorOf(r);
        if (d == null) {
            return fail("您还未分配医生");
        }
        JsonObject m = new JsonObject();
        for (String k : new String[]{"id", "realName", "remark", "userImage"}) {
            m.add(k, d.get(k));
        }
        if (detail) {
            long id = d.get("id").getAsLong();
            int replies = 0;
            for (JsonObject t : s.table("talks")) {
                if (t.has("fromId") && t.get("fromId").getAsLong() == id) {
                    replies++;
                }
            }
            List<JsonObject> comments = comments(id);
            int good = 0;
            for (JsonObject c : comments) {
                if (c.has("overallMerit") && c.get("overallMerit").getAsInt() == 2) {
                    good++;
                }
            }
            m.addProperty("replyCount", replies);
            m.addProperty("rate", comments.isEmpty() ? 0 : good * 100 / comments.size());
        }
        return ok(m);
    }

    /** {list:[RateEntity], hasNext}; an empty list when there are none (a failure closes the screen). */
    private JsonObject listMyComment(Req r) {
        JsonObject d = doctorOf(r);
        if (d == null) {
            return fail("您还未分配医生");
        }
        return ok(BackendServer.page(comments(d.get("id").getAsLong()), r));
    }

    /** Comments of type 1 (doctor) about this doctor, newest first. */
    private List<JsonObject> comments(long doctorId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : s.table("comments")) {
            if (c.has("type") && c.get("type").getAsInt() == 1 && c.has("toId")
                    && c.get("toId").getAsLong() == doctorId) {
                list.add(0, c);
            }
        }
        return list;
    }
}
