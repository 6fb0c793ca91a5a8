// Stand-in for the app's backend: teams and enterprises (create, manage, delete, transfer), their roles,
// members and invitations, the trade list, and the organisation trees and member pickers built from them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Paths and fields follow com.hp.okr.network.api.{TeamApi,InviteApi,DataApi} (okr TeamRepository,
 * EnterpriseRepository, EnterpriseDataRepository), com.hp.team.api.ApiService and
 * com.hp.organization.repository.api.OrganizationApi. Replies are read as okr TeamInfo / TeamUser / TeamDetail /
 * InvitationEntity / TradeInfo / DataList / DateSource / SearchData, organization Organization /
 * OrganizationChild / SearchOrgUser, common OrgSearchNode / PostModel / OrganizationMember / SendProjectGroup,
 * okr SearchBean.
 *
 * Teams (type 1) and enterprises (type 2) are Store.teams; the responsible user is the administrator, who alone
 * may change the team. A member may hold several roles (Member.roleId is the first of them). Inviting someone
 * makes a pending Store.invitation; the invited account accepts or refuses it (operationInvite), which makes
 * the membership and tells the administrator. Members of a team are status 0 ("joined"), pending invitees
 * status 1 ("invited").
 *
 * The groups a report can be sent to (findJoin) are the chat area's rooms (Chats).
 */
public final class Teams {

    private Teams() {
    }

    // ---- area state -------------------------------------------------------------------------------------

    static final class Trade {
        int code;
        String name;
    }

    /** What the inviter entered for a pending invitation. */
    static final class InviteExtra {
        String name;
        List<Long> roleIds = new ArrayList<>();
    }

    /** The part of seed.json under "teamsArea". */
    static final class SeedPart {
        List<Trade> trades = new ArrayList<>();
        Map<String, String> targets = new HashMap<>();
        Map<String, String> logos = new HashMap<>();
    }

    static final class State {
        /** member id -> its role ids; a member without an entry has just Member.roleId (if any). */
        final Map<Long, List<Long>> memberRoles = new HashMap<>();
        final Map<Long, InviteExtra> inviteExtras = new HashMap<>();
        /** team id -> construction target. */
        final Map<Long, String> targets = new HashMap<>();
        /** team id -> logo URL. */
        final Map<Long, String> logos = new HashMap<>();
        final List<Trade> trades = new ArrayList<>();
    }

    /** One State per Store: reset() builds a new Store, so the area state is reloaded with it. */
    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static State state(Store s) {
        return STATES.computeIfAbsent(s, Teams::load);
    }

    private static State load(Store s) {
        State st = new State();
        JsonElement part = s.seedJson.get("teamsArea");
        SeedPart seed = part == null ? null : Json.GSON.fromJson(part, SeedPart.class);
        if (seed != null) {
            if (seed.trades != null) st.trades.addAll(seed.trades);
            if (seed.targets != null) seed.targets.forEach((k, v) -> st.targets.put(Long.parseLong(k), v));
            if (seed.logos != null) seed.logos.forEach((k, v) -> st.logos.put(Long.parseLong(k), v));
        }
        return st;
    }

    static void register(StubServer s) {
        // teams and enterprises
        s.route("mobile/teamInfo/mobileFindByTypeAndUser", Teams::findTeamsByTypeAndUser);
        s.route("mobile/teamUserInfo/findMyTeamAndJoinTeam", Teams::findMyTeams);
        s.route("mobile/teamInfo/mobileAddTeamInfo", Teams::addTeam);
        s.route("mobile/teamInfo/addEnterpriseInfo", Teams::addEnterprise);
        s.route("mobile/teamInfo/findTradeInfo", Teams::findTrades);
        s.route("mobile/teamInfo/deleteTeamInfo", Teams::deleteTeam);
        s.route("mobile/teamInfo/updateTeamName", Teams::updateTeamName);
        s.route("mobile/teamInfo/phoneEditAdmin", Teams::editAdmin);
        s.route("mobile/team/add/target", Teams::addTarget);
        s.route("mobile/team/getLogoByTeamId", Teams::getLogo);
        // roles
        s.route("mobile/teamRoleInfo/phoneTeamDeatil", Teams::teamDetail);
        s.route("mobile/teamRoleInfo/addRoleInfo", Teams::addRole);
        s.route("mobile/teamRoleInfo/updateRoleInfo", Teams::updateRole);
        s.route("mobile/teamRoleInfo/deleteRoleInfo", Teams::deleteRole);
        // members and invitations
        s.route("mobile/teamUserInfo/findByConditions", Teams::findTeamUsers);
        s.route("mobile/teamUserInfo/queryTeamUser", Teams::queryTeamUsers);
        s.route("mobile/teamUserInfo/findUserInfoById", Teams::findTeamUserById);
        s.route("mobile/teamUserInfo/addUserInfos", Teams::addTeamUsers);
        s.route("mobile/teamUserInfo/inviteUser", Teams::inviteAgain);
        s.route("mobile/teamUserInfo/updateUserInfo", Teams::updateTeamUser);
        s.route("mobile/teamUserInfo/deleteUserInfo", Teams::deleteTeamUser);
        s.route("mobile/invite/findUserInviteInfoList", Teams::findInvitations);
        s.route("mobile/mucRelation/operationInvite", Teams::operateInvitation);
        // organisation trees, searches and pickers
        s.route("mobile/enterprise/findByTypeAndUser", Teams::findWorkbenchTeams);
        s.route("mobile/permission/findAllEnterpriseTree", Teams::findAllEnterpriseTree);
        s.route("mobile/user/solr/findAuthUserByEnterprise", Teams::findAuthUsers);
        s.route("mobile/permission/findEnterpriseTree", Teams::findEnterpriseTree);
        s.route("mobile/enterprise/findOrgTree", Teams::findOrgTree);
        s.route("mobile/enterprise/findMyDepart", Teams::findMyDepart);
        s.route("mobile/enterprise/findUserWithTeam", Teams::findUserWithTeam);
        s.route("mobile/mucRelation/findUserByRoleOrTeam", Teams::findUserByRoleOrTeam);
        s.route("mobile/team/findUserByEnterprise", Teams::findUserByEnterprise);
        s.route("mobile/permission/findPhoneAuthSearch", Teams::findPhoneAuthSearch);
        s.route("mobile/teamUserInfo/findTeamUserPostAndPostDept", Teams::findTeamUserPost);
        // the caller's groups (chat rooms of the chat area)
        s.route("mobile/mucRelation/findJoin", Teams::findJoinedGroups);
    }

    // ---- lookups ----------------------------------------------------------------------------------------

    static List<Model.Member> members(Store s, long teamId) {
        List<Model.Member> out = new ArrayList<>();
        for (Model.Member m : s.members) if (m.teamId == teamId) out.add(m);
        return out;
    }

    static Model.Member member(Store s, long teamId, long userId) {
        for (Model.Member m : s.members) if (m.teamId == teamId && m.userId == userId) return m;
        return null;
    }

    static Model.Member memberById(Store s, long id) {
        for (Model.Member m : s.members) if (m.id == id) return m;
        return null;
    }

    static Model.Invitation invitation(Store s, long id) {
        for (Model.Invitation i : s.invitations) if (i.id == id) return i;
        return null;
    }

    /** The user's teams and enterprises, enterprises first, each in creation order. */
    static List<Model.Team> teamsOf(Store s, long userId) {
        List<Model.Team> out = new ArrayList<>();
        for (Model.Member m : s.membersOfUser(userId)) {
            Model.Team t = s.team(m.teamId);
            if (t != null && !out.contains(t)) out.add(t);
        }
        out.sort(Comparator.comparingInt((Model.Team t) -> -t.type).thenComparingLong(t -> t.createTime).thenComparingLong(t -> t.id));
        return out;
    }

    static List<Model.Department> departments(Store s, long teamId, long parentId) {
        List<Model.Department> out = new ArrayList<>();
        for (Model.Department d : s.departments) if (d.teamId == teamId && d.parentId == parentId) out.add(d);
        return out;
    }

