// Stand-in for the app's backend: the state of the task, OKR, task-report, work-report and meeting areas
// (records, their seed under seed.json's own keys, and the views shared by Tasks, TaskReports, Okrs,
// WorkReports and Meetings).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One instance per {@link Store}: made on first use from the store's seed (keys "tasks", "taskTags",
 * "okrs", "taskReportTemplate", "workHours", "reportTypes", "meetingRooms") and dropped with the store, so
 * StubServer.reset() starts these areas afresh too. New records take their ids from Store.nextId(), so ids
 * are unique over all areas (seed ids of these areas lie between 8000 and 9999).
 */
final class WorkData {

    private static final Map<Store, WorkData> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    static WorkData of(Call c) {
        return of(c.store());
    }

    static WorkData of(Store s) {
        synchronized (BY_STORE) {
            WorkData d = BY_STORE.get(s);
            if (d == null) {
                d = new WorkData(s);
                BY_STORE.put(s, d);
            }
            return d;
        }
    }

    // ---- task records -----------------------------------------------------------------------------------

    /** A task (or sub-task). Times are "yyyy/MM/dd HH:mm" as the app sends and shows them. */
    static class Task {
        long id;
        String name;
        /** 0 target, 1 temporary, 2 function, 3 project (TaskItemX.type / GoalTreeData.taskType). */
        int type;
        String description;
        Long parentId;
        /** 0 person (post), 2 enterprise, 3 department. */
        int ascriptionType = 2;
        Long ascriptionId;
        String ascriptionName;
        /** Attach model (task belongs to): type, typeId, typeName. */
        Integer attachType;
        Long attachTypeId;
        String attachTypeName;
        long creator;
        /** The principal: who carries the task out (the app sends it under "liable", shows it under "execute"). */
        Long liable;
        /** Sent under "executor", shown under "liable". */
        Long executor;
        Long distribute;
        Long supervisor;
        Long owner;
        List<Long> supervisors = new ArrayList<>();
        /** Participants ("acceptUsers"). */
        List<Long> acceptUsers = new ArrayList<>();
        String startTime;
        String endTime;
        /** Time the task was started, null while not started. */
        String executeTime;
        String finishTime;
        int property;
        float expectSpend;
        String icon;
        Integer reminder;
        Integer remindNoticeType;
        /** Priority: 0 stars, 1 number levels; star is the level set. */
        Integer setType;
        Integer star;
        JsonObject cycleModel;
        List<Long> tags = new ArrayList<>();
        List<JsonObject> files = new ArrayList<>();
        JsonObject source;
        /** Invited organisations (InviteOrganizationUser). */
        List<JsonObject> teamList = new ArrayList<>();
        float process;
        /** 0 normal, 1 frozen, 3 archived. */
        int flag;
        /** Approval state set by the approval area (TaskDetail: 0 / 3 / 4 not in approval, 1 in approval ...). */
        int approvalStatus;
        String freezeReason;
        boolean deleted;
        long createTime;
        long updateTime;
        /** The archive review (复盘) written when archiving. */
        String review;
        /** O / KR ids the task supports directly. */
        List<Long> okrs = new ArrayList<>();
    }

    static class Tag {
        long id;
        long teamId;
        String content;
        String rgb;
    }

    static class Follow {
        long id;
        long userId;
        long taskId;
        String belong;
        Long belongId;
        String belongName;
        long time;
    }

    /** A remark (备注 / 督导意见) on a task; monitor = added as supervision opinion. */
    static class Opinion {
        long id;
        long taskId;
        long userId;
        String opinion;
        List<JsonObject> files = new ArrayList<>();
        List<Long> atUserIds = new ArrayList<>();
        boolean monitor;
        long createTime;
        long updateTime;
    }

    /** A check item; parentId null for a top item, else the top item it belongs to. */
    static class CheckItem {
        long id;
        long taskId;
        Long parentId;
        String content;
        Long userId;
        String username;
        String account;
        /** 0 open, 1 in progress / done with location, 2 done, 3 failed (app's menu 0->3, 1->1, 2->2). */
        int choose;
        /** "1" completion needs a location, else not. */
        String isCheck;
        String endTime;
        JsonObject location;
        Long operateUserId;
        String operateUserName;
        Long createUserId;
        String createUserName;
        long createTime;
    }

