// Stand-in for the app's backend: work reports (com.hp.report.repository.remote.WorkReportApi): organisations
// and report types, templates and drafts, write / edit, the lists with their filters, detail, the history
// pager, related tasks and meetings, the schedule to insert, files and import of the last report.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers are read as com.hp.report.model.entity.* (ReportOrganization, ReportTemplate, WorkReportDetail,
 * WorkReportItem, WorkReportTypeUid, ImportReportBean, EditWorkReportBean) and com.hp.common.model.entity
 * ReportTypeModel, NewRelationReportModel, InsertSchedule, OrganizationMember, GoFile. Report types and their
 * sections come from seed "reportTypes"; the type field is the app's period kind (0 day, 1 week, 2 month,
 * 3 quarter, 4 year, 5 custom). A report is seen by its writer, the people it is sent to and copied to.
 */
final class WorkReports {

    private WorkReports() {
    }

    static void register(StubServer s) {
        s.route("mobile/enterprise/findEnterpriseList", WorkReports::organisations);
        s.route("mobile/enterprise/findWorkReportListByTeamId", WorkReports::types);
        s.route("mobile/enterprise/reportConfig", WorkReports::templates);
        s.route("mobile/enterprise/findRelationUser", WorkReports::receivers);
        s.route("mobile/enterprise/addWorkReport", WorkReports::save);
        s.route("mobile/enterprise/addDraft", WorkReports::draft);
        s.route("mobile/enterprise/phoneWorkReportList", WorkReports::list);
        s.route("team/findWorkReportById", WorkReports::detail);
        s.route("mobile/team/queryByWorkReportId", WorkReports::typeAndWriter);
        s.route("mobile/enterprise/phoneFindWorkReportUpAndDown", WorkReports::history);
        s.route("mobile/team/findWorkReportByTeamId", WorkReports::filterTypes);
        s.route("mobile/task/phone/findReportRelationTasks", WorkReports::relations);
        s.route("mobile/enterprise/mobileGetWorkReportScheduleInfo", WorkReports::schedule);
        s.route("mobile/team/findByBelongAndType", WorkReports::files);
        s.route("mobile/enterprise/findAllowReportByTeamIdAndType", WorkReports::importable);
    }

    static boolean mayRead(WorkData.WorkReport r, long uid) {
        return r.userId == uid || r.reportUsers.contains(uid) || r.copyUsers.contains(uid);
    }

    static WorkData.WorkReport readable(Call c, WorkData d, Long id) {
        WorkData.WorkReport r = d.workReport(id);
        if (r == null) throw ApiError.fail(c.t("The report does not exist", "汇报不存在"));
        if (!mayRead(r, c.me().id)) throw ApiError.fail(c.t("You have no access to this report", "无权查看该汇报"));
        return r;
    }

    static String templateName(WorkData d, WorkData.WorkReport r) {
        WorkData.ReportType t = d.reportType(r.templateId);
        return t == null ? null : t.name;
    }

    // ---- organisations, types, templates, receivers -------------------------------------------------------

    /** Form: account, type. The organisations the caller can report in. */
    static Object organisations(Call c) {
        WorkData d = WorkData.of(c);
        Model.User me = c.me();
        String account = c.str("account");
        if (account != null && !account.equalsIgnoreCase(me.account)) throw ApiError.fail(c.t("Only your own organisations can be read", "只能查询自己的组织"));
        JsonArray a = new JsonArray();
        for (Long id : d.teamIdsOf(me.id)) {
            Model.Team t = d.store.team(id);
            if (t == null || t.status != 1) continue;
            Model.User resp = d.store.user(t.responsibleUserId);
            a.add(Json.obj("id", t.id, "name", t.name, "shortName", t.shortName != null ? t.shortName : t.name, "type", t.type,
                    "responsibleUserId", t.responsibleUserId, "responsibleUserAccount", resp == null ? null : resp.account));
        }
        return a;
    }

