// Stand-in for the app's backend: task paths (com.hp.task.api.TaskApi and TaskCheckApi): create / edit / delete,
// the task lists with their tabs and filters, detail and operation buttons, start / finish / reopen, freeze,
// hand over, follow, remarks, check items, members, tags, priority, form config, sub-task tree.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests and answers follow TaskRepository / TaskCheckRepository / TaskPresenter and the entity classes in
 * com.hp.task.model.entity (TaskDetail, TaskItemX, TaskItem, TaskOperationBtn, TaskRemark ...). Who may do what
 * is worked out from the task: its creator, principal ("liable", shown as "execute"), executor, distributor,
 * owner and supervisors manage it; participants, followers and members of the owning organisation see it.
 */
final class Tasks {

    private Tasks() {
    }

    static final long DAY = 24L * 3600 * 1000;

    static void register(StubServer s) {
        // create / edit / delete
        s.route("mobile/task/attach/addOrgTask", c -> create(c, 2));
        s.route("mobile/task/attach/addDeptTask", c -> create(c, 3));
        s.route("mobile/task/attach/addTaskByName", c -> create(c, null));
        s.route("mobile/task/modify/id", Tasks::modify);
        s.route("mobile/task/phone/delete", Tasks::delete);
        // detail
        s.route("mobile/task/findPhoneTask", Tasks::detail);
        s.route("mobile/task/attach/findOperationBtn", Tasks::operationButtons);
        s.route("mobile/task/phone/findTasksDrawerById", Tasks::drawer);
        s.route("mobile/task/workbench/sub", Tasks::subTasks);
        s.route("mobile/task/attach/getEstimatedTimeByTaskId", Tasks::validPeriod);
        // lists
        s.route("mobile/task/phone/findCreateTaskList", c -> list(c, "create"));
        s.route("mobile/task/phone/findAllTaskList", c -> list(c, "all"));
        s.route("mobile/task/phone/phoneMyTaskV02", c -> list(c, "my"));
        s.route("mobile/task/phone/findPhoneExecuteTask", c -> list(c, "execute"));
        s.route("mobile/task/phone/findPhoneFollowTaskList", c -> list(c, "follow"));
        s.route("mobile/task/phone/findPhoneAssignTaskList", c -> list(c, "assign"));
        s.route("mobile/task/phone/findPhoneCheckTasksList", c -> list(c, "accept"));
        s.route("mobile/task/phone/findTransferTaskList", c -> list(c, "transfer"));
        s.route("mobile/task/phone/findCheckTaskList", c -> list(c, "liable"));
        s.route("mobile/task/phone/findSynergyTaskList", c -> list(c, "synergy"));
        s.route("mobile/task/phone/findDistributeTaskList", c -> list(c, "org"));
        s.route("mobile/task/phone/findProjectTaskList", c -> list(c, "project"));
        s.route("mobile/task/phone/findTargetTaskList", c -> list(c, "target"));
        s.route("mobile/task/phone/findTemporaryList", c -> list(c, "temporary"));
        s.route("mobile/task/phone/findCycleTaskList", c -> list(c, "cycle"));
        s.route("mobile/task/phone/findSuperviseList", c -> list(c, "supervise"));
        s.route("mobile/task/phone/finOnFileTaskList", c -> list(c, "archived"));
        s.route("mobile/task/attach/mangerList", Tasks::belongList);
        // state changes
        s.route("mobile/task/phone/execute", Tasks::start);
        s.route("mobile/task/phone/addTaskLog", Tasks::progress);
        s.route("mobile/task/log/addTaskLog", Tasks::addLog);
        s.route("mobile/task/phone/taskCancelFinish", Tasks::reopen);
        s.route("mobile/task/phone/freezeTask", Tasks::freeze);
        s.route("mobile/task/phone/transFerTask", Tasks::transfer);
        s.route("mobile/task/taskOnFile", Tasks::archive);
        s.route("mobile/task/onFile/addTaskReview", Tasks::review);
        s.route("mobile/task/phone/addTaskAssign", Tasks::addMembers);
        s.route("mobile/task/phone/following", Tasks::follow);
        s.route("mobile/task/phone/unFollow", Tasks::unfollow);
        s.route("mobile/joinTeam/inviteAgain", Tasks::inviteAgain);
        // remarks
        s.route("mobile/task/control/add", c -> addOpinion(c, false));
        s.route("mobile/task/phone/addOpinion", c -> addOpinion(c, true));
        s.route("mobile/control/updateOpinion", Tasks::updateOpinion);
        s.route("mobile/control/findTaskOpinion", Tasks::opinions);
        s.route("mobile/control/deleteOpinion", Tasks::deleteOpinion);
        s.route("mobile/task/queryTaskTypeUsers", Tasks::atPersons);
        // check items
        s.route("mobile/task/findPhoneCheckListByTaskId", Tasks::checkList);
        s.route("mobile/task/editCheckListByCheckId", Tasks::saveCheckList);
        s.route("mobile/task/editCheckListById", Tasks::editCheckItem);
        s.route("mobile/task/deleteCheckListById", Tasks::deleteCheckItem);
        // belongs, people, configuration
        s.route("mobile/task/tag/findByTypeId", Tasks::tags);
        s.route("mobile/task/attach/findPriority", Tasks::priority);
        s.route("mobile/task/attach/setPriority", Tasks::setPriority);
        s.route("mobile/task/taskForm/findTeamConfigByUser", Tasks::formConfig);
        s.route("mobile/task/queryWorkHours", Tasks::workHours);
        s.route("mobile/enterprise/phoneFindByTypeAndUser", Tasks::myTeams);
        s.route("mobile/enterprise/findEnterpriseByAccount", Tasks::searchOrganizations);
        s.route("mobile/team/findLeaderAndRoleByAccount", Tasks::leader);
        s.route("mobile/joinTeam/findExtendsTeam", Tasks::extendTeam);
        s.route("authority/findUserAuthorities", Tasks::authorities);
        // tasks related to a project group
        s.route("mobile/mucRelation/taskList", Tasks::roomTaskList);
        s.route("mobile/mucRelation/relationTask", Tasks::relateRoomTasks);
        s.route("mobile/mucRelation/relationTaskNum", Tasks::roomTaskCount);
        s.route("mobile/mucRelation/phoneFindMemberList", Tasks::roomMembers);

        TaskReports.register(s);
        Okrs.register(s);
    }

    // ---- roles and state ----------------------------------------------------------------------------------

    static boolean manages(WorkData.Task t, long uid) {
        return t.creator == uid || eq(t.liable, uid) || eq(t.executor, uid) || eq(t.distribute, uid) || eq(t.owner, uid);
    }

    static boolean involved(WorkData d, WorkData.Task t, long uid) {
        if (manages(t, uid) || eq(t.supervisor, uid) || t.supervisors.contains(uid) || t.acceptUsers.contains(uid)) return true;
        if (d.follow(uid, t.id) != null) return true;
        for (JsonObject team : t.teamList) if (eq(WorkData.lng(team, "userId"), uid)) return true;
        return false;
    }

    /** Involved, or a member of the organisation the task belongs to (secret tasks only to the involved). */
    static boolean visible(WorkData d, WorkData.Task t, long uid) {
        if (involved(d, t, uid)) return true;
        return t.property != 1 && d.inTeam(uid, t.ascriptionId);
    }

    static WorkData.Task visibleTask(Call c, WorkData d, Long id) {
        WorkData.Task t = d.reqTask(c, id);
        if (!visible(d, t, c.me().id)) throw ApiError.fail(c.t("You have no access to this task", "无权查看该任务"));
        return t;
    }

    static WorkData.Task managedTask(Call c, WorkData d, Long id) {
        WorkData.Task t = d.reqTask(c, id);
        if (!manages(t, c.me().id)) throw ApiError.fail(c.t("Only the task's creator, principal or distributor may do this", "只有任务的创建人、负责人或分发人可以操作"));
        return t;
    }

    static boolean eq(Long a, long b) {
        return a != null && a == b;
    }

    /** 0 not started, 1 in progress, 2 completed, 3 overdue. */
    static int status(WorkData.Task t) {
        if (t.finishTime != null) return 2;
        Long end = Texts.parse(t.endTime);
        if (end != null && end < System.currentTimeMillis()) return 3;
        return t.executeTime != null ? 1 : 0;
    }

    /** 5 principal, 4 executor, 1 distributor / creator, 6 supervisor, 0 none. */
    static int maxRole(WorkData.Task t, long uid) {
        if (eq(t.liable, uid)) return 5;
        if (eq(t.executor, uid)) return 4;
        if (eq(t.distribute, uid) || t.creator == uid) return 1;
        if (eq(t.supervisor, uid) || t.supervisors.contains(uid)) return 6;
        return 0;
    }

    static Long remainDays(WorkData.Task t) {
        Long end = Texts.parse(t.endTime);
        if (end == null) return null;
        long diff = end - System.currentTimeMillis();
        return diff >= 0 ? (diff + DAY - 1) / DAY : -((-diff) / DAY);
    }

    static void requireOpen(Call c, WorkData.Task t) {
        if (t.flag == 1) throw ApiError.fail(c.t("The task is frozen", "任务已冻结"));
        if (t.flag == 3) throw ApiError.fail(c.t("The task is archived", "任务已归档"));
    }

    static void touch(WorkData.Task t) {
        t.updateTime = System.currentTimeMillis();
    }

    static void logProgress(WorkData d, WorkData.Task t, long uid, float before, float after, String content) {
        WorkData.ProgressLog l = new WorkData.ProgressLog();
        l.id = d.store.nextId();
        l.taskId = t.id;
        l.userId = uid;
        l.before = before;
        l.after = after;
        l.content = content;
        l.time = System.currentTimeMillis();
        d.progressLogs.add(l);
    }

