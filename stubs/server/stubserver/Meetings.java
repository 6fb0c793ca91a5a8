// Stand-in for the app's backend: meetings (com.hp.meeting.data.remote.MeetingApi): create / edit / cancel,
// lists and search, detail, attend or decline, notices, the result (conclusion), rooms and their bookings.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Answers are read as com.hp.meeting.model.entity.MeetingItem, MeetingDetail, MeetingCreateEntity,
 * MeetingJoinDetail, MeetingRoom and MeetingRoomInfo. Times are "yyyy/MM/dd HH:mm". A meeting's state
 * (proceed: 1 not started, 2 in progress, 3 ended) follows the clock; joinStatus per member is 0 to confirm,
 * 1 attend, 2 leave, -1 not confirmed before the start, 3 the meeting was cancelled.
 */
final class Meetings {

    private Meetings() {
    }

    static void register(StubServer s) {
        s.route("mobile/meeting/addMeeting", Meetings::add);
        s.route("mobile/meeting/updateMeeting", Meetings::update);
        s.route("mobile/meeting/cancelMeeting", Meetings::cancel);
        s.route("mobile/meeting/phoneMeetings", Meetings::list);
        s.route("mobile/meeting/info", Meetings::detail);
        s.route("mobile/meeting/attend", Meetings::attend);
        s.route("mobile/meeting/findMeetingJoinDetail", Meetings::joins);
        s.route("mobile/meeting/notice", Meetings::notice);
        s.route("mobile/meeting/conclude", Meetings::conclude);
        s.route("mobile/meeting/meetingRoomFind", Meetings::rooms);
        s.route("mobile/meeting/findByMeetingRoom", Meetings::roomBookings);
    }

    /** Whether the meeting was started from the task (mettingSource.sourceId). */
    static boolean ofTask(WorkData.Meeting m, long taskId) {
        Long id = WorkData.lng(m.source, "sourceId");
        return id != null && id == taskId;
    }

    static boolean member(WorkData.Meeting m, long uid) {
        return m.userId == uid || m.joinUsers.contains(uid);
    }

    /** Members of the meeting, and for a meeting of a task also those who can see the task. */
    static boolean visible(WorkData.Meeting m, long uid, WorkData.Task task, WorkData d) {
        return member(m, uid) || task != null && Tasks.visible(d, task, uid);
    }

    static int proceed(WorkData.Meeting m) {
        long now = System.currentTimeMillis();
        Long start = Texts.parse(m.startTime), end = Texts.parse(m.endTime);
        if (m.conclusion != null || end != null && now > end) return 3;
        if (start != null && now >= start) return 2;
        return 1;
    }

    static int joinStatus(WorkData.Meeting m, long uid) {
        if (m.status == 0) return 3;
        WorkData.Join j = m.joins.get(uid);
        int s = j == null ? 0 : j.status;
        if (s == 0 && proceed(m) != 1) return -1;
        return s;
    }

    static WorkData.Meeting reqMeeting(Call c, WorkData d, Long id) {
        WorkData.Meeting m = d.meeting(id);
        if (m == null) throw ApiError.fail(c.t("The meeting does not exist", "会议不存在"));
        if (!member(m, c.me().id)) {
            WorkData.Task t = d.task(WorkData.lng(m.source, "sourceId"));
            if (!visible(m, c.me().id, t, d)) throw ApiError.fail(c.t("You are not in this meeting", "您不是该会议的成员"));
        }
        return m;
    }

    static WorkData.Meeting ownMeeting(Call c, WorkData d, Long id) {
        WorkData.Meeting m = reqMeeting(c, d, id);
        if (m.userId != c.me().id) throw ApiError.fail(c.t("Only the organiser can do this", "只有会议发起人可以操作"));
        return m;
    }

    // ---- create / edit / cancel ---------------------------------------------------------------------------

