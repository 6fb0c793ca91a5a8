// Stand-in for the app's backend: approvals (approval types with their forms and flows, started approvals
// moving through their flow nodes, opinions, added nodes, copies to others, worksheets).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Callers: com.hp.approval.worksheet.api.ApprovalApi through ApprovalFacade, and WorksheetApi through
 * WorksheetRepository. Answers are read as ApprovalItem, ApprovalMainTabBadge, ApprovalEventBean/ApprovalEvent,
 * ApprovalForm/SpecialApprovalForm (PhoneFormModel + LayoutItem), ApprovalDetail (DetailPhoneFormModel,
 * FormContent, ApprovalTrail, ApprovalTrailItem), ApprovalChart/ChartNode, ApNodeUser, ApprovalDataSuccess,
 * PostModel, WorksheetListBean, WorksheetBackElementBean.
 * <p>
 * An approval type (event) of a team has form elements and either a flow of nodes with their approvers
 * (type 1, "process") or none (type 0, "custom": the starter picks approvers, one after another or all at
 * once with a number that must agree). A started approval keeps its steps; the current step's pending
 * approvers act on it. Approval states: 0 in approval, 1 passed, 2 refused, 3 withdrawn, 4 sent back to the
 * starter, 7 triggered (touched off by another approval; its starter fills it in and starts it). Trail entry
 * states: 0 pending, 1 agreed, 2 refused, 3 coordinated, 4 sent back, 10 dealing later, 13 remark; -2 marks an
 * approver no longer needed (not shown).
 * The list tabs (queryApproval type): 0 waiting for me, 7 sent back to me (to restart or cancel), 2 copied to
 * me, 1 started by me, 3 handled by me.
 */
public final class Approvals {

    // ---- records ----------------------------------------------------------------------------------------

    public static final class Group {
        public long id;
        public long teamId;
        public String name;
    }

    /** A form element of an approval type: the LayoutItem fields the app reads. */
    public static final class Element {
        public long id;
        public String uuId;
        public String type;
        public String name;
        public int position;
        /** 1 required. */
        public int attribute;
        public String placeholder;
        public Integer dateType;
        public String unit;
        public Integer decimals;
        public List<String> options = new ArrayList<>();
        /** A formula's calculation (FormulaSetting as JSON: the numbers it takes and how) and its mode (0 sum). */
        public String designFormulas;
        public Integer formulaMode;
        /** 1: fed by the business system (its choices come from outerSystemData), 0 not. */
        public int businessSystemRelation;
    }

    /** A node of a process flow. */
    public static final class Node {
        public String key;
        public String name;
        /** None (one agree is enough) or Parallel (all must agree). */
        public String operationType = "None";
        /** addSign, reject, both or none: what an approver of the node may do besides agree/refuse. */
        public String operationPower = "both";
        public List<Long> approverIds = new ArrayList<>();
        public List<Long> noticeIds = new ArrayList<>();
    }

    /** An event whose passed approvals are the rows of this event's worksheet; uuid is the element that opens it. */
    public static final class Worksheet {
        public long sourceEventId;
        public String uuid;
    }

    public static final class Event {
        public long id;
        public long groupId;
        public long teamId;
        public String eventName;
        /** 0 custom, 1 process. */
        public int type;
        public String processId;
        public String resourceId;
        /** "others" for plain approvals. */
        public String eventType = "others";
        /** Keys of business forms (meeting_add, project, org_task ...) this event serves. */
        public List<String> businessKeys = new ArrayList<>();
        /** 0 dealing later is allowed. */
        public int isTemporary;
        public List<Element> elements = new ArrayList<>();
        public List<Node> nodes = new ArrayList<>();
        public Worksheet worksheet;
    }

    public static final class Value {
        public long elementId;
        public String uuId;
        public String name;
        public String type;
        public String mark;
        public String position;
        public String elementValue;
        public String valueContent;
        public Integer tablePosition;
    }

    public static final class Entry {
        public long userId;
        public int status;
        public String reason;
        public long time;
        public int read;
        public JsonArray files = new JsonArray();
        /** Whether the approver's pending item is in their Workbench list. */
        public boolean notified;
    }

    public static final class Step {
        public long id;
        public String key;
        public String name;
        public String operationType = "None";
        public String operationPower = "both";
        /** Agrees needed to finish the step. */
        public int passNumber = 1;
        public List<Entry> entries = new ArrayList<>();
        /** Remarks, deal-later notes and node-adding reasons, shown with the step. */
        public List<Entry> notes = new ArrayList<>();
        public List<Long> noticeIds = new ArrayList<>();
        /** Users who added a node at this step (may add only once). */
        public Set<Long> signedBy = new LinkedHashSet<>();
        public boolean added;
        /** 1 agreed, 2 refused, 4 sent back; 0 while open or not reached. */
        public int result;
    }

    public static final class Copy {
        public long userId;
        public int read;
        /** When the copy reached the user; 0 not yet. */
        public long notifiedAt;
    }

    public static final class Approval {
        public long id;
        public long eventId;
        public long teamId;
        public long userId;
        public String title;
        public String custom;
        public String infoContent;
        public String callBackUrl;
        public int state;
        public long time;
        public long endTime;
        public long rolledBackAt;
        public int urge;
        public boolean cancelled;
        public Long baseFormDataId;
        public Long restartOf;
        /** A triggered approval (state 7): the approval that touched it off, and when. */
        public Long touchedBy;
        public long touchedAt;
        public String serialNumber;
        public List<Value> values = new ArrayList<>();
        public JsonArray files = new JsonArray();
        public List<Step> steps = new ArrayList<>();
        /** Index of the current step; -1 when none. */
        public int current;
        /** 0 copies go out at the start, 1 when the approval passes. */
        public int noticeType;
        public List<Copy> copies = new ArrayList<>();
    }

    public static final class State {
        public List<Group> groups = new ArrayList<>();
        public List<Event> events = new ArrayList<>();
        public List<Approval> approvals = new ArrayList<>();
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The area's state; on first use it is filled from the seed's "approvals" key. */
    public static State state(Store s) {
        return STATES.computeIfAbsent(s, k -> {
            State st = null;
            JsonElement seed = k.seedJson == null ? null : k.seedJson.get("approvals");
            if (seed != null && seed.isJsonObject()) st = Json.GSON.fromJson(seed, State.class);
            if (st == null) st = new State();
            if (st.groups == null) st.groups = new ArrayList<>();
            if (st.events == null) st.events = new ArrayList<>();
            if (st.approvals == null) st.approvals = new ArrayList<>();
            return st;
        });
    }

    static final int WAIT = 0;
    static final int WAIT_START = 7;
    static final int NOTIFY_ME = 2;
    static final int MINE = 1;
    static final int HANDLED = 3;
    /** Approval state of a triggered approval not started yet. */
    static final int TRIGGERED = 7;

    private Approvals() {
    }

    static void register(StubServer s) {
        route(s, "mobile/approval/find/phoneQueryApprovalInfoCount", Approvals::badge);
        route(s, "mobile/approval/setNoticeRead", Approvals::setNoticeRead);
        route(s, "mobile/approval/queryApproval", Approvals::list);
        route(s, "mobile/approval/phoneQueryGroup", Approvals::groups);
        route(s, "mobile/approval/findApprovalInfoListModelById", Approvals::item);
        route(s, "mobile/approval/findByEventId", Approvals::eventChart);
        route(s, "mobile/approval/phoneActivitiModel", Approvals::approvalChart);
        route(s, "mobile/approval/findTaskUserInfoList", Approvals::nodeUsers);
        route(s, "mobile/approval/addApprovalFindPhoneFormModel", Approvals::form);
        route(s, "mobile/approval/find/findTransferTaskApprovalForm", Approvals::businessForm);
        route(s, "mobile/approval/operationApproval", c -> operate(c, false));
        route(s, "mobile/approval/operationActivitiApproval", c -> operate(c, true));
        route(s, "mobile/approval/rejectApproval", Approvals::refuseWithReason);
        route(s, "mobile/approval/rollBack", Approvals::rollBack);
        route(s, "mobile/approval/cancelApprovalInfoRestart", Approvals::cancel);
        route(s, "mobile/approval/addRemarks", c -> note(c, 13));
        route(s, "mobile/approval/temporaryStorage", c -> note(c, 10));
        route(s, "mobile/approval/updateProcessResultIsReadState", Approvals::readStep);
        route(s, "mobile/approval/find/findApprovalById", Approvals::detail);
        route(s, "mobile/team/findUserMainPostAndDepartment", Approvals::post);
        route(s, "mobile/approval/addApproval", Approvals::start);
        route(s, "mobile/approval/nextApprovalProcess", Approvals::nextRound);
        route(s, "mobile/approval/withdrawApproval", Approvals::withdraw);
        route(s, "mobile/approval/sendApprovalUrgeMessage", Approvals::urge);
        route(s, "mobile/approval/outerSystemData", Approvals::outerSystemData);
        route(s, "mobile/approval/phoneBeforeSign", c -> addNode(c, true));
        route(s, "mobile/approval/phoneAfterSign", c -> addNode(c, false));
        route(s, "mobile/approval/defineUserApproval", Approvals::designate);
        route(s, "mobile/approval/finishAuthApproval", Approvals::finishRound);
        route(s, "mobile/approval/reSendApproval", Approvals::resend);
        route(s, "mobile/approval/findBaseElementValue", Approvals::worksheetList);
        route(s, "mobile/approval/findOutBackElementValue", Approvals::writeBacks);
    }

