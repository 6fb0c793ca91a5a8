// Stand-in for the app's backend: bulletins (notices of a team or enterprise) with groups, read receipts and
// read lists.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Callers: com.hp.bulletin.data.BulletinApi / BulletinRepository (answers read as Bulletin, BulGroupDetail,
 * BulletinDetail, ReadUserListBean) and WorkbenchApi.judgeNoticeType (BulletinInfo). A bulletin is addressed to
 * every member of its team. Opening it (queryById) records a view; it counts as read then, or, when it asks
 * for a receipt, once the receipt is given (setReadByUserId).
 */
public final class Bulletins {

    /** A bulletin group (category) of a team. */
    public static final class Group {
        public long id;
        public long teamId;
        public String name;
    }

    public static final class Notice {
        public long id;
        public long teamId;
        public long groupId;
        public long userId;
        public String name;
        public String content;
        /** 0 draft, 1 collecting opinions, 2 in approval, 3 published. */
        public int type = 3;
        public int isDiscuss = 1;
        public int isReceipt;
        /** 0 plain, 1 red title. */
        public int template;
        public long time;
        /** 1 once deleted. */
        public int flag;
        public JsonArray files = new JsonArray();
        public Set<Long> readUserIds = new LinkedHashSet<>();
        public Set<Long> viewUserIds = new LinkedHashSet<>();
    }

    static final class State {
        List<Group> groups = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The area's state; on first use it is filled from the seed's "bulletins" key. */
    static State state(Store s) {
        return STATES.computeIfAbsent(s, k -> {
            State st = null;
            JsonElement seed = k.seedJson == null ? null : k.seedJson.get("bulletins");
            if (seed != null && seed.isJsonObject()) st = Json.GSON.fromJson(seed, State.class);
            if (st == null) st = new State();
            if (st.groups == null) st.groups = new ArrayList<>();
            if (st.notices == null) st.notices = new ArrayList<>();
            return st;
        });
    }

    private Bulletins() {
    }

    static void register(StubServer s) {
        s.route("mobile/notice/phoneFindNoticeList", Bulletins::list);
        s.route("mobile/notice/findAllTeamAndGroupNotice", Bulletins::groups);
        s.route("mobile/notice/queryById", Bulletins::detail);
        s.route("mobile/notice/setReadByUserId", Bulletins::setRead);
        s.route("mobile/notice/findReadUserById", Bulletins::readUsers);
        s.route("mobile/notice/judgeNoticeType", Bulletins::judge);
    }

    // ---- helpers ----------------------------------------------------------------------------------------

    /** The bulletin with [id], or null (a lookup for tests and other areas). */
    public static Notice notice(Store s, long id) {
        for (Notice n : state(s).notices) if (n.id == id) return n;
        return null;
    }

    static boolean isMember(Store s, long teamId, long userId) {
        for (Model.Member m : s.membersOfUser(userId)) if (m.teamId == teamId) return true;
        return false;
    }

    static List<Long> recipients(Store s, Notice n) {
        Set<Long> ids = new LinkedHashSet<>();
        for (Model.Member m : s.members) if (m.teamId == n.teamId) ids.add(m.userId);
        return new ArrayList<>(ids);
    }

    static Group group(State st, long id) {
        for (Group g : st.groups) if (g.id == id) return g;
        return null;
    }

    /** A live bulletin the user may read: published (or the user's own), not deleted, in one of the user's teams. */
    static Notice visible(Call c, long id, Model.User me) {
        for (Notice n : state(c.store()).notices) {
            if (n.id != id) continue;
            if (n.flag == 1) throw ApiError.fail(c.t("This bulletin has been deleted", "该公告已删除"));
            if (!isMember(c.store(), n.teamId, me.id)) throw ApiError.fail(c.t("You are not in this bulletin's team", "您不在该公告所属团队中"));
            if (n.type != 3 && n.userId != me.id) throw ApiError.fail(c.t("This bulletin is not published", "该公告尚未发布"));
            return n;
        }
        throw ApiError.fail(c.t("No such bulletin", "公告不存在"));
    }

    static boolean isManager(Store s, Notice n, long userId) {
        Model.Team t = s.team(n.teamId);
        return n.userId == userId || (t != null && t.responsibleUserId == userId);
    }

    // ---- paths ------------------------------------------------------------------------------------------

    /**
     * Body: teamIds, groupIds, type (-1 all), startTime/endTime ("yyyy/MM/dd HH:mm"), keyword, pageNo (0-based),
     * pageSize, userId, account. Published bulletins of the caller's teams, newest first.
     */
    static Object list(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        State st = state(s);
        Set<Long> teamIds = longs(c.arr("teamIds"));
        Set<Long> groupIds = longs(c.arr("groupIds"));
        int type = c.integer("type", -1);
        Long from = Texts.parse(c.str("startTime"));
        Long to = Texts.parse(c.str("endTime"));
        if (to != null && c.str("endTime").trim().length() <= 16) to += 59_999L;
        String keyword = c.str("keyword");
        List<Notice> hits = new ArrayList<>();
        for (Notice n : st.notices) {
            if (n.flag == 1 || !isMember(s, n.teamId, me.id)) continue;
            if (n.type != 3 && n.userId != me.id) continue;
            if (type != -1 && n.type != type) continue;
            // A team and its groups may be chosen together: a bulletin matches the chosen teams or groups.
            if (!teamIds.isEmpty() || !groupIds.isEmpty()) {
                if (!teamIds.contains(n.teamId) && !groupIds.contains(n.groupId)) continue;
            }
            if (from != null && n.time < from) continue;
            if (to != null && n.time > to) continue;
            if (!Texts.contains(n.name, keyword) && !Texts.contains(n.content, keyword)) continue;
            hits.add(n);
        }
        hits.sort((a, b) -> Long.compare(b.time, a.time));
        int size = c.integer("pageSize", 10);
        if (size <= 0) size = 10;
        int start = Math.max(0, c.integer("pageNo", 0)) * size;
        JsonArray out = new JsonArray();
        for (int i = start; i < Math.min(hits.size(), start + size); i++) {
            Notice n = hits.get(i);
            Model.User author = s.user(n.userId);
            Group g = group(st, n.groupId);
            out.add(Json.obj("id", n.id, "name", n.name, "username", author == null ? null : author.userName,
                    "groupName", g == null ? null : g.name, "time", Texts.minute(n.time),
                    "isRead", n.readUserIds.contains(me.id) ? 1 : 0, "template", n.template));
        }
        return out;
    }