    /**
     * Body (MeetingCreateEntity): userId, teamId, name, meetingRoom (room id), startTime, endTime, subjects
     * [{goal, topic, users}], meetingFiles [{file, fileUsers, type}], joinUsers, noticeType, mettingSource.
     */
    static Object add(Call c) {
        WorkData d = WorkData.of(c);
        Model.User me = c.me();
        WorkData.Meeting m = new WorkData.Meeting();
        m.id = d.store.nextId();
        m.userId = me.id;
        m.createTime = System.currentTimeMillis();
        Long team = c.lng("teamId");
        if (team == null) {
            Model.Member mm = d.store.mainMember(me.id);
            team = mm == null ? null : mm.teamId;
        }
        if (team == null || d.store.team(team) == null) throw ApiError.fail(c.t("Choose the organisation", "请选择所属组织"));
        if (!d.inTeam(me.id, team)) throw ApiError.fail(c.t("You are not a member of this organisation", "您不是该组织的成员"));
        m.teamId = team;
        fill(c, d, m);
        if (c.obj("mettingSource") != null) m.source = c.obj("mettingSource").deepCopy();
        d.meetings.add(m);
        for (Long uid : m.joinUsers) join(d, m, uid);
        join(d, m, m.userId).status = 1;
        invite(d, m, m.joinUsers);
        return entity(d, m);
    }

    /** The invited (not the organiser) get a pending meeting item and the meeting red point on the workbench. */
    static void invite(WorkData d, WorkData.Meeting m, List<Long> users) {
        for (Long uid : users) {
            if (uid == m.userId) continue;
            Workbench.notify(d.store, uid, m.teamId, "会议类", "team_meeting_push", m.id,
                    d.userName(m.userId) + "邀请您参加会议：" + m.name + "（" + m.startTime + "）", m.userId, false);
            Workbench.markUnread(d.store, uid, m.teamId, Workbench.READ_MEETING);
        }
    }

    static WorkData.Join join(WorkData d, WorkData.Meeting m, long uid) {
        WorkData.Join j = m.joins.get(uid);
        if (j == null) {
            j = new WorkData.Join();
            j.id = d.store.nextId();
            j.userId = uid;
            m.joins.put(uid, j);
        }
        return j;
    }

    static void fill(Call c, WorkData d, WorkData.Meeting m) {
        m.name = c.reqStr("name");
        String start = Tasks.time(c, "startTime"), end = Tasks.time(c, "endTime");
        if (start == null || end == null) throw ApiError.fail(c.t("Choose the meeting time", "请选择会议时间"));
        if (Texts.parse(start) >= Texts.parse(end)) throw ApiError.fail(c.t("The meeting must end after it starts", "会议结束时间须晚于开始时间"));
        Long roomId = c.lng("meetingRoom");
        WorkData.MeetingRoom room = roomId == null ? null : d.room(roomId);
        if (roomId != null && room == null) throw ApiError.fail(c.t("No such meeting room", "会议室不存在"));
        if (room != null) {
            if (room.teamId != m.teamId) throw ApiError.fail(c.t("The room belongs to another organisation", "该会议室不属于所选组织"));
            WorkData.Meeting clash = clash(d, room.id, start, end, m.id);
            if (clash != null) {
                throw ApiError.fail(c.t("The room is booked then: ", "该时段会议室已被预定：") + clash.name + " " + clash.startTime + "-" + clash.endTime);
            }
            m.roomId = room.id;
            m.roomName = room.name;
        } else {
            m.roomId = null;
            m.roomName = c.str("meetingRoomName");
        }
        m.startTime = start;
        m.endTime = end;
        List<Long> joins = WorkData.personIds(c.get("joinUsers"));
        if (joins.isEmpty()) throw ApiError.fail(c.t("Choose who takes part", "请选择参与成员"));
        for (Long uid : joins) d.reqUser(c, uid);
        if (!joins.contains(m.userId)) joins.add(0, m.userId);
        m.joinUsers = joins;
        List<JsonObject> subjects = new ArrayList<>();
        for (JsonObject s : WorkData.objects(c.get("subjects"))) {
            String topic = WorkData.str(s, "topic");
            if (topic == null || topic.trim().isEmpty()) throw ApiError.fail(c.t("A topic is empty", "请填写会议议题"));
            subjects.add(Json.obj("id", d.store.nextId(), "topic", topic.trim(), "goal", WorkData.str(s, "goal"),
                    "users", Json.tree(WorkData.personIds(s.get("users")))));
        }
        m.subjects = subjects;
        List<JsonObject> files = new ArrayList<>();
        for (JsonObject f : WorkData.objects(c.get("meetingFiles"))) {
            JsonElement file = f.get("file");
            if (file == null || !file.isJsonObject()) continue;
            Long type = WorkData.lng(f, "type");
            List<Long> readers = WorkData.personIds(f.get("fileUsers"));
            if (type != null && type == 0 && readers.isEmpty()) throw ApiError.fail(c.t("Choose who may read the private file", "请选择查阅成员"));
            List<JsonObject> one = d.files(Json.tree(java.util.Collections.singletonList(file)));
            files.add(Json.obj("id", d.store.nextId(), "file", one.get(0), "type", type == null ? 1 : type.intValue(),
                    "fileUsers", Json.tree(readers)));
        }
        m.files = files;
        m.noticeType = Tasks.ints(c.arr("noticeType"));
    }