    /** Registers a path whose handler is followed by {@link #syncPending}. */
    static void route(StubServer s, String path, StubServer.Handler h) {
        s.route(path, c -> {
            Object out = h.handle(c);
            syncPending(c.store());
            return out;
        });
    }

    // ---- lookups ----------------------------------------------------------------------------------------

    static Event event(Store s, long id) {
        for (Event e : state(s).events) if (e.id == id) return e;
        return null;
    }

    static Approval approval(Store s, long id) {
        for (Approval a : state(s).approvals) if (a.id == id) return a;
        return null;
    }

    static boolean isTeamMember(Store s, long teamId, long userId) {
        for (Model.Member m : s.membersOfUser(userId)) if (m.teamId == teamId) return true;
        return false;
    }

    /** Whether a user takes part in an approval (starter, approver, copied). Comments use it too. */
    public static boolean canSee(Store s, long approvalId, long userId) {
        Approval a = approval(s, approvalId);
        return a != null && !a.cancelled && participates(a, userId);
    }

    static boolean participates(Approval a, long userId) {
        if (a.userId == userId) return true;
        for (Step st : a.steps) for (Entry e : st.entries) if (e.userId == userId) return true;
        for (Copy cp : a.copies) if (cp.userId == userId && cp.notifiedAt > 0) return true;
        return false;
    }

    static Approval visible(Call c, long id, Model.User me) {
        Approval a = approval(c.store(), id);
        if (a == null || a.cancelled || !participates(a, me.id)) throw ApiError.fail(c.t("No such approval", "审批不存在"));
        return a;
    }

    static Step current(Approval a) {
        return a.state == 0 && a.current >= 0 && a.current < a.steps.size() ? a.steps.get(a.current) : null;
    }

    static Entry pendingEntry(Step st, long userId) {
        if (st == null) return null;
        for (Entry e : st.entries) if (e.userId == userId && (e.status == 0 || e.status == 10)) return e;
        return null;
    }

    /** The current step where the caller is a pending approver, checking the step key the app names (if any). */
    static Step myStep(Call c, Approval a, Model.User me, String key) {
        if (a.state != 0) throw ApiError.fail(c.t("This approval is no longer in progress", "该审批已结束"));
        Step st = current(a);
        if (pendingEntry(st, me.id) == null) throw ApiError.fail(c.t("It is not your turn to approve", "当前不是您审批"));
        if (key != null && !key.isEmpty() && !key.equals(st.key) && !key.equals(String.valueOf(st.id))) {
            throw ApiError.fail(c.t("This step has already been handled", "该节点已处理"));
        }
        return st;
    }

    static Model.Member membership(Store s, long teamId, long userId) {
        for (Model.Member m : s.membersOfUser(userId)) if (m.teamId == teamId) return m;
        return null;
    }

    static String name(Store s, long userId) {
        Model.User u = s.user(userId);
        return u == null ? null : u.userName;
    }

    // ---- views ------------------------------------------------------------------------------------------

    /** com.hp.approval.model.entity.LayoutItem of an element, with a value when given. */
    static JsonObject layoutItem(Event e, Element el, Value v) {
        JsonArray options = new JsonArray();
        int order = 0;
        for (String o : el.options) {
            boolean checked = false;
            if (v != null && v.elementValue != null) {
                for (String part : v.elementValue.split(",")) if (part.trim().equals(o)) checked = true;
            }
            options.add(Json.obj("elementId", el.id * 100 + order, "content", o, "contentValue", o,
                    "elementOrder", order++, "isChecked", checked));
        }
        JsonObject o = Json.obj("id", el.id, "uuId", el.uuId, "formId", e.id, "type", el.type, "name", el.name,
                "position", el.position, "attribute", el.attribute, "placeholder", el.placeholder == null ? "" : el.placeholder,
                "edit", 1, "align", 0, "approvalFormElementContentModels", options,
                "dateType", el.dateType == null ? 0 : el.dateType, "condition", el.uuId,
                "value", v == null ? "" : v.elementValue, "visible", 1, "unit", el.unit == null ? "" : el.unit,
                "decimals", el.decimals == null ? 0 : el.decimals, "phoneTextShow", 1);
        if ("checkbox".equals(el.type)) o.addProperty("isRadio", 1);
        o.addProperty("businessSystemRelation", el.businessSystemRelation);
        if (el.designFormulas != null) {
            o.addProperty("designFormulas", el.designFormulas);
            o.addProperty("formulaMode", el.formulaMode == null ? 0 : el.formulaMode);
        }
        return o;
    }

    static Value valueOf(Approval a, long elementId) {
        if (a == null) return null;
        for (Value v : a.values) if (v.elementId == elementId) return v;
        return null;
    }

    /** PostModel of a user in a team. Department and post ids are "" when the user has none. */
    static JsonObject postView(Store s, long teamId, Model.User u) {
        Model.Member m = membership(s, teamId, u.id);
        Model.Team t = s.team(teamId);
        Model.Department d = m == null ? null : s.department(m.deptId);
        Model.Role r = m == null ? null : s.role(m.roleId);
        return Json.obj("account", u.account, "departmentId", d == null ? "" : String.valueOf(d.id),
                "departName", d == null ? "" : d.name, "postId", r == null ? "" : String.valueOf(r.id),
                "postName", r == null ? "" : r.name, "userId", u.id, "userName", u.userName, "profile", u.profile,
                "teamInfoId", teamId, "teamInfoName", t == null ? null : t.name);
    }

    /** ApprovalForm / SpecialApprovalForm of an event, filled from an earlier approval when restarting. */
    static JsonObject formView(Store s, Event e, Model.User me, Approval from) {
        JsonArray forms = new JsonArray();
        for (Element el : e.elements) {
            forms.add(Json.obj("id", el.id, "formId", e.id, "phoneFormElementModel", layoutItem(e, el, valueOf(from, el.id)),
                    "elementPosition", el.position, "isHidden", 0));
        }
        JsonObject o = Json.obj("type", e.type, "postModel", postView(s, e.teamId, me), "phoneFormModels", forms);
        if (e.worksheet != null) o.addProperty("onlyElementUuid", e.worksheet.uuid);
        return o;
    }

    static JsonObject waitingTime(long since) {
        long minutes = Math.max(0, (System.currentTimeMillis() - since) / 60000);
        long days = minutes / (24 * 60);
        return Json.obj("year", days / 365, "day", days % 365, "hour", (minutes / 60) % 24, "minute", minutes % 60);
    }

    /** com.hp.approval.model.entity.ApprovalItem of an approval as seen by {@code me}. */
    static JsonObject itemView(Store s, Approval a, long me) {
        Model.User starter = s.user(a.userId);
        Event e = event(s, a.eventId);
        Step st = current(a);
        long last = a.time;
        for (Step x : a.steps) for (Entry en : x.entries) if (en.status != 0 && en.status != -2) last = Math.max(last, en.time);
        Copy copy = null;
        for (Copy cp : a.copies) if (cp.userId == me && cp.notifiedAt > 0) copy = cp;
        JsonObject o = Json.obj("id", a.id, "name", a.title, "profile", starter == null ? null : starter.profile,
                "userId", a.userId, "teamId", a.teamId, "belongType", "team",
                "user", starter == null ? null : starter.userName, "time", Texts.minute(a.time),
                "approvalTime", Texts.minute(last), "state", a.state,
                "currentProcess", st == null ? null : String.valueOf(st.id),
                "noticeId", copy == null ? null : a.id, "noticeRead", copy == null ? null : copy.read,
                "custom", a.custom, "taskKey", pendingEntry(st, me) == null ? null : st.key,
                "approvalType", e == null ? 0 : e.type, "isTouch", a.state == TRIGGERED ? 1 : 0, "urge", a.urge);
        if (a.state == 4) o.add("waitingTime", waitingTime(a.rolledBackAt));
        return o;
    }

