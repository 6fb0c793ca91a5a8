// Stand-in for the app's backend: account paths (login/logout, register, verification codes, password reset,
// user settings, login track, WeChat binding, business state after login).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Paths, fields and reply shapes follow com.hp.okr.network.api.UserApi (and the goalgo AccountApi copy),
 * read as com.hp.okr.model.entity.UserInfo / TeamUser, LoginTrackInfo, WXBindEntity by the app.
 * Sign-in always goes through the server's own checks: a password (MD5 hex) for login, a verification code
 * sent by the server for register/reset. WeChat codes cannot be checked here, so every WeChat sign-in or
 * binding is refused.
 */
public final class Accounts {

    /** Same patterns as String.isPhone / isEmail in com.hp.core.util.TextUtilsKt. */
    static final Pattern PHONE = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15[^4])|16[6]|(18[0-9])|(19[1,8,9])|(17[0,1,3,5,6,7,8]))\\d{8}$");
    static final Pattern EMAIL = Pattern.compile("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$");
    static final Pattern MD5_HEX = Pattern.compile("^[0-9a-fA-F]{32}$");
    /** Same rule as the app's user-name fields (UserInfoInitActivity, SingleLineEditActivity). */
    static final Pattern USER_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]{1,16}$");

    static final long CODE_TTL_MS = 10 * 60 * 1000L;
    static final long VERIFIED_TTL_MS = 10 * 60 * 1000L;
    static final int CODE_MAX_ATTEMPTS = 5;
    static final int WECHAT = 2;

    private Accounts() {
    }

    static void register(StubServer s) {
        s.publicRoute("login", Accounts::login);
        s.publicRoute("tools/verification/requestVerification", Accounts::requestVerification);
        s.publicRoute("tools/verification/validateVerification", Accounts::validateVerification);
        s.publicRoute("team/register/findRegisterUser", Accounts::findRegisterUser);
        s.publicRoute("team/register/find", Accounts::findRegistered);
        s.publicRoute("team/register/register", Accounts::registerUser);
        s.publicRoute("team/register/reset", Accounts::resetPassword);
        s.publicRoute("team/thirdLogin/weChatCallback", Accounts::weChatCallback);

        s.route("team/user/find/account", Accounts::findUserByAccount);
        s.route("team/user/mobile/edit/user", Accounts::editUser);
        s.route("mobile/teamUserInfo/findUserJoinTeamOrInvite", Accounts::businessState);
        s.route("mobile/push/updateDeviceToken", Accounts::updateDeviceToken);
        s.route("loginPath/find/all", Accounts::loginTrack);
        s.route("qrCodeLogin", Accounts::qrCodeLogin);
        s.route("team/thirdLogin/queryUserBindThirdAuth", Accounts::queryThirdAuth);
        s.route("team/thirdLogin/bindUserThirdAuth", Accounts::bindThirdAuth);
        s.route("team/thirdLogin/cancelUserBindThirdAuth", Accounts::cancelThirdAuth);
    }

    // ---- views ------------------------------------------------------------------------------------------

    /**
     * A user as the app reads it: a superset of okr UserInfo (id, userName, state = registerState,
     * teamUserInfoId ...) and TeamUser (userId, phone, teamId, roleId, roleName ...). Never the password.
     */
    public static JsonObject userView(Store s, Model.User u) {
        JsonObject o = Json.obj(
                "id", u.id, "userId", u.id,
                "account", u.account,
                "userName", u.userName, "username", u.userName,
                "phoneNumber", u.phoneNumber, "phone", u.phoneNumber,
                "email", u.email,
                "sex", u.sex,
                "profile", u.profile,
                "state", u.state,
                "status", u.status,
                "registerType", u.registerType, "type", u.registerType,
                "joinDate", u.joinDate == 0 ? null : String.valueOf(u.joinDate),
                "imAccount", imAccount(u.account));
        Model.ThirdAuth wx = s.thirdAuth(u.id, WECHAT);
        if (wx != null) o.addProperty("hasWeChat", wx.nickName == null ? "" : wx.nickName);
        Model.Member m = s.mainMember(u.id);
        if (m != null) {
            Model.Team t = s.team(m.teamId);
            Model.Role r = s.role(m.roleId);
            Model.Department d = s.department(m.deptId);
            o.addProperty("teamUserInfoId", m.id);
            o.addProperty("teamId", m.teamId);
            if (t != null) {
                o.addProperty("teamName", t.name);
                o.addProperty("responsibleUser", t.responsibleUserId == u.id);
            }
            if (r != null) {
                o.addProperty("roleId", r.id);
                o.addProperty("roleName", r.name);
            }
            if (d != null) {
                o.addProperty("deptId", d.id);
                o.addProperty("deptName", d.name);
            }
        }
        return o;
    }

    /** What anyone may learn about an account before logging in: whether and how it is registered. */
    static JsonObject publicUserView(Model.User u) {
        return Json.obj("id", u.id, "userId", u.id, "account", u.account,
                "userName", u.userName, "username", u.userName,
                "state", u.state, "registerType", u.registerType, "profile", u.profile);
    }

    /** XMPP user name of an account, as the app derives it: an e-mail without its '@', a phone number as is. */
    static String imAccount(String account) {
        if (account == null) return null;
        if (EMAIL.matcher(account).matches()) return account.replaceFirst("@", "");
        if (PHONE.matcher(account).matches()) return account;
        return null;
    }

    // ---- login / logout ---------------------------------------------------------------------------------

    /** Form: username, password (MD5 hex), clientName, location, deviceToken, deviceType, system; header type. */
    static Object login(Call c) {
        Store s = c.store();
        if ("loginOut".equalsIgnoreCase(c.header("loginOut"))) {
            return logout(c);
        }
        String account = c.reqStr("username");
        String password = c.reqStr("password");
        Model.User u = s.userByAccount(account);
        if (u == null || u.state != 1) throw ApiError.fail(c.t("This account is not registered", "该账号未注册"));
        if (u.password == null || !u.password.equalsIgnoreCase(password)) {
            throw ApiError.fail(c.t("Incorrect account or password", "账号或密码错误"));
        }
        if (c.has("unionId")) {
            // A third-party id sent with the login would bind that WeChat account; it was not checked by
            // this server, so it is not bound.
            StubServer.log("login of " + u.account + ": unchecked unionId ignored");
        }
        String token = s.newToken();
        s.sessions.put(token, u.id);
        c.setResponseHeader("loginToken", token);
        if (c.has("deviceToken")) {
            u.deviceToken = c.str("deviceToken");
            u.deviceType = c.integer("deviceType");
        }
        addTrack(c, u, 0, clientType(c.header("type")), c.str("clientName"), c.str("location"));
        return token;
    }

    /** The same path with header loginOut: ends the session of the request's token and forgets the device. */
    static Object logout(Call c) {
        Store s = c.store();
        String token = c.token();
        Model.User u = c.user();
        if (token != null) s.sessions.remove(token);
        Model.User named = s.userByAccount(c.str("username"));
        Model.User target = u != null ? u : named;
        if (target != null && target.deviceToken != null && target.deviceToken.equals(c.str("deviceToken"))) {
            target.deviceToken = null;
            target.deviceType = null;
        }
        return null;
    }

    static int clientType(String typeHeader) {
        if (typeHeader == null) return 0;
        String t = typeHeader.toLowerCase(Locale.ROOT);
        if (t.contains("android")) return 1;
        if (t.contains("ios")) return 2;
        return 0;
    }

    static void addTrack(Call c, Model.User u, int type, int clientType, String clientName, String location) {
        Model.LoginTrack t = new Model.LoginTrack();
        t.userId = u.id;
        t.system = c.str("system", "oa");
        t.time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT).format(new Date());
        t.location = location;
        t.type = type;
        t.username = u.account;
        t.clientType = clientType;
        t.clientName = clientName;
        c.store().loginTracks.add(0, t);
    }

    /** Form: username, page (0-based), pageSize (10). The caller's own logins, newest first. */
    static Object loginTrack(Call c) {
        Model.User me = c.me();
        String username = c.str("username");
        if (username != null && !username.equalsIgnoreCase(me.account)) {
            throw ApiError.fail(c.t("Only your own login track can be read", "只能查看自己的登录轨迹"));
        }
        int page = Math.max(0, c.integer("page", 0));
        int size = c.integer("pageSize", 10);
        if (size <= 0) size = 10;
        JsonArray out = new JsonArray();
        int seen = 0;
        for (Model.LoginTrack t : c.store().loginTracks) {
            if (t.userId != me.id) continue;
            if (seen++ < page * size) continue;
            if (out.size() == size) break;
            out.add(Json.obj("system", t.system, "time", t.time, "location", t.location, "type", t.type,
                    "username", t.username, "clientType", t.clientType, "clientName", t.clientName));
        }
        return out;
    }

    /** Form: sessionId. The logged-in phone confirms a sign-in shown as a QR code. */
    static Object qrCodeLogin(Call c) {
        Model.User me = c.me();
        String sessionId = c.reqStr("sessionId");
        c.store().qrLogins.put(sessionId, me.id);
        addTrack(c, me, 1, 0, null, null);
        return null;
    }

    // ---- verification codes -----------------------------------------------------------------------------

    static String key(String account) {
        return account.trim().toLowerCase(Locale.ROOT);
    }

    /** Checks that an account has the form its type says: 0 phone number, 1 e-mail address. */
    static String checkAccount(Call c, Integer type, String account) {
        String a = account.trim();
        boolean phone = PHONE.matcher(a).matches();
        boolean email = EMAIL.matcher(a).matches();
        if (type != null && type == 0 && !phone) throw ApiError.fail(c.t("Not a valid phone number", "手机号格式不正确"));
        if (type != null && type == 1 && !email) throw ApiError.fail(c.t("Not a valid e-mail address", "邮箱格式不正确"));
        if (!phone && !email) throw ApiError.fail(c.t("Not a valid phone number or e-mail address", "账号格式不正确"));
        return a;
    }

    /**
     * Sends a new code to the account. There is no SMS or mail gateway: the code is printed to the log and
     * readable through StubServer.verificationCode(account).
     */
    static Model.Verification issueCode(Store s, String account) {
        Model.Verification v = new Model.Verification();
        v.id = s.nextId();
        v.account = account;
        v.code = String.format("%06d", s.random.nextInt(1_000_000));
        v.issuedAt = System.currentTimeMillis();
        s.verifications.put(key(account), v);
        StubServer.log("verification code for " + account + ": " + v.code);
        return v;
    }

    /** Form: type (0 phone, 1 e-mail), info (the account). Answers the id of the sent code. */
    static Object requestVerification(Call c) {
        String account = checkAccount(c, c.integer("type"), c.reqStr("info"));
        return issueCode(c.store(), account).id;
    }

    /** Form: code, info (the account). */
    static Object validateVerification(Call c) {
        String code = c.reqStr("code");
        String account = c.reqStr("info");
        Model.Verification v = c.store().verifications.get(key(account));
        long now = System.currentTimeMillis();
        if (v == null || now - v.issuedAt > CODE_TTL_MS) {
            throw ApiError.fail(c.t("The code has expired, please request a new one", "验证码已失效，请重新获取"));
        }
        if (v.attempts >= CODE_MAX_ATTEMPTS) {
            throw ApiError.fail(c.t("Too many wrong codes, please request a new one", "验证码错误次数过多，请重新获取"));
        }
        if (!v.code.equals(code)) {
            v.attempts++;
            throw ApiError.fail(c.t("Incorrect verification code", "验证码错误"));
        }
        v.verifiedAt = now;
        return null;
    }

    /** Uses up a recent correct code entry for the account, or refuses. */
    static void useVerification(Call c, String account) {
        Model.Verification v = c.store().verifications.get(key(account));
        long now = System.currentTimeMillis();
        if (v == null || v.verifiedAt == 0 || v.used || now - v.verifiedAt > VERIFIED_TTL_MS) {
            throw ApiError.fail(c.t("Please verify the account with a code first", "请先完成验证码验证"));
        }
        v.used = true;
    }

    static String checkPassword(Call c, String password) {
        if (!MD5_HEX.matcher(password).matches()) {
            throw ApiError.fail(c.t("The password must be sent as its MD5 digest", "密码格式不正确"));
        }
        return password.toLowerCase(Locale.ROOT);
    }

    // ---- register / reset -------------------------------------------------------------------------------

    /** Form: type, account. The account's register state: state 1 registered, 0 not (the app then registers). */
    static Object findRegisterUser(Call c) {
        String account = c.reqStr("account");
        Model.User u = c.store().userByAccount(account);
        if (u != null) return publicUserView(u);
        Integer type = c.integer("type");
        return Json.obj("account", account, "state", 0, "registerType", type);
    }

    /** Form: type, info. For a registered account: sends a code (forgot password, verify mobile) and answers the user id. */
    static Object findRegistered(Call c) {
        String account = checkAccount(c, c.integer("type"), c.reqStr("info"));
        Model.User u = c.store().userByAccount(account);
        if (u == null || u.state != 1) throw ApiError.fail(c.t("This account is not registered", "该账号未注册"));
        issueCode(c.store(), u.account);
        return u.id;
    }

    /** Form: type, info (account), name, password (MD5 hex). Needs a code verified for the account. Answers the user id. */
    static Object registerUser(Call c) {
        Store s = c.store();
        Integer type = c.integer("type");
        String account = checkAccount(c, type, c.reqStr("info"));
        String name = c.reqStr("name");
        if (!USER_NAME.matcher(name).matches()) {
            throw ApiError.fail(c.t("User name: 1 to 16 letters, digits or Chinese characters", "用户名为1-16位中文、字母或数字"));
        }
        String password = checkPassword(c, c.reqStr("password"));
        Model.User u = s.userByAccount(account);
        if (u != null && u.state == 1) throw ApiError.fail(c.t("This account is already registered", "该账号已注册"));
        useVerification(c, account);
        if (u == null) {
            u = new Model.User();
            u.id = s.nextId();
            u.account = account;
            s.users.add(u);
        }
        boolean phone = PHONE.matcher(account).matches();
        u.registerType = phone ? 0 : 1;
        if (phone) u.phoneNumber = account; else u.email = account;
        u.userName = name;
        u.password = password;
        u.state = 1;
        u.status = 1;
        u.joinDate = System.currentTimeMillis();
        StubServer.log("registered user " + u.id + " " + account);
        return u.id;
    }

    /** Form: userId, password (MD5 hex). Needs a code verified for the user's account (forgot / change password). */
    static Object resetPassword(Call c) {
        Model.User u = c.store().user(c.reqLng("userId"));
        if (u == null || u.state != 1) throw ApiError.fail(c.t("This account is not registered", "该账号未注册"));
        String password = checkPassword(c, c.reqStr("password"));
        useVerification(c, u.account);
        u.password = password;
        return null;
    }

    // ---- user data / settings ---------------------------------------------------------------------------

    /** Form: account. The user with team data, or no data when there is no such user. */
    static Object findUserByAccount(Call c) {
        Model.User u = c.store().userByAccount(c.reqStr("account"));
        return u == null ? null : userView(c.store(), u);
    }

    /** Form: account (must be the caller), type (username, sex, phoneNumber, email, profile), content. */
    static Object editUser(Call c) {
        Store s = c.store();
        Model.User me = c.me();
        String account = c.str("account");
        if (account != null && !account.equalsIgnoreCase(me.account)) {
            throw ApiError.fail(c.t("Only your own information can be changed", "只能修改自己的信息"));
        }
        String type = c.reqStr("type");
        String content = c.str("content", "").trim();
        switch (type) {
            case "username":
                if (!USER_NAME.matcher(content).matches()) {
                    throw ApiError.fail(c.t("User name: 1 to 16 letters, digits or Chinese characters", "用户名为1-16位中文、字母或数字"));
                }
                me.userName = content;
                break;
            case "sex":
                if (!content.equals("0") && !content.equals("1")) throw ApiError.fail(c.t("Sex must be 0 or 1", "性别参数错误"));
                me.sex = Integer.parseInt(content);
                break;
            case "phoneNumber":
                if (me.registerType == 0) throw ApiError.fail(c.t("The phone number is the login account", "手机号为登录账号，不能修改"));
                if (!PHONE.matcher(content).matches()) throw ApiError.fail(c.t("Not a valid phone number", "手机号格式不正确"));
                checkUnused(c, me, content);
                me.phoneNumber = content;
                break;
            case "email":
                if (me.registerType == 1) throw ApiError.fail(c.t("The e-mail address is the login account", "邮箱为登录账号，不能修改"));
                if (!EMAIL.matcher(content).matches()) throw ApiError.fail(c.t("Not a valid e-mail address", "邮箱格式不正确"));
                checkUnused(c, me, content);
                me.email = content;
                break;
            case "profile":
                // "null" (or nothing) is what the app sends to restore the default avatar.
                me.profile = content.isEmpty() || content.equals("null") ? null : content;
                break;
            default:
                throw ApiError.fail(c.t("Unknown field: ", "未知字段：") + type);
        }
        return null;
    }

    /** A phone number or e-mail address may not be one that another user logs in with or has set. */
    static void checkUnused(Call c, Model.User me, String value) {
        for (Model.User u : c.store().users) {
            if (u.id == me.id) continue;
            if (value.equalsIgnoreCase(u.account) || value.equalsIgnoreCase(u.phoneNumber) || value.equalsIgnoreCase(u.email)) {
                throw ApiError.fail(c.t("Already used by another account", "已被其他账号使用"));
            }
        }
    }

    /** Body: userAccount, deviceType, deviceToken. Sent at logout: the device gets no more pushes for the user. */
    static Object updateDeviceToken(Call c) {
        Model.User me = c.me();
        String account = c.str("userAccount");
        if (account != null && !account.equalsIgnoreCase(me.account)) {
            throw ApiError.fail(c.t("Only your own device can be changed", "只能修改自己的设备"));
        }
        me.deviceToken = null;
        me.deviceType = null;
        return null;
    }

    /**
     * Form: userAccount, userId. The business state the app routes on after login: 1 member of a team or
     * enterprise, 3 member with pending invitations, 2 no membership but pending invitations, 0 neither.
     */
    static Object businessState(Call c) {
        Store s = c.store();
        Model.User u = c.has("userId") ? s.user(c.reqLng("userId")) : null;
        if (u == null) u = s.userByAccount(c.str("userAccount"));
        if (u == null) u = c.me();
        return businessState(s, u);
    }

    public static int businessState(Store s, Model.User u) {
        boolean member = !s.membersOfUser(u.id).isEmpty();
        boolean invited = !s.pendingInvitations(u.account).isEmpty();
        if (member) return invited ? 3 : 1;
        return invited ? 2 : 0;
    }

    // ---- WeChat -----------------------------------------------------------------------------------------

    /** Form: code. This server cannot check a WeChat code with WeChat, so it never signs anyone in with one. */
    static Object weChatCallback(Call c) {
        StubServer.log("WeChat code refused: " + c.reqStr("code"));
        throw ApiError.fail(c.t("WeChat sign-in is not available on this server", "该服务器不支持微信登录"));
    }

    /** Form: userId, identityType. The caller's binding (WXBindEntity), or no data when unbound. */
    static Object queryThirdAuth(Call c) {
        Model.User me = c.me();
        long userId = c.lng("userId") == null ? me.id : c.reqLng("userId");
        if (userId != me.id) throw ApiError.fail(c.t("Only your own binding can be read", "只能查看自己的绑定"));
        Model.ThirdAuth a = c.store().thirdAuth(me.id, c.integer("identityType", WECHAT));
        if (a == null) return null;
        return Json.obj("id", a.id, "identityType", a.identityType, "openId", a.openId, "userId", a.userId,
                "nickName", a.nickName, "userModel", userView(c.store(), me));
    }

    /** Body: userId, unionId, identityType. A unionId this server has not checked itself is never bound. */
    static Object bindThirdAuth(Call c) {
        c.me();
        c.reqStr("unionId");
        throw ApiError.fail(c.t("The WeChat account could not be verified by this server", "无法验证该微信账号，绑定失败"));
    }

    /** Form: userId, identityType. Removes the caller's binding. */
    static Object cancelThirdAuth(Call c) {
        Model.User me = c.me();
        long userId = c.lng("userId") == null ? me.id : c.reqLng("userId");
        if (userId != me.id) throw ApiError.fail(c.t("Only your own binding can be removed", "只能解除自己的绑定"));
        int type = c.integer("identityType", WECHAT);
        List<Model.ThirdAuth> all = c.store().thirdAuths;
        all.removeIf(a -> a.userId == me.id && a.identityType == type);
        return null;
    }
}
