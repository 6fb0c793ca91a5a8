// Stand-in for the app's backend: task progress reports (com.hp.task.api.ReportApi), the report history of a
// task, the task's dynamics (findTaskDynamic) and the approvals / meetings linked to it (transaction/list).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Answers are read as com.hp.task.model.entity.ReportDetail, ReportItem, TaskLogModel, TaskDynamicBean and
 * com.hp.task.approval.ApprovalData / MeetingPosition. A report goes to the people it was sent to (type 0),
 * copied to (reportCopyUserModels) and mentioned in (type 1); opening it marks it read for them.
 */
final class TaskReports {

    private TaskReports() {
    }

    static void register(StubServer s) {
        s.route("mobile/task/phone/phoneFindTaskLogForm", TaskReports::form);
        s.route("mobile/task/phone/findRelationUser", TaskReports::relationUsers);
        s.route("mobile/task/phone/addTaskReport", TaskReports::add);
        s.route("mobile/task/taskReport/editTaskReport", TaskReports::edit);
        s.route("mobile/task/phone/phoneReportDetail", TaskReports::detail);
        s.route("mobile/task/phone/phoneFindReportList", TaskReports::list);
        s.route("mobile/task/findUserHistoryReport", TaskReports::history);
        s.route("mobile/task/taskReport/queryByTaskReportId", TaskReports::taskAndUser);
        s.route("mobile/task/report/subscribe/findRemindByTaskId", TaskReports::remindState);
        s.route("mobile/task/report/subscribe/remind", TaskReports::remind);
        s.route("mobile/task/findTaskDynamic", TaskReports::dynamics);
        s.route("mobile/public/transaction/list", TaskReports::transactions);
    }

    // ---- the report form ----------------------------------------------------------------------------------

    /** The people a report of the task goes to by default: its creator, distributor and principal, not the writer. */
    static List<Long> defaultReceivers(WorkData.Task t, long uid) {
        List<Long> out = new ArrayList<>();
        Long[] candidates = {t.distribute, t.creator, t.executor, t.liable, t.supervisor};
        for (Long id : candidates) if (id != null && id != uid && !out.contains(id)) out.add(id);
        return out;
    }

    /** Form: userId, taskId, forceTimeId. What the report form needs (TaskLogModel). */
    static Object form(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = Tasks.visibleTask(c, d, c.reqLng("taskId"));
        JsonArray models = new JsonArray();
        for (JsonObject m : d.taskReportTemplate) models.add(m.deepCopy());
        JsonArray teams = new JsonArray();
        for (JsonObject o : t.teamList) teams.add(Tasks.inviteOrg(d, o));
        JsonArray joinTeams = new JsonArray();
        if (t.ascriptionId != null) joinTeams.add(t.ascriptionId);
        JsonObject force = Json.obj("id", c.lng("forceTimeId"), "taskId", t.id, "reportCycle", 0,
                "receiver", d.members(defaultReceivers(t, uid), t.ascriptionId), "copyUser", new JsonArray());
        int childCount = d.children(t.id).size();
        return Json.obj("taskName", t.name, "startTime", t.startTime, "endTime", t.endTime, "process", (int) t.process,
                "taskId", t.id, "relation", Tasks.maxRole(t, uid), "status", Tasks.status(t), "describe", t.description,
                "models", models, "executeTime", t.executeTime, "finishTime", t.finishTime, "flag", t.flag,
                "approvalStatus", t.approvalStatus, "subTaskCount", childCount, "objectiveProcess", 0, "teamList", teams,
                "joinTeams", joinTeams, "forceReportListModel", force);
    }

    /** Form: taskId, userId. Whom a report of the task can go to (OrganizationMember). */
    static Object relationUsers(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = Tasks.visibleTask(c, d, c.reqLng("taskId"));
        List<Long> ids = defaultReceivers(t, uid);
        for (Long id : t.supervisors) if (id != uid && !ids.contains(id)) ids.add(id);
        for (Long id : t.acceptUsers) if (id != uid && !ids.contains(id)) ids.add(id);
        return d.members(ids, t.ascriptionId);
    }

    // ---- write / edit -------------------------------------------------------------------------------------

