/*
 * Defines a three-table SQLite schema for a Room database holding chat drafts, chat rooms and chat
 * messages, and checks any existing database against it on open. createOpenHelper wraps an
 * anonymous delegate in a RoomOpenHelper callback, and the factory from the configuration builds
 * the helper around it. Through that callback the delegate creates or drops the tables, passes
 * lifecycle events to registered callbacks, and compares the live schema with the expected one.
 * clearAllTables empties all three tables in one transaction. Three getters lazily create one DAO
 * each, and all three share the instance lock.
 */
package com.hp.common.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Suppresses unchecked-conversion warnings for the whole class, so a real unchecked cast added
 * later will not be flagged either.
 */
@SuppressWarnings("unchecked")
public final class ChatDao_Impl extends ChatDao {
  /**
   * Cached result of getUserDao. It is volatile so the unlocked first read in the getter sees
   * either null or a fully constructed instance, which the double-checked locking there relies on.
   */
  private volatile DraftDao _chatDraftDao;

  /**
   * Cached result of getSessionDao, published under the same volatile double-checked scheme as the
   * draft DAO field.
   */
  private volatile ChatRoomDao _chatRoomDao;

  /**
   * Cached result of getDraftDao. It is created lazily on first call and reused for the lifetime
   * of this database object.
   */
  private volatile ChatMessageDao _chatMessageDao;