    static int depth(WorkData d, WorkData.Task t) {
        int level = 1;
        WorkData.Task p = d.task(t.parentId);
        while (p != null && level < 50) {
            level++;
            p = d.task(p.parentId);
        }
        return level;
    }

    // ---- views --------------------------------------------------------------------------------------------

    static JsonObject attach(WorkData.Task t) {
        return Json.obj("type", t.attachType, "typeId", t.attachTypeId, "typeName", t.attachTypeName,
                "setType", t.setType, "star", t.star);
    }

    static JsonArray tagList(WorkData d, WorkData.Task t) {
        JsonArray a = new JsonArray();
        for (Long id : t.tags) {
            WorkData.Tag tag = d.tag(id);
            if (tag != null) a.add(Json.obj("id", tag.id, "content", tag.content, "rgb", tag.rgb));
        }
        return a;
    }

    /** A task as TaskItemX (list rows, workbench cards, sub-task lists). */
    static JsonObject item(WorkData d, WorkData.Task t, long uid) {
        List<String> followers = new ArrayList<>();
        for (WorkData.Follow f : d.follows) if (f.taskId == t.id && d.userName(f.userId) != null) followers.add(d.userName(f.userId));
        Model.User liable = t.liable == null ? null : d.store.user(t.liable);
        long unUpdate = (System.currentTimeMillis() - t.updateTime) / DAY;
        return Json.obj("id", t.id, "name", t.name, "type", t.type, "status", status(t), "flag", t.flag,
                "approvalStatus", t.approvalStatus, "property", t.property, "isDraft", 0, "isSynergy", t.teamList.isEmpty() ? 0 : 1,
                "maxRole", maxRole(t, uid), "icon", t.icon, "logo", t.icon,
                "startTime", t.startTime, "endTime", t.endTime, "executeTime", t.executeTime, "remainDay", remainDays(t),
                "executorUsername", liable == null ? null : liable.userName, "followNames", String.join(",", followers),
                "subTaskCount", d.children(t.id).size(), "progress", Json.obj("percent", t.process),
                "attachModel", attach(t), "tagList", tagList(d, t), "taskOperateNewIds", new JsonArray(),
                "liableProfile", liable == null ? null : liable.profile, "ascriptionName", t.ascriptionName,
                "unUpdate", (int) unUpdate, "parentId", t.parentId);
    }

    static JsonObject checkModel(WorkData d, WorkData.CheckItem i) {
        JsonArray subs = new JsonArray();
        for (WorkData.CheckItem s : d.checkItems) if (s.parentId != null && s.parentId == i.id) subs.add(checkModel(d, s));
        return Json.obj("id", i.id, "content", i.content, "userId", i.userId, "username", i.username, "account", i.account,
                "parentId", i.parentId, "choose", i.choose, "subCheck", subs);
    }

    static JsonObject inviteOrg(WorkData d, JsonObject team) {
        JsonObject o = team.deepCopy();
        Long teamId = WorkData.lng(team, "id");
        if (!o.has("name") && teamId != null) o.addProperty("name", d.teamName(teamId));
        Long userId = WorkData.lng(team, "userId");
        Model.User u = userId == null ? null : d.store.user(userId);
        if (u != null) {
            o.addProperty("username", u.userName);
            o.addProperty("account", u.account);
            if (u.profile != null) o.addProperty("profile", u.profile);
        }
        int status = o.has("status") ? o.get("status").getAsInt() : 0;
        o.addProperty("statusName", status == 1 ? "已加入" : status == 2 ? "已拒绝" : "待确认");
        if (!o.has("checkStatus")) o.addProperty("checkStatus", 2);
        return o;
    }

    static JsonObject relationOkr(WorkData d, WorkData.Okr o) {
        Model.User u = o.liableUser == null ? null : d.store.user(o.liableUser);
        return Json.obj("planId", o.id, "name", o.name, "type", o.type, "userId", o.liableUser,
                "userName", u == null ? null : u.userName, "profile", u == null ? null : u.profile);
    }

    /** A task as TaskDetail (the detail page, edit page and the answer to create / edit). */
    static JsonObject detail(WorkData d, WorkData.Task t, long uid) {
        Long team = t.ascriptionId;
        JsonArray followUsers = new JsonArray();
        for (WorkData.Follow f : d.follows) {
            JsonObject m = f.taskId == t.id ? d.member(f.userId, team) : null;
            if (m != null) followUsers.add(m);
        }
        JsonArray checkList = new JsonArray();
        for (WorkData.CheckItem i : d.checkItems) if (i.taskId == t.id && i.parentId == null) checkList.add(checkModel(d, i));
        JsonArray teamList = new JsonArray();
        for (JsonObject o : t.teamList) teamList.add(inviteOrg(d, o));
        WorkData.Task parent = d.task(t.parentId);
        JsonObject source = t.source != null ? t.source.deepCopy()
                : parent != null ? Json.obj("sourceType", 1, "sourceId", parent.id, "sourceName", parent.name, "taskId", parent.id)
                : Json.obj("sourceType", 0, "sourceName", d.userName(t.creator));
        // sub-task levels below this task and how many tasks each level holds
        Map<String, Integer> levels = new LinkedHashMap<>();
        List<WorkData.Task> layer = d.children(t.id);
        int level = 1;
        int total = 0;
        while (!layer.isEmpty() && level < 50) {
            levels.put(String.valueOf(level), layer.size());
            total += layer.size();
            List<WorkData.Task> next = new ArrayList<>();
            for (WorkData.Task x : layer) next.addAll(d.children(x.id));
            layer = next;
            level++;
        }
        JsonArray direct = new JsonArray();
        for (Long id : t.okrs) {
            WorkData.Okr o = d.okr(id);
            if (o != null) direct.add(relationOkr(d, o));
        }
        JsonArray indirect = new JsonArray();
        float objective = 0;
        int okrCount = 0;
        for (WorkData.Task p = parent; p != null; p = d.task(p.parentId)) {
            for (Long id : p.okrs) {
                WorkData.Okr o = d.okr(id);
                if (o != null) indirect.add(relationOkr(d, o));
            }
        }
        for (Long id : t.okrs) {
            WorkData.Okr o = d.okr(id);
            if (o != null) {
                objective += o.process;
                okrCount++;
            }
        }
        WorkData.Follow mine = d.follow(uid, t.id);
        JsonObject o = Json.obj("id", t.id, "name", t.name, "type", t.type, "approvalStatus", t.approvalStatus,
                "ascriptionType", t.ascriptionType, "ascriptionId", t.ascriptionId, "ascriptionName", t.ascriptionName,
                "execute", d.member(t.liable, team), "liable", d.member(t.executor != null ? t.executor : t.liable, team),
                "owner", d.member(t.owner, team),
                "distribute", d.member(t.distribute, team), "supervisor", d.member(t.supervisor, team),
                "creator", d.member(t.creator, team),
                "startTime", t.startTime, "endTime", t.endTime, "executeTime", t.executeTime,
                "description", t.description, "property", t.property, "status", status(t), "level", depth(d, t),
                "expectSpend", t.expectSpend, "icon", t.icon, "reminder", t.reminder, "remindNoticeType", t.remindNoticeType,
                "attach", attach(t), "checkList", checkList, "fileModels", WorkData.array(t.files),
                "acceptUsers", d.members(t.acceptUsers, team), "followUsers", followUsers,
                "supervisors", d.members(t.supervisors, team), "cycleModel", t.cycleModel, "tagList", tagList(d, t),
                "source", source, "resource", new JsonArray(), "teamList", teamList, "process", t.process,
                "objectiveProcess", okrCount == 0 ? 0f : objective / okrCount,
                "subTaskLevels", levels.size(), "childCount", total, "levelAndCount", Json.tree(levels),
                "flag", t.flag, "followId", mine == null ? null : mine.id, "parentId", t.parentId,
                "remianDays", remainDays(t),
                "supports", Json.obj("direct", Json.obj("group", new JsonArray(), "info", direct),
                        "indirect", Json.obj("info", indirect)));
        if (t.freezeReason != null && t.flag == 1) o.addProperty("freezeReason", t.freezeReason);
        return o;
    }

    /** The answer to start / finish / reopen / progress (TaskItem). */
    static JsonObject taskItem(WorkData.Task t, String message) {
        return Json.obj("id", t.id, "name", t.name, "status", status(t), "process", t.process,
                "returnMessage", message, "progress", Json.obj("percent", t.process));
    }

    // ---- create / edit / delete ---------------------------------------------------------------------------

    static Object create(Call c, Integer pathAscriptionType) {
        WorkData d = WorkData.of(c);
        Model.User me = c.me();
        if (c.lng("id") != null && d.task(c.lng("id")) != null) return modify(c);
        String name = c.reqStr("name");
        if (name.length() > 100) throw ApiError.fail(c.t("The task name is too long", "任务名称不能超过100字"));
        WorkData.Task t = new WorkData.Task();
        t.id = d.store.nextId();
        t.creator = me.id;
        t.createTime = System.currentTimeMillis();
        t.name = name;
        t.ascriptionType = c.has("ascriptionType") ? c.integer("ascriptionType") : pathAscriptionType == null ? 2 : pathAscriptionType;
        Long parentId = c.lng("parentId");
        WorkData.Task parent = null;
        if (parentId != null && parentId != 0) {
            parent = visibleTask(c, d, parentId);
            requireOpen(c, parent);
            t.parentId = parent.id;
        }
        t.ascriptionId = c.lng("ascriptionId");
        if (t.ascriptionId == null || t.ascriptionId == 0) {
            Model.Member m = parent != null ? null : d.store.mainMember(me.id);
            t.ascriptionId = parent != null ? parent.ascriptionId : m == null ? null : m.teamId;
        }
        if (t.ascriptionId != null && d.store.team(t.ascriptionId) != null && !d.inTeam(me.id, t.ascriptionId) && parent == null) {
            throw ApiError.fail(c.t("You are not a member of this organisation", "您不是该组织的成员"));
        }
        t.ascriptionName = d.teamName(t.ascriptionId);
        apply(c, d, t, true);
        if (t.liable == null) t.liable = me.id;
        if (parent != null) checkWithinParent(c, t, parent);
        // created from a goal (source type 2 = key result / objective): the task supports it
        Long sourceType = WorkData.lng(t.source, "sourceType");
        Long sourceId = WorkData.lng(t.source, "sourceId");
        if (sourceType != null && sourceType == 2 && d.okr(sourceId) != null) t.okrs.add(sourceId);
        d.tasks.add(t);
        touch(t);
        for (Long uid : WorkData.personIds(c.get("followUsers"))) addFollow(d, uid, t.id, "user", uid, d.userName(uid));
        StubServer.log("task " + t.id + " created by " + me.account + ": " + t.name);
        return detail(d, t, me.id);
    }