    /**
     * Body: taskId, forceTimeId, models (the filled sections), planModels, process, processSpend, checkTime, files,
     * reportUserModels [{type 0 report to / 1 mention, userId}], reportCopyUserModels, userId.
     * Sets the task's progress. Answers {"taskReportId": id}.
     */
    static Object add(Call c) {
        WorkData d = WorkData.of(c);
        Model.User me = c.me();
        WorkData.Task t = Tasks.visibleTask(c, d, c.reqLng("taskId"));
        Tasks.requireOpen(c, t);
        if (!Tasks.eq(t.liable, me.id) && !Tasks.eq(t.executor, me.id) && !Tasks.manages(t, me.id)) {
            throw ApiError.fail(c.t("Only the task's principal can report on it", "只有任务负责人可以汇报"));
        }
        WorkData.TaskReport r = new WorkData.TaskReport();
        r.id = d.store.nextId();
        r.taskId = t.id;
        r.userId = me.id;
        r.forceTimeId = c.lng("forceTimeId");
        r.createTime = System.currentTimeMillis();
        fill(c, d, t, r);
        if (r.reportUsers.isEmpty()) throw ApiError.fail(c.t("Choose whom to report to", "请选择汇报对象"));
        d.taskReports.add(r);
        // a report written for a reminder ("待汇报", force_report_waiting) handles that reminder
        if (r.forceTimeId != null) Workbench.disposeAbout(d.store, me.id, "force_report_waiting", r.forceTimeId);
        applyProgress(c, d, t, me.id, r.process);
        if (t.ascriptionId != null) {
            for (Long id : audience(r)) Workbench.markUnread(d.store, id, t.ascriptionId, Workbench.READ_TASK_REPORT);
        }
        Tasks.touch(t);
        JsonObject o = new JsonObject();
        o.addProperty("taskReportId", String.valueOf(r.id));
        return o;
    }

    static void fill(Call c, WorkData d, WorkData.Task t, WorkData.TaskReport r) {
        JsonArray models = c.arr("models");
        List<JsonObject> sections = new ArrayList<>();
        for (JsonElement e : models) {
            if (!e.isJsonObject()) continue;
            JsonObject m = e.getAsJsonObject().deepCopy();
            Long required = WorkData.lng(m, "isRequired");
            String content = WorkData.str(m, "content");
            if (required != null && required == 1 && (content == null || content.replaceAll(":::.*$", "").trim().isEmpty())) {
                throw ApiError.fail(WorkData.str(m, "name") + c.t(" must be filled in", "不能为空"));
            }
            sections.add(m);
        }
        if (!c.has("models") && r.models.isEmpty()) throw ApiError.fail(c.t("The report is empty", "汇报内容不能为空"));
        if (c.has("models")) r.models = sections;
        if (c.get("planModels") != null) {
            List<JsonObject> plans = new ArrayList<>();
            for (JsonObject p : WorkData.objects(c.get("planModels"))) {
                String content = WorkData.str(p, "content");
                if (content == null || content.trim().isEmpty()) continue;
                Long id = WorkData.lng(p, "id");
                Long charger = WorkData.lng(p, "charger") != null ? WorkData.lng(p, "charger") : WorkData.lng(p, "userId");
                plans.add(Json.obj("id", id == null ? d.store.nextId() : id, "content", content,
                        "charger", charger == null ? r.userId : charger));
            }
            r.plans = plans;
        }
        if (c.has("process")) {
            float p = Float.parseFloat(c.str("process"));
            if (p < 0 || p > 100) throw ApiError.fail(c.t("Progress must be 0 to 100", "进度须在0到100之间"));
            r.process = p;
        }
        if (c.has("processSpend")) {
            try {
                r.spendTime = Float.parseFloat(c.str("processSpend"));
            } catch (NumberFormatException e) {
                throw ApiError.fail(c.t("The time spent is not a number", "耗时须为数字"));
            }
        }
        if (c.get("checkTime") != null) r.checkTime = c.str("checkTime");
        if (c.get("files") != null) r.files = d.files(c.get("files"));
        JsonElement users = c.get("reportUserModels");
        if (users != null && users.isJsonArray()) {
            List<Long> to = new ArrayList<>();
            List<Long> notify = new ArrayList<>();
            for (JsonElement e : users.getAsJsonArray()) {
                Long id = WorkData.personId(e);
                if (id == null) continue;
                d.reqUser(c, id);
                Long type = e.isJsonObject() ? WorkData.lng(e.getAsJsonObject(), "type") : null;
                List<Long> target = type != null && type == 1 ? notify : to;
                if (!target.contains(id)) target.add(id);
            }
            r.reportUsers = to;
            r.notifyUsers = notify;
        }
        if (c.get("reportCopyUserModels") != null) r.copyUsers = WorkData.personIds(c.get("reportCopyUserModels"));
    }