    static JsonObject trailItem(Store s, Step st, Entry en) {
        Model.User u = s.user(en.userId);
        JsonArray comments = new JsonArray();
        List<Comments.Comment> all = Comments.of(s, Comments.TYPE_APPROVAL_TRAIL, st.id);
        for (Comments.Comment c : all) if (c.parentId == 0) comments.add(Comments.modelView(s, c, all));
        return Json.obj("userId", en.userId, "userProfile", u == null ? null : u.profile,
                "username", u == null ? null : u.userName, "approvalResult", en.status,
                "spendTime", en.status == 0 ? System.currentTimeMillis() - en.time : 0,
                "reason", en.reason, "time", en.time == 0 ? null : Texts.minute(en.time), "status", en.status,
                "isRead", en.read, "processId", st.id, "messageModel", comments,
                "account", u == null ? null : u.account, "files", en.files);
    }

    /** The steps reached so far (ApprovalTrail), then the copies once they went out. */
    static JsonArray trails(Store s, Approval a) {
        JsonArray out = new JsonArray();
        int last = a.state == 0 ? a.current : a.steps.size() - 1;
        for (int i = 0; i < a.steps.size() && i <= last; i++) {
            Step st = a.steps.get(i);
            if (a.state != 0 && i > a.current && a.current >= 0 && st.result == 0) break;
            JsonArray approvers = new JsonArray();
            for (Entry en : st.entries) if (en.status != -2) approvers.add(trailItem(s, st, en));
            for (Entry en : st.notes) approvers.add(trailItem(s, st, en));
            JsonArray notices = new JsonArray();
            if (st.result == 1) {
                for (long id : st.noticeIds) notices.add(trailItem(s, st, copyEntry(a, id)));
            }
            out.add(Json.obj("id", st.id, "processType", 0, "noticeType", a.noticeType,
                    "approvalerNum", st.passNumber, "finish", st.result != 0, "approvers", approvers, "notices", notices));
        }
        JsonArray copies = new JsonArray();
        for (Copy cp : a.copies) {
            if (cp.notifiedAt == 0 || isNodeNotice(a, cp.userId)) continue;
            Entry en = new Entry();
            en.userId = cp.userId;
            en.read = cp.read;
            en.time = cp.notifiedAt;
            en.status = 8;
            copies.add(trailItem(s, new Step(), en));
        }
        if (copies.size() > 0) {
            out.add(Json.obj("id", a.id, "processType", 2, "noticeType", a.noticeType, "approvalerNum", 0,
                    "finish", true, "approvers", new JsonArray(), "notices", copies));
        }
        return out;
    }

    static boolean isNodeNotice(Approval a, long userId) {
        for (Step st : a.steps) if (st.result == 1 && st.noticeIds.contains(userId)) return true;
        return false;
    }

    static Entry copyEntry(Approval a, long userId) {
        Entry en = new Entry();
        en.userId = userId;
        en.status = 8;
        for (Copy cp : a.copies) {
            if (cp.userId == userId) {
                en.read = cp.read;
                en.time = cp.notifiedAt;
            }
        }
        return en;
    }

    /** com.hp.approval.model.entity.ApprovalDetail for {@code me}. */
    static JsonObject detailView(Store s, Approval a, Model.User me) {
        Event e = event(s, a.eventId);
        Model.User starter = s.user(a.userId);
        Model.Team t = s.team(a.teamId);
        JsonArray phoneForms = new JsonArray();
        JsonArray baseForms = new JsonArray();
        List<Element> elements = e == null ? new ArrayList<>() : e.elements;
        for (Element el : elements) {
            Value v = valueOf(a, el.id);
            JsonObject model = layoutItem(e, el, v);
            model.addProperty("edit", 0);
            JsonObject content = Json.obj("elementId", el.id, "elementName", el.name,
                    "elementValue", v == null ? "" : v.elementValue, "valueContent", v == null ? "" : v.valueContent,
                    "elementPosition", String.valueOf(el.position), "type", el.type, "elementMark", el.uuId,
                    "formElementModel", model, "visible", 1);
            // a triggered approval is filled in by its starter (TriggerApprovalActivity), not shown as to approve
            if (a.state != TRIGGERED) phoneForms.add(Json.obj("approvalFormContentModel", content, "approvalId", a.id,
                    "elementPosition", String.valueOf(el.position), "formId", e.id, "isHidden", 0));
            baseForms.add(content);
        }
        Step st = current(a);
        boolean pending = pendingEntry(st, me.id) != null;
        JsonArray roles = new JsonArray();
        Model.Member m = membership(s, a.teamId, a.userId);
        Model.Role r = m == null ? null : s.role(m.roleId);
        if (r != null) roles.add(Json.obj("teamName", t == null ? null : t.name, "roleName", r.name));
        JsonObject o = Json.obj("id", a.id, "userId", a.userId, "username", starter == null ? null : starter.userName,
                "profile", starter == null ? null : starter.profile, "teamId", a.teamId,
                "ascriptionType", t == null ? 1 : (t.type == Model.TYPE_COMPANY ? 2 : 1), "teamName", t == null ? null : t.name,
                "title", a.title, "state", a.state,
                "activitiProcessId", e == null || e.type == 0 ? "" : e.processId,
                "spendTime", (a.endTime == 0 ? System.currentTimeMillis() : a.endTime) - a.time,
                "taskStatus", a.state, "time", Texts.minute(a.time), "eventType", e == null ? "others" : e.eventType,
                "infoContent", a.infoContent, "isTemporary", e == null ? 1 : e.isTemporary, "urge", a.userId == me.id ? a.urge : null,
                "formSerialNumber", a.serialNumber, "phoneApprovalFormContentModels", phoneForms,
                "formContentModels", baseForms, "trailModels", trails(s, a),
                "endTime", a.endTime == 0 ? null : Texts.minute(a.endTime), "eventId", a.eventId,
                "taskKey", pending ? st.key : null, "currentProcessId", st == null ? null : String.valueOf(st.id),
                "custom", a.custom, "isAddSign", st != null && st.signedBy.contains(me.id) ? 1 : 0,
                "operationPower", pending ? st.operationPower : null, "resourceId", e == null ? null : e.resourceId,
                "roleList", roles, "isDefault", 0, "approvalDefineUserModels", new JsonArray());
        Approval by = a.touchedBy == null ? null : approval(s, a.touchedBy);
        if (by != null) {
            // ApprovalDetail.TriggerInfo: what touched the approval off; the row opens that approval
            o.add("touchLogModel", Json.obj("approvalId", a.id, "createTime", a.touchedAt,
                    "content", "「" + by.title + "」触发了「" + (e == null ? a.title : e.eventName) + "」",
                    "operatApprovalId", participates(by, me.id) ? by.id : null));
        }
        return o;
    }

    // ---- flow charts ------------------------------------------------------------------------------------

    static String userRef(Store s, long id) {
        return id + "#" + name(s, id);
    }

    static JsonObject chartNode(String id, String stencil, String title, List<String> outgoing) {
        JsonArray out = new JsonArray();
        for (String x : outgoing) out.add(Json.obj("resourceId", x));
        return Json.obj("resourceId", id, "stencil", Json.obj("type", stencil),
                "properties", Json.obj("name", title), "outgoing", out);
    }

    static JsonObject userTask(Store s, String key, String name, String opType, String power, List<Long> users,
                               List<Long> notices, String nextLine, Integer highlight, Integer state) {
        JsonArray candidates = new JsonArray();
        for (long id : users) candidates.add(Json.obj("value", userRef(s, id)));
        JsonArray noticeUsers = new JsonArray();
        for (long id : notices) noticeUsers.add(userRef(s, id));
        JsonObject props = Json.obj("name", name, "overrideid", key, "multiinstance_type", opType,
                "multiinstance_variable", power,
                "usertaskassignment", Json.obj("assignment", Json.obj("candidateUsers", candidates)));
        JsonArray out = new JsonArray();
        out.add(Json.obj("resourceId", nextLine));
        return Json.obj("resourceId", key, "stencil", Json.obj("type", "UserTask"), "properties", props,
                "outgoing", out, "noticeUsers", noticeUsers, "isHighlight", highlight, "approvalType", 0, "state", state);
    }

    /** A step's node id in the approval's chart: its key, or key_stepId for an earlier step with the same key. */
    static String chartId(Approval a, Step st) {
        for (int i = a.steps.size() - 1; i >= 0; i--) {
            if (a.steps.get(i).key.equals(st.key)) return a.steps.get(i) == st ? st.key : st.key + "_" + st.id;
        }
        return st.key;
    }

    static JsonObject line(String id, String target, Integer highlight) {
        JsonArray out = new JsonArray();
        out.add(Json.obj("resourceId", target));
        return Json.obj("resourceId", id, "stencil", Json.obj("type", "SequenceFlow"), "outgoing", out, "isHighlight", highlight);
    }

    // ---- list / badge / groups --------------------------------------------------------------------------

