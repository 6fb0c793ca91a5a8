// Stand-in for the app's backend: file paths (multipart upload, URL lookup, download, file records of chat
// rooms, the speech-service token). Uploaded bytes are kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Callers: com.hp.common.api.GoFileApi / GoFileManager (upload to files.example:31547/tools/oss/uploadFiles as
 * multipart parts dir, fileName (the key), file; lookup tools//oss/get/url?dir=&fileName= answering the URL as a
 * string; download tools/oss/downloadFile?fileKey=&dir=&fileName=), TaskApi.getOssUrl (same lookup as a form
 * POST), VoiceApi.getVoice (AliVoice), ChatApi.addFileInfo and TaskApi.findChatRoomFiles (ChatRoomFile).
 * After an upload the app appends the extension of the file's name to its key ("abc" + "x.png" = "abc.png")
 * and later asks for that name, so a file is stored under that full key.
 */
public final class Files {

    /** An uploaded file. */
    static final class Blob {
        String dir;
        String key;
        String name;
        byte[] bytes;
        long uploadedAt;
    }

    /** A file filed to something (a chat room ...) by public/file/addFileInfo. */
    static final class Record {
        long id;
        long belongId;
        String belongName;
        int belongType;
        long fromTypeId;
        String fromType;
        String fromTypeName;
        long uploadUserId;
        String uploadUserName;
        String dir;
        String fileKey;
        String fileName;
        long fileSize;
        long time;
    }

    static final class State {
        /** dir + "/" + key -> file. */
        final Map<String, Blob> blobs = new LinkedHashMap<>();
        final List<Record> records = new ArrayList<>();
        /** user id -> {token, expireTime}. */
        final Map<Long, JsonObject> voiceTokens = new LinkedHashMap<>();
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static State state(Store s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    static final long VOICE_TOKEN_TTL_MS = 60 * 60 * 1000L;

    private Files() {
    }

    static void register(StubServer s) {
        // The file host is a separate client without the login interceptor: no loginToken arrives.
        s.publicRoute("tools/oss/uploadFiles", Files::upload);
        s.publicRoute("tools/oss/get/url", Files::url);
        s.publicRoute("tools/oss/downloadFile", Files::download);
        s.route("tools/voice/getVoice", Files::voice);
        s.route("public/file/addFileInfo", Files::addFileInfo);
        s.route("mobile/homeModule/findFileList", Files::roomFiles);
    }

    // ---- lookups other areas use ----------------------------------------------------------------------

    /** The stored file for a dir and a key (with or without the extension the app appends), or null. */
    static Blob find(Store s, String dir, String key) {
        if (key == null || key.isEmpty()) return null;
        State st = state(s);
        String d = dir == null ? "" : dir;
        Blob b = st.blobs.get(d + "/" + key);
        if (b != null) return b;
        for (Blob x : st.blobs.values()) {
            if (!d.isEmpty() && !x.dir.equals(d)) continue;
            if (x.key.equals(key) || stripExtension(x.key).equals(key) || x.key.equals(stripExtension(key))) return x;
        }
        return null;
    }

    /** The bytes stored for a dir and a key (as find looks it up), or null: what a download of it answers. */
    public static byte[] stored(Store s, String dir, String key) {
        Blob b = find(s, dir, key);
        return b == null ? null : b.bytes;
    }

    static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    static String extension(String name) {
        if (name == null) return "";
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1);
    }

    /** The download URL of a stored file, on the host the request came to. */
    static String downloadUrl(Call c, Blob b) {
        String host = c.header("Host");
        if (host == null || host.isEmpty()) host = "files.example:" + StubServer.DEFAULT_PORT;
        return "http://" + host + "/tools/oss/downloadFile?fileKey=" + enc(b.key) + "&dir=" + enc(b.dir) + "&fileName=" + enc(b.name);
    }

    private static String enc(String v) {
        return URLEncoder.encode(v == null ? "" : v, StandardCharsets.UTF_8);
    }

    // ---- upload / lookup / download ---------------------------------------------------------------------

    /** Multipart parts, repeated per file: dir, fileName (the key), file. Answers what was stored. */
    static Object upload(Call c) {
        if (!c.contentType.startsWith("multipart/")) throw ApiError.fail(c.t("Expected a multipart upload", "请以 multipart 方式上传文件"));
        List<Multipart.Part> parts = Multipart.parse(c.header("Content-Type"), c.rawBody);
        State st = state(c.store());
        String dir = "";
        String key = null;
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (Multipart.Part p : parts) {
            if (p.fileName == null) {
                String value = new String(p.body, StandardCharsets.UTF_8).trim();
                if ("dir".equals(p.name)) dir = value;
                else if ("fileName".equals(p.name)) key = value;
                continue;
            }
            Blob b = new Blob();
            b.dir = dir;
            b.name = p.fileName;
            String k = key == null || key.isEmpty() ? c.store().newToken() : key;
            String ext = extension(p.fileName);
            if (!ext.isEmpty() && !k.toLowerCase(Locale.ROOT).endsWith("." + ext.toLowerCase(Locale.ROOT))) k = k + "." + ext;
            b.key = k;
            b.bytes = p.body;
            b.uploadedAt = now;
            st.blobs.put(b.dir + "/" + b.key, b);
            out.add(Json.obj("dir", b.dir, "fileKey", b.key, "fileName", b.name, "fileSize", b.bytes.length,
                    "url", downloadUrl(c, b)));
            key = null;
        }
        if (out.size() == 0) throw ApiError.fail(c.t("No file in the upload", "没有上传任何文件"));
        return out;
    }

