/*
 * Stand-in for the backend's account endpoints: login, register, SMS
 * codes, password reset and change, push binding, the IM token, the user's own profile, the disease and allergen
 * dictionaries with the user's marks, ads, the update record and its package, usage statistics (also the usage
 * reports, which the app's setting sends to /api/report here) and the agreement page.
 * Users live in the table "users" (see BackendServer.newUser); request field names are kept as the stored names.
 */
package backend;

import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Random;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

class AccountApi {

    /** The fields customer/edit and customer/completeInfo may change, as the app names them. */
    private static final String[] PROFILE = {"realName", "userMobile", "idType", "idCode", "userAge", "userSex",
            "position", "contactMobile", "userProvince", "userCity", "userDistrict", "userAddress",
            "commonDiseasesList", "allergenList"};

    private final BackendServer s;

    AccountApi(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/api/v1/user/login", this::login);
        s.route("/api/v1/sms/userCode", this::userCode);
        s.route("/api/v1/user/register", this::registerUser);
        s.route("/api/v1/user/forget", this::forget);
        s.route("/api/v1/user/bind", this::bind);
        s.route("/api/v1/user/getImToken", this::imToken);
        s.route("/api/v1/customer/get", this::get);
        s.route("/api/v1/customer/edit", this::edit);
        s.route("/api/v1/customer/completeInfo", this::completeInfo);
        s.route("/api/v1/customer/updatePwd", this::updatePwd);
        s.route("/api/v1/customer/getAd", r -> ok(s.seed().getAsJsonArray("ads").deepCopy()));
        s.route("/api/v1/base/allergenList", r -> marked(r, "allergens", "allergenList", false));
        s.route("/api/v1/base/commonDiseasesList", r -> marked(r, "commonDiseases", "commonDiseasesList", true));
        s.route("/api/v1/update/check", this::checkUpdate);
        updatePackage();
        s.route("/api/v1/appPost/install", r -> record("installs", r));
        s.route("/api/v1/appPost/day", r -> record("dayStats", r));
        s.route("/api/report", r -> record("usageReports", r));
        s.page("/api/wap/user.jsp", q -> "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>用户协议</title></head>"
                + "<body><h3>用户服务协议</h3><p>欢迎使用本应用。注册即表示您同意本协议。</p>"
                + "<p>一、您应提供真实、准确的个人信息，并妥善保管账号和密码。</p>"
                + "<p>二、平台提供的健康咨询、加号、陪诊及视频问诊服务不能替代急诊救治。</p>"
                + "<p>三、我们依法保护您的个人信息和健康资料，未经您同意不向第三方提供。</p></body></html>");
    }

    private JsonObject login(Req r) {
        JsonObject u = s.userByMobile(r.str("userMobile"));
        if (u == null) {
            return fail("该手机号码未注册");
        }
        String pwd = str(u, "userPwd");
        if (pwd == null || pwd.isEmpty() || !pwd.equals(r.str("userPwd"))) {
            return fail("密码错误");
        }
        JsonObject info = userInfo(u);
        u.addProperty("loginCount", u.get("loginCount").getAsInt() + 1);
        return ok(info);
    }

    /** UserInfoEntity; booleans under both spellings, isLogin only once the account has logged in before. */
    private JsonObject userInfo(JsonObject u) {
        long masterId = u.get("masterId").getAsLong();
        JsonObject master = s.master(u);
        JsonObject m = new JsonObject();
        m.addProperty("userId", u.get("id").getAsLong());
        for (String k : new String[]{"userMobile", "realName", "userImage", "inviteCode", "userFrom", "masterId",
                "doctorId", "createTime"}) {
            m.add(k, u.get(k));
        }
        m.add("province", u.get("userProvince"));
        m.add("city", u.get("userCity"));
        m.add("district", u.get("userDistrict"));
        m.add("address", u.get("userAddress"));
        boolean vip = master != null && master.get("vip").getAsBoolean();
        boolean complete = u.get("completeInfo").getAsBoolean();
        m.addProperty("master", masterId == 0);
        m.addProperty("isMaster", masterId == 0);
        m.addProperty("vip", vip);
        m.addProperty("isVip", vip);
        m.addProperty("completeInfo", complete);
        m.addProperty("isCompleteInfo", complete);
        if (u.get("loginCount").getAsInt() > 0) {
            m.addProperty("isLogin", "1");
        }
        return m;
    }