    /** Applies the fields of a create / edit body that are present. */
    static void apply(Call c, WorkData d, WorkData.Task t, boolean creating) {
        if (!creating && c.has("name")) {
            String name = c.reqStr("name");
            if (name.length() > 100) throw ApiError.fail(c.t("The task name is too long", "任务名称不能超过100字"));
            t.name = name;
        }
        if (c.get("description") != null) t.description = c.str("description");
        if (c.has("type")) t.type = c.integer("type");
        if (c.get("startTime") != null) t.startTime = time(c, "startTime");
        if (c.get("endTime") != null) t.endTime = time(c, "endTime");
        Long s = Texts.parse(t.startTime);
        Long e = Texts.parse(t.endTime);
        if (s != null && e != null && s > e) throw ApiError.fail(c.t("The start time is after the deadline", "开始时间不能晚于截止时间"));
        if (c.has("expectSpend")) t.expectSpend = Float.parseFloat(c.str("expectSpend"));
        if (c.has("property")) t.property = c.integer("property");
        if (c.get("icon") != null) t.icon = c.str("icon").isEmpty() ? null : c.str("icon");
        if (c.get("reminder") != null) t.reminder = c.integer("reminder");
        if (c.get("remindNoticeType") != null) t.remindNoticeType = c.integer("remindNoticeType");
        if (c.obj("cycleModel") != null) t.cycleModel = c.obj("cycleModel").deepCopy();
        if (c.get("source") != null && c.obj("source") != null) t.source = c.obj("source").deepCopy();
        if (c.get("tagList") != null) {
            t.tags = new ArrayList<>();
            for (Long id : WorkData.personIds(c.get("tagList"))) if (d.tag(id) != null) t.tags.add(id);
        }
        if (c.get("fileModels") != null) t.files = d.files(c.get("fileModels"));
        if (c.get("supervisors") != null) t.supervisors = existing(c, d, WorkData.personIds(c.get("supervisors")));
        if (c.get("acceptUsers") != null) t.acceptUsers = existing(c, d, WorkData.personIds(c.get("acceptUsers")));
        if (c.get("liable") != null) {
            // the principal can be changed but not removed (an edit sends an empty person for "unchanged")
            Long liable = person(c, d, "liable", t.liable);
            if (liable != null) t.liable = liable;
        }
        if (c.get("executor") != null) t.executor = person(c, d, "executor", t.executor);
        if (c.get("distribute") != null) t.distribute = person(c, d, "distribute", t.distribute);
        if (c.get("owner") != null) t.owner = person(c, d, "owner", t.owner);
        if (c.get("supervisor") != null) t.supervisor = person(c, d, "supervisor", t.supervisor);
        JsonObject attach = c.obj("attach");
        if (attach != null) {
            if (attach.has("type")) t.attachType = WorkData.lng(attach, "type") == null ? null : WorkData.lng(attach, "type").intValue();
            if (attach.has("typeId")) t.attachTypeId = WorkData.lng(attach, "typeId");
            t.attachTypeName = attach.has("typeName") ? WorkData.str(attach, "typeName") : attachName(d, t);
            t.setType = WorkData.lng(attach, "setType") == null ? null : WorkData.lng(attach, "setType").intValue();
            Long star = WorkData.lng(attach, "star");
            t.star = star == null || star == 0 ? null : star.intValue();
        }
        if (t.attachType == null) {
            t.attachType = t.ascriptionType;
            t.attachTypeId = t.ascriptionId;
            t.attachTypeName = t.ascriptionName;
        }
        if (c.get("teamList") != null) {
            List<JsonObject> teams = new ArrayList<>();
            for (JsonObject in : WorkData.objects(c.get("teamList"))) {
                Long teamId = WorkData.lng(in, "teamId") != null ? WorkData.lng(in, "teamId") : WorkData.lng(in, "id");
                if (teamId == null) continue;
                JsonObject kept = null;
                for (JsonObject old : t.teamList) if (teamId.equals(WorkData.lng(old, "id"))) kept = old;
                if (kept == null) {
                    kept = Json.obj("id", teamId, "name", d.teamName(teamId), "status", 0, "checkStatus", 2);
                }
                Long userId = WorkData.lng(in, "userId");
                if (userId != null) kept.addProperty("userId", userId);
                teams.add(kept);
            }
            t.teamList = teams;
        }
    }

    /** The name of what a task is attached to, when the app sends none: the person (0), the department (3), else its organisation. */
    static String attachName(WorkData d, WorkData.Task t) {
        if (t.attachType != null && t.attachType == 0) return d.userName(t.attachTypeId);
        Model.Department dept = t.attachType != null && t.attachType == 3 && t.attachTypeId != null ? d.store.department(t.attachTypeId) : null;
        return dept != null ? dept.name : t.ascriptionName;
    }

    static void checkWithinParent(Call c, WorkData.Task t, WorkData.Task parent) {
        Long ps = Texts.parse(parent.startTime), pe = Texts.parse(parent.endTime);
        Long s = Texts.parse(t.startTime), e = Texts.parse(t.endTime);
        if (ps != null && s != null && s < ps) throw ApiError.fail(c.t("The start time is before the parent task's start", "开始时间不能早于父任务开始时间"));
        if (pe != null && e != null && e > pe) throw ApiError.fail(c.t("The deadline is after the parent task's deadline", "截止时间不能晚于父任务截止时间"));
    }

    static String time(Call c, String key) {
        String v = c.str(key);
        if (v == null || v.trim().isEmpty()) return null;
        Long ms = Texts.parse(v);
        if (ms == null) throw ApiError.fail(c.t("Not a valid time: ", "时间格式不正确：") + key);
        return Texts.minute(ms);
    }

    static Long person(Call c, WorkData d, String key, Long old) {
        Long id = WorkData.personId(c.get(key));
        if (id == null) return null;
        d.reqUser(c, id);
        return id;
    }

    static List<Long> existing(Call c, WorkData d, List<Long> ids) {
        for (Long id : ids) d.reqUser(c, id);
        return ids;
    }

    /** Body: id and the fields to change (as for create); answers the task detail. */
    static Object modify(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        if (c.has("approvalStatus") && c.get("name") == null) {
            // the approval area reports an approval's state on the task (ApprovalFacade.updateTaskStatus)
            WorkData.Task t = visibleTask(c, d, c.reqLng("id"));
            t.approvalStatus = c.integer("approvalStatus");
            touch(t);
            return detail(d, t, uid);
        }
        WorkData.Task t = managedTask(c, d, c.reqLng("id"));
        if (t.flag == 3) throw ApiError.fail(c.t("The task is archived", "任务已归档"));
        String oldStart = t.startTime, oldEnd = t.endTime;
        apply(c, d, t, false);
        WorkData.Task parent = d.task(t.parentId);
        if (parent != null && (c.get("startTime") != null || c.get("endTime") != null)) {
            try {
                checkWithinParent(c, t, parent);
            } catch (ApiError e) {
                t.startTime = oldStart;
                t.endTime = oldEnd;
                throw e;
            }
        }
        touch(t);
        return detail(d, t, uid);
    }

    /** Body: id, operateUser. Deletes the task and its sub-tasks. */
    static Object delete(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = d.reqTask(c, c.reqLng("id"));
        if (t.creator != uid && !eq(t.liable, uid) && !eq(t.distribute, uid)) {
            throw ApiError.fail(c.t("Only the task's creator, principal or distributor may delete it", "只有任务的创建人、负责人或分发人可以删除任务"));
        }
        if (t.flag == 1) throw ApiError.fail(c.t("A frozen task cannot be deleted", "冻结的任务不能删除"));
        markDeleted(d, t);
        return null;
    }

    static void markDeleted(WorkData d, WorkData.Task t) {
        t.deleted = true;
        for (WorkData.Task child : new ArrayList<>(d.tasks)) {
            if (!child.deleted && child.parentId != null && child.parentId == t.id) markDeleted(d, child);
        }
    }

    // ---- detail -------------------------------------------------------------------------------------------

    /** Form: userId, taskId. */
    static Object detail(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Task t = visibleTask(c, d, c.reqLng("taskId"));
        return detail(d, t, c.me().id);
    }