    static List<Model.Role> roles(Store s, long teamId, long deptId) {
        List<Model.Role> out = new ArrayList<>();
        for (Model.Role r : s.roles) if (r.teamId == teamId && r.deptId == deptId) out.add(r);
        return out;
    }

    static List<Model.Role> allRoles(Store s, long teamId) {
        List<Model.Role> out = new ArrayList<>();
        for (Model.Role r : s.roles) if (r.teamId == teamId) out.add(r);
        return out;
    }

    static List<Long> roleIds(Store s, Model.Member m) {
        List<Long> ids = state(s).memberRoles.get(m.id);
        if (ids != null) return ids;
        List<Long> one = new ArrayList<>();
        if (m.roleId != 0) one.add(m.roleId);
        return one;
    }

    static void setRoles(Store s, Model.Member m, List<Long> ids) {
        List<Long> copy = new ArrayList<>(new LinkedHashSet<>(ids));
        state(s).memberRoles.put(m.id, copy);
        m.roleId = copy.isEmpty() ? 0 : copy.get(0);
    }

    static boolean isAdmin(Model.Team t, Model.User u) {
        return t != null && u != null && t.responsibleUserId == u.id;
    }

    /** The team, which must exist and have the caller as a member. */
    static Model.Team teamOfMember(Call c, Long teamId) {
        if (teamId == null) throw ApiError.fail(c.t("Missing parameter: teamId", "缺少参数：teamId"));
        Model.Team t = c.store().team(teamId);
        if (t == null) throw ApiError.fail(c.t("The team does not exist", "团队不存在"));
        if (member(c.store(), t.id, c.me().id) == null) {
            throw ApiError.fail(c.t("You are not a member of this team", "你不是该团队成员"));
        }
        return t;
    }

    /** The team, which must exist and be administered by the caller. */
    static Model.Team teamOfAdmin(Call c, Long teamId) {
        Model.Team t = teamOfMember(c, teamId);
        if (!isAdmin(t, c.me())) throw ApiError.fail(c.t("Only the administrator may do this", "只有管理员可以进行此操作"));
        return t;
    }