    /** type 0 register (the number must be free), 1 forgot and 2 change password (it must be registered). */
    private JsonObject userCode(Req r) {
        String mobile = r.str("userMobile");
        if (mobile == null || mobile.isEmpty()) {
            return fail("手机号码不能为空");
        }
        boolean known = s.userByMobile(mobile) != null;
        if (r.num("type", 0) == 0 && known) {
            return fail("该手机号码已注册");
        }
        if (r.num("type", 0) != 0 && !known) {
            return fail("该手机号码未注册");
        }
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.smsCodes.put(mobile, code);
        s.log("SMS code for " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    private boolean codeMatches(Req r) {
        String code = s.smsCodes.get(r.str("userMobile"));
        return code != null && code.equals(r.str("code"));
    }

    private JsonObject registerUser(Req r) {
        String mobile = r.str("userMobile");
        String pwd = r.str("userPwd");
        String invite = r.str("inviteCode");
        if (mobile == null || mobile.isEmpty()) {
            return fail("手机号码不能为空");
        }
        if (pwd == null || pwd.isEmpty()) {
            return fail("密码不能为空");
        }
        if (s.userByMobile(mobile) != null) {
            return fail("该手机号码已注册");
        }
        if (!codeMatches(r)) {
            return fail("验证码错误");
        }
        JsonObject inviter = null;
        if (invite != null && !invite.isEmpty()) {
            for (JsonObject u : s.table("users")) {
                if (invite.equalsIgnoreCase(str(u, "inviteCode"))) {
                    inviter = u;
                }
            }
            if (inviter == null) {
                return fail("邀请码无效");
            }
        }
        s.smsCodes.remove(mobile);
        JsonObject u = s.newUser(mobile, pwd, 0);
        u.addProperty("userFrom", r.num("userFrom", 3));
        if (inviter != null) {
            u.add("invitedBy", inviter.get("id"));
        }
        JsonObject m = new JsonObject();
        m.add("userId", u.get("id"));
        // sent as JSON text: the app reads it back with new JSONObject(message.toString())
        return ok(m.toString());
    }

    private JsonObject forget(Req r) {
        JsonObject u = s.userByMobile(r.str("userMobile"));
        if (u == null) {
            return fail("该手机号码未注册");
        }
        if (!codeMatches(r)) {
            return fail("验证码错误");
        }
        String pwd = r.str("userPwd");
        if (pwd == null || pwd.isEmpty()) {
            return fail("密码不能为空");
        }
        s.smsCodes.remove(r.str("userMobile"));
        u.addProperty("userPwd", pwd);
        return ok("密码重置成功");
    }

    private JsonObject updatePwd(Req r) {
        JsonObject u = s.user(r.u);
        if (u == null) {
            return fail("用户不存在");
        }
        if (!String.valueOf(r.str("userMobile")).equals(str(u, "userMobile"))) {
            return fail("手机号码与当前账号不符");
        }
        if (!String.valueOf(r.str("oldPwd")).equals(str(u, "userPwd"))) {
            return fail("原密码错误");
        }
        String pwd = r.str("newPwd");
        if (pwd == null || pwd.isEmpty()) {
            return fail("新密码不能为空");
        }
        u.addProperty("userPwd", pwd);
        return ok("密码修改成功");
    }

    private JsonObject bind(Req r) {
        JsonObject u = s.user(r.lng("uid", r.u));
        if (u == null) {
            return fail("用户不存在");
        }
        u.addProperty("clientId", r.str("clientId"));
        u.addProperty("channelId", r.str("channelId"));
        u.addProperty("deviceType", r.num("deviceType", 3));
        return ok("绑定成功");
    }

    /** The AV/IM signature for identifier = userId; kept on the user so the IM side can compare it. */
    private JsonObject imToken(Req r) {
        JsonObject u = s.user(r.u);
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.has("imToken")) {
            u.addProperty("imToken", BackendServer.md5(r.u + ":" + u.get("createTime") + ":" + s.random.nextLong()));
        }
        JsonObject m = new JsonObject();
        m.add("imToken", u.get("imToken"));
        return ok(m);
    }

    /** AccountEntity of data.userId (sent as text, without the common keys). */
    private JsonObject get(Req r) {
        JsonObject u = s.user(r.lng("userId", -1));
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject m = new JsonObject();
        for (String k : new String[]{"realName", "userMobile", "contactMobile", "idCode", "userAddress",
                "userProvince", "userCity", "userDistrict", "userImage", "userAge", "idType", "userSex"}) {
            m.add(k, u.get(k));
        }
        return ok(m);
    }

    /** Multipart; the account is u. Answers {realName, userImage}. */
    private JsonObject edit(Req r) {
        JsonObject u = s.user(r.u);
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject other = s.userByMobile(r.str("userMobile"));
        if (other != null && other != u) {
            return fail("该手机号码已被使用");
        }
        String pwd = r.str("userPwd");
        if (pwd != null && !pwd.isEmpty()) {
            u.addProperty("userPwd", pwd);
        }
        return profile(u, r);
    }

    /** Multipart; the account is customerId (= u). Marks the profile complete. Answers {realName, userImage}. */
    private JsonObject completeInfo(Req r) {
        JsonObject u = s.user(r.lng("customerId", r.u));
        if (u == null) {
            return fail("用户不存在");
        }
        u.addProperty("completeInfo", true);
        return profile(u, r);
    }

    private JsonObject profile(JsonObject u, Req r) {
        for (String k : PROFILE) {
            if (r.has(k)) {
                u.add(k, r.data.get(k).deepCopy());
            }
        }
        BackendServer.Part image = r.files.get("userImage");
        if (image != null) {
            u.addProperty("userImage", s.saveFile(image, "head" + u.get("id") + ".png"));
        }
        JsonObject m = new JsonObject();
        m.add("realName", u.get("realName"));
        m.add("userImage", u.get("userImage"));
        return ok(m);
    }

    /** The seed dictionary with isHad = 1 for the ids in the user's list; marked diseases carry the user's position. */
    private JsonObject marked(Req r, String dictionary, String userList, boolean withPosition) {
        JsonObject u = s.user(r.lng("customerId", r.u));
        if (u == null) {
            return fail("用户不存在");
        }
        JsonArray had = u.has(userList) ? u.getAsJsonArray(userList) : new JsonArray();
        JsonArray list = new JsonArray();
        for (JsonElement e : s.seed().getAsJsonArray(dictionary)) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            boolean has = false;
            for (JsonElement id : had) {
                has |= id.getAsLong() == row.get("id").getAsLong();
            }
            row.addProperty("isHad", has ? 1 : 0);
            if (has && withPosition && u.has("position")) {
                row.add("position", u.get("position"));
            }
            list.add(row);
        }
        return ok(list);
    }