    static boolean inTab(Approval a, int tab, long me) {
        if (a.cancelled) return false;
        switch (tab) {
            case WAIT:
                return pendingEntry(current(a), me) != null;
            case WAIT_START:
                return a.userId == me && a.state == 4;
            case NOTIFY_ME:
                for (Copy cp : a.copies) if (cp.userId == me && cp.notifiedAt > 0) return true;
                return false;
            case MINE:
                return a.userId == me;
            case HANDLED:
                for (Step st : a.steps) for (Entry e : st.entries) if (e.userId == me && e.status != 0 && e.status != 10 && e.status != -2) return true;
                return false;
            default:
                return false;
        }
    }

    static boolean copyUnread(Approval a, long me) {
        for (Copy cp : a.copies) if (cp.userId == me && cp.notifiedAt > 0 && cp.read == 0) return true;
        return false;
    }

    /**
     * Form: isPhone, type (the tab), userId, keywords, pageNo (0-based), pageSize, isRead (1: only copies not
     * yet read). Newest first.
     */
    static Object list(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        int tab = c.integer("type", MINE);
        String keywords = c.str("keywords");
        boolean onlyUnread = tab == NOTIFY_ME && c.integer("isRead", 0) == 1;
        List<Approval> hits = new ArrayList<>();
        for (Approval a : state(s).approvals) {
            if (!inTab(a, tab, me.id)) continue;
            if (onlyUnread && !copyUnread(a, me.id)) continue;
            if (!Texts.contains(a.title, keywords) && !Texts.contains(name(s, a.userId), keywords)) continue;
            hits.add(a);
        }
        hits.sort((x, y) -> Long.compare(y.time, x.time));
        int size = c.integer("pageSize", 10);
        if (size <= 0) size = 10;
        int from = Math.max(0, c.integer("pageNo", 0)) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(hits.size(), from + size); i++) out.add(itemView(s, hits.get(i), me.id));
        return out;
    }

    static int count(Store s, int tab, long me) {
        int n = 0;
        for (Approval a : state(s).approvals) if (inTab(a, tab, me)) n++;
        return n;
    }

    /** Form: userId. The main tab's counts (ApprovalMainTabBadge). */
    static Object badge(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        int sent = 0;
        int refused = 0;
        int unread = 0;
        int triggered = 0;
        for (Approval a : state(s).approvals) {
            if (a.cancelled) continue;
            if (a.userId == me.id && a.state == TRIGGERED) triggered++;
            if (a.userId == me.id && a.state == 0) sent++;
            if (a.userId == me.id && a.state == 2) refused++;
            if (copyUnread(a, me.id)) unread++;
        }
        return Json.obj("waitApproval", count(s, WAIT, me.id), "sendNum", sent, "unReadNoticeNum", unread,
                "approvedNum", count(s, HANDLED, me.id), "rejectNum", refused, "touchApprovalCount", triggered);
    }

    /** Form: approvalInfoId. The approval as a list item for the caller. */
    static Object item(Call c) {
        Model.User me = c.me();
        return itemView(c.store(), visible(c, c.reqLng("approvalInfoId"), me), me.id);
    }

    /** Form: isPhone, ascriptionId (team), ascriptionType, orgId, userId. The team's approval types by group. */
    static Object groups(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        long teamId = c.lng("ascriptionId") != null ? c.reqLng("ascriptionId") : c.reqLng("orgId");
        if (!isTeamMember(s, teamId, me.id)) throw ApiError.fail(c.t("You are not in this team", "您不在该团队中"));
        Model.Team t = s.team(teamId);
        State st = state(s);
        JsonArray out = new JsonArray();
        for (Group g : st.groups) {
            if (g.teamId != teamId) continue;
            JsonArray events = new JsonArray();
            for (Event e : st.events) {
                if (e.groupId != g.id) continue;
                events.add(Json.obj("id", e.id, "eventName", e.eventName, "ascriptionName", t == null ? null : t.name,
                        "ascription", e.teamId, "ascriptionType", t == null ? 1 : (t.type == Model.TYPE_COMPANY ? 2 : 1),
                        "processId", e.type == 0 ? null : e.processId, "status", 0, "resourceId", e.resourceId));
            }
            out.add(Json.obj("groupId", g.id, "groupName", g.name, "approvalEventModels", events));
        }
        return out;
    }

    // ---- forms / charts ---------------------------------------------------------------------------------

    static Event usableEvent(Call c, Event e, Model.User me) {
        if (e == null) throw ApiError.fail(c.t("No such approval type", "审批类型不存在"));
        if (!isTeamMember(c.store(), e.teamId, me.id)) throw ApiError.fail(c.t("You are not in this team", "您不在该团队中"));
        return e;
    }

    /** Form: eventId, ascriptionId, userId, resourceId, restartApprovalId. The form to start the type with. */
    static Object form(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Event e = usableEvent(c, event(s, c.reqLng("eventId")), me);
        Approval from = null;
        if (c.has("restartApprovalId")) {
            from = visible(c, c.reqLng("restartApprovalId"), me);
            if (from.eventId != e.id) throw ApiError.fail(c.t("The approval is of another type", "审批类型不一致"));
        }
        return formView(s, e, me, from);
    }

    /** Form: eventKey (meeting_add, project, org_task ...), eventId. The form of a business approval. */
    static Object businessForm(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Event e = null;
        if (c.has("eventId")) {
            e = event(s, c.reqLng("eventId"));
        } else {
            String key = c.reqStr("eventKey");
            for (Event x : state(s).events) if (x.businessKeys.contains(key) && isTeamMember(s, x.teamId, me.id)) e = x;
        }
        return formView(s, usableEvent(c, e, me), me, null);
    }

    /** Form: eventId. The type's flow as a chart (ApprovalChart). */
    static Object eventChart(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Event e = usableEvent(c, event(s, c.reqLng("eventId")), me);
        JsonArray shapes = new JsonArray();
        List<String> firstOut = new ArrayList<>();
        firstOut.add("line_0");
        shapes.add(chartNode("start", "StartNoneEvent", c.t("Starter", "发起人"), firstOut));
        for (int i = 0; i < e.nodes.size(); i++) {
            Node n = e.nodes.get(i);
            shapes.add(line("line_" + i, n.key, null));
            shapes.add(userTask(s, n.key, n.name, n.operationType, n.operationPower, n.approverIds, n.noticeIds,
                    "line_" + (i + 1), null, null));
        }
        shapes.add(line("line_" + e.nodes.size(), "end", null));
        shapes.add(chartNode("end", "EndNoneEvent", c.t("End", "结束"), new ArrayList<>()));
        return Json.obj("resourceId", e.resourceId, "childShapes", shapes);
    }

    /** Form: approvalId, processId. The approval's steps as chart nodes with their states and the path taken highlighted. */
    static Object approvalChart(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Approval a = visible(c, c.reqLng("approvalId"), me);
        JsonArray shapes = new JsonArray();
        List<String> firstOut = new ArrayList<>();
        firstOut.add("line_0");
        JsonObject start = chartNode("start", "StartNoneEvent", name(s, a.userId), firstOut);
        start.addProperty("isHighlight", 1);
        shapes.add(start);
        int reached = a.state == 0 ? a.current : a.steps.size() - 1;
        for (int i = 0; i < a.steps.size(); i++) {
            Step st = a.steps.get(i);
            List<Long> users = new ArrayList<>();
            for (Entry en : st.entries) if (en.status != -2) users.add(en.userId);
            Integer lit = i <= reached && (st.result != 0 || i == a.current) ? 1 : null;
            shapes.add(line("line_" + i, chartId(a, st), lit));
            JsonObject node = userTask(s, chartId(a, st), st.name, st.operationType, st.operationPower, users, st.noticeIds,
                    "line_" + (i + 1), lit, st.result == 0 ? null : st.result);
            if (st.added) {
                JsonArray added = new JsonArray();
                for (long id : users) added.add(userRef(s, id));
                node.add("childShapes", added);
            }
            shapes.add(node);
        }
        shapes.add(line("line_" + a.steps.size(), "end", a.state == 1 ? 1 : null));
        JsonObject end = chartNode("end", "EndNoneEvent", c.t("End", "结束"), new ArrayList<>());
        if (a.state == 1) end.addProperty("isHighlight", 1);
        shapes.add(end);
        JsonArray out = new JsonArray();
        for (JsonElement x : shapes) out.add(x);
        return out;
    }