    /** Another valid meeting in the room that overlaps the time, or null. */
    static WorkData.Meeting clash(WorkData d, long roomId, String start, String end, long exceptId) {
        Long s = Texts.parse(start), e = Texts.parse(end);
        if (s == null || e == null) return null;
        for (WorkData.Meeting x : d.meetings) {
            if (x.id == exceptId || x.status != 1 || x.roomId == null || x.roomId != roomId || x.conclusion != null) continue;
            Long xs = Texts.parse(x.startTime), xe = Texts.parse(x.endTime);
            if (xs != null && xe != null && xs < e && s < xe) return x;
        }
        return null;
    }

    static JsonObject entity(WorkData d, WorkData.Meeting m) {
        JsonArray subjects = new JsonArray();
        for (JsonObject s : m.subjects) subjects.add(Json.obj("goal", WorkData.str(s, "goal"), "topic", WorkData.str(s, "topic"), "users", s.get("users")));
        JsonArray files = new JsonArray();
        for (JsonObject f : m.files) files.add(Json.obj("file", f.get("file"), "fileUsers", f.get("fileUsers"), "type", f.get("type")));
        // the organisation's approval type for new meetings (0: none; the app then takes the meeting as made)
        Approvals.Event approval = null;
        for (Approvals.Event e : Approvals.state(d.store).events) if (e.teamId == m.teamId && e.businessKeys.contains("meeting_add")) approval = e;
        return Json.obj("meetingId", m.id, "userId", m.userId, "teamId", m.teamId, "teamName", d.teamName(m.teamId),
                "approvalEventId", approval == null ? 0L : approval.id, "approvalEventName", approval == null ? null : approval.eventName,
                "name", m.name, "meetingRoom", m.roomId, "meetingRoomName", m.roomName, "startTime", m.startTime,
                "endTime", m.endTime, "subjects", subjects, "meetingFiles", files, "joinUsers", Json.tree(m.joinUsers),
                "noticeType", Json.tree(m.noticeType), "mettingSource", m.source);
    }

    /** Body: as for add, with meetingId. Only the organiser, before the meeting has ended. */
    static Object update(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Meeting m = ownMeeting(c, d, c.reqLng("meetingId"));
        if (m.status == 0) throw ApiError.fail(c.t("The meeting was cancelled", "会议已取消"));
        if (proceed(m) == 3) throw ApiError.fail(c.t("The meeting has ended", "会议已结束"));
        String oldStart = m.startTime, oldEnd = m.endTime;
        List<Long> before = new ArrayList<>(m.joinUsers);
        fill(c, d, m);
        List<Long> added = new ArrayList<>();
        for (Long uid : m.joinUsers) if (!before.contains(uid)) added.add(uid);
        for (Long uid : before) if (!m.joinUsers.contains(uid)) Workbench.disposeAbout(d.store, uid, "team_meeting_push", m.id);
        for (Long uid : m.joinUsers) join(d, m, uid);
        invite(d, m, added);
        m.joins.keySet().removeIf(uid -> !m.joinUsers.contains(uid));
        if (!m.startTime.equals(oldStart) || !m.endTime.equals(oldEnd)) {
            // a new time asks everyone to confirm again
            for (WorkData.Join j : m.joins.values()) if (j.userId != m.userId) j.status = 0;
        }
        return entity(d, m);
    }