    /** Form: belongId. The team's report types. */
    static Object types(Call c) {
        WorkData d = WorkData.of(c);
        Long team = c.reqLng("belongId");
        if (!d.inTeam(c.me().id, team)) throw ApiError.fail(c.t("You are not a member of this organisation", "您不是该组织的成员"));
        JsonArray a = new JsonArray();
        for (WorkData.ReportType t : d.reportTypes) {
            if (t.teamId != team) continue;
            a.add(Json.obj("templateId", t.templateId, "name", t.name, "type", t.type, "allowImport", t.allowImport));
        }
        return a;
    }

    /**
     * Form: userId, belongId, belongType, type, templateId. The sections of the template (or of the team's first
     * type of that kind), each with the caller's saved draft.
     */
    static Object templates(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.ReportType t = d.reportType(c.lng("templateId"));
        if (t == null) {
            Long team = c.lng("belongId");
            int type = c.integer("type", 0);
            for (WorkData.ReportType x : d.reportTypes) if (t == null && team != null && x.teamId == team && x.type == type) t = x;
        }
        JsonArray a = new JsonArray();
        if (t == null) return a;
        if (!d.inTeam(uid, t.teamId)) throw ApiError.fail(c.t("You are not a member of this organisation", "您不是该组织的成员"));
        Map<Long, String> drafts = d.drafts.get(uid);
        Model.Team team = d.store.team(t.teamId);
        for (WorkData.ReportConfig cfg : t.configs) {
            a.add(Json.obj("id", cfg.id, "belongId", t.teamId, "belongType", team == null ? 1 : team.type, "hint", cfg.hint,
                    "position", cfg.position, "required", cfg.required, "title", cfg.title,
                    "draft", drafts == null ? "" : drafts.getOrDefault(cfg.id, ""), "type", t.type, "relationTask", cfg.relationTask));
        }
        return a;
    }

    /**
     * Form: userId, ascriptionId, ascriptionType. Whom the caller reports to by default: the organisation's
     * responsible person, or for that person the leaders of their departments' posts above them (none).
     */
    static Object receivers(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        Long team = c.reqLng("ascriptionId");
        Model.Team t = d.store.team(team);
        if (t == null) throw ApiError.fail(c.t("No such organisation", "组织不存在"));
        if (!d.inTeam(uid, team)) throw ApiError.fail(c.t("You are not a member of this organisation", "您不是该组织的成员"));
        List<Long> ids = new ArrayList<>();
        if (t.responsibleUserId != uid && d.store.user(t.responsibleUserId) != null) ids.add(t.responsibleUserId);
        return d.members(ids, team);
    }

    // ---- write / edit / draft -----------------------------------------------------------------------------