    static String day(long ms) {
        return ms == 0 ? null : new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT).format(new Date(ms));
    }

    static String minute(long ms) {
        return ms == 0 ? null : new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ROOT).format(new Date(ms));
    }

    static boolean matches(String text, String keyword) {
        return keyword == null || keyword.trim().isEmpty()
                || (text != null && text.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT)));
    }

    static String name(Model.User u) {
        return u == null ? null : u.userName;
    }

    /** Ids sent as a JSON array, a repeated form key or a comma list. */
    static List<Long> ids(Call c, String key) {
        List<Long> out = new ArrayList<>();
        for (JsonElement e : c.arr(key)) {
            if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) continue;
            try {
                out.add(Long.parseLong(e.getAsString().trim()));
            } catch (NumberFormatException ignored) {
                // a non-numeric entry names no team
            }
        }
        return out;
    }

    static List<Long> ids(JsonElement e) {
        List<Long> out = new ArrayList<>();
        if (e == null || !e.isJsonArray()) return out;
        for (JsonElement x : e.getAsJsonArray()) {
            if (x != null && x.isJsonPrimitive()) {
                try {
                    out.add(Long.parseLong(x.getAsString().trim()));
                } catch (NumberFormatException ignored) {
                    // skipped
                }
            }
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Long lng(JsonObject o, String key) {
        String v = str(o, key);
        if (v == null || v.trim().isEmpty()) return null;
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- views ------------------------------------------------------------------------------------------

    /** A member as okr TeamUser (also read by other screens as a user). */
    static JsonObject memberView(Store s, Model.Member m) {
        Model.User u = s.user(m.userId);
        Model.Team t = s.team(m.teamId);
        Model.Department d = s.department(m.deptId);
        JsonArray roles = new JsonArray();
        for (Long rid : roleIds(s, m)) {
            Model.Role r = s.role(rid);
            if (r != null) roles.add(Json.obj("name", r.name, "id", r.id));
        }
        Model.Role first = s.role(m.roleId);
        return Json.obj(
                "account", u == null ? null : u.account,
                "userId", m.userId,
                "teamId", m.teamId,
                "teamName", t == null ? null : t.name,
                "type", u == null ? null : u.registerType,
                "phone", u == null ? null : u.phoneNumber,
                "email", u == null ? null : u.email,
                "time", day(m.joinTime),
                "sex", u == null ? null : u.sex,
                "profile", u == null ? null : u.profile,
                "status", 0,
                "roleInfoModels", roles,
                "userName", name(u),
                "roleId", first == null ? null : first.id,
                "roleName", first == null ? null : first.name,
                "deptId", d == null ? null : d.id,
                "deptName", d == null ? null : d.name,
                "teamUserInfoId", m.id,
                "responsibleUser", t != null && t.responsibleUserId == m.userId);
    }

    /** A pending invitation as okr TeamUser with status 1; its teamUserInfoId is the invitation id. */
    static JsonObject inviteeView(Store s, Model.Invitation i) {
        Model.User u = s.userByAccount(i.account);
        InviteExtra x = state(s).inviteExtras.get(i.id);
        JsonArray roles = new JsonArray();
        Model.Role first = null;
        if (x != null) {
            for (Long rid : x.roleIds) {
                Model.Role r = s.role(rid);
                if (r == null) continue;
                if (first == null) first = r;
                roles.add(Json.obj("name", r.name, "id", r.id));
            }
        }
        boolean phone = Accounts.PHONE.matcher(i.account).matches();
        Model.User inviter = s.user(i.inviterUserId);
        return Json.obj(
                "account", i.account,
                "userId", u == null ? null : u.id,
                "teamId", i.teamId,
                "type", phone ? 0 : 1,
                "phone", u != null ? u.phoneNumber : phone ? i.account : null,
                "email", u != null ? u.email : phone ? null : i.account,
                "time", day(i.inviteTime),
                "sex", u == null ? null : u.sex,
                "profile", u == null ? null : u.profile,
                "status", 1,
                "roleInfoModels", roles,
                "createUserAccount", inviter == null ? null : inviter.account,
                "userName", u != null ? u.userName : x != null && x.name != null ? x.name : i.account,
                "roleId", first == null ? null : first.id,
                "roleName", first == null ? null : first.name,
                "teamUserInfoId", i.id,
                "responsibleUser", false);
    }

    static List<Model.Invitation> pendingOfTeam(Store s, long teamId) {
        List<Model.Invitation> out = new ArrayList<>();
        for (Model.Invitation i : s.invitations) if (i.teamId == teamId && i.result == Model.INVITE_PENDING) out.add(i);
        return out;
    }

    static List<Long> inviteRoleIds(Store s, Model.Invitation i) {
        InviteExtra x = state(s).inviteExtras.get(i.id);
        return x == null ? new ArrayList<>() : x.roleIds;
    }

    /** The team overview the team list shows (okr TeamProfile). */
    static JsonObject teamProfile(Store s, Model.Team t) {
        List<Model.Member> ms = members(s, t.id);
        int male = 0;
        int female = 0;
        for (Model.Member m : ms) {
            Model.User u = s.user(m.userId);
            if (u == null) continue;
            if (u.sex == 1) female++; else male++;
        }
        JsonArray warnings = new JsonArray();
        for (Model.Role r : allRoles(s, t.id)) {
            int count = 0;
            for (Model.Member m : ms) if (roleIds(s, m).contains(r.id)) count++;
            warnings.add(Json.obj("name", r.name, "userCount", count, "risk", count == 0));
        }
        String target = state(s).targets.get(t.id);
        return Json.obj(
                "riskUserModel", Json.obj("currentUserCount", ms.size()),
                "riskRoleModel", Json.obj("earlyWaringModels", warnings),
                "riskSexModel", Json.obj("male", male, "female", female, "sexRisk", ms.size() > 1 && (male == 0 || female == 0)),
                "riskEnergyModel", Json.obj("overwork", new JsonArray(), "free", new JsonArray()),
                "teamTargetModel", target == null ? null : Json.obj("targetName", target));
    }

    /**
     * A team as okr TeamInfo and, with its whole tree under childs, as organization Organization (the team
     * library reads the same path into that class).
     */
    static JsonObject teamView(Store s, Model.Team t) {
        Model.User admin = s.user(t.responsibleUserId);
        JsonObject o = orgNode(s, t, null, true);
        o.addProperty("status", t.status);
        o.addProperty("responsibleUserId", t.responsibleUserId);
        if (admin != null) o.addProperty("responsibleUserName", admin.userName);
        if (t.description != null) o.addProperty("description", t.description);
        if (t.shortName != null) o.addProperty("shortName", t.shortName);
        if (t.trade != null) o.addProperty("trade", t.trade);
        if (t.tradeName != null) o.addProperty("tradeName", t.tradeName);
        o.addProperty("archived", false);
        o.add("teamListDetailModel", teamProfile(s, t));
        String target = state(s).targets.get(t.id);
        if (target != null) o.addProperty("teamTarget", target);
        return o;
    }

    static String logo(Store s, Model.Team t) {
        String l = state(s).logos.get(t.id);
        return l != null ? l : t.logo;
    }

    /** The address of an enterprise's own business system (served here under enterprise/&lt;id&gt;/); teams have none. */
    static String businessAddress(Model.Team t) {
        return t != null && t.type == Model.TYPE_COMPANY ? "http://enterprise.example:31547/enterprise/" + t.id : null;
    }

    // ---- organisation tree ------------------------------------------------------------------------------

    /** Which members a tree leaves out. */
    static final class TreeFilter {
        final Set<String> excludedAccounts = new java.util.HashSet<>();

        boolean keeps(Model.User u) {
            return u != null && !excludedAccounts.contains(u.account.toLowerCase(Locale.ROOT));
        }

        static TreeFilter excluding(String... accounts) {
            TreeFilter f = new TreeFilter();
            for (String a : accounts) if (a != null && !a.trim().isEmpty()) f.excludedAccounts.add(a.trim().toLowerCase(Locale.ROOT));
            return f;
        }
    }

    /** A member leaf (organization OrganizationChild type 0; also the common OrganizationMember fields). */
    static JsonObject memberNode(Store s, Model.Member m) {
        Model.User u = s.user(m.userId);
        Model.Department d = s.department(m.deptId);
        Model.Role r = s.role(m.roleId);
        Model.Team t = s.team(m.teamId);
        return Json.obj(
                "id", m.userId, "userId", m.userId,
                "name", name(u), "userName", name(u), "username", name(u),
                "type", 0, "itemType", 0,
                "hasChild", 0,
                "account", u == null ? null : u.account,
                "profile", u == null ? null : u.profile,
                "deptId", d == null ? null : d.id, "deptName", d == null ? null : d.name,
                "roleId", r == null ? null : r.id, "roleName", r == null ? null : r.name,
                "ascriptionId", m.teamId,
                "teamId", m.teamId, "teamName", t == null ? null : t.name,
                "teamUserInfoId", m.id);
    }

    static JsonArray memberChildren(Store s, List<Model.Member> ms, TreeFilter f) {
        JsonArray out = new JsonArray();
        for (Model.Member m : ms) if (f.keeps(s.user(m.userId))) out.add(memberNode(s, m));
        return out;
    }

    /**
     * The children of a department (deptId 0: of the team itself): its sub-departments, its roles with the
     * members holding them, and its members that hold none of its roles.
     */
    static JsonArray children(Store s, Model.Team t, long deptId, TreeFilter f) {
        JsonArray out = new JsonArray();
        for (Model.Department d : departments(s, t.id, deptId)) out.add(deptNode(s, t, d, f));
        List<Model.Member> here = new ArrayList<>();
        for (Model.Member m : members(s, t.id)) if (m.deptId == deptId) here.add(m);
        List<Model.Member> placed = new ArrayList<>();
        for (Model.Role r : roles(s, t.id, deptId)) {
            List<Model.Member> holders = new ArrayList<>();
            for (Model.Member m : here) if (roleIds(s, m).contains(r.id)) holders.add(m);
            placed.addAll(holders);
            JsonArray kids = memberChildren(s, holders, f);
            out.add(Json.obj("id", r.id, "name", r.name, "type", 31, "hasChild", kids.size(), "childs", kids,
                    "roleId", r.id, "roleName", r.name, "deptId", deptId == 0 ? null : deptId, "ascriptionId", t.id));
        }
        List<Model.Member> rest = new ArrayList<>(here);
        rest.removeAll(placed);
        out.addAll(memberChildren(s, rest, f));
        return out;
    }

    static JsonObject deptNode(Store s, Model.Team t, Model.Department d, TreeFilter f) {
        JsonArray kids = children(s, t, d.id, f);
        return Json.obj("id", d.id, "name", d.name, "type", 3, "hasChild", kids.size(), "childs", kids,
                "deptId", d.id, "deptName", d.name, "ascriptionId", t.id, "parentId", d.parentId == 0 ? t.id : d.parentId);
    }

    /** A team (or, with dept set, one of its departments) as organization Organization with its tree. */
    static JsonObject orgNode(Store s, Model.Team t, Model.Department dept, boolean withTree) {
        TreeFilter f = new TreeFilter();
        return orgNode(s, t, dept, withTree ? f : null);
    }

    static JsonObject orgNode(Store s, Model.Team t, Model.Department dept, TreeFilter f) {
        JsonArray kids = f == null ? null : children(s, t, dept == null ? 0 : dept.id, f);
        JsonObject o = Json.obj(
                "id", dept == null ? t.id : dept.id,
                "rid", t.id,
                "name", dept == null ? t.name : dept.name,
                "type", dept == null ? t.type : 3,
                "logo", logo(s, t));
        if (kids != null) {
            o.addProperty("hasChild", kids.size());
            o.add("childs", kids);
        }
        return o;
    }

    /** The department chain of a department, root first. */
    static List<Model.Department> chain(Store s, Model.Department d) {
        List<Model.Department> out = new ArrayList<>();
        Model.Department x = d;
        int guard = 0;
        while (x != null && guard++ < 64) {
            out.add(0, x);
            x = x.parentId == 0 ? null : s.department(x.parentId);
        }
        return out;
    }

    // ---- teams and enterprises --------------------------------------------------------------------------

    /** Body: userId, username, type (-1 all, 1 teams, 2 enterprises), teamIds (just these). The caller's teams. */
    static Object findTeamsByTypeAndUser(Call c) {
        Store s = c.store();
        Model.User me = c.me();
        List<Long> only = ids(c, "teamIds");
        int type = c.integer("type", -1);
        JsonArray out = new JsonArray();
        for (Model.Team t : teamsOf(s, me.id)) {
            if (!only.isEmpty() && !only.contains(t.id)) continue;
            if (only.isEmpty() && type > 0 && t.type != type) continue;
            out.add(teamView(s, t));
        }
        return out;
    }

    /** Body: userId, username. Every team and enterprise the caller belongs to. */
    static Object findMyTeams(Call c) {
        JsonArray out = new JsonArray();
        for (Model.Team t : teamsOf(c.store(), c.me().id)) out.add(teamView(c.store(), t));
        return out;
    }

    static String checkTeamName(Call c, String raw, int max) {
        String name = raw == null ? "" : raw.trim();
        if (name.isEmpty()) throw ApiError.fail(c.t("Please enter a name", "请输入名称"));
        if (name.codePointCount(0, name.length()) > max) {
            throw ApiError.fail(c.t("The name may have at most " + max + " characters", "名称最多" + max + "个字"));
        }
        return name;
    }

    static Model.Team newTeam(Call c, int type, String name) {
        Store s = c.store();
        Model.User me = c.me();
        Model.Team t = new Model.Team();
        t.id = s.nextId();
        t.type = type;
        t.name = name;
        t.responsibleUserId = me.id;
        t.status = 1;
        t.createTime = System.currentTimeMillis();
        s.teams.add(t);
        Model.Role head = new Model.Role();
        head.id = s.nextId();
        head.teamId = t.id;
        head.name = type == Model.TYPE_COMPANY ? c.t("Administrator", "管理员") : c.t("Team leader", "组长");
        s.roles.add(head);
        Model.Member m = new Model.Member();
        m.id = s.nextId();
        m.teamId = t.id;
        m.userId = me.id;
        m.roleId = head.id;
        m.joinTime = t.createTime;
        s.members.add(m);
        return t;
    }

    /** Body: responsibleUserId, responsibleUserName, name. A new team; the caller is its administrator. */
    static Object addTeam(Call c) {
        Model.User me = c.me();
        Long owner = c.lng("responsibleUserId");
        if (owner != null && owner != me.id) throw ApiError.fail(c.t("A team can only be created for yourself", "只能为自己创建团队"));
        String name = checkTeamName(c, c.str("name"), 16);
        for (Model.Team t : teamsOf(c.store(), me.id)) {
            if (t.type == Model.TYPE_TEAM && t.name.equals(name)) throw ApiError.fail(c.t("You already have a team with this name", "已有同名团队"));
        }
        return newTeam(c, Model.TYPE_TEAM, name).id;
    }

    /** Body: name, shortName, trade, tradeName, responsibleUserId, responsibleUserName. The caller becomes admin. */
    static Object addEnterprise(Call c) {
        Store s = c.store();
        Model.User me = c.me();
        Long owner = c.lng("responsibleUserId");
        if (owner != null && owner != me.id) throw ApiError.fail(c.t("An enterprise can only be created for yourself", "只能为自己创建企业"));
        String name = checkTeamName(c, c.str("name"), 50);
        String shortName = c.str("shortName") == null || c.str("shortName").trim().isEmpty() ? null : checkTeamName(c, c.str("shortName"), 20);
        for (Model.Team t : s.teams) {
            if (t.type == Model.TYPE_COMPANY && t.name.equals(name)) throw ApiError.fail(c.t("An enterprise with this name already exists", "该企业名称已存在"));
        }
        Integer trade = c.integer("trade");
        Trade known = null;
        for (Trade tr : state(s).trades) if (trade != null && tr.code == trade) known = tr;
        if (trade != null && known == null) throw ApiError.fail(c.t("Unknown trade", "行业不存在"));
        Model.Team t = newTeam(c, Model.TYPE_COMPANY, name);
        t.shortName = shortName;
        t.trade = trade;
        t.tradeName = c.has("tradeName") ? c.str("tradeName") : known == null ? null : known.name;
        StubServer.log("enterprise " + t.id + " created by " + me.account);
        return t.id;
    }

    /** No parameters. The trade (industry) list a new enterprise picks from. */
    static Object findTrades(Call c) {
        JsonArray out = new JsonArray();
        for (Trade t : state(c.store()).trades) out.add(Json.obj("code", t.code, "name", t.name));
        return out;
    }

    /** Form: id (team id). The administrator dissolves the team; its members are told. */
    static Object deleteTeam(Call c) {
        Store s = c.store();
        Model.Team t = teamOfAdmin(c, c.reqLng("id"));
        for (Model.Member m : members(s, t.id)) {
            if (m.userId == c.me().id) continue;
            Workbench.notify(s, m.userId, t.id, null, "delete_team", t.id,
                    c.t("The team " + t.name + " was dissolved", "团队“" + t.name + "”已解散"), c.me().id, true);
        }
        List<Long> deptIds = new ArrayList<>();
        for (Model.Department d : s.departments) if (d.teamId == t.id) deptIds.add(d.id);
        for (Model.Member m : members(s, t.id)) state(s).memberRoles.remove(m.id);
        s.members.removeIf(m -> m.teamId == t.id);
        s.roles.removeIf(r -> r.teamId == t.id);
        s.departments.removeIf(d -> deptIds.contains(d.id));
        for (Model.Invitation i : s.invitations) {
            if (i.teamId == t.id && i.result == Model.INVITE_PENDING) {
                i.result = 6;
                i.operationTime = System.currentTimeMillis();
            }
        }
        s.teams.remove(t);
        state(s).targets.remove(t.id);
        return null;
    }

    /** Form: teamId, name. */
    static Object updateTeamName(Call c) {
        Model.Team t = teamOfAdmin(c, c.lng("teamId"));
        t.name = checkTeamName(c, c.str("name"), t.type == Model.TYPE_COMPANY ? 50 : 16);
        return null;
    }

    /** Form: teamId, responsibleUserId, username (the new administrator's account). Hands the team over. */
    static Object editAdmin(Call c) {
        Store s = c.store();
        Model.Team t = teamOfAdmin(c, c.lng("teamId"));
        Model.User target = c.has("responsibleUserId") ? s.user(c.reqLng("responsibleUserId")) : s.userByAccount(c.str("username"));
        if (target == null || member(s, t.id, target.id) == null) {
            throw ApiError.fail(c.t("The new administrator must be a member of the team", "新管理员必须是团队成员"));
        }
        if (target.id == t.responsibleUserId) return null;
        Model.User old = c.me();
        t.responsibleUserId = target.id;
        Model.Member oldM = member(s, t.id, old.id);
        Model.Member newM = member(s, t.id, target.id);
        // The administrator's first role (leader / administrator) moves with the office.
        List<Long> oldRoles = new ArrayList<>(roleIds(s, oldM));
        if (!oldRoles.isEmpty()) {
            Long head = oldRoles.get(0);
            oldRoles.remove(head);
            setRoles(s, oldM, oldRoles);
            List<Long> newRoles = new ArrayList<>(roleIds(s, newM));
            newRoles.remove(head);
            newRoles.add(0, head);
            setRoles(s, newM, newRoles);
        }
        Workbench.notify(s, target.id, t.id, null, "enterprise_leader_update", t.id,
                c.t(old.userName + " made you the administrator of " + t.name, old.userName + "将“" + t.name + "”的管理员移交给了你"), old.id, true);
        return null;
    }

    /** Body: creator, creatorName, teamId, target. Sets the team's construction target. */
    static Object addTarget(Call c) {
        Model.Team t = teamOfAdmin(c, c.lng("teamId"));
        String target = c.str("target", "").trim();
        if (target.isEmpty()) state(c.store()).targets.remove(t.id); else state(c.store()).targets.put(t.id, target);
        return null;
    }

    /** Form: teamId. The team's logo URL; no data when it has none. */
    static Object getLogo(Call c) {
        Model.Team t = c.store().team(c.reqLng("teamId"));
        return t == null ? null : logo(c.store(), t);
    }

    // ---- roles ------------------------------------------------------------------------------------------

    static JsonObject roleView(Store s, Model.Role r, List<JsonObject> people) {
        JsonArray users = new JsonArray();
        people.forEach(users::add);
        Model.Team t = s.team(r.teamId);
        Model.User admin = t == null ? null : s.user(t.responsibleUserId);
        return Json.obj("teamId", r.teamId, "id", r.id, "name", r.name,
                "createUserAccount", admin == null ? null : admin.account, "userAttachModels", users);
    }

    /** Form: teamId. The roles with their members (and invitees), and the members holding no role. */
    static Object teamDetail(Call c) {
        Store s = c.store();
        Model.Team t = teamOfMember(c, c.reqLng("teamId"));
        List<Model.Member> ms = members(s, t.id);
        List<Model.Invitation> pending = pendingOfTeam(s, t.id);
        JsonArray rolesOut = new JsonArray();
        List<Model.Role> rs = allRoles(s, t.id);
        for (Model.Role r : rs) {
            List<JsonObject> people = new ArrayList<>();
            for (Model.Member m : ms) if (roleIds(s, m).contains(r.id)) people.add(memberView(s, m));
            for (Model.Invitation i : pending) if (inviteRoleIds(s, i).contains(r.id)) people.add(inviteeView(s, i));
            rolesOut.add(roleView(s, r, people));
        }
        JsonArray noRole = new JsonArray();
        for (Model.Member m : ms) if (roleIds(s, m).isEmpty()) noRole.add(memberView(s, m));
        for (Model.Invitation i : pending) if (inviteRoleIds(s, i).isEmpty()) noRole.add(inviteeView(s, i));
        return Json.obj(
                "teamRoleListModel", Json.obj("teamId", t.id, "teamName", t.name, "roleCount", rs.size(), "rolesList", rolesOut),
                "userAttachModels", noRole);
    }

    static String checkRoleName(Call c, Model.Team t, String raw, Long except) {
        String name = checkTeamName(c, raw, 16);
        for (Model.Role r : allRoles(c.store(), t.id)) {
            if (r.name.equals(name) && (except == null || r.id != except)) throw ApiError.fail(c.t("A role with this name already exists", "该角色已存在"));
        }
        return name;
    }

    /** Body: createUserAccount, name, teamId. */
    static Object addRole(Call c) {
        Store s = c.store();
        Model.Team t = teamOfAdmin(c, c.lng("teamId"));
        Model.Role r = new Model.Role();
        r.id = s.nextId();
        r.teamId = t.id;
        r.name = checkRoleName(c, t, c.str("name"), null);
        s.roles.add(r);
        return r.id;
    }

    static Model.Role roleOfAdmin(Call c, long id) {
        Model.Role r = c.store().role(id);
        if (r == null) throw ApiError.fail(c.t("The role does not exist", "角色不存在"));
        teamOfAdmin(c, r.teamId);
        return r;
    }

    /** Body: id, name, teamId. */
    static Object updateRole(Call c) {
        Model.Role r = roleOfAdmin(c, c.reqLng("id"));
        r.name = checkRoleName(c, c.store().team(r.teamId), c.str("name"), r.id);
        return null;
    }

    /** Form: id. Removes the role; its holders keep their other roles. */
    static Object deleteRole(Call c) {
        Store s = c.store();
        Model.Role r = roleOfAdmin(c, c.reqLng("id"));
        Model.Team t = s.team(r.teamId);
        Model.Member adminM = member(s, t.id, t.responsibleUserId);
        if (adminM != null && !roleIds(s, adminM).isEmpty() && roleIds(s, adminM).get(0) == r.id) {
            throw ApiError.fail(c.t("The administrator's role cannot be deleted", "管理员角色不能删除"));
        }
        for (Model.Member m : members(s, t.id)) {
            List<Long> ids = new ArrayList<>(roleIds(s, m));
            if (ids.remove(r.id)) setRoles(s, m, ids);
        }
        for (InviteExtra x : state(s).inviteExtras.values()) x.roleIds.remove(r.id);
        s.roles.remove(r);
        return null;
    }

    // ---- members ----------------------------------------------------------------------------------------

    /** Body: teamId, roleId (optional). Members (status 0) and pending invitees (status 1), optionally of one role. */
    static Object findTeamUsers(Call c) {
        Store s = c.store();
        Model.Team t = teamOfMember(c, c.lng("teamId"));
        Long roleId = c.lng("roleId");
        JsonArray out = new JsonArray();
        for (Model.Member m : members(s, t.id)) if (roleId == null || roleIds(s, m).contains(roleId)) out.add(memberView(s, m));
        for (Model.Invitation i : pendingOfTeam(s, t.id)) if (roleId == null || inviteRoleIds(s, i).contains(roleId)) out.add(inviteeView(s, i));
        return out;
    }

    /** Form: teamId, currentUserAccount. The members other than that account (the hand-over candidates). */
    static Object queryTeamUsers(Call c) {
        Store s = c.store();
        Model.Team t = teamOfMember(c, c.reqLng("teamId"));
        String except = c.str("currentUserAccount");
        JsonArray out = new JsonArray();
        for (Model.Member m : members(s, t.id)) {
            Model.User u = s.user(m.userId);
            if (u != null && except != null && u.account.equalsIgnoreCase(except)) continue;
            out.add(memberView(s, m));
        }
        return out;
    }

    /** Form: id (teamUserInfoId: a member, or a pending invitation). */
    static Object findTeamUserById(Call c) {
        Store s = c.store();
        long id = c.reqLng("id");
        Model.Member m = memberById(s, id);
        if (m != null) {
            teamOfMember(c, m.teamId);
            return memberView(s, m);
        }
        Model.Invitation i = invitation(s, id);
        if (i != null) {
            teamOfMember(c, i.teamId);
            return inviteeView(s, i);
        }
        throw ApiError.fail(c.t("The member does not exist", "成员不存在"));
    }

    /**
     * Body: createUserAccount, userName, teamUserInfoModels [{email, name, phone, teamId, state, type (0 phone,
     * 1 e-mail), roleIds}]. The administrator invites each account; a registered account also gets a pending item.
     */
    static Object addTeamUsers(Call c) {
        Store s = c.store();
        Model.User me = c.me();
        JsonArray models = c.arr("teamUserInfoModels");
        if (models.size() == 0) throw ApiError.fail(c.t("Nobody to invite", "没有要邀请的成员"));
        int invited = 0;
        for (JsonElement e : models) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            Model.Team t = teamOfAdmin(c, lng(o, "teamId"));
            Long type = lng(o, "type");
            String account = type != null && type == 1 ? str(o, "email") : str(o, "phone");
            if (account == null || account.trim().isEmpty()) account = type != null && type == 1 ? str(o, "phone") : str(o, "email");
            if (account == null || account.trim().isEmpty()) throw ApiError.fail(c.t("Missing account", "缺少账号"));
            account = Accounts.checkAccount(c, null, account);
            List<Long> roleIds = new ArrayList<>();
            for (Long rid : ids(o.get("roleIds"))) {
                Model.Role r = s.role(rid);
                if (r == null || r.teamId != t.id) throw ApiError.fail(c.t("Unknown role", "角色不存在"));
                roleIds.add(rid);
            }
            Model.User u = s.userByAccount(account);
            if (u != null && member(s, t.id, u.id) != null) {
                if (models.size() == 1) throw ApiError.fail(c.t("Already a member of the team", "该用户已是团队成员"));
                continue;
            }
            Model.Invitation inv = null;
            for (Model.Invitation i : pendingOfTeam(s, t.id)) if (i.account.equalsIgnoreCase(account)) inv = i;
            if (inv == null) {
                inv = new Model.Invitation();
                inv.id = s.nextId();
                inv.teamId = t.id;
                inv.account = account;
                inv.result = Model.INVITE_PENDING;
                s.invitations.add(inv);
            }
            inv.inviterUserId = me.id;
            inv.inviteTime = System.currentTimeMillis();
            InviteExtra x = new InviteExtra();
            x.name = str(o, "name");
            x.roleIds = roleIds;
            state(s).inviteExtras.put(inv.id, x);
            if (u != null) inviteNotice(c, inv, t, u);
            invited++;
        }
        return invited;
    }

    static void inviteNotice(Call c, Model.Invitation inv, Model.Team t, Model.User u) {
        Store s = c.store();
        Workbench.disposeAbout(s, u.id, "team_flow_push", inv.id);
        Workbench.notify(s, u.id, t.id, "邀请类", "team_flow_push", inv.id,
                c.t(c.me().userName + " invites you to join " + t.name, c.me().userName + "邀请你加入“" + t.name + "”"),
                c.me().id, false).source = t.name;
    }

    /** Form: ids (repeated), userName. Sends the given pending invitations again (unknown ids are skipped). */
    static Object inviteAgain(Call c) {
        Store s = c.store();
        int sent = 0;
        for (Long id : ids(c, "ids")) {
            Model.Invitation i = invitation(s, id);
            if (i == null) continue;
            Model.Team t = teamOfAdmin(c, i.teamId);
            i.result = Model.INVITE_PENDING;
            i.inviterUserId = c.me().id;
            i.inviteTime = System.currentTimeMillis();
            i.operationTime = null;
            Model.User u = s.userByAccount(i.account);
            if (u != null) inviteNotice(c, i, t, u);
            sent++;
        }
        return sent;
    }

    /**
     * Body: exchangeWorkModel {belongId (team), belongType "team", newUserId/Account/Name, userId/Account} hands a
     * member's work (roles) over to another member; teamUserInfoModel {id, userId, teamId, name, sex, roleIds}
     * sets a member's roles. Either part may be absent.
     */
    static Object updateTeamUser(Call c) {
        Store s = c.store();
        JsonObject roles = c.obj("teamUserInfoModel");
        JsonObject exchange = c.obj("exchangeWorkModel");
        if (roles == null && exchange == null) throw ApiError.fail(c.t("Nothing to change", "没有要修改的内容"));
        if (roles != null) {
            Long id = lng(roles, "id");
            Model.Member m = id == null ? null : memberById(s, id);
            Model.Invitation inv = id == null || m != null ? null : invitation(s, id);
            long teamId = m != null ? m.teamId : inv != null ? inv.teamId : -1;
            Model.Team t = teamOfAdmin(c, teamId < 0 ? lng(roles, "teamId") : teamId);
            if (m == null && inv == null) throw ApiError.fail(c.t("The member does not exist", "成员不存在"));
            List<Long> ids = new ArrayList<>();
            for (Long rid : ids(roles.get("roleIds"))) {
                Model.Role r = s.role(rid);
                if (r == null || r.teamId != t.id) throw ApiError.fail(c.t("Unknown role", "角色不存在"));
                ids.add(rid);
            }
            if (m != null) {
                if (m.userId == t.responsibleUserId) {
                    List<Long> old = roleIds(s, m);
                    if (!old.isEmpty() && !ids.contains(old.get(0))) ids.add(0, old.get(0));
                }
                setRoles(s, m, ids);
            } else {
                InviteExtra x = state(s).inviteExtras.computeIfAbsent(inv.id, k -> new InviteExtra());
                x.roleIds = ids;
            }
        }
        if (exchange != null) {
            Long teamId = lng(exchange, "belongId");
            Model.Team t = teamOfAdmin(c, teamId);
            Long fromId = lng(exchange, "userId");
            Long toId = lng(exchange, "newUserId");
            Model.Member from = fromId == null ? null : member(s, t.id, fromId);
            Model.Member to = toId == null ? null : member(s, t.id, toId);
            if (from == null || to == null) throw ApiError.fail(c.t("Both users must be members of the team", "交接双方都必须是团队成员"));
            if (from == to) throw ApiError.fail(c.t("Work cannot be handed over to the same person", "不能交接给本人"));
            List<Long> moved = new ArrayList<>(roleIds(s, from));
            if (from.userId == t.responsibleUserId && !moved.isEmpty()) moved.remove(0);
            List<Long> merged = new ArrayList<>(roleIds(s, to));
            merged.addAll(moved);
            setRoles(s, to, merged);
            List<Long> kept = new ArrayList<>(roleIds(s, from));
            kept.removeAll(moved);
            setRoles(s, from, kept);
            Model.User fromU = s.user(from.userId);
            Workbench.notify(s, to.userId, t.id, null, "work_exchange", from.userId,
                    c.t("The work of " + name(fromU) + " in " + t.name + " was handed over to you",
                            name(fromU) + "在“" + t.name + "”的工作已交接给你"), c.me().id, true);
        }
        return null;
    }

    /** Form: id (teamUserInfoId). Removes a member (not the administrator), or withdraws a pending invitation. */
    static Object deleteTeamUser(Call c) {
        Store s = c.store();
        long id = c.reqLng("id");
        Model.Member m = memberById(s, id);
        if (m != null) {
            Model.Team t = s.team(m.teamId);
            boolean self = m.userId == c.me().id;
            if (!self) teamOfAdmin(c, m.teamId);
            if (t != null && m.userId == t.responsibleUserId) {
                throw ApiError.fail(c.t("The administrator cannot be removed; hand the team over first", "管理员不能被移除，请先移交管理员"));
            }
            s.members.remove(m);
            state(s).memberRoles.remove(m.id);
            if (t != null && !self) {
                Workbench.notify(s, m.userId, t.id, null, t.type == Model.TYPE_COMPANY ? "enterprise_user_delete" : "team_user_delete", t.id,
                        c.t("You were removed from " + t.name, "你已被移出“" + t.name + "”"), c.me().id, true);
            }
            return null;
        }
        Model.Invitation i = invitation(s, id);
        if (i == null) throw ApiError.fail(c.t("The member does not exist", "成员不存在"));
        teamOfAdmin(c, i.teamId);
        if (i.result == Model.INVITE_PENDING) {
            i.result = 6;
            i.operationTime = System.currentTimeMillis();
            Model.User u = s.userByAccount(i.account);
            if (u != null) Workbench.disposeAbout(s, u.id, "team_flow_push", i.id);
        }
        return null;
    }

    // ---- invitations ------------------------------------------------------------------------------------

    /** Form: account (the caller's). Every invitation to the caller's account, pending ones first, newest first. */
    static Object findInvitations(Call c) {
        Store s = c.store();
        Model.User me = c.me();
        String account = c.str("account");
        if (account != null && !account.equalsIgnoreCase(me.account)) {
            throw ApiError.fail(c.t("Only your own invitations can be read", "只能查看自己的邀请"));
        }
        List<Model.Invitation> list = new ArrayList<>();
        for (Model.Invitation i : s.invitations) if (i.account != null && i.account.equalsIgnoreCase(me.account)) list.add(i);
        list.sort(Comparator.comparingInt((Model.Invitation i) -> i.result == Model.INVITE_PENDING ? 0 : 1)
                .thenComparingLong(i -> -i.inviteTime));
        JsonArray out = new JsonArray();
        for (Model.Invitation i : list) {
            Model.Team t = s.team(i.teamId);
            Model.User inviter = s.user(i.inviterUserId);
            out.add(Json.obj("id", i.id, "dept", t == null ? null : t.name, "logo", t == null ? null : logo(s, t),
                    "ascriptionType", t == null ? null : t.type, "result", i.result,
                    "inviteTime", minute(i.inviteTime), "operationTime", i.operationTime == null ? null : minute(i.operationTime),
                    "user", name(inviter), "account", inviter == null ? null : inviter.account, "teamId", i.teamId));
        }
        return out;
    }

    /**
     * Form: id, result (0 agree, 4 refuse), type (0 = team/enterprise invitation), userId. The invited user
     * answers; agreeing makes the membership with the roles the inviter chose and tells the administrator.
     */
    static Object operateInvitation(Call c) {
        Store s = c.store();
        Model.User me = c.me();
        int type = c.integer("type", 0);
        if (type != 0) throw ApiError.fail(c.t("This kind of invitation is not handled here", "不支持该类邀请"));
        Model.Invitation i = invitation(s, c.reqLng("id"));
        if (i == null || i.account == null || !i.account.equalsIgnoreCase(me.account)) {
            throw ApiError.fail(c.t("The invitation does not exist", "邀请不存在"));
        }
        if (i.result != Model.INVITE_PENDING) throw ApiError.fail(c.t("The invitation has already been handled", "该邀请已处理"));
        int result = c.integer("result", -1);
        if (result != Model.INVITE_AGREED && result != Model.INVITE_REFUSED) throw ApiError.fail(c.t("Unknown answer", "参数错误"));
        Model.Team t = s.team(i.teamId);
        if (t == null) {
            i.result = 6;
            throw ApiError.fail(c.t("The team no longer exists", "团队已不存在"));
        }
        i.result = result;
        i.operationTime = System.currentTimeMillis();
        Workbench.disposeAbout(s, me.id, "team_flow_push", i.id);
        if (result == Model.INVITE_AGREED && member(s, t.id, me.id) == null) {
            Model.Member m = new Model.Member();
            m.id = s.nextId();
            m.teamId = t.id;
            m.userId = me.id;
            m.joinTime = i.operationTime;
            s.members.add(m);
            setRoles(s, m, inviteRoleIds(s, i));
        }
        String text = result == Model.INVITE_AGREED
                ? c.t(me.userName + " joined " + t.name, me.userName + "已加入“" + t.name + "”")
                : c.t(me.userName + " declined to join " + t.name, me.userName + "拒绝加入“" + t.name + "”");
        Set<Long> told = new LinkedHashSet<>();
        told.add(t.responsibleUserId);
        told.add(i.inviterUserId);
        for (Long uid : told) {
            if (uid != me.id && s.user(uid) != null) Workbench.notify(s, uid, t.id, null, "add_member_push", me.id, text, me.id, true);
        }
        return null;
    }

    // ---- workbench team list and organisation tree (okr DataApi) ----------------------------------------

    /**
     * Body: account, type, orgId. The workbench's team list: first the caller's own space (id 0, all teams),
     * then each team and enterprise, with the count of the caller's pending items.
     */
    static Object findWorkbenchTeams(Call c) {
        Store s = c.store();
        Model.User me = c.me();
        JsonArray out = new JsonArray();
        out.add(Json.obj("id", 0, "name", me.userName, "type", 0, "profile", me.profile,
                "workbenchCount", Workbench.pendingCount(s, me.id, null)));
        for (Model.Team t : teamsOf(s, me.id)) {
            out.add(Json.obj("id", t.id, "name", t.name, "logo", logo(s, t), "type", t.type, "profile", me.profile,
                    "businessDataAddress", businessAddress(t),
                    "workbenchCount", Workbench.pendingCount(s, me.id, t.id)));
        }
        return out;
    }

    static JsonObject treeMember(Store s, Model.Member m) {
        Model.User u = s.user(m.userId);
        Model.Role r = s.role(m.roleId);
        StringBuilder parent = new StringBuilder("#").append(m.teamId).append('#');
        Model.Department d = s.department(m.deptId);
        if (d != null) for (Model.Department x : chain(s, d)) parent.append(x.id).append('#');
        return Json.obj("type", 0, "id", m.userId, "account", u == null ? null : u.account, "name", name(u),
                "hasChild", 0, "person", 0, "departParent", parent.toString(),
                "roleId", r == null ? null : r.id, "roleName", r == null ? null : r.name,
                "parentId", m.deptId == 0 ? m.teamId : m.deptId, "profile", u == null ? null : u.profile);
    }

    static int people(Store s, Model.Team t, long deptId) {
        int n = 0;
        for (Model.Member m : members(s, t.id)) {
            if (deptId == 0) { n++; continue; }
            Model.Department d = s.department(m.deptId);
            if (d == null) continue;
            for (Model.Department x : chain(s, d)) if (x.id == deptId) { n++; break; }
        }
        return n;
    }

    static JsonObject treeTeam(Store s, Model.Team t, int ordinal) {
        int kids = departments(s, t.id, 0).size();
        for (Model.Member m : members(s, t.id)) if (m.deptId == 0) kids++;
        return Json.obj("type", t.type, "id", t.id, "name", t.name, "hasChild", kids, "person", people(s, t, 0),
                "departParent", "#" + t.id + "#", "parentId", 0, "ordinal", ordinal, "logo", logo(s, t));
    }

    static JsonObject treeDept(Store s, Model.Team t, Model.Department d, int ordinal) {
        int kids = departments(s, t.id, d.id).size();
        for (Model.Member m : members(s, t.id)) if (m.deptId == d.id) kids++;
        StringBuilder parent = new StringBuilder("#").append(t.id).append('#');
        for (Model.Department x : chain(s, d)) parent.append(x.id).append('#');
        return Json.obj("type", 3, "id", d.id, "name", d.name, "hasChild", kids, "person", people(s, t, d.id),
                "departParent", parent.toString(), "parentId", d.parentId == 0 ? t.id : d.parentId, "ordinal", ordinal);
    }

    /**
     * Body: account, type, id, keyword, permissionType, isQueryAll, userId. With id 0 (or none): the caller's
     * teams as top nodes, the caller as a node and the team ids. Otherwise the next level under a node of team
     * id: the node is keyword when that is a department or team id (the app sends the opened node there), else
     * the team itself.
     */
    static Object findAllEnterpriseTree(Call c) {
        Store s = c.store();
        Model.User me = c.me();
        Long id = c.lng("id");
        List<Model.Team> mine = teamsOf(s, me.id);
        JsonArray childs = new JsonArray();
        JsonArray orgIds = new JsonArray();
        for (Model.Team t : mine) orgIds.add(t.id);
        Model.Member main = s.mainMember(me.id);
        JsonObject user = main == null
                ? Json.obj("type", 0, "id", me.id, "account", me.account, "name", me.userName, "hasChild", 0, "profile", me.profile)
                : treeMember(s, main);
        if (id == null || id == 0) {
            int n = 0;
            for (Model.Team t : mine) childs.add(treeTeam(s, t, n++));
            return Json.obj("childs", childs, "user", user, "orgIds", orgIds);
        }
        Model.Team t = s.team(id);
        Model.Department dept = null;
        String kw = c.str("keyword");
        if (kw != null && kw.trim().matches("\\d+")) {
            long node = Long.parseLong(kw.trim());
            Model.Department d = s.department(node);
            if (d != null) {
                dept = d;
                t = s.team(d.teamId);
            } else if (s.team(node) != null) {
                t = s.team(node);
            }
        } else if (t == null && s.department(id) != null) {
            dept = s.department(id);
            t = s.team(dept.teamId);
        }
        if (t == null || member(s, t.id, me.id) == null) throw ApiError.fail(c.t("You are not a member of this team", "你不是该团队成员"));
        long deptId = dept == null ? 0 : dept.id;
        int n = 0;
        for (Model.Department d : departments(s, t.id, deptId)) childs.add(treeDept(s, t, d, n++));
        for (Model.Member m : members(s, t.id)) if (m.deptId == deptId) childs.add(treeMember(s, m));
        return Json.obj("childs", childs, "user", user, "orgIds", orgIds);
    }

    /** "userId@teamId@deptId###deptName###teamName###roleName", the chain the search result rows split. */
    static String deptChain(Store s, Model.Member m) {
        Model.Department d = s.department(m.deptId);
        Model.Team t = s.team(m.teamId);
        Model.Role r = s.role(m.roleId);
        return m.userId + "@" + m.teamId + "@" + (d == null ? 0 : d.id)
                + "###" + (d == null ? (t == null ? "-" : t.name) : d.name)
                + "###" + (t == null ? "-" : t.name)
                + "###" + (r == null ? "-" : r.name);
    }

    /** Body: account, keywords, pageNo (from 1), orgIds. Members of those teams whose name or account matches. */
    static Object findAuthUsers(Call c) {
        Store s = c.store();
        Model.User me = c.me();
        List<Long> orgIds = ids(c, "orgIds");
        String kw = c.str("keywords");
        int page = Math.max(1, c.integer("pageNo", 1));
        int size = 20;
        List<JsonObject> all = new ArrayList<>();
        for (Model.Team t : teamsOf(s, me.id)) {
            if (!orgIds.isEmpty() && !orgIds.contains(t.id)) continue;
            for (Model.Member m : members(s, t.id)) {
                Model.User u = s.user(m.userId);
                if (u == null || !(matches(u.userName, kw) || matches(u.account, kw))) continue;
                all.add(Json.obj("id", String.valueOf(u.id), "deptchain", deptChain(s, m), "account", u.account,
                        "username", u.userName, "teamName", t.name, "profile", u.profile));
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        return out;
    }

    // ---- organisation trees (organization / team libraries) ---------------------------------------------

    /**
     * Body: teamId, id, type, account, notAccount, permissionType, isQueryAll, inMyself, showCondition. The tree
     * of team teamId (or of the department id names), without notAccount unless inMyself is 1.
     */
    static Object findEnterpriseTree(Call c) {
        Store s = c.store();
        Long teamId = c.lng("teamId");
        Long id = c.lng("id");
        Model.Department dept = null;
        if (id != null && id != 0 && (teamId == null || id.longValue() != teamId.longValue())) {
            dept = s.department(id);
            if (dept != null && teamId == null) teamId = dept.teamId;
        }
        if (teamId == null && id != null) teamId = id;
        Model.Team t = teamOfMember(c, teamId);
        if (dept != null && dept.teamId != t.id) dept = null;
        TreeFilter f = c.integer("inMyself", 0) == 1 ? new TreeFilter() : TreeFilter.excluding(c.str("notAccount"));
        return orgNode(s, t, dept, f);
    }

    /** Form: teamId, userAccount (left out of the tree when given), type. */
    static Object findOrgTree(Call c) {
        Model.Team t = teamOfMember(c, c.lng("teamId"));
        return orgNode(c.store(), t, null, TreeFilter.excluding(c.str("userAccount")));
    }

    /** Form: teamId, userAccount. The departments of that user in the team, each with its tree. */
    static Object findMyDepart(Call c) {
        Store s = c.store();
        Model.Team t = teamOfMember(c, c.lng("teamId"));
        Model.User u = c.has("userAccount") ? s.userByAccount(c.str("userAccount")) : c.me();
        JsonArray out = new JsonArray();
        Model.Member m = u == null ? null : member(s, t.id, u.id);
        Model.Department d = m == null ? null : s.department(m.deptId);
        if (d != null) out.add(deptNode(s, t, d, new TreeFilter()));
        return out;
    }

    /** Body: userId, username, teamIds, type (-1 all). The caller's teams (or the given ones) with their trees. */
    static Object findUserWithTeam(Call c) {
        Store s = c.store();
        List<Long> only = ids(c, "teamIds");
        JsonArray out = new JsonArray();
        for (Model.Team t : teamsOf(s, c.me().id)) {
            if (!only.isEmpty() && !only.contains(t.id)) continue;
            out.add(orgNode(s, t, null, new TreeFilter()));
        }
        return out;
    }

    /** Form: teamId, currentUserAccount (left out when given). The members of the team. */
    static Object findUserByRoleOrTeam(Call c) {
        Store s = c.store();
        Model.Team t = teamOfMember(c, c.lng("teamId"));
        TreeFilter f = TreeFilter.excluding(c.str("currentUserAccount"));
        JsonArray out = new JsonArray();
        for (Model.Member m : members(s, t.id)) {
            if (!f.keeps(s.user(m.userId))) continue;
            JsonObject o = memberNode(s, m);
            // OrganizationMember keeps department and role ids as text.
            if (o.has("deptId")) o.addProperty("deptId", o.get("deptId").getAsString());
            if (o.has("roleId")) o.addProperty("roleId", o.get("roleId").getAsString());
            out.add(o);
        }
        return out;
    }

    /**
     * Body (okr): keywords, onlyUser, mucId, orgid, requestResource; (organization): orgid, keywords, notAccount,
     * notRole, account, onlyUser, permissionType. Members of team orgid (all the caller's teams when none) whose
     * name or account matches, each once; read as okr SearchBean and as organization SearchOrgUser.
     */
    static Object findUserByEnterprise(Call c) {
        Store s = c.store();
        Model.User me = c.me();
        Long orgId = null;
        String raw = c.str("orgid");
        if (raw != null && raw.trim().matches("\\d+")) orgId = Long.parseLong(raw.trim());
        String kw = c.str("keywords");
        TreeFilter f = TreeFilter.excluding(c.str("notAccount"));
        List<Model.Team> teams = new ArrayList<>();
        if (orgId != null && orgId != 0) {
            Model.Department d = s.department(orgId);
            teams.add(teamOfMember(c, d != null ? d.teamId : orgId));
        } else {
            teams.addAll(teamsOf(s, me.id));
        }
        Set<Long> seen = new java.util.HashSet<>();
        JsonArray out = new JsonArray();
        for (Model.Team t : teams) {
            for (Model.Member m : members(s, t.id)) {
                Model.User u = s.user(m.userId);
                if (u == null || !f.keeps(u) || !(matches(u.userName, kw) || matches(u.account, kw)) || !seen.add(u.id)) continue;
                Model.Department d = s.department(m.deptId);
                Model.Role r = s.role(m.roleId);
                out.add(Json.obj("id", u.id, "userId", u.id, "username", u.userName, "account", u.account,
                        "profile", u.profile, "teamId", d != null ? d.id : t.id, "depName", d != null ? d.name : t.name,
                        "roleId", r == null ? null : r.id, "roleName", r == null ? null : r.name, "type", d != null ? 3 : 2));
            }
        }
        return out;
    }

    /**
     * Body: userId, account, keywords, filterCondition, permissionType, notAccount, teamIds. Teams, departments,
     * roles and members of the caller's teams (or the given ones) whose name matches (common OrgSearchNode).
     */
    static Object findPhoneAuthSearch(Call c) {
        Store s = c.store();
        List<Long> only = ids(c, "teamIds");
        String kw = c.str("keywords");
        TreeFilter f = TreeFilter.excluding(c.str("notAccount"));
        JsonArray out = new JsonArray();
        for (Model.Team t : teamsOf(s, c.me().id)) {
            if (!only.isEmpty() && !only.contains(t.id)) continue;
            if (matches(t.name, kw)) out.add(Json.obj("teamId", t.id, "teamName", t.name, "logo", logo(s, t), "type", 2));
            for (Model.Department d : s.departments) {
                if (d.teamId == t.id && matches(d.name, kw)) out.add(Json.obj("teamId", t.id, "teamName", t.name, "deptId", d.id, "deptName", d.name, "type", 3));
            }
            for (Model.Role r : allRoles(s, t.id)) {
                if (!matches(r.name, kw)) continue;
                Model.Department d = s.department(r.deptId);
                out.add(Json.obj("teamId", t.id, "teamName", t.name, "deptId", d == null ? null : d.id, "deptName", d == null ? null : d.name,
                        "roleId", r.id, "roleName", r.name, "type", 31));
            }
            for (Model.Member m : members(s, t.id)) {
                Model.User u = s.user(m.userId);
                if (u == null || !f.keeps(u) || !(matches(u.userName, kw) || matches(u.account, kw))) continue;
                Model.Department d = s.department(m.deptId);
                Model.Role r = s.role(m.roleId);
                out.add(Json.obj("teamId", t.id, "teamName", t.name, "deptId", d == null ? null : d.id, "deptName", d == null ? null : d.name,
                        "userId", u.id, "username", u.userName, "roleId", r == null ? null : r.id, "roleName", r == null ? null : r.name,
                        "account", u.account, "profile", u.profile, "type", 0));
            }
        }
        return out;
    }

    /** Form: teamId, userAccount, userId. The user's department and post in the team (no data when not a member). */
    static Object findTeamUserPost(Call c) {
        Store s = c.store();
        Model.User u = c.has("userId") ? s.user(c.reqLng("userId")) : null;
        if (u == null && c.has("userAccount")) u = s.userByAccount(c.str("userAccount"));
        if (u == null) u = c.me();
        Long teamId = c.lng("teamId");
        Model.Member m = teamId == null ? s.mainMember(u.id) : member(s, teamId, u.id);
        if (m == null) return null;
        Model.Team t = s.team(m.teamId);
        Model.Department d = s.department(m.deptId);
        Model.Role r = s.role(m.roleId);
        return Json.obj("account", u.account, "departmentId", d == null ? null : String.valueOf(d.id), "departName", d == null ? null : d.name,
                "postId", r == null ? null : String.valueOf(r.id), "postName", r == null ? null : r.name,
                "userId", u.id, "userName", u.userName, "profile", u.profile,
                "teamInfoId", t == null ? null : t.id, "teamInfoName", t == null ? null : t.name);
    }

    // ---- groups -----------------------------------------------------------------------------------------

    /**
     * Form: account, teamId. The caller's group chats (not one-to-one ones) of the chat area, those of the
     * team when teamId is given (common SendProjectGroup).
     */
    static Object findJoinedGroups(Call c) {
        Store s = c.store();
        Model.User me = c.me();
        String account = c.str("account");
        if (account != null && !account.equalsIgnoreCase(me.account)) throw ApiError.fail(c.t("Only your own groups can be read", "只能查看自己的群组"));
        Long teamId = c.lng("teamId");
        JsonArray out = new JsonArray();
        for (Chats.Room r : Chats.roomsOf(s, me.id)) {
            if ("personal".equals(r.type) || r.state != 0) continue;
            if (teamId != null && teamId != 0 && r.belongTypeId != teamId && r.typeId != teamId) continue;
            out.add(Json.obj("id", r.id, "muc", r.muc, "subject", r.subject, "icon", r.profile, "type", r.type));
        }
        return out;
    }
}
