/*
 * Stores chat-room rows in the user_chat_room table and reads them back as ChatRoomEntity objects.
 * Each row flattens one entity into 31 columns: the account and room id, the fields of an optional
 * MessageBean, and the five fields of an optional DiscussReportNotice nested inside that bean. The
 * constructor builds every write helper once against the shared RoomDatabase. Each write method
 * binds its arguments and runs inside its own transaction, while the two query methods rebuild the
 * nested objects from a cursor and treat a group of all-NULL columns as an absent object. Every
 * public method runs Room's suspending-transaction check before it touches the database.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.common.api.chat.ChatRoomEntity;
import com.hp.common.model.entity.DiscussReportNotice;
import com.hp.common.model.entity.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChatRoomDao over one RoomDatabase. Its only state is the database handle and the six
 * statement helpers created in the constructor; no rows are cached between calls.
 */
public final class UserChatRoomDaoImpl implements ChatRoomDao {
    /**
     * Every statement, cursor and transaction in this class goes through this handle, and each
     * helper below is bound to it in the constructor.
     */
    private final RoomDatabase __db;

    /**
     * Inserts whole entities with INSERT OR ABORT, so a row that breaks a table constraint raises
     * an error instead of being replaced or skipped.
     */
    private final EntityInsertionAdapter<ChatRoomEntity> __insertionAdapterOfChatRoomEntity;

    /**
     * Matches rows on the userAccount and roomJid of each passed entity; none of the entity's
     * other fields affect which rows are deleted.
     */
    private final EntityDeletionOrUpdateAdapter<ChatRoomEntity> __deletionAdapterOfChatRoomEntity;

    /**
     * Rewrites all 31 columns of the row whose userAccount and roomJid equal those of the passed
     * entity.
     */
    private final EntityDeletionOrUpdateAdapter<ChatRoomEntity> __updateAdapterOfChatRoomEntity;