    /** Form: meetingId. The organiser cancels a meeting that has not ended. */
    static Object cancel(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Meeting m = ownMeeting(c, d, c.reqLng("meetingId"));
        if (m.status == 0) throw ApiError.fail(c.t("The meeting was already cancelled", "会议已取消"));
        if (proceed(m) == 3) throw ApiError.fail(c.t("The meeting has ended", "会议已结束"));
        m.status = 0;
        for (Long uid : m.joinUsers) Workbench.disposeAbout(d.store, uid, "team_meeting_push", m.id);
        return null;
    }

    // ---- lists and detail ---------------------------------------------------------------------------------

    /**
     * Body: type (1 meetings I am invited to, 0 meetings I organise; absent: both), userId, kw (name keyword),
     * teamId, page (from 0), pageSize. Upcoming first, then the rest newest first.
     */
    static Object list(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        Integer type = c.integer("type");
        Long team = c.lng("teamId");
        String kw = c.str("kw");
        List<WorkData.Meeting> found = new ArrayList<>();
        for (WorkData.Meeting m : d.meetings) {
            if (!member(m, uid)) continue;
            if (type != null && type == 0 && m.userId != uid) continue;
            if (type != null && type == 1 && (m.userId == uid || !m.joinUsers.contains(uid))) continue;
            if (team != null && team != 0 && m.teamId != team) continue;
            if (!WorkData.matches(m.name, kw)) continue;
            found.add(m);
        }
        found.sort(Comparator.comparingInt((WorkData.Meeting m) -> m.status == 1 && proceed(m) != 3 ? 0 : 1)
                .thenComparingLong(m -> {
                    Long s = Texts.parse(m.startTime);
                    long v = s == null ? 0 : s;
                    return m.status == 1 && proceed(m) != 3 ? v : -v;
                }));
        JsonArray a = new JsonArray();
        for (WorkData.Meeting m : WorkData.page(found, c.integer("page"), c.integer("pageSize"))) a.add(item(d, m, uid));
        return a;
    }

    static JsonObject item(WorkData d, WorkData.Meeting m, long uid) {
        Model.User o = d.store.user(m.userId);
        Model.Member om = d.membership(m.userId, m.teamId);
        Model.Department dept = om == null ? null : d.store.department(om.deptId);
        return Json.obj("id", m.id, "deptId", dept == null ? null : dept.id, "deptName", dept == null ? null : dept.name,
                "isConcluded", m.conclusion == null ? 0 : 1, "joinStatus", joinStatus(m, uid), "kw", m.name,
                "meetingRoom", m.roomName, "meetingRoomId", m.roomId, "name", m.name, "originatorId", m.userId,
                "originator", o == null ? null : o.userName, "originatorProfile", o == null ? null : o.profile,
                "proceed", proceed(m), "startTime", m.startTime, "endTime", m.endTime, "status", m.status,
                "subject", m.subjects.size(), "teamId", m.teamId, "teamName", d.teamName(m.teamId),
                "userId", (int) uid, "type", m.userId == uid ? 0 : 1);
    }