    /**
     * Form: approvalId (an approval, or an approval type while starting), currentTaskKey (the node). The
     * node's people (ApNodeUser): state 0 not reached, 1 agreed, 2 refused, 3 waiting, 4 read.
     */
    static Object nodeUsers(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        long id = c.reqLng("approvalId");
        String key = c.reqStr("currentTaskKey");
        JsonArray out = new JsonArray();
        Approval a = approval(s, id);
        if (a != null && !a.cancelled && participates(a, me.id)) {
            for (Step st : a.steps) {
                if (!key.equals(chartId(a, st))) continue;
                boolean reached = a.steps.indexOf(st) <= a.current || st.result != 0;
                for (Entry en : st.entries) {
                    if (en.status == -2) continue;
                    int state = !reached ? 0 : en.status == 1 || en.status == 3 ? 1 : en.status == 2 || en.status == 4 ? 2 : en.read == 1 ? 4 : 3;
                    out.add(Json.obj("userId", en.userId, "userName", name(s, en.userId), "state", state));
                }
                return out;
            }
            throw ApiError.fail(c.t("No such node", "节点不存在"));
        }
        Event e = usableEvent(c, event(s, id), me);
        for (Node n : e.nodes) {
            if (!key.equals(n.key)) continue;
            for (long u : n.approverIds) out.add(Json.obj("userId", u, "userName", name(s, u), "state", 0));
            return out;
        }
        throw ApiError.fail(c.t("No such node", "节点不存在"));
    }

    /** Form: userId, ascriptionId (team). The caller's department and post in the team (PostModel). */
    static Object post(Call c) {
        Model.User me = c.me();
        long teamId = c.reqLng("ascriptionId");
        if (!isTeamMember(c.store(), teamId, me.id)) throw ApiError.fail(c.t("You are not in this team", "您不在该团队中"));
        return postView(c.store(), teamId, me);
    }

    /**
     * Form: approvalId, eventId, teamId, userAccount, uuid, elementType. A field fed by the business system: that
     * system lists the organisation of the type's team (BusinessSystemModel.enterpriseTreeModel: the team with
     * its departments, roles and members).
     */
    static Object outerSystemData(Call c) {
        Store s = c.store();
        Event e = usableEvent(c, event(s, c.reqLng("eventId")), c.me());
        String uuid = c.reqStr("uuid");
        for (Element el : e.elements) if (uuid.equals(el.uuId)) {
            if (el.businessSystemRelation != 1) throw ApiError.fail(c.t("This field is not linked to a business system", "该字段未关联业务系统"));
            return Json.obj("enterpriseTreeModel", Teams.orgNode(s, s.team(e.teamId), null, true));
        }
        throw ApiError.fail(c.t("No such field", "字段不存在"));
    }

    // ---- start ------------------------------------------------------------------------------------------

    static List<Long> memberIds(Call c, JsonArray members, long teamId) {
        List<Long> out = new ArrayList<>();
        for (JsonElement x : members) {
            if (!x.isJsonObject() || !x.getAsJsonObject().has("userId") || x.getAsJsonObject().get("userId").isJsonNull()) continue;
            long id = x.getAsJsonObject().get("userId").getAsLong();
            if (c.store().user(id) == null || !isTeamMember(c.store(), teamId, id)) {
                throw ApiError.fail(c.t("Not a member of the team: ", "不是团队成员：") + id);
            }
            if (!out.contains(id)) out.add(id);
        }
        return out;
    }

    static Entry pending(long userId, long now) {
        Entry en = new Entry();
        en.userId = userId;
        en.status = 0;
        en.time = now;
        return en;
    }

    static Step step(Store s, String key, String name, List<Long> users, long now) {
        Step st = new Step();
        st.id = s.nextId();
        st.key = key == null ? "node_" + st.id : key;
        st.name = name;
        for (long u : users) st.entries.add(pending(u, now));
        return st;
    }

    /** Reads the FormItem list the app sends into stored values, checking required elements. */
    static List<Value> readValues(Call c, Event e, JsonArray items) {
        Map<Long, Value> byId = new LinkedHashMap<>();
        for (JsonElement x : items) {
            if (!x.isJsonObject()) continue;
            JsonObject o = x.getAsJsonObject();
            if (!o.has("elementId") || o.get("elementId").isJsonNull()) continue;
            long id = o.get("elementId").getAsLong();
            Element el = null;
            for (Element y : e.elements) if (y.id == id) el = y;
            if (el == null) throw ApiError.fail(c.t("Unknown form field: ", "未知表单字段：") + id);
            Value v = new Value();
            v.elementId = id;
            v.uuId = el.uuId;
            v.name = el.name;
            v.type = el.type;
            v.mark = str(o, "elementMark");
            v.position = str(o, "elementPosition");
            v.elementValue = str(o, "elementValue");
            v.valueContent = str(o, "valueContent");
            if (o.has("tablePosition") && !o.get("tablePosition").isJsonNull()) v.tablePosition = o.get("tablePosition").getAsInt();
            byId.put(id, v);
        }
        for (Element el : e.elements) {
            if (el.attribute != 1) continue;
            Value v = byId.get(el.id);
            if (v == null || ((v.elementValue == null || v.elementValue.isEmpty()) && (v.valueContent == null || v.valueContent.isEmpty()))) {
                throw ApiError.fail(c.t("Required field missing: ", "必填项未填写：") + el.name);
            }
        }
        return new ArrayList<>(byId.values());
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * Body: StartApprovalEntity (eventId, teamId, title, custom, infoContent, callBackUrl, formContentModels,
     * files, approvers + approvalerNum + customApprovalProcessType for custom types, notices + noticeType,
     * baseFormDataId ...). The caller starts an approval; answers {approvalId, defineUsers}.
     */
    static Object start(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Event e = usableEvent(c, event(s, c.reqLng("eventId")), me);
        String title = c.reqStr("title");
        // id: a triggered approval (state 7) of the caller, started in place (TriggerApprovalActivity)
        Approval touched = c.lng("id") == null ? null : approval(s, c.lng("id"));
        if (c.lng("id") != null && (touched == null || touched.cancelled || touched.state != TRIGGERED
                || touched.userId != me.id || touched.eventId != e.id)) {
            throw ApiError.fail(c.t("No such approval to start", "没有可发起的触发审批"));
        }
        Approval a = touched != null ? touched : new Approval();
        if (touched == null) a.id = s.nextId();
        a.eventId = e.id;
        a.teamId = e.teamId;
        a.userId = me.id;
        a.title = title;
        a.custom = c.str("custom");
        a.infoContent = c.str("infoContent");
        a.callBackUrl = c.str("callBackUrl");
        a.time = System.currentTimeMillis();
        a.values = readValues(c, e, c.arr("formContentModels"));
        a.files = c.arr("files");
        a.baseFormDataId = c.lng("baseFormDataId");
        if (a.baseFormDataId != null) {
            Approval base = approval(s, a.baseFormDataId);
            if (base == null || e.worksheet == null || base.eventId != e.worksheet.sourceEventId || base.state != 1) {
                throw ApiError.fail(c.t("No such worksheet row", "工作表数据不存在"));
            }
        }
        a.serialNumber = "SP" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(a.time)) + a.id;
        if (e.type == 1) {
            for (Node n : e.nodes) {
                Step st = step(s, n.key, n.name, n.approverIds, a.time);
                st.operationType = n.operationType;
                st.operationPower = n.operationPower;
                st.passNumber = "Parallel".equals(n.operationType) ? Math.max(1, n.approverIds.size()) : 1;
                st.noticeIds.addAll(n.noticeIds);
                a.steps.add(st);
            }
        } else {
            List<Long> approvers = memberIds(c, c.arr("approvers"), e.teamId);
            if (approvers.isEmpty()) throw ApiError.fail(c.t("Choose at least one approver", "请选择审批人"));
            boolean inOrder = c.integer("customApprovalProcessType", 1) == 1;
            if (inOrder) {
                for (long u : approvers) {
                    List<Long> one = new ArrayList<>();
                    one.add(u);
                    a.steps.add(step(s, null, name(s, u), one, a.time));
                }
            } else {
                int need = c.integer("approvalerNum", approvers.size());
                if (need < 1 || need > approvers.size()) throw ApiError.fail(c.t("Invalid number of approvers who must agree", "需同意人数不正确"));
                Step st = step(s, null, c.t("Approval", "审批"), approvers, a.time);
                st.passNumber = need;
                st.operationType = need == approvers.size() ? "Parallel" : "None";
                a.steps.add(st);
            }
        }
        a.noticeType = c.integer("noticeType", 0);
        for (long u : memberIds(c, c.arr("notices"), e.teamId)) {
            Copy cp = new Copy();
            cp.userId = u;
            a.copies.add(cp);
        }
        a.current = 0;
        a.state = 0;
        if (a.noticeType == 0) notifyCopies(s, a, a.time);
        if (touched == null) state(s).approvals.add(a);
        advance(s, a, a.time);
        return Json.obj("approvalId", a.id, "defineUsers", new JsonArray());
    }

