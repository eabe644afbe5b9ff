/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the app version check, login and logout, password change and
 * reset, and the driver's own profile.
 */
package stubserver;

import static stubserver.StubServer.compareVersion;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/** Session, profile and app version, plus checkUser/checkCode/exit. */
public class AccountArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        // The app's version is the form key "version" (header appVersion as a fallback). This path
        // never fails and is exempt from the minimum-version gate, since a code "3" makes the app
        // call it again.
        s.unchecked("/appInterface/appUpdate/androidDriver", r -> {
            Data.App app = r.data.app;
            String version = r.str("version").isEmpty() ? r.header("appVersion") : r.str("version");
            boolean update = !version.isEmpty() && compareVersion(version, app.latestVersion) < 0;
            return obj("type", update ? "1" : "0", "explain", app.explain, "url", r.url(app.apkUrl),
                    "version", app.latestVersion);
        });

        s.open("/appInterface/login", r -> {
            String phone = r.str("userName").trim(), password = r.str("userPwd");
            if (phone.isEmpty() || password.isEmpty()) throw fail("请输入账号和密码");
            Data.User u = r.data.userByPhone(phone);
            if (u == null) throw fail("账号不存在");
            if (!u.password.equals(password)) throw fail("密码错误");
            Data.Session session = new Data.Session();
            session.token = UUID.randomUUID().toString().replace("-", "");
            session.userKey = UUID.randomUUID().toString().replace("-", "");
            session.userId = u.id;
            r.data.sessions.add(session);
            Map<String, Object> reply = obj("userName", u.name, "userType", u.userType, "userId", u.id,
                    "token", session.token, "userKey", session.userKey);
            reply.putAll(warehouse(r, u));
            return reply;
        });

        // Password reset, step 1: no SMS can be sent, so the code is in the reply (result.userCode
        // and message).
        s.open("/appInterface/checkUser", r -> {
            String phone = r.str("userLogin").trim();
            if (phone.isEmpty()) throw fail("请输入手机号");
            if (r.data.userByPhone(phone) == null) throw fail("该手机号未注册");
            Data.ResetCode code = new Data.ResetCode();
            code.code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
            code.checkId = r.data.nextId("CK");
            r.data.resetCodes.put(phone, code);
            StubServer.Envelope e = new StubServer.Envelope();
            e.put("message", "验证码：" + code.code);
            e.put("result", obj("checkId", code.checkId, "userCode", code.code));
            return e;
        });

        // Step 2: phone + code (+ checkId when sent) set the new password; the code is used up.
        s.open("/appInterface/checkCode", r -> {
            String phone = r.str("userLogin").trim();
            Data.ResetCode code = r.data.resetCodes.get(phone);
            if (code == null) throw fail("请先获取验证码");
            if (!code.code.equals(r.str("userCode").trim())
                    || (!r.str("checkId").isEmpty() && !code.checkId.equals(r.str("checkId")))) {
                throw fail("验证码错误");
            }
            if (r.str("newPassword").length() < 6) throw fail("密码长度有误");
            r.data.userByPhone(phone).password = r.str("newPassword");
            r.data.resetCodes.remove(phone);
            return obj();
        });

        s.route("/appInterface/exit", r -> {
            r.data.sessions.remove(r.session);
            return obj();
        });

        // The user is the session's; the form's userId is not trusted.
        s.route("/appInterface/pwdChange", r -> {
            if (!r.user.password.equals(r.str("oldpassword"))) throw fail("当前密码错误");
            if (r.str("newpassword").length() < 6) throw fail("新密码长度有误");
            r.user.password = r.str("newpassword");
            return obj();
        });

        s.route("/appDriver/driver/getMyinfo", r -> {
            Data.User u = r.user;
            Map<String, Object> reply = obj("userName", u.name, "userTel", u.phone, "userIcon", r.url(u.icon),
                    "exceptionState", u.exceptionState, "customState", u.customState, "leaveState", u.leaveState,
                    "userCategory", u.userCategory, "userMoney", u.userMoney, "userTour", u.userTour);
            reply.putAll(warehouse(r, u));
            return reply;
        });
    }

    /** The user's warehouse (storLng, storLat, storName), "" for none. */
    private static Map<String, Object> warehouse(StubServer.Req r, Data.User u) {
        Data.Warehouse w = r.data.warehouse(u.warehouseId);
        return obj("storLng", w == null ? "" : w.lng, "storLat", w == null ? "" : w.lat, "storName", w == null ? "" : w.name);
    }
}