    /**
     * Form: id, userId, viewType, mainId. The operation buttons of a task (TaskOperationBtn codes 1..22) or,
     * for viewType 3, of an objective / key result (110 share, 2 edit); isUse 1 when the caller may use it now.
     */
    static Object operationButtons(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        Long id = c.reqLng("id");
        JsonArray a = new JsonArray();
        WorkData.Okr okr = d.okr(id);
        if (okr != null || Integer.valueOf(3).equals(c.integer("viewType")) && d.task(id) == null) {
            if (okr == null) throw ApiError.fail(c.t("The objective does not exist", "目标不存在"));
            boolean owner = okr.creator == uid || eq(okr.liableUser, uid);
            a.add(button(110, "分享到个人", owner));
            a.add(button(111, "分享到组织", owner));
            a.add(button(2, "编辑", owner));
            return a;
        }
        WorkData.Task t = visibleTask(c, d, id);
        int status = status(t);
        boolean open = t.flag == 0;
        boolean manages = manages(t, uid);
        boolean doer = eq(t.liable, uid) || eq(t.executor, uid);
        boolean done = status == 2;
        a.add(button(1, "执行", open && doer && t.executeTime == null && !done));
        a.add(button(2, "编辑", open && manages));
        a.add(button(3, "汇报", open && (doer || manages) && !done));
        a.add(button(4, "子任务", open && (manages || doer) && !done));
        a.add(button(5, "协办", open && manages));
        a.add(button(6, "转办", open && doer && !done));
        a.add(button(7, "关注", true));
        a.add(button(8, "复查", done && manages));
        a.add(button(9, "归档", open && done && manages));
        a.add(button(10, "冻结", t.flag != 3 && manages && !done));
        a.add(button(11, "复制", true));
        a.add(button(12, "发起审核", open && involved(d, t, uid)));
        a.add(button(13, "发起会议", open && involved(d, t, uid)));
        a.add(button(14, "发起群聊", open && involved(d, t, uid)));
        a.add(button(15, "更改归属", open && manages));
        a.add(button(17, "督办", open && (eq(t.supervisor, uid) || t.supervisors.contains(uid) || manages)));
        a.add(button(19, "删除", (t.creator == uid || eq(t.liable, uid) || eq(t.distribute, uid)) && t.flag != 1));
        a.add(button(20, "分享", open && visible(d, t, uid)));
        return a;
    }

    static JsonObject button(int code, String name, boolean use) {
        return Json.obj("code", code, "status", use ? 1 : 0, "name", name, "isUse", use ? 1 : 0);
    }

    /** Form: taskId, userId, isFirst. The task tree: from the root down when isFirst, else the task with its children. */
    static Object drawer(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Task t = visibleTask(c, d, c.reqLng("taskId"));
        boolean first = Boolean.TRUE.equals(c.bool("isFirst"));
        if (!first) return treeNode(d, t, 1);
        WorkData.Task root = t;
        while (d.task(root.parentId) != null) root = d.task(root.parentId);
        return treeNode(d, root, 50);
    }

    static JsonObject treeNode(WorkData d, WorkData.Task t, int depth) {
        List<WorkData.Task> kids = d.children(t.id);
        JsonArray sub = new JsonArray();
        if (depth > 0) for (WorkData.Task k : kids) sub.add(treeNode(d, k, depth - 1));
        return Json.obj("id", t.id, "name", t.name, "status", status(t), "level", depth(d, t), "subTaskCount", kids.size(),
                "parentId", t.parentId, "process", t.process, "subList", sub);
    }

    /** Form: taskType, taskId, loginUserId. The sub-tasks of a task. */
    static Object subTasks(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = visibleTask(c, d, c.reqLng("taskId"));
        JsonArray a = new JsonArray();
        for (WorkData.Task k : d.children(t.id)) a.add(item(d, k, uid));
        return a;
    }

    /** Form: id (the task being edited), parentId. The period a sub-task must keep to: its parent's. */
    static Object validPeriod(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Task parent = d.task(c.lng("parentId"));
        if (parent == null) {
            WorkData.Task t = d.task(c.lng("id"));
            parent = t == null ? null : d.task(t.parentId);
        }
        if (parent == null) return Json.obj();
        return Json.obj("startTime", parent.startTime, "endTime", parent.endTime);
    }

    // ---- lists --------------------------------------------------------------------------------------------

