// Stand-in for the app's backend: read-only views of the work-report and meeting state, for tests that check
// what the server holds after the app's screens sent their requests (and to put a record in place).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class WorkViews {

    private WorkViews() {
    }

    /** The work reports: id, userId, templateId, type, reportContent, contentModels, reportUsers, copyUsers. */
    public static JsonArray workReports(Store s) {
        synchronized (s) {
            JsonArray a = new JsonArray();
            for (WorkData.WorkReport r : WorkData.of(s).workReports) {
                JsonArray sections = new JsonArray();
                for (JsonObject m : r.contentModels) sections.add(m.deepCopy());
                a.add(Json.obj("id", r.id, "userId", r.userId, "templateId", r.templateId, "type", r.type,
                        "belongId", r.belongId, "reportContent", r.reportContent, "contentModels", sections,
                        "reportUsers", Json.tree(r.reportUsers), "copyUsers", Json.tree(r.copyUsers),
                        "updateTime", r.updateTime));
            }
            return a;
        }
    }

    /** The meetings: id, teamId, userId, name, roomId, startTime, endTime, joinUsers, status, conclusion, joins {userId: status}. */
    public static JsonArray meetings(Store s) {
        synchronized (s) {
            JsonArray a = new JsonArray();
            for (WorkData.Meeting m : WorkData.of(s).meetings) {
                JsonObject joins = new JsonObject();
                for (WorkData.Join j : m.joins.values()) joins.addProperty(String.valueOf(j.userId), j.status);
                a.add(Json.obj("id", m.id, "teamId", m.teamId, "userId", m.userId, "name", m.name, "roomId", m.roomId,
                        "startTime", m.startTime, "endTime", m.endTime, "joinUsers", Json.tree(m.joinUsers),
                        "status", m.status, "conclusion", m.conclusion, "concludeFlag", m.concludeFlag, "joins", joins));
            }
            return a;
        }
    }

    /**
     * Puts a meeting in place as addMeeting would keep it (organiser attends, the others are invited), starting
     * [startMinutes] from now and lasting [minutes]; returns its id.
     */
    public static long putMeeting(Store s, long teamId, long organiser, String name, Long roomId, int startMinutes,
                                  int minutes, java.util.List<Long> joinUsers) {
        synchronized (s) {
            WorkData d = WorkData.of(s);
            WorkData.Meeting m = new WorkData.Meeting();
            m.id = s.nextId();
            m.teamId = teamId;
            m.userId = organiser;
            m.name = name;
            m.createTime = System.currentTimeMillis();
            WorkData.MeetingRoom room = roomId == null ? null : d.room(roomId);
            m.roomId = room == null ? null : room.id;
            m.roomName = room == null ? null : room.name;
            long start = System.currentTimeMillis() / 60000 * 60000 + startMinutes * 60000L;
            m.startTime = Texts.minute(start);
            m.endTime = Texts.minute(start + minutes * 60000L);
            m.joinUsers = new java.util.ArrayList<>(joinUsers);
            if (!m.joinUsers.contains(organiser)) m.joinUsers.add(0, organiser);
            m.subjects.add(Json.obj("id", s.nextId(), "topic", name, "goal", "", "users", new JsonArray()));
            d.meetings.add(m);
            for (Long uid : m.joinUsers) Meetings.join(d, m, uid);
            Meetings.join(d, m, organiser).status = 1;
            Meetings.invite(d, m, m.joinUsers);
            return m.id;
        }
    }

    /** Puts a daily report of [writer] in place, as addWorkReport keeps it, sent to [to]; returns its id. */
    public static long putWorkReport(Store s, long writer, long templateId, String text, java.util.List<Long> to) {
        synchronized (s) {
            WorkData d = WorkData.of(s);
            WorkData.ReportType type = d.reportType(templateId);
            Model.Team t = s.team(type.teamId);
            WorkData.WorkReport r = new WorkData.WorkReport();
            r.id = s.nextId();
            r.userId = writer;
            r.createTime = System.currentTimeMillis();
            r.belongId = t.id;
            r.belongType = t.type;
            r.belongName = t.name;
            r.templateId = type.templateId;
            r.type = type.type;
            String day = new java.text.SimpleDateFormat("yyyy/MM/dd", java.util.Locale.ROOT).format(new java.util.Date());
            r.reportStartTime = day;
            r.reportEndTime = day;
            WorkData.ReportConfig cfg = type.configs.get(0);
            r.contentModels.add(Json.obj("reportId", r.id, "configId", cfg.id, "configTitle", cfg.title, "content", text,
                    "required", cfg.required, "relationTask", cfg.relationTask, "relationInfos", new JsonArray()));
            r.reportContent = text;
            r.reportUsers = new java.util.ArrayList<>(to);
            d.workReports.add(r);
            return r.id;
        }
    }

    /** Records [userId]'s answer to the meeting (1 attend, 2 leave) as mobile/meeting/attend keeps it. */
    public static void answer(Store s, long meetingId, long userId, int status, String notes) {
        synchronized (s) {
            WorkData d = WorkData.of(s);
            WorkData.Join j = Meetings.join(d, d.meeting(meetingId), userId);
            j.status = status;
            j.notes = notes;
        }
    }
}