  /**
   * Builds the open helper that Room uses for every connection, so the delegate's callbacks decide
   * what happens when the file is created, opened or migrated.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version. RoomOpenHelper compares the
    // identity_hash stored in room_master_table with the two hash strings given after the
    // delegate. The first string must stay equal to the literal written in createAllTables, or an
    // existing database will be treated as a different schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs only when the database has no schema yet. The IF NOT EXISTS clauses keep a repeated
      // run from failing on tables that are already there.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key is (account, muc), in that order, even though muc is declared first.
        // Two drafts for the same account and muc collide, so at most one draft can exist per
        // pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_draft` (`muc` TEXT NOT NULL, `account` TEXT NOT NULL, `draft` TEXT, `ar_person_json` TEXT, PRIMARY KEY(`account`, `muc`))");
        // Keyed by (userAccount, roomJid), so each account sees a given room as a single row. muc,
        // talk_type, unread_count and at_me are NOT NULL, so inserting a row without them fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_chat_room` (`userAccount` TEXT NOT NULL, `roomJid` TEXT NOT NULL, `lastMessage` TEXT, `userAccounts` TEXT, `muc_id` INTEGER, `type` TEXT, `type_id` INTEGER, `profile` TEXT, `belong_org` TEXT, `belong_type` TEXT, `belong_type_id` INTEGER, `muc` TEXT NOT NULL, `muc_state` INTEGER, `person_identity` INTEGER, `project_state` INTEGER, `remind_type` INTEGER, `state` INTEGER, `subject` TEXT, `talk_type` INTEGER NOT NULL, `time` TEXT, `content` TEXT, `unread_count` INTEGER NOT NULL, `user_visible` INTEGER, `is_top` INTEGER, `time_stamp` INTEGER, `at_me` INTEGER NOT NULL, `notice_content` TEXT, `notice_create_time` TEXT, `notice_muc_relation_id` INTEGER, `notice_user_account` TEXT, `notice_user_name` TEXT, PRIMARY KEY(`userAccount`, `roomJid`))");
        // Keyed by (userAccount, roomJid, messageTime). Two messages for the same account and room
        // with the same messageTime map to one key, so the second conflicts with the first.
        // file_key and file_size are NOT NULL along with the boolean-like flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_chat_message_table` (`userAccount` TEXT NOT NULL, `messageTime` INTEGER NOT NULL, `roomJid` TEXT NOT NULL, `is_admin` INTEGER NOT NULL, `is_mine` INTEGER NOT NULL, `send_ok` INTEGER, `from` TEXT, `from_id` INTEGER NOT NULL, `from_account` TEXT, `type` INTEGER, `sub_type` INTEGER, `room_id` INTEGER, `room_jid` TEXT, `room_name` TEXT, `re_message` TEXT, `message` TEXT, `file_url` TEXT, `file_name` TEXT, `file_size` INTEGER NOT NULL, `file_key` TEXT NOT NULL, `time` INTEGER, `room_type` INTEGER NOT NULL, `ascription_id` INTEGER, `ascription_name` TEXT, `ascription_type` TEXT, `spare_type` TEXT, `spare_id` INTEGER, `spare_name` TEXT, `spare_content` TEXT, `read` INTEGER NOT NULL, `un_read` INTEGER NOT NULL, `user` TEXT, `like_id` INTEGER, `comment_count` INTEGER, `like_count` INTEGER, `is_collect` INTEGER, `is_new` INTEGER NOT NULL, `server_time` INTEGER, `underline_id` INTEGER, `handle_id` INTEGER, `know` INTEGER, `handle_count` INTEGER NOT NULL, `total_count` INTEGER NOT NULL, `is_top` INTEGER, `remind_type` INTEGER, `profile` TEXT, `latitude` REAL, `longitude` REAL, `address` TEXT, `mapUrl` TEXT, `message_emoji_appraise_model` TEXT, `unread_user_list` TEXT, `quote_val` TEXT, `quote_id` TEXT, `quote_name` TEXT, `quote_title` TEXT, `quote_type` TEXT, `quote_report_id` INTEGER, `quote_task_id` INTEGER, `quote_main_id` INTEGER, `quote_report_user_id` INTEGER, `reply_message` TEXT, `reply_message_from_user` TEXT, `reply_message_from_id` INTEGER, `reply_timestamp` INTEGER, PRIMARY KEY(`userAccount`, `roomJid`, `messageTime`))");
        // Room's bookkeeping table holds the schema identity used on later opens to detect that
        // the schema has changed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single identity row. Rerunning the
        // statement overwrites that row instead of failing on the primary key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3dd1d34fc16a6d0a19bba5a8832018ed')");
      }

      // Used for destructive migration. It drops only the three data tables; room_master_table is
      // left for createAllTables to overwrite when it runs next.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `chat_draft`");
        _db.execSQL("DROP TABLE IF EXISTS `user_chat_room`");
        _db.execSQL("DROP TABLE IF EXISTS `user_chat_message_table`");
        // mCallbacks is null when no callbacks were registered, so the loop is skipped instead of
        // throwing.
        if (mCallbacks != null) {
          // The size is read once before the loop, so callbacks added while the loop runs are not
          // notified in this pass.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Fires once, after the tables exist in a newly created file, and forwards the event to each
      // registered callback in registration order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open after creation or migration has finished. The order matters: the
      // database reference and the invalidation tracker are set up before user callbacks run, so a
      // callback that queries or writes through Room finds the instance ready and has its table
      // changes tracked.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the shared field that the rest of the database object
        // reads, for example the transaction calls in clearAllTables.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes Room's full-text-search sync triggers before a migration alters tables. This
      // schema declares no FTS tables, and the shadow-table map in createInvalidationTracker is
      // empty.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No work is needed after migration because no triggers or shadow tables have to be rebuilt
      // for these tables.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table, reads the actual one with TableInfo.read,
      // and compares the two. It returns at the first table that differs, checking drafts, then
      // rooms, then messages, so a later table is not checked once an earlier one fails.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity equals the number of columns put into it below (4). Each column entry
        // lists the name, declared type, not-null flag, primary-key position (0 meaning not part
        // of the key), default value and origin.
        final HashMap<String, TableInfo.Column> _columnsChatDraft = new HashMap<String, TableInfo.Column>(4);
        // muc gets key position 2 and account gets position 1, matching PRIMARY KEY(`account`,
        // `muc`). If the declaration order were swapped here but not in the SQL, the comparison
        // would fail.
        _columnsChatDraft.put("muc", new TableInfo.Column("muc", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatDraft.put("account", new TableInfo.Column("account", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatDraft.put("draft", new TableInfo.Column("draft", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatDraft.put("ar_person_json", new TableInfo.Column("ar_person_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected table has no foreign keys and no indices, so both sets stay empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatDraft = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatDraft = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatDraft = new TableInfo("chat_draft", _columnsChatDraft, _foreignKeysChatDraft, _indicesChatDraft);
        final TableInfo _existingChatDraft = TableInfo.read(_db, "chat_draft");
        // Equality covers the columns and the key positions. A missing NOT NULL, a different type
        // or a different key order in the file makes this branch return.
        if (! _infoChatDraft.equals(_existingChatDraft)) {
          // A failed result carries the entity class name together with the expected and found
          // table descriptions, so the error shows exactly which column differs.
          return new RoomOpenHelper.ValidationResult(false, "chat_draft(com.hp.common.model.table.ChatDraftEntity).\n"
                  + " Expected:\n" + _infoChatDraft + "\n"
                  + " Found:\n" + _existingChatDraft);
        }
        // Capacity 31 matches the 31 columns in the user_chat_room CREATE statement, one entry for
        // each put below.
        final HashMap<String, TableInfo.Column> _columnsUserChatRoom = new HashMap<String, TableInfo.Column>(31);
        // userAccount at position 1 and roomJid at position 2 mirror the table's PRIMARY KEY
        // order.
        _columnsUserChatRoom.put("userAccount", new TableInfo.Column("userAccount", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("roomJid", new TableInfo.Column("roomJid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("userAccounts", new TableInfo.Column("userAccounts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("muc_id", new TableInfo.Column("muc_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("type_id", new TableInfo.Column("type_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("profile", new TableInfo.Column("profile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("belong_org", new TableInfo.Column("belong_org", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("belong_type", new TableInfo.Column("belong_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("belong_type_id", new TableInfo.Column("belong_type_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // muc is NOT NULL but has position 0, so it is required yet not part of the key. Two rows
        // can share a muc value as long as (userAccount, roomJid) differs.
        _columnsUserChatRoom.put("muc", new TableInfo.Column("muc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("muc_state", new TableInfo.Column("muc_state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("person_identity", new TableInfo.Column("person_identity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("project_state", new TableInfo.Column("project_state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("remind_type", new TableInfo.Column("remind_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("state", new TableInfo.Column("state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The not-null flag here must match NOT NULL in the CREATE statement. If only one of the
        // two is changed, every open fails validation.
        _columnsUserChatRoom.put("talk_type", new TableInfo.Column("talk_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("user_visible", new TableInfo.Column("user_visible", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("is_top", new TableInfo.Column("is_top", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("at_me", new TableInfo.Column("at_me", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("notice_content", new TableInfo.Column("notice_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("notice_create_time", new TableInfo.Column("notice_create_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("notice_muc_relation_id", new TableInfo.Column("notice_muc_relation_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("notice_user_account", new TableInfo.Column("notice_user_account", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatRoom.put("notice_user_name", new TableInfo.Column("notice_user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserChatRoom = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserChatRoom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserChatRoom = new TableInfo("user_chat_room", _columnsUserChatRoom, _foreignKeysUserChatRoom, _indicesUserChatRoom);
        final TableInfo _existingUserChatRoom = TableInfo.read(_db, "user_chat_room");
        if (! _infoUserChatRoom.equals(_existingUserChatRoom)) {
          return new RoomOpenHelper.ValidationResult(false, "user_chat_room(com.hp.common.model.table.ChatRoomEntity).\n"
                  + " Expected:\n" + _infoUserChatRoom + "\n"
                  + " Found:\n" + _existingUserChatRoom);
        }
        // Capacity 65 matches the 65 columns of user_chat_message_table put below.
        final HashMap<String, TableInfo.Column> _columnsUserChatMessageTable = new HashMap<String, TableInfo.Column>(65);
        _columnsUserChatMessageTable.put("userAccount", new TableInfo.Column("userAccount", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // messageTime is listed second but has key position 3, because the table declares PRIMARY
        // KEY(`userAccount`, `roomJid`, `messageTime`). Positions follow the key clause, not the
        // order of the columns.
        _columnsUserChatMessageTable.put("messageTime", new TableInfo.Column("messageTime", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("roomJid", new TableInfo.Column("roomJid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("is_admin", new TableInfo.Column("is_admin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("is_mine", new TableInfo.Column("is_mine", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("send_ok", new TableInfo.Column("send_ok", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("from", new TableInfo.Column("from", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("from_id", new TableInfo.Column("from_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("from_account", new TableInfo.Column("from_account", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("sub_type", new TableInfo.Column("sub_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("room_id", new TableInfo.Column("room_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("room_jid", new TableInfo.Column("room_jid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("room_name", new TableInfo.Column("room_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("re_message", new TableInfo.Column("re_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("file_key", new TableInfo.Column("file_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("room_type", new TableInfo.Column("room_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("ascription_id", new TableInfo.Column("ascription_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("ascription_name", new TableInfo.Column("ascription_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("ascription_type", new TableInfo.Column("ascription_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("spare_type", new TableInfo.Column("spare_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("spare_id", new TableInfo.Column("spare_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("spare_name", new TableInfo.Column("spare_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("spare_content", new TableInfo.Column("spare_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // read and un_read are both required integers, so every stored message must supply both
        // values explicitly.
        _columnsUserChatMessageTable.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("un_read", new TableInfo.Column("un_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("user", new TableInfo.Column("user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("like_id", new TableInfo.Column("like_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("comment_count", new TableInfo.Column("comment_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("like_count", new TableInfo.Column("like_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("is_collect", new TableInfo.Column("is_collect", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("server_time", new TableInfo.Column("server_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("underline_id", new TableInfo.Column("underline_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("handle_id", new TableInfo.Column("handle_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("know", new TableInfo.Column("know", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("handle_count", new TableInfo.Column("handle_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("total_count", new TableInfo.Column("total_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("is_top", new TableInfo.Column("is_top", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("remind_type", new TableInfo.Column("remind_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("profile", new TableInfo.Column("profile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // latitude and longitude are the only REAL columns, so coordinates are kept as floating
        // point rather than text.
        _columnsUserChatMessageTable.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("mapUrl", new TableInfo.Column("mapUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("message_emoji_appraise_model", new TableInfo.Column("message_emoji_appraise_model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("unread_user_list", new TableInfo.Column("unread_user_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("quote_val", new TableInfo.Column("quote_val", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("quote_id", new TableInfo.Column("quote_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("quote_name", new TableInfo.Column("quote_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("quote_title", new TableInfo.Column("quote_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("quote_type", new TableInfo.Column("quote_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("quote_report_id", new TableInfo.Column("quote_report_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("quote_task_id", new TableInfo.Column("quote_task_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("quote_main_id", new TableInfo.Column("quote_main_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("quote_report_user_id", new TableInfo.Column("quote_report_user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("reply_message", new TableInfo.Column("reply_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("reply_message_from_user", new TableInfo.Column("reply_message_from_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("reply_message_from_id", new TableInfo.Column("reply_message_from_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessageTable.put("reply_timestamp", new TableInfo.Column("reply_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserChatMessageTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserChatMessageTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserChatMessageTable = new TableInfo("user_chat_message_table", _columnsUserChatMessageTable, _foreignKeysUserChatMessageTable, _indicesUserChatMessageTable);
        final TableInfo _existingUserChatMessageTable = TableInfo.read(_db, "user_chat_message_table");
        // This is the last comparison. Reaching it means the two earlier tables already matched.
        if (! _infoUserChatMessageTable.equals(_existingUserChatMessageTable)) {
          return new RoomOpenHelper.ValidationResult(false, "user_chat_message_table(com.hp.common.model.table.ChatMessageEntity).\n"
                  + " Expected:\n" + _infoUserChatMessageTable + "\n"
                  + " Found:\n" + _existingUserChatMessageTable);
        }
        // All three tables matched, so the result is valid and has no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3dd1d34fc16a6d0a19bba5a8832018ed", "a5058636983cdd0656f9cc0661de048d");
    // The helper configuration takes the context and file name from Room's configuration. A null
    // name gives an in-memory database in the standard SQLite open helper. The callback above
    // receives the open, create and migrate events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration chooses the helper implementation. This method
    // only supplies the configuration and callback it uses.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Declares the tables whose writes notify Room observers. Both maps are empty because there are
   * no FTS shadow tables and no views.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers must refer to these exact table names. A table added to the schema but not listed
    // here would not trigger invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "chat_draft","user_chat_room","user_chat_message_table");
  }

  /**
   * Deletes every row of the three data tables while keeping the schema and room_master_table.
   */
  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, because the deletes, checkpoint and VACUUM below
    // can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The three deletes share one transaction. If one throws, setTransactionSuccessful is not
    // reached, so endTransaction in the finally block rolls all of them back.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chat_draft`");
      _db.execSQL("DELETE FROM `user_chat_room`");
      _db.execSQL("DELETE FROM `user_chat_message_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file before compaction. The
      // returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When clearAllTables is called within an outer
      // transaction, the outer transaction is still open here, so the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the DraftDaoImpl bound to this database. It is created on first call and the same
   * object is returned afterwards.
   */
  @Override
  public DraftDao getUserDao() {
    if (_chatDraftDao != null) {
      return _chatDraftDao;
    } else {
      // Locks on the database instance. The null check is repeated inside the lock so two threads
      // that both saw null construct only one DAO.
      synchronized(this) {
        if(_chatDraftDao == null) {
          _chatDraftDao = new DraftDaoImpl(this);
        }
        return _chatDraftDao;
      }
    }
  }

  /**
   * Lazily creates a UserChatRoomDaoImpl as the ChatRoomDao and caches it in _chatRoomDao, using
   * the same unlocked read, lock and recheck pattern.
   */
  @Override
  public ChatRoomDao getSessionDao() {
    if (_chatRoomDao != null) {
      return _chatRoomDao;
    } else {
      // This lock is the same instance lock used by the other two getters, so the first calls to
      // different getters wait on each other briefly.
      synchronized(this) {
        if(_chatRoomDao == null) {
          _chatRoomDao = new UserChatRoomDaoImpl(this);
        }
        return _chatRoomDao;
      }
    }
  }

  /**
   * Returns the ChatMessageDaoImpl stored in _chatMessageDao, created on first call under the
   * instance lock and reused afterwards.
   */
  @Override
  public ChatMessageDao getDraftDao() {
    if (_chatMessageDao != null) {
      return _chatMessageDao;
    } else {
      synchronized(this) {
        // The recheck under the lock keeps a thread that waited for the lock from replacing an
        // instance another thread has already published.
        if(_chatMessageDao == null) {
          _chatMessageDao = new ChatMessageDaoImpl(this);
        }
        return _chatMessageDao;
      }
    }
  }
}