    /** The seed's update record; updateType 0 when the caller's versionCode is not older. */
    private JsonObject checkUpdate(Req r) {
        JsonObject up = s.seed().getAsJsonObject("update");
        int latest = up.get("versionCode").getAsInt();
        JsonObject m = new JsonObject();
        m.addProperty("versionCode", String.valueOf(latest));
        m.addProperty("updateType", r.num("versionCode", 0) < latest ? up.get("updateType").getAsInt() : 0);
        m.add("note", up.get("note"));
        m.add("url", up.get("url"));
        return ok(m);
    }

    /** The package behind the seed's update url: 256 KB of stand-in bytes, so a download reports progress. */
    private void updatePackage() {
        byte[] apk = new byte[256 * 1024];
        new Random(1).nextBytes(apk);
        s.putFile(URI.create(str(s.seed().getAsJsonObject("update"), "url")).getPath(),
                new BackendServer.Part("apk", "doctor.apk", "application/vnd.android.package-archive", apk));
    }

    /** Usage statistics are only kept. */
    private JsonObject record(String table, Req r) {
        JsonObject row = r.data.deepCopy();
        row.addProperty("id", s.nextId());
        row.addProperty("receivedAt", System.currentTimeMillis());
        s.table(table).add(row);
        return ok("已记录");
    }
}
