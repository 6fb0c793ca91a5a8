// Stand-in for the app's backend: objectives / key results as the task module uses them (goal tree, OKR
// detail and edit, goal card, tasks supporting a goal, sharing, unlinking a task from a goal).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Answers are read as com.hp.task.model.entity.GoalTreeData, com.hp.common.model.entity.GoalOkrDetail and
 * GoalData. A node's id and typeId are both the id of the objective, key result or task it stands for.
 * A task supports a goal when linked to it (seed "okrs" / task "okrs", or created with source type 2).
 */
final class Okrs {

    private Okrs() {
    }

    static void register(StubServer s) {
        s.route("mobile/workbench/phoneQueryTree", Okrs::tree);
        s.route("mobile/work/plan/phoneQueryOkr", Okrs::detail);
        s.route("mobile/work/plan/phoneSaveOkr", Okrs::save);
        s.route("mobile/workbench/phoneSetNode", Okrs::setNode);
        s.route("mobile/workbench/findAppointTargetCard", Okrs::card);
        s.route("mobile/workbench/workbenchDetailsStatus", Okrs::planTasks);
        s.route("mobile/work/plan/phoneShare", Okrs::share);
        s.route("mobile/work/plan/cancelSupports", Okrs::unlink);
    }

    static boolean visible(WorkData d, WorkData.Okr o, long uid) {
        return o.creator == uid || Tasks.eq(o.liableUser, uid) || o.sharedUsers.contains(uid) || d.inTeam(uid, o.teamId);
    }

    static boolean manages(WorkData.Okr o, long uid) {
        return o.creator == uid || Tasks.eq(o.liableUser, uid);
    }

    static WorkData.Okr visibleOkr(Call c, WorkData d, Long id) {
        WorkData.Okr o = d.okr(id);
        if (o == null) throw ApiError.fail(c.t("The objective does not exist", "目标不存在"));
        if (!visible(d, o, c.me().id)) throw ApiError.fail(c.t("You have no access to this objective", "无权查看该目标"));
        return o;
    }

    static List<WorkData.Okr> keyResults(WorkData d, long objectiveId) {
        List<WorkData.Okr> out = new ArrayList<>();
        for (WorkData.Okr o : d.okrs) if (o.parentId != null && o.parentId == objectiveId) out.add(o);
        return out;
    }

    /** Tasks linked to the goal directly (not through a key result). */
    static List<WorkData.Task> supporting(WorkData d, long okrId) {
        List<WorkData.Task> out = new ArrayList<>();
        for (WorkData.Task t : d.tasks) if (!t.deleted && t.okrs.contains(okrId)) out.add(t);
        return out;
    }

    /** Tasks under the goal: linked to it or to one of its key results, with their sub-tasks. */
    static List<WorkData.Task> allTasks(WorkData d, WorkData.Okr o) {
        List<WorkData.Task> out = new ArrayList<>();
        List<WorkData.Task> layer = new ArrayList<>(supporting(d, o.id));
        for (WorkData.Okr kr : keyResults(d, o.id)) {
            for (WorkData.Task t : supporting(d, kr.id)) if (!layer.contains(t)) layer.add(t);
        }
        while (!layer.isEmpty()) {
            List<WorkData.Task> next = new ArrayList<>();
            for (WorkData.Task t : layer) {
                if (out.contains(t)) continue;
                out.add(t);
                next.addAll(d.children(t.id));
            }
            layer = next;
        }
        return out;
    }

    static int day(String endTime) {
        Long end = Texts.parse(endTime);
        if (end == null) return 0;
        long diff = end - System.currentTimeMillis();
        return (int) (diff >= 0 ? (diff + Tasks.DAY - 1) / Tasks.DAY : -((-diff) / Tasks.DAY));
    }

