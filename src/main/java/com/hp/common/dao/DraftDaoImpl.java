/*
 * Reads and writes chat drafts in the chat_draft table through Room. The constructor compiles
 * three statements against the shared RoomDatabase: an INSERT OR REPLACE used by saveDraft, a
 * delete keyed on account and muc used by deleteDrafts, and a reusable delete used by deleteDraft.
 * getDraftEntity builds its SELECT on each call instead. Each write runs in its own transaction,
 * which is marked successful only after the statement returns, so a thrown exception rolls it
 * back.
 */
package com.hp.common.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.common.api.chat.ChatDraftEntity;

/**
 * Room DAO for the chat_draft table (one draft per account and muc), in the form Room 2.2.5
 * generates for {@link DraftDao}.
 */
public final class DraftDaoImpl implements DraftDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChatDraftEntity> __insertionAdapterOfChatDraftEntity;

  private final EntityDeletionOrUpdateAdapter<ChatDraftEntity> __deletionAdapterOfChatDraftEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDraft;

  public DraftDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatDraftEntity = new EntityInsertionAdapter<ChatDraftEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a second save that conflicts on the table's key overwrite the earlier
        // row instead of failing. The column order here fixes the bind indexes 1 to 4 used in bind
        // below.
        return "INSERT OR REPLACE INTO `chat_draft` (`muc`,`account`,`draft`,`ar_person_json`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatDraftEntity value) {
        if (value.getMuc() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMuc());
        }
        if (value.getUserAccount() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserAccount());
        }
        if (value.getDraft() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDraft());
        }
        // The at-person JSON is stored in the column named ar_person_json, and getDraftEntity
        // reads it back under that same name.
        if (value.getAtPersonJson() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAtPersonJson());
        }
      }
    };
    this.__deletionAdapterOfChatDraftEntity = new EntityDeletionOrUpdateAdapter<ChatDraftEntity>(__db) {
      @Override
      public String createQuery() {
        // Binds account first and muc second, which is the reverse of the deleteDraft query, so
        // each bind must follow its own query's order.
        return "DELETE FROM `chat_draft` WHERE `account` = ? AND `muc` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatDraftEntity value) {
        if (value.getUserAccount() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserAccount());
        }
        if (value.getMuc() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMuc());
        }
      }
    };
    this.__preparedStmtOfDeleteDraft = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQL "=" never matches NULL, so a null muc or account binds NULL and the delete removes
        // no row.
        final String _query = "DELETE FROM chat_draft WHERE muc = ? AND account = ?";
        return _query;
      }
    };
  }

  @Override
  public void saveDraft(final ChatDraftEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatDraftEntity.insert(entity);
      // Without this call, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDrafts(final ChatDraftEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per entity inside this one transaction. An empty array deletes
      // nothing but still commits an empty transaction.
      __deletionAdapterOfChatDraftEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDraft(final String muc, final String userAccount) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement. It must be handed back with release, which the
    // finally block does after the transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDraft.acquire();
    int _argIndex = 1;
    if (muc == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, muc);
    }
    _argIndex = 2;
    if (userAccount == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userAccount);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDraft.release(_stmt);
    }
  }

  @Override
  public ChatDraftEntity getDraftEntity(final String muc, final String userAccount) {
    final String _sql = "SELECT * FROM chat_draft WHERE muc = ? AND account = ?";
    // Takes a pooled query sized for two arguments. The release in the finally block returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (muc == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, muc);
    }
    _argIndex = 2;
    if (userAccount == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userAccount);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMuc = CursorUtil.getColumnIndexOrThrow(_cursor, "muc");
      final int _cursorIndexOfUserAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
      // Each lookup throws if the column is missing from the result, so these names must match the
      // table's columns exactly.
      final int _cursorIndexOfAtPersonJson = CursorUtil.getColumnIndexOrThrow(_cursor, "ar_person_json");
      final ChatDraftEntity _result;
      // Only the first row is read. With no match the result is null, so getDraftEntity(null, "a")
      // returns null because NULL never equals NULL.
      if(_cursor.moveToFirst()) {
        final String _tmpMuc;
        _tmpMuc = _cursor.getString(_cursorIndexOfMuc);
        final String _tmpUserAccount;
        _tmpUserAccount = _cursor.getString(_cursorIndexOfUserAccount);
        final String _tmpDraft;
        _tmpDraft = _cursor.getString(_cursorIndexOfDraft);
        final String _tmpAtPersonJson;
        _tmpAtPersonJson = _cursor.getString(_cursorIndexOfAtPersonJson);
        _result = new ChatDraftEntity(_tmpMuc,_tmpUserAccount,_tmpDraft,_tmpAtPersonJson);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