    static void applyProgress(Call c, WorkData d, WorkData.Task t, long uid, float process) {
        if (process == t.process) return;
        if (process >= 100) {
            for (WorkData.Task k : d.children(t.id)) {
                if (Tasks.status(k) != 2) throw ApiError.fail(c.t("Complete the sub-tasks first", "请先完成所有子任务"));
            }
            t.finishTime = Texts.minute(System.currentTimeMillis());
        } else {
            t.finishTime = null;
        }
        if (t.executeTime == null) t.executeTime = Texts.minute(System.currentTimeMillis());
        Tasks.logProgress(d, t, uid, t.process, process, null);
        t.process = process;
    }

    /** Body: id, taskId, userId, planModels, reportUserModels, process, processSpend, files, models, checkTime, isModify. */
    static Object edit(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.TaskReport r = d.taskReport(c.reqLng("id"));
        if (r == null) throw ApiError.fail(c.t("The report does not exist", "汇报不存在"));
        if (r.userId != uid) throw ApiError.fail(c.t("Only the writer can edit the report", "只能编辑自己的汇报"));
        WorkData.Task t = d.reqTask(c, r.taskId);
        Tasks.requireOpen(c, t);
        List<Long> oldTo = r.reportUsers;
        fill(c, d, t, r);
        if (r.reportUsers.isEmpty()) r.reportUsers = oldTo;
        r.updateTime = System.currentTimeMillis();
        if (c.has("process")) applyProgress(c, d, t, uid, r.process);
        Tasks.touch(t);
        return null;
    }

    // ---- read ---------------------------------------------------------------------------------------------

    static boolean mayRead(WorkData d, WorkData.TaskReport r, long uid) {
        if (r.userId == uid || r.reportUsers.contains(uid) || r.copyUsers.contains(uid) || r.notifyUsers.contains(uid)) return true;
        WorkData.Task t = d.task(r.taskId);
        return t != null && Tasks.manages(t, uid);
    }

    static List<Long> audience(WorkData.TaskReport r) {
        List<Long> all = new ArrayList<>(r.reportUsers);
        for (Long id : r.copyUsers) if (!all.contains(id)) all.add(id);
        for (Long id : r.notifyUsers) if (!all.contains(id)) all.add(id);
        all.remove(Long.valueOf(r.userId));
        return all;
    }

    static JsonObject reportDetail(WorkData d, WorkData.TaskReport r, long uid) {
        WorkData.Task t = d.task(r.taskId);
        Model.User writer = d.store.user(r.userId);
        JsonArray read = new JsonArray();
        JsonArray unread = new JsonArray();
        for (Long id : audience(r)) (r.readers.contains(id) ? read : unread).add(d.userBrief(id));
        JsonArray to = new JsonArray();
        for (Long id : r.reportUsers) to.add(d.userBrief(id));
        JsonArray models = WorkData.array(r.models);
        JsonArray logs = new JsonArray();
        for (WorkData.ProgressLog l : d.progressLogs) {
            if (l.taskId == r.taskId && l.userId == r.userId) {
                logs.add(Json.obj("logId", l.id, "content", l.content, "createTime", Texts.minute(l.time), "process", (int) l.after));
            }
        }
        return Json.obj("reportId", r.id, "reportUserId", r.userId, "reportUserAccount", writer == null ? null : writer.account,
                "reportUserName", writer == null ? null : writer.userName, "taskId", r.taskId,
                "taskModel", t == null ? null : Tasks.detail(d, t, uid),
                "nextPlanModel", WorkData.array(r.plans), "isReadTaskPlanModel", read, "noReadTaskPlanModel", unread,
                "createDate", Texts.minute(r.createTime), "updateDate", Texts.minute(r.updateTime == 0 ? r.createTime : r.updateTime),
                "reportUser", to, "ascriptionType", t == null ? null : t.ascriptionType,
                "ascriptionId", t == null ? null : t.ascriptionId, "ascriptionName", t == null ? null : t.ascriptionName,
                "taskReportLogs", logs, "process", r.process, "spendTimes", r.spendTime, "files", WorkData.array(r.files),
                "models", models, "canShare", true, "taskStatus", t == null ? null : Tasks.status(t), "type", 0);
    }