    static JsonObject okrNode(WorkData d, WorkData.Okr o, long uid) {
        Model.User u = o.liableUser == null ? null : d.store.user(o.liableUser);
        Model.Member m = o.liableUser == null ? null : d.membership(o.liableUser, o.teamId);
        int childCount = o.type == 2 ? keyResults(d, o.id).size() + supporting(d, o.id).size() : supporting(d, o.id).size();
        return Json.obj("isOther", manages(o, uid) ? 0 : 1, "id", o.id, "typeId", o.id, "status", o.process >= 100 ? 2 : 1,
                "name", o.name, "ascriptionType", o.ascriptionType, "ascriptionId", o.ascriptionId, "nodeText", o.type == 2 ? "O" : "KR",
                "liableUser", o.liableUser, "liableUsername", u == null ? null : u.userName, "liableUserProfile", u == null ? null : u.profile,
                "roleId", m == null ? null : m.roleId, "parentId", o.parentId == null ? null : String.valueOf(o.parentId),
                "type", o.type, "cci", o.cci, "endTime", o.endTime, "day", day(o.endTime), "process", Math.round(o.process),
                "flag", 0, "cycleNum", -1, "files", o.files.size(), "hasChild", childCount > 0 ? 1 : 0,
                "maxRole", Tasks.eq(o.liableUser, uid) ? 5 : o.creator == uid ? 1 : 0);
    }

    static JsonObject taskNode(WorkData d, WorkData.Task t, Long parentId, long uid) {
        Model.User u = t.liable == null ? null : d.store.user(t.liable);
        int meetings = 0;
        for (WorkData.Meeting m : d.meetings) if (m.status == 1 && Meetings.ofTask(m, t.id)) meetings++;
        return Json.obj("isOther", Tasks.involved(d, t, uid) ? 0 : 1, "id", t.id, "typeId", t.id, "status", Tasks.status(t),
                "name", t.name, "ascriptionType", t.ascriptionType, "ascriptionId", t.ascriptionId, "nodeText", "任务",
                "liableUser", t.liable, "liableUsername", u == null ? null : u.userName, "liableUserProfile", u == null ? null : u.profile,
                "parentId", parentId == null ? null : String.valueOf(parentId), "type", 1, "endTime", t.endTime,
                "day", day(t.endTime), "process", Math.round(t.process), "flag", t.flag, "cycleNum", -1,
                "taskFlag", t.flag, "taskStatus", Tasks.status(t), "taskType", t.type, "approvalStatus", t.approvalStatus,
                "property", t.property, "files", t.files.size(), "meetings", meetings,
                "hasChild", d.children(t.id).isEmpty() ? 0 : 1, "maxRole", Tasks.maxRole(t, uid));
    }

    /**
     * Body: hasOther, id, typeId, level, mainId, operateUser. The node for typeId (an objective, key result or task)
     * with its children: the key results and tasks of an objective, the tasks of a key result, the sub-tasks of a task.
     */
    static Object tree(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        Long id = c.lng("typeId") != null ? c.lng("typeId") : c.lng("id");
        if (id == null) throw ApiError.fail(c.t("Missing parameter: typeId", "缺少参数：typeId"));
        JsonArray children = new JsonArray();
        JsonObject node;
        WorkData.Okr o = d.okr(id);
        if (o != null) {
            visibleOkr(c, d, id);
            node = okrNode(d, o, uid);
            if (o.type == 2) for (WorkData.Okr kr : keyResults(d, o.id)) children.add(okrNode(d, kr, uid));
            for (WorkData.Task t : supporting(d, o.id)) if (Tasks.visible(d, t, uid)) children.add(taskNode(d, t, o.id, uid));
        } else {
            WorkData.Task t = Tasks.visibleTask(c, d, id);
            node = taskNode(d, t, t.parentId, uid);
            for (WorkData.Task k : d.children(t.id)) if (Tasks.visible(d, k, uid)) children.add(taskNode(d, k, t.id, uid));
        }
        node.add("children", children);
        return node;
    }

