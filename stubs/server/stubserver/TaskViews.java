// Stand-in for the app's backend: read-only views of the task, task-report and OKR state, for tests that check
// what the server holds after the app's screens sent their requests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class TaskViews {

    private TaskViews() {
    }

    /** A task, deleted ones too: id, name, flag (0 normal, 1 frozen, 3 archived), freezeReason, liable, deleted, process, reminder, review, okrs. */
    public static JsonObject task(Store s, long id) {
        synchronized (s) {
            WorkData.Task t = null;
            for (WorkData.Task x : WorkData.of(s).tasks) if (x.id == id) t = x;
            if (t == null) return null;
            return Json.obj("id", t.id, "name", t.name, "flag", t.flag, "freezeReason", t.freezeReason, "liable", t.liable,
                    "executor", t.executor, "deleted", t.deleted, "process", t.process, "reminder", t.reminder,
                    "remindNoticeType", t.remindNoticeType, "review", t.review, "finishTime", t.finishTime,
                    "acceptUsers", Json.tree(t.acceptUsers), "okrs", Json.tree(t.okrs));
        }
    }

    /** The task reports: id, taskId, userId, forceTimeId, process, spendTime, models, reportUsers, copyUsers. */
    public static JsonArray taskReports(Store s) {
        synchronized (s) {
            JsonArray a = new JsonArray();
            for (WorkData.TaskReport r : WorkData.of(s).taskReports) {
                a.add(Json.obj("id", r.id, "taskId", r.taskId, "userId", r.userId, "forceTimeId", r.forceTimeId,
                        "process", r.process, "spendTime", r.spendTime, "models", WorkData.array(r.models),
                        "reportUsers", Json.tree(r.reportUsers), "copyUsers", Json.tree(r.copyUsers),
                        "updateTime", r.updateTime));
            }
            return a;
        }
    }

    /** The remarks and supervision opinions: id, taskId, userId, opinion, monitor. */
    public static JsonArray opinions(Store s) {
        synchronized (s) {
            JsonArray a = new JsonArray();
            for (WorkData.Opinion o : WorkData.of(s).opinions) {
                a.add(Json.obj("id", o.id, "taskId", o.taskId, "userId", o.userId, "opinion", o.opinion, "monitor", o.monitor));
            }
            return a;
        }
    }

    /** An objective or key result: id, type, name, icon, cci, process, startTime, endTime, liableUser. */
    public static JsonObject okr(Store s, long id) {
        synchronized (s) {
            WorkData.Okr o = WorkData.of(s).okr(id);
            if (o == null) return null;
            return Json.obj("id", o.id, "type", o.type, "name", o.name, "icon", o.icon, "cci", o.cci, "process", o.process,
                    "startTime", o.startTime, "endTime", o.endTime, "liableUser", o.liableUser);
        }
    }

    /** The check items of a task, sub-items too, in the order added: id, parentId, content, userId, choose, isCheck. */
    public static JsonArray checkItems(Store s, long taskId) {
        synchronized (s) {
            JsonArray a = new JsonArray();
            for (WorkData.CheckItem i : WorkData.of(s).checkItems) {
                if (i.taskId != taskId) continue;
                a.add(Json.obj("id", i.id, "parentId", i.parentId, "content", i.content, "userId", i.userId,
                        "choose", i.choose, "isCheck", i.isCheck));
            }
            return a;
        }
    }
}
