// Stand-in for the app's backend: the records the in-memory state is made of (also the shape of seed.json).
package stubserver;

/**
 * Stored records, with public fields so seed.json maps onto them directly. What the app receives is built
 * from them by the areas' view functions (Accounts.userView ...), never by serialising a record as it is
 * (passwords stay inside).
 */
public final class Model {

    private Model() {
    }

    /** Team/enterprise type codes (com.hp.common.model.entity.Organization.TYPE_*). */
    public static final int TYPE_TEAM = 1;
    public static final int TYPE_COMPANY = 2;

    /** Invitation results as the app reads them (JoinEnterpriseActivity): 5 pending, 0 agreed, 4 refused. */
    public static final int INVITE_PENDING = 5;
    public static final int INVITE_AGREED = 0;
    public static final int INVITE_REFUSED = 4;

    public static class User {
        public long id;
        /** Login name: a phone number or an e-mail address. */
        public String account;
        public String userName;
        /** Lowercase hex MD5 of the typed password, as the app sends it (String.toMD5 in com.hp.core.util). */
        public String password;
        public String phoneNumber;
        public String email;
        /** 0 man, 1 woman. */
        public int sex;
        /** Avatar URL, or null for the default avatar. */
        public String profile;
        /** Register state: 1 registered (may log in), 0 known but not registered. */
        public int state;
        public int status;
        /** 0 the account is a phone number, 1 an e-mail address. */
        public int registerType;
        /** Registration time, ms. */
        public long joinDate;
        public String deviceToken;
        public Integer deviceType;
    }

    /** An enterprise (type 2) or a team (type 1): the app's teamInfo. */
    public static class Team {
        public long id;
        public int type;
        public String name;
        public String shortName;
        public Integer trade;
        public String tradeName;
        public String logo;
        public long responsibleUserId;
        public String description;
        public int status;
        public long createTime;
    }

    public static class Department {
        public long id;
        public long teamId;
        /** 0 for a department right under the enterprise. */
        public long parentId;
        public String name;
    }

    /** A role (post) in a team or department. */
    public static class Role {
        public long id;
        public long teamId;
        /** 0 for a role on the enterprise/team itself. */
        public long deptId;
        public String name;
    }

    /** A user's membership of a team/enterprise: the app's teamUserInfo (its id is teamUserInfoId). */
    public static class Member {
        public long id;
        public long teamId;
        public long userId;
        public long deptId;
        public long roleId;
        public long joinTime;
    }

    public static class Invitation {
        public long id;
        public long teamId;
        /** The invited account (phone or e-mail). */
        public String account;
        public long inviterUserId;
        public long inviteTime;
        public Long operationTime;
        public int result;
    }

    /** A third-party sign-in bound to a user (identityType 2 = WeChat). */
    public static class ThirdAuth {
        public long id;
        public long userId;
        public int identityType;
        public String openId;
        public String unionId;
        public String nickName;
    }

    public static class LoginTrack {
        public long userId;
        public String system;
        /** "yyyy/MM/dd HH:mm:ss". */
        public String time;
        public String location;
        /** 0 password, 1 QR code, 2 authorised. */
        public int type;
        public String username;
        /** 0 web/PC, 1 Android, 2 iOS. */
        public int clientType;
        public String clientName;
    }

    /** A verification code sent to an account. */
    public static class Verification {
        public long id;
        public String account;
        public String code;
        public long issuedAt;
        public int attempts;
        /** Time the code was entered correctly, 0 while not yet. */
        public long verifiedAt;
        /** Set once a register/reset has used the verification. */
        public boolean used;
    }
}