    static void notifyCopies(Store s, Approval a, long now) {
        for (Copy cp : a.copies) {
            if (cp.notifiedAt != 0) continue;
            cp.notifiedAt = now;
            Workbench.markUnread(s, cp.userId, a.teamId, Workbench.READ_APPROVAL);
        }
    }

    static final String PENDING_TYPE = "approval_send";

    /**
     * Keeps the approvers' pending lists (Workbench, category "审批类") in step with the approvals: an item for
     * each approver pending at a current step, handled once they are not.
     */
    static void syncPending(Store s) {
        for (Approval a : state(s).approvals) {
            Step cur = current(a);
            for (Step st : a.steps) {
                for (Entry en : st.entries) {
                    boolean pending = !a.cancelled && st == cur && (en.status == 0 || en.status == 10);
                    if (pending && !en.notified) {
                        en.notified = true;
                        Workbench.notify(s, en.userId, a.teamId, "审批类", PENDING_TYPE, a.id, a.title, a.userId, false);
                        Workbench.markUnread(s, en.userId, a.teamId, Workbench.READ_APPROVAL);
                    } else if (!pending && en.notified) {
                        en.notified = false;
                        Workbench.disposeAbout(s, en.userId, PENDING_TYPE, a.id);
                    }
                }
            }
        }
    }

    /** Moves past finished steps (and steps left without approvers); passes the approval after the last one. */
    static void advance(Store s, Approval a, long now) {
        while (a.state == 0 && a.current < a.steps.size()) {
            Step st = a.steps.get(a.current);
            int agreed = 0;
            int open = 0;
            for (Entry en : st.entries) {
                if (en.status == 1 || en.status == 3) agreed++;
                if (en.status == 0 || en.status == 10) open++;
            }
            boolean done = agreed >= Math.min(st.passNumber, Math.max(1, agreed + open)) || (agreed == 0 && open == 0);
            if (!done) return;
            st.result = 1;
            for (Entry en : st.entries) if (en.status == 0 || en.status == 10) en.status = -2;
            for (long u : st.noticeIds) {
                Copy cp = null;
                for (Copy x : a.copies) if (x.userId == u) cp = x;
                if (cp == null) {
                    cp = new Copy();
                    cp.userId = u;
                    a.copies.add(cp);
                }
                if (cp.notifiedAt == 0) {
                    cp.notifiedAt = now;
                    Workbench.markUnread(s, u, a.teamId, Workbench.READ_APPROVAL);
                }
            }
            a.urge = 0;
            if (a.current == a.steps.size() - 1) {
                a.state = 1;
                a.endTime = now;
                notifyCopies(s, a, now);
                return;
            }
            a.current++;
            for (Entry en : a.steps.get(a.current).entries) {
                if (en.status == 0) {
                    en.time = now;
                    en.read = 0;
                }
            }
        }
    }

    // ---- acting on a step -------------------------------------------------------------------------------

    /**
     * Body: userId, userAccount, result (1 agree, 2 refuse, 3 coordinate), remark (the opinion),
     * currentProcessId, model (ApprovalOperation, for business approvals), formContentModels, atUserIds, files.
     * The caller acts on the current step. operationActivitiApproval answers the DefineUsers of the next
     * step (none here); operationApproval answers the approval's id when a custom approval's round has passed
     * (a next round may be added), nothing otherwise.
     */
    static Object operate(Call c, boolean defineUsers) {
        Model.User me = c.me();
        Store s = c.store();
        Approval a;
        if (c.has("id")) {
            a = visible(c, c.reqLng("id"), me);
        } else {
            a = approvalOfStep(s, c.reqStr("currentProcessId"));
            if (a == null) throw ApiError.fail(c.t("No such approval", "审批不存在"));
            a = visible(c, a.id, me);
        }
        return act(c, s, a, me, defineUsers);
    }

    /** The approval one of whose steps has this id (currentProcessId / currentProcess). */
    static Approval approvalOfStep(Store s, String stepId) {
        for (Approval a : state(s).approvals) for (Step st : a.steps) if (String.valueOf(st.id).equals(stepId)) return a;
        return null;
    }

    static Object act(Call c, Store s, Approval a, Model.User me, boolean defineUsers) {
        Step st = myStep(c, a, me, c.str("currentProcessId"));
        int result = c.integer("result", 0);
        if (result != 1 && result != 2 && result != 3) throw ApiError.fail(c.t("result must be 1, 2 or 3", "result 只能为 1、2 或 3"));
        long now = System.currentTimeMillis();
        Entry en = pendingEntry(st, me.id);
        en.status = result;
        en.reason = c.str("remark");
        en.time = now;
        en.read = 1;
        en.files = c.arr("files");
        JsonArray items = c.arr("formContentModels");
        if (items.size() > 0) mergeValues(c, a, items);
        if (result == 2) {
            st.result = 2;
            for (Entry x : st.entries) if (x.status == 0 || x.status == 10) x.status = -2;
            a.state = 2;
            a.endTime = now;
        } else {
            advance(s, a, now);
        }
        if (defineUsers) return new JsonArray();
        // A custom approval whose round has just passed: its id, to offer the next round (nextApprovalProcess)
        // or to end it (finishAuthApproval).
        Event e = event(s, a.eventId);
        return a.state == 1 && e != null && e.type == 0 ? a.id : null;
    }

    /** Values an approver changed: only elements of the type, replacing the earlier value. */
    static void mergeValues(Call c, Approval a, JsonArray items) {
        Event e = event(c.store(), a.eventId);
        if (e == null) return;
        for (JsonElement x : items) {
            if (!x.isJsonObject() || !x.getAsJsonObject().has("elementId") || x.getAsJsonObject().get("elementId").isJsonNull()) continue;
            JsonObject o = x.getAsJsonObject();
            long id = o.get("elementId").getAsLong();
            Value v = valueOf(a, id);
            if (v == null) continue;
            v.elementValue = str(o, "elementValue");
            v.valueContent = str(o, "valueContent");
        }
    }

    /**
     * Body: userId, userName, approvalId, currentTaskKey, remark, currentTaskId, atUserIds, files. The caller
     * refuses the approval with a reason.
     */
    static Object refuseWithReason(Call c) {
        Model.User me = c.me();
        Approval a = visible(c, c.reqLng("approvalId"), me);
        Step st = myStep(c, a, me, c.str("currentTaskKey"));
        String reason = c.reqStr("remark");
        long now = System.currentTimeMillis();
        Entry en = pendingEntry(st, me.id);
        en.status = 2;
        en.reason = reason;
        en.time = now;
        en.read = 1;
        en.files = c.arr("files");
        st.result = 2;
        for (Entry x : st.entries) if (x.status == 0 || x.status == 10) x.status = -2;
        a.state = 2;
        a.endTime = now;
        return null;
    }

    /**
     * Body: userId, userName, userAccount, approvalInfoId, result (5 back to the previous node, 4 back to the
     * starter), resourceId (the step key), remark, atUserIds, files. The caller sends the approval back.
     */
    static Object rollBack(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Approval a = visible(c, c.reqLng("approvalInfoId"), me);
        Step st = myStep(c, a, me, c.str("resourceId"));
        if (!"reject".equals(st.operationPower) && !"both".equals(st.operationPower)) {
            throw ApiError.fail(c.t("This node may not send the approval back", "该节点不允许驳回"));
        }
        int result = c.integer("result", 4);
        long now = System.currentTimeMillis();
        Entry en = pendingEntry(st, me.id);
        en.status = 4;
        en.reason = c.str("remark");
        en.time = now;
        en.read = 1;
        en.files = c.arr("files");
        st.result = 4;
        if (result == 5 && a.current > 0) {
            // The previous step is asked again, then this step once more: both are added after this one.
            Step prev = a.steps.get(a.current - 1);
            Step again = copyStep(s, st, now);
            for (Entry x : st.entries) if (x.status == 0 || x.status == 10) x.status = -2;
            a.steps.add(a.current + 1, copyStep(s, prev, now));
            a.steps.add(a.current + 2, again);
            a.current = a.current + 1;
            a.urge = 0;
            return null;
        }
        for (Entry x : st.entries) if (x.status == 0 || x.status == 10) x.status = -2;
        a.state = 4;
        a.rolledBackAt = now;
        a.endTime = now;
        return null;
    }

    static Step copyStep(Store s, Step from, long now) {
        Step st = new Step();
        st.id = s.nextId();
        st.key = from.key;
        st.name = from.name;
        st.operationType = from.operationType;
        st.operationPower = from.operationPower;
        st.passNumber = from.passNumber;
        st.noticeIds.addAll(from.noticeIds);
        for (Entry x : from.entries) if (x.status != -2) st.entries.add(pending(x.userId, now));
        if (st.entries.isEmpty()) for (Entry x : from.entries) st.entries.add(pending(x.userId, now));
        return st;
    }