    /** dir, fileName (a stored key). Answers the file's download URL. */
    static Object url(Call c) {
        Blob b = find(c.store(), c.str("dir"), c.reqStr("fileName"));
        if (b == null) throw ApiError.fail(c.t("No such file", "文件不存在"));
        return downloadUrl(c, b);
    }

    /** fileKey, dir, fileName (a display name, not needed to find the file). The bytes. */
    static Object download(Call c) {
        Blob b = find(c.store(), c.str("dir"), c.reqStr("fileKey"));
        if (b == null) throw ApiError.fail(c.t("No such file", "文件不存在"));
        String type = URLConnection.guessContentTypeFromName(b.name);
        if (type == null) type = URLConnection.guessContentTypeFromName(b.key);
        return new RawReply(b.bytes, type, b.name);
    }

    // ---- speech token -----------------------------------------------------------------------------------

    /** The caller's token for the speech service (AliVoice {token, expireTime}); a new one once it has expired. */
    static Object voice(Call c) {
        Model.User me = c.me();
        State st = state(c.store());
        long now = System.currentTimeMillis();
        JsonObject t = st.voiceTokens.get(me.id);
        if (t == null || t.get("expireTime").getAsLong() < now) {
            t = Json.obj("token", c.store().newToken(), "expireTime", now + VOICE_TOKEN_TTL_MS);
            st.voiceTokens.put(me.id, t);
        }
        return t;
    }

    // ---- file records -----------------------------------------------------------------------------------

    /**
     * Body: belongId, belongName, belongType, fromTypeId (the chat room), fromType ("talk"), fromTypeName,
     * uploadUserId, uploadUserName, fileDetailModels [{dir, fileKey, fileName, fileSize, custom}].
     */
    static Object addFileInfo(Call c) {
        Model.User me = c.me();
        State st = state(c.store());
        JsonArray files = c.arr("fileDetailModels");
        if (files.size() == 0) throw ApiError.fail(c.t("No file given", "没有文件"));
        long now = System.currentTimeMillis();
        JsonArray ids = new JsonArray();
        for (JsonElement e : files) {
            if (!e.isJsonObject()) continue;
            JsonObject f = e.getAsJsonObject();
            Record r = new Record();
            r.id = c.store().nextId();
            r.belongId = c.lng("belongId") == null ? 0 : c.lng("belongId");
            r.belongName = c.str("belongName");
            r.belongType = c.integer("belongType", 0);
            r.fromTypeId = c.lng("fromTypeId") == null ? 0 : c.lng("fromTypeId");
            r.fromType = c.str("fromType");
            r.fromTypeName = c.str("fromTypeName");
            r.uploadUserId = me.id;
            r.uploadUserName = me.userName;
            r.dir = str(f, "dir");
            r.fileKey = str(f, "fileKey");
            r.fileName = str(f, "fileName");
            Blob b = find(c.store(), r.dir, r.fileKey);
            if (b == null) throw ApiError.fail(c.t("File not uploaded: ", "文件未上传：") + r.fileName);
            r.fileSize = b.bytes.length;
            r.time = now;
            st.records.add(r);
            ids.add(r.id);
        }
        return ids;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Images by extension, for the file type filter of a room's file list. */
    static boolean isImage(String name) {
        String ext = extension(name).toLowerCase(Locale.ROOT);
        return ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif") || ext.equals("bmp") || ext.equals("webp");
    }

    /**
     * Form: relationId (the room), keyword, type (absent/0 all, 1 files other than images, 2 images: the app's 群文件 / 图片 pages), account, pageSize,
     * pageNo (0-based). ListPageBean of ChatRoomFile, newest first; only members of the room may list it.
     */
    static Object roomFiles(Call c) {
        Model.User me = c.me();
        long roomId = c.reqLng("relationId");
        if (!Chats.isMember(c.store(), roomId, me.id)) throw ApiError.fail(c.t("You are not in this chat", "您不在该群聊中"));
        String keyword = c.str("keyword");
        int type = c.integer("type", 0);
        List<Record> hits = new ArrayList<>();
        List<Record> all = state(c.store()).records;
        for (int i = all.size() - 1; i >= 0; i--) {
            Record r = all.get(i);
            if (r.fromTypeId != roomId) continue;
            if (!Texts.contains(r.fileName, keyword)) continue;
            if (type == 1 && isImage(r.fileName)) continue;
            if (type == 2 && !isImage(r.fileName)) continue;
            hits.add(r);
        }
        return page(hits, c.integer("pageNo", 0), c.integer("pageSize", 10), r -> Json.obj(
                "id", r.id, "fileKey", r.fileKey, "fileName", r.fileName, "fileSize", String.valueOf(r.fileSize),
                "uploadUser", r.uploadUserName, "uploadDate", Texts.minute(r.time), "dir", r.dir));
    }

    /** A ListPageBean {totalPages, totalElements, content} of one 0-based page. */
    static <T> JsonObject page(List<T> items, int pageNo, int pageSize, java.util.function.Function<T, Object> view) {
        int size = pageSize <= 0 ? 10 : pageSize;
        int from = Math.max(0, pageNo) * size;
        JsonArray content = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) content.add(Json.tree(view.apply(items.get(i))));
        int total = items.size();
        return Json.obj("totalPages", (total + size - 1) / size, "totalElements", total, "content", content);
    }
}