    /** A progress report (任务汇报) on a task. */
    static class TaskReport {
        long id;
        long taskId;
        long userId;
        Long forceTimeId;
        float process;
        float spendTime;
        String checkTime;
        /** The filled template sections (ReportTemplate: id, name, content, isRequired, position, warnText, type). */
        List<JsonObject> models = new ArrayList<>();
        /** Next-step plans: id, content, charger. */
        List<JsonObject> plans = new ArrayList<>();
        List<Long> reportUsers = new ArrayList<>();
        List<Long> copyUsers = new ArrayList<>();
        List<Long> notifyUsers = new ArrayList<>();
        List<JsonObject> files = new ArrayList<>();
        Set<Long> readers = new LinkedHashSet<>();
        long createTime;
        long updateTime;
    }

    /** A progress change, shown as a progress dynamic (type 7). */
    static class ProgressLog {
        long id;
        long taskId;
        long userId;
        float before;
        float after;
        String content;
        long time;
    }

    static class Transfer {
        long id;
        long taskId;
        Long fromUserId;
        long toUserId;
        long operator;
        String remark;
        long time;
    }

    /** An objective (type 2) or key result (type 3). */
    static class Okr {
        long id;
        int type = 2;
        /** The objective a key result belongs to; null for an objective. */
        Long parentId;
        String name;
        String icon;
        String startTime;
        String endTime;
        float process;
        /** Confidence index. */
        int cci = 5;
        Long liableUser;
        int ascriptionType = 2;
        Long ascriptionId;
        String ascriptionName;
        Long teamId;
        List<JsonObject> files = new ArrayList<>();
        long creator;
        List<Long> sharedUsers = new ArrayList<>();
        List<Long> sharedGroups = new ArrayList<>();
        long createTime;
    }

    /** A project group (room) to which tasks are related (mucRelation/relationTask). */
    static class RoomRelation {
        long roomId;
        long taskId;
        String account;
        long time;
    }

    // ---- work report records ------------------------------------------------------------------------------

    /** A report type of a team with its template sections (seed "reportTypes"). */
    static class ReportType {
        long templateId;
        long teamId;
        String name;
        /** 0 day, 1 week, 2 month, 3 quarter, 4 year, 5 custom (the app's PeriodPicker types). */
        int type;
        int allowImport;
        List<ReportConfig> configs = new ArrayList<>();
    }

    static class ReportConfig {
        long id;
        String title;
        String hint;
        int position;
        int required;
        int relationTask;
    }

    static class WorkReport {
        long id;
        long templateId;
        long belongId;
        int belongType;
        String belongName;
        long userId;
        int type;
        String reportStartTime;
        String reportEndTime;
        String reportContent;
        /** ReportContent: configId, configTitle, content, required, relationTask, relationInfos. */
        List<JsonObject> contentModels = new ArrayList<>();
        List<Long> reportUsers = new ArrayList<>();
        List<Long> copyUsers = new ArrayList<>();
        List<JsonObject> files = new ArrayList<>();
        String projectGroupIds;
        String projectGroupName;
        Set<Long> readers = new LinkedHashSet<>();
        long createTime;
        long updateTime;
    }

    // ---- meeting records ----------------------------------------------------------------------------------

    static class MeetingRoom {
        long id;
        long teamId;
        String name;
        int peopleNum;
        String url;
    }

    static class Meeting {
        long id;
        long teamId;
        long userId;
        String name;
        Long roomId;
        String roomName;
        String startTime;
        String endTime;
        /** Subject: id, goal, topic, users (ids). */
        List<JsonObject> subjects = new ArrayList<>();
        /** File: id, file (GoFile), fileUsers (ids), type (1 public, 0 private). */
        List<JsonObject> files = new ArrayList<>();
        List<Long> joinUsers = new ArrayList<>();
        List<Integer> noticeType = new ArrayList<>();
        JsonObject source;
        /** 1 valid, 0 cancelled. */
        int status = 1;
        String conclusion;
        Integer concludeFlag;
        long createTime;
        Map<Long, Join> joins = new HashMap<>();
    }

