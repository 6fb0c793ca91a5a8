// Stand-in for the app's XMPP service (xmpp.server.example): an embedded Apache Vysper server with TLS and
// multi-user chat, started with the stand-in server. Chat rooms are the REST side's rooms (Chats).
package stubserver;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0119_xmppping.XmppPingModule;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanza;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Settings (system properties): stubserver.xmppPort (34211, the app's port), stubserver.xmppDomain
 * (xmpp.server.example), stubserver.mucDomain (conference. + domain, see {@link Chats#MUC_DOMAIN}),
 * stubserver.xmppKeystore (JKS with the server's certificate, stubs/server/xmpp/server.jks, password
 * stubserver.xmppKeystorePassword), stubserver.xmppPasswords (comma-separated: the passwords the app's IM
 * logins send, ImManager.login's and ImService's).
 * The app trusts the certificate through the JVM's trust store setting (javax.net.ssl.trustStore =
 * stubs/server/xmpp/trust.jks); when that setting is unset, {@link #start} sets it, as the start and tests
 * run app and server in one JVM.
 * <p>
 * A user signs in with the IM account the app derives from the login account (Accounts.imAccount) and the
 * IM passwords. A room member's groupchat message is archived in the room's history (Chats.archive); a
 * stranger may not enter a room.
 */
public final class Xmpp {

    public static final int PORT = Integer.getInteger("stubserver.xmppPort", 34211);
    public static final String DOMAIN = System.getProperty("stubserver.xmppDomain", "xmpp.server.example");
    public static final java.util.List<String> PASSWORDS = java.util.Arrays.asList(
            System.getProperty("stubserver.xmppPasswords", "PASSWORD_PLACEHOLDER,IM_DEFAULT_PASSWORD").split(","));

    private final StubServer owner;
    private XMPPServer server;

    private Xmpp(StubServer owner) {
        this.owner = owner;
    }

    static Path dir() {
        Path seed = Store.findSeed();
        return seed.toAbsolutePath().getParent().resolve("xmpp");
    }

    /** Starts the XMPP service for the stand-in server's state. */
    static Xmpp start(StubServer owner) throws Exception {
        Path dir = dir();
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", dir.resolve("trust.jks").toString());
            System.setProperty("javax.net.ssl.trustStorePassword", "stubtrust");
        }
        // Vysper's TLS layer (MINA 2.0.2) spins on TLS 1.3 records: the server side speaks TLS 1.2.
        if (System.getProperty("jdk.tls.server.protocols") == null) System.setProperty("jdk.tls.server.protocols", "TLSv1.2");
        Xmpp x = new Xmpp(owner);
        XMPPServer server = new XMPPServer(DOMAIN);
        MemoryStorageProviderRegistry registry = new MemoryStorageProviderRegistry() {
            {
                overridePolicy = OverridePolicy.ACCEPT;
            }
        };
        registry.add(x.new Users());
        server.setStorageProviderRegistry(registry);
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(PORT);
        server.addEndpoint(endpoint);
        Path keystore = Path.of(System.getProperty("stubserver.xmppKeystore", dir.resolve("server.jks").toString()));
        try (InputStream in = Files.newInputStream(keystore)) {
            server.setTLSCertificateInfo(new java.io.ByteArrayInputStream(in.readAllBytes()),
                    System.getProperty("stubserver.xmppKeystorePassword", "stubxmpp"));
        }
        server.start();
        server.addModule(new XmppPingModule());
        String sub = Chats.MUC_DOMAIN.endsWith("." + DOMAIN)
                ? Chats.MUC_DOMAIN.substring(0, Chats.MUC_DOMAIN.length() - DOMAIN.length() - 1) : "conference";
        server.addModule(x.new Rooms(sub));
        x.server = server;
        StubServer.log("xmpp on " + DOMAIN + ":" + PORT + ", rooms on " + sub + "." + DOMAIN);
        return x;
    }

    /** Stops the service; a close that hangs is left to its daemon thread after 5 s. */
    void stop() {
        XMPPServer running = server;
        server = null;
        if (running == null) return;
        Thread t = new Thread(running::stop, "xmpp-stop");
        t.setDaemon(true);
        t.start();
        try {
            t.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The store's user with this IM account (the local part of a JID), or null. */
    Model.User user(String imAccount) {
        if (imAccount == null) return null;
        Store s = owner.store();
        synchronized (s) {
            for (Model.User u : s.users) {
                if (u.state == 1 && imAccount.equalsIgnoreCase(Accounts.imAccount(u.account))) return u;
            }
        }
        return null;
    }

    /** Sign-in: a registered user's IM account with the IM password. */
    final class Users implements UserAuthorization {
        @Override
        public boolean verifyCredentials(Entity jid, String password, Object credentials) {
            return verifyCredentials(jid.getNode(), password, credentials);
        }

        @Override
        public boolean verifyCredentials(String username, String password, Object credentials) {
            String node = username != null && username.contains("@") ? username.substring(0, username.indexOf('@')) : username;
            return user(node) != null && PASSWORDS.contains(password);
        }
    }

    /** Multi-user chat whose rooms are the REST side's rooms: only members enter, groupchat bodies are archived. */
    final class Rooms extends MUCModule {
        Rooms(String subdomain) {
            super(subdomain, new Conference("Chats"));
        }

        @Override
        public StanzaProcessor getStanzaProcessor() {
            StanzaProcessor p = super.getStanzaProcessor();
            return new StanzaProcessor() {
                @Override
                public void processStanza(ServerRuntimeContext ctx, SessionContext session, Stanza stanza, SessionStateHolder holder) {
                    if (!admit(session, stanza)) return;
                    p.processStanza(ctx, session, stanza, holder);
                }

                @Override
                public void processTLSEstablished(SessionContext session, SessionStateHolder holder) {
                    p.processTLSEstablished(session, holder);
                }
            };
        }

        /** False for a stranger's stanza to a room; archives a member's groupchat body. */
        private boolean admit(SessionContext session, Stanza stanza) {
            Entity from = stanza.getFrom() != null ? stanza.getFrom() : session == null ? null : session.getInitiatingEntity();
            Entity to = stanza.getTo();
            if (from == null || to == null || to.getNode() == null) return true;
            Model.User u = user(from.getNode());
            Store s = owner.store();
            Chats.Room room;
            synchronized (s) {
                room = Chats.byMuc(s, to.getNode());
                if (u == null || room == null || !Chats.isMember(s, room.id, u.id)) {
                    StubServer.log("xmpp: " + from + " refused in " + to);
                    return false;
                }
            }
            if (MessageStanza.isOfType(stanza)) {
                MessageStanza m = new MessageStanza(stanza);
                if (m.getMessageType() == MessageStanzaType.GROUPCHAT) {
                    try {
                        String body = m.getBody(null);
                        if (body != null && Chats.parse(body) != null) Chats.archive(s, room.muc, u.account, body);
                    } catch (Exception e) {
                        StubServer.log("xmpp: unreadable message in " + to + ": " + e);
                    }
                }
            }
            return true;
        }
    }
}