    /**
     * addRemarks (status 13: a remark, by anyone taking part) / temporaryStorage (status 10: the current
     * approver deals with it later). Body: approvalInfoId, userId, userAccount, userName, remark, resourceId,
     * atUserIds, files.
     */
    static Object note(Call c, int status) {
        Model.User me = c.me();
        Approval a = visible(c, c.reqLng("approvalInfoId"), me);
        String remark = c.str("remark", "").trim();
        JsonArray files = c.arr("files");
        if (remark.isEmpty() && files.size() == 0) throw ApiError.fail(c.t("The remark is empty", "备注内容不能为空"));
        long now = System.currentTimeMillis();
        Step st;
        if (status == 10) {
            Event e = event(c.store(), a.eventId);
            if (e != null && e.isTemporary != 0) throw ApiError.fail(c.t("This approval may not be put off", "该审批不允许暂缓"));
            st = myStep(c, a, me, c.str("resourceId"));
            pendingEntry(st, me.id).status = 10;
        } else {
            st = current(a);
            if (st == null) st = a.steps.isEmpty() ? null : a.steps.get(Math.max(0, Math.min(a.steps.size() - 1, a.current)));
            if (st == null) throw ApiError.fail(c.t("This approval has no step", "该审批没有节点"));
        }
        Entry n = new Entry();
        n.userId = me.id;
        n.status = status;
        n.reason = remark;
        n.time = now;
        n.read = 1;
        n.files = files;
        st.notes.add(n);
        return null;
    }

    /** Form: approvalId, userId, currentTaskKey. The caller has seen the approval as a pending approver of that step. */
    static Object readStep(Call c) {
        Model.User me = c.me();
        Approval a = visible(c, c.reqLng("approvalId"), me);
        String key = c.str("currentTaskKey");
        boolean any = false;
        for (Step st : a.steps) {
            if (key != null && !key.isEmpty() && !key.equals(st.key)) continue;
            for (Entry en : st.entries) {
                if (en.userId == me.id && (en.status == 0 || en.status == 10)) {
                    en.read = 1;
                    any = true;
                }
            }
        }
        return any ? 1 : 0;
    }

    /** Body: approvalInfoId, userId, userAccount, userName. The caller has read the copy sent to them. */
    static Object setNoticeRead(Call c) {
        Model.User me = c.me();
        Approval a = visible(c, c.reqLng("approvalInfoId"), me);
        for (Copy cp : a.copies) {
            if (cp.userId == me.id && cp.notifiedAt > 0) {
                cp.read = 1;
                return null;
            }
        }
        throw ApiError.fail(c.t("This approval was not copied to you", "该审批未抄送给您"));
    }

    /**
     * phoneBeforeSign: body processId, approvalId, resourceId (step key), users (ids), operationUserId,
     * remark, atUserIds, files: a node with those people before the caller's, who decides after them.
     * phoneAfterSign: body approvalId, processId, resourceId, username, userId (the person), operationUserId,
     * remark ...: a node with that person after the current one.
     */
    static Object addNode(Call c, boolean before) {
        Model.User me = c.me();
        Store s = c.store();
        Approval a = visible(c, c.reqLng("approvalId"), me);
        Step st = myStep(c, a, me, c.str("resourceId"));
        if (!"addSign".equals(st.operationPower) && !"both".equals(st.operationPower)) {
            throw ApiError.fail(c.t("This node may not add nodes", "该节点不允许加签"));
        }
        if (st.signedBy.contains(me.id)) throw ApiError.fail(c.t("You have already added a node here", "您已在该节点加签"));
        List<Long> users = new ArrayList<>();
        if (before) {
            for (JsonElement x : c.arr("users")) users.add(x.getAsLong());
        } else {
            users.add(c.reqLng("userId"));
        }
        if (users.isEmpty()) throw ApiError.fail(c.t("Choose a person", "请选择人员"));
        for (long u : users) {
            if (s.user(u) == null || !isTeamMember(s, a.teamId, u)) throw ApiError.fail(c.t("Not a member of the team: ", "不是团队成员：") + u);
            if (u == me.id) throw ApiError.fail(c.t("You cannot add yourself", "不能加签自己"));
        }
        long now = System.currentTimeMillis();
        Step added = step(s, null, c.t("Added node", "加签") + " " + name(s, users.get(0)), users, now);
        added.added = true;
        added.operationPower = "none";
        st.signedBy.add(me.id);
        String remark = c.str("remark", "").trim();
        if (!remark.isEmpty() || c.arr("files").size() > 0) {
            Entry n = new Entry();
            n.userId = me.id;
            n.status = 18;
            n.reason = remark;
            n.time = now;
            n.read = 1;
            n.files = c.arr("files");
            st.notes.add(n);
        }
        if (before) {
            a.steps.add(a.current, added);
        } else {
            a.steps.add(a.current + 1, added);
        }
        return null;
    }

    /**
     * Body: approvalId, taskKey, userId, userName, operaterId, operaterName. Hands the caller's place at a
     * step (or, for the starter, a step not reached yet) to another member.
     */
    static Object designate(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Approval a = visible(c, c.reqLng("approvalId"), me);
        String key = c.reqStr("taskKey");
        long to = c.reqLng("userId");
        if (s.user(to) == null || !isTeamMember(s, a.teamId, to)) throw ApiError.fail(c.t("Not a member of the team: ", "不是团队成员：") + to);
        if (a.state != 0) throw ApiError.fail(c.t("This approval is no longer in progress", "该审批已结束"));
        long now = System.currentTimeMillis();
        for (int i = Math.max(0, a.current); i < a.steps.size(); i++) {
            Step st = a.steps.get(i);
            if (!key.equals(st.key) || st.result != 0) continue;
            Entry mine = null;
            for (Entry en : st.entries) if (en.userId == me.id && (en.status == 0 || en.status == 10)) mine = en;
            if (mine == null && a.userId != me.id) throw ApiError.fail(c.t("You are not an approver of this node", "您不是该节点的审批人"));
            for (Entry en : st.entries) if (en.userId == to && en.status != -2) throw ApiError.fail(c.t("Already an approver of this node", "已是该节点的审批人"));
            if (mine != null) {
                mine.status = -2;
            } else {
                for (Entry en : st.entries) if (en.status == 0 || en.status == 10) en.status = -2;
            }
            st.entries.add(pending(to, now));
            return null;
        }
        throw ApiError.fail(c.t("No such node", "节点不存在"));
    }

    /**
     * Body: id (the approval), approvalerNum, approvers [{userId, username}], noticeType, notices. A further
     * round: a new step with these approvers after the last one; a passed approval is in approval again.
     * Only its starter or the last approver may add it.
     */
    static Object nextRound(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Approval a = visible(c, c.reqLng("id"), me);
        if (a.state != 0 && a.state != 1) throw ApiError.fail(c.t("This approval was not passed", "该审批未通过"));
        Step last = a.steps.isEmpty() ? null : a.steps.get(a.steps.size() - 1);
        boolean lastApprover = false;
        if (last != null) for (Entry en : last.entries) if (en.userId == me.id && en.status != -2) lastApprover = true;
        if (a.userId != me.id && !lastApprover) throw ApiError.fail(c.t("Only the starter or the last approver may add a round", "只有发起人或最后审批人可以发起下一轮"));
        List<Long> approvers = memberIds(c, c.arr("approvers"), a.teamId);
        if (approvers.isEmpty()) throw ApiError.fail(c.t("Choose at least one approver", "请选择审批人"));
        int need = c.integer("approvalerNum", approvers.size());
        if (need < 1 || need > approvers.size()) throw ApiError.fail(c.t("Invalid number of approvers who must agree", "需同意人数不正确"));
        long now = System.currentTimeMillis();
        Step st = step(s, null, c.t("Next round", "下一轮审批"), approvers, now);
        st.passNumber = need;
        st.operationType = need == approvers.size() ? "Parallel" : "None";
        a.steps.add(st);
        for (long u : memberIds(c, c.arr("notices"), a.teamId)) {
            boolean known = false;
            for (Copy cp : a.copies) if (cp.userId == u) known = true;
            if (!known) {
                Copy cp = new Copy();
                cp.userId = u;
                a.copies.add(cp);
            }
        }
        a.noticeType = c.integer("noticeType", a.noticeType);
        if (a.state == 1) {
            a.state = 0;
            a.endTime = 0;
            a.current = a.steps.size() - 1;
        }
        if (a.noticeType == 0) notifyCopies(s, a, now);
        return null;
    }

    /** Form: userId, userAccount, configId (the approval). Its round is over: nothing more is added to it. */
    static Object finishRound(Call c) {
        Model.User me = c.me();
        Approval a = visible(c, c.reqLng("configId"), me);
        if (a.state == 0) throw ApiError.fail(c.t("This approval is still in progress", "该审批仍在审批中"));
        return a.state;
    }