    static JsonObject okrDetail(WorkData d, WorkData.Okr o) {
        Model.User u = o.liableUser == null ? null : d.store.user(o.liableUser);
        Model.Member m = o.liableUser == null ? null : d.membership(o.liableUser, o.teamId);
        Model.Department dept = m == null ? null : d.store.department(m.deptId);
        Model.Role role = m == null ? null : d.store.role(m.roleId);
        WorkData.Okr main = o.parentId == null ? o : d.okr(o.parentId);
        return Json.obj("id", o.id, "typeId", o.id, "parentId", o.parentId == null ? 0L : o.parentId,
                "mainId", main == null ? o.id : main.id, "type", o.type, "name", o.name, "icon", o.icon,
                "startTime", o.startTime, "endTime", o.endTime, "process", o.process, "cci", o.cci,
                "liableUser", o.liableUser, "liableUserName", u == null ? null : u.userName, "liableUserProfile", u == null ? null : u.profile,
                "liableUserDeptName", dept == null ? null : dept.name, "liableUserRoleName", role == null ? null : role.name,
                "teamId", o.teamId, "teamName", d.teamName(o.teamId), "ascriptionId", o.ascriptionId,
                "ascriptionName", o.ascriptionName, "ascriptionType", o.ascriptionType, "fileModels", WorkData.array(o.files));
    }

    /** Form: typeId. An objective or key result. */
    static Object detail(Call c) {
        WorkData d = WorkData.of(c);
        return okrDetail(d, visibleOkr(c, d, c.reqLng("typeId")));
    }

    /**
     * Body: id / typeId (the goal to change; none to create), mainId (the objective a new key result goes under),
     * name, startTime, endTime, liableUser, teamId, ascriptionType, ascriptionId, ascriptionName, icon, cci, process,
     * fileModels, operateUser.
     */
    static Object save(Call c) {
        WorkData d = WorkData.of(c);
        Model.User me = c.me();
        Long id = c.lng("typeId") != null ? c.lng("typeId") : c.lng("id");
        WorkData.Okr o = id == null || id == 0 ? null : d.okr(id);
        if (id != null && id != 0 && o == null) throw ApiError.fail(c.t("The objective does not exist", "目标不存在"));
        if (o == null) {
            o = new WorkData.Okr();
            o.id = d.store.nextId();
            o.creator = me.id;
            o.createTime = System.currentTimeMillis();
            Long main = c.lng("mainId");
            WorkData.Okr parent = main == null || main == 0 ? null : d.okr(main);
            if (main != null && main != 0 && parent == null) throw ApiError.fail(c.t("The objective does not exist", "目标不存在"));
            if (parent != null) {
                if (!visible(d, parent, me.id)) throw ApiError.fail(c.t("You have no access to this objective", "无权查看该目标"));
                o.type = 3;
                o.parentId = parent.id;
                o.teamId = parent.teamId;
                o.ascriptionType = parent.ascriptionType;
                o.ascriptionId = parent.ascriptionId;
                o.ascriptionName = parent.ascriptionName;
            }
            o.liableUser = me.id;
            fill(c, d, o, true);
            d.okrs.add(o);
        } else {
            if (!manages(o, me.id)) throw ApiError.fail(c.t("Only the goal's owner can change it", "只有目标负责人可以修改"));
            fill(c, d, o, false);
        }
        return okrDetail(d, o);
    }

