// Stand-in for the app's backend: the main screen and workbench (cards, quick apps, task labels and their
// counts, red points), pending items and system notices, comment replies and likes lists.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths and fields follow com.hp.okr.network.api.{HomeApi,TeamLabelApi,WorkbenchApi} as the okr repositories
 * (WorkRepository, TaskRepository, TaskLabelRepository, MessageRepository) call them; replies are read as okr
 * MenuItem / TaskLabel / LabelData / MarkUnreadEntity / CommentAndLikeBean / LikeListBean / CommentReplyInfo /
 * CardsTitleBean / PendingBean / SystemNotice.
 *
 * Home elements: a catalog per categoryType (1 task labels, 2 workbench cards, 3 quick apps) from the seed;
 * each user's own order and on/off state is kept when the app saves it (phoneEditElement). Counts come from
 * {@link #COUNTERS}, which other areas may add to ("categoryType:elementCode" -> counter).
 *
 * Notices: one list per server of items addressed to one user. Pending items (system = false) carry the
 * category the app groups by ("邀请类", "@我的", "会议类", "公告类", "审批类", "待汇报", "禅道类") and stay until
 * handled (disposed); system notices (system = true) are the notification list. Other areas add items with
 * {@link #notify}, and raise red points with {@link #markUnread}.
 *
 * Comments and likes are the comment area's records (Comments): the likes list shows the likes whose
 * likedUserId is the caller, the comment list the replies to the caller's comments and the comments that @ the
 * caller; which of them the caller has seen is kept here.
 */
public final class Workbench {

    private Workbench() {
    }

    // ---- records ----------------------------------------------------------------------------------------

    /** One element of the home catalog. */
    public static final class Element {
        public int categoryType;
        public long elementId;
        public String elementCode;
        public String elementName;
        public String elementNameEn;
        public String elementTypeName;
        public String appClassification;
        /** Default: 1 shown, 0 hidden. */
        public int status;
        public long position;
    }

    /** A user's own state of one element. */
    public static final class UserElement {
        public int status;
        public long position;
    }

    /** An item in a user's pending list or notification list. */
    public static final class Notice {
        public long id;
        public long userId;
        public Long teamId;
        /** Pending category the app groups and labels by; null for system notices. */
        public String category;
        /** The app's notice type string (PendingTypeEnum / MessageType). */
        public String noticeType;
        /** The object the notice is about (invitation id, team id ...). */
        public Long noticeTypeId;
        /** A second object id the item is about (a "待汇报" item: the task to report on; noticeTypeId the reminder). */
        public Long spareId;
        public String content;
        public String source;
        public Long sendUserId;
        public long time;
        public boolean read;
        public boolean disposed;
        public boolean system;
    }

    /** Counts a home element for a user (teamId null: all teams). */
    public interface Counter {
        int count(Store s, Model.User user, Long teamId);
    }

    /** "categoryType:elementCode" -> counter; elements without one count 0. */
    public static final Map<String, Counter> COUNTERS = new ConcurrentHashMap<>();

    static {
        COUNTERS.put("2:113", (s, u, team) -> pendingCount(s, u.id, team));
        COUNTERS.put("2:100", (s, u, team) -> unreadLikes(s, u.id, team) + unreadComments(s, u.id, team));
    }

    /** Read-mark types the app sends (saveReadMessageResult / updateMucState): which red point they clear. */
    public static final int READ_TASK_REPORT = 0;
    public static final int READ_WORK_REPORT = 2;
    public static final int READ_MEETING = 3;
    public static final int READ_ANNOUNCEMENT = 4;
    public static final int READ_APPROVAL = 5;
    public static final int READ_COMMENT = 6;

    static final class SeedPart {
        List<Element> elements = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
    }

    public static final class State {
        public final List<Element> elements = new ArrayList<>();
        /** user id -> element id -> the user's state. */
        public final Map<Long, Map<Long, UserElement>> userElements = new HashMap<>();
        public final List<Notice> notices = new ArrayList<>();
        /** Ids of the comments and likes (Comments) each user has seen. */
        public final Map<Long, Set<Long>> seen = new HashMap<>();
        /** "userId:teamId:type" keys of raised red points (teamId 0 = any team). */
        public final Set<String> unread = new HashSet<>();
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    public static State state(Store s) {
        return STATES.computeIfAbsent(s, Workbench::load);
    }

    private static State load(Store s) {
        State st = new State();
        JsonElement part = s.seedJson.get("workbench");
        SeedPart seed = part == null ? null : Json.GSON.fromJson(part, SeedPart.class);
        if (seed != null) {
            if (seed.elements != null) st.elements.addAll(seed.elements);
            if (seed.notices != null) st.notices.addAll(seed.notices);
        }
        return st;
    }

    static void register(StubServer s) {
        s.route("mobile/homeModule/phoneGetModule", Workbench::getModules);
        s.route("mobile/homeModule/phoneEditElement", Workbench::editElements);
        s.route("mobile/homeModule/phoneGetElementCount", Workbench::elementCounts);
        s.route("mobile/homeModule/countHomeRedPoint", Workbench::redPoints);
        s.route("mobile/homeModule/saveReadMessageResult", Workbench::saveRead);
        s.route("mobile/mucRelation/updateMucState", Workbench::saveReadByMuc);
        s.route("mobile/enterprise/findTaskCreateAuth", Workbench::taskCreateAuth);
        s.route("mobile/thumbsUp/phone/countUserAllThumbsUpNum", Workbench::countThumbsUp);
        s.route("mobile/thumbsUp/phone/phoneFindUserThumbsUpPage", Workbench::thumbsUpPage);
        s.route("mobile/workbench/findCommentAndReply", Workbench::commentReplies);
        s.route("mobile/workbench/queryPendingCount", Workbench::pendingTitles);
        s.route("mobile/workbench/findUserWorkbenchSynergy", Workbench::pendingPage);
        s.route("enterprise/{id}/push_notification/chandao", Workbench::chanDaoPage);
        s.route("mobile/mucRelation/findSystemNotificationPage", Workbench::systemNotices);
        s.route("mobile/workbench/findSystemNotificationState", Workbench::noticeState);
        s.route("mobile/public/transaction/updateNoticeReadAndDispose", Workbench::disposeNotice);
        s.route("mobile/meeting/phoneUpdateSynergyIsDispose", Workbench::disposeByType);
        s.route("mobile/task/phone/queryTaskList", Workbench::taskCard);
        // Registered after Chats: the same path drops a lapsed pending item from the caller's list (the waiting
        // list sends its id); other ids are conversations (Chats.hideRoom).
        s.route("mobile/mucRelation/deleteMucRelationByMucRelationId", Workbench::dropItemOrRoom);
    }

    // ---- API for other areas ----------------------------------------------------------------------------

    /**
     * Adds an item to a user's list: category set = a pending item of that category, system = a notification.
     * Returns it so the caller may fill more fields.
     */
    public static Notice notify(Store s, long userId, Long teamId, String category, String noticeType, Long noticeTypeId,
                                String content, Long sendUserId, boolean system) {
        Notice n = new Notice();
        n.id = s.nextId();
        n.userId = userId;
        n.teamId = teamId;
        n.category = category;
        n.noticeType = noticeType;
        n.noticeTypeId = noticeTypeId;
        n.content = content;
        n.sendUserId = sendUserId;
        n.time = System.currentTimeMillis();
        n.system = system;
        state(s).notices.add(n);
        return n;
    }

    /** Marks a user's open items about one object handled. */
    public static void disposeAbout(Store s, long userId, String noticeType, Long noticeTypeId) {
        for (Notice n : state(s).notices) {
            if (n.userId == userId && !n.disposed && noticeType.equals(n.noticeType) && java.util.Objects.equals(n.noticeTypeId, noticeTypeId)) {
                n.disposed = true;
                n.read = true;
            }
        }
    }

    /** Raises the red point of a read-mark type (READ_*) for a user in a team. */
    public static void markUnread(Store s, long userId, long teamId, int type) {
        state(s).unread.add(userId + ":" + teamId + ":" + type);
    }

    static boolean inTeam(Long itemTeam, Long teamId) {
        return teamId == null || teamId == 0 || (itemTeam != null && itemTeam.longValue() == teamId.longValue());
    }

    public static int pendingCount(Store s, long userId, Long teamId) {
        int n = 0;
        for (Notice x : state(s).notices) if (x.userId == userId && !x.system && !x.disposed && inTeam(x.teamId, teamId)) n++;
        return n;
    }

    static Set<Long> seen(Store s, long userId) {
        return state(s).seen.computeIfAbsent(userId, k -> new HashSet<>());
    }

    /** Likes of things the user made, in the team (all teams when null), newest first. */
    static List<Comments.Like> likesTo(Store s, long userId, Long teamId) {
        List<Comments.Like> out = new ArrayList<>();
        for (Comments.Like l : Comments.state(s).likes) {
            if (l.likedUserId != null && l.likedUserId == userId && l.userId != userId && inTeam(l.belongId, teamId)) out.add(l);
        }
        out.sort(Comparator.comparingLong((Comments.Like l) -> -l.time));
        return out;
    }

    static Comments.Comment commentById(Store s, long id) {
        for (Comments.Comment x : Comments.state(s).comments) if (x.id == id) return x;
        return null;
    }

    /** Comments by others that answer one of the user's comments or @ the user, newest first. */
    static List<Comments.Comment> commentsTo(Store s, long userId, Long teamId) {
        List<Comments.Comment> out = new ArrayList<>();
        for (Comments.Comment x : Comments.state(s).comments) {
            if (x.userId == userId || !inTeam(x.belongId, teamId)) continue;
            Comments.Comment parent = x.parentId == 0 ? null : commentById(s, x.parentId);
            boolean at = false;
            for (JsonElement e : x.atUserIds) if (e.isJsonPrimitive() && e.getAsLong() == userId) at = true;
            if (at || (parent != null && parent.userId == userId)) out.add(x);
        }
        out.sort(Comparator.comparingLong((Comments.Comment x) -> -x.time));
        return out;
    }

    static int unreadLikes(Store s, long userId, Long teamId) {
        int n = 0;
        for (Comments.Like l : likesTo(s, userId, teamId)) if (!seen(s, userId).contains(l.id)) n++;
        return n;
    }

    static int unreadComments(Store s, long userId, Long teamId) {
        int n = 0;
        for (Comments.Comment x : commentsTo(s, userId, teamId)) if (!seen(s, userId).contains(x.id)) n++;
        return n;
    }

    // ---- helpers ----------------------------------------------------------------------------------------

    /** The caller; a userId that names someone else is refused. */
    static Model.User self(Call c, String key) {
        Model.User me = c.me();
        Long id = c.lng(key);
        if (id != null && id != me.id) throw ApiError.fail(c.t("Only your own data can be read or changed", "只能操作自己的数据"));
        return me;
    }

    static Long team(Call c, String key) {
        Long t = c.lng(key);
        return t == null || t <= 0 ? null : t;
    }

    static JsonObject page(List<JsonObject> all, int pageNo, int pageSize) {
        int size = pageSize <= 0 ? 10 : pageSize;
        int page = Math.max(0, pageNo);
        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) content.add(all.get(i));
        return Json.obj("totalPages", (all.size() + size - 1) / size, "totalElements", all.size(), "content", content);
    }

    static String userName(Store s, Long id) {
        Model.User u = id == null ? null : s.user(id);
        return u == null ? null : u.userName;
    }

    static String profile(Store s, Long id) {
        Model.User u = id == null ? null : s.user(id);
        return u == null ? null : u.profile;
    }

    static String teamName(Store s, Long id) {
        Model.Team t = id == null ? null : s.team(id);
        return t == null ? null : t.name;
    }

    // ---- home elements ----------------------------------------------------------------------------------

    static List<Element> catalog(Store s, int categoryType) {
        List<Element> out = new ArrayList<>();
        for (Element e : state(s).elements) if (e.categoryType == categoryType) out.add(e);
        return out;
    }

    static UserElement own(Store s, long userId, Element e) {
        Map<Long, UserElement> mine = state(s).userElements.get(userId);
        UserElement u = mine == null ? null : mine.get(e.elementId);
        if (u != null) return u;
        UserElement d = new UserElement();
        d.status = e.status;
        d.position = e.position;
        return d;
    }

    static int count(Store s, Model.User u, Element e, Long teamId) {
        Counter counter = COUNTERS.get(e.categoryType + ":" + e.elementCode);
        return counter == null ? 0 : counter.count(s, u, teamId);
    }

    /** Form: userId, categoryType (1 task labels, 2 workbench cards, 3 quick apps). The caller's elements in order (dataList). */
    static Object getModules(Call c) {
        Store s = c.store();
        Model.User me = self(c, "userId");
        int category = c.integer("categoryType", 2);
        List<Element> list = catalog(s, category);
        list.sort(Comparator.comparingLong((Element e) -> own(s, me.id, e).position).thenComparingLong(e -> e.elementId));
        JsonArray out = new JsonArray();
        for (Element e : list) {
            UserElement u = own(s, me.id, e);
            JsonObject o = Json.obj("moduleId", (long) category, "elementId", e.elementId,
                    "elementName", c.t(e.elementNameEn != null ? e.elementNameEn : e.elementName, e.elementName),
                    "elementTypeName", e.elementTypeName, "elementPosition", u.position,
                    "appClassification", e.appClassification, "status", u.status, "count", count(s, me, e, null));
            // Task labels carry a numeric code (TaskLabel.elementCode is an Int), the others a string.
            if (category == 1 && e.elementCode.matches("\\d+")) o.addProperty("elementCode", Integer.parseInt(e.elementCode));
            else o.addProperty("elementCode", e.elementCode);
            out.add(o);
        }
        // The list goes under "dataList": the task labels' reader (TaskRepository.listTaskLabels) takes it from
        // there, and HttpResponse.data falls back to it for the other readers.
        JsonObject reply = Json.obj("returnCode", StubServer.OK, "returnMessage", "success", "dataList", out);
        return new RawReply(Json.GSON.toJson(reply).getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json;charset=UTF-8", null);
    }

    /** Body: userId, elementModels [MenuItem / TaskLabel], categoryType. Saves the caller's order and on/off state. */
    static Object editElements(Call c) {
        Store s = c.store();
        Model.User me = self(c, "userId");
        int category = c.integer("categoryType", 2);
        List<Element> list = catalog(s, category);
        Map<Long, UserElement> changes = new LinkedHashMap<>();
        for (JsonElement x : c.arr("elementModels")) {
            if (!x.isJsonObject()) continue;
            JsonObject o = x.getAsJsonObject();
            Long id = Teams.lng(o, "elementId");
            String code = Teams.str(o, "elementCode");
            Element found = null;
            for (Element e : list) {
                if ((id != null && e.elementId == id) || (id == null && code != null && e.elementCode.equals(code))) found = e;
            }
            if (found == null) throw ApiError.fail(c.t("Unknown element: ", "未知模块：") + (id != null ? id : code));
            UserElement u = new UserElement();
            Long status = Teams.lng(o, "status");
            Long pos = Teams.lng(o, "elementPosition");
            UserElement old = own(s, me.id, found);
            u.status = status == null ? old.status : (int) (long) status;
            if (u.status != 0 && u.status != 1) throw ApiError.fail(c.t("Status must be 0 or 1", "状态参数错误"));
            u.position = pos == null ? old.position : pos;
            changes.put(found.elementId, u);
        }
        if (changes.isEmpty()) throw ApiError.fail(c.t("Nothing to save", "没有要保存的内容"));
        state(s).userElements.computeIfAbsent(me.id, k -> new HashMap<>()).putAll(changes);
        return null;
    }

    /** Form: userId, categoryType, teamId. The count of each element in that team (all teams when none). */
    static Object elementCounts(Call c) {
        Store s = c.store();
        Model.User me = self(c, "userId");
        int category = c.integer("categoryType", 1);
        Long teamId = team(c, "teamId");
        if (teamId != null) Teams.teamOfMember(c, teamId);
        JsonArray out = new JsonArray();
        for (Element e : catalog(s, category)) out.add(Json.obj("elementCode", e.elementCode, "count", count(s, me, e, teamId)));
        return out;
    }

    /** Form: account, type. [{"type": [the task types the caller may create]}]: the task labels the caller has on. */
    static Object taskCreateAuth(Call c) {
        Store s = c.store();
        Model.User me = c.me();
        String account = c.str("account");
        if (account != null && !account.equalsIgnoreCase(me.account)) throw ApiError.fail(c.t("Only your own rights can be read", "只能查询自己的权限"));
        JsonArray types = new JsonArray();
        if (!Teams.teamsOf(s, me.id).isEmpty()) {
            for (Element e : catalog(s, 1)) {
                if (own(s, me.id, e).status == 1 && e.elementCode.matches("\\d+")) types.add(Integer.parseInt(e.elementCode));
            }
        }
        JsonArray out = new JsonArray();
        out.add(Json.obj("type", types));
        return out;
    }

    // ---- red points -------------------------------------------------------------------------------------

    static boolean unread(Store s, long userId, Long teamId, int type) {
        Set<String> keys = state(s).unread;
        if (teamId == null) {
            String suffix = ":" + type;
            for (String k : keys) if (k.startsWith(userId + ":") && k.endsWith(suffix)) return true;
            return false;
        }
        return keys.contains(userId + ":" + teamId + ":" + type) || keys.contains(userId + ":0:" + type);
    }

    /** Form: userId, teamId. Which red points the caller has in the team. */
    static Object redPoints(Call c) {
        Store s = c.store();
        Model.User me = self(c, "userId");
        Long teamId = team(c, "teamId");
        boolean notification = false;
        for (Notice n : state(s).notices) if (n.userId == me.id && n.system && !n.read && inTeam(n.teamId, teamId)) notification = true;
        return Json.obj(
                "haveUnReadWorkReport", unread(s, me.id, teamId, READ_WORK_REPORT),
                "haveUnReadAnnouncement", unread(s, me.id, teamId, READ_ANNOUNCEMENT),
                "haveUnReadMeeting", unread(s, me.id, teamId, READ_MEETING),
                "haveUnReadTaskReport", unread(s, me.id, teamId, READ_TASK_REPORT),
                "haveUnReadNotification", notification,
                "haveUnReadNoticeApproval", unread(s, me.id, teamId, READ_APPROVAL),
                "haveUnCommentMsgAndReplay", unreadComments(s, me.id, teamId) > 0 || unread(s, me.id, teamId, READ_COMMENT));
    }

    static void clearRead(Store s, long userId, Long teamId, int type) {
        Set<String> keys = state(s).unread;
        if (teamId == null) {
            keys.removeIf(k -> k.startsWith(userId + ":") && k.endsWith(":" + type));
        } else {
            keys.remove(userId + ":" + teamId + ":" + type);
            keys.remove(userId + ":0:" + type);
        }
        if (type == READ_COMMENT) {
            for (Comments.Comment x : commentsTo(s, userId, teamId)) seen(s, userId).add(x.id);
        }
    }

    /** Form: userId, teamId, type (READ_*). The caller has looked at that kind of item in the team. */
    static Object saveRead(Call c) {
        Model.User me = self(c, "userId");
        clearRead(c.store(), me.id, team(c, "teamId"), (int) c.reqLng("type"));
        return null;
    }

    /** Form: mucId (the team id), state (READ_* type): the same as saveReadMessageResult, as the cards send it. */
    static Object saveReadByMuc(Call c) {
        Model.User me = c.me();
        clearRead(c.store(), me.id, team(c, "mucId"), (int) c.reqLng("state"));
        return null;
    }

    // ---- likes and comments -----------------------------------------------------------------------------

    /** Form: userId, teamId. Likes the caller received in the team, unread ones, and the likers. */
    static Object countThumbsUp(Call c) {
        Store s = c.store();
        Model.User me = self(c, "userId");
        Long teamId = team(c, "teamId");
        List<Comments.Like> mine = likesTo(s, me.id, teamId);
        JsonArray users = new JsonArray();
        Set<Long> likers = new HashSet<>();
        for (Comments.Like l : mine) {
            if (likers.add(l.userId)) users.add(Json.obj("name", userName(s, l.userId), "profile", profile(s, l.userId)));
        }
        return Json.obj("unReadNum", unreadLikes(s, me.id, teamId), "totalNum", mine.size(),
                "haveUnCommentMsgAndReplay", unreadComments(s, me.id, teamId) > 0, "userInfos", users);
    }

    /** Form: userId, belongId (team), pageSize, pageNo (from 0). The likes the caller received, newest first; seen now. */
    static Object thumbsUpPage(Call c) {
        Store s = c.store();
        Model.User me = self(c, "userId");
        Long teamId = team(c, "belongId");
        int size = c.integer("pageSize", 10);
        int pageNo = c.integer("pageNo", 0);
        List<Comments.Like> mine = likesTo(s, me.id, teamId);
        Set<Long> seen = seen(s, me.id);
        List<JsonObject> all = new ArrayList<>();
        for (Comments.Like l : mine) {
            Model.Team team = l.belongId == null ? null : s.team(l.belongId);
            String logo = team == null ? null : Teams.logo(s, team);
            int targetType = l.type != null && l.type.matches("\\d+") ? Integer.parseInt(l.type) : 0;
            all.add(Json.obj("id", l.id, "flag", "1", "pageNo", pageNo, "pageSize", size,
                    "userId", l.userId, "userName", userName(s, l.userId), "userProfile", profile(s, l.userId),
                    "belongId", l.belongId == null ? null : String.valueOf(l.belongId),
                    "belongName", l.belongName != null ? l.belongName : team == null ? "" : team.name,
                    "belongProfile", logo == null ? "" : logo,
                    "likedUserId", me.id, "bePraisedUserName", me.userName, "bePraisedUserProfile", me.profile,
                    "typeId", l.typeId, "content", l.content == null ? "" : l.content,
                    "contentInfo", l.content == null ? "" : l.content,
                    "targetTypeTitle", l.content == null ? "" : l.content, "targetType", targetType,
                    "readState", seen.contains(l.id) ? 1 : 0,
                    "typeTime", l.typeTime != null ? l.typeTime : Texts.minute(l.time), "thumbsUpTime", Texts.minute(l.time),
                    "ascriptionType", team == null ? 0 : team.type));
        }
        JsonObject out = page(all, pageNo, size);
        int per = size <= 0 ? 10 : size;
        for (int i = Math.max(0, pageNo) * per; i < Math.min(mine.size(), (Math.max(0, pageNo) + 1) * per); i++) seen.add(mine.get(i).id);
        return out;
    }

    static JsonObject commentView(Store s, Comments.Comment x, boolean withFamily) {
        Model.User author = s.user(x.userId);
        Comments.Comment parent = x.parentId == 0 ? null : commentById(s, x.parentId);
        // the commented object (CommentReplyInfo.ReplyObj): a work report (type 1) or a task report (type 0)
        WorkData d = WorkData.of(s);
        WorkData.WorkReport report = x.type == 1 ? d.workReport(x.typeId) : null;
        WorkData.TaskReport taskReport = x.type == 0 ? d.taskReport(x.typeId) : null;
        Long writer = report != null ? Long.valueOf(report.userId) : taskReport != null ? Long.valueOf(taskReport.userId) : null;
        JsonObject o = Json.obj("id", x.id, "rootId", x.rootId == 0 ? null : x.rootId, "parentId", x.parentId == 0 ? null : x.parentId,
                "commentUsername", author == null ? null : author.userName, "commentContent", x.content,
                "commentTime", x.time, "type", x.type, "typeId", x.typeId, "commentUserId", x.userId,
                "profile", author == null ? null : author.profile,
                "data", Json.obj("id", x.typeId, "username", userName(s, writer), "ascriptionId", x.belongId,
                        "ascriptionName", x.belongName, "content", report == null ? null : report.reportContent,
                        "type", report == null ? null : report.type, "dateTime", x.time));
        if (withFamily) {
            if (parent != null) o.add("parentCommentMessages", commentView(s, parent, false));
            JsonArray kids = new JsonArray();
            for (Comments.Comment k : Comments.state(s).comments) if (k.parentId == x.id) kids.add(commentView(s, k, false));
            o.add("childrenCommentMessages", kids);
        }
        return o;
    }

    /** Body: teamId, userId, pageSize, pageNo. Comments and replies addressed to the caller, newest first; seen now. */
    static Object commentReplies(Call c) {
        Store s = c.store();
        Model.User me = self(c, "userId");
        Long teamId = team(c, "teamId");
        int size = c.integer("pageSize", 10);
        int pageNo = c.integer("pageNo", 0);
        List<Comments.Comment> mine = commentsTo(s, me.id, teamId);
        List<JsonObject> all = new ArrayList<>();
        for (Comments.Comment x : mine) all.add(commentView(s, x, true));
        JsonObject out = page(all, pageNo, size);
        int per = size <= 0 ? 10 : size;
        for (int i = Math.max(0, pageNo) * per; i < Math.min(mine.size(), (Math.max(0, pageNo) + 1) * per); i++) seen(s, me.id).add(mine.get(i).id);
        return out;
    }

    // ---- task card --------------------------------------------------------------------------------------

    /**
     * Body: status, queryType (1: the tasks the caller follows, the workbench's followed-work card; else all the
     * caller takes part in), userId, pageNo (from 0), pageSize, enterpriseId, account, loginUserId, viewType.
     * A page (ListPageBean) of TaskItemX, as the task lists order them.
     */
    static Object taskCard(Call c) {
        WorkData d = WorkData.of(c);
        long uid = self(c, "loginUserId").id;
        String kind = c.integer("queryType", 1) == 1 ? "follow" : "all";
        List<WorkData.Task> found = new ArrayList<>();
        for (WorkData.Task t : d.tasks) {
            if (t.deleted || !Tasks.visible(d, t, uid) || !Tasks.ofKind(d, t, uid, kind, c) || !Tasks.filtered(c, t)) continue;
            found.add(t);
        }
        found.sort(Comparator.comparingInt((WorkData.Task t) -> Tasks.status(t) == 2 ? 1 : 0).thenComparing((WorkData.Task t) -> -t.updateTime));
        List<JsonObject> all = new ArrayList<>();
        for (WorkData.Task t : found) all.add(Tasks.item(d, t, uid));
        return WorkData.pageBean(all, c.integer("pageNo"), c.integer("pageSize"));
    }

    // ---- pending items and notices ----------------------------------------------------------------------

    /** The pending categories, in the order the workbench shows them as tabs. */
    static final String[] CATEGORIES = {"邀请类", "@我的", "会议类", "公告类", "审批类", "待汇报", "禅道类"};

    /**
     * Body: userId, pageNo, pageSize, teamId, queryType. The caller's open items: first all of them (the list the
     * workbench card and the waiting list show, whose count they lower as items are handled), then per category.
     */
    static Object pendingTitles(Call c) {
        Store s = c.store();
        Model.User me = self(c, "userId");
        Long teamId = team(c, "teamId");
        JsonArray out = new JsonArray();
        out.add(Json.obj("title", c.t("All", "全部"), "count", pendingCount(s, me.id, teamId)));
        for (String cat : CATEGORIES) {
            int n = 0;
            for (Notice x : state(s).notices) {
                if (x.userId == me.id && !x.system && !x.disposed && cat.equals(x.category) && inTeam(x.teamId, teamId)) n++;
            }
            out.add(Json.obj("title", cat, "count", n));
        }
        return out;
    }

    /** MessageType / PendingTypeEnum codes of the notice types this server makes. */
    static final Map<String, Integer> TYPE_CODES = new HashMap<>();

    static {
        TYPE_CODES.put("invite", 0);
        TYPE_CODES.put("team_user_delete", 18);
        TYPE_CODES.put("work_exchange", 19);
        TYPE_CODES.put("enterprise_leader_update", 66);
        TYPE_CODES.put("delete_team", 70);
        TYPE_CODES.put("enterprise_user_delete", 74);
        TYPE_CODES.put("team_flow_push", 615);
        TYPE_CODES.put("system_notice_push", 618);
        TYPE_CODES.put("add_member_push", 619);
    }

    static JsonObject pendingView(Store s, Notice n) {
        Model.User sender = n.sendUserId == null ? null : s.user(n.sendUserId);
        Model.User me = s.user(n.userId);
        String teamName = teamName(s, n.teamId);
        JsonObject mobile = Json.obj("status", n.disposed ? 1 : 0, "title", n.content, "time", Texts.minute(n.time),
                "typeName", n.category, "content", n.content, "userName", sender == null ? null : sender.userName,
                "profile", sender == null ? null : sender.profile, "source", n.source, "noticeTypeId", n.noticeTypeId,
                "userId", n.sendUserId, "type", n.noticeType, "teamId", n.teamId, "teamName", teamName,
                "receiveUserAccount", me == null ? null : me.account, "address", Teams.businessAddress(n.teamId == null ? null : s.team(n.teamId)));
        return Json.obj("flag", 0, "id", n.id, "source", n.source != null ? n.source : teamName, "isRead", n.read ? 1 : 0,
                "noticeTypeId", n.noticeTypeId, "spareId", n.spareId, "userId", String.valueOf(n.userId), "noticeType", n.noticeType,
                "receiveTime", Texts.minute(n.time), "spareContent",
                Json.obj("sendUsername", sender == null ? "" : sender.userName, "priority", 0, "severity_level", 0).toString(),
                "teamId", n.teamId, "username", sender == null ? null : sender.userName, "timestamp", n.time,
                "teamName", teamName, "type", n.category, "mobileData", mobile, "disposeType", n.disposed ? 1 : 0,
                "sendUserId", n.sendUserId, "time", Texts.minute(n.time), "receiveTimeMill", n.time, "content", n.content);
    }

    /**
     * Form: userId, type, pageNo (from 0), pageSize, belongId (team), sortType (1 oldest first, else newest first).
     * The caller's open pending items.
     */
    static Object pendingPage(Call c) {
        Store s = c.store();
        Model.User me = self(c, "userId");
        Long teamId = team(c, "belongId");
        List<Notice> mine = new ArrayList<>();
        for (Notice n : state(s).notices) if (n.userId == me.id && !n.system && !n.disposed && inTeam(n.teamId, teamId)) mine.add(n);
        boolean oldestFirst = c.integer("sortType", 0) == 1;
        mine.sort(Comparator.comparingLong((Notice n) -> oldestFirst ? n.time : -n.time).thenComparingLong(n -> n.id));
        List<JsonObject> all = new ArrayList<>();
        for (Notice n : mine) all.add(pendingView(s, n));
        return page(all, c.integer("pageNo", 0), c.integer("pageSize", 10));
    }

    /**
     * GET at the item's enterprise's business address (mobileData.address): push_notification/chandao, query type
     * (noticeType), id (noticeTypeId), user (account). The item's page in the enterprise's system (AccountEffective);
     * refused when the account has no such open 禅道 item there.
     */
    static Object chanDaoPage(Call c) {
        Store s = c.store();
        Model.User me = c.me();
        long teamId = Long.parseLong(c.path.split("/")[1]);
        String type = c.str("type");
        Long id = c.lng("id");
        for (Notice n : state(s).notices) {
            if (n.userId == me.id && !n.disposed && "禅道类".equals(n.category) && java.util.Objects.equals(n.teamId, teamId)
                    && me.account.equalsIgnoreCase(c.str("user")) && java.util.Objects.equals(type, n.noticeType)
                    && java.util.Objects.equals(id, n.noticeTypeId)) {
                return Json.obj("url", Teams.businessAddress(s.team(teamId)) + "/" + type + "/" + id);
            }
        }
        throw ApiError.fail(c.t("The account has no such item", "该账号没有此事项"));
    }

    /** Form: userId, pageNo (from 0), teamId, pageSize, type. The caller's notifications, newest first; read now. */
    static Object systemNotices(Call c) {
        Store s = c.store();
        Model.User me = self(c, "userId");
        Long teamId = team(c, "teamId");
        int size = Math.max(1, c.integer("pageSize", 10));
        int pageNo = Math.max(0, c.integer("pageNo", 0));
        List<Notice> mine = new ArrayList<>();
        for (Notice n : state(s).notices) if (n.userId == me.id && n.system && inTeam(n.teamId, teamId)) mine.add(n);
        mine.sort(Comparator.comparingLong((Notice n) -> -n.time).thenComparingLong(n -> -n.id));
        JsonArray out = new JsonArray();
        for (int i = pageNo * size; i < Math.min(mine.size(), (pageNo + 1) * size); i++) {
            Notice n = mine.get(i);
            Model.Team t = n.teamId == null ? null : s.team(n.teamId);
            out.add(Json.obj("id", n.id, "belongId", n.teamId,
                    "belongType", t == null ? null : t.type == Model.TYPE_COMPANY ? "enterprise" : "team",
                    "belongName", t == null ? null : t.name, "noticeType", n.noticeType, "noticeTypeId", n.noticeTypeId,
                    "noticeTypeCode", TYPE_CODES.get(n.noticeType), "content", n.content, "createTime", Texts.minute(n.time),
                    "flag", 0, "status", n.read ? 1 : 0));
            n.read = true;
        }
        return out;
    }

    /**
     * Form: typeId, type (noticeType), commentId, userId. 0 while the item is still valid (open, and for an
     * invitation still pending), 1 when it has lapsed.
     */
    static Object noticeState(Call c) {
        Store s = c.store();
        Model.User me = c.me();
        Long typeId = c.lng("typeId");
        String type = c.str("type");
        if ("team_flow_push".equals(type) || "invite".equals(type)) {
            Model.Invitation i = typeId == null ? null : Teams.invitation(s, typeId);
            return i != null && i.result == Model.INVITE_PENDING && i.account.equalsIgnoreCase(me.account) ? 0 : 1;
        }
        for (Notice n : state(s).notices) {
            if (n.userId == me.id && !n.disposed && java.util.Objects.equals(n.noticeTypeId, typeId)
                    && (type == null || type.equals(n.noticeType))) return 0;
        }
        return 1;
    }

    static Notice ownNotice(Call c, Long id) {
        for (Notice n : state(c.store()).notices) if (id != null && n.id == id && n.userId == c.me().id) return n;
        throw ApiError.fail(c.t("The item does not exist", "事项不存在"));
    }

    /** Form: id, userId. Marks one of the caller's items read and handled. */
    static Object disposeNotice(Call c) {
        Notice n = ownNotice(c, c.lng("id"));
        n.read = true;
        n.disposed = true;
        return null;
    }

    /** Form: mucRelationId, userId. One of the caller's pending items (then read and handled), else a conversation. */
    static Object dropItemOrRoom(Call c) {
        Long id = c.lng("mucRelationId");
        for (Notice n : state(c.store()).notices) {
            if (id != null && n.id == id && n.userId == c.me().id) {
                n.read = true;
                n.disposed = true;
                return null;
            }
        }
        return Chats.hideRoom(c);
    }

    /** Body: noticeTypeId, noticeTypes [type strings], userId. Marks the caller's items about that object handled. */
    static Object disposeByType(Call c) {
        Store s = c.store();
        Model.User me = self(c, "userId");
        Long typeId = c.lng("noticeTypeId");
        List<String> types = new ArrayList<>();
        for (JsonElement e : c.arr("noticeTypes")) if (e.isJsonPrimitive()) types.add(e.getAsString());
        int n = 0;
        for (Notice x : state(s).notices) {
            if (x.userId == me.id && !x.disposed && java.util.Objects.equals(x.noticeTypeId, typeId)
                    && (types.isEmpty() || types.contains(x.noticeType))) {
                x.disposed = true;
                x.read = true;
                n++;
            }
        }
        return n;
    }
}