    static class Join {
        long id;
        long userId;
        /** 0 to confirm, 1 attend, 2 leave. */
        int status;
        String notes;
        Long noticeTime;
    }

    // ---- state --------------------------------------------------------------------------------------------

    final Store store;
    final List<Task> tasks;
    final List<Tag> tags;
    final List<Okr> okrs;
    final List<JsonObject> taskReportTemplate;
    final JsonObject workHours;
    final List<ReportType> reportTypes;
    final List<MeetingRoom> meetingRooms;

    final List<Follow> follows = new ArrayList<>();
    final List<Opinion> opinions = new ArrayList<>();
    final List<CheckItem> checkItems = new ArrayList<>();
    final List<TaskReport> taskReports = new ArrayList<>();
    final List<ProgressLog> progressLogs = new ArrayList<>();
    final List<Transfer> transfers = new ArrayList<>();
    final List<RoomRelation> roomRelations = new ArrayList<>();
    /** userId -> taskId -> report reminders on (1) or muted (0); absent means on. */
    final Map<Long, Map<Long, Integer>> reportReminders = new HashMap<>();
    final List<WorkReport> workReports = new ArrayList<>();
    /** userId -> configId -> draft text of a work report section. */
    final Map<Long, Map<Long, String>> drafts = new HashMap<>();
    final List<Meeting> meetings = new ArrayList<>();

    private WorkData(Store s) {
        this.store = s;
        JsonObject seed = s.seedJson == null ? new JsonObject() : s.seedJson;
        tasks = list(seed, "tasks", new TypeToken<List<Task>>() { }.getType());
        tags = list(seed, "taskTags", new TypeToken<List<Tag>>() { }.getType());
        okrs = list(seed, "okrs", new TypeToken<List<Okr>>() { }.getType());
        taskReportTemplate = list(seed, "taskReportTemplate", new TypeToken<List<JsonObject>>() { }.getType());
        workHours = seed.has("workHours") && seed.get("workHours").isJsonObject() ? seed.getAsJsonObject("workHours") : new JsonObject();
        reportTypes = list(seed, "reportTypes", new TypeToken<List<ReportType>>() { }.getType());
        meetingRooms = list(seed, "meetingRooms", new TypeToken<List<MeetingRoom>>() { }.getType());
        long now = System.currentTimeMillis();
        for (Task t : tasks) {
            if (t.createTime == 0) t.createTime = now;
            if (t.updateTime == 0) t.updateTime = t.createTime;
            if (t.ascriptionId != null && t.ascriptionName == null) t.ascriptionName = teamName(t.ascriptionId);
            if (t.attachType == null) {
                t.attachType = t.ascriptionType;
                t.attachTypeId = t.ascriptionId;
                t.attachTypeName = t.ascriptionName;
            }
        }
        for (Okr o : okrs) {
            if (o.createTime == 0) o.createTime = now;
            if (o.ascriptionId != null && o.ascriptionName == null) o.ascriptionName = teamName(o.ascriptionId);
            if (o.teamId == null) o.teamId = o.ascriptionId;
        }
    }

    private static <T> List<T> list(JsonObject seed, String key, Type type) {
        JsonElement e = seed.get(key);
        if (e == null || !e.isJsonArray()) return new ArrayList<>();
        List<T> l = Json.GSON.fromJson(e, type);
        return l == null ? new ArrayList<>() : l;
    }

    // ---- lookups ------------------------------------------------------------------------------------------

    Task task(Long id) {
        if (id == null) return null;
        for (Task t : tasks) if (t.id == id && !t.deleted) return t;
        return null;
    }

    /** The task, or a refusal naming it as missing. */
    Task reqTask(Call c, Long id) {
        Task t = task(id);
        if (t == null) throw ApiError.fail(c.t("The task does not exist or was deleted", "任务不存在或已删除"));
        return t;
    }