    static void fill(Call c, WorkData d, WorkData.Okr o, boolean creating) {
        if (creating || c.has("name")) o.name = c.reqStr("name");
        if (c.get("startTime") != null) o.startTime = Tasks.time(c, "startTime");
        if (c.get("endTime") != null) o.endTime = Tasks.time(c, "endTime");
        Long s = Texts.parse(o.startTime), e = Texts.parse(o.endTime);
        if (s != null && e != null && s > e) throw ApiError.fail(c.t("The start time is after the end time", "开始时间不能晚于结束时间"));
        if (c.has("liableUser")) o.liableUser = d.reqUser(c, c.lng("liableUser")).id;
        if (c.get("icon") != null) o.icon = c.str("icon");
        if (c.has("cci")) {
            int cci = (int) Float.parseFloat(c.str("cci"));
            if (cci < 0 || cci > 10) throw ApiError.fail(c.t("Confidence must be 0 to 10", "信心指数须在0到10之间"));
            o.cci = cci;
        }
        if (c.has("process")) {
            float p = Float.parseFloat(c.str("process"));
            if (p < 0 || p > 100) throw ApiError.fail(c.t("Progress must be 0 to 100", "进度须在0到100之间"));
            o.process = p;
        }
        if (o.parentId == null) {
            Long team = c.lng("ascriptionId") != null ? c.lng("ascriptionId") : c.lng("teamId");
            if (team != null && d.store.team(team) != null) {
                o.ascriptionId = team;
                o.teamId = team;
                o.ascriptionName = d.teamName(team);
                if (c.has("ascriptionType")) o.ascriptionType = c.integer("ascriptionType");
            } else if (o.teamId == null) {
                Model.Member m = d.store.mainMember(c.me().id);
                if (m != null) {
                    o.teamId = m.teamId;
                    o.ascriptionId = m.teamId;
                    o.ascriptionName = d.teamName(m.teamId);
                }
            }
        }
        if (c.get("fileModels") != null) o.files = d.files(c.get("fileModels"));
    }

    /**
     * Body: id, parentId, mainId, typeId, operateUser and the fields to change (name, process, icon, cci, startTime,
     * endTime, liableUser ...). A task id given as typeId changes that task's progress.
     */
    static Object setNode(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        Long id = c.lng("typeId") != null ? c.lng("typeId") : c.lng("id");
        WorkData.Okr o = d.okr(id);
        if (o == null) {
            WorkData.Task t = d.task(id);
            if (t == null) throw ApiError.fail(c.t("The objective does not exist", "目标不存在"));
            if (!c.has("process")) return null;
            Tasks.requireOpen(c, t);
            if (!Tasks.manages(t, uid)) throw ApiError.fail(c.t("Only the task's principal can change its progress", "只有负责人可以更新进度"));
            float p = Float.parseFloat(c.str("process"));
            if (p < 0 || p > 100) throw ApiError.fail(c.t("Progress must be 0 to 100", "进度须在0到100之间"));
            TaskReports.applyProgress(c, d, t, uid, p);
            Tasks.touch(t);
            return null;
        }
        if (!manages(o, uid)) throw ApiError.fail(c.t("Only the goal's owner can change it", "只有目标负责人可以修改"));
        fill(c, d, o, false);
        return null;
    }

    /** Form: taskId (the goal or task), taskType. The goal card with its tasks' counts and this week's changes. */
    static Object card(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        Long id = c.reqLng("taskId");
        WorkData.Okr o = d.okr(id);
        long now = System.currentTimeMillis();
        long weekAgo = now - 7 * Tasks.DAY;
        if (o == null) {
            WorkData.Task t = Tasks.visibleTask(c, d, id);
            Model.User u = t.liable == null ? null : d.store.user(t.liable);
            return Json.obj("id", t.id, "type", 1, "name", t.name, "logo", t.icon, "teamId", t.ascriptionId,
                    "ascriptionType", t.ascriptionType, "leaderName", u == null ? null : u.userName, "profile", u == null ? null : u.profile,
                    "process", Math.round(t.process), "endTime", t.endTime, "remainDays", Tasks.remainDays(t),
                    "ascriptionId", t.ascriptionId, "ascriptionName", t.ascriptionName);
        }
        visibleOkr(c, d, id);
        int finish = 0, open = 0, delayed = 0, finishChange = 0, startChange = 0, delayChange = 0;
        for (WorkData.Task t : allTasks(d, o)) {
            int st = Tasks.status(t);
            if (st == 2) finish++;
            else if (st == 3) delayed++;
            else open++;
            Long fin = Texts.parse(t.finishTime), exe = Texts.parse(t.executeTime), end = Texts.parse(t.endTime);
            if (fin != null && fin >= weekAgo) finishChange++;
            if (exe != null && exe >= weekAgo && st != 2) startChange++;
            if (st == 3 && end != null && end >= weekAgo) delayChange++;
        }
        Model.User u = o.liableUser == null ? null : d.store.user(o.liableUser);
        return Json.obj("id", o.id, "type", o.type, "name", o.name, "logo", o.icon, "teamId", o.teamId,
                "ascriptionType", o.ascriptionType, "leaderName", u == null ? null : u.userName, "profile", u == null ? null : u.profile,
                "process", Math.round(o.process), "endTime", o.endTime, "remainDays", (long) day(o.endTime),
                "ascriptionId", o.ascriptionId, "ascriptionName", o.ascriptionName,
                "count", Json.obj("finishCount", finish, "unfinishCount", open, "delayCount", delayed),
                "statisticsPanel", Json.obj("finishChange", finishChange, "processingChange", startChange, "delayedChange", delayChange));
    }