    /** Form: userId. Each of the caller's teams with its number of published bulletins and its groups. */
    static Object groups(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        State st = state(s);
        JsonArray out = new JsonArray();
        Set<Long> seen = new LinkedHashSet<>();
        for (Model.Member m : s.membersOfUser(me.id)) {
            if (!seen.add(m.teamId)) continue;
            Model.Team t = s.team(m.teamId);
            if (t == null) continue;
            int count = 0;
            for (Notice n : st.notices) if (n.teamId == t.id && n.flag == 0 && n.type == 3) count++;
            JsonArray groups = new JsonArray();
            for (Group g : st.groups) {
                if (g.teamId != t.id) continue;
                // operate: 1 when the caller may publish in the group (the team's responsible user), else 0.
                groups.add(Json.obj("id", g.id, "name", g.name, "operate", t.responsibleUserId == me.id ? 1 : 0));
            }
            out.add(Json.obj("teamId", t.id, "teamName", t.name, "noticeNum", count, "groups", groups));
        }
        return out;
    }

    /** Form: id, userId. The bulletin; records that the caller opened it (and read it, when no receipt is asked). */
    static Object detail(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Notice n = visible(c, c.reqLng("id"), me);
        n.viewUserIds.add(me.id);
        if (n.isReceipt != 1) n.readUserIds.add(me.id);
        Model.User author = s.user(n.userId);
        Group g = group(state(s), n.groupId);
        Model.Team t = s.team(n.teamId);
        List<Long> to = recipients(s, n);
        int read = 0;
        for (Long id : to) if (n.readUserIds.contains(id)) read++;
        JsonArray relations = new JsonArray();
        if (t != null) {
            relations.add(Json.obj("id", n.id, "type", t.type == Model.TYPE_COMPANY ? 2 : 1, "typeId", t.id,
                    "typeName", t.name, "includeChild", 1));
        }
        return Json.obj("id", n.id, "name", n.name, "content", n.content, "userId", n.userId,
                "username", author == null ? null : author.userName, "type", n.type, "isDiscuss", n.isDiscuss,
                "apply", 0, "isReceipt", n.isReceipt, "groupId", n.groupId, "groupName", g == null ? null : g.name,
                "read", read, "unread", to.size() - read, "time", Texts.minute(n.time), "template", n.template,
                "relationModels", relations, "fileModels", n.files, "isRead", n.readUserIds.contains(me.id) ? 1 : 0,
                "isManager", isManager(s, n, me.id) ? 1 : 0, "belongId", n.teamId,
                "belongName", t == null ? null : t.name, "belongType", t == null ? null : (t.type == Model.TYPE_COMPANY ? 2 : 1));
    }

    /** Form: id, userId. The caller gives the read receipt. */
    static Object setRead(Call c) {
        Model.User me = c.me();
        Notice n = visible(c, c.reqLng("id"), me);
        n.viewUserIds.add(me.id);
        n.readUserIds.add(me.id);
        return null;
    }

    /**
     * Form: id, isRead (1 readers, 0 those who have not read it). Names grouped by initial; userNum is the
     * number of people who opened the bulletin.
     */
    static Object readUsers(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Notice n = visible(c, c.reqLng("id"), me);
        boolean wantRead = c.integer("isRead", 1) == 1;
        Map<String, List<String>> byInitial = new TreeMap<>((a, b) -> a.equals("#") ? (b.equals("#") ? 0 : 1) : b.equals("#") ? -1 : a.compareTo(b));
        for (Long id : recipients(s, n)) {
            if (n.readUserIds.contains(id) != wantRead) continue;
            Model.User u = s.user(id);
            if (u == null) continue;
            byInitial.computeIfAbsent(Texts.initial(u.userName), k -> new ArrayList<>()).add(u.userName);
        }
        JsonArray list = new JsonArray();
        byInitial.forEach((k, v) -> list.add(Json.obj("initial", k, "usernames", v)));
        return Json.obj("readUserList", list, "userNum", n.viewUserIds.size());
    }

    /** Form: id, userId. Whether a bulletin can be opened: type (0 draft ...), flag (1 deleted), isQuit (1 no longer in its team). */
    static Object judge(Call c) {
        Model.User me = c.me();
        long id = c.reqLng("id");
        for (Notice n : state(c.store()).notices) {
            if (n.id != id) continue;
            return Json.obj("type", n.type, "flag", n.flag, "isQuit", isMember(c.store(), n.teamId, me.id) ? 0 : 1);
        }
        throw ApiError.fail(c.t("No such bulletin", "公告不存在"));
    }

    static Set<Long> longs(JsonArray a) {
        Set<Long> out = new LinkedHashSet<>();
        for (JsonElement e : a) {
            try {
                out.add(e.getAsLong());
            } catch (RuntimeException ignored) {
                // not an id
            }
        }
        return out;
    }
}