    List<Task> children(long taskId) {
        List<Task> out = new ArrayList<>();
        for (Task t : tasks) if (!t.deleted && t.parentId != null && t.parentId == taskId) out.add(t);
        return out;
    }

    Okr okr(Long id) {
        if (id == null) return null;
        for (Okr o : okrs) if (o.id == id) return o;
        return null;
    }

    Tag tag(long id) {
        for (Tag t : tags) if (t.id == id) return t;
        return null;
    }

    Follow follow(long userId, long taskId) {
        for (Follow f : follows) if (f.userId == userId && f.taskId == taskId) return f;
        return null;
    }

    Meeting meeting(Long id) {
        if (id == null) return null;
        for (Meeting m : meetings) if (m.id == id) return m;
        return null;
    }

    MeetingRoom room(Long id) {
        if (id == null) return null;
        for (MeetingRoom r : meetingRooms) if (r.id == id) return r;
        return null;
    }

    WorkReport workReport(Long id) {
        if (id == null) return null;
        for (WorkReport r : workReports) if (r.id == id) return r;
        return null;
    }

    ReportType reportType(Long templateId) {
        if (templateId == null) return null;
        for (ReportType t : reportTypes) if (t.templateId == templateId) return t;
        return null;
    }

    TaskReport taskReport(Long id) {
        if (id == null) return null;
        for (TaskReport r : taskReports) if (r.id == id) return r;
        return null;
    }

    String teamName(Long teamId) {
        Model.Team t = teamId == null ? null : store.team(teamId);
        return t == null ? null : t.name;
    }

    /** Whether the user is a member of the team or enterprise. */
    boolean inTeam(long userId, Long teamId) {
        if (teamId == null) return false;
        for (Model.Member m : store.members) if (m.userId == userId && m.teamId == teamId) return true;
        return false;
    }

    Model.Member membership(long userId, Long teamId) {
        if (teamId != null) {
            for (Model.Member m : store.members) if (m.userId == userId && m.teamId == teamId) return m;
        }
        return store.mainMember(userId);
    }

    List<Long> teamIdsOf(long userId) {
        List<Long> out = new ArrayList<>();
        for (Model.Member m : store.membersOfUser(userId)) if (!out.contains(m.teamId)) out.add(m.teamId);
        return out;
    }

    String userName(Long userId) {
        Model.User u = userId == null ? null : store.user(userId);
        return u == null ? null : u.userName;
    }

    Model.User reqUser(Call c, Long userId) {
        Model.User u = userId == null ? null : store.user(userId);
        if (u == null) throw ApiError.fail(c.t("No such user: ", "用户不存在：") + userId);
        return u;
    }

    // ---- views shared by the areas ------------------------------------------------------------------------

    /**
     * A user as com.hp.common.model.entity.OrganizationMember (id, account, userName, profile, deptId/roleId as
     * strings ...), with the post held in the given team (else the user's main membership). Null for no user.
     */
    JsonObject member(Long userId, Long teamId) {
        Model.User u = userId == null ? null : store.user(userId);
        if (u == null) return null;
        JsonObject o = Json.obj("id", u.id, "account", u.account, "userName", u.userName, "profile", u.profile);
        Model.Member m = membership(u.id, teamId);
        if (m != null) {
            Model.Team t = store.team(m.teamId);
            Model.Department d = store.department(m.deptId);
            Model.Role r = store.role(m.roleId);
            o.addProperty("teamId", m.teamId);
            o.addProperty("ascriptionId", m.teamId);
            if (t != null) o.addProperty("teamName", t.name);
            if (d != null) {
                o.addProperty("deptId", String.valueOf(d.id));
                o.addProperty("deptName", d.name);
            }
            if (r != null) {
                o.addProperty("roleId", String.valueOf(r.id));
                o.addProperty("roleName", r.name);
            }
        }
        o.addProperty("itemType", 0);
        return o;
    }