    /**
     * Body (NewPlusReport): id (or contentModels[].reportId for an edit), belongId, belongName, belongType, userId,
     * type, templateId, reportTime, contentModels [{configId, configTitle, content, required, relationInfos,
     * relationTask}], workReportUserModels, copyUserModels, attach, projectGroupIds, projectGroupName.
     */
    static Object save(Call c) {
        WorkData d = WorkData.of(c);
        Model.User me = c.me();
        Long editId = c.lng("id");
        if (editId == null || editId == 0) {
            editId = null;
            for (JsonObject m : WorkData.objects(c.get("contentModels"))) {
                Long rid = WorkData.lng(m, "reportId");
                if (editId == null && rid != null && rid != 0) editId = rid;
            }
        }
        WorkData.WorkReport r;
        if (editId != null) {
            r = d.workReport(editId);
            if (r == null) throw ApiError.fail(c.t("The report does not exist", "汇报不存在"));
            if (r.userId != me.id) throw ApiError.fail(c.t("Only the writer can edit the report", "只能编辑自己的汇报"));
        } else {
            r = new WorkData.WorkReport();
            r.id = d.store.nextId();
            r.userId = me.id;
            r.createTime = System.currentTimeMillis();
            Long team = c.reqLng("belongId");
            Model.Team t = d.store.team(team);
            if (t == null) throw ApiError.fail(c.t("Choose the organisation", "请选择汇报所属组织"));
            if (!d.inTeam(me.id, team)) throw ApiError.fail(c.t("You are not a member of this organisation", "您不是该组织的成员"));
            r.belongId = team;
            r.belongType = t.type;
            r.belongName = t.name;
            WorkData.ReportType type = d.reportType(c.lng("templateId"));
            if (type == null || type.teamId != team) throw ApiError.fail(c.t("Choose the report type", "请选择汇报类型"));
            r.templateId = type.templateId;
            r.type = type.type;
        }
        WorkData.ReportType type = d.reportType(r.templateId);
        // the sections: every required one needs text or a related item
        List<JsonObject> sections = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        for (JsonObject m : WorkData.objects(c.get("contentModels"))) {
            Long configId = WorkData.lng(m, "configId");
            WorkData.ReportConfig cfg = config(type, configId);
            String content = WorkData.str(m, "content");
            JsonElement rel = m.get("relationInfos");
            boolean hasRelations = rel != null && rel.isJsonArray() && rel.getAsJsonArray().size() > 0;
            boolean required = cfg != null ? cfg.required == 1 : Long.valueOf(1).equals(WorkData.lng(m, "required"));
            if (required && (content == null || content.trim().isEmpty()) && !hasRelations) {
                String title = cfg != null ? cfg.title : WorkData.str(m, "configTitle");
                throw ApiError.fail(title + c.t(" must be filled in", "不能为空"));
            }
            JsonObject section = Json.obj("reportId", r.id, "configId", configId,
                    "configTitle", cfg != null ? cfg.title : WorkData.str(m, "configTitle"), "content", content == null ? "" : content,
                    "required", required ? 1 : 0, "relationTask", cfg != null ? cfg.relationTask : WorkData.lng(m, "relationTask"),
                    "relationInfos", hasRelations ? rel.deepCopy() : new JsonArray());
            sections.add(section);
            if (content != null && !content.trim().isEmpty()) text.append(text.length() == 0 ? "" : "\n").append(content.trim());
        }
        if (sections.isEmpty()) throw ApiError.fail(c.t("The report is empty", "汇报内容不能为空"));
        List<Long> to = WorkData.personIds(c.get("workReportUserModels"));
        String groups = c.str("projectGroupIds");
        if (to.isEmpty() && (groups == null || groups.trim().isEmpty())) {
            throw ApiError.fail(c.t("Choose whom to report to", "请选择汇报对象"));
        }
        for (Long id : to) d.reqUser(c, id);
        List<Long> cc = c.get("copyUserModels") != null ? WorkData.personIds(c.get("copyUserModels")) : r.copyUsers;
        for (Long id : cc) d.reqUser(c, id);
        String[] period = period(c, r.type, c.str("reportTime"));
        r.reportStartTime = period[0];
        r.reportEndTime = period[1];
        r.contentModels = sections;
        r.reportContent = c.has("reportContent") ? c.str("reportContent") : text.toString();
        r.reportUsers = to;
        r.copyUsers = cc;
        r.files = d.files(c.get("attach"));
        r.projectGroupIds = groups;
        r.projectGroupName = c.str("projectGroupName");
        if (editId != null) {
            r.updateTime = System.currentTimeMillis();
            r.readers.clear();
        } else {
            d.workReports.add(r);
        }
        for (Long id : r.reportUsers) if (id != me.id) Workbench.markUnread(d.store, id, r.belongId, Workbench.READ_WORK_REPORT);
        for (Long id : r.copyUsers) if (id != me.id) Workbench.markUnread(d.store, id, r.belongId, Workbench.READ_WORK_REPORT);
        Map<Long, String> drafts = d.drafts.get(me.id);
        if (drafts != null && type != null) for (WorkData.ReportConfig cfg : type.configs) drafts.remove(cfg.id);
        return Json.obj("reportId", r.id, "reportStartTime", r.reportStartTime, "reportEndTime", r.reportEndTime);
    }

    static WorkData.ReportConfig config(WorkData.ReportType type, Long id) {
        if (type == null || id == null) return null;
        for (WorkData.ReportConfig cfg : type.configs) if (cfg.id == id) return cfg;
        return null;
    }

