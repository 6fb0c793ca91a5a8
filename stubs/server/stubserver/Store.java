// Stand-in for the app's backend: the in-memory state, loaded from seed.json and changed by the requests.
package stubserver;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All state of the server. Handlers run one at a time (the frame synchronises on the store), so plain
 * collections are enough. Ids of new records come from {@link #nextId()}, which starts above every seed id.
 */
public final class Store {

    /** The part of the state that seed.json fills; the field names are the seed file's keys. */
    static final class Seed {
        List<Model.User> users = new ArrayList<>();
        List<Model.Team> teams = new ArrayList<>();
        List<Model.Department> departments = new ArrayList<>();
        List<Model.Role> roles = new ArrayList<>();
        List<Model.Member> members = new ArrayList<>();
        List<Model.Invitation> invitations = new ArrayList<>();
        List<Model.ThirdAuth> thirdAuths = new ArrayList<>();
    }

    public final List<Model.User> users;
    public final List<Model.Team> teams;
    public final List<Model.Department> departments;
    public final List<Model.Role> roles;
    public final List<Model.Member> members;
    public final List<Model.Invitation> invitations;
    public final List<Model.ThirdAuth> thirdAuths;

    /** loginToken -> user id. */
    public final Map<String, Long> sessions = new HashMap<>();
    /** account -> last code sent to it. */
    public final Map<String, Model.Verification> verifications = new HashMap<>();
    /** Newest first. */
    public final List<Model.LoginTrack> loginTracks = new ArrayList<>();
    /** QR-code sessionId -> user id that confirmed it. */
    public final Map<String, Long> qrLogins = new HashMap<>();

    /** The whole seed file, for areas that keep their seed under their own top-level key. */
    public com.google.gson.JsonObject seedJson = new com.google.gson.JsonObject();

    public final SecureRandom random = new SecureRandom();
    private long idSeq;

    private Store(Seed seed) {
        users = seed.users;
        teams = seed.teams;
        departments = seed.departments;
        roles = seed.roles;
        members = seed.members;
        invitations = seed.invitations;
        thirdAuths = seed.thirdAuths;
        long max = 0;
        for (Model.User x : users) max = Math.max(max, x.id);
        for (Model.Team x : teams) max = Math.max(max, x.id);
        for (Model.Department x : departments) max = Math.max(max, x.id);
        for (Model.Role x : roles) max = Math.max(max, x.id);
        for (Model.Member x : members) max = Math.max(max, x.id);
        for (Model.Invitation x : invitations) max = Math.max(max, x.id);
        for (Model.ThirdAuth x : thirdAuths) max = Math.max(max, x.id);
        idSeq = Math.max(max, 10000);
    }

    static Store load(Path seedFile) {
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            com.google.gson.JsonElement tree = com.google.gson.JsonParser.parseReader(r);
            Seed seed = Json.GSON.fromJson(tree, Seed.class);
            Store store = new Store(seed == null ? new Seed() : seed);
            if (tree != null && tree.isJsonObject()) store.seedJson = tree.getAsJsonObject();
            return store;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed file " + seedFile, e);
        }
    }

    /**
     * The seed file: the system property {@code stubserver.seed} if set, else stubs/server/seed.json looked up
     * from the working directory and its parents.
     */
    static Path findSeed() {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null && !prop.isEmpty()) return Path.of(prop);
        Path dir = Path.of("").toAbsolutePath();
        while (dir != null) {
            Path p = dir.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(p)) return p;
            dir = dir.getParent();
        }
        throw new IllegalStateException("stubs/server/seed.json not found; set -Dstubserver.seed=<file>");
    }

    public long nextId() {
        return ++idSeq;
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- lookups ----------------------------------------------------------------------------------------

    public Model.User userOfToken(String token) {
        Long id = sessions.get(token);
        return id == null ? null : user(id);
    }

    public Model.User user(long id) {
        for (Model.User u : users) if (u.id == id) return u;
        return null;
    }

    public Model.User userByAccount(String account) {
        if (account == null) return null;
        String a = account.trim();
        for (Model.User u : users) if (a.equalsIgnoreCase(u.account)) return u;
        return null;
    }

    public Model.Team team(long id) {
        for (Model.Team t : teams) if (t.id == id) return t;
        return null;
    }

    public Model.Department department(long id) {
        for (Model.Department d : departments) if (d.id == id) return d;
        return null;
    }

    public Model.Role role(long id) {
        for (Model.Role r : roles) if (r.id == id) return r;
        return null;
    }

    public List<Model.Member> membersOfUser(long userId) {
        List<Model.Member> out = new ArrayList<>();
        for (Model.Member m : members) if (m.userId == userId) out.add(m);
        return out;
    }

    /** The membership shown with the user: the first one in an enterprise, else the first one at all. */
    public Model.Member mainMember(long userId) {
        Model.Member first = null;
        for (Model.Member m : membersOfUser(userId)) {
            Model.Team t = team(m.teamId);
            if (t != null && t.type == Model.TYPE_COMPANY) return m;
            if (first == null) first = m;
        }
        return first;
    }

    public List<Model.Invitation> pendingInvitations(String account) {
        List<Model.Invitation> out = new ArrayList<>();
        for (Model.Invitation i : invitations) {
            if (i.result == Model.INVITE_PENDING && i.account != null && i.account.equalsIgnoreCase(account)) out.add(i);
        }
        return out;
    }

    public Model.ThirdAuth thirdAuth(long userId, int identityType) {
        for (Model.ThirdAuth a : thirdAuths) if (a.userId == userId && a.identityType == identityType) return a;
        return null;
    }
}