    /** Form: userId, type, id. A report; reading it marks it read. */
    static Object detail(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.TaskReport r = d.taskReport(c.reqLng("id"));
        if (r == null || d.task(r.taskId) == null) throw ApiError.fail(c.t("The report does not exist", "汇报不存在"));
        if (!mayRead(d, r, uid)) throw ApiError.fail(c.t("You have no access to this report", "无权查看该汇报"));
        if (r.userId != uid) r.readers.add(uid);
        return reportDetail(d, r, uid);
    }

    /**
     * Form: userId, type (0 my reports, 1 sent to me, 2 copied / mentioning me), teamId, pageNo, pageSize.
     * Newest first; readStatus / color tell whether the caller has read it.
     */
    static Object list(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        int type = c.integer("type", 0);
        Long team = c.lng("teamId");
        List<WorkData.TaskReport> found = new ArrayList<>();
        for (WorkData.TaskReport r : d.taskReports) {
            WorkData.Task t = d.task(r.taskId);
            if (t == null) continue;
            if (team != null && team > 0 && !team.equals(t.ascriptionId)) continue;
            boolean ok = type == 0 ? r.userId == uid
                    : type == 1 ? r.reportUsers.contains(uid) && r.userId != uid
                    : (r.copyUsers.contains(uid) || r.notifyUsers.contains(uid)) && r.userId != uid;
            if (ok) found.add(r);
        }
        found.sort(Comparator.comparingLong((WorkData.TaskReport r) -> -r.createTime));
        JsonArray a = new JsonArray();
        for (WorkData.TaskReport r : WorkData.page(found, c.integer("pageNo"), c.integer("pageSize"))) {
            WorkData.Task t = d.task(r.taskId);
            Model.User writer = d.store.user(r.userId);
            boolean read = r.userId == uid || r.readers.contains(uid);
            a.add(Json.obj("id", r.id, "taskName", t.name, "liableUserName", writer == null ? null : writer.userName,
                    "createTime", Texts.minute(r.createTime), "profile", writer == null ? null : writer.profile,
                    "commentNum", d.commentCount(0, r.id), "readStatus", read ? 1 : 0, "color", read ? 1 : 0,
                    "taskId", r.taskId, "reportUserId", r.userId, "type", type));
        }
        return a;
    }

    /** Form: taskId, userId (the writer). The writer's reports on the task, newest first. */
    static Object history(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = Tasks.visibleTask(c, d, c.reqLng("taskId"));
        Long writer = c.lng("userId");
        List<WorkData.TaskReport> found = new ArrayList<>();
        for (WorkData.TaskReport r : d.taskReports) {
            if (r.taskId != t.id || writer != null && r.userId != writer || !mayRead(d, r, uid)) continue;
            found.add(r);
        }
        found.sort(Comparator.comparingLong((WorkData.TaskReport r) -> -r.createTime));
        JsonArray a = new JsonArray();
        for (WorkData.TaskReport r : found) a.add(reportDetail(d, r, uid));
        return a;
    }

    /** Form: taskReportId. The report's task and writer. */
    static Object taskAndUser(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.TaskReport r = d.taskReport(c.reqLng("taskReportId"));
        if (r == null) throw ApiError.fail(c.t("The report does not exist", "汇报不存在"));
        if (!mayRead(d, r, c.me().id)) throw ApiError.fail(c.t("You have no access to this report", "无权查看该汇报"));
        return Json.obj("taskId", r.taskId, "reportUserId", r.userId);
    }

    /** Form: taskId, userId. 1 when the caller is reminded of the task's reports, 0 when muted. */
    static Object remindState(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = Tasks.visibleTask(c, d, c.reqLng("taskId"));
        Map<Long, Integer> mine = d.reportReminders.get(uid);
        Integer v = mine == null ? null : mine.get(t.id);
        return v == null ? 1 : v;
    }

    /** Form: id (the task), userId, type (1 remind me, 0 mute), idType. */
    static Object remind(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = Tasks.visibleTask(c, d, c.reqLng("id"));
        int type = c.integer("type", 1);
        d.reportReminders.computeIfAbsent(uid, k -> new java.util.HashMap<>()).put(t.id, type == 0 ? 0 : 1);
        return null;
    }