    /**
     * The period a report covers, from its kind and the time the app sends: a day "yyyy/MM/dd", a week
     * "yyyy/MM/dd-yyyy/MM/dd", a month "yyyy/MM/01", a quarter's first day, a year "yyyy/01/01"; custom = today.
     */
    static String[] period(Call c, int kind, String reportTime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT);
        String rt = reportTime == null ? "" : reportTime.trim();
        if (kind == 1 && rt.matches("\\d{4}[/-]\\d{1,2}[/-]\\d{1,2}\\s*-\\s*\\d{4}[/-]\\d{1,2}[/-]\\d{1,2}")) {
            String[] parts = rt.split("\\s*-\\s*(?=\\d{4})");
            Long a = Texts.parse(parts[0].replace('-', '/')), b = Texts.parse(parts[1].replace('-', '/'));
            if (a != null && b != null) return new String[]{f.format(new Date(a)), f.format(new Date(b))};
        }
        Long t = kind == 5 || rt.isEmpty() ? Long.valueOf(System.currentTimeMillis()) : Texts.parse(rt);
        if (t == null) throw ApiError.fail(c.t("Choose the report period", "请选择汇报时间"));
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(t));
        Calendar end = (Calendar) cal.clone();
        switch (kind) {
            case 1:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                end.setTime(cal.getTime());
                end.add(Calendar.DAY_OF_MONTH, 6);
                break;
            case 2:
                cal.set(Calendar.DAY_OF_MONTH, 1);
                end.setTime(cal.getTime());
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            case 3:
                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                end.setTime(cal.getTime());
                end.add(Calendar.MONTH, 3);
                end.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case 4:
                cal.set(Calendar.DAY_OF_YEAR, 1);
                end.setTime(cal.getTime());
                end.set(Calendar.MONTH, Calendar.DECEMBER);
                end.set(Calendar.DAY_OF_MONTH, 31);
                break;
            default:
                break;
        }
        return new String[]{f.format(cal.getTime()), f.format(end.getTime())};
    }

    /** Body: userId, draftList [{configId, content}]. Keeps the caller's unsent section texts. */
    static Object draft(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        Map<Long, String> drafts = d.drafts.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        for (JsonObject o : WorkData.objects(c.get("draftList"))) {
            Long configId = WorkData.lng(o, "configId");
            if (configId == null) continue;
            String content = WorkData.str(o, "content");
            if (content == null || content.isEmpty()) drafts.remove(configId);
            else drafts.put(configId, content);
        }
        return null;
    }

    // ---- lists and detail ---------------------------------------------------------------------------------

    /**
     * Body: userId, teamId, pageNum, pageSize, type (1 sent to me, 2 copied to me, 3 from my subordinates, 4 mine),
     * keywords (writer's name or text), templateId (ids, comma separated), workReportTypes (kinds), startTime,
     * endTime ("yyyy/MM/dd HH:mm"). Newest first.
     */
    static Object list(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        int type = c.integer("type", 4);
        Long team = c.lng("teamId");
        String kw = c.str("keywords");
        List<Long> templates = new ArrayList<>();
        String tpl = c.str("templateId");
        if (tpl != null) {
            for (String p : tpl.replace("[", "").replace("]", "").split(",")) {
                if (p.trim().matches("\\d+")) templates.add(Long.parseLong(p.trim()));
            }
        }
        List<Integer> kinds = Tasks.ints(c.arr("workReportTypes"));
        Long from = Texts.parse(c.str("startTime")), to = Texts.parse(c.str("endTime"));
        List<WorkData.WorkReport> found = new ArrayList<>();
        for (WorkData.WorkReport r : d.workReports) {
            boolean ok;
            switch (type) {
                case 1:
                    ok = r.reportUsers.contains(uid) && r.userId != uid;
                    break;
                case 2:
                    ok = r.copyUsers.contains(uid) && r.userId != uid;
                    break;
                case 3:
                    ok = r.userId != uid && leads(d, uid, r) && mayRead(r, uid);
                    break;
                default:
                    ok = r.userId == uid;
                    break;
            }
            if (!ok) continue;
            if (team != null && team != 0 && r.belongId != team) continue;
            if (!templates.isEmpty() && !templates.contains(r.templateId)) continue;
            if (!kinds.isEmpty() && !kinds.contains(r.type)) continue;
            if (from != null && r.createTime < from) continue;
            if (to != null && r.createTime > to + 59_999) continue;
            if (kw != null && !kw.trim().isEmpty() && !WorkData.matches(d.userName(r.userId), kw)
                    && !WorkData.matches(r.reportContent, kw) && !WorkData.matches(templateName(d, r), kw)) continue;
            found.add(r);
        }
        found.sort(Comparator.comparingLong((WorkData.WorkReport r) -> -r.createTime));
        JsonArray a = new JsonArray();
        for (WorkData.WorkReport r : WorkData.page(found, c.integer("pageNum"), c.integer("pageSize"))) {
            Model.User u = d.store.user(r.userId);
            a.add(Json.obj("reportId", r.id, "userId", r.userId, "userName", u == null ? null : u.userName,
                    "profile", u == null ? null : u.profile, "templateName", templateName(d, r),
                    "createTime", Texts.minute(r.createTime)));
        }
        return a;
    }

    /** The caller is responsible for the report's organisation. */
    static boolean leads(WorkData d, long uid, WorkData.WorkReport r) {
        Model.Team t = d.store.team(r.belongId);
        return t != null && t.responsibleUserId == uid;
    }

    static JsonObject reportUser(WorkData d, long id, int type, boolean read) {
        JsonObject o = d.userBrief(id);
        o.addProperty("type", type);
        o.addProperty("userRead", read ? 1 : 0);
        return o;
    }

    static JsonObject detailView(WorkData d, WorkData.WorkReport r, long uid) {
        Model.User u = d.store.user(r.userId);
        JsonArray to = new JsonArray();
        JsonArray cc = new JsonArray();
        JsonArray read = new JsonArray();
        JsonArray unread = new JsonArray();
        List<Long> audience = new ArrayList<>();
        for (Long id : r.reportUsers) {
            to.add(reportUser(d, id, 0, r.readers.contains(id)));
            if (!audience.contains(id)) audience.add(id);
        }
        for (Long id : r.copyUsers) {
            cc.add(reportUser(d, id, 1, r.readers.contains(id)));
            if (!audience.contains(id)) audience.add(id);
        }
        audience.remove(Long.valueOf(r.userId));
        for (Long id : audience) (r.readers.contains(id) ? read : unread).add(Json.obj("userId", id, "username", d.userName(id)));
        // related tasks and meetings are shown in their current state
        JsonArray sections = new JsonArray();
        int[] counts = new int[3];
        for (JsonObject s : r.contentModels) {
            JsonObject copy = s.deepCopy();
            JsonElement rel = copy.get("relationInfos");
            if (rel != null && rel.isJsonArray()) {
                for (JsonElement e : rel.getAsJsonArray()) {
                    if (!e.isJsonObject()) continue;
                    JsonObject info = e.getAsJsonObject();
                    Long relType = WorkData.lng(info, "relationType");
                    Long relId = WorkData.lng(info, "relationId");
                    if (relType != null && relType == 1) {
                        WorkData.Task t = d.task(relId);
                        counts[0]++;
                        if (t != null) {
                            info.addProperty("state", Tasks.status(t));
                            info.addProperty("process", t.process);
                        }
                    } else if (relType != null && relType == 2) {
                        WorkData.Meeting m = d.meeting(relId);
                        counts[1]++;
                        if (m != null) info.addProperty("state", Meetings.proceed(m));
                    } else {
                        counts[2]++;
                    }
                }
            }
            sections.add(copy);
        }
        JsonArray groups = new JsonArray();
        JsonArray joins = new JsonArray();
        if (r.projectGroupIds != null && !r.projectGroupIds.trim().isEmpty()) {
            String[] ids = r.projectGroupIds.split(",");
            String[] names = r.projectGroupName == null ? new String[0] : r.projectGroupName.split(",");
            for (int i = 0; i < ids.length; i++) {
                if (!ids[i].trim().matches("-?\\d+")) continue;
                long gid = Long.parseLong(ids[i].trim());
                String name = i < names.length ? names[i] : null;
                groups.add(Json.obj("id", gid, "projectName", name));
                joins.add(Json.obj("id", gid, "subject", name, "isSelect", true));
            }
        }
        WorkData.ReportType type = d.reportType(r.templateId);
        return Json.obj("reportId", r.id, "belongType", r.belongType, "belongName", r.belongName, "belongId", r.belongId,
                "userId", r.userId, "userAccount", u == null ? null : u.account, "userName", u == null ? null : u.userName,
                "type", r.type, "reportContent", r.reportContent, "reportStartTime", r.reportStartTime,
                "reportEndTime", r.reportEndTime, "createTime", Texts.minute(r.createTime),
                "updateTime", Texts.minute(r.updateTime == 0 ? r.createTime : r.updateTime),
                "reportUsers", to, "copyUsers", cc, "taskCount", Json.tree(new int[]{counts[0], counts[1], counts[2]}),
                "files", WorkData.array(r.files), "contentModels", sections,
                "phoneReportTime", r.reportStartTime.equals(r.reportEndTime) ? r.reportStartTime : r.reportStartTime + "-" + r.reportEndTime,
                "mucRelationList", groups, "readUsers", read, "unReadUsers", unread, "templateId", r.templateId,
                "templateName", type == null ? null : type.name, "allowImport", type == null ? 0 : type.allowImport,
                "projectGroupName", r.projectGroupName, "projectGroupIds", r.projectGroupIds,
                "userIsThumbsUpState", false, "thumbsUpUserModelList", new JsonArray(), "projectJoinModelList", joins);
    }

    /** Form: reportId, userId, type, isMuc. The report; reading it marks it read for the caller. */
    static Object detail(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.WorkReport r = readable(c, d, c.reqLng("reportId"));
        if (r.userId != uid) r.readers.add(uid);
        return detailView(d, r, uid);
    }

    /** Form: workReportId. Whose the report is (type 1 the caller's own, 2 someone else's shared with the caller). */
    static Object typeAndWriter(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.WorkReport r = readable(c, d, c.reqLng("workReportId"));
        return Json.obj("type", r.userId == c.me().id ? 1 : 2, "userId", r.userId);
    }

    /**
     * Form: type, reportId, reportUserId (the writer), userId, isShare. The ids of the writer's reports the caller
     * may read, newest first, to page through them.
     */
    static Object history(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.WorkReport current = readable(c, d, c.reqLng("reportId"));
        long writer = c.lng("reportUserId") != null ? c.lng("reportUserId") : current.userId;
        List<WorkData.WorkReport> found = new ArrayList<>();
        for (WorkData.WorkReport r : d.workReports) if (r.userId == writer && mayRead(r, uid)) found.add(r);
        found.sort(Comparator.comparingLong((WorkData.WorkReport r) -> -r.createTime));
        JsonArray a = new JsonArray();
        for (WorkData.WorkReport r : found) a.add(r.id);
        return a;
    }

    /**
     * Form: userId. For the filter: each report type name of the caller's organisations with its template ids
     * (comma separated) and its kind.
     */
    static Object filterTypes(Call c) {
        WorkData d = WorkData.of(c);
        List<Long> teams = d.teamIdsOf(c.me().id);
        Map<String, List<Long>> ids = new LinkedHashMap<>();
        Map<String, Integer> kinds = new LinkedHashMap<>();
        for (WorkData.ReportType t : d.reportTypes) {
            if (!teams.contains(t.teamId)) continue;
            ids.computeIfAbsent(t.name, k -> new ArrayList<>()).add(t.templateId);
            kinds.putIfAbsent(t.name, t.type);
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, List<Long>> e : ids.entrySet()) {
            JsonArray v = new JsonArray();
            StringBuilder sb = new StringBuilder();
            for (Long id : e.getValue()) sb.append(sb.length() == 0 ? "" : ",").append(id);
            v.add(sb.toString());
            v.add(String.valueOf(kinds.get(e.getKey())));
            o.add(e.getKey(), v);
        }
        return o;
    }

    // ---- related items, schedule, files, import -----------------------------------------------------------

    /**
     * Body: userId, ascriptionType, ascriptionId / belongId, keyWords, pageNo, pageSize, relationIds, type
     * (1 the caller's tasks, 2 approvals, 3 meetings). Approvals are another area's records.
     */
    static Object relations(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        int type = c.integer("type", 1);
        Long team = c.lng("belongId") != null ? c.lng("belongId") : c.lng("ascriptionId");
        String kw = c.str("keyWords");
        List<JsonObject> rows = new ArrayList<>();
        if (type == 1) {
            List<WorkData.Task> found = new ArrayList<>();
            for (WorkData.Task t : d.tasks) {
                if (t.deleted || t.flag == 3 || !Tasks.involved(d, t, uid)) continue;
                if (team != null && team != 0 && !team.equals(t.ascriptionId)) continue;
                if (!WorkData.matches(t.name, kw)) continue;
                found.add(t);
            }
            found.sort(Comparator.comparingInt((WorkData.Task t) -> Tasks.status(t) == 2 ? 1 : 0).thenComparing(t -> -t.updateTime));
            for (WorkData.Task t : found) {
                int reports = 0;
                for (WorkData.TaskReport r : d.taskReports) if (r.taskId == t.id && r.userId == uid) reports++;
                rows.add(Json.obj("id", t.id, "taskId", t.id, "taskName", t.name, "percent", Math.round(t.process),
                        "level", Tasks.depth(d, t), "startTime", t.startTime, "endTime", t.endTime,
                        "userName", d.userName(t.liable), "userId", t.liable, "status", Tasks.status(t),
                        "priority", t.star == null ? null : String.valueOf(t.star), "process", t.process,
                        "content", t.description, "flag", t.flag, "approvalStates", t.approvalStatus, "executorTime", t.executeTime,
                        "reportCount", reports, "typeId", t.id, "type", t.type, "index", 1, "maxRole", Tasks.maxRole(t, uid),
                        "state", Tasks.status(t)));
            }
        } else if (type == 3) {
            List<WorkData.Meeting> found = new ArrayList<>();
            for (WorkData.Meeting m : d.meetings) {
                if (m.status != 1 || !Meetings.member(m, uid)) continue;
                if (team != null && team != 0 && m.teamId != team) continue;
                if (!WorkData.matches(m.name, kw)) continue;
                found.add(m);
            }
            found.sort(Comparator.comparing((WorkData.Meeting m) -> m.startTime).reversed());
            for (WorkData.Meeting m : found) {
                Model.User o = d.store.user(m.userId);
                rows.add(Json.obj("id", m.id, "name", m.name, "startTime", m.startTime, "endTime", m.endTime,
                        "meetingRoom", m.roomName, "userId", m.userId, "userName", o == null ? null : o.userName,
                        "orginatorId", m.userId, "orginatorProfile", o == null ? null : o.profile,
                        "proceed", Meetings.proceed(m), "state", m.status, "time", m.startTime, "content", m.conclusion,
                        "index", 2, "typeId", m.id));
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : WorkData.page(rows, c.integer("pageNo"), c.integer("pageSize"))) a.add(o);
        return a;
    }

    /**
     * Body (WorkReport): userId, day ("yyyy-MM-dd"), dayType (0 that day, 1 the week from that day), index, types
     * (1 tasks, 2 meetings; empty = both), teamId. The caller's tasks and meetings in that period and a text of them.
     */
    static Object schedule(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        Long day = Texts.parse(c.reqStr("day"));
        if (day == null) throw ApiError.fail(c.t("Not a valid day", "日期格式不正确"));
        int dayType = c.integer("dayType", 0);
        long from = day;
        long to = from + (dayType == 1 ? 7 : 1) * Tasks.DAY - 1;
        List<Integer> types = Tasks.ints(c.arr("types"));
        Long team = c.lng("teamId");
        StringBuilder text = new StringBuilder();
        JsonArray tasks = new JsonArray();
        JsonArray meetings = new JsonArray();
        if (types.isEmpty() || types.contains(1)) {
            for (WorkData.Task t : d.tasks) {
                if (t.deleted || t.flag == 3 || !(Tasks.eq(t.liable, uid) || Tasks.eq(t.executor, uid))) continue;
                if (team != null && team != 0 && !team.equals(t.ascriptionId)) continue;
                Long s = Texts.parse(t.startTime), e = Texts.parse(t.endTime);
                if (s != null && s > to || e != null && e < from) continue;
                Model.User u = d.store.user(uid);
                tasks.add(Json.obj("relationType", 1, "relationId", t.id, "relationName", t.name, "userId", uid,
                        "userName", u == null ? null : u.userName, "userProfile", u == null ? null : u.profile,
                        "time", t.endTime, "state", Tasks.status(t), "content", t.description, "process", t.process,
                        "lastProcess", t.process));
                text.append("<p>").append(t.name).append("（").append(Math.round(t.process)).append("%）</p>");
            }
        }
        if (types.isEmpty() || types.contains(2)) {
            for (WorkData.Meeting m : d.meetings) {
                if (m.status != 1 || !Meetings.member(m, uid)) continue;
                if (team != null && team != 0 && m.teamId != team) continue;
                Long s = Texts.parse(m.startTime);
                if (s == null || s < from || s > to) continue;
                Model.User o = d.store.user(m.userId);
                meetings.add(Json.obj("relationType", 2, "relationId", m.id, "relationName", m.name, "userId", m.userId,
                        "userName", o == null ? null : o.userName, "userProfile", o == null ? null : o.profile,
                        "time", m.startTime + " - " + m.endTime, "state", Meetings.proceed(m), "content", m.conclusion,
                        "meetingRoomName", m.roomName));
                text.append("<p>").append(m.startTime).append(" ").append(m.name).append("</p>");
            }
        }
        return Json.obj("workReportContent", text.toString(), "relationTask", tasks, "relationMeeting", meetings);
    }

    /** Form: belong, belongId, fileType ("workReport"), fileTypeId (the report). The report's files. */
    static Object files(Call c) {
        WorkData d = WorkData.of(c);
        String fileType = c.str("fileType", "workReport");
        if (!"workReport".equals(fileType)) return new JsonArray();
        WorkData.WorkReport r = readable(c, d, c.reqLng("fileTypeId"));
        return WorkData.array(r.files);
    }

    /**
     * Form: teamId, type, templateId, userId. The caller's last report of that template to start from: its
     * sections (dataList) and its receivers, copies and groups (data); empty when there is none.
     */
    static Object importable(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        Long template = c.lng("templateId");
        Long team = c.lng("teamId");
        WorkData.WorkReport last = null;
        for (WorkData.WorkReport r : d.workReports) {
            if (r.userId != uid) continue;
            if (template != null && r.templateId != template) continue;
            if (template == null && team != null && r.belongId != team) continue;
            if (last == null || r.createTime > last.createTime) last = r;
        }
        JsonArray list = new JsonArray();
        if (last == null) return Json.obj("dataList", list);
        for (JsonObject s : last.contentModels) {
            list.add(Json.obj("reportId", last.id, "content", WorkData.str(s, "content"), "configId", WorkData.lng(s, "configId"),
                    "configTitle", WorkData.str(s, "configTitle"),
                    "relationInfos", s.has("relationInfos") ? s.get("relationInfos").deepCopy() : new JsonArray()));
        }
        JsonArray groups = detailView(d, last, uid).getAsJsonArray("projectJoinModelList");
        JsonObject extra = Json.obj("reportUserList", d.members(last.reportUsers, last.belongId),
                "projectJoinModelList", groups, "copyUserList", d.members(last.copyUsers, last.belongId));
        return Json.obj("data", extra, "dataList", list);
    }
}