    /** Form: userId, meetingId, type. The meeting as the caller sees it. */
    static Object detail(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Meeting m = reqMeeting(c, d, c.reqLng("meetingId"));
        Model.User o = d.store.user(m.userId);
        Model.Member om = d.membership(m.userId, m.teamId);
        Model.Department dept = om == null ? null : d.store.department(om.deptId);
        JsonArray subjects = new JsonArray();
        for (JsonObject s : m.subjects) {
            subjects.add(Json.obj("id", WorkData.lng(s, "id"), "goal", WorkData.str(s, "goal"), "topic", WorkData.str(s, "topic"),
                    "users", d.members(WorkData.personIds(s.get("users")), m.teamId)));
        }
        JsonArray files = new JsonArray();
        for (JsonObject f : m.files) {
            List<Long> readers = WorkData.personIds(f.get("fileUsers"));
            Long type = WorkData.lng(f, "type");
            files.add(Json.obj("id", WorkData.lng(f, "id"), "file", f.get("file"), "type", type == null ? 1 : type.intValue(),
                    "fileUsers", d.members(readers, m.teamId)));
        }
        WorkData.Join mine = m.joins.get(uid);
        JsonObject view = Json.obj("meetingId", m.id, "conclusion", m.conclusion, "toAttend", m.joinUsers.contains(uid) ? 1 : 0,
                "createTime", Texts.minute(m.createTime), "deptName", dept == null ? null : dept.name, "endTime", m.endTime,
                "joinStatus", joinStatus(m, uid), "joinUsers", d.members(m.joinUsers, m.teamId), "meetingFileModels", files,
                "meetingRoomId", m.roomId, "meetingRoomName", m.roomName, "name", m.name,
                "notes", mine == null ? null : mine.notes, "originatorId", m.userId, "originator", o == null ? null : o.userName,
                "peopleNum", m.joinUsers.size(), "startTime", m.startTime, "subjects", subjects, "teamId", m.teamId,
                "teamName", d.teamName(m.teamId), "type", m.userId == uid ? "0" : "1", "status", m.status, "proceed", proceed(m));
        // MeetingDetail.conclusion defaults to "": no result yet is an explicit null
        if (m.conclusion == null) view.add("conclusion", com.google.gson.JsonNull.INSTANCE);
        return view;
    }

    // ---- members ------------------------------------------------------------------------------------------

    /** Body: meetingId, userId, notes, joinStatus (1 attend, 2 leave). */
    static Object attend(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        WorkData.Meeting m = reqMeeting(c, d, c.reqLng("meetingId"));
        if (!m.joinUsers.contains(uid)) throw ApiError.fail(c.t("You are not invited to this meeting", "您不在该会议的参与人中"));
        if (m.status == 0) throw ApiError.fail(c.t("The meeting was cancelled", "会议已取消"));
        if (proceed(m) == 3) throw ApiError.fail(c.t("The meeting has ended", "会议已结束"));
        int status = c.integer("joinStatus", 0);
        if (status != 1 && status != 2) throw ApiError.fail(c.t("Attend (1) or leave (2)", "参会状态不正确"));
        WorkData.Join j = join(d, m, uid);
        j.status = status;
        j.notes = c.str("notes");
        Workbench.disposeAbout(d.store, uid, "team_meeting_push", m.id);
        return null;
    }

    /** Form: meetingId, status (repeated: 1 attend, 2 leave, 0 / -1 not confirmed). */
    static Object joins(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Meeting m = reqMeeting(c, d, c.reqLng("meetingId"));
        List<Integer> wanted = Tasks.ints(c.arr("status"));
        JsonArray a = new JsonArray();
        for (Long uid : m.joinUsers) {
            int st = joinStatus(m, uid);
            if (!wanted.isEmpty() && !wanted.contains(st)) continue;
            WorkData.Join j = join(d, m, uid);
            Model.User u = d.store.user(uid);
            if (u == null) continue;
            a.add(Json.obj("id", j.id, "profile", u.profile, "joinStatus", st, "username", u.userName, "notes", j.notes,
                    "userId", uid, "noticeTime", j.noticeTime == null ? null : Texts.minute(j.noticeTime)));
        }
        return a;
    }

    /** Body: meetingId, userIds, noticeType. The organiser reminds members who have not confirmed. */
    static Object notice(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Meeting m = ownMeeting(c, d, c.reqLng("meetingId"));
        if (m.status == 0) throw ApiError.fail(c.t("The meeting was cancelled", "会议已取消"));
        List<Long> ids = WorkData.personIds(c.get("userIds"));
        if (ids.isEmpty()) throw ApiError.fail(c.t("Choose whom to remind", "请选择提醒的成员"));
        long now = System.currentTimeMillis();
        for (Long uid : ids) {
            if (!m.joinUsers.contains(uid)) throw ApiError.fail(c.t("Not a member of the meeting: ", "不是会议成员：") + uid);
            join(d, m, uid).noticeTime = now;
            StubServer.log("meeting " + m.id + ": reminder to user " + uid);
        }
        return null;
    }

