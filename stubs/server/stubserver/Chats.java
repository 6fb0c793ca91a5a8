// Stand-in for the app's backend: chat rooms over REST (room list, members, notices, history archive, read
// state, mentions, favourites, emoji reactions, room settings). The XMPP messaging itself is not served here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Callers: com.hp.okr.network.api.ChatApi (ChatRepository), the chat paths of WorkbenchApi (MessageRepository /
 * ChatSettingViewModel: rename, head photo, add members, leave, dissolve, nickname, pin, mute, mark read,
 * notices), TeamLabelApi (favourites, mention handling) and team ApiService (findChat, forward targets).
 * Answers are read as ThemeDiscuss, MessageBean, ChatMember, MemberBean, NoticeModel, ChatNoticeInfo,
 * ChatHistoryMessage, MessageReceivers, AtPersonModel, SearchRoomBean/RoomBean, ScreenMessageBean,
 * ReplyMessageEntity, FavoritesInfo.
 * <p>
 * A room's id is the app's mucId / mucRelationId; its XMPP room address (muc) is "muc&lt;id&gt;@" + the MUC
 * service domain (system property stubserver.mucDomain). Room types: personal (talkType 3), dept (4),
 * subject (5), org (6). Member userType as the app reads it (ThemeMemberPresenter): 0 owner, 2 admin, 1 member. The history is what the app logs after
 * sending (mobile/mucRelation/log) plus what {@link #archive} is given by an XMPP service.
 */
public final class Chats {

    public static final String MUC_DOMAIN = System.getProperty("stubserver.mucDomain", "conference.xmpp.server.example");

    /** returnCode the chat screen treats as "no longer in this room" (it closes the room). */
    static final int NOT_IN_ROOM = 58;

    public static final class Room {
        public long id;
        public String muc;
        public String subject;
        /** personal, dept, subject, org. */
        public String type;
        public int talkType;
        public long typeId;
        public String belongOrg;
        public String belongType;
        public long belongTypeId;
        public String profile;
        public long createUserId;
        public long createTime;
        /** 0 open, 1 dissolved. */
        public int state;
        public int mucState;
        public List<Member> members = new ArrayList<>();
        public List<Notice> notices = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
    }

    public static final class Member {
        public long id;
        public long userId;
        public int userType = MEMBER;
        public String nickname;
        public int isTop;
        /** 0 notify, 1 red point only. */
        public int remindType;
        /** Server time of the last message the member has read. */
        public long lastReadTime;
        /** 0 the room shows in the member's conversation list, 1 closed. */
        public int windowState;
        public long joinTime;
    }

    public static final class Notice {
        public long id;
        public long userId;
        public String content;
        public long time;
    }

    public static final class Message {
        /** Server time, unique within the room: the message's id. */
        public long time;
        public long userId;
        public String account;
        /** The message JSON as the app sent it (com.hp.common.model.entity.ChatMessage). */
        public String body;
        /** The sender's "time" in the body. */
        public long clientTime;
        public boolean recalled;
        public List<JsonObject> appraisals = new ArrayList<>();
        public Set<Long> mentioned = new LinkedHashSet<>();
        public Set<Long> handled = new LinkedHashSet<>();
    }

    public static final class Favorite {
        public long id;
        public long userId;
        public long roomId;
        public long messageTime;
        public long time;
    }

    static final class State {
        List<Room> rooms = new ArrayList<>();
        List<Favorite> favorites = new ArrayList<>();
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The area's state; on first use it is filled from the seed's "chats" key. */
    static State state(Store s) {
        return STATES.computeIfAbsent(s, k -> {
            State st = null;
            JsonElement seed = k.seedJson == null ? null : k.seedJson.get("chats");
            if (seed != null && seed.isJsonObject()) st = Json.GSON.fromJson(seed, State.class);
            if (st == null) st = new State();
            if (st.rooms == null) st.rooms = new ArrayList<>();
            if (st.favorites == null) st.favorites = new ArrayList<>();
            for (Room r : st.rooms) {
                if (r.muc == null || r.muc.isEmpty()) r.muc = mucOf(r.id);
                for (Message m : r.messages) if (m.clientTime == 0) m.clientTime = clientTime(m.body, m.time);
            }
            return st;
        });
    }

    static String mucOf(long roomId) {
        return "muc" + roomId + "@" + MUC_DOMAIN;
    }

    private Chats() {
    }

    static void register(StubServer s) {
        // ChatApi
        s.route("mobile/mucRelation/chatPushMsg", Chats::pushMessage);
        s.route("mobile/mucRelation/atPersonPush", Chats::atPersons);
        s.route("mobile/mucRelation/queryMessage", Chats::history);
        s.route("mobile/mucRelation/findPhoneJoinChatUsers", Chats::chatMembers);
        s.route("mobile/mucRelation/readMessageList", Chats::readList);
        s.route("mobile/chatMessageEmojiAppraise/save", c -> appraise(c, true));
        s.route("mobile/chatMessageEmojiAppraise/cancel", c -> appraise(c, false));
        s.route("mobile/mucRelation/phoneFindChatInfo", Chats::chatInfo);
        s.route("mobile/mucRelation/queryRoomInfoByMucAndUserId", Chats::roomInfo);
        s.route("mobile/mucRelation/log", Chats::log);
        s.route("mobile/mucRelation/windowState", Chats::windowState);
        s.route("mobile/mucRelation/windowStateByType", Chats::windowStateByType);
        s.route("mobile/mucRelation/recall", Chats::recall);
        s.route("mobile/mucRelation/handleUserList", Chats::handleUsers);
        s.route("mobile/mucRelation/findAtNewsAndMucNotice", Chats::discuss);
        s.route("mobile/mucRelation/relationMuc", Chats::collect);
        s.route("mobile/mucRelation/startTalk", Chats::startTalk);
        s.route("mobile/mucRelation/searchRoom", Chats::searchRoom);
        // WorkbenchApi / TeamLabelApi / team ApiService
        s.route("mobile/chat/findSubjectUserModels", Chats::subjectUsers);
        s.route("mobile/mucRelation/phoneAddMucNotice", Chats::addNotice);
        s.route("mobile/mucRelation/phoneFindMucNoticeList", Chats::notices);
        s.route("mobile/mucRelation/phoneFindOneNewMucNotice", Chats::newestNotice);
        s.route("mobile/mucRelation/phoneDeleteMucNotice", Chats::deleteNotice);
        s.route("mobile/mucRelation/quitProject", Chats::quit);
        s.route("mobile/mucRelation/phoneSetAdminUser", Chats::setAdmin);
        s.route("mobile/homeModule/mucMessageRead", Chats::markRead);
        s.route("mobile/mucRelation/phoneUpdateNickname", Chats::nickname);
        s.route("mobile/chat/addSubjectChat", Chats::subjectChat);
        s.route("mobile/chat/createMucWithMembers", Chats::addMembers);
        s.route("mobile/chat/queryChatByType", Chats::conversations);
        s.route("mobile/mucRelation/findChat", Chats::findChat);
        s.route("mobile/chat/modifyIsTop", Chats::pin);
        s.route("mobile/mucRelation/modifyRemindType", Chats::mute);
        s.route("mobile/mucRelation/phoneFindReplyMessageModel", Chats::replies);
        s.route("mobile/mucRelation/findRoomMembers", Chats::roomMembers);
        s.route("mobile/mucRelation/deleteMucRelationByMucRelationId", Chats::hideRoom);
        s.route("mobile/mucRelation/transposeMessage", Chats::forward);
        s.route("mobile/mucRelation/phoneDealHandle", Chats::dealHandle);
        s.route("mobile/mucRelation/deleteMucRecord", Chats::dissolve);
        s.route("mobile/mucRelation/relationHistoryList", Chats::favorites);
        s.route("mobile/mucRelation/phoneFindTranspondMucModels", Chats::forwardTargets);
    }

    // ---- lookups other areas (and an XMPP service) use --------------------------------------------------

    public static boolean isMember(Store s, long roomId, long userId) {
        Room r = byId(s, roomId);
        return r != null && r.state == 0 && member(r, userId) != null;
    }

    /** The open rooms a user is in: what an XMPP service lets the user join. */
    public static List<Room> roomsOf(Store s, long userId) {
        List<Room> out = new ArrayList<>();
        for (Room r : state(s).rooms) if (r.state == 0 && member(r, userId) != null) out.add(r);
        return out;
    }

    /** The bodies of a room's messages that are not recalled, oldest first (empty for an unknown room). */
    public static List<String> messageBodies(Store s, long roomId) {
        List<String> out = new ArrayList<>();
        Room r = byId(s, roomId);
        if (r != null) for (Message m : r.messages) if (!m.recalled) out.add(m.body);
        return out;
    }

    /** The contents of a room's notices, oldest first. */
    public static List<String> noticeContents(Store s, long roomId) {
        List<String> out = new ArrayList<>();
        Room r = byId(s, roomId);
        if (r != null) for (Notice n : r.notices) out.add(n.content);
        return out;
    }

    /** The id of the newest open room with this name, or null. */
    public static Long roomIdNamed(Store s, String name) {
        Long id = null;
        for (Room r : state(s).rooms) if (r.state == 0 && name.equals(r.subject)) id = r.id;
        return id;
    }

    /** Who the room's newest message containing [text] mentions (user ids), or null when there is none. */
    public static List<Long> mentionedIn(Store s, long roomId, String text) {
        Room r = byId(s, roomId);
        if (r == null) return null;
        for (int i = r.messages.size() - 1; i >= 0; i--) {
            Message m = r.messages.get(i);
            if (m.body != null && m.body.contains(text)) return new ArrayList<>(m.mentioned);
        }
        return null;
    }

    /** A room's name (subject), or null for an unknown room. */
    public static String subjectOf(Store s, long roomId) {
        Room r = byId(s, roomId);
        return r == null ? null : r.subject;
    }

    /** A member's [isTop, remindType] in a room, or null when not a member. */
    public static List<Integer> memberFlags(Store s, long roomId, long userId) {
        Room r = byId(s, roomId);
        Member m = r == null ? null : member(r, userId);
        return m == null ? null : java.util.Arrays.asList(m.isTop, m.remindType);
    }

    /** The room with this XMPP address (full or local part), or null. */
    public static Room byMuc(Store s, String muc) {
        if (muc == null || muc.isEmpty()) return null;
        String local = muc.contains("@") ? muc.substring(0, muc.indexOf('@')) : muc;
        for (Room r : state(s).rooms) {
            if (r.muc.equals(muc) || r.muc.substring(0, r.muc.indexOf('@')).equals(local)) return r;
        }
        return null;
    }

    /**
     * Archives a groupchat body sent by a member (the same record the app's mobile/mucRelation/log makes; a
     * body already archived with the same sender and time is not added twice). Answers the server time, or
     * null when the room or sender is unknown.
     */
    public static Long archive(Store s, String roomJid, String fromAccount, String body) {
        synchronized (s) {
            Room r = byMuc(s, roomJid);
            Model.User u = s.userByAccount(fromAccount);
            if (r == null || u == null || member(r, u.id) == null) return null;
            long time = append(r, u, body).time;
            s.notifyAll();
            return time;
        }
    }

    static Room byId(Store s, long id) {
        for (Room r : state(s).rooms) if (r.id == id) return r;
        return null;
    }

    static Member member(Room r, long userId) {
        for (Member m : r.members) if (m.userId == userId) return m;
        return null;
    }

    /** The room named by an id or a muc; refused when missing, dissolved, or the caller is not in it. */
    static Room room(Call c, Long id, String muc, Model.User me) {
        Room r = id != null ? byId(c.store(), id) : byMuc(c.store(), muc);
        if (r == null && id != null && muc != null) r = byMuc(c.store(), muc);
        if (r == null) throw ApiError.fail(c.t("No such chat", "群聊不存在"));
        if (r.state != 0) throw new ApiError(NOT_IN_ROOM, c.t("This chat has been dissolved", "该群聊已解散"));
        if (me != null && member(r, me.id) == null) throw new ApiError(NOT_IN_ROOM, c.t("You are not in this chat", "您已不在该群聊中"));
        return r;
    }

    static Member self(Room r, Model.User me) {
        return member(r, me.id);
    }

    public static final int OWNER = 0, ADMIN = 2, MEMBER = 1;

    /** Owner before admins before members. */
    static int rank(Member m) {
        return m.userType == OWNER ? 0 : m.userType == ADMIN ? 1 : 2;
    }

    static void requireManager(Call c, Room r, Model.User me) {
        Member m = member(r, me.id);
        if (m == null || rank(m) > 1) throw ApiError.fail(c.t("Only the owner or an admin may do this", "只有群主或管理员可以操作"));
    }

    static long clientTime(String body, long fallback) {
        JsonObject o = parse(body);
        if (o != null && o.has("time")) {
            try {
                return o.get("time").getAsLong();
            } catch (RuntimeException ignored) {
                // not a number
            }
        }
        return fallback;
    }

    static JsonObject parse(String body) {
        if (body == null || body.isEmpty()) return null;
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Message append(Room r, Model.User u, String body) {
        long client = clientTime(body, 0);
        if (client != 0) {
            // the XMPP archive and the app's own log (mobile/mucRelation/log, another serialisation) are one message
            for (Message m : r.messages) if (m.userId == u.id && m.clientTime == client) return m;
        }
        long now = System.currentTimeMillis();
        long last = r.messages.isEmpty() ? 0 : r.messages.get(r.messages.size() - 1).time;
        Message m = new Message();
        m.time = Math.max(now, last + 1);
        m.userId = u.id;
        m.account = u.account;
        m.body = body;
        m.clientTime = client == 0 ? m.time : client;
        r.messages.add(m);
        for (Member x : r.members) {
            x.windowState = 0;
            if (x.userId == u.id) x.lastReadTime = Math.max(x.lastReadTime, m.time);
        }
        return m;
    }

    /** A message by its server time or its sender's time. */
    static Message message(Room r, Long time) {
        if (time == null) return null;
        for (Message m : r.messages) if (m.time == time) return m;
        for (Message m : r.messages) if (m.clientTime == time) return m;
        return null;
    }

    static Message requireMessage(Call c, Room r, Long time) {
        Message m = message(r, time);
        if (m == null || m.recalled) throw ApiError.fail(c.t("No such message", "消息不存在"));
        return m;
    }

    static Message lastMessage(Room r) {
        for (int i = r.messages.size() - 1; i >= 0; i--) if (!r.messages.get(i).recalled) return r.messages.get(i);
        return null;
    }

    static boolean isNoticeMessage(Message m) {
        JsonObject o = parse(m.body);
        return o != null && o.has("type") && !o.get("type").isJsonNull() && "4".equals(o.get("type").getAsString());
    }

    static String userName(Store s, long userId) {
        Model.User u = s.user(userId);
        return u == null ? null : u.userName;
    }

    /** The other person of a personal room, seen by {@code me}. */
    static Model.User other(Store s, Room r, long me) {
        for (Member m : r.members) if (m.userId != me) return s.user(m.userId);
        return null;
    }

    static String subjectFor(Store s, Room r, long me) {
        if ("personal".equals(r.type)) {
            Model.User o = other(s, r, me);
            if (o != null) return o.userName;
        }
        return r.subject;
    }

    static String profileFor(Store s, Room r, long me) {
        if ("personal".equals(r.type)) {
            Model.User o = other(s, r, me);
            return o == null ? null : o.profile;
        }
        return r.profile;
    }

    static int unread(Room r, Member me) {
        int n = 0;
        for (Message m : r.messages) if (!m.recalled && m.userId != me.userId && m.time > me.lastReadTime) n++;
        return n;
    }

    // ---- views ------------------------------------------------------------------------------------------

    /** com.hp.common.model.entity.ChatMember. */
    static JsonObject chatMemberView(Store s, Room r, Member m) {
        Model.User u = s.user(m.userId);
        String name = m.nickname != null && !m.nickname.isEmpty() ? m.nickname : (u == null ? null : u.userName);
        return Json.obj("mucId", r.id, "userId", m.userId, "userType", m.userType,
                "userAccount", u == null ? null : u.account, "name", name,
                "profile", u == null ? null : u.profile, "id", m.id);
    }

    static JsonObject noticeView(Store s, Room r, Notice n) {
        Model.User u = s.user(n.userId);
        return Json.obj("content", n.content, "createTime", Texts.minute(n.time), "headPhoto", u == null ? null : u.profile,
                "mucRelationId", r.id, "noticeId", n.id, "userAccount", u == null ? null : u.account,
                "username", u == null ? null : u.userName);
    }

    static Notice newestNotice(Room r) {
        Notice newest = null;
        for (Notice n : r.notices) if (newest == null || n.time >= newest.time) newest = n;
        return newest;
    }

    /** Unread messages that mention the member, as AtMessageInfo {time, content, user}. */
    static JsonArray atMe(Store s, Room r, Member me) {
        JsonArray out = new JsonArray();
        for (Message m : r.messages) {
            if (m.recalled || m.time <= me.lastReadTime || !m.mentioned.contains(me.userId)) continue;
            JsonObject o = parse(m.body);
            String text = o != null && o.has("message") && !o.get("message").isJsonNull() ? o.get("message").getAsString() : m.body;
            out.add(Json.obj("time", m.time, "content", text, "user", userName(s, m.userId)));
        }
        return out;
    }

    /**
     * The conversation's state as the app reads MessageBean.state (and ThemeDiscuss.status, which it copies
     * both ways): 1 an open conversation (the list opens it, the share screen offers it); the app opens none in
     * 0, 3, 4 or 5. Not the room's own state (0 open, 1 dissolved), which ThemeDiscuss.state carries.
     */
    static int conversationState(Room r) {
        return r.state == 0 ? 1 : 0;
    }

    /** com.hp.common.model.entity.MessageBean: one conversation of the member {@code me}. */
    static JsonObject messageBeanView(Store s, Room r, Member me, Message shown) {
        Message last = shown != null ? shown : lastMessage(r);
        JsonArray relations = new JsonArray();
        for (Member m : r.members) {
            Model.User u = s.user(m.userId);
            relations.add(Json.obj("userId", m.userId, "userType", m.userType, "userAccount", u == null ? null : u.account,
                    "userName", u == null ? null : u.userName, "userProfile", u == null ? null : u.profile));
        }
        Notice notice = newestNotice(r);
        JsonObject o = Json.obj("id", r.id, "type", r.type, "typeId", r.typeId, "profile", profileFor(s, r, me.userId),
                "belongOrg", r.belongOrg, "belongType", r.belongType, "belongTypeId", r.belongTypeId,
                "identityBelongId", r.belongTypeId, "identityBelongName", r.belongOrg, "identityBelongType", 0,
                "muc", r.muc, "mucState", r.mucState, "remindType", me.remindType, "state", conversationState(r),
                "subject", subjectFor(s, r, me.userId), "talkType", r.talkType,
                "time", last == null ? Texts.minute(r.createTime) : Texts.minute(last.time),
                "content", last == null ? null : last.body, "unreadCount", unread(r, me),
                "projectMemberRelationTaskModels", relations, "userVisible", 0, "isTop", me.isTop,
                "timeStamp", last == null ? r.createTime : last.time);
        JsonArray at = atMe(s, r, me);
        o.addProperty("atMe", at.size() > 0);
        if (at.size() > 0) o.add("messageInfoModels", at);
        if (notice != null && notice.time > me.lastReadTime) o.add("mucRelationNoticeModel", noticeView(s, r, notice));
        return o;
    }

    /** com.hp.common.model.entity.ThemeDiscuss: the room's details for the member {@code me}. */
    static JsonObject discussView(Store s, Room r, Member me) {
        Model.User creator = s.user(r.createUserId);
        JsonArray members = new JsonArray();
        for (Member m : r.members) members.add(chatMemberView(s, r, m));
        JsonArray toPerson = new JsonArray();
        Model.User other = "personal".equals(r.type) ? other(s, r, me.userId) : null;
        if (other != null) toPerson.add(other.userName);
        Notice notice = newestNotice(r);
        JsonObject o = Json.obj("id", r.id, "type", r.type, "typeId", r.typeId, "muc", r.muc,
                "createUser", creator == null ? null : creator.userName, "createUserId", r.createUserId,
                "createUserAccount", creator == null ? null : creator.account, "resultCount", r.members.size(),
                "them", subjectFor(s, r, me.userId), "belongOrg", r.belongOrg, "belongType", r.belongType,
                "belongTypeId", r.belongTypeId, "identityBelongId", r.belongTypeId, "identityBelongType", 0,
                "personIdentity", me.userType, "status", conversationState(r), "createTime", Texts.minute(r.createTime),
                "talkType", r.talkType, "toPerson", toPerson, "mucPersonRelations", members, "state", r.state,
                "mucState", r.mucState, "unreadCount", unread(r, me), "remindType", me.remindType, "isTop", me.isTop,
                "profile", profileFor(s, r, me.userId),
                "joinUser", other == null ? null : other.userName, "joinUserAccount", other == null ? null : other.account);
        Message last = lastMessage(r);
        if (last != null) {
            o.addProperty("content", last.body);
            o.addProperty("time", Texts.minute(last.time));
        }
        JsonArray at = atMe(s, r, me);
        if (at.size() > 0) o.add("messageInfoModels", at);
        if (notice != null) o.add("mucRelationNoticeModel", noticeView(s, r, notice));
        return o;
    }

    /** com.hp.okr.model.entity.ChatHistoryMessage. */
    static JsonObject historyView(Store s, Room r, Message m, long me) {
        int read = 0;
        JsonArray unreadUsers = new JsonArray();
        for (Member x : r.members) {
            if (x.userId == m.userId) continue;
            if (x.lastReadTime >= m.time) read++;
            else unreadUsers.add(x.userId);
        }
        boolean collected = false;
        for (Favorite f : state(s).favorites) if (f.userId == me && f.roomId == r.id && f.messageTime == m.time) collected = true;
        JsonArray appraisals = new JsonArray();
        for (JsonObject a : m.appraisals) appraisals.add(a);
        JsonObject o = Json.obj("time", m.time, "content", m.body, "user", m.account,
                "commnetCount", Comments.of(s, 5, m.time).size(), "likeCount", 0,
                "readNum", read, "unReadNum", unreadUsers.size(), "isCollect", collected ? 1 : 0,
                "messageEmojiAppraiseModel", appraisals.toString(), "unreadUserList", unreadUsers);
        if (!m.mentioned.isEmpty()) {
            o.add("handleModel", Json.obj("id", r.id, "know", m.handled.contains(me) ? 1 : 0,
                    "handleCount", m.handled.size(), "totalCount", m.mentioned.size()));
        }
        return o;
    }

    /** RoomBean / ScreenMessageBean / ChatRoomSearchNode / ChatRoomNodeNew of a room. */
    static JsonObject roomNodeView(Store s, Room r, long me) {
        String name = subjectFor(s, r, me);
        return Json.obj("id", r.id, "type", r.type, "typeId", r.typeId, "subject", name, "name", name,
                "profile", profileFor(s, r, me) == null ? "" : profileFor(s, r, me), "online", 0, "userId", me);
    }

    // ---- conversation list / room info ------------------------------------------------------------------

    /**
     * Body: pageNo (0-based), pageSize, userId, keywords, type ("personal_type", "subject_and_group" or all),
     * muc, limit. Without keywords: the caller's open conversations, pinned first, newest message first. With
     * keywords: one entry per matching message (content = that message), in the muc's room only when a muc is
     * given. ListPageBean of MessageBean.
     */
    static Object conversations(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        String type = c.str("type", "");
        String keywords = c.str("keywords");
        Room only = c.has("muc") ? room(c, null, c.str("muc"), me) : null;
        List<JsonObject> rows = new ArrayList<>();
        List<Long> order = new ArrayList<>();
        List<Integer> tops = new ArrayList<>();
        for (Room r : roomsOf(s, me.id)) {
            if (only != null && only != r) continue;
            if ("personal_type".equals(type) && !"personal".equals(r.type)) continue;
            if ("subject_and_group".equals(type) && "personal".equals(r.type)) continue;
            Member self = self(r, me);
            if (keywords == null || keywords.trim().isEmpty()) {
                if (self.windowState == 1) continue;
                JsonObject row = messageBeanView(s, r, self, null);
                rows.add(row);
                order.add(row.get("timeStamp").getAsLong());
                tops.add(self.isTop);
            } else {
                for (Message m : r.messages) {
                    if (m.recalled) continue;
                    JsonObject body = parse(m.body);
                    String text = body != null && body.has("message") && !body.get("message").isJsonNull() ? body.get("message").getAsString() : m.body;
                    if (!Texts.contains(text, keywords)) continue;
                    JsonObject row = messageBeanView(s, r, self, m);
                    rows.add(row);
                    order.add(m.time);
                    tops.add(0);
                }
            }
        }
        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) idx.add(i);
        idx.sort(Comparator.<Integer>comparingInt(i -> -tops.get(i)).thenComparing(i -> -order.get(i)));
        List<JsonObject> sorted = new ArrayList<>();
        for (int i : idx) sorted.add(rows.get(i));
        return Files.page(sorted, c.integer("pageNo", 0), c.integer("pageSize", 10), x -> x);
    }

    /** Form: userId, mrId (room id). The caller's conversation entry of the room (MessageBean). */
    static Object chatInfo(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("mrId"), null, me);
        return messageBeanView(c.store(), r, self(r, me), null);
    }

    /** Form: muc, userId, mucId (either names the room). MessageBean. */
    static Object roomInfo(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.lng("mucId"), c.str("muc"), me);
        return messageBeanView(c.store(), r, self(r, me), null);
    }

    /** Form: muc, userAccount, mucId, type. The room's details (ThemeDiscuss). */
    static Object discuss(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.lng("mucId"), c.str("muc"), me);
        return discussView(c.store(), r, self(r, me));
    }

    /** Form: mucId. The room's members (ChatMember), owner first. */
    static Object chatMembers(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("mucId"), null, me);
        return membersView(c.store(), r);
    }

    /** Form: id. Same as chatMembers. */
    static Object roomMembers(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("id"), null, me);
        return membersView(c.store(), r);
    }

    static JsonArray membersView(Store s, Room r) {
        List<Member> list = new ArrayList<>(r.members);
        list.sort(Comparator.comparingInt(Chats::rank));
        JsonArray out = new JsonArray();
        for (Member m : list) out.add(chatMemberView(s, r, m));
        return out;
    }

    /** Form: mucRelationId, keywords. The room's members as MemberBean, filtered by name or account. */
    static Object subjectUsers(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Room r = room(c, c.reqLng("mucRelationId"), null, me);
        String keywords = c.str("keywords");
        JsonArray out = new JsonArray();
        for (Member m : r.members) {
            Model.User u = s.user(m.userId);
            if (u == null) continue;
            if (!Texts.contains(u.userName, keywords) && !Texts.contains(m.nickname, keywords) && !Texts.contains(u.account, keywords)) continue;
            out.add(Json.obj("id", u.id, "username", u.userName, "nickname", m.nickname, "status", u.status,
                    "account", u.account, "userOnline", 0, "userType", m.userType, "profile", u.profile));
        }
        return out;
    }

    // ---- history ----------------------------------------------------------------------------------------

    /**
     * Form: roomId, user, time, atTime, num, isDisplayNoticeMessage, startTime, endTime, userId. Times are the
     * senders' times (what the app keeps locally). With startTime: the messages from startTime to endTime.
     * Else the newest num messages before time (or the newest num). Oldest first. A page that holds the
     * newest message counts as reading the room.
     */
    static Object history(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Room r = room(c, c.reqLng("roomId"), null, me);
        Member self = self(r, me);
        int num = c.integer("num", 20);
        if (num <= 0) num = 20;
        Boolean notices = c.bool("isDisplayNoticeMessage");
        Long before = c.lng("time");
        Long from = c.lng("startTime");
        Long to = c.lng("endTime");
        List<Message> hits = new ArrayList<>();
        for (Message m : r.messages) {
            if (m.recalled) continue;
            if (Boolean.FALSE.equals(notices) && isNoticeMessage(m)) continue;
            if (from != null) {
                if (m.clientTime < from || (to != null && m.clientTime > to)) continue;
            } else if (before != null && m.clientTime >= before) {
                continue;
            }
            hits.add(m);
        }
        if (from == null && hits.size() > num) hits = hits.subList(hits.size() - num, hits.size());
        Message last = lastMessage(r);
        if (last != null && hits.contains(last)) self.lastReadTime = Math.max(self.lastReadTime, last.time);
        JsonArray out = new JsonArray();
        for (Message m : hits) out.add(historyView(s, r, m, me.id));
        return out;
    }

    /** Form: muc (local part), userAccount, username, sender, body (the message JSON), userId. Archives a sent message. */
    static Object log(Call c) {
        Model.User me = c.me();
        Room r = room(c, null, c.reqStr("muc"), me);
        String body = c.reqStr("body");
        if (parse(body) == null) throw ApiError.fail(c.t("The message is not JSON", "消息格式错误"));
        return append(r, me, body).time;
    }

    /**
     * Form: room (local part), user, time (the message), operationUser, body, checkHasEmoji. Who has read the message.
     * A message the app has just sent has no server time yet: it is found by its body's "time" then.
     */
    static Object readList(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Room r = room(c, null, c.reqStr("room"), me);
        Long time = c.lng("time");
        Message m = requireMessage(c, r, time != null ? time : Long.valueOf(clientTime(c.str("body"), 0)));
        JsonArray read = new JsonArray();
        JsonArray unread = new JsonArray();
        for (Member x : r.members) {
            if (x.userId == m.userId) continue;
            Model.User u = s.user(x.userId);
            if (u == null) continue;
            boolean seen = x.lastReadTime >= m.time;
            JsonObject o = Json.obj("userId", u.id, "username", u.userName, "nickname", x.nickname, "profile", u.profile,
                    "account", u.account, "type", x.userType, "userRead", seen ? 1 : 0);
            (seen ? read : unread).add(o);
        }
        return Json.obj("readPerson", read, "unReadPerson", unread);
    }

    /** Form: mucRelationId, account. The caller has read everything in the room. */
    static Object markRead(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("mucRelationId"), null, me);
        Message last = lastMessage(r);
        Member self = self(r, me);
        self.lastReadTime = Math.max(self.lastReadTime, last == null ? System.currentTimeMillis() : Math.max(last.time, System.currentTimeMillis()));
        return null;
    }

    /** Form: room (local part), user (the sender's account), content (the message's time). Recalls the caller's own message. */
    static Object recall(Call c) {
        Model.User me = c.me();
        Room r = room(c, null, c.reqStr("room"), me);
        Message m = requireMessage(c, r, c.lng("content"));
        if (m.userId != me.id) throw ApiError.fail(c.t("Only your own messages can be recalled", "只能撤回自己的消息"));
        m.recalled = true;
        return null;
    }

    /** Body: operateUserId, operateUsername, emoticonName, timestamp, chatMessageJid. Adds or removes the caller's reaction. */
    static Object appraise(Call c, boolean add) {
        Model.User me = c.me();
        Room r = room(c, null, c.reqStr("chatMessageJid"), me);
        Message m = requireMessage(c, r, c.lng("timestamp"));
        String emoticon = c.reqStr("emoticonName");
        JsonObject existing = null;
        for (JsonObject a : m.appraisals) {
            if (a.get("operateUserId").getAsLong() == me.id && emoticon.equals(a.get("emoticonName").getAsString())) existing = a;
        }
        if (add) {
            if (existing != null) throw ApiError.fail(c.t("Already reacted with this emoji", "已经回应过该表情"));
            m.appraisals.add(Json.obj("createTime", System.currentTimeMillis(), "operateUserId", me.id,
                    "operateUsername", me.userName, "emoticonName", emoticon, "timestamp", m.time, "chatMessageJid", r.muc));
        } else {
            if (existing == null) throw ApiError.fail(c.t("No such reaction", "没有该表情回应"));
            m.appraisals.remove(existing);
        }
        return null;
    }

    /**
     * Body: userId, bodyTimestamp (the message), mucId, atContent, mucPersonRelationModels [{userId, username,
     * userAccount}] (userId -1 = everyone), senderAccount, senderUserName. Records who the message mentions.
     */
    static Object atPersons(Call c) throws InterruptedException {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("mucId"), null, me);
        // The app sends this right after the message went out over XMPP: give the archive a moment.
        Long time = c.lng("bodyTimestamp");
        for (int i = 0; i < 30 && message(r, time) == null; i++) c.store().wait(100);
        Message m = requireMessage(c, r, time);
        for (JsonElement e : c.arr("mucPersonRelationModels")) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("userId") || e.getAsJsonObject().get("userId").isJsonNull()) continue;
            long id = e.getAsJsonObject().get("userId").getAsLong();
            if (id == -1) {
                for (Member x : r.members) if (x.userId != m.userId) m.mentioned.add(x.userId);
            } else if (member(r, id) != null && id != m.userId) {
                m.mentioned.add(id);
            }
        }
        return m.mentioned.size();
    }

    /** Form: handleId (the room), timestamp (the message). The people the message mentions, handle = has acknowledged. */
    static Object handleUsers(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Room r = room(c, c.reqLng("handleId"), null, me);
        Message m = requireMessage(c, r, c.lng("timestamp"));
        JsonArray out = new JsonArray();
        for (long id : m.mentioned) {
            Model.User u = s.user(id);
            if (u == null) continue;
            out.add(Json.obj("userId", u.id, "userAccount", u.account, "userName", u.userName, "profile", u.profile,
                    "handle", m.handled.contains(id)));
        }
        return out;
    }

    /** Form: handleId (the room), userId, timestamp. The caller acknowledges a message that mentions them. */
    static Object dealHandle(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("handleId"), null, me);
        Message m = requireMessage(c, r, c.lng("timestamp"));
        if (!m.mentioned.contains(me.id)) throw ApiError.fail(c.t("This message does not mention you", "该消息未@您"));
        m.handled.add(me.id);
        return null;
    }

    /**
     * Body: userAccounts, content, mucContent {fromAccount, id (room), talkType, name, room, atPersonUserIds},
     * checkHasEmoji. A push to members who are offline; this server has no push service, so after checking
     * the room it only answers which accounts would be notified.
     */
    static Object pushMessage(Call c) {
        Model.User me = c.me();
        JsonObject muc = c.obj("mucContent");
        Long roomId = muc != null && muc.has("id") && !muc.get("id").isJsonNull() ? muc.get("id").getAsLong() : null;
        Room r = room(c, roomId, null, me);
        JsonArray to = new JsonArray();
        for (JsonElement e : c.arr("userAccounts")) {
            Model.User u = c.store().userByAccount(e.getAsString());
            if (u != null && u.id != me.id && member(r, u.id) != null && self(r, u).remindType == 0) to.add(u.account);
        }
        return to;
    }

    /** Form: timestamp (the message), mucId. The message and the messages replying to it (ReplyMessageEntity). */
    static Object replies(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("mucId"), null, me);
        Message m = requireMessage(c, r, c.lng("timestamp"));
        JsonArray replies = new JsonArray();
        for (Message x : r.messages) {
            if (x.recalled || x == m) continue;
            JsonObject o = parse(x.body);
            JsonObject reply = o != null && o.has("replyMessageModel") && o.get("replyMessageModel").isJsonObject() ? o.getAsJsonObject("replyMessageModel") : null;
            if (reply == null || !reply.has("replyTimestamp") || reply.get("replyTimestamp").isJsonNull()) continue;
            long t = reply.get("replyTimestamp").getAsLong();
            if (t == m.time || t == m.clientTime) replies.add(x.body);
        }
        return Json.obj("mainBody", m.body, "replyMessages", replies);
    }

    /**
     * Body: sendUserId, userIds (people: their personal rooms with the caller), id (room ids), content (the
     * message). Forwards the message, sent by the caller, into each room.
     */
    static Object forward(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        JsonObject content = c.obj("content");
        if (content == null) throw ApiError.fail(c.t("Missing parameter: ", "缺少参数：") + "content");
        List<Room> targets = new ArrayList<>();
        for (JsonElement e : c.arr("id")) targets.add(room(c, e.getAsLong(), null, me));
        for (JsonElement e : c.arr("userIds")) {
            Model.User u = s.user(e.getAsLong());
            if (u == null) throw ApiError.fail(c.t("No such user", "用户不存在"));
            targets.add(personalRoom(s, me, u));
        }
        if (targets.isEmpty()) throw ApiError.fail(c.t("No one to forward to", "请选择转发对象"));
        long now = System.currentTimeMillis();
        JsonArray times = new JsonArray();
        for (Room r : targets) {
            JsonObject copy = content.deepCopy();
            copy.addProperty("from", me.userName);
            copy.addProperty("fromAccount", me.account);
            copy.addProperty("fromId", me.id);
            copy.addProperty("roomId", r.id);
            copy.addProperty("roomJid", r.muc);
            copy.addProperty("roomName", r.subject);
            copy.addProperty("roomType", r.talkType);
            copy.addProperty("time", now);
            times.add(append(r, me, copy.toString()).time);
        }
        return times;
    }

    // ---- favourites -------------------------------------------------------------------------------------

    /** Form: muc, timestamp (the message), account, relevance (0 collect, 1 remove). */
    static Object collect(Call c) {
        Model.User me = c.me();
        Room r = room(c, null, c.reqStr("muc"), me);
        Message m = requireMessage(c, r, c.lng("timestamp"));
        int relevance = c.integer("relevance", 0);
        List<Favorite> favs = state(c.store()).favorites;
        Favorite existing = null;
        for (Favorite f : favs) if (f.userId == me.id && f.roomId == r.id && f.messageTime == m.time) existing = f;
        if (relevance == 0) {
            if (existing != null) throw ApiError.fail(c.t("Already collected", "已收藏"));
            Favorite f = new Favorite();
            f.id = c.store().nextId();
            f.userId = me.id;
            f.roomId = r.id;
            f.messageTime = m.time;
            f.time = System.currentTimeMillis();
            favs.add(f);
            return f.id;
        }
        if (existing == null) throw ApiError.fail(c.t("Not collected", "未收藏"));
        favs.remove(existing);
        return null;
    }

    /** Form: muc (optional), account, keyword. The caller's collected messages, newest first (FavoritesInfo). */
    static Object favorites(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Room only = c.has("muc") ? room(c, null, c.str("muc"), me) : null;
        String keyword = c.str("keyword");
        List<Favorite> mine = new ArrayList<>();
        for (Favorite f : state(s).favorites) if (f.userId == me.id && (only == null || f.roomId == only.id)) mine.add(f);
        mine.sort((a, b) -> Long.compare(b.time, a.time));
        JsonArray out = new JsonArray();
        for (Favorite f : mine) {
            Room r = byId(s, f.roomId);
            Message m = r == null ? null : message(r, f.messageTime);
            if (m == null || m.recalled || !Texts.contains(m.body, keyword)) continue;
            Model.User sender = s.user(m.userId);
            out.add(Json.obj("collectionId", f.id, "body", m.body, "timestamp", String.valueOf(m.time),
                    "time", Texts.minute(m.time), "username", sender == null ? null : sender.userName,
                    "profile", sender == null ? null : sender.profile));
        }
        return out;
    }

    // ---- window state -----------------------------------------------------------------------------------

    /** Form: id (room), state (0 shown in the conversation list, 1 closed), userAccount. */
    static Object windowState(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("id"), null, me);
        self(r, me).windowState = c.integer("state", 0) == 0 ? 0 : 1;
        return null;
    }

    /** Form: typeId (room id), type (room type), state, userAccount. Same as windowState for a room of that type. */
    static Object windowStateByType(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("typeId"), null, me);
        String type = c.str("type");
        if (type != null && !type.isEmpty() && !type.equals(r.type)) throw ApiError.fail(c.t("No such chat", "群聊不存在"));
        self(r, me).windowState = c.integer("state", 0) == 0 ? 0 : 1;
        return null;
    }

    /** Form: mucRelationId (room), userId. Removes the conversation from the caller's list until a new message arrives. */
    static Object hideRoom(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("mucRelationId"), null, me);
        self(r, me).windowState = 1;
        return null;
    }

    // ---- rooms: create, settings, members ---------------------------------------------------------------

    static Room personalRoom(Store s, Model.User me, Model.User other) {
        for (Room r : state(s).rooms) {
            if (r.state == 0 && "personal".equals(r.type) && member(r, me.id) != null && member(r, other.id) != null && r.members.size() == 2) return r;
        }
        Room r = newRoom(s, "personal", 3, null, me);
        r.subject = me.userName + "," + other.userName;
        addMember(s, r, other.id, MEMBER);
        return r;
    }

    static Room newRoom(Store s, String type, int talkType, String subject, Model.User creator) {
        Room r = new Room();
        r.id = s.nextId();
        r.muc = mucOf(r.id);
        r.type = type;
        r.talkType = talkType;
        r.subject = subject;
        r.createUserId = creator.id;
        r.createTime = System.currentTimeMillis();
        r.belongType = "";
        addMember(s, r, creator.id, "personal".equals(type) ? MEMBER : OWNER);
        state(s).rooms.add(r);
        return r;
    }

    static Member addMember(Store s, Room r, long userId, int userType) {
        Member m = member(r, userId);
        if (m != null) return m;
        m = new Member();
        m.id = s.nextId();
        m.userId = userId;
        m.userType = userType;
        m.joinTime = System.currentTimeMillis();
        Message last = lastMessage(r);
        m.lastReadTime = last == null ? 0 : last.time;
        r.members.add(m);
        return m;
    }

    /**
     * Body: belongType ("user"), createUser, createUserAccount, createUserId, talkType, type ("personal"),
     * joinUser, joinUserAccount, joinUserId, password. The caller's personal room with the join user (made
     * when there is none yet), as ThemeDiscuss.
     */
    static Object startTalk(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Model.User other = c.has("joinUserId") ? s.user(c.reqLng("joinUserId")) : null;
        if (other == null) other = s.userByAccount(c.str("joinUserAccount"));
        if (other == null) throw ApiError.fail(c.t("No such user", "用户不存在"));
        if (other.id == me.id) throw ApiError.fail(c.t("You cannot chat with yourself", "不能和自己聊天"));
        Room r = personalRoom(s, me, other);
        self(r, me).windowState = 0;
        return discussView(s, r, self(r, me));
    }

    /**
     * Body with mucId: subjectName and/or headPhoto ("null" clears it) of the room (managers only). Body
     * without mucId: a new subject room named subjectName with userModels [{account, id, username}] and
     * manager {account, id, username} (the caller when absent). Answers the room id.
     */
    static Object subjectChat(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        if (c.has("mucId")) {
            Room r = room(c, c.reqLng("mucId"), null, me);
            if ("personal".equals(r.type)) throw ApiError.fail(c.t("A personal chat has no name or picture", "单聊不能修改名称或头像"));
            requireManager(c, r, me);
            if (!c.has("subjectName") && !c.has("headPhoto")) throw ApiError.fail(c.t("Nothing to change", "没有要修改的内容"));
            if (c.has("subjectName")) {
                String name = c.reqStr("subjectName");
                if (name.length() > 50) throw ApiError.fail(c.t("The name is too long", "名称过长"));
                r.subject = name;
            }
            if (c.has("headPhoto")) {
                String photo = c.str("headPhoto").trim();
                r.profile = photo.equals("null") ? null : photo;
            }
            return r.id;
        }
        String name = c.reqStr("subjectName");
        Model.User manager = me;
        JsonObject mgr = c.obj("manager");
        if (mgr != null && mgr.has("id") && !mgr.get("id").isJsonNull()) {
            manager = s.user(mgr.get("id").getAsLong());
            if (manager == null) throw ApiError.fail(c.t("No such user", "用户不存在"));
        }
        Room r = newRoom(s, "subject", 5, name, manager);
        if (manager.id != me.id) addMember(s, r, me.id, MEMBER);
        for (JsonElement e : c.arr("userModels")) {
            Model.User u = userOf(s, e);
            if (u != null) addMember(s, r, u.id, MEMBER);
        }
        return r.id;
    }

    static Model.User userOf(Store s, JsonElement e) {
        if (!e.isJsonObject()) return null;
        JsonObject o = e.getAsJsonObject();
        Model.User u = null;
        if (o.has("id") && !o.get("id").isJsonNull()) u = s.user(o.get("id").getAsLong());
        if (u == null && o.has("userId") && !o.get("userId").isJsonNull()) u = s.user(o.get("userId").getAsLong());
        if (u == null && o.has("account") && !o.get("account").isJsonNull()) u = s.userByAccount(o.get("account").getAsString());
        return u;
    }

    /**
     * Body: mucId, subjectName, userModels [{id, account, username, userType}]. Adds the people to the room
     * (managers only). For a personal room a new subject room with both people and the new ones is made.
     * Answers the room id.
     */
    static Object addMembers(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Room r = room(c, c.reqLng("mucId"), null, me);
        List<Model.User> add = new ArrayList<>();
        for (JsonElement e : c.arr("userModels")) {
            Model.User u = userOf(s, e);
            if (u == null) throw ApiError.fail(c.t("No such user", "用户不存在"));
            add.add(u);
        }
        if (add.isEmpty()) throw ApiError.fail(c.t("No one to add", "请选择成员"));
        if ("personal".equals(r.type)) {
            List<String> names = new ArrayList<>();
            for (Member m : r.members) names.add(userName(s, m.userId));
            for (Model.User u : add) names.add(u.userName);
            Room g = newRoom(s, "subject", 5, String.join("、", names), me);
            for (Member m : r.members) addMember(s, g, m.userId, MEMBER);
            for (Model.User u : add) addMember(s, g, u.id, MEMBER);
            return g.id;
        }
        requireManager(c, r, me);
        for (Model.User u : add) addMember(s, r, u.id, MEMBER);
        return r.id;
    }

    /**
     * Form: mucId, userId. The caller leaves the room; an owner hands the room to the next member; the last one
     * dissolves it. With another member's userId, the owner or an admin removes that member (the member list's
     * "remove").
     */
    static Object quit(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("mucId"), null, me);
        if ("personal".equals(r.type)) throw ApiError.fail(c.t("A personal chat cannot be left", "单聊不能退出"));
        Long userId = c.lng("userId");
        if (userId != null && userId != me.id) {
            requireManager(c, r, me);
            Member other = member(r, userId);
            if (other == null) throw ApiError.fail(c.t("The user is not a member of the chat", "该用户不是群成员"));
            if (rank(other) <= rank(self(r, me))) throw ApiError.fail(c.t("Only the owner or an admin may do this", "只有群主或管理员可以操作"));
            r.members.remove(other);
            return null;
        }
        Member self = self(r, me);
        r.members.remove(self);
        if (r.members.isEmpty()) {
            r.state = 1;
        } else if (self.userType == 0) {
            Member next = r.members.get(0);
            for (Member m : r.members) if (m.userType == ADMIN) { next = m; break; }
            next.userType = 0;
        }
        return null;
    }

    /** Form: mucId, userId. The owner dissolves the room. */
    static Object dissolve(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("mucId"), null, me);
        if (self(r, me).userType != 0) throw ApiError.fail(c.t("Only the owner may dissolve the chat", "只有群主可以解散群聊"));
        r.state = 1;
        return null;
    }

    /** Form: mucId, userId, adminUserId, userType (2 admin, 1 member). The owner makes or unmakes an admin. */
    static Object setAdmin(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("mucId"), null, me);
        if (self(r, me).userType != 0) throw ApiError.fail(c.t("Only the owner may set admins", "只有群主可以设置管理员"));
        Member target = member(r, c.reqLng("adminUserId"));
        if (target == null) throw ApiError.fail(c.t("This person is not in the chat", "该成员不在群聊中"));
        if (target.userType == 0) throw ApiError.fail(c.t("The owner's role cannot be changed", "不能修改群主的角色"));
        int type = c.integer("userType", ADMIN);
        if (type != 1 && type != 2) throw ApiError.fail(c.t("userType must be 1 or 2", "userType 只能为 1 或 2"));
        target.userType = type;
        return null;
    }

    /** Form: mucId, userId, nickname. The caller's nickname in the room (blank clears it). */
    static Object nickname(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("mucId"), null, me);
        String nick = c.str("nickname", "").trim();
        if (nick.length() > 30) throw ApiError.fail(c.t("The nickname is too long", "昵称过长"));
        self(r, me).nickname = nick.isEmpty() ? null : nick;
        return null;
    }

    /** Form: id (room), account, isTop (1 pinned, 0 not). */
    static Object pin(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("id"), null, me);
        self(r, me).isTop = c.integer("isTop", 0) == 1 ? 1 : 0;
        return null;
    }

    /** Form: id (room), account, remindType (0 notify, 1 red point only). */
    static Object mute(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("id"), null, me);
        self(r, me).remindType = c.integer("remindType", 0) == 1 ? 1 : 0;
        return null;
    }

    // ---- notices ----------------------------------------------------------------------------------------

    /**
     * Body: mucRelationId (or mucId), userAccount, username, content, noticeId. A new room notice, or, with the
     * noticeId of an existing one, its new content (its author or a manager). Answers the notice id.
     */
    static Object addNotice(Call c) {
        Model.User me = c.me();
        Long id = c.lng("mucRelationId");
        if (id == null) id = c.lng("mucId");
        if (id == null) throw ApiError.fail(c.t("Missing parameter: ", "缺少参数：") + "mucRelationId");
        Room r = room(c, id, null, me);
        String content = c.reqStr("content");
        Long noticeId = c.lng("noticeId");
        if (noticeId != null && noticeId != 0) {
            for (Notice n : r.notices) {
                if (n.id != noticeId) continue;
                if (n.userId != me.id) requireManager(c, r, me);
                n.content = content;
                return n.id;
            }
            throw ApiError.fail(c.t("No such notice", "公告不存在"));
        }
        if (!"personal".equals(r.type)) requireManager(c, r, me);
        Notice n = new Notice();
        n.id = c.store().nextId();
        n.userId = me.id;
        n.content = content;
        n.time = System.currentTimeMillis();
        r.notices.add(n);
        return n.id;
    }

    /** Body: mucId, userAccount, pageSize, pageTime ("yyyy/MM/dd HH:mm": older than it). NoticeModel list, newest first. */
    static Object notices(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("mucId"), null, me);
        Long before = Texts.parse(c.str("pageTime"));
        int size = c.integer("pageSize", 10);
        List<Notice> list = new ArrayList<>(r.notices);
        list.sort((a, b) -> Long.compare(b.time, a.time));
        JsonArray out = new JsonArray();
        for (Notice n : list) {
            if (before != null && n.time >= before) continue;
            if (out.size() >= (size <= 0 ? 10 : size)) break;
            out.add(noticeView(c.store(), r, n));
        }
        return out;
    }

    /** Body: mucId. The newest notice and the number of notices (ChatNoticeInfo). */
    static Object newestNotice(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("mucId"), null, me);
        Notice n = newestNotice(r);
        return Json.obj("model", n == null ? null : noticeView(c.store(), r, n), "total", r.notices.size());
    }

    /** Form: mucId, noticeId, userAccount. Deletes a notice (its author or a manager). */
    static Object deleteNotice(Call c) {
        Model.User me = c.me();
        Room r = room(c, c.reqLng("mucId"), null, me);
        long noticeId = c.reqLng("noticeId");
        for (Notice n : r.notices) {
            if (n.id != noticeId) continue;
            if (n.userId != me.id) requireManager(c, r, me);
            r.notices.remove(n);
            return null;
        }
        throw ApiError.fail(c.t("No such notice", "公告不存在"));
    }

    // ---- search -----------------------------------------------------------------------------------------

    /**
     * Body: keywords, userId, username, maxSize. The caller's personal rooms whose other person matches, and
     * group rooms whose name matches (SearchRoomBean of RoomBean).
     */
    static Object searchRoom(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        String keywords = c.str("keywords");
        int max = c.integer("maxSize", 1000);
        JsonArray persons = new JsonArray();
        JsonArray groups = new JsonArray();
        int personHits = 0;
        int groupHits = 0;
        for (Room r : roomsOf(s, me.id)) {
            if ("personal".equals(r.type)) {
                Model.User o = other(s, r, me.id);
                if (o == null || (!Texts.contains(o.userName, keywords) && !Texts.contains(o.account, keywords))) continue;
                personHits++;
                if (persons.size() < max) persons.add(roomNodeView(s, r, me.id));
            } else {
                if (!Texts.contains(r.subject, keywords)) continue;
                groupHits++;
                if (groups.size() < max) groups.add(roomNodeView(s, r, me.id));
            }
        }
        return Json.obj("persons", persons, "groups", groups, "hasPerson", personHits, "hasGroup", groupHits);
    }

    /**
     * Body: type (list of room types), keywords, pageNo, pageSize, userId, state, username. The caller's rooms
     * of those types whose name matches (ScreenMessageBean / ChatRoomSearchNode).
     */
    static Object findChat(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        Set<String> types = new LinkedHashSet<>();
        for (JsonElement e : c.arr("type")) types.add(e.getAsString());
        String keywords = c.str("keywords");
        List<Room> hits = new ArrayList<>();
        for (Room r : roomsOf(s, me.id)) {
            if (!types.isEmpty() && !types.contains(r.type)) continue;
            if (!Texts.contains(subjectFor(s, r, me.id), keywords)) continue;
            hits.add(r);
        }
        int size = c.integer("pageSize", 20);
        if (size <= 0) size = 20;
        int from = Math.max(0, c.integer("pageNo", 0)) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(hits.size(), from + size); i++) {
            JsonObject o = roomNodeView(s, hits.get(i), me.id);
            o.addProperty("id", String.valueOf(hits.get(i).id));
            out.add(o);
        }
        return out;
    }

    /** Form: type, pageNo, pageSize, isLimit, userId. Rooms the caller can forward to (ListPageBean of ChatRoomNodeNew). */
    static Object forwardTargets(Call c) {
        Model.User me = c.me();
        Store s = c.store();
        List<Room> rooms = roomsOf(s, me.id);
        rooms.sort((a, b) -> {
            Message x = lastMessage(a);
            Message y = lastMessage(b);
            return Long.compare(y == null ? b.createTime : y.time, x == null ? a.createTime : x.time);
        });
        return Files.page(rooms, c.integer("pageNo", 0), c.integer("pageSize", 20), r -> roomNodeView(s, r, me.id));
    }
}