    // ---- dynamics -----------------------------------------------------------------------------------------

    /** One dynamic with the time it sorts by. */
    static final class Dyn {
        final long time;
        final JsonObject view;

        Dyn(long time, JsonObject view) {
            this.time = time;
            this.view = view;
        }
    }

    /**
     * Body: taskId, types (1 remark, 2 report, 4 meeting, 7 progress; empty = all), nextLevel (how many levels of
     * sub-tasks to include, 1 = the task alone), setTime (only older than this), pageSize. Newest first; levels
     * is how many task levels there are (the task and its sub-task levels).
     */
    static Object dynamics(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task root = Tasks.visibleTask(c, d, c.reqLng("taskId"));
        List<Integer> types = Tasks.ints(c.arr("types"));
        int depthWanted = Math.max(1, c.integer("nextLevel", 1));
        List<WorkData.Task> scope = new ArrayList<>();
        List<WorkData.Task> layer = new ArrayList<>();
        layer.add(root);
        int levels = 0;
        while (!layer.isEmpty() && levels < 50) {
            levels++;
            if (levels <= depthWanted) scope.addAll(layer);
            List<WorkData.Task> next = new ArrayList<>();
            for (WorkData.Task t : layer) next.addAll(d.children(t.id));
            layer = next;
        }
        Long before = Texts.parse(c.str("setTime"));
        List<Dyn> all = new ArrayList<>();
        for (WorkData.Task t : scope) {
            if (types.isEmpty() || types.contains(1)) {
                for (WorkData.Opinion o : d.opinions) if (o.taskId == t.id) all.add(new Dyn(o.createTime, remarkDynamic(d, t, o)));
            }
            if (types.isEmpty() || types.contains(2)) {
                for (WorkData.TaskReport r : d.taskReports) {
                    if (r.taskId == t.id && mayRead(d, r, uid)) all.add(new Dyn(r.createTime, reportDynamic(d, t, r)));
                }
            }
            if (types.isEmpty() || types.contains(4)) {
                for (WorkData.Meeting m : d.meetings) {
                    if (m.status == 1 && Meetings.ofTask(m, t.id)) all.add(new Dyn(m.createTime, meetingDynamic(d, t, m)));
                }
            }
            if (types.isEmpty() || types.contains(7)) {
                for (WorkData.ProgressLog l : d.progressLogs) if (l.taskId == t.id) all.add(new Dyn(l.time, progressDynamic(d, t, l)));
            }
        }
        all.removeIf(x -> before != null && x.time / 1000 >= before / 1000);
        all.sort(Comparator.comparingLong((Dyn x) -> -x.time));
        int size = c.integer("pageSize", 10);
        JsonArray list = new JsonArray();
        for (int i = 0; i < all.size() && i < size; i++) list.add(all.get(i).view);
        return Json.obj("taskDynamic", list, "levels", levels);
    }

    static JsonObject dynamic(WorkData d, WorkData.Task t, int type, long typeId, long userId, long time, JsonObject content) {
        Model.User u = d.store.user(userId);
        return Json.obj("taskId", t.id, "type", type, "typeId", typeId, "createTime", Texts.second(time),
                "content", content, "userId", userId, "username", u == null ? null : u.userName,
                "userProfile", u == null ? null : u.profile, "name", t.name);
    }

    static JsonObject remarkDynamic(WorkData d, WorkData.Task t, WorkData.Opinion o) {
        JsonObject content = Json.obj("id", o.id, "content", o.opinion, "time", Texts.minute(o.createTime),
                "files", WorkData.array(o.files), "taskName", t.name, "typeName", "备注",
                "commentMessages", d.comments(11, o.id));
        return dynamic(d, t, 1, o.id, o.userId, o.createTime, content);
    }