    /**
     * Body: planId (the goal), userId, pageNo, pageSize, status (null / -1 all, 0..3 task state, 4 frozen, 6 open: not done and not late, as the card's unfinishCount).
     * The tasks under the goal (ListPageBean of TaskItemX).
     */
    static Object planTasks(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        Long id = c.reqLng("planId");
        List<WorkData.Task> tasks;
        WorkData.Okr o = d.okr(id);
        if (o != null) {
            visibleOkr(c, d, id);
            tasks = allTasks(d, o);
        } else {
            WorkData.Task t = Tasks.visibleTask(c, d, id);
            tasks = d.children(t.id);
        }
        Integer status = c.integer("status");
        List<WorkData.Task> found = new ArrayList<>();
        for (WorkData.Task t : tasks) {
            if (!Tasks.visible(d, t, uid)) continue;
            if (status != null && status >= 0 && (status == 4 ? t.flag != 1 : status == 6 ? Tasks.status(t) >= 2 : Tasks.status(t) != status)) continue;
            found.add(t);
        }
        found.sort(Comparator.comparingLong((WorkData.Task t) -> -t.updateTime));
        List<JsonObject> rows = new ArrayList<>();
        for (WorkData.Task t : found) rows.add(Tasks.item(d, t, uid));
        return WorkData.pageBean(rows, c.integer("pageNo"), c.integer("pageSize"));
    }

    /** Body: id (the goal), mainId, name, type (0 people, 1 groups), typeIds, operateUser. */
    static Object share(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Okr o = visibleOkr(c, d, c.lng("id") != null && d.okr(c.lng("id")) != null ? c.lng("id") : c.lng("mainId"));
        if (!manages(o, uid)) throw ApiError.fail(c.t("Only the goal's owner can share it", "只有目标负责人可以分享"));
        List<Long> ids = WorkData.personIds(c.get("typeIds"));
        if (ids.isEmpty()) throw ApiError.fail(c.t("Choose whom to share with", "请选择分享对象"));
        int type = c.integer("type", 0);
        for (Long target : ids) {
            if (type == 0) {
                d.reqUser(c, target);
                if (!o.sharedUsers.contains(target)) o.sharedUsers.add(target);
            } else if (!o.sharedGroups.contains(target)) {
                o.sharedGroups.add(target);
            }
        }
        return null;
    }

    /** Form: taskId, planId (the goal), userId. Ends the task's support of the goal. */
    static Object unlink(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = d.reqTask(c, c.reqLng("taskId"));
        Long plan = c.reqLng("planId");
        WorkData.Okr o = d.okr(plan);
        if (!Tasks.manages(t, uid) && (o == null || !manages(o, uid))) {
            throw ApiError.fail(c.t("Only the task's principal or the goal's owner can unlink them", "只有任务负责人或目标负责人可以取消关联"));
        }
        if (!t.okrs.remove(plan)) throw ApiError.fail(c.t("The task does not support this goal", "任务未关联该目标"));
        Tasks.touch(t);
        return null;
    }
}