    /** Form: userId, userName, approvalId, eventType, taskId, state (3). The starter withdraws the approval. */
    static Object withdraw(Call c) {
        Model.User me = c.me();
        Approval a = visible(c, c.reqLng("approvalId"), me);
        if (a.userId != me.id) throw ApiError.fail(c.t("Only the starter may withdraw it", "只有发起人可以撤回"));
        if (a.state != 0) throw ApiError.fail(c.t("This approval is no longer in progress", "该审批已结束"));
        long now = System.currentTimeMillis();
        Step st = current(a);
        if (st != null) for (Entry en : st.entries) if (en.status == 0 || en.status == 10) en.status = -2;
        a.state = 3;
        a.endTime = now;
        return null;
    }

    /** Form: userId, userName, approvalId, teamId, urgeType (0 mail, 1 app, 2 both). The starter reminds the current approvers once per step. */
    static Object urge(Call c) {
        Model.User me = c.me();
        Approval a = visible(c, c.reqLng("approvalId"), me);
        if (a.userId != me.id) throw ApiError.fail(c.t("Only the starter may send reminders", "只有发起人可以催办"));
        if (a.state != 0) throw ApiError.fail(c.t("This approval is no longer in progress", "该审批已结束"));
        if (a.urge != 0) throw ApiError.fail(c.t("The approvers of this step have already been reminded", "已催办过当前审批人"));
        a.urge = 1;
        List<String> to = new ArrayList<>();
        for (Entry en : current(a).entries) if (en.status == 0 || en.status == 10) to.add(name(c.store(), en.userId));
        return to;
    }

    /** Form: approvalId. The starter cancels an approval sent back or withdrawn: it is deleted. */
    static Object cancel(Call c) {
        Model.User me = c.me();
        Approval a = visible(c, c.reqLng("approvalId"), me);
        if (a.userId != me.id) throw ApiError.fail(c.t("Only the starter may cancel it", "只有发起人可以取消"));
        if (a.state != 3 && a.state != 4) throw ApiError.fail(c.t("Only a withdrawn or returned approval can be cancelled", "只有已撤回或已退回的审批可以取消"));
        a.cancelled = true;
        return null;
    }

    /**
     * Body: approvalId (the old one), newApprovalId, formContentModels. The new approval restarts the old one,
     * which then leaves the starter's lists.
     */
    static Object resend(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Approval old = visible(c, c.reqLng("approvalId"), me);
        Approval fresh = visible(c, c.reqLng("newApprovalId"), me);
        if (old.userId != me.id || fresh.userId != me.id) throw ApiError.fail(c.t("Only the starter may restart it", "只有发起人可以重新发起"));
        if (old.state != 3 && old.state != 4) throw ApiError.fail(c.t("Only a withdrawn or returned approval can be restarted", "只有已撤回或已退回的审批可以重新发起"));
        if (old.eventId != fresh.eventId) throw ApiError.fail(c.t("The approval is of another type", "审批类型不一致"));
        JsonArray items = c.arr("formContentModels");
        if (items.size() > 0) fresh.values = readValues(c, event(s, fresh.eventId), items);
        fresh.restartOf = old.id;
        old.cancelled = true;
        return fresh.id;
    }

    /** Form: id, noticeId, userId, type (the tab), resourceId, temporaryUserId. The approval's details. */
    static Object detail(Call c) {
        Model.User me = c.me();
        Long id = c.lng("id");
        if (id == null) id = c.reqLng("noticeId");
        return detailView(c.store(), visible(c, id, me), me);
    }

    // ---- worksheets -------------------------------------------------------------------------------------

    /** The target element named like a source element. */
    static Element sameName(Event target, Element source) {
        for (Element el : target.elements) if (el.name != null && el.name.equals(source.name)) return el;
        return null;
    }

    /** Passed approvals of the source type, in the caller's team, filtered by SearchParams. */
    static List<Approval> worksheetRows(Store s, Event source, JsonObject search) {
        int type = search != null && search.has("type") && !search.get("type").isJsonNull() ? search.get("type").getAsInt() : 0;
        String keyword = search == null ? null : str(search, "keyword");
        Long from = search == null ? null : Texts.parse(str(search, "startTime"));
        Long to = search == null ? null : Texts.parse(str(search, "endTime"));
        long now = System.currentTimeMillis();
        if (type == 1) from = now - 7L * 24 * 3600 * 1000;
        if (type == 2) from = now - 30L * 24 * 3600 * 1000;
        List<Approval> rows = new ArrayList<>();
        for (Approval a : state(s).approvals) {
            if (a.cancelled || a.eventId != source.id || a.state != 1) continue;
            if (type == 3 || type == 1 || type == 2) {
                if (from != null && a.time < from) continue;
                if (type == 3 && to != null && a.time > to + 59_999L) continue;
            }
            if (keyword != null && !keyword.trim().isEmpty()) {
                boolean hit = Texts.contains(a.title, keyword);
                for (Value v : a.values) hit |= Texts.contains(v.valueContent, keyword) || Texts.contains(v.elementValue, keyword);
                if (!hit) continue;
            }
            rows.add(a);
        }
        rows.sort((x, y) -> Long.compare(y.time, x.time));
        return rows;
    }

    /**
     * Body: eventId, isFindOnly, pageNo, pageSize, uniqueTagModel (SearchParams). The worksheet of the type:
     * titles (source element uuid, title, the type's element uuid they fill) and one row per passed approval of
     * the source type (WorksheetListBean). A type without a worksheet has no titles and no rows.
     */
    static Object worksheetList(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Event e = usableEvent(c, event(s, c.reqLng("eventId")), me);
        JsonArray titles = new JsonArray();
        JsonArray rows = new JsonArray();
        Event source = e.worksheet == null ? null : event(s, e.worksheet.sourceEventId);
        if (source != null) {
            for (Element el : source.elements) {
                Element target = sameName(e, el);
                if (target == null) continue;
                titles.add(Json.obj("formElementUuid", target.uuId, "title", el.name, "uuid", el.uuId, "type", el.type));
            }
            List<Approval> all = worksheetRows(s, source, c.obj("uniqueTagModel"));
            int size = c.integer("pageSize", 10);
            if (size <= 0) size = 10;
            int from = Math.max(0, c.integer("pageNo", 0)) * size;
            for (int i = from; i < Math.min(all.size(), from + size); i++) {
                Approval a = all.get(i);
                JsonObject row = new JsonObject();
                for (Element el : source.elements) {
                    Value v = valueOf(a, el.id);
                    String fill = v == null ? "" : (v.valueContent != null && !v.valueContent.isEmpty() ? v.valueContent : v.elementValue);
                    row.add(el.uuId, Json.obj("fillValue", fill == null ? "" : fill, "baseFormDataId", a.id));
                }
                rows.add(row);
            }
        }
        Model.Member m = membership(s, e.teamId, me.id);
        Model.Department d = m == null ? null : s.department(m.deptId);
        Model.Role r = m == null ? null : s.role(m.roleId);
        return Json.obj("baseFormElementModels", rows, "viewTitleModels", titles, "account", me.account,
                "deptId", d == null ? null : d.id, "roleId", r == null ? null : r.id, "userName", me.userName,
                "deptName", d == null ? null : d.name, "roleName", r == null ? null : r.name);
    }

    /**
     * Body: baseFormDataId (a worksheet row), eventId, uniqueTagModel. The approvals of the type already
     * written back against that row (WorksheetBackElementBean): their serial numbers and values.
     */
    static Object writeBacks(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Event e = usableEvent(c, event(s, c.reqLng("eventId")), me);
        long base = c.reqLng("baseFormDataId");
        JsonArray titles = new JsonArray();
        JsonArray logs = new JsonArray();
        if (e.worksheet != null) {
            titles.add(Json.obj("formElementUuid", e.worksheet.uuid, "title", c.t("Serial number", "单据编号"), "type", "form_serial_number"));
            for (Element el : e.elements) titles.add(Json.obj("formElementUuid", el.uuId, "title", el.name, "uuid", el.uuId, "type", el.type));
            for (Approval a : state(s).approvals) {
                if (a.cancelled || a.eventId != e.id || a.baseFormDataId == null || a.baseFormDataId != base) continue;
                JsonObject data = new JsonObject();
                for (Value v : a.values) data.addProperty(v.uuId, v.valueContent != null && !v.valueContent.isEmpty() ? v.valueContent : v.elementValue);
                logs.add(Json.obj("approvalId", a.id, "backFormId", base, "backWaiteDataMap", data,
                        "back_form_name", e.eventName, "create_time", Texts.minute(a.time), "currentForm", 0,
                        "form_serial_number", a.serialNumber));
            }
        }
        return Json.obj("backWaiteLogModels", logs, "isPenetrate", 0, "viewTitleModels", titles);
    }
}
