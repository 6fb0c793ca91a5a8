// Stand-in for the app's backend: comments (with replies) on anything the app comments on, and likes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Callers: com.hp.comment.remote.message.CommentMessageApi (AddComment body; answers read as
 * com.hp.comment.model.entity.Comment), ApprovalApi.addCommentMessage (approval trail comments, type 12, typeId =
 * the trail entry's processId), ChatApi.getCommentMessageList (mobile/homeModule/list, read as
 * com.hp.approval.model.entity.CommentMessageModel) and com.hp.comment.remote.thumbsup.ThumbsUpApi.
 * A comment belongs to (type, typeId); a reply names its parentId and rootId (the top comment).
 */
public final class Comments {

    public static final class Comment {
        public long id;
        public int type;
        public long typeId;
        public long userId;
        public String content;
        /** 0 for a top comment. */
        public long parentId;
        public long rootId;
        public long time;
        public JsonArray files = new JsonArray();
        public JsonArray atUserIds = new JsonArray();
        public Long belongId;
        public String belongName;
        public Integer belongType;
        /** The approval a trail comment belongs to (type 12), else null. */
        public Long approvalId;
    }

    public static final class Like {
        public long id;
        public long userId;
        public String type;
        public long typeId;
        public Long likedUserId;
        public Long belongId;
        public String belongName;
        public String content;
        public String typeTime;
        public long time;
    }

    static final class State {
        final List<Comment> comments = new ArrayList<>();
        final List<Like> likes = new ArrayList<>();
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static State state(Store s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    /** Comment type of approval trail comments (ApprovalFacade.addComment). */
    public static final int TYPE_APPROVAL_TRAIL = 12;

    private Comments() {
    }

    static void register(StubServer s) {
        s.route("mobile/task/phone/addCommentMessage", Comments::add);
        s.route("mobile/task/phone/findCommentMessageByParentId", Comments::byParent);
        s.route("mobile/task/phone/phoneAllCommentMessage", Comments::byType);
        s.route("mobile/homeModule/list", Comments::modelsByType);
        s.route("mobile/thumbsUp/phone/phoneAddThumbsUp", Comments::like);
        s.route("mobile/thumbsUp/phone/phoneCancelThumbsUp", Comments::unlike);
    }

    // ---- lookups other areas use ----------------------------------------------------------------------

    /** Comments of (type, typeId), oldest first. */
    public static List<Comment> of(Store s, int type, long typeId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : state(s).comments) if (c.type == type && c.typeId == typeId) out.add(c);
        return out;
    }

    /** Likes of (type, typeId), oldest first. */
    public static List<Like> likes(Store s, String type, long typeId) {
        List<Like> out = new ArrayList<>();
        for (Like l : state(s).likes) if (l.typeId == typeId && l.type.equals(type)) out.add(l);
        return out;
    }

    /** A comment tree as com.hp.approval.model.entity.CommentMessageModel (also fits Comment's field names). */
    public static JsonObject modelView(Store s, Comment c, List<Comment> all) {
        Model.User u = s.user(c.userId);
        JsonArray children = new JsonArray();
        for (Comment x : all) if (x.parentId == c.id) children.add(modelView(s, x, all));
        JsonObject o = Json.obj("id", c.id, "userId", c.userId,
                "username", u == null ? null : u.userName, "userAccount", u == null ? null : u.account,
                "userProfile", u == null ? null : u.profile, "profile", u == null ? null : u.profile,
                "content", c.content, "createTime", Texts.minute(c.time),
                "parentId", c.parentId == 0 ? null : c.parentId, "rootId", c.parentId == 0 ? null : c.rootId,
                "type", c.type, "childComments", children,
                "files", c.files);
        if (c.parentId != 0) {
            for (Comment p : all) {
                if (p.id != c.parentId) continue;
                Model.User pu = s.user(p.userId);
                o.addProperty("toUserId", p.userId);
                if (pu != null) o.addProperty("toUserName", pu.userName);
            }
        }
        return o;
    }

    // ---- comments ---------------------------------------------------------------------------------------