    /** Form: meetingId, conclusion, flag (1 achieved, 0 not). The organiser records the result. */
    static Object conclude(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.Meeting m = ownMeeting(c, d, c.reqLng("meetingId"));
        if (m.status == 0) throw ApiError.fail(c.t("The meeting was cancelled", "会议已取消"));
        Long start = Texts.parse(m.startTime);
        if (start != null && System.currentTimeMillis() < start) throw ApiError.fail(c.t("The meeting has not started", "会议尚未开始"));
        m.conclusion = c.reqStr("conclusion");
        m.concludeFlag = c.integer("flag");
        return null;
    }

    // ---- rooms --------------------------------------------------------------------------------------------

    static JsonObject booking(WorkData d, WorkData.Meeting m) {
        Model.User o = d.store.user(m.userId);
        Model.Member om = d.membership(m.userId, m.teamId);
        Model.Department dept = om == null ? null : d.store.department(om.deptId);
        Model.Role role = om == null ? null : d.store.role(om.roleId);
        return Json.obj("endTime", m.endTime, "name", m.name, "proceed", proceed(m), "startTime", m.startTime,
                "originator", o == null ? null : o.userName, "departName", dept == null ? null : dept.name,
                "postName", role == null ? null : role.name, "roomId", m.roomId);
    }

    static List<WorkData.Meeting> bookings(WorkData d, long roomId) {
        List<WorkData.Meeting> out = new ArrayList<>();
        for (WorkData.Meeting m : d.meetings) {
            if (m.status == 1 && m.roomId != null && m.roomId == roomId && proceed(m) != 3) out.add(m);
        }
        out.sort(Comparator.comparing((WorkData.Meeting m) -> m.startTime));
        return out;
    }

    /**
     * Form: teamId, meetingId (the meeting being edited), startTime, endTime. The organisation's rooms; isValid 1
     * when the room is free then, with the room's coming bookings.
     */
    static Object rooms(Call c) {
        WorkData d = WorkData.of(c);
        long uid = c.me().id;
        Long team = c.lng("teamId");
        Long except = c.lng("meetingId");
        String start = c.str("startTime"), end = c.str("endTime");
        boolean timed = Texts.parse(start) != null && Texts.parse(end) != null;
        JsonArray a = new JsonArray();
        for (WorkData.MeetingRoom r : d.meetingRooms) {
            if (team != null && team != 0 ? r.teamId != team : !d.inTeam(uid, r.teamId)) continue;
            JsonArray booked = new JsonArray();
            for (WorkData.Meeting m : bookings(d, r.id)) booked.add(booking(d, m));
            boolean free = !timed || clash(d, r.id, start, end, except == null ? -1 : except) == null;
            a.add(Json.obj("id", r.id, "isValid", free ? 1 : 0, "name", r.name, "peopleNum", r.peopleNum,
                    "meetingByRoomModels", booked, "teamId", r.teamId, "files", new JsonArray(), "url", r.url,
                    "isDefault", false));
        }
        return a;
    }

    /** Form: meetingRoomId, meetingId. The room's coming bookings. */
    static Object roomBookings(Call c) {
        WorkData d = WorkData.of(c);
        WorkData.MeetingRoom r = d.room(c.reqLng("meetingRoomId"));
        if (r == null) throw ApiError.fail(c.t("No such meeting room", "会议室不存在"));
        if (!d.inTeam(c.me().id, r.teamId)) throw ApiError.fail(c.t("The room belongs to another organisation", "该会议室不属于您的组织"));
        JsonArray a = new JsonArray();
        for (WorkData.Meeting m : bookings(d, r.id)) a.add(booking(d, m));
        return a;
    }
}