    /**
     * Body: userId, account, pageNo, pageSize, status (list: 0 not started, 1 in progress, 2 completed, 3 overdue,
     * 4 frozen; -4 all), star (list), flag (1 frozen only), keyword, enterpriseId, ascriptionType, finish
     * (0 open, 1 done). The kind comes from the path (the tab).
     */
    static Object list(Call c, String kind) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        List<WorkData.Task> found = new ArrayList<>();
        for (WorkData.Task t : d.tasks) {
            if (t.deleted || !visible(d, t, uid)) continue;
            if (!ofKind(d, t, uid, kind, c)) continue;
            if (!filtered(c, t)) continue;
            found.add(t);
        }
        return rows(c, d, found, uid);
    }

    static JsonArray rows(Call c, WorkData d, List<WorkData.Task> found, long uid) {
        found.sort(Comparator.comparingInt((WorkData.Task t) -> status(t) == 2 ? 1 : 0)
                .thenComparing((WorkData.Task t) -> -t.updateTime));
        JsonArray a = new JsonArray();
        for (WorkData.Task t : WorkData.page(found, c.integer("pageNo"), c.integer("pageSize"))) a.add(item(d, t, uid));
        return a;
    }

    static boolean ofKind(WorkData d, WorkData.Task t, long uid, String kind, Call c) {
        boolean archived = t.flag == 3;
        switch (kind) {
            case "create":
                return t.creator == uid && !archived;
            case "all":
                return involved(d, t, uid) && !archived;
            case "my":
                return (eq(t.liable, uid) || eq(t.executor, uid)) && !archived
                        && (!Integer.valueOf(1).equals(c.integer("unboundCycle")) || t.cycleModel == null || cycleType(t) == 0);
            case "execute":
                return (eq(t.liable, uid) || eq(t.executor, uid)) && !archived;
            case "follow":
                return d.follow(uid, t.id) != null && !archived;
            case "assign":
                return eq(t.distribute, uid) && !eq(t.liable, uid) && !archived;
            case "accept":
                return t.acceptUsers.contains(uid) && !archived;
            case "transfer":
                for (WorkData.Transfer tr : d.transfers) {
                    if (tr.taskId == t.id && (tr.toUserId == uid || eq(tr.fromUserId, uid) || tr.operator == uid)) return !archived;
                }
                return false;
            case "liable":
                return eq(t.liable, uid) && !archived;
            case "synergy":
                return !t.teamList.isEmpty() && involved(d, t, uid) && !archived;
            case "org":
                return (t.ascriptionType == 2 || t.ascriptionType == 3) && d.inTeam(uid, t.ascriptionId) && !archived
                        && (enterprise(c) == null || enterprise(c).equals(t.ascriptionId));
            case "project":
                return t.type == 3 && involved(d, t, uid) && !archived;
            case "target":
                return t.type == 0 && involved(d, t, uid) && !archived && (enterprise(c) == null || enterprise(c).equals(t.ascriptionId));
            case "temporary":
                return t.type == 1 && involved(d, t, uid) && !archived;
            case "cycle":
                return (t.type == 2 || cycleType(t) > 0) && involved(d, t, uid) && !archived;
            case "supervise":
                return (eq(t.supervisor, uid) || t.supervisors.contains(uid)) && !archived;
            case "archived":
                return archived && involved(d, t, uid);
            default:
                return false;
        }
    }

    static Long enterprise(Call c) {
        Long e = c.lng("enterpriseId");
        return e == null || e <= 0 ? null : e;
    }

    static int cycleType(WorkData.Task t) {
        Long v = WorkData.lng(t.cycleModel, "cycleType");
        return v == null ? 0 : v.intValue();
    }

    static boolean filtered(Call c, WorkData.Task t) {
        List<Integer> wanted = ints(c.arr("status"));
        wanted.removeIf(v -> v == -4 || v == -1);
        int st = status(t);
        if (!wanted.isEmpty()) {
            boolean ok = false;
            for (int w : wanted) {
                if (w == 4 ? t.flag == 1 : (w == st || (w == 1 && st == 3)) && t.flag != 1) ok = true;
            }
            if (!ok) return false;
        }
        Integer finish = c.integer("finish");
        if (finish != null && finish == 0 && st == 2) return false;
        if (finish != null && finish == 1 && st != 2) return false;
        Integer flag = c.integer("flag");
        if (flag != null && flag == 1 && t.flag != 1) return false;
        List<Integer> stars = ints(c.arr("star"));
        if (!stars.isEmpty() && (t.star == null || !stars.contains(t.star))) return false;
        Integer at = c.integer("ascriptionType");
        if (at != null && at != -1 && at != t.ascriptionType) return false;
        Long ent = enterprise(c);
        if (ent != null && !c.path.endsWith("findTargetTaskList") && !ent.equals(t.ascriptionId)) return false;
        String kw = c.str("keyword");
        if (kw != null && !kw.trim().isEmpty() && !WorkData.matches(t.name, kw) && !WorkData.matches(t.description, kw)) return false;
        Long start = Texts.parse(c.str("startTime")), end = Texts.parse(c.str("endTime"));
        Long te = Texts.parse(t.endTime), ts = Texts.parse(t.startTime);
        if (start != null && te != null && te < start) return false;
        if (end != null && ts != null && ts > end) return false;
        return true;
    }

    /** The numbers of a list parameter; other entries are left out. */
    static List<Integer> ints(JsonArray a) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : a) {
            try {
                if (e.isJsonPrimitive()) out.add((int) Double.parseDouble(e.getAsString()));
            } catch (RuntimeException ignored) {
                // not a number
            }
        }
        return out;
    }

    /**
     * Body: id (enterprise or department), type (2 enterprise, 3 department), userId (the person), account,
     * enterpriseId, status, star, keyword, pageNo, pageSize. The tasks of one belong (TaskBelongListFragment).
     */
    static Object belongList(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        Long id = c.lng("id");
        int type = c.integer("type", 2);
        Long person = c.lng("userId");
        List<WorkData.Task> found = new ArrayList<>();
        for (WorkData.Task t : d.tasks) {
            if (t.deleted || t.flag == 3 || !visible(d, t, uid)) continue;
            if (person != null && !eq(t.liable, person) && !eq(t.executor, person)) continue;
            if (id != null) {
                if (type == 3) {
                    Model.Member m = t.liable == null ? null : d.membership(t.liable, t.ascriptionId);
                    boolean inDept = t.ascriptionType == 3 && id.equals(t.attachTypeId) || m != null && m.deptId == id;
                    if (!inDept) continue;
                } else if (!id.equals(t.ascriptionId)) {
                    continue;
                }
            }
            if (!filtered(c, t)) continue;
            found.add(t);
        }
        return rows(c, d, found, uid);
    }

    // ---- state changes ------------------------------------------------------------------------------------

    /** Body: id, operateUser, status 1. Starts the task. */
    static Object start(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = d.reqTask(c, c.reqLng("id"));
        requireOpen(c, t);
        if (!eq(t.liable, uid) && !eq(t.executor, uid) && !manages(t, uid)) {
            throw ApiError.fail(c.t("Only the principal can start the task", "只有负责人可以开始任务"));
        }
        if (t.finishTime != null) throw ApiError.fail(c.t("The task is completed", "任务已完成"));
        String message = null;
        if (t.executeTime == null) {
            t.executeTime = Texts.minute(System.currentTimeMillis());
            message = c.t("Task started", "任务已开始");
        }
        touch(t);
        return taskItem(t, message);
    }

    /**
     * Body: taskId, process, operateUser, userId, oneKey. Reports progress; oneKey (or 100) completes the task,
     * which needs every sub-task completed first.
     */
    static Object progress(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = d.reqTask(c, c.reqLng("taskId"));
        requireOpen(c, t);
        if (!eq(t.liable, uid) && !eq(t.executor, uid) && !manages(t, uid)) {
            throw ApiError.fail(c.t("Only the principal can report progress", "只有负责人可以更新进度"));
        }
        float process = c.has("process") ? Float.parseFloat(c.str("process")) : t.process;
        if (Boolean.TRUE.equals(c.bool("oneKey"))) process = 100;
        if (process < 0 || process > 100) throw ApiError.fail(c.t("Progress must be 0 to 100", "进度须在0到100之间"));
        String message;
        if (process >= 100) {
            for (WorkData.Task k : d.children(t.id)) {
                if (status(k) != 2) throw ApiError.fail(c.t("Complete the sub-tasks first", "请先完成所有子任务"));
            }
            if (t.executeTime == null) t.executeTime = Texts.minute(System.currentTimeMillis());
            t.finishTime = Texts.minute(System.currentTimeMillis());
            message = c.t("Task completed", "任务已完成");
        } else {
            if (t.finishTime != null) throw ApiError.fail(c.t("The task is completed; reopen it first", "任务已完成，请先撤销完成"));
            if (t.executeTime == null) t.executeTime = Texts.minute(System.currentTimeMillis());
            message = c.t("Progress updated", "进度已更新");
        }
        float before = t.process;
        t.process = process;
        logProgress(d, t, uid, before, process, null);
        touch(t);
        return taskItem(t, message);
    }

    /** Body: taskId, userId, schedule (progress), zxResult (what was done), workHour, logStatus ... */
    static Object addLog(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = visibleTask(c, d, c.reqLng("taskId"));
        requireOpen(c, t);
        float before = t.process;
        if (c.has("schedule") && (eq(t.liable, uid) || eq(t.executor, uid) || manages(t, uid))) {
            float p = Float.parseFloat(c.str("schedule"));
            if (p < 0 || p > 100) throw ApiError.fail(c.t("Progress must be 0 to 100", "进度须在0到100之间"));
            if (p < 100 || d.children(t.id).stream().allMatch(k -> status(k) == 2)) {
                t.process = p;
                if (t.executeTime == null) t.executeTime = Texts.minute(System.currentTimeMillis());
                if (p >= 100) t.finishTime = Texts.minute(System.currentTimeMillis());
            }
        }
        logProgress(d, t, uid, before, t.process, c.str("zxResult"));
        touch(t);
        return null;
    }

    /** Body: id, operateUser. Takes a completed task back to in progress. */
    static Object reopen(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = d.reqTask(c, c.reqLng("id"));
        requireOpen(c, t);
        if (!eq(t.liable, uid) && !eq(t.executor, uid) && !manages(t, uid)) {
            throw ApiError.fail(c.t("Only the principal can reopen the task", "只有负责人可以撤销完成"));
        }
        if (t.finishTime == null) throw ApiError.fail(c.t("The task is not completed", "任务尚未完成"));
        WorkData.Task parent = d.task(t.parentId);
        if (parent != null && parent.finishTime != null) throw ApiError.fail(c.t("The parent task is completed", "父任务已完成，不能撤销"));
        t.finishTime = null;
        float before = t.process;
        if (t.process >= 100) t.process = 90;
        logProgress(d, t, uid, before, t.process, null);
        touch(t);
        return taskItem(t, c.t("Completion withdrawn", "已撤销完成"));
    }

    /** Body: id, flag (0 freeze, 1 unfreeze the frozen task), reason, operateUser. */
    static Object freeze(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Task t = managedTask(c, d, c.reqLng("id"));
        if (t.flag == 3) throw ApiError.fail(c.t("The task is archived", "任务已归档"));
        int flag = c.integer("flag", 0);
        if (flag == 1) {
            if (t.flag != 1) throw ApiError.fail(c.t("The task is not frozen", "任务未冻结"));
            t.flag = 0;
            t.freezeReason = null;
        } else {
            if (t.flag == 1) throw ApiError.fail(c.t("The task is already frozen", "任务已冻结"));
            if (status(t) == 2) throw ApiError.fail(c.t("A completed task cannot be frozen", "已完成的任务不能冻结"));
            t.flag = 1;
            t.freezeReason = c.str("reason");
        }
        touch(t);
        return null;
    }

    /** Body: id, liableUser (new principal), liableUsername, passive dept / role, remark. */
    static Object transfer(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = d.reqTask(c, c.reqLng("id"));
        requireOpen(c, t);
        if (!eq(t.liable, uid) && !manages(t, uid)) throw ApiError.fail(c.t("Only the principal can hand the task over", "只有负责人可以转办任务"));
        if (status(t) == 2) throw ApiError.fail(c.t("A completed task cannot be handed over", "已完成的任务不能转办"));
        long to = c.reqLng("liableUser");
        Model.User target = d.reqUser(c, to);
        if (eq(t.liable, to)) throw ApiError.fail(c.t("The task is already theirs", "该成员已是任务负责人"));
        if (t.ascriptionId != null && d.store.team(t.ascriptionId) != null && !d.inTeam(to, t.ascriptionId)) {
            throw ApiError.fail(c.t("The person is not in the task's organisation", "该成员不在任务所属组织中"));
        }
        // an enterprise with an approval type for hand-overs (task_circulation) hands over under approval: the app
        // opens the transfer approval with this answer (HandoverTaskFragment) and the task stays as it is
        for (Approvals.Event e : Approvals.state(d.store).events) {
            if (t.ascriptionId != null && e.teamId == t.ascriptionId && e.businessKeys.contains("task_circulation")) {
                Model.Team team = d.store.team(t.ascriptionId);
                return Json.obj("taskId", t.id, "taskName", t.name, "approvalEventId", e.id, "approvalEventName", e.eventName,
                        "ascriptionType", t.ascriptionType, "ascriptionId", t.ascriptionId,
                        "ascriptionName", team == null ? t.ascriptionName : team.name, "transferUserId", to, "transferUserName", target.userName);
            }
        }
        WorkData.Transfer tr = new WorkData.Transfer();
        tr.id = d.store.nextId();
        tr.taskId = t.id;
        tr.fromUserId = t.liable;
        tr.toUserId = to;
        tr.operator = uid;
        tr.remark = c.str("remark");
        tr.time = System.currentTimeMillis();
        d.transfers.add(tr);
        if (t.executor != null && t.liable != null && t.executor.equals(t.liable)) t.executor = to;
        t.liable = to;
        touch(t);
        return Json.obj("taskId", t.id, "taskName", t.name, "transferUserId", to, "transferUserName", target.userName);
    }

    /** Body: taskId, operateUser, approvalEventId. Archives a completed task (no approval needed here). */
    static Object archive(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Task t = managedTask(c, d, c.reqLng("taskId"));
        if (t.flag == 3) throw ApiError.fail(c.t("The task is already archived", "任务已归档"));
        if (t.flag == 1) throw ApiError.fail(c.t("The task is frozen", "任务已冻结"));
        if (status(t) != 2) throw ApiError.fail(c.t("Only a completed task can be archived", "只有已完成的任务可以归档"));
        t.flag = 3;
        touch(t);
        return Json.obj("taskId", t.id, "returnMessage", c.t("Archived", "归档成功"));
    }

    /** Form: liableUser, liableUsername, content, taskId. The review (复盘) of a task. */
    static Object review(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Task t = managedTask(c, d, c.reqLng("taskId"));
        t.review = c.reqStr("content");
        touch(t);
        return null;
    }

    /** Body: taskId, ascriptionId, reason, operateUser, userIds [{ascriptionId, userId}]. Adds participants. */
    static Object addMembers(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Task t = managedTask(c, d, c.reqLng("taskId"));
        requireOpen(c, t);
        List<Long> ids = WorkData.personIds(c.get("userIds"));
        if (ids.isEmpty()) throw ApiError.fail(c.t("Choose at least one person", "请选择人员"));
        for (Long id : ids) {
            d.reqUser(c, id);
            if (!t.acceptUsers.contains(id)) t.acceptUsers.add(id);
        }
        touch(t);
        return null;
    }

    /** Form: userId, belong, belongId, belongName, followType, followId (the task). */
    static Object follow(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Task t = visibleTask(c, d, c.reqLng("followId"));
        WorkData.Follow f = d.follow(uid, t.id);
        if (f == null) f = addFollow(d, uid, t.id, c.str("belong"), c.lng("belongId"), c.str("belongName"));
        return f.id;
    }

    static WorkData.Follow addFollow(WorkData d, long uid, long taskId, String belong, Long belongId, String belongName) {
        WorkData.Follow f = d.follow(uid, taskId);
        if (f != null) return f;
        f = new WorkData.Follow();
        f.id = d.store.nextId();
        f.userId = uid;
        f.taskId = taskId;
        f.belong = belong;
        f.belongId = belongId;
        f.belongName = belongName;
        f.time = System.currentTimeMillis();
        d.follows.add(f);
        return f;
    }

    /** Form: id (the follow record, or the task), username. */
    static Object unfollow(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        long id = c.reqLng("id");
        WorkData.Follow found = null;
        for (WorkData.Follow f : d.follows) if (f.userId == uid && (f.id == id || f.taskId == id)) found = f;
        if (found == null) throw ApiError.fail(c.t("You do not follow this task", "您未关注该任务"));
        d.follows.remove(found);
        return null;
    }

    /** Form: taskId, userId (the contact), teamId (the invited organisation). Invites it again. */
    static Object inviteAgain(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Task t = managedTask(c, d, c.reqLng("taskId"));
        Long teamId = c.reqLng("teamId");
        for (JsonObject o : t.teamList) {
            if (teamId.equals(WorkData.lng(o, "id"))) {
                o.addProperty("status", 0);
                if (c.lng("userId") != null) o.addProperty("userId", c.lng("userId"));
                touch(t);
                return null;
            }
        }
        throw ApiError.fail(c.t("The organisation was not invited to this task", "该组织未被邀请参与此任务"));
    }

    // ---- remarks ------------------------------------------------------------------------------------------

    /**
     * control/add body: taskId, opinion, files, atUserIds, userIds, userId, username, operateCode, cycleNum.
     * phone/addOpinion body: taskId, opinion, files, userIds (the people told), userId, username.
     */
    static Object addOpinion(Call c, boolean monitor) {
        WorkData d = WorkData.of(c);
        Model.User me = c.me();
        WorkData.Task t = visibleTask(c, d, c.reqLng("taskId"));
        if (t.flag == 3) throw ApiError.fail(c.t("The task is archived", "任务已归档"));
        String text = c.reqStr("opinion");
        WorkData.Opinion o = new WorkData.Opinion();
        o.id = d.store.nextId();
        o.taskId = t.id;
        o.userId = me.id;
        o.opinion = text;
        o.files = d.files(c.get("files"));
        o.atUserIds = WorkData.personIds(c.get(c.has("atUserIds") ? "atUserIds" : "userIds"));
        o.monitor = monitor;
        o.createTime = System.currentTimeMillis();
        o.updateTime = o.createTime;
        d.opinions.add(o);
        touch(t);
        return o.id;
    }

    /** Body: opinionId, opinion, atUserIds, deleteFileId (list), files (added), userId. Only the author edits. */
    static Object updateOpinion(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Opinion o = opinion(c, d, c.reqLng("opinionId"));
        if (o.userId != uid) throw ApiError.fail(c.t("Only the author can edit the remark", "只能编辑自己的备注"));
        o.opinion = c.reqStr("opinion");
        if (c.get("atUserIds") != null) o.atUserIds = WorkData.personIds(c.get("atUserIds"));
        List<Long> drop = WorkData.personIds(c.get("deleteFileId"));
        o.files.removeIf(f -> drop.contains(WorkData.lng(f, "id")));
        o.files.addAll(d.files(c.get("files")));
        o.updateTime = System.currentTimeMillis();
        return null;
    }

    static WorkData.Opinion opinion(Call c, WorkData d, long id) {
        for (WorkData.Opinion o : d.opinions) if (o.id == id) return o;
        throw ApiError.fail(c.t("The remark does not exist", "备注不存在"));
    }

    /** Form: taskId, userId. The remarks of a task, newest first, each with its comment thread (type 11). */
    static Object opinions(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Task t = visibleTask(c, d, c.reqLng("taskId"));
        List<WorkData.Opinion> list = new ArrayList<>();
        for (WorkData.Opinion o : d.opinions) if (o.taskId == t.id) list.add(o);
        list.sort(Comparator.comparingLong((WorkData.Opinion o) -> -o.createTime));
        JsonArray a = new JsonArray();
        for (WorkData.Opinion o : list) a.add(opinionView(d, o));
        return a;
    }

    static JsonObject opinionView(WorkData d, WorkData.Opinion o) {
        Model.User u = d.store.user(o.userId);
        return Json.obj("opinionId", o.id, "userId", o.userId, "userName", u == null ? null : u.userName,
                "profile", u == null ? null : u.profile, "opinion", o.opinion, "createTime", Texts.minute(o.createTime),
                "files", WorkData.array(o.files), "commentMessages", d.comments(11, o.id));
    }

    /** Form: opinionId. Only the author (or who manages the task) deletes. */
    static Object deleteOpinion(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Opinion o = opinion(c, d, c.reqLng("opinionId"));
        WorkData.Task t = d.task(o.taskId);
        if (o.userId != uid && (t == null || !manages(t, uid))) throw ApiError.fail(c.t("Only the author can delete the remark", "只能删除自己的备注"));
        d.opinions.remove(o);
        return null;
    }

    /** Form: taskId. The people of a task who can be mentioned, with their parts in it. */
    static Object atPersons(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Task t = visibleTask(c, d, c.reqLng("taskId"));
        Map<Long, List<String>> people = new LinkedHashMap<>();
        addPart(people, t.liable, "执行人");
        addPart(people, t.executor, "负责人");
        addPart(people, t.creator, "创建人");
        addPart(people, t.distribute, "分发人");
        addPart(people, t.owner, "所有者");
        addPart(people, t.supervisor, "督办人");
        for (Long id : t.supervisors) addPart(people, id, "督办人");
        for (Long id : t.acceptUsers) addPart(people, id, "参与人");
        for (WorkData.Follow f : d.follows) if (f.taskId == t.id) addPart(people, f.userId, "关注人");
        JsonArray a = new JsonArray();
        for (Map.Entry<Long, List<String>> e : people.entrySet()) {
            Model.User u = d.store.user(e.getKey());
            if (u == null) continue;
            a.add(Json.obj("types", Json.tree(e.getValue()), "userName", u.userName, "userId", u.id, "account", u.account,
                    "profile", u.profile));
        }
        return a;
    }

    static void addPart(Map<Long, List<String>> people, Long id, String part) {
        if (id == null) return;
        List<String> parts = people.computeIfAbsent(id, k -> new ArrayList<>());
        if (!parts.contains(part)) parts.add(part);
    }

    // ---- check items --------------------------------------------------------------------------------------

    static JsonObject checkData(WorkData d, WorkData.CheckItem i) {
        JsonArray subs = new JsonArray();
        for (WorkData.CheckItem s : d.checkItems) if (s.parentId != null && s.parentId == i.id) subs.add(checkData(d, s));
        return Json.obj("id", i.id, "content", i.content, "userId", i.userId, "username", i.username, "account", i.account,
                "choose", i.choose, "subCheck", subs, "taskId", i.taskId, "isCheck", i.isCheck, "endTime", i.endTime,
                "parentId", i.parentId, "geographicalLocationModel", i.location, "operateUserName", i.operateUserName,
                "operateUserId", i.operateUserId, "checkItem", i.parentId, "createUserId", i.createUserId,
                "createUserName", i.createUserName);
    }

    /** Form: taskId. The check items of a task with their sub-items. */
    static Object checkList(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Task t = visibleTask(c, d, c.reqLng("taskId"));
        JsonArray a = new JsonArray();
        for (WorkData.CheckItem i : d.checkItems) if (i.taskId == t.id && i.parentId == null) a.add(checkData(d, i));
        return a;
    }

    static void requireCheckEditor(Call c, WorkData d, WorkData.Task t) {
        long uid = c.me().id;
        if (!manages(t, uid) && !involved(d, t, uid)) throw ApiError.fail(c.t("You take no part in this task", "您不是该任务的成员"));
        requireOpen(c, t);
        if (status(t) == 2) throw ApiError.fail(c.t("The task is completed", "任务已完成"));
    }

    /**
     * Body: a list of check items (TaskCheckData) of one task with their subCheck lists, as the check page
     * holds them. Items with an id are updated, the others added.
     */
    static Object saveCheckList(Call c) {
        WorkData d = WorkData.of(c);
        Model.User me = c.me();
        JsonArray list = c.jsonBody != null && c.jsonBody.isJsonArray() ? c.jsonBody.getAsJsonArray() : c.arr("list");
        if (list.size() == 0) throw ApiError.fail(c.t("No check items sent", "没有检查项"));
        JsonArray saved = new JsonArray();
        for (JsonElement e : list) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            WorkData.CheckItem item = upsertCheck(c, d, me, o, null);
            JsonElement subs = o.get("subCheck");
            if (subs != null && subs.isJsonArray()) {
                for (JsonElement se : subs.getAsJsonArray()) {
                    if (se.isJsonObject()) upsertCheck(c, d, me, se.getAsJsonObject(), item);
                }
            }
            saved.add(item.id);
        }
        return saved;
    }

    static WorkData.CheckItem upsertCheck(Call c, WorkData d, Model.User me, JsonObject o, WorkData.CheckItem parent) {
        Long id = WorkData.lng(o, "id");
        WorkData.CheckItem item = id == null ? null : checkItem(d, id);
        Long taskId = parent != null ? Long.valueOf(parent.taskId) : WorkData.lng(o, "taskId");
        if (item == null) {
            WorkData.Task t = d.reqTask(c, taskId);
            requireCheckEditor(c, d, t);
            String content = WorkData.str(o, "content");
            if (content == null || content.trim().isEmpty()) throw ApiError.fail(c.t("A check item needs its content", "检查项内容不能为空"));
            item = new WorkData.CheckItem();
            item.id = d.store.nextId();
            item.taskId = t.id;
            item.parentId = parent == null ? null : parent.id;
            item.createUserId = me.id;
            item.createUserName = me.userName;
            item.createTime = System.currentTimeMillis();
            item.choose = 0;
            d.checkItems.add(item);
        } else {
            requireCheckEditor(c, d, d.reqTask(c, item.taskId));
        }
        fillCheck(c, d, item, o, me);
        return item;
    }

    static void fillCheck(Call c, WorkData d, WorkData.CheckItem item, JsonObject o, Model.User me) {
        String content = WorkData.str(o, "content");
        if (content != null && !content.trim().isEmpty()) item.content = content.trim();
        Long userId = WorkData.lng(o, "userId");
        if (userId != null && userId != 0) {
            Model.User u = d.reqUser(c, userId);
            item.userId = u.id;
            item.username = u.userName;
            item.account = u.account;
        }
        if (o.has("isCheck")) item.isCheck = WorkData.str(o, "isCheck");
        if (o.has("endTime")) item.endTime = WorkData.str(o, "endTime");
        if (o.has("geographicalLocationModel") && o.get("geographicalLocationModel").isJsonObject()) {
            item.location = o.getAsJsonObject("geographicalLocationModel").deepCopy();
        }
        item.operateUserId = me.id;
        item.operateUserName = me.userName;
    }

    static WorkData.CheckItem checkItem(WorkData d, long id) {
        for (WorkData.CheckItem i : d.checkItems) if (i.id == id) return i;
        return null;
    }

    /**
     * Body: one check item. With checkItem (the parent id): edits that sub-item's content / time / kind. With
     * taskId or parentId: sets the item's state (choose), location and operator. With neither (the add dialog
     * of a top item): adds a sub-item under the item with that id.
     */
    static Object editCheckItem(Call c) {
        WorkData d = WorkData.of(c);
        Model.User me = c.me();
        JsonObject o = c.params;
        long id = c.reqLng("id");
        WorkData.CheckItem item = checkItem(d, id);
        if (item == null) throw ApiError.fail(c.t("The check item does not exist", "检查项不存在"));
        WorkData.Task t = d.reqTask(c, item.taskId);
        requireCheckEditor(c, d, t);
        if (c.has("checkItem")) {
            Integer choose = c.integer("choose");
            if (choose != null && choose >= 0 && choose <= 3) item.choose = choose;
            fillCheck(c, d, item, o, me);
        } else if (c.has("taskId") || c.has("parentId")) {
            Integer choose = c.integer("choose");
            if (choose == null || choose < 0 || choose > 3) throw ApiError.fail(c.t("Unknown check state", "检查状态不正确"));
            if (choose == 1 && "1".equals(item.isCheck) && !o.has("geographicalLocationModel") && item.location == null) {
                throw ApiError.fail(c.t("This item needs a location to be done", "该检查项完成时需要定位"));
            }
            item.choose = choose;
            fillCheck(c, d, item, o, me);
        } else {
            String content = c.reqStr("content");
            WorkData.CheckItem sub = new WorkData.CheckItem();
            sub.id = d.store.nextId();
            sub.taskId = item.taskId;
            sub.parentId = item.parentId == null ? item.id : item.parentId;
            sub.content = content;
            sub.createUserId = me.id;
            sub.createUserName = me.userName;
            sub.createTime = System.currentTimeMillis();
            fillCheck(c, d, sub, o, me);
            sub.choose = 0;
            d.checkItems.add(sub);
        }
        touch(t);
        JsonArray a = new JsonArray();
        for (WorkData.CheckItem i : d.checkItems) if (i.taskId == t.id && i.parentId == null) a.add(checkData(d, i));
        return a;
    }

    /** Form: taskCheckId, operateUserName, operateUser. Deletes a check item with its sub-items. */
    static Object deleteCheckItem(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.CheckItem item = checkItem(d, c.reqLng("taskCheckId"));
        if (item == null) throw ApiError.fail(c.t("The check item does not exist", "检查项不存在"));
        WorkData.Task t = d.reqTask(c, item.taskId);
        requireCheckEditor(c, d, t);
        final long gone = item.id;
        d.checkItems.removeIf(i -> i.id == gone || (i.parentId != null && i.parentId == gone));
        touch(t);
        return new JsonArray();
    }

    // ---- belongs, people, configuration -------------------------------------------------------------------

    /** Form: typeId (the enterprise), keyword. The enterprise's task tags. */
    static Object tags(Call c) {
        WorkData d = WorkData.of(c);
        Long team = c.lng("typeId");
        String kw = c.str("keyword");
        JsonArray a = new JsonArray();
        for (WorkData.Tag t : d.tags) {
            if (team != null && t.teamId != team) continue;
            if (team == null && !d.inTeam(c.me().id, t.teamId)) continue;
            if (!WorkData.matches(t.content, kw)) continue;
            a.add(Json.obj("id", t.id, "content", t.content, "rgb", t.rgb));
        }
        return a;
    }

    /**
     * Form: enterpriseId, taskId, typeId, type. The priority scale of the organisation (setType 0: five stars,
     * each held by at most one task) and which task holds each level.
     */
    static Object priority(Call c) {
        WorkData d = WorkData.of(c);
        Long team = c.lng("typeId") != null ? c.lng("typeId") : c.lng("enterpriseId");
        WorkData.Task self = d.task(c.lng("taskId"));
        if (team == null && self != null) team = self.ascriptionId;
        JsonArray stars = new JsonArray();
        for (int s = 1; s <= 5; s++) {
            WorkData.Task holder = null;
            int count = 0;
            for (WorkData.Task t : d.tasks) {
                if (t.deleted || t.star == null || t.star != s || t.flag == 3 || status(t) == 2) continue;
                if (team != null && !team.equals(t.ascriptionId)) continue;
                count++;
                if (holder == null) holder = t;
            }
            stars.add(Json.obj("star", s, "count", count, "taskId", holder == null ? null : holder.id,
                    "taskName", holder == null ? null : holder.name));
        }
        return Json.obj("setType", 0, "star", stars);
    }

    /** Form: taskId, oldTaskId (the task giving up the level), star, operateUser. */
    static Object setPriority(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Task t = managedTask(c, d, c.reqLng("taskId"));
        int star = c.integer("star", 0);
        if (star < 0 || star > 10) throw ApiError.fail(c.t("Unknown priority", "优先级不正确"));
        WorkData.Task old = d.task(c.lng("oldTaskId"));
        if (old != null && old.id != t.id) {
            old.star = t.star;
            touch(old);
        }
        t.star = star == 0 ? null : star;
        if (t.setType == null) t.setType = 0;
        touch(t);
        return null;
    }

    static final String[][] FORM_ITEMS = {
            {"1", "任务名称"}, {"2", "星级"}, {"3", "负责人"}, {"4", "分管领导"}, {"5", "执行责任人"}, {"6", "督办责任人"},
            {"7", "验收责任人"}, {"8", "任务截止"}, {"9", "任务进度"}, {"10", "事务"}, {"11", "附件"}, {"12", "标签"}};

    /** Form: userId. For each organisation of the user, the task form items (TaskFormItem) by team id. */
    static Object formConfig(Call c) {
        WorkData d = WorkData.of(c);
        JsonObject map = new JsonObject();
        for (Long team : d.teamIdsOf(c.me().id)) {
            JsonArray items = new JsonArray();
            for (int i = 0; i < FORM_ITEMS.length; i++) {
                int code = Integer.parseInt(FORM_ITEMS[i][0]);
                items.add(Json.obj("id", team * 100 + code, "name", FORM_ITEMS[i][1], "ordinal", i + 1, "teamInfoId", team,
                        "isCheck", 1, "isEnable", 1, "code", code, "identification", code, "defaultName", FORM_ITEMS[i][1]));
            }
            map.add(String.valueOf(team), items);
        }
        return map;
    }

    /** Form: teamInfoId. The organisation's working hours (seed "workHours", by team id or "default"). */
    static Object workHours(Call c) {
        WorkData d = WorkData.of(c);
        Long team = c.lng("teamInfoId");
        JsonElement e = team == null ? null : d.workHours.get(String.valueOf(team));
        if (e == null || !e.isJsonObject()) e = d.workHours.get("default");
        return e == null ? Json.obj() : e.deepCopy();
    }

    /** Body: type (-1 all), userId, username. The user's organisations; isLast 1 for the one last used for a task. */
    static Object myTeams(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        Long last = null;
        long lastTime = -1;
        for (WorkData.Task t : d.tasks) {
            if (t.creator == uid && t.createTime > lastTime && t.ascriptionId != null) {
                last = t.ascriptionId;
                lastTime = t.createTime;
            }
        }
        List<Long> teams = d.teamIdsOf(uid);
        if (last == null || !teams.contains(last)) {
            Model.Member m = d.store.mainMember(uid);
            last = m == null ? null : m.teamId;
        }
        Integer type = c.integer("type");
        JsonArray a = new JsonArray();
        for (Long id : teams) {
            Model.Team t = d.store.team(id);
            if (t == null) continue;
            if (type != null && type == 1 && t.type != Model.TYPE_TEAM) continue;
            if (type != null && type == 2 && t.type != Model.TYPE_COMPANY) continue;
            a.add(Json.obj("id", t.id, "name", t.name, "isLast", id.equals(last) ? 1 : 0));
        }
        return a;
    }

    /**
     * Body: account (keyword: organisation name, person's name or account), orgId, notOrgIds. Organisations to
     * invite into a task, each with a contact (its responsible person or the member matching the keyword). With
     * orgId (a task detail's 修改联系人 sends the invited organisation being edited, also as its notOrgIds) only
     * that organisation is searched, for another contact; without it every organisation but notOrgIds.
     */
    static Object searchOrganizations(Call c) {
        WorkData d = WorkData.of(c);
        String kw = c.str("account");
        Long own = c.lng("orgId");
        List<Long> not = WorkData.personIds(c.get("notOrgIds"));
        JsonArray a = new JsonArray();
        if (kw == null || kw.trim().isEmpty()) return a;
        for (Model.Team t : d.store.teams) {
            if ((own != null ? own != t.id : not.contains(t.id)) || t.status != 1) continue;
            Long contact = null;
            if (WorkData.matches(t.name, kw) || WorkData.matches(t.shortName, kw)) contact = t.responsibleUserId;
            for (Model.Member m : d.store.members) {
                if (contact != null || m.teamId != t.id) continue;
                Model.User u = d.store.user(m.userId);
                if (u != null && (kw.trim().equalsIgnoreCase(u.account) || WorkData.matches(u.userName, kw))) contact = u.id;
            }
            if (contact == null) continue;
            JsonObject m = d.member(contact, t.id);
            JsonObject o = Json.obj("id", t.id, "name", t.name, "userId", contact, "username", d.userName(contact),
                    "account", m == null ? null : WorkData.str(m, "account"), "profile", m == null ? null : WorkData.str(m, "profile"),
                    "deptId", m == null ? null : WorkData.lng(m, "deptId"), "deptName", m == null ? null : WorkData.str(m, "deptName"),
                    "roleId", m == null ? null : WorkData.lng(m, "roleId"), "roleName", m == null ? null : WorkData.str(m, "roleName"),
                    "status", 0, "checkStatus", 0);
            a.add(o);
        }
        return a;
    }

    /**
     * Form: account, teamId, deptId, isCreate. The leader of a department (the member holding its first post)
     * or, without a department, the organisation's responsible person.
     */
    static Object leader(Call c) {
        WorkData d = WorkData.of(c);
        Long team = c.lng("teamId");
        Long dept = c.lng("deptId");
        if (team == null) {
            Model.Member m = d.store.mainMember(c.me().id);
            team = m == null ? null : m.teamId;
        }
        Model.Team t = team == null ? null : d.store.team(team);
        if (t == null) return null;
        Long leader = null;
        if (dept != null && dept != 0 && !dept.equals(team)) {
            Model.Role first = null;
            for (Model.Role r : d.store.roles) if (r.teamId == t.id && r.deptId == dept && (first == null || r.id < first.id)) first = r;
            for (Model.Member m : d.store.members) {
                if (m.teamId == t.id && m.deptId == dept && (first != null && m.roleId == first.id || leader == null && first == null)) leader = m.userId;
            }
            if (leader == null) {
                for (Model.Member m : d.store.members) if (m.teamId == t.id && m.deptId == dept && leader == null) leader = m.userId;
            }
        }
        if (leader == null) leader = t.responsibleUserId;
        JsonObject m = d.member(leader, t.id);
        if (m != null) m.addProperty("ascriptionId", t.id);
        return m;
    }

    /** Form: taskId (the parent), userId. What a new sub-task inherits: the parent's organisation and principal. */
    static Object extendTeam(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Task parent = visibleTask(c, d, c.reqLng("taskId"));
        Long who = parent.liable != null ? parent.liable : parent.creator;
        JsonObject m = d.member(who, parent.ascriptionId);
        if (m == null) return Json.obj();
        m.addProperty("ascriptionId", parent.ascriptionId);
        if (parent.ascriptionName != null) m.addProperty("teamName", parent.ascriptionName);
        m.addProperty("itemType", parent.ascriptionType == 0 ? 0 : parent.ascriptionType == 3 ? 3 : 2);
        return Json.obj("beLongInfo", m);
    }

    /**
     * Form: system, account, type, typeId (the enterprise). The admin paths the caller may use there: the
     * enterprise's responsible person may manage goals (/mobile/task/updateGlod) and task settings.
     */
    static Object authorities(Call c) {
        WorkData d = WorkData.of(c);
        Model.User me = c.me();
        String account = c.str("account");
        if (account != null && !account.equalsIgnoreCase(me.account)) throw ApiError.fail(c.t("Only your own rights can be read", "只能查询自己的权限"));
        JsonArray a = new JsonArray();
        Long team = c.lng("typeId");
        Model.Team t = team == null || team == 0 ? null : d.store.team(team);
        if (t == null) {
            Model.Member m = d.store.mainMember(me.id);
            t = m == null ? null : d.store.team(m.teamId);
        }
        if (t != null && t.responsibleUserId == me.id) {
            a.add("/mobile/task/updateGlod");
            a.add("/mobile/task/tag/save");
            a.add("/mobile/task/taskForm/save");
        }
        return a;
    }

    // ---- tasks related to a project group -----------------------------------------------------------------

    /** The project group (the chat area's room); the caller must be in it. */
    static Chats.Room room(Call c, WorkData d, long roomId) {
        Chats.Room r = Chats.byId(d.store, roomId);
        if (r == null || r.state != 0) throw ApiError.fail(c.t("The group does not exist", "群组不存在"));
        if (Chats.member(r, c.me().id) == null) throw ApiError.fail(c.t("You are not in this group", "您不在该群组中"));
        return r;
    }

    static boolean related(WorkData d, long roomId, long taskId) {
        for (WorkData.RoomRelation r : d.roomRelations) if (r.roomId == roomId && r.taskId == taskId) return true;
        return false;
    }

    /**
     * Body: id (the project group), account, status, keyword, pageNo, pageSize. The caller's tasks that can be
     * related to the group, the related ones first (relevanceStatus 1).
     */
    static Object roomTaskList(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        long room = room(c, d, c.reqLng("id")).id;
        String kw = c.str("keyword");
        List<WorkData.Task> found = new ArrayList<>();
        for (WorkData.Task t : d.tasks) {
            if (t.deleted || t.flag == 3) continue;
            if (!related(d, room, t.id) && !involved(d, t, uid)) continue;
            if (!WorkData.matches(t.name, kw)) continue;
            found.add(t);
        }
        found.sort(Comparator.comparingInt((WorkData.Task t) -> related(d, room, t.id) ? 0 : 1).thenComparing(t -> -t.updateTime));
        List<JsonObject> rows = new ArrayList<>();
        for (WorkData.Task t : found) {
            rows.add(Json.obj("taskId", t.id, "taskName", t.name, "startTime", t.startTime, "endTime", t.endTime,
                    "executorUsername", d.userName(t.liable), "liableUsername", d.userName(t.executor != null ? t.executor : t.liable),
                    "status", status(t), "flag", t.flag, "approvalStatus", t.approvalStatus, "relevanceStatus", related(d, room, t.id) ? 1 : 0));
        }
        return WorkData.pageBean(rows, c.integer("pageNo"), c.integer("pageSize"));
    }

    /** Body: a list of {id (the group), account, taskId, relevance (0 relate, 1 undo: RelationTaskActivity sends 1 - relevanceStatus), endTime}. */
    static Object relateRoomTasks(Call c) {
        WorkData d = WorkData.of(c);
        JsonArray list = c.jsonBody != null && c.jsonBody.isJsonArray() ? c.jsonBody.getAsJsonArray() : new JsonArray();
        if (list.size() == 0 && c.has("taskId")) list.add(c.params);
        for (JsonElement e : list) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            Long room = WorkData.lng(o, "id");
            Long taskId = WorkData.lng(o, "taskId");
            if (room == null || taskId == null) throw ApiError.fail(c.t("Missing group or task", "缺少群组或任务"));
            room(c, d, room);
            WorkData.Task t = visibleTask(c, d, taskId);
            Long relevance = WorkData.lng(o, "relevance");
            final long r = room;
            if (relevance != null && relevance == 1) {
                d.roomRelations.removeIf(x -> x.roomId == r && x.taskId == t.id);
            } else if (!related(d, room, t.id)) {
                WorkData.RoomRelation rel = new WorkData.RoomRelation();
                rel.roomId = room;
                rel.taskId = t.id;
                rel.account = WorkData.str(o, "account");
                rel.time = System.currentTimeMillis();
                d.roomRelations.add(rel);
            }
        }
        return null;
    }

    /** Form: projectId (the group), userId. How many tasks are related to the group. */
    static Object roomTaskCount(Call c) {
        WorkData d = WorkData.of(c);
        long room = room(c, d, c.reqLng("projectId")).id;
        int n = 0;
        for (WorkData.RoomRelation r : d.roomRelations) if (r.roomId == room && d.task(r.taskId) != null) n++;
        return n;
    }

    /**
     * Body: mucId, keyword, type, status, pageNo, pageSize. The members of a project group (the chat area's
     * room) as HistoryMemberInfo; the chat area keeps no record of members who left, so all are flag 0.
     */
    static Object roomMembers(Call c) {
        WorkData d = WorkData.of(c);
        Chats.Room r = room(c, d, c.reqLng("mucId"));
        String kw = c.str("keyword");
        List<JsonObject> rows = new ArrayList<>();
        List<Chats.Member> members = new ArrayList<>(r.members);
        members.sort(Comparator.comparingLong((Chats.Member m) -> m.joinTime));
        for (Chats.Member m : members) {
            Model.User u = d.store.user(m.userId);
            if (u == null || !WorkData.matches(u.userName, kw) && !WorkData.matches(u.account, kw)) continue;
            Model.Member mm = d.store.mainMember(u.id);
            rows.add(Json.obj("userId", u.id, "account", u.account, "username", u.userName, "profile", u.profile,
                    "belongName", mm == null ? null : d.teamName(mm.teamId), "status", m.userType == 0 ? "群主" : m.userType == 2 ? "管理员" : "成员",
                    "flag", 0, "createTime", m.joinTime == 0 ? null : Texts.minute(m.joinTime)));
        }
        return WorkData.pageBean(rows, c.integer("pageNo"), c.integer("pageSize"));
    }
}