    static JsonObject reportDynamic(WorkData d, WorkData.Task t, WorkData.TaskReport r) {
        Model.User writer = d.store.user(r.userId);
        JsonArray read = new JsonArray();
        JsonArray unread = new JsonArray();
        for (Long id : audience(r)) {
            JsonObject u = d.userBrief(id);
            u.addProperty("userRead", r.readers.contains(id) ? 1 : 0);
            (r.readers.contains(id) ? read : unread).add(u);
        }
        JsonArray models = new JsonArray();
        for (JsonObject m : r.models) models.add(Json.obj("title", WorkData.str(m, "name"), "content", WorkData.str(m, "content")));
        JsonArray plans = new JsonArray();
        for (JsonObject p : r.plans) {
            Long planId = WorkData.lng(p, "id");
            Long charger = WorkData.lng(p, "charger");
            Model.User cu = charger == null ? null : d.store.user(charger);
            plans.add(Json.obj("id", planId, "content", WorkData.str(p, "content"), "userId", charger,
                    "userName", cu == null ? null : cu.userName, "account", cu == null ? null : cu.account,
                    "belongId", t.id, "belongName", t.name, "commentMessages",
                    planId == null ? new JsonArray() : d.comments(10, planId),
                    "isReadTaskPlanModel", read, "noReadTaskPlanModel", unread));
        }
        String text = "";
        for (JsonObject m : r.models) {
            String s = WorkData.str(m, "content");
            if (s != null && !s.isEmpty()) text = text.isEmpty() ? s : text + "\n" + s;
        }
        JsonObject content = Json.obj("id", r.id, "content", text, "time", Texts.minute(r.createTime), "files", WorkData.array(r.files),
                "commentMessages", d.comments(0, r.id), "isReadUser", read, "noReadUser", unread,
                "models", models, "nextPlanModel", plans, "process", r.process, "reportUserId", r.userId,
                "reportUserName", writer == null ? null : writer.userName, "reportUserProfile", writer == null ? null : writer.profile,
                "taskName", t.name, "taskId", t.id);
        return dynamic(d, t, 2, r.id, r.userId, r.createTime, content);
    }

    static JsonObject meetingDynamic(WorkData d, WorkData.Task t, WorkData.Meeting m) {
        JsonObject content = Json.obj("id", m.id, "name", m.name, "time", m.startTime + " - " + m.endTime,
                "content", m.conclusion == null ? "" : m.conclusion, "taskName", t.name, "typeName", "会议",
                "files", new JsonArray());
        return dynamic(d, t, 4, m.id, m.userId, m.createTime, content);
    }

    static JsonObject progressDynamic(WorkData d, WorkData.Task t, WorkData.ProgressLog l) {
        JsonObject content = Json.obj("id", l.id, "content", l.content == null ? "" : l.content, "time", Texts.minute(l.time),
                "taskName", t.name, "typeName", "进度");
        JsonObject o = dynamic(d, t, 7, l.id, l.userId, l.time, content);
        JsonArray list = new JsonArray();
        list.add(Json.obj("type", 7, "before", Math.round(l.before) + "%", "after", Math.round(l.after) + "%", "name", "进度"));
        o.add("contentList", list);
        return o;
    }

    // ---- approvals and meetings of a task -----------------------------------------------------------------

    /**
     * Body: queryType ([1] approvals, [2] meetings), userId, sourceId (the task), teamInfoId, pageNo, pageSize.
     * Approvals are another area's records; the task's meetings come from the meetings started from it.
     */
    static Object transactions(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = Tasks.visibleTask(c, d, c.reqLng("sourceId"));
        List<WorkData.Meeting> found = new ArrayList<>();
        for (WorkData.Meeting m : d.meetings) if (Meetings.ofTask(m, t.id) && Meetings.visible(m, uid, t, d)) found.add(m);
        found.sort(Comparator.comparingLong((WorkData.Meeting m) -> -m.createTime));
        List<JsonObject> rows = new ArrayList<>();
        for (WorkData.Meeting m : found) {
            JsonArray subjects = new JsonArray();
            String goal = null;
            for (JsonObject s : m.subjects) {
                subjects.add(WorkData.str(s, "topic"));
                if (goal == null) goal = WorkData.str(s, "goal");
            }
            rows.add(Json.obj("id", m.id, "meetingName", m.name, "meetingSubjects", subjects, "meetingGoal", goal,
                    "sponsor", d.userName(m.userId), "meetingCreateTime", Texts.minute(m.createTime),
                    "meetingConclusion", m.conclusion, "meetingStartTime", m.startTime, "meetingEndTime", m.endTime,
                    "status", m.status, "meetingRoom", m.roomName));
        }
        JsonObject page = WorkData.pageBean(rows, c.integer("pageNo"), c.integer("pageSize"));
        JsonObject empty = WorkData.pageBean(new ArrayList<>(), c.integer("pageNo"), c.integer("pageSize"));
        return Json.obj("approval", empty, "meetting", page, "position", 0);
    }
}