    JsonArray members(List<Long> userIds, Long teamId) {
        JsonArray a = new JsonArray();
        if (userIds == null) return a;
        for (Long id : userIds) {
            JsonObject m = member(id, teamId);
            if (m != null) a.add(m);
        }
        return a;
    }

    /** A short user view (ReportUser / PlanReadMember / HistoryMemberInfo fields). */
    JsonObject userBrief(long userId) {
        Model.User u = store.user(userId);
        if (u == null) return Json.obj("userId", userId);
        return Json.obj("userId", u.id, "username", u.userName, "userName", u.userName, "account", u.account,
                "profile", u.profile);
    }

    /**
     * The comment thread on (type, typeId) kept by the comment area (Comments): its top comments, oldest first,
     * each with its replies (com.hp.comment.model.entity.Comment). Types the task module uses: 0 a task report,
     * 10 a next-step plan, 11 a task remark; 1 a work report.
     */
    JsonArray comments(int type, long typeId) {
        List<Comments.Comment> all = Comments.of(store, type, typeId);
        JsonArray a = new JsonArray();
        for (Comments.Comment x : all) if (x.parentId == 0) a.add(Comments.modelView(store, x, all));
        return a;
    }

    int commentCount(int type, long typeId) {
        return Comments.of(store, type, typeId).size();
    }

    // ---- request helpers ----------------------------------------------------------------------------------

    /** The id of a person given as a number or as an object with userId / id. */
    static Long personId(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            try {
                long v = e.getAsLong();
                return v == 0 ? null : v;
            } catch (RuntimeException bad) {
                return null;
            }
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            Long id = personId(o.get("userId"));
            return id != null ? id : personId(o.get("id"));
        }
        return null;
    }

    /** Ids of a list of numbers or person objects, without duplicates, in order. */
    static List<Long> personIds(JsonElement e) {
        List<Long> out = new ArrayList<>();
        if (e == null || !e.isJsonArray()) {
            Long one = personId(e);
            if (one != null) out.add(one);
            return out;
        }
        for (JsonElement x : e.getAsJsonArray()) {
            Long id = personId(x);
            if (id != null && !out.contains(id)) out.add(id);
        }
        return out;
    }

    static List<JsonObject> objects(JsonElement e) {
        List<JsonObject> out = new ArrayList<>();
        if (e == null || !e.isJsonArray()) return out;
        for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject().deepCopy());
        return out;
    }

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    static Long lng(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        try {
            String s = e.getAsString().trim();
            if (s.isEmpty() || s.equals("null")) return null;
            return s.contains(".") ? (long) Double.parseDouble(s) : Long.parseLong(s);
        } catch (NumberFormatException bad) {
            return null;
        }
    }

    static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        if (l != null) for (JsonObject o : l) a.add(o.deepCopy());
        return a;
    }

    /** Files as GoFile: uploads from the app keep what it sent, a missing id is given one. */
    List<JsonObject> files(JsonElement e) {
        List<JsonObject> out = objects(e);
        for (JsonObject f : out) {
            Long id = lng(f, "id");
            if (id == null || id < 0) f.addProperty("id", (int) (store.nextId() % Integer.MAX_VALUE));
        }
        return out;
    }

    /** The page of a list; pages count from 0. */
    static <T> List<T> page(List<T> all, Integer pageNo, Integer pageSize) {
        int size = pageSize == null || pageSize <= 0 ? 10 : pageSize;
        int p = pageNo == null || pageNo < 0 ? 0 : pageNo;
        long from = (long) p * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    /** A {totalPages, totalElements, content} page (ListPageBean / TaskInfo). */
    static JsonObject pageBean(List<JsonObject> all, Integer pageNo, Integer pageSize) {
        int size = pageSize == null || pageSize <= 0 ? 10 : pageSize;
        JsonArray content = new JsonArray();
        for (JsonObject o : page(all, pageNo, size)) content.add(o);
        return Json.obj("totalPages", (all.size() + size - 1) / size, "totalElements", all.size(), "content", content);
    }

    static boolean matches(String text, String keyword) {
        return Texts.contains(text, keyword);
    }
}