    /**
     * A reusable compiled statement that sets time_stamp on one account's row in one room; each
     * use must be bracketed by acquire and release.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateTimeStamp;

    /**
     * Deletes every row that belongs to one account, across all of its rooms.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUser;

    /**
     * Deletes the rows for one account in one room.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUserAndRoom;

    /**
     * Each helper gets its SQL from its createQuery override, and the column order in that SQL
     * fixes the bind indexes used in the matching bind method.
     */
    public UserChatRoomDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // insert(...) on this adapter runs the statement once for each entity it receives, calling
        // bind below before each run.
        this.__insertionAdapterOfChatRoomEntity = new EntityInsertionAdapter<ChatRoomEntity>(__db) {
            @Override
            public String createQuery() {
                // Position n in this column list receives bind index n, so adding or moving a
                // column means renumbering every later bind call here and in the update adapter,
                // and changing the readers' column lookups to match.
                return "INSERT OR ABORT INTO `user_chat_room` (`userAccount`,`roomJid`,`lastMessage`,`userAccounts`,`muc_id`,`type`,`type_id`,`profile`,`belong_org`,`belong_type`,`belong_type_id`,`muc`,`muc_state`,`person_identity`,`project_state`,`remind_type`,`state`,`subject`,`talk_type`,`time`,`content`,`unread_count`,`user_visible`,`is_top`,`time_stamp`,`at_me`,`notice_content`,`notice_create_time`,`notice_muc_relation_id`,`notice_user_account`,`notice_user_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Indexes 1 and 2 come from the entity itself and 3 to 31 from its MessageBean. Each
            // nullable value is tested and written with bindNull when absent, so missing values
            // reach the table as SQL NULL rather than as text or zero.
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRoomEntity value) {
                if (value.getUserAccount() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserAccount());
                }
                if (value.getRoomJid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRoomJid());
                }
                // Read once and reused. When it is null, the else branch at the end writes NULL to
                // all 29 message columns, which is the exact pattern the readers test to rebuild a
                // null MessageBean.
                final MessageBean _tmpChatting = value.getMessageBean();
                if (_tmpChatting != null) {
                    if (_tmpChatting.getLastMessage() == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, _tmpChatting.getLastMessage());
                    }
                    if (_tmpChatting.getUserAccounts() == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindString(4, _tmpChatting.getUserAccounts());
                    }
                    // muc_id holds the bean's id; its getter's result is tested for null like the
                    // other boxed numbers before bindLong is used.
                    if (_tmpChatting.getId() == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindLong(5, _tmpChatting.getId());
                    }
                    if (_tmpChatting.getType() == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindString(6, _tmpChatting.getType());
                    }
                    if (_tmpChatting.getTypeId() == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindLong(7, _tmpChatting.getTypeId());
                    }
                    if (_tmpChatting.getProfile() == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, _tmpChatting.getProfile());
                    }
                    if (_tmpChatting.getBelongOrg() == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, _tmpChatting.getBelongOrg());
                    }
                    if (_tmpChatting.getBelongType() == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, _tmpChatting.getBelongType());
                    }
                    if (_tmpChatting.getBelongTypeId() == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindLong(11, _tmpChatting.getBelongTypeId());
                    }
                    if (_tmpChatting.getMuc() == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, _tmpChatting.getMuc());
                    }
                    if (_tmpChatting.getMucState() == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindLong(13, _tmpChatting.getMucState());
                    }
                    if (_tmpChatting.getPersonIdentity() == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindLong(14, _tmpChatting.getPersonIdentity());
                    }
                    if (_tmpChatting.getProjectState() == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindLong(15, _tmpChatting.getProjectState());
                    }
                    if (_tmpChatting.getRemindType() == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindLong(16, _tmpChatting.getRemindType());
                    }
                    if (_tmpChatting.getState() == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindLong(17, _tmpChatting.getState());
                    }
                    if (_tmpChatting.getSubject() == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindString(18, _tmpChatting.getSubject());
                    }
                    // talk_type is bound with no null test, so any row written here with a
                    // MessageBean has a number in column 19; that alone keeps the readers'
                    // all-NULL test false for such rows, even if every other message field is
                    // null.
                    stmt.bindLong(19, _tmpChatting.getTalkType());
                    if (_tmpChatting.getTime() == null) {
                        stmt.bindNull(20);
                    } else {
                        stmt.bindString(20, _tmpChatting.getTime());
                    }
                    if (_tmpChatting.getContent() == null) {
                        stmt.bindNull(21);
                    } else {
                        stmt.bindString(21, _tmpChatting.getContent());
                    }
                    // unread_count is also bound with no null test, and so is at_me below,
                    // whenever a MessageBean exists.
                    stmt.bindLong(22, _tmpChatting.getUnreadCount());
                    if (_tmpChatting.getUserVisible() == null) {
                        stmt.bindNull(23);
                    } else {
                        stmt.bindLong(23, _tmpChatting.getUserVisible());
                    }
                    if (_tmpChatting.getMakeTop() == null) {
                        stmt.bindNull(24);
                    } else {
                        stmt.bindLong(24, _tmpChatting.getMakeTop());
                    }
                    if (_tmpChatting.getTimeStamp() == null) {
                        stmt.bindNull(25);
                    } else {
                        stmt.bindLong(25, _tmpChatting.getTimeStamp());
                    }
                    // The boolean is stored as an integer, 1 for true and 0 for false; the readers
                    // turn any non-zero value back into true.
                    final int _tmp = _tmpChatting.getAtMe() ? 1 : 0;
                    stmt.bindLong(26, _tmp);
                    // The notice is a second nested level: columns 27 to 31 hold its fields when
                    // it exists, or all five are NULL when it does not.
                    final DiscussReportNotice _tmpMucRelationNoticeModel = _tmpChatting.getMucRelationNoticeModel();
                    if (_tmpMucRelationNoticeModel != null) {
                        if (_tmpMucRelationNoticeModel.getContent() == null) {
                            stmt.bindNull(27);
                        } else {
                            stmt.bindString(27, _tmpMucRelationNoticeModel.getContent());
                        }
                        if (_tmpMucRelationNoticeModel.getCreateTime() == null) {
                            stmt.bindNull(28);
                        } else {
                            stmt.bindString(28, _tmpMucRelationNoticeModel.getCreateTime());
                        }
                        // notice_muc_relation_id is bound without a null test, so a present notice
                        // always leaves a number in column 29 and the readers' five-column NULL
                        // test then sees the notice as present.
                        stmt.bindLong(29, _tmpMucRelationNoticeModel.getMucRelationId());
                        if (_tmpMucRelationNoticeModel.getUserAccount() == null) {
                            stmt.bindNull(30);
                        } else {
                            stmt.bindString(30, _tmpMucRelationNoticeModel.getUserAccount());
                        }
                        if (_tmpMucRelationNoticeModel.getUsername() == null) {
                            stmt.bindNull(31);
                        } else {
                            stmt.bindString(31, _tmpMucRelationNoticeModel.getUsername());
                        }
                    } else {
                        // Example: a MessageBean with no notice is stored with columns 27 to 31
                        // NULL; on read, the five-column test is true, so
                        // setMucRelationNoticeModel receives null and the bean comes back without
                        // a notice.
                        stmt.bindNull(27);
                        stmt.bindNull(28);
                        stmt.bindNull(29);
                        stmt.bindNull(30);
                        stmt.bindNull(31);
                    }
                } else {
                    // With no MessageBean, all 29 columns from 3 to 31 are NULL, including
                    // talk_type, unread_count and at_me, which are never NULL for rows written
                    // with a bean. The readers rely on this full set to return a ChatRoomEntity
                    // whose MessageBean is null.
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                    stmt.bindNull(18);
                    stmt.bindNull(19);
                    stmt.bindNull(20);
                    stmt.bindNull(21);
                    stmt.bindNull(22);
                    stmt.bindNull(23);
                    stmt.bindNull(24);
                    stmt.bindNull(25);
                    stmt.bindNull(26);
                    stmt.bindNull(27);
                    stmt.bindNull(28);
                    stmt.bindNull(29);
                    stmt.bindNull(30);
                    stmt.bindNull(31);
                }
            }
        };
        // Deletion helper: handleMultiple on it runs this DELETE once per entity, binding only the
        // two key fields.
        this.__deletionAdapterOfChatRoomEntity = new EntityDeletionOrUpdateAdapter<ChatRoomEntity>(__db) {
            @Override
            public String createQuery() {
                // A null userAccount or roomJid binds NULL, and a comparison with NULL is never
                // true in SQL, so such an entity deletes nothing.
                return "DELETE FROM `user_chat_room` WHERE `userAccount` = ? AND `roomJid` = ?";
            }

            // Bind order follows the WHERE clause: userAccount at 1, roomJid at 2.
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRoomEntity value) {
                if (value.getUserAccount() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserAccount());
                }
                if (value.getRoomJid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRoomJid());
                }
            }
        };
        // Update helper: handleMultiple on it runs this UPDATE once per entity. Its bind body
        // repeats the insertion adapter's index for index and then adds the two WHERE arguments,
        // so a column change has to be made in both bind bodies.
        this.__updateAdapterOfChatRoomEntity = new EntityDeletionOrUpdateAdapter<ChatRoomEntity>(__db) {
            @Override
            public String createQuery() {
                // The SET list has 31 placeholders and the WHERE clause two more, 33 in all. OR
                // ABORT makes a constraint violation raise an error and undo this statement's
                // changes rather than replacing other rows.
                return "UPDATE OR ABORT `user_chat_room` SET `userAccount` = ?,`roomJid` = ?,`lastMessage` = ?,`userAccounts` = ?,`muc_id` = ?,`type` = ?,`type_id` = ?,`profile` = ?,`belong_org` = ?,`belong_type` = ?,`belong_type_id` = ?,`muc` = ?,`muc_state` = ?,`person_identity` = ?,`project_state` = ?,`remind_type` = ?,`state` = ?,`subject` = ?,`talk_type` = ?,`time` = ?,`content` = ?,`unread_count` = ?,`user_visible` = ?,`is_top` = ?,`time_stamp` = ?,`at_me` = ?,`notice_content` = ?,`notice_create_time` = ?,`notice_muc_relation_id` = ?,`notice_user_account` = ?,`notice_user_name` = ? WHERE `userAccount` = ? AND `roomJid` = ?";
            }

            // Indexes 1 to 31 are bound exactly as in the insertion adapter, so a row is rewritten
            // in full, including NULLs for an absent MessageBean or notice.
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRoomEntity value) {
                if (value.getUserAccount() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserAccount());
                }
                if (value.getRoomJid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRoomJid());
                }
                final MessageBean _tmpChatting = value.getMessageBean();
                if (_tmpChatting != null) {
                    if (_tmpChatting.getLastMessage() == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, _tmpChatting.getLastMessage());
                    }
                    if (_tmpChatting.getUserAccounts() == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindString(4, _tmpChatting.getUserAccounts());
                    }
                    if (_tmpChatting.getId() == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindLong(5, _tmpChatting.getId());
                    }
                    if (_tmpChatting.getType() == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindString(6, _tmpChatting.getType());
                    }
                    if (_tmpChatting.getTypeId() == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindLong(7, _tmpChatting.getTypeId());
                    }
                    if (_tmpChatting.getProfile() == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, _tmpChatting.getProfile());
                    }
                    if (_tmpChatting.getBelongOrg() == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, _tmpChatting.getBelongOrg());
                    }
                    if (_tmpChatting.getBelongType() == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, _tmpChatting.getBelongType());
                    }
                    if (_tmpChatting.getBelongTypeId() == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindLong(11, _tmpChatting.getBelongTypeId());
                    }
                    if (_tmpChatting.getMuc() == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, _tmpChatting.getMuc());
                    }
                    if (_tmpChatting.getMucState() == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindLong(13, _tmpChatting.getMucState());
                    }
                    if (_tmpChatting.getPersonIdentity() == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindLong(14, _tmpChatting.getPersonIdentity());
                    }
                    if (_tmpChatting.getProjectState() == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindLong(15, _tmpChatting.getProjectState());
                    }
                    if (_tmpChatting.getRemindType() == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindLong(16, _tmpChatting.getRemindType());
                    }
                    if (_tmpChatting.getState() == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindLong(17, _tmpChatting.getState());
                    }
                    if (_tmpChatting.getSubject() == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindString(18, _tmpChatting.getSubject());
                    }
                    stmt.bindLong(19, _tmpChatting.getTalkType());
                    if (_tmpChatting.getTime() == null) {
                        stmt.bindNull(20);
                    } else {
                        stmt.bindString(20, _tmpChatting.getTime());
                    }
                    if (_tmpChatting.getContent() == null) {
                        stmt.bindNull(21);
                    } else {
                        stmt.bindString(21, _tmpChatting.getContent());
                    }
                    stmt.bindLong(22, _tmpChatting.getUnreadCount());
                    if (_tmpChatting.getUserVisible() == null) {
                        stmt.bindNull(23);
                    } else {
                        stmt.bindLong(23, _tmpChatting.getUserVisible());
                    }
                    if (_tmpChatting.getMakeTop() == null) {
                        stmt.bindNull(24);
                    } else {
                        stmt.bindLong(24, _tmpChatting.getMakeTop());
                    }
                    if (_tmpChatting.getTimeStamp() == null) {
                        stmt.bindNull(25);
                    } else {
                        stmt.bindLong(25, _tmpChatting.getTimeStamp());
                    }
                    final int _tmp = _tmpChatting.getAtMe() ? 1 : 0;
                    stmt.bindLong(26, _tmp);
                    final DiscussReportNotice _tmpMucRelationNoticeModel = _tmpChatting.getMucRelationNoticeModel();
                    if (_tmpMucRelationNoticeModel != null) {
                        if (_tmpMucRelationNoticeModel.getContent() == null) {
                            stmt.bindNull(27);
                        } else {
                            stmt.bindString(27, _tmpMucRelationNoticeModel.getContent());
                        }
                        if (_tmpMucRelationNoticeModel.getCreateTime() == null) {
                            stmt.bindNull(28);
                        } else {
                            stmt.bindString(28, _tmpMucRelationNoticeModel.getCreateTime());
                        }
                        stmt.bindLong(29, _tmpMucRelationNoticeModel.getMucRelationId());
                        if (_tmpMucRelationNoticeModel.getUserAccount() == null) {
                            stmt.bindNull(30);
                        } else {
                            stmt.bindString(30, _tmpMucRelationNoticeModel.getUserAccount());
                        }
                        if (_tmpMucRelationNoticeModel.getUsername() == null) {
                            stmt.bindNull(31);
                        } else {
                            stmt.bindString(31, _tmpMucRelationNoticeModel.getUsername());
                        }
                    } else {
                        stmt.bindNull(27);
                        stmt.bindNull(28);
                        stmt.bindNull(29);
                        stmt.bindNull(30);
                        stmt.bindNull(31);
                    }
                } else {
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                    stmt.bindNull(18);
                    stmt.bindNull(19);
                    stmt.bindNull(20);
                    stmt.bindNull(21);
                    stmt.bindNull(22);
                    stmt.bindNull(23);
                    stmt.bindNull(24);
                    stmt.bindNull(25);
                    stmt.bindNull(26);
                    stmt.bindNull(27);
                    stmt.bindNull(28);
                    stmt.bindNull(29);
                    stmt.bindNull(30);
                    stmt.bindNull(31);
                }
                // Indexes 32 and 33 repeat the entity's userAccount and roomJid to locate the row.
                // Because the SET list writes those same values back, an update changes only the
                // other 29 columns. An entity with no matching row updates nothing, and no row is
                // inserted in its place.
                if (value.getUserAccount() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getUserAccount());
                }
                if (value.getRoomJid() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getRoomJid());
                }
            }
        };
        // Argument order here is time_stamp, roomJid, userAccount, which differs from
        // updateRoomTime's parameter order; the method binds by this SQL order.
        this.__preparedStmtOfUpdateTimeStamp = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE user_chat_room SET time_stamp=? WHERE roomJid=? AND userAccount=?";
                return _query;
            }
        };
        // Has no room filter, so one execution clears every room of the account.
        this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM user_chat_room WHERE userAccount=?";
                return _query;
            }
        };
        // Argument order is userAccount then roomJid, matching deleteUserChatRoom's parameters.
        this.__preparedStmtOfDeleteByUserAndRoom = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM user_chat_room WHERE userAccount=? AND roomJid=?";
                return _query;
            }
        };
    }

    /**
     * Returns every row of the given account whose type is in the list. The SQL is built per call
     * because the number of IN placeholders depends on the list size. Example: types [a, b] and
     * username u give SELECT * FROM user_chat_room WHERE type IN (?,?) AND userAccount=? with
     * three arguments: a at 1, b at 2 and u at 3. With an empty list no placeholders are appended
     * and u is bound at index 1; a null list fails at types.size().
     */
    @Override
    public List<ChatRoomEntity> getChatRoomsByTypes(List<String> types, String username) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM user_chat_room WHERE type IN (");
        final int _inputSize = types.size();
        // Appends one comma-separated ? per type between the parenthesis written above and the one
        // written next.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND userAccount=");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // The account argument always takes the last index, one past the last type.
        final int _argCount = 1 + _inputSize;
        // The query object comes from Room's shared pool and is sized for all arguments; release()
        // in the finally block hands it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Types are bound in list order from index 1. A null entry binds NULL, which no type value
        // equals, so it adds no matches. A repeated type only repeats a placeholder and does not
        // duplicate rows.
        for (String _item : types) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // A null account binds NULL, and userAccount=NULL is never true, so the method then
        // returns an empty list.
        if (username == null) {
            _statement.bindNull(_argCount);
        } else {
            _statement.bindString(_argCount, username);
        }
        // Room's guard against making this blocking call from inside a suspending transaction; it
        // runs before the query, so misuse fails before any data is read.
        __db.assertNotSuspendingTransaction();
        // The query runs synchronously on the calling thread. The cursor and the pooled statement
        // must both be freed, which the finally block does even when mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name and reused for every row; a column
            // missing from the result throws here rather than yielding misplaced data.
            final int _cursorIndexOfUserAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "userAccount");
            final int _cursorIndexOfRoomJid = CursorUtil.getColumnIndexOrThrow(_cursor, "roomJid");
            final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
            final int _cursorIndexOfUserAccounts = CursorUtil.getColumnIndexOrThrow(_cursor, "userAccounts");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "muc_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
            final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
            final int _cursorIndexOfBelongOrg = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_org");
            final int _cursorIndexOfBelongType = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_type");
            final int _cursorIndexOfBelongTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_type_id");
            final int _cursorIndexOfMuc = CursorUtil.getColumnIndexOrThrow(_cursor, "muc");
            final int _cursorIndexOfMucState = CursorUtil.getColumnIndexOrThrow(_cursor, "muc_state");
            final int _cursorIndexOfPersonIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "person_identity");
            final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
            final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_type");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
            final int _cursorIndexOfTalkType = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
            final int _cursorIndexOfUserVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "user_visible");
            final int _cursorIndexOfMakeTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            final int _cursorIndexOfAtMe = CursorUtil.getColumnIndexOrThrow(_cursor, "at_me");
            final int _cursorIndexOfContent_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "notice_content");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notice_create_time");
            final int _cursorIndexOfMucRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notice_muc_relation_id");
            final int _cursorIndexOfUserAccount_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "notice_user_account");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "notice_user_name");
            // Presized to the row count, so adding the entities does not grow the list.
            final List<ChatRoomEntity> _result = new ArrayList<ChatRoomEntity>(_cursor.getCount());
            // One ChatRoomEntity per row, in the order SQLite returns them; the query has no ORDER
            // BY, so SQL does not define that order.
            while (_cursor.moveToNext()) {
                final ChatRoomEntity _item_1;
                final String _tmpUserAccount;
                // userAccount and roomJid are read with getString and handed to the entity
                // constructor as they are.
                _tmpUserAccount = _cursor.getString(_cursorIndexOfUserAccount);
                final String _tmpRoomJid;
                _tmpRoomJid = _cursor.getString(_cursorIndexOfRoomJid);
                final MessageBean _tmpChatting;
                // The MessageBean counts as absent only when all 29 message and notice columns are
                // NULL, which matches what bind writes for a null bean. Rows written with a bean
                // fail this test because talk_type, unread_count and at_me are not NULL for them.
                // If updateRoomTime later sets time_stamp on a row stored without a bean, this
                // test also fails, and a MessageBean is then built for that row instead of null.
                if (_cursor.isNull(_cursorIndexOfLastMessage) && _cursor.isNull(_cursorIndexOfUserAccounts) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfTypeId) && _cursor.isNull(_cursorIndexOfProfile) && _cursor.isNull(_cursorIndexOfBelongOrg) && _cursor.isNull(_cursorIndexOfBelongType) && _cursor.isNull(_cursorIndexOfBelongTypeId) && _cursor.isNull(_cursorIndexOfMuc) && _cursor.isNull(_cursorIndexOfMucState) && _cursor.isNull(_cursorIndexOfPersonIdentity) && _cursor.isNull(_cursorIndexOfProjectState) && _cursor.isNull(_cursorIndexOfRemindType) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfSubject) && _cursor.isNull(_cursorIndexOfTalkType) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfUnreadCount) && _cursor.isNull(_cursorIndexOfUserVisible) && _cursor.isNull(_cursorIndexOfMakeTop) && _cursor.isNull(_cursorIndexOfTimeStamp) && _cursor.isNull(_cursorIndexOfAtMe) && _cursor.isNull(_cursorIndexOfContent_1) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfMucRelationId) && _cursor.isNull(_cursorIndexOfUserAccount_1) && _cursor.isNull(_cursorIndexOfUsername)) {
                    _tmpChatting = null;
                } else {
                    final DiscussReportNotice _tmpMucRelationNoticeModel;
                    // This is a narrower second test, over the five notice columns only: the
                    // notice is rebuilt when any one of them holds a value and left null when all
                    // five are NULL.
                    if (_cursor.isNull(_cursorIndexOfContent_1) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfMucRelationId) && _cursor.isNull(_cursorIndexOfUserAccount_1) && _cursor.isNull(_cursorIndexOfUsername)) {
                        _tmpMucRelationNoticeModel = null;
                    } else {
                        final String _tmpContent;
                        _tmpContent = _cursor.getString(_cursorIndexOfContent_1);
                        final String _tmpCreateTime;
                        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                        final long _tmpMucRelationId;
                        _tmpMucRelationId = _cursor.getLong(_cursorIndexOfMucRelationId);
                        final String _tmpUserAccount_1;
                        _tmpUserAccount_1 = _cursor.getString(_cursorIndexOfUserAccount_1);
                        final String _tmpUsername;
                        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                        // Constructor arguments follow columns 27 to 31 in order: content, create
                        // time, relation id, account and name.
                        _tmpMucRelationNoticeModel = new DiscussReportNotice(_tmpContent,_tmpCreateTime,_tmpMucRelationId,_tmpUserAccount_1,_tmpUsername);
                    }
                    // From here every message column is copied onto a fresh MessageBean through
                    // its setters. Nullable numeric columns are checked with isNull first, so a
                    // NULL becomes a null Long or Integer rather than a number.
                    _tmpChatting = new MessageBean();
                    final String _tmpLastMessage;
                    _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
                    _tmpChatting.setLastMessage(_tmpLastMessage);
                    final String _tmpUserAccounts;
                    _tmpUserAccounts = _cursor.getString(_cursorIndexOfUserAccounts);
                    _tmpChatting.setUserAccounts(_tmpUserAccounts);
                    final Long _tmpId;
                    // muc_id maps back to the bean's id; the isNull test keeps a missing id as
                    // null instead of reading it as a long.
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                    }
                    _tmpChatting.setId(_tmpId);
                    final String _tmpType;
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                    _tmpChatting.setType(_tmpType);
                    final Long _tmpTypeId;
                    if (_cursor.isNull(_cursorIndexOfTypeId)) {
                        _tmpTypeId = null;
                    } else {
                        _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
                    }
                    _tmpChatting.setTypeId(_tmpTypeId);
                    final String _tmpProfile;
                    _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
                    _tmpChatting.setProfile(_tmpProfile);
                    final String _tmpBelongOrg;
                    _tmpBelongOrg = _cursor.getString(_cursorIndexOfBelongOrg);
                    _tmpChatting.setBelongOrg(_tmpBelongOrg);
                    final String _tmpBelongType;
                    _tmpBelongType = _cursor.getString(_cursorIndexOfBelongType);
                    _tmpChatting.setBelongType(_tmpBelongType);
                    final Long _tmpBelongTypeId;
                    if (_cursor.isNull(_cursorIndexOfBelongTypeId)) {
                        _tmpBelongTypeId = null;
                    } else {
                        _tmpBelongTypeId = _cursor.getLong(_cursorIndexOfBelongTypeId);
                    }
                    _tmpChatting.setBelongTypeId(_tmpBelongTypeId);
                    final String _tmpMuc;
                    _tmpMuc = _cursor.getString(_cursorIndexOfMuc);
                    _tmpChatting.setMuc(_tmpMuc);
                    final Integer _tmpMucState;
                    if (_cursor.isNull(_cursorIndexOfMucState)) {
                        _tmpMucState = null;
                    } else {
                        _tmpMucState = _cursor.getInt(_cursorIndexOfMucState);
                    }
                    _tmpChatting.setMucState(_tmpMucState);
                    final Integer _tmpPersonIdentity;
                    if (_cursor.isNull(_cursorIndexOfPersonIdentity)) {
                        _tmpPersonIdentity = null;
                    } else {
                        _tmpPersonIdentity = _cursor.getInt(_cursorIndexOfPersonIdentity);
                    }
                    _tmpChatting.setPersonIdentity(_tmpPersonIdentity);
                    final Integer _tmpProjectState;
                    if (_cursor.isNull(_cursorIndexOfProjectState)) {
                        _tmpProjectState = null;
                    } else {
                        _tmpProjectState = _cursor.getInt(_cursorIndexOfProjectState);
                    }
                    _tmpChatting.setProjectState(_tmpProjectState);
                    final Integer _tmpRemindType;
                    if (_cursor.isNull(_cursorIndexOfRemindType)) {
                        _tmpRemindType = null;
                    } else {
                        _tmpRemindType = _cursor.getInt(_cursorIndexOfRemindType);
                    }
                    _tmpChatting.setRemindType(_tmpRemindType);
                    final Integer _tmpState;
                    if (_cursor.isNull(_cursorIndexOfState)) {
                        _tmpState = null;
                    } else {
                        _tmpState = _cursor.getInt(_cursorIndexOfState);
                    }
                    _tmpChatting.setState(_tmpState);
                    final String _tmpSubject;
                    _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                    _tmpChatting.setSubject(_tmpSubject);
                    final int _tmpTalkType;
                    // talk_type and unread_count are read with getInt and no NULL test, matching
                    // the writer, which stores numbers for them whenever a bean exists.
                    _tmpTalkType = _cursor.getInt(_cursorIndexOfTalkType);
                    _tmpChatting.setTalkType(_tmpTalkType);
                    final String _tmpTime;
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                    _tmpChatting.setTime(_tmpTime);
                    final String _tmpContent_1;
                    _tmpContent_1 = _cursor.getString(_cursorIndexOfContent);
                    _tmpChatting.setContent(_tmpContent_1);
                    final int _tmpUnreadCount;
                    _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
                    _tmpChatting.setUnreadCount(_tmpUnreadCount);
                    final Integer _tmpUserVisible;
                    if (_cursor.isNull(_cursorIndexOfUserVisible)) {
                        _tmpUserVisible = null;
                    } else {
                        _tmpUserVisible = _cursor.getInt(_cursorIndexOfUserVisible);
                    }
                    _tmpChatting.setUserVisible(_tmpUserVisible);
                    final Integer _tmpMakeTop;
                    if (_cursor.isNull(_cursorIndexOfMakeTop)) {
                        _tmpMakeTop = null;
                    } else {
                        _tmpMakeTop = _cursor.getInt(_cursorIndexOfMakeTop);
                    }
                    _tmpChatting.setMakeTop(_tmpMakeTop);
                    final Long _tmpTimeStamp;
                    if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                        _tmpTimeStamp = null;
                    } else {
                        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                    }
                    _tmpChatting.setTimeStamp(_tmpTimeStamp);
                    final boolean _tmpAtMe;
                    final int _tmp;
                    // The writer stores 0 or 1; any non-zero integer becomes true.
                    _tmp = _cursor.getInt(_cursorIndexOfAtMe);
                    _tmpAtMe = _tmp != 0;
                    _tmpChatting.setAtMe(_tmpAtMe);
                    // Set after all scalar fields; it is null when the five notice columns were
                    // all NULL.
                    _tmpChatting.setMucRelationNoticeModel(_tmpMucRelationNoticeModel);
                }
                // The constructor takes the account, then the possibly null MessageBean, then the
                // room id, unlike the column order of the table.
                _item_1 = new ChatRoomEntity(_tmpUserAccount, _tmpChatting, _tmpRoomJid);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sets time_stamp to time on the rows matching both roomJid and username, inside its own
     * transaction. Binding follows the SQL, not the parameter list: time goes to 1, roomJid to 2,
     * username to 3. Example: updateRoomTime(r, 1000, u) runs UPDATE ... SET time_stamp=1000 WHERE
     * roomJid=r AND userAccount=u. A null roomJid or username matches no row, so nothing changes
     * and no error is raised.
     */
    @Override
    public void updateRoomTime(String roomJid, long time, String username) {
        __db.assertNotSuspendingTransaction();
        // Acquiring reserves the shared compiled statement for this call; the finally block
        // releases it so that later calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimeStamp.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, time);
        _argIndex = 2;
        if (roomJid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, roomJid);
        }
        _argIndex = 3;
        if (username == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, username);
        }
        // The transaction is marked successful only after the update returns; if the update
        // throws, endTransaction rolls it back and the exception reaches the caller.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // The transaction is ended before the statement is released, and both steps run on
            // every path.
            __db.endTransaction();
            __preparedStmtOfUpdateTimeStamp.release(_stmt);
        }
    }

    /**
     * Deletes the rows of one account in one room in a single transaction, taking the key values
     * directly where deleteChatRooms takes whole entities. A null value for either argument binds
     * NULL and deletes nothing, and deleting a pair that has no row is not an error.
     */
    @Override
    public void deleteUserChatRoom(String username, String roomJid) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserAndRoom.acquire();
        int _argIndex = 1;
        if (username == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, username);
        }
        _argIndex = 2;
        if (roomJid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, roomJid);
        }
        // Follows the same commit-or-roll-back pattern as updateRoomTime, with the statement
        // released after the transaction ends.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByUserAndRoom.release(_stmt);
        }
    }

    /**
     * Updates each entity in array order within one transaction, so if any update fails on a
     * constraint and throws, none of the earlier updates in the call are kept. Entities without a
     * matching row change nothing, and the affected-row count from handleMultiple is discarded. An
     * empty array commits an empty transaction.
     */
    @Override
    public void updateChatRooms(ChatRoomEntity... chatting) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfChatRoomEntity.handleMultiple(chatting);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes every room row of the given account with one statement in one transaction; unlike
     * deleteUserChatRoom it has no room filter. A null account binds NULL and removes nothing.
     */
    @Override
    public void deleteChatRoom(String username) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUser.acquire();
        int _argIndex = 1;
        if (username == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, username);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByUser.release(_stmt);
        }
    }

    /**
     * Inserts all entities in one transaction. Because the insert uses OR ABORT, a constraint
     * violation on any entity throws, setTransactionSuccessful is skipped, and endTransaction
     * rolls back the rows this call already inserted, so the batch is kept whole or not at all.
     */
    @Override
    public void insertChatRooms(ChatRoomEntity... chatting) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfChatRoomEntity.insert(chatting);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes, for each entity, the rows matching its userAccount and roomJid inside one
     * transaction. Only those two fields are read, and entities with no matching row are passed
     * over without error.
     */
    @Override
    public void deleteChatRooms(ChatRoomEntity... chatting) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfChatRoomEntity.handleMultiple(chatting);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns at most one row for the room, whichever account it belongs to. It uses LIMIT 1 with
     * no ORDER BY, so when several accounts have rows for the same roomJid, SQL does not define
     * which one comes back. The result is a list of size zero or one, never null, and a null
     * roomJid matches nothing and gives an empty list.
     */
    @Override
    public List<ChatRoomEntity> getChatRoomHead(String roomJid) {
        final String _sql = "SELECT * FROM user_chat_room WHERE roomJid = ? LIMIT 1";
        // Fixed SQL with a single argument, so no string building is needed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (roomJid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, roomJid);
        }
        // The same Room guard against blocking calls from within a suspending transaction runs
        // after binding and before the query.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are resolved by name once, exactly as in getChatRoomsByTypes, so a change to
            // the table's columns has to be made in both readers.
            final int _cursorIndexOfUserAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "userAccount");
            final int _cursorIndexOfRoomJid = CursorUtil.getColumnIndexOrThrow(_cursor, "roomJid");
            final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
            final int _cursorIndexOfUserAccounts = CursorUtil.getColumnIndexOrThrow(_cursor, "userAccounts");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "muc_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
            final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
            final int _cursorIndexOfBelongOrg = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_org");
            final int _cursorIndexOfBelongType = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_type");
            final int _cursorIndexOfBelongTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_type_id");
            final int _cursorIndexOfMuc = CursorUtil.getColumnIndexOrThrow(_cursor, "muc");
            final int _cursorIndexOfMucState = CursorUtil.getColumnIndexOrThrow(_cursor, "muc_state");
            final int _cursorIndexOfPersonIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "person_identity");
            final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
            final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_type");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
            final int _cursorIndexOfTalkType = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
            final int _cursorIndexOfUserVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "user_visible");
            final int _cursorIndexOfMakeTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            final int _cursorIndexOfAtMe = CursorUtil.getColumnIndexOrThrow(_cursor, "at_me");
            final int _cursorIndexOfContent_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "notice_content");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notice_create_time");
            final int _cursorIndexOfMucRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notice_muc_relation_id");
            final int _cursorIndexOfUserAccount_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "notice_user_account");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "notice_user_name");
            final List<ChatRoomEntity> _result = new ArrayList<ChatRoomEntity>(_cursor.getCount());
            // Runs at most once because of LIMIT 1; each row is mapped with the same rules as in
            // getChatRoomsByTypes.
            while (_cursor.moveToNext()) {
                final ChatRoomEntity _item;
                final String _tmpUserAccount;
                _tmpUserAccount = _cursor.getString(_cursorIndexOfUserAccount);
                final String _tmpRoomJid;
                _tmpRoomJid = _cursor.getString(_cursorIndexOfRoomJid);
                final MessageBean _tmpChatting;
                // The bean is null only when all 29 message and notice columns are NULL, the
                // pattern bind writes for an entity without a MessageBean.
                if (_cursor.isNull(_cursorIndexOfLastMessage) && _cursor.isNull(_cursorIndexOfUserAccounts) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfTypeId) && _cursor.isNull(_cursorIndexOfProfile) && _cursor.isNull(_cursorIndexOfBelongOrg) && _cursor.isNull(_cursorIndexOfBelongType) && _cursor.isNull(_cursorIndexOfBelongTypeId) && _cursor.isNull(_cursorIndexOfMuc) && _cursor.isNull(_cursorIndexOfMucState) && _cursor.isNull(_cursorIndexOfPersonIdentity) && _cursor.isNull(_cursorIndexOfProjectState) && _cursor.isNull(_cursorIndexOfRemindType) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfSubject) && _cursor.isNull(_cursorIndexOfTalkType) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfUnreadCount) && _cursor.isNull(_cursorIndexOfUserVisible) && _cursor.isNull(_cursorIndexOfMakeTop) && _cursor.isNull(_cursorIndexOfTimeStamp) && _cursor.isNull(_cursorIndexOfAtMe) && _cursor.isNull(_cursorIndexOfContent_1) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfMucRelationId) && _cursor.isNull(_cursorIndexOfUserAccount_1) && _cursor.isNull(_cursorIndexOfUsername)) {
                    _tmpChatting = null;
                } else {
                    final DiscussReportNotice _tmpMucRelationNoticeModel;
                    // The notice is rebuilt when any of notice_content through notice_user_name
                    // holds a value.
                    if (_cursor.isNull(_cursorIndexOfContent_1) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfMucRelationId) && _cursor.isNull(_cursorIndexOfUserAccount_1) && _cursor.isNull(_cursorIndexOfUsername)) {
                        _tmpMucRelationNoticeModel = null;
                    } else {
                        final String _tmpContent;
                        _tmpContent = _cursor.getString(_cursorIndexOfContent_1);
                        final String _tmpCreateTime;
                        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                        final long _tmpMucRelationId;
                        _tmpMucRelationId = _cursor.getLong(_cursorIndexOfMucRelationId);
                        final String _tmpUserAccount_1;
                        _tmpUserAccount_1 = _cursor.getString(_cursorIndexOfUserAccount_1);
                        final String _tmpUsername;
                        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                        _tmpMucRelationNoticeModel = new DiscussReportNotice(_tmpContent,_tmpCreateTime,_tmpMucRelationId,_tmpUserAccount_1,_tmpUsername);
                    }
                    _tmpChatting = new MessageBean();
                    final String _tmpLastMessage;
                    _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
                    _tmpChatting.setLastMessage(_tmpLastMessage);
                    final String _tmpUserAccounts;
                    _tmpUserAccounts = _cursor.getString(_cursorIndexOfUserAccounts);
                    _tmpChatting.setUserAccounts(_tmpUserAccounts);
                    final Long _tmpId;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                    }
                    _tmpChatting.setId(_tmpId);
                    final String _tmpType;
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                    _tmpChatting.setType(_tmpType);
                    final Long _tmpTypeId;
                    if (_cursor.isNull(_cursorIndexOfTypeId)) {
                        _tmpTypeId = null;
                    } else {
                        _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
                    }
                    _tmpChatting.setTypeId(_tmpTypeId);
                    final String _tmpProfile;
                    _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
                    _tmpChatting.setProfile(_tmpProfile);
                    final String _tmpBelongOrg;
                    _tmpBelongOrg = _cursor.getString(_cursorIndexOfBelongOrg);
                    _tmpChatting.setBelongOrg(_tmpBelongOrg);
                    final String _tmpBelongType;
                    _tmpBelongType = _cursor.getString(_cursorIndexOfBelongType);
                    _tmpChatting.setBelongType(_tmpBelongType);
                    final Long _tmpBelongTypeId;
                    if (_cursor.isNull(_cursorIndexOfBelongTypeId)) {
                        _tmpBelongTypeId = null;
                    } else {
                        _tmpBelongTypeId = _cursor.getLong(_cursorIndexOfBelongTypeId);
                    }
                    _tmpChatting.setBelongTypeId(_tmpBelongTypeId);
                    final String _tmpMuc;
                    _tmpMuc = _cursor.getString(_cursorIndexOfMuc);
                    _tmpChatting.setMuc(_tmpMuc);
                    final Integer _tmpMucState;
                    if (_cursor.isNull(_cursorIndexOfMucState)) {
                        _tmpMucState = null;
                    } else {
                        _tmpMucState = _cursor.getInt(_cursorIndexOfMucState);
                    }
                    _tmpChatting.setMucState(_tmpMucState);
                    final Integer _tmpPersonIdentity;
                    if (_cursor.isNull(_cursorIndexOfPersonIdentity)) {
                        _tmpPersonIdentity = null;
                    } else {
                        _tmpPersonIdentity = _cursor.getInt(_cursorIndexOfPersonIdentity);
                    }
                    _tmpChatting.setPersonIdentity(_tmpPersonIdentity);
                    final Integer _tmpProjectState;
                    if (_cursor.isNull(_cursorIndexOfProjectState)) {
                        _tmpProjectState = null;
                    } else {
                        _tmpProjectState = _cursor.getInt(_cursorIndexOfProjectState);
                    }
                    _tmpChatting.setProjectState(_tmpProjectState);
                    final Integer _tmpRemindType;
                    if (_cursor.isNull(_cursorIndexOfRemindType)) {
                        _tmpRemindType = null;
                    } else {
                        _tmpRemindType = _cursor.getInt(_cursorIndexOfRemindType);
                    }
                    _tmpChatting.setRemindType(_tmpRemindType);
                    final Integer _tmpState;
                    if (_cursor.isNull(_cursorIndexOfState)) {
                        _tmpState = null;
                    } else {
                        _tmpState = _cursor.getInt(_cursorIndexOfState);
                    }
                    _tmpChatting.setState(_tmpState);
                    final String _tmpSubject;
                    _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                    _tmpChatting.setSubject(_tmpSubject);
                    final int _tmpTalkType;
                    _tmpTalkType = _cursor.getInt(_cursorIndexOfTalkType);
                    _tmpChatting.setTalkType(_tmpTalkType);
                    final String _tmpTime;
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                    _tmpChatting.setTime(_tmpTime);
                    final String _tmpContent_1;
                    _tmpContent_1 = _cursor.getString(_cursorIndexOfContent);
                    _tmpChatting.setContent(_tmpContent_1);
                    final int _tmpUnreadCount;
                    _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
                    _tmpChatting.setUnreadCount(_tmpUnreadCount);
                    final Integer _tmpUserVisible;
                    if (_cursor.isNull(_cursorIndexOfUserVisible)) {
                        _tmpUserVisible = null;
                    } else {
                        _tmpUserVisible = _cursor.getInt(_cursorIndexOfUserVisible);
                    }
                    _tmpChatting.setUserVisible(_tmpUserVisible);
                    final Integer _tmpMakeTop;
                    if (_cursor.isNull(_cursorIndexOfMakeTop)) {
                        _tmpMakeTop = null;
                    } else {
                        _tmpMakeTop = _cursor.getInt(_cursorIndexOfMakeTop);
                    }
                    _tmpChatting.setMakeTop(_tmpMakeTop);
                    final Long _tmpTimeStamp;
                    if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                        _tmpTimeStamp = null;
                    } else {
                        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                    }
                    _tmpChatting.setTimeStamp(_tmpTimeStamp);
                    final boolean _tmpAtMe;
                    final int _tmp;
                    // at_me is stored as an integer; zero maps to false and any other value to
                    // true.
                    _tmp = _cursor.getInt(_cursorIndexOfAtMe);
                    _tmpAtMe = _tmp != 0;
                    _tmpChatting.setAtMe(_tmpAtMe);
                    _tmpChatting.setMucRelationNoticeModel(_tmpMucRelationNoticeModel);
                }
                // The account and room id wrap the possibly null bean, giving the same entity
                // shape that the insertion adapter accepts.
                _item = new ChatRoomEntity(_tmpUserAccount, _tmpChatting, _tmpRoomJid);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the pooled query are freed even if a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