    /**
     * Body: content, type, typeId, parentId, rootId, atUserIds, userIds, belongId, belongName, belongType,
     * fileDetailModels (approval) ...; the author is the caller. Answers the new comment's id.
     */
    static Object add(Call c) {
        Model.User me = c.me();
        State st = state(c.store());
        String content = c.str("content", "").trim();
        JsonArray files = c.arr("fileDetailModels");
        if (files.size() == 0) files = c.arr("files");
        if (content.isEmpty() && files.size() == 0) throw ApiError.fail(c.t("The comment is empty", "评论内容不能为空"));
        Comment m = new Comment();
        m.type = c.integer("type", 0);
        Long typeId = c.lng("typeId");
        Long parentId = c.lng("parentId");
        Comment parent = null;
        if (parentId != null && parentId != 0) {
            for (Comment x : st.comments) if (x.id == parentId) parent = x;
            if (parent == null) throw ApiError.fail(c.t("The comment replied to does not exist", "回复的评论不存在"));
        }
        if (parent != null) {
            m.type = parent.type;
            m.typeId = parent.typeId;
            m.parentId = parent.id;
            m.rootId = parent.rootId == 0 ? parent.id : parent.rootId;
            m.approvalId = parent.approvalId;
        } else {
            if (typeId == null) throw ApiError.fail(c.t("Missing parameter: ", "缺少参数：") + "typeId");
            m.typeId = typeId;
        }
        if (m.type == TYPE_APPROVAL_TRAIL && m.approvalId == null) {
            Long approvalId = c.lng("approvalInfoId");
            if (approvalId == null) throw ApiError.fail(c.t("Missing parameter: ", "缺少参数：") + "approvalInfoId");
            if (!Approvals.canSee(c.store(), approvalId, me.id)) throw ApiError.fail(c.t("No such approval", "审批不存在"));
            m.approvalId = approvalId;
        }
        m.id = c.store().nextId();
        m.userId = me.id;
        m.content = content;
        m.time = System.currentTimeMillis();
        m.files = files;
        m.atUserIds = ids(c.arr("atUserIds"));
        m.belongId = c.lng("belongId");
        m.belongName = c.str("belongName");
        m.belongType = c.integer("belongType");
        st.comments.add(m);
        return m.id;
    }

    /** Form: parentId. The replies under a comment, each with its own replies. */
    static Object byParent(Call c) {
        long parentId = c.reqLng("parentId");
        State st = state(c.store());
        Comment parent = null;
        for (Comment x : st.comments) if (x.id == parentId) parent = x;
        if (parent == null) throw ApiError.fail(c.t("No such comment", "评论不存在"));
        List<Comment> all = of(c.store(), parent.type, parent.typeId);
        JsonArray out = new JsonArray();
        for (Comment x : all) if (x.parentId == parentId) out.add(modelView(c.store(), x, all));
        return out;
    }

    /** Form: typeId, type, isPhone. The top comments of (type, typeId), newest first, each with its replies. */
    static Object byType(Call c) {
        long typeId = c.reqLng("typeId");
        int type = c.integer("type", 0);
        List<Comment> all = of(c.store(), type, typeId);
        JsonArray out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).parentId == 0) out.add(modelView(c.store(), all.get(i), all));
        }
        return out;
    }

    /** Form: type, typeId. Same as byType, read as CommentMessageModel (chat message comments). */
    static Object modelsByType(Call c) {
        return byType(c);
    }

    // ---- likes ------------------------------------------------------------------------------------------

    /** Body: userId, userName, likedUserId, typeId, belongId, content, belongName, type, typeTime. The caller likes it. */
    static Object like(Call c) {
        Model.User me = c.me();
        String type = c.reqStr("type");
        long typeId = c.reqLng("typeId");
        State st = state(c.store());
        for (Like l : st.likes) {
            if (l.userId == me.id && l.typeId == typeId && l.type.equals(type)) {
                throw ApiError.fail(c.t("Already liked", "已经点过赞了"));
            }
        }
        Like l = new Like();
        l.id = c.store().nextId();
        l.userId = me.id;
        l.type = type;
        l.typeId = typeId;
        l.likedUserId = c.lng("likedUserId");
        l.belongId = c.lng("belongId");
        l.belongName = c.str("belongName");
        l.content = c.str("content");
        l.typeTime = c.str("typeTime");
        l.time = System.currentTimeMillis();
        st.likes.add(l);
        return l.id;
    }

    /** Form: userId, type, typeId. Removes the caller's like. */
    static Object unlike(Call c) {
        Model.User me = c.me();
        String type = c.reqStr("type");
        long typeId = c.reqLng("typeId");
        boolean removed = state(c.store()).likes.removeIf(l -> l.userId == me.id && l.typeId == typeId && l.type.equals(type));
        if (!removed) throw ApiError.fail(c.t("Not liked", "尚未点赞"));
        return null;
    }

    static JsonArray ids(JsonArray a) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) {
            try {
                out.add(e.getAsLong());
            } catch (RuntimeException ignored) {
                // not an id
            }
        }
        return out;
    }
}
