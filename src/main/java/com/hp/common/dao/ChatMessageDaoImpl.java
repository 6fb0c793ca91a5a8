/*
 * Stores chat messages in the Room table user_chat_message_table and reads them back as
 * ChatMessageEntity objects. Each entity's optional ChatMessage, and that message's optional quote
 * and reply parts, are flattened into 65 columns. Writes use three adapters and one shared update
 * statement, all built once in the constructor, and each call runs in its own transaction that
 * commits only if every row succeeds. Reads bind their arguments into a pooled query, look up each
 * column index by name, and rebuild each row; a group of columns that are all NULL turns back into
 * a null object. One converter object turns emoji appraisal lists and id lists into strings on
 * write and back into lists on read, so both directions depend on its format.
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

import com.hp.common.api.chat.ChatMessageEntity;
import com.hp.common.model.entity.ChatMessage;
import com.hp.common.model.entity.ChatMessageEmojiAppraise;
import com.hp.common.model.entity.ReferenceMessage;
import com.hp.common.model.entity.ReplyMessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChatMessageDao over a single RoomDatabase. The only state kept between calls is the
 * reusable statements, so each public method opens and closes its own cursor or transaction.
 * Deletes and full updates find rows by the entity columns userAccount, roomJid and messageTime.
 * Most lookups and the emoji update match on room_jid and time instead. Those are separate
 * columns, filled from the nested ChatMessage and not from the entity key, so the two sets of
 * columns agree only when the caller set them to matching values.
 */
public final class ChatMessageDaoImpl implements ChatMessageDao {
  /**
   * The database that every adapter, the shared statement and every query in this class are bound
   * to; all transactions begun below are begun on this object.
   */
  private final RoomDatabase __db;

  /**
   * Reusable INSERT OR ABORT writer. It binds one entity at a time into 65 slots, so a row whose
   * key already exists aborts the statement with an exception rather than replacing the stored
   * row.
   */
  private final EntityInsertionAdapter<ChatMessageEntity> __insertionAdapterOfChatMessageEntity;

  /**
   * Deletes by the three key columns only. The other fields of the passed entity are never read,
   * so an out-of-date copy that has the right userAccount, roomJid and messageTime still removes
   * the row.
   */
  private final EntityDeletionOrUpdateAdapter<ChatMessageEntity> __deletionAdapterOfChatMessageEntity;

  /**
   * Rewrites every column of the row whose key matches the passed entity. It binds 68 slots: 65
   * for the SET list and three for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<ChatMessageEntity> __updateAdapterOfChatMessageEntity;

  /**
   * A single reusable statement for the emoji-only update. Each use must be paired as acquire then
   * release, so that the next caller finds the statement free to reuse.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateEmojiStatement;

  /**
   * Converter shared by every write and read path: emotionList2String and longList2String turn
   * lists into strings on the way in, and string2emotionList and string2LongList turn them back on
   * the way out. Changing its string format changes how rows already on disk decode.
   */
  private final ChatMessage.DaoConverters __daoConverters = new ChatMessage.DaoConverters();

  /**
   * Stores the database and wires up the four writers. This constructor executes no SQL; the SQL
   * text is supplied later through each writer's createQuery.
   */
  public ChatMessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter; its bind method fills the 65 placeholders of createQuery for one entity
    // per execution.
    this.__insertionAdapterOfChatMessageEntity = new EntityInsertionAdapter<ChatMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // The order of this column list fixes the slot numbers. Slot 1 is userAccount, 2 is
        // messageTime, 3 is roomJid, 4 to 52 are the ChatMessage scalars, 53 to 61 the quote_
        // columns and 62 to 65 the reply_ columns. A new column has to be added here, bound at the
        // same position in bind, and read in every query method.
        return "INSERT OR ABORT INTO `user_chat_message_table` (`userAccount`,`messageTime`,`roomJid`,`is_admin`,`is_mine`,`send_ok`,`from`,`from_id`,`from_account`,`type`,`sub_type`,`room_id`,`room_jid`,`room_name`,`re_message`,`message`,`file_url`,`file_name`,`file_size`,`file_key`,`time`,`room_type`,`ascription_id`,`ascription_name`,`ascription_type`,`spare_type`,`spare_id`,`spare_name`,`spare_content`,`read`,`un_read`,`user`,`like_id`,`comment_count`,`like_count`,`is_collect`,`is_new`,`server_time`,`underline_id`,`handle_id`,`know`,`handle_count`,`total_count`,`is_top`,`remind_type`,`profile`,`latitude`,`longitude`,`address`,`mapUrl`,`message_emoji_appraise_model`,`unread_user_list`,`quote_val`,`quote_id`,`quote_name`,`quote_title`,`quote_type`,`quote_report_id`,`quote_task_id`,`quote_main_id`,`quote_report_user_id`,`reply_message`,`reply_message_from_user`,`reply_message_from_id`,`reply_timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Insert calls this once per entity. Each bindX call's index must equal that column's
      // position in createQuery, because SQLite matches ? placeholders only by number.
      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageEntity value) {
        // The three key values are bound first. A null userAccount is written as SQL NULL, and a
        // row with NULL in a key column can never be matched later by the equality tests in the
        // delete and update WHERE clauses, because NULL = NULL is not true in SQL.
        if (value.getUserAccount() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserAccount());
        }
        // messageTime is a primitive long and is always bound, so a message time of 0 is stored as
        // 0, never as NULL.
        stmt.bindLong(2, value.getMessageTime());
        if (value.getRoomJid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoomJid());
        }
        final ChatMessage _tmp;
        // The embedded ChatMessage decides how slots 4 to 65 are filled. If it is present, each
        // slot is bound from its fields. If it is absent, all 62 slots get NULL, which the readers
        // later turn back into a null message.
        _tmp = value.getMessage();
        if (_tmp != null) {
          // Booleans are stored as 1 or 0. These two columns are never NULL while a message is
          // present, which guarantees that a stored message never reads back as null.
          stmt.bindLong(4, _tmp.isAdmin() ? 1L : 0L);
          stmt.bindLong(5, _tmp.isMine() ? 1L : 0L);
          // Boxed fields such as sendOk map null to SQL NULL and otherwise unbox into bindLong.
          // Fields read back into primitives, like fromId below, are bound with no null check.
          if (_tmp.getSendOk() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp.getSendOk());
          }
          if (_tmp.getFrom() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmp.getFrom());
          }
          // fromId is bound directly, so a message without a sender id stores 0 here, and the
          // readers cannot tell that apart from a real id of 0.
          stmt.bindLong(8, _tmp.getFromId());
          if (_tmp.getFromAccount() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmp.getFromAccount());
          }
          if (_tmp.getType() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmp.getType());
          }
          if (_tmp.getSubType() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindLong(11, _tmp.getSubType());
          }
          if (_tmp.getRoomId() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindLong(12, _tmp.getRoomId());
          }
          if (_tmp.getRoomJid() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmp.getRoomJid());
          }
          if (_tmp.getRoomName() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmp.getRoomName());
          }
          if (_tmp.getReMessage() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmp.getReMessage());
          }
          // This text comes from ChatMessage.getMessage, a different getter from the entity's
          // getMessage above, which returned the ChatMessage itself.
          if (_tmp.getMessage() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmp.getMessage());
          }
          if (_tmp.getFileUrl() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmp.getFileUrl());
          }
          if (_tmp.getFileName() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmp.getFileName());
          }
          // fileSize is bound with no null check, matching the primitive long that the readers use
          // for it. Rows that have a message therefore always hold a number in file_size.
          stmt.bindLong(19, _tmp.getFileSize());
          if (_tmp.getFileKey() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmp.getFileKey());
          }
          if (_tmp.getTime() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindLong(21, _tmp.getTime());
          }
          // roomType is bound as a plain number in the same way and read back into an int, so it
          // never holds NULL while a message is present.
          stmt.bindLong(22, _tmp.getRoomType());
          if (_tmp.getAscriptionId() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindLong(23, _tmp.getAscriptionId());
          }
          if (_tmp.getAscriptionName() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmp.getAscriptionName());
          }
          if (_tmp.getAscriptionType() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmp.getAscriptionType());
          }
          if (_tmp.getSpareType() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmp.getSpareType());
          }
          if (_tmp.getSpareId() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindLong(27, _tmp.getSpareId());
          }
          if (_tmp.getSpareName() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmp.getSpareName());
          }
          if (_tmp.getSpareContent() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmp.getSpareContent());
          }
          // read and unRead are the two unchecked numeric columns here; they round-trip as ints
          // and can never be restored as null.
          stmt.bindLong(30, _tmp.getRead());
          stmt.bindLong(31, _tmp.getUnRead());
          if (_tmp.getUser() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmp.getUser());
          }
          if (_tmp.getLikeId() == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindLong(33, _tmp.getLikeId());
          }
          if (_tmp.getCommentCount() == null) {
            stmt.bindNull(34);
          } else {
            stmt.bindLong(34, _tmp.getCommentCount());
          }
          if (_tmp.getLikeCount() == null) {
            stmt.bindNull(35);
          } else {
            stmt.bindLong(35, _tmp.getLikeCount());
          }
          // getCollectNum is written to the is_collect column, and the readers map is_collect back
          // through setCollectNum. The column name and the property name differ, and both sides
          // must keep that pairing.
          if (_tmp.getCollectNum() == null) {
            stmt.bindNull(36);
          } else {
            stmt.bindLong(36, _tmp.getCollectNum());
          }
          final int _tmp_1;
          // isNew goes through an int local as 1 or 0 before binding. On read, any nonzero value
          // in is_new becomes true.
          _tmp_1 = _tmp.isNew() ? 1 : 0;
          stmt.bindLong(37, _tmp_1);
          if (_tmp.getServerTime() == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindLong(38, _tmp.getServerTime());
          }
          if (_tmp.getUnderlineId() == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindLong(39, _tmp.getUnderlineId());
          }
          if (_tmp.getHandleId() == null) {
            stmt.bindNull(40);
          } else {
            stmt.bindLong(40, _tmp.getHandleId());
          }
          if (_tmp.getKnow() == null) {
            stmt.bindNull(41);
          } else {
            stmt.bindLong(41, _tmp.getKnow());
          }
          stmt.bindLong(42, _tmp.getHandleCount());
          stmt.bindLong(43, _tmp.getTotalCount());
          // getMakeTop is stored in the is_top column; null stays NULL rather than becoming 0, so
          // the reader can restore null.
          if (_tmp.getMakeTop() == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindLong(44, _tmp.getMakeTop());
          }
          if (_tmp.getRemindType() == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindLong(45, _tmp.getRemindType());
          }
          if (_tmp.getProfile() == null) {
            stmt.bindNull(46);
          } else {
            stmt.bindString(46, _tmp.getProfile());
          }
          // Coordinates use bindDouble, which keeps the fractional part. A null latitude or
          // longitude is stored as NULL, not 0.0, so the readers can restore null.
          if (_tmp.getLatitude() == null) {
            stmt.bindNull(47);
          } else {
            stmt.bindDouble(47, _tmp.getLatitude());
          }
          if (_tmp.getLongitude() == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindDouble(48, _tmp.getLongitude());
          }
          if (_tmp.getAddress() == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindString(49, _tmp.getAddress());
          }
          if (_tmp.getMapUrl() == null) {
            stmt.bindNull(50);
          } else {
            stmt.bindString(50, _tmp.getMapUrl());
          }
          final String _tmp_2;
          // The whole emoji appraisal list is stored as one string produced by the shared
          // converter. A null converter result is stored as NULL. saveEmojiAppraises writes this
          // same column with the same conversion.
          _tmp_2 = __daoConverters.emotionList2String(_tmp.getMessageEmojiAppraiseModel());
          if (_tmp_2 == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindString(51, _tmp_2);
          }
          final String _tmp_3;
          // Unread user ids are likewise packed into one string column. Reading depends on
          // string2LongList reversing exactly this format.
          _tmp_3 = __daoConverters.longList2String(_tmp.getUnreadUserList());
          if (_tmp_3 == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindString(52, _tmp_3);
          }
          // The quote fills slots 53 to 61. When it is absent, the else branch sets all nine to
          // NULL. When it is present but every field is null, the row holds the same nine NULLs,
          // so both cases read back as a null quote.
          final ReferenceMessage _tmpQuoteMsg = _tmp.getQuoteMsg();
          if (_tmpQuoteMsg != null) {
            if (_tmpQuoteMsg.getVal() == null) {
              stmt.bindNull(53);
            } else {
              stmt.bindString(53, _tmpQuoteMsg.getVal());
            }
            if (_tmpQuoteMsg.getId() == null) {
              stmt.bindNull(54);
            } else {
              stmt.bindString(54, _tmpQuoteMsg.getId());
            }
            if (_tmpQuoteMsg.getName() == null) {
              stmt.bindNull(55);
            } else {
              stmt.bindString(55, _tmpQuoteMsg.getName());
            }
            if (_tmpQuoteMsg.getTitle() == null) {
              stmt.bindNull(56);
            } else {
              stmt.bindString(56, _tmpQuoteMsg.getTitle());
            }
            if (_tmpQuoteMsg.getType() == null) {
              stmt.bindNull(57);
            } else {
              stmt.bindString(57, _tmpQuoteMsg.getType());
            }
            // The four numeric quote ids are boxed Longs. Each null stays NULL, so the readers'
            // isNull checks give back null rather than 0.
            if (_tmpQuoteMsg.getReportId() == null) {
              stmt.bindNull(58);
            } else {
              stmt.bindLong(58, _tmpQuoteMsg.getReportId());
            }
            if (_tmpQuoteMsg.getTaskId() == null) {
              stmt.bindNull(59);
            } else {
              stmt.bindLong(59, _tmpQuoteMsg.getTaskId());
            }
            if (_tmpQuoteMsg.getMainId() == null) {
              stmt.bindNull(60);
            } else {
              stmt.bindLong(60, _tmpQuoteMsg.getMainId());
            }
            if (_tmpQuoteMsg.getReportUserId() == null) {
              stmt.bindNull(61);
            } else {
              stmt.bindLong(61, _tmpQuoteMsg.getReportUserId());
            }
          } else {
            // All nine quote slots are still bound when there is no quote, so the row holds an
            // explicit NULL in every quote column.
            stmt.bindNull(53);
            stmt.bindNull(54);
            stmt.bindNull(55);
            stmt.bindNull(56);
            stmt.bindNull(57);
            stmt.bindNull(58);
            stmt.bindNull(59);
            stmt.bindNull(60);
            stmt.bindNull(61);
          }
          // The reply model fills the last four slots, 62 to 65, and follows the same
          // all-or-nothing NULL rule as the quote.
          final ReplyMessageModel _tmpReplyMessageModel = _tmp.getReplyMessageModel();
          if (_tmpReplyMessageModel != null) {
            if (_tmpReplyMessageModel.getReplyMessage() == null) {
              stmt.bindNull(62);
            } else {
              stmt.bindString(62, _tmpReplyMessageModel.getReplyMessage());
            }
            if (_tmpReplyMessageModel.getReplyMessageFromUser() == null) {
              stmt.bindNull(63);
            } else {
              stmt.bindString(63, _tmpReplyMessageModel.getReplyMessageFromUser());
            }
            if (_tmpReplyMessageModel.getReplyMessageFromId() == null) {
              stmt.bindNull(64);
            } else {
              // The reply sender id and timestamp are boxed Longs. They become NULL when unset and
              // are restored as null by the readers.
              stmt.bindLong(64, _tmpReplyMessageModel.getReplyMessageFromId());
            }
            if (_tmpReplyMessageModel.getReplyTimestamp() == null) {
              stmt.bindNull(65);
            } else {
              stmt.bindLong(65, _tmpReplyMessageModel.getReplyTimestamp());
            }
          } else {
            stmt.bindNull(62);
            stmt.bindNull(63);
            stmt.bindNull(64);
            stmt.bindNull(65);
          }
        } else {
          // With no message, slots 4 through 65 all become NULL. This includes columns that are
          // never NULL for a present message, such as is_admin and file_size, and that all-NULL
          // pattern is exactly what the readers test for.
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
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
          stmt.bindNull(46);
          stmt.bindNull(47);
          stmt.bindNull(48);
          stmt.bindNull(49);
          stmt.bindNull(50);
          stmt.bindNull(51);
          stmt.bindNull(52);
          stmt.bindNull(53);
          stmt.bindNull(54);
          stmt.bindNull(55);
          stmt.bindNull(56);
          stmt.bindNull(57);
          stmt.bindNull(58);
          stmt.bindNull(59);
          stmt.bindNull(60);
          stmt.bindNull(61);
          stmt.bindNull(62);
          stmt.bindNull(63);
          stmt.bindNull(64);
          stmt.bindNull(65);
        }
      }
    };
    // Delete adapter. Its WHERE clause uses the same three columns that the update adapter matches
    // on.
    this.__deletionAdapterOfChatMessageEntity = new EntityDeletionOrUpdateAdapter<ChatMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Every key column is tested with equality, so an entity whose userAccount or roomJid is
        // null matches no row, and deleting it does nothing.
        return "DELETE FROM `user_chat_message_table` WHERE `userAccount` = ? AND `roomJid` = ? AND `messageTime` = ?";
      }

      // Binds only the three key slots, in WHERE order: userAccount, roomJid, messageTime.
      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageEntity value) {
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
        // messageTime must equal the stored value exactly. For example, an entity holding 1001
        // will not remove a row stored with 1000.
        stmt.bindLong(3, value.getMessageTime());
      }
    };
    // Update adapter. The SET list names all 65 columns in insert order and the WHERE clause
    // repeats the key, giving 68 placeholders.
    this.__updateAdapterOfChatMessageEntity = new EntityDeletionOrUpdateAdapter<ChatMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // The key columns appear in both SET and WHERE. Both are bound from the same entity, so
        // the key is rewritten with its own value. An entity whose key was changed in memory
        // therefore matches no stored row, and moving a row to a new key takes a delete followed
        // by an insert.
        return "UPDATE OR ABORT `user_chat_message_table` SET `userAccount` = ?,`messageTime` = ?,`roomJid` = ?,`is_admin` = ?,`is_mine` = ?,`send_ok` = ?,`from` = ?,`from_id` = ?,`from_account` = ?,`type` = ?,`sub_type` = ?,`room_id` = ?,`room_jid` = ?,`room_name` = ?,`re_message` = ?,`message` = ?,`file_url` = ?,`file_name` = ?,`file_size` = ?,`file_key` = ?,`time` = ?,`room_type` = ?,`ascription_id` = ?,`ascription_name` = ?,`ascription_type` = ?,`spare_type` = ?,`spare_id` = ?,`spare_name` = ?,`spare_content` = ?,`read` = ?,`un_read` = ?,`user` = ?,`like_id` = ?,`comment_count` = ?,`like_count` = ?,`is_collect` = ?,`is_new` = ?,`server_time` = ?,`underline_id` = ?,`handle_id` = ?,`know` = ?,`handle_count` = ?,`total_count` = ?,`is_top` = ?,`remind_type` = ?,`profile` = ?,`latitude` = ?,`longitude` = ?,`address` = ?,`mapUrl` = ?,`message_emoji_appraise_model` = ?,`unread_user_list` = ?,`quote_val` = ?,`quote_id` = ?,`quote_name` = ?,`quote_title` = ?,`quote_type` = ?,`quote_report_id` = ?,`quote_task_id` = ?,`quote_main_id` = ?,`quote_report_user_id` = ?,`reply_message` = ?,`reply_message_from_user` = ?,`reply_message_from_id` = ?,`reply_timestamp` = ? WHERE `userAccount` = ? AND `roomJid` = ? AND `messageTime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageEntity value) {
        // Slots 1 to 65 are filled exactly as in the insertion adapter's bind. The two must stay
        // in step, because a value bound at the wrong position here overwrites a column of an
        // existing row rather than just writing a new one.
        if (value.getUserAccount() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserAccount());
        }
        stmt.bindLong(2, value.getMessageTime());
        if (value.getRoomJid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoomJid());
        }
        final ChatMessage _tmp;
        _tmp = value.getMessage();
        // As with insertion, a present message overwrites all 62 message columns, including any
        // whose new value is null.
        if (_tmp != null) {
          stmt.bindLong(4, _tmp.isAdmin() ? 1L : 0L);
          stmt.bindLong(5, _tmp.isMine() ? 1L : 0L);
          if (_tmp.getSendOk() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp.getSendOk());
          }
          if (_tmp.getFrom() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmp.getFrom());
          }
          stmt.bindLong(8, _tmp.getFromId());
          if (_tmp.getFromAccount() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmp.getFromAccount());
          }
          if (_tmp.getType() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmp.getType());
          }
          if (_tmp.getSubType() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindLong(11, _tmp.getSubType());
          }
          if (_tmp.getRoomId() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindLong(12, _tmp.getRoomId());
          }
          if (_tmp.getRoomJid() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmp.getRoomJid());
          }
          if (_tmp.getRoomName() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmp.getRoomName());
          }
          if (_tmp.getReMessage() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmp.getReMessage());
          }
          if (_tmp.getMessage() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmp.getMessage());
          }
          if (_tmp.getFileUrl() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmp.getFileUrl());
          }
          if (_tmp.getFileName() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmp.getFileName());
          }
          stmt.bindLong(19, _tmp.getFileSize());
          if (_tmp.getFileKey() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmp.getFileKey());
          }
          if (_tmp.getTime() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindLong(21, _tmp.getTime());
          }
          // roomType is bound with no null check here too, so an update always stores a number in
          // room_type while a message is present.
          stmt.bindLong(22, _tmp.getRoomType());
          if (_tmp.getAscriptionId() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindLong(23, _tmp.getAscriptionId());
          }
          if (_tmp.getAscriptionName() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmp.getAscriptionName());
          }
          if (_tmp.getAscriptionType() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmp.getAscriptionType());
          }
          if (_tmp.getSpareType() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmp.getSpareType());
          }
          if (_tmp.getSpareId() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindLong(27, _tmp.getSpareId());
          }
          if (_tmp.getSpareName() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmp.getSpareName());
          }
          if (_tmp.getSpareContent() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmp.getSpareContent());
          }
          stmt.bindLong(30, _tmp.getRead());
          stmt.bindLong(31, _tmp.getUnRead());
          if (_tmp.getUser() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmp.getUser());
          }
          if (_tmp.getLikeId() == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindLong(33, _tmp.getLikeId());
          }
          if (_tmp.getCommentCount() == null) {
            stmt.bindNull(34);
          } else {
            stmt.bindLong(34, _tmp.getCommentCount());
          }
          if (_tmp.getLikeCount() == null) {
            stmt.bindNull(35);
          } else {
            stmt.bindLong(35, _tmp.getLikeCount());
          }
          if (_tmp.getCollectNum() == null) {
            stmt.bindNull(36);
          } else {
            stmt.bindLong(36, _tmp.getCollectNum());
          }
          // is_new is rewritten as 1 or 0 on every update, so a row's new-flag always follows the
          // in-memory entity.
          final int _tmp_1;
          _tmp_1 = _tmp.isNew() ? 1 : 0;
          stmt.bindLong(37, _tmp_1);
          if (_tmp.getServerTime() == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindLong(38, _tmp.getServerTime());
          }
          if (_tmp.getUnderlineId() == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindLong(39, _tmp.getUnderlineId());
          }
          if (_tmp.getHandleId() == null) {
            stmt.bindNull(40);
          } else {
            stmt.bindLong(40, _tmp.getHandleId());
          }
          if (_tmp.getKnow() == null) {
            stmt.bindNull(41);
          } else {
            stmt.bindLong(41, _tmp.getKnow());
          }
          stmt.bindLong(42, _tmp.getHandleCount());
          stmt.bindLong(43, _tmp.getTotalCount());
          if (_tmp.getMakeTop() == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindLong(44, _tmp.getMakeTop());
          }
          if (_tmp.getRemindType() == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindLong(45, _tmp.getRemindType());
          }
          if (_tmp.getProfile() == null) {
            stmt.bindNull(46);
          } else {
            stmt.bindString(46, _tmp.getProfile());
          }
          if (_tmp.getLatitude() == null) {
            stmt.bindNull(47);
          } else {
            stmt.bindDouble(47, _tmp.getLatitude());
          }
          if (_tmp.getLongitude() == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindDouble(48, _tmp.getLongitude());
          }
          if (_tmp.getAddress() == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindString(49, _tmp.getAddress());
          }
          if (_tmp.getMapUrl() == null) {
            stmt.bindNull(50);
          } else {
            stmt.bindString(50, _tmp.getMapUrl());
          }
          final String _tmp_2;
          // The update replaces the whole emoji string as well. Appraisals saved in the meantime
          // by saveEmojiAppraises are overwritten unless the entity was reloaded after them.
          _tmp_2 = __daoConverters.emotionList2String(_tmp.getMessageEmojiAppraiseModel());
          if (_tmp_2 == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindString(51, _tmp_2);
          }
          final String _tmp_3;
          _tmp_3 = __daoConverters.longList2String(_tmp.getUnreadUserList());
          if (_tmp_3 == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindString(52, _tmp_3);
          }
          // Clearing the quote on the entity writes NULL to all nine quote columns; this is how a
          // quote is removed from a stored row.
          final ReferenceMessage _tmpQuoteMsg = _tmp.getQuoteMsg();
          if (_tmpQuoteMsg != null) {
            if (_tmpQuoteMsg.getVal() == null) {
              stmt.bindNull(53);
            } else {
              stmt.bindString(53, _tmpQuoteMsg.getVal());
            }
            if (_tmpQuoteMsg.getId() == null) {
              stmt.bindNull(54);
            } else {
              stmt.bindString(54, _tmpQuoteMsg.getId());
            }
            if (_tmpQuoteMsg.getName() == null) {
              stmt.bindNull(55);
            } else {
              stmt.bindString(55, _tmpQuoteMsg.getName());
            }
            if (_tmpQuoteMsg.getTitle() == null) {
              stmt.bindNull(56);
            } else {
              stmt.bindString(56, _tmpQuoteMsg.getTitle());
            }
            if (_tmpQuoteMsg.getType() == null) {
              stmt.bindNull(57);
            } else {
              stmt.bindString(57, _tmpQuoteMsg.getType());
            }
            if (_tmpQuoteMsg.getReportId() == null) {
              stmt.bindNull(58);
            } else {
              stmt.bindLong(58, _tmpQuoteMsg.getReportId());
            }
            if (_tmpQuoteMsg.getTaskId() == null) {
              stmt.bindNull(59);
            } else {
              stmt.bindLong(59, _tmpQuoteMsg.getTaskId());
            }
            if (_tmpQuoteMsg.getMainId() == null) {
              stmt.bindNull(60);
            } else {
              stmt.bindLong(60, _tmpQuoteMsg.getMainId());
            }
            if (_tmpQuoteMsg.getReportUserId() == null) {
              stmt.bindNull(61);
            } else {
              stmt.bindLong(61, _tmpQuoteMsg.getReportUserId());
            }
          } else {
            stmt.bindNull(53);
            stmt.bindNull(54);
            stmt.bindNull(55);
            stmt.bindNull(56);
            stmt.bindNull(57);
            stmt.bindNull(58);
            stmt.bindNull(59);
            stmt.bindNull(60);
            stmt.bindNull(61);
          }
          final ReplyMessageModel _tmpReplyMessageModel = _tmp.getReplyMessageModel();
          // Clearing the reply model likewise writes NULL to the four reply_ columns of the
          // existing row.
          if (_tmpReplyMessageModel != null) {
            if (_tmpReplyMessageModel.getReplyMessage() == null) {
              stmt.bindNull(62);
            } else {
              stmt.bindString(62, _tmpReplyMessageModel.getReplyMessage());
            }
            if (_tmpReplyMessageModel.getReplyMessageFromUser() == null) {
              stmt.bindNull(63);
            } else {
              stmt.bindString(63, _tmpReplyMessageModel.getReplyMessageFromUser());
            }
            if (_tmpReplyMessageModel.getReplyMessageFromId() == null) {
              stmt.bindNull(64);
            } else {
              stmt.bindLong(64, _tmpReplyMessageModel.getReplyMessageFromId());
            }
            if (_tmpReplyMessageModel.getReplyTimestamp() == null) {
              stmt.bindNull(65);
            } else {
              stmt.bindLong(65, _tmpReplyMessageModel.getReplyTimestamp());
            }
          } else {
            stmt.bindNull(62);
            stmt.bindNull(63);
            stmt.bindNull(64);
            stmt.bindNull(65);
          }
        } else {
          // Updating with a null message clears every message column of the row but keeps the key,
          // so a later read returns an entity whose message is null.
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
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
          stmt.bindNull(46);
          stmt.bindNull(47);
          stmt.bindNull(48);
          stmt.bindNull(49);
          stmt.bindNull(50);
          stmt.bindNull(51);
          stmt.bindNull(52);
          stmt.bindNull(53);
          stmt.bindNull(54);
          stmt.bindNull(55);
          stmt.bindNull(56);
          stmt.bindNull(57);
          stmt.bindNull(58);
          stmt.bindNull(59);
          stmt.bindNull(60);
          stmt.bindNull(61);
          stmt.bindNull(62);
          stmt.bindNull(63);
          stmt.bindNull(64);
          stmt.bindNull(65);
        }
        // WHERE slots 66 to 68 come after all the SET values. Their order, userAccount then
        // roomJid then messageTime, follows the WHERE text, not the column order used for slots 1
        // to 3.
        if (value.getUserAccount() == null) {
          stmt.bindNull(66);
        } else {
          stmt.bindString(66, value.getUserAccount());
        }
        if (value.getRoomJid() == null) {
          stmt.bindNull(67);
        } else {
          stmt.bindString(67, value.getRoomJid());
        }
        stmt.bindLong(68, value.getMessageTime());
      }
    };
    // Shared statement for the emoji-only update used by saveEmojiAppraises; the SQL is supplied
    // through createQuery.
    this.__preparedStmtOfUpdateEmojiStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on room_jid and time, the ChatMessage's own columns, not on the entity key.
        // There is no userAccount filter, so every row with that room_jid and time gets the new
        // list, whichever account it belongs to.
        final String _query = "UPDATE user_chat_message_table SET message_emoji_appraise_model=? WHERE room_jid=? AND time=? ";
        return _query;
      }
    };
  }

  /**
   * Inserts every given entity inside one transaction. If any insert aborts, for example on a
   * duplicate key, the exception skips setTransactionSuccessful and endTransaction rolls back the
   * rows already inserted in this call. An empty array just opens and closes an empty transaction.
   */
  @Override
  public void insertChatMessages(final ChatMessageEntity... chatMessageEntity) {
    // Room's guard against running this blocking write from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert binds and executes the statement once per array element, in array order, all within
      // the open transaction.
      __insertionAdapterOfChatMessageEntity.insert(chatMessageEntity);
      // Reached only after every element was written. Marking success here is what lets
      // endTransaction commit instead of rolling back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction never stays open; without the success
      // mark it rolls back.
      __db.endTransaction();
    }
  }

  /**
   * Deletes each entity by its key within one transaction. Entities with no matching row are
   * skipped without error.
   */
  @Override
  public void deleteChatMessages(final ChatMessageEntity... chatMessageEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per entity. It returns the number of rows removed,
      // which this method discards.
      __deletionAdapterOfChatMessageEntity.handleMultiple(chatMessageEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites each matching row within one transaction. An update that hits a constraint aborts and
   * rolls back the earlier updates of the same call. An entity that matches no row changes
   * nothing.
   */
  @Override
  public void updateChatMessages(final ChatMessageEntity... chatMessageEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Like the delete path, the count of changed rows from handleMultiple is dropped, so callers
      // cannot see how many entities matched.
      __updateAdapterOfChatMessageEntity.handleMultiple(chatMessageEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Replaces only the emoji appraisal column for rows matching jid and time and leaves every other
   * column as it was, unlike updateChatMessages, which rewrites all 65 columns.
   */
  @Override
  public void saveEmojiAppraises(final String jid, final Long time,
      final List<ChatMessageEmojiAppraise> emotionList) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement; it is given back in the finally block below once execution ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmojiStatement.acquire();
    int _argIndex = 1;
    final String _tmp;
    // The list goes through the same converter that the insert and update adapters use, so
    // string2emotionList can still read this column. A null conversion result clears the column to
    // NULL.
    _tmp = __daoConverters.emotionList2String(emotionList);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // A null jid binds NULL, and room_jid = NULL matches nothing, so the call then updates no
    // rows.
    if (jid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, jid);
    }
    _argIndex = 3;
    // time is a boxed Long here. A null time likewise makes the update change nothing; otherwise
    // it is unboxed into bindLong.
    if (time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, time);
    }
    // The arguments are bound before the transaction starts; only the execution itself runs inside
    // it.
    __db.beginTransaction();
    try {
      // The number of changed rows is not returned, so callers cannot tell a match from no match.
      // Zero matches is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release sits after endTransaction in the same finally block, so the statement goes
      // back for reuse whether the update committed or rolled back.
      __preparedStmtOfUpdateEmojiStatement.release(_stmt);
    }
  }

  /**
   * Returns the newest message for a room and an account, meaning the matching row with the
   * largest messageTime, or null when nothing matches.
   */
  @Override
  public ChatMessageEntity getChatMessage(final String roomJid, final String userAccount) {
    // Filters on room_jid, the embedded message's jid column, not on the entity's roomJid column.
    // Rows whose message columns are all NULL have a NULL room_jid and can never be returned here.
    final String _sql = "SELECT * FROM user_chat_message_table WHERE room_jid=? AND userAccount=?  ORDER BY messageTime DESC LIMIT 1 ";
    // Takes a pooled query object with two argument slots. The count must match the two
    // placeholders, and release at the end returns the object to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null roomJid binds NULL, and room_jid = NULL is never true, so a null argument always
    // gives a null result.
    if (roomJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomJid);
    }
    _argIndex = 2;
    if (userAccount == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userAccount);
    }
    // Same guard as the writes: this blocking read must not run from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal. The cursor
    // stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up by name once per call. A missing column throws before any row is
      // read, so a table that lacks any of the 65 names fails right here.
      final int _cursorIndexOfUserAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "userAccount");
      final int _cursorIndexOfMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTime");
      final int _cursorIndexOfRoomJid = CursorUtil.getColumnIndexOrThrow(_cursor, "roomJid");
      final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mine");
      final int _cursorIndexOfSendOk = CursorUtil.getColumnIndexOrThrow(_cursor, "send_ok");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
      final int _cursorIndexOfFromAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "from_account");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
      // room_jid gets the _1 suffix because _cursorIndexOfRoomJid already holds the entity key
      // column. Mixing the two up would silently read the wrong jid.
      final int _cursorIndexOfRoomJid_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "room_jid");
      final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
      final int _cursorIndexOfReMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "re_message");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(_cursor, "room_type");
      final int _cursorIndexOfAscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_id");
      final int _cursorIndexOfAscriptionName = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_name");
      final int _cursorIndexOfAscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_type");
      final int _cursorIndexOfSpareType = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_type");
      final int _cursorIndexOfSpareId = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_id");
      final int _cursorIndexOfSpareName = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_name");
      final int _cursorIndexOfSpareContent = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_content");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfUnRead = CursorUtil.getColumnIndexOrThrow(_cursor, "un_read");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfLikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "like_id");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "like_count");
      // is_collect feeds the collectNum property, matching the writers' mapping of getCollectNum
      // into this column.
      final int _cursorIndexOfCollectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collect");
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "server_time");
      final int _cursorIndexOfUnderlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "underline_id");
      final int _cursorIndexOfHandleId = CursorUtil.getColumnIndexOrThrow(_cursor, "handle_id");
      final int _cursorIndexOfKnow = CursorUtil.getColumnIndexOrThrow(_cursor, "know");
      final int _cursorIndexOfHandleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "handle_count");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_count");
      final int _cursorIndexOfMakeTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_type");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mapUrl");
      final int _cursorIndexOfMessageEmojiAppraiseModel = CursorUtil.getColumnIndexOrThrow(_cursor, "message_emoji_appraise_model");
      final int _cursorIndexOfUnreadUserList = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_user_list");
      final int _cursorIndexOfVal = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_val");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_title");
      // quote_type is the quote's type string, kept apart from the message's integer type column
      // read through _cursorIndexOfType.
      final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_type");
      final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_report_id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_task_id");
      final int _cursorIndexOfMainId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_main_id");
      final int _cursorIndexOfReportUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_report_user_id");
      final int _cursorIndexOfReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message");
      final int _cursorIndexOfReplyMessageFromUser = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message_from_user");
      final int _cursorIndexOfReplyMessageFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message_from_id");
      final int _cursorIndexOfReplyTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_timestamp");
      // Stays null unless a row is found; a found row always yields an entity, even one with no
      // message.
      final ChatMessageEntity _result;
      // moveToFirst returns false for an empty result, which leads to null. With LIMIT 1, at most
      // one row is ever present.
      if(_cursor.moveToFirst()) {
        final String _tmpUserAccount;
        _tmpUserAccount = _cursor.getString(_cursorIndexOfUserAccount);
        final long _tmpMessageTime;
        _tmpMessageTime = _cursor.getLong(_cursorIndexOfMessageTime);
        final String _tmpRoomJid;
        _tmpRoomJid = _cursor.getString(_cursorIndexOfRoomJid);
        final ChatMessage _tmpMessage;
        // The message is rebuilt only if at least one of its 62 columns is non-NULL. A row whose
        // message columns are all NULL, as the writers produce for a null message, gives a null
        // ChatMessage. A stored message always has is_admin set to 0 or 1, so a present message
        // never collapses to null.
        if (! (_cursor.isNull(_cursorIndexOfIsAdmin) && _cursor.isNull(_cursorIndexOfIsMine) && _cursor.isNull(_cursorIndexOfSendOk) && _cursor.isNull(_cursorIndexOfFrom) && _cursor.isNull(_cursorIndexOfFromId) && _cursor.isNull(_cursorIndexOfFromAccount) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSubType) && _cursor.isNull(_cursorIndexOfRoomId) && _cursor.isNull(_cursorIndexOfRoomJid_1) && _cursor.isNull(_cursorIndexOfRoomName) && _cursor.isNull(_cursorIndexOfReMessage) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfFileUrl) && _cursor.isNull(_cursorIndexOfFileName) && _cursor.isNull(_cursorIndexOfFileSize) && _cursor.isNull(_cursorIndexOfFileKey) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfRoomType) && _cursor.isNull(_cursorIndexOfAscriptionId) && _cursor.isNull(_cursorIndexOfAscriptionName) && _cursor.isNull(_cursorIndexOfAscriptionType) && _cursor.isNull(_cursorIndexOfSpareType) && _cursor.isNull(_cursorIndexOfSpareId) && _cursor.isNull(_cursorIndexOfSpareName) && _cursor.isNull(_cursorIndexOfSpareContent) && _cursor.isNull(_cursorIndexOfRead) && _cursor.isNull(_cursorIndexOfUnRead) && _cursor.isNull(_cursorIndexOfUser) && _cursor.isNull(_cursorIndexOfLikeId) && _cursor.isNull(_cursorIndexOfCommentCount) && _cursor.isNull(_cursorIndexOfLikeCount) && _cursor.isNull(_cursorIndexOfCollectNum) && _cursor.isNull(_cursorIndexOfNew) && _cursor.isNull(_cursorIndexOfServerTime) && _cursor.isNull(_cursorIndexOfUnderlineId) && _cursor.isNull(_cursorIndexOfHandleId) && _cursor.isNull(_cursorIndexOfKnow) && _cursor.isNull(_cursorIndexOfHandleCount) && _cursor.isNull(_cursorIndexOfTotalCount) && _cursor.isNull(_cursorIndexOfMakeTop) && _cursor.isNull(_cursorIndexOfRemindType) && _cursor.isNull(_cursorIndexOfProfile) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfMapUrl) && _cursor.isNull(_cursorIndexOfMessageEmojiAppraiseModel) && _cursor.isNull(_cursorIndexOfUnreadUserList) && _cursor.isNull(_cursorIndexOfVal) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfReportId) && _cursor.isNull(_cursorIndexOfTaskId) && _cursor.isNull(_cursorIndexOfMainId) && _cursor.isNull(_cursorIndexOfReportUserId) && _cursor.isNull(_cursorIndexOfReplyMessage) && _cursor.isNull(_cursorIndexOfReplyMessageFromUser) && _cursor.isNull(_cursorIndexOfReplyMessageFromId) && _cursor.isNull(_cursorIndexOfReplyTimestamp))) {
          final ReferenceMessage _tmpQuoteMsg;
          // The same rule, limited to the nine quote_ columns: a quote whose fields were all null
          // on write comes back as null rather than as an empty ReferenceMessage.
          if (! (_cursor.isNull(_cursorIndexOfVal) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfReportId) && _cursor.isNull(_cursorIndexOfTaskId) && _cursor.isNull(_cursorIndexOfMainId) && _cursor.isNull(_cursorIndexOfReportUserId))) {
            final String _tmpVal;
            _tmpVal = _cursor.getString(_cursorIndexOfVal);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpType_2;
            _tmpType_2 = _cursor.getString(_cursorIndexOfType_1);
            final Long _tmpReportId;
            if (_cursor.isNull(_cursorIndexOfReportId)) {
              _tmpReportId = null;
            } else {
              _tmpReportId = _cursor.getLong(_cursorIndexOfReportId);
            }
            final Long _tmpTaskId;
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _tmpTaskId = null;
            } else {
              _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            }
            final Long _tmpMainId;
            if (_cursor.isNull(_cursorIndexOfMainId)) {
              _tmpMainId = null;
            } else {
              _tmpMainId = _cursor.getLong(_cursorIndexOfMainId);
            }
            final Long _tmpReportUserId;
            if (_cursor.isNull(_cursorIndexOfReportUserId)) {
              _tmpReportUserId = null;
            } else {
              _tmpReportUserId = _cursor.getLong(_cursorIndexOfReportUserId);
            }
            // ReferenceMessage takes its fields through the constructor in the order val, id,
            // name, title, type, then the four ids. Swapping two arguments of the same type here
            // would compile and quietly mix up fields.
            _tmpQuoteMsg = new ReferenceMessage(_tmpVal,_tmpId,_tmpName,_tmpTitle,_tmpType_2,_tmpReportId,_tmpTaskId,_tmpMainId,_tmpReportUserId);
          }  else  {
            _tmpQuoteMsg = null;
          }
          final ReplyMessageModel _tmpReplyMessageModel;
          // Reply rule over the four reply_ columns: any non-NULL value produces a
          // ReplyMessageModel, and four NULLs produce null.
          if (! (_cursor.isNull(_cursorIndexOfReplyMessage) && _cursor.isNull(_cursorIndexOfReplyMessageFromUser) && _cursor.isNull(_cursorIndexOfReplyMessageFromId) && _cursor.isNull(_cursorIndexOfReplyTimestamp))) {
            final String _tmpReplyMessage;
            _tmpReplyMessage = _cursor.getString(_cursorIndexOfReplyMessage);
            final String _tmpReplyMessageFromUser;
            _tmpReplyMessageFromUser = _cursor.getString(_cursorIndexOfReplyMessageFromUser);
            final Long _tmpReplyMessageFromId;
            if (_cursor.isNull(_cursorIndexOfReplyMessageFromId)) {
              _tmpReplyMessageFromId = null;
            } else {
              _tmpReplyMessageFromId = _cursor.getLong(_cursorIndexOfReplyMessageFromId);
            }
            final Long _tmpReplyTimestamp;
            if (_cursor.isNull(_cursorIndexOfReplyTimestamp)) {
              _tmpReplyTimestamp = null;
            } else {
              _tmpReplyTimestamp = _cursor.getLong(_cursorIndexOfReplyTimestamp);
            }
            // ReplyMessageModel is built through its constructor in the order text, sender name,
            // sender id, timestamp, matching the reply_ column order.
            _tmpReplyMessageModel = new ReplyMessageModel(_tmpReplyMessage,_tmpReplyMessageFromUser,_tmpReplyMessageFromId,_tmpReplyTimestamp);
          }  else  {
            _tmpReplyMessageModel = null;
          }
          // The ChatMessage is filled through setters after its nested parts have been built;
          // those parts are attached last, just before the else branch.
          _tmpMessage = new ChatMessage();
          final boolean _tmpIsAdmin;
          final int _tmp;
          // Any nonzero integer counts as true, so a stored 2 reads back as true and only 0 reads
          // as false.
          _tmp = _cursor.getInt(_cursorIndexOfIsAdmin);
          _tmpIsAdmin = _tmp != 0;
          _tmpMessage.setAdmin(_tmpIsAdmin);
          final boolean _tmpIsMine;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsMine);
          _tmpIsMine = _tmp_1 != 0;
          _tmpMessage.setMine(_tmpIsMine);
          final Integer _tmpSendOk;
          // Nullable columns are checked with isNull before reading, so NULL becomes null in the
          // boxed field instead of a number.
          if (_cursor.isNull(_cursorIndexOfSendOk)) {
            _tmpSendOk = null;
          } else {
            _tmpSendOk = _cursor.getInt(_cursorIndexOfSendOk);
          }
          _tmpMessage.setSendOk(_tmpSendOk);
          final String _tmpFrom;
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
          _tmpMessage.setFrom(_tmpFrom);
          final long _tmpFromId;
          // fromId is read into a primitive with no null check, matching the writer that always
          // binds it.
          _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
          _tmpMessage.setFromId(_tmpFromId);
          final String _tmpFromAccount;
          _tmpFromAccount = _cursor.getString(_cursorIndexOfFromAccount);
          _tmpMessage.setFromAccount(_tmpFromAccount);
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _tmpMessage.setType(_tmpType);
          final Integer _tmpSubType;
          if (_cursor.isNull(_cursorIndexOfSubType)) {
            _tmpSubType = null;
          } else {
            _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
          }
          _tmpMessage.setSubType(_tmpSubType);
          final Long _tmpRoomId;
          if (_cursor.isNull(_cursorIndexOfRoomId)) {
            _tmpRoomId = null;
          } else {
            _tmpRoomId = _cursor.getLong(_cursorIndexOfRoomId);
          }
          _tmpMessage.setRoomId(_tmpRoomId);
          final String _tmpRoomJid_1;
          _tmpRoomJid_1 = _cursor.getString(_cursorIndexOfRoomJid_1);
          _tmpMessage.setRoomJid(_tmpRoomJid_1);
          final String _tmpRoomName;
          _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
          _tmpMessage.setRoomName(_tmpRoomName);
          final String _tmpReMessage;
          _tmpReMessage = _cursor.getString(_cursorIndexOfReMessage);
          _tmpMessage.setReMessage(_tmpReMessage);
          final String _tmpMessage_1;
          _tmpMessage_1 = _cursor.getString(_cursorIndexOfMessage);
          _tmpMessage.setMessage(_tmpMessage_1);
          final String _tmpFileUrl;
          _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
          _tmpMessage.setFileUrl(_tmpFileUrl);
          final String _tmpFileName;
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          _tmpMessage.setFileName(_tmpFileName);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _tmpMessage.setFileSize(_tmpFileSize);
          final String _tmpFileKey;
          _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          _tmpMessage.setFileKey(_tmpFileKey);
          final Long _tmpTime;
          if (_cursor.isNull(_cursorIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
          }
          _tmpMessage.setTime(_tmpTime);
          final int _tmpRoomType;
          // room_type is read straight into an int with no isNull test, like the other primitive
          // columns.
          _tmpRoomType = _cursor.getInt(_cursorIndexOfRoomType);
          _tmpMessage.setRoomType(_tmpRoomType);
          final Long _tmpAscriptionId;
          if (_cursor.isNull(_cursorIndexOfAscriptionId)) {
            _tmpAscriptionId = null;
          } else {
            _tmpAscriptionId = _cursor.getLong(_cursorIndexOfAscriptionId);
          }
          _tmpMessage.setAscriptionId(_tmpAscriptionId);
          final String _tmpAscriptionName;
          _tmpAscriptionName = _cursor.getString(_cursorIndexOfAscriptionName);
          _tmpMessage.setAscriptionName(_tmpAscriptionName);
          final String _tmpAscriptionType;
          _tmpAscriptionType = _cursor.getString(_cursorIndexOfAscriptionType);
          _tmpMessage.setAscriptionType(_tmpAscriptionType);
          final String _tmpSpareType;
          _tmpSpareType = _cursor.getString(_cursorIndexOfSpareType);
          _tmpMessage.setSpareType(_tmpSpareType);
          final Long _tmpSpareId;
          if (_cursor.isNull(_cursorIndexOfSpareId)) {
            _tmpSpareId = null;
          } else {
            _tmpSpareId = _cursor.getLong(_cursorIndexOfSpareId);
          }
          _tmpMessage.setSpareId(_tmpSpareId);
          final String _tmpSpareName;
          _tmpSpareName = _cursor.getString(_cursorIndexOfSpareName);
          _tmpMessage.setSpareName(_tmpSpareName);
          final String _tmpSpareContent;
          _tmpSpareContent = _cursor.getString(_cursorIndexOfSpareContent);
          _tmpMessage.setSpareContent(_tmpSpareContent);
          final int _tmpRead;
          _tmpRead = _cursor.getInt(_cursorIndexOfRead);
          _tmpMessage.setRead(_tmpRead);
          final int _tmpUnRead;
          _tmpUnRead = _cursor.getInt(_cursorIndexOfUnRead);
          _tmpMessage.setUnRead(_tmpUnRead);
          final String _tmpUser;
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
          _tmpMessage.setUser(_tmpUser);
          final Long _tmpLikeId;
          if (_cursor.isNull(_cursorIndexOfLikeId)) {
            _tmpLikeId = null;
          } else {
            _tmpLikeId = _cursor.getLong(_cursorIndexOfLikeId);
          }
          _tmpMessage.setLikeId(_tmpLikeId);
          final Integer _tmpCommentCount;
          if (_cursor.isNull(_cursorIndexOfCommentCount)) {
            _tmpCommentCount = null;
          } else {
            _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
          }
          _tmpMessage.setCommentCount(_tmpCommentCount);
          final Integer _tmpLikeCount;
          if (_cursor.isNull(_cursorIndexOfLikeCount)) {
            _tmpLikeCount = null;
          } else {
            _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
          }
          _tmpMessage.setLikeCount(_tmpLikeCount);
          final Integer _tmpCollectNum;
          if (_cursor.isNull(_cursorIndexOfCollectNum)) {
            _tmpCollectNum = null;
          } else {
            _tmpCollectNum = _cursor.getInt(_cursorIndexOfCollectNum);
          }
          _tmpMessage.setCollectNum(_tmpCollectNum);
          final boolean _tmpIsNew;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfNew);
          _tmpIsNew = _tmp_2 != 0;
          _tmpMessage.setNew(_tmpIsNew);
          final Long _tmpServerTime;
          if (_cursor.isNull(_cursorIndexOfServerTime)) {
            _tmpServerTime = null;
          } else {
            _tmpServerTime = _cursor.getLong(_cursorIndexOfServerTime);
          }
          _tmpMessage.setServerTime(_tmpServerTime);
          final Long _tmpUnderlineId;
          if (_cursor.isNull(_cursorIndexOfUnderlineId)) {
            _tmpUnderlineId = null;
          } else {
            _tmpUnderlineId = _cursor.getLong(_cursorIndexOfUnderlineId);
          }
          _tmpMessage.setUnderlineId(_tmpUnderlineId);
          final Long _tmpHandleId;
          if (_cursor.isNull(_cursorIndexOfHandleId)) {
            _tmpHandleId = null;
          } else {
            _tmpHandleId = _cursor.getLong(_cursorIndexOfHandleId);
          }
          _tmpMessage.setHandleId(_tmpHandleId);
          final Integer _tmpKnow;
          if (_cursor.isNull(_cursorIndexOfKnow)) {
            _tmpKnow = null;
          } else {
            _tmpKnow = _cursor.getInt(_cursorIndexOfKnow);
          }
          _tmpMessage.setKnow(_tmpKnow);
          final int _tmpHandleCount;
          _tmpHandleCount = _cursor.getInt(_cursorIndexOfHandleCount);
          _tmpMessage.setHandleCount(_tmpHandleCount);
          final int _tmpTotalCount;
          _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
          _tmpMessage.setTotalCount(_tmpTotalCount);
          final Integer _tmpMakeTop;
          if (_cursor.isNull(_cursorIndexOfMakeTop)) {
            _tmpMakeTop = null;
          } else {
            _tmpMakeTop = _cursor.getInt(_cursorIndexOfMakeTop);
          }
          _tmpMessage.setMakeTop(_tmpMakeTop);
          final Integer _tmpRemindType;
          if (_cursor.isNull(_cursorIndexOfRemindType)) {
            _tmpRemindType = null;
          } else {
            _tmpRemindType = _cursor.getInt(_cursorIndexOfRemindType);
          }
          _tmpMessage.setRemindType(_tmpRemindType);
          final String _tmpProfile;
          _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
          _tmpMessage.setProfile(_tmpProfile);
          final Double _tmpLatitude;
          if (_cursor.isNull(_cursorIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            // Coordinates are read with getDouble only when non-NULL, so a missing latitude stays
            // null instead of becoming 0.0.
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
          }
          _tmpMessage.setLatitude(_tmpLatitude);
          final Double _tmpLongitude;
          if (_cursor.isNull(_cursorIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
          }
          _tmpMessage.setLongitude(_tmpLongitude);
          final String _tmpAddress;
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
          _tmpMessage.setAddress(_tmpAddress);
          final String _tmpMapUrl;
          _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
          _tmpMessage.setMapUrl(_tmpMapUrl);
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfMessageEmojiAppraiseModel);
          final List<ChatMessageEmojiAppraise> _tmpMessageEmojiAppraiseModel;
          // The stored string goes back through string2emotionList. What a NULL column or an
          // unexpected string turns into is decided by that converter, not by this method.
          _tmpMessageEmojiAppraiseModel = __daoConverters.string2emotionList(_tmp_3);
          _tmpMessage.setMessageEmojiAppraiseModel(_tmpMessageEmojiAppraiseModel);
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfUnreadUserList);
          final List<Long> _tmpUnreadUserList;
          // string2LongList reverses the format written by longList2String, restoring the unread
          // user ids.
          _tmpUnreadUserList = __daoConverters.string2LongList(_tmp_4);
          _tmpMessage.setUnreadUserList(_tmpUnreadUserList);
          // Nested parts are attached last; each may be null on its own even when the message
          // itself is present.
          _tmpMessage.setQuoteMsg(_tmpQuoteMsg);
          _tmpMessage.setReplyMessageModel(_tmpReplyMessageModel);
        }  else  {
          // All 62 message columns were NULL, so the entity is returned without a message.
          _tmpMessage = null;
        }
        // The entity constructor takes userAccount, message, messageTime, roomJid. That is not the
        // column order, so positions here follow the constructor, not the table.
        _result = new ChatMessageEntity(_tmpUserAccount,_tmpMessage,_tmpMessageTime,_tmpRoomJid);
      }  else  {
        // No matching row, so null is returned.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both happen in finally, so an exception
      // while mapping still frees them.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by account, embedded room_jid and embedded time, and returns the first row
   * found or null. With no ORDER BY or LIMIT, SQL does not define which row comes first when
   * several rows share those three values.
   */
  @Override
  public ChatMessageEntity getChatMessageByTime(final String userAccount, final String roomJid,
      final Long time) {
    // Matches the ChatMessage's time column, not the entity's messageTime key, so the value passed
    // must be the message's own time field.
    final String _sql = "SELECT * FROM user_chat_message_table WHERE userAccount=? AND room_jid=? AND time=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Arguments are bound in the order of the placeholders (userAccount, roomJid, time), which
    // here also matches the parameter order.
    if (userAccount == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userAccount);
    }
    _argIndex = 2;
    if (roomJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomJid);
    }
    _argIndex = 3;
    // A null time binds NULL, and time = NULL never holds, so the method then returns null.
    if (time == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, time);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "userAccount");
      final int _cursorIndexOfMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTime");
      final int _cursorIndexOfRoomJid = CursorUtil.getColumnIndexOrThrow(_cursor, "roomJid");
      final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mine");
      final int _cursorIndexOfSendOk = CursorUtil.getColumnIndexOrThrow(_cursor, "send_ok");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
      final int _cursorIndexOfFromAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "from_account");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
      // As in getChatMessage, the embedded room_jid index is kept apart from the entity's roomJid
      // index.
      final int _cursorIndexOfRoomJid_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "room_jid");
      final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
      final int _cursorIndexOfReMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "re_message");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(_cursor, "room_type");
      final int _cursorIndexOfAscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_id");
      final int _cursorIndexOfAscriptionName = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_name");
      final int _cursorIndexOfAscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_type");
      final int _cursorIndexOfSpareType = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_type");
      final int _cursorIndexOfSpareId = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_id");
      final int _cursorIndexOfSpareName = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_name");
      final int _cursorIndexOfSpareContent = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_content");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfUnRead = CursorUtil.getColumnIndexOrThrow(_cursor, "un_read");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfLikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "like_id");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "like_count");
      final int _cursorIndexOfCollectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collect");
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "server_time");
      final int _cursorIndexOfUnderlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "underline_id");
      final int _cursorIndexOfHandleId = CursorUtil.getColumnIndexOrThrow(_cursor, "handle_id");
      final int _cursorIndexOfKnow = CursorUtil.getColumnIndexOrThrow(_cursor, "know");
      final int _cursorIndexOfHandleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "handle_count");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_count");
      final int _cursorIndexOfMakeTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_type");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mapUrl");
      final int _cursorIndexOfMessageEmojiAppraiseModel = CursorUtil.getColumnIndexOrThrow(_cursor, "message_emoji_appraise_model");
      final int _cursorIndexOfUnreadUserList = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_user_list");
      final int _cursorIndexOfVal = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_val");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_title");
      final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_type");
      final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_report_id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_task_id");
      final int _cursorIndexOfMainId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_main_id");
      final int _cursorIndexOfReportUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_report_user_id");
      final int _cursorIndexOfReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message");
      final int _cursorIndexOfReplyMessageFromUser = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message_from_user");
      final int _cursorIndexOfReplyMessageFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message_from_id");
      final int _cursorIndexOfReplyTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_timestamp");
      final ChatMessageEntity _result;
      // Only the first row is mapped; any further matching rows are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpUserAccount;
        _tmpUserAccount = _cursor.getString(_cursorIndexOfUserAccount);
        final long _tmpMessageTime;
        _tmpMessageTime = _cursor.getLong(_cursorIndexOfMessageTime);
        final String _tmpRoomJid;
        _tmpRoomJid = _cursor.getString(_cursorIndexOfRoomJid);
        final ChatMessage _tmpMessage;
        // The same all-NULL test as in getChatMessage. If it changes, the three other readers hold
        // identical copies that must change with it.
        if (! (_cursor.isNull(_cursorIndexOfIsAdmin) && _cursor.isNull(_cursorIndexOfIsMine) && _cursor.isNull(_cursorIndexOfSendOk) && _cursor.isNull(_cursorIndexOfFrom) && _cursor.isNull(_cursorIndexOfFromId) && _cursor.isNull(_cursorIndexOfFromAccount) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSubType) && _cursor.isNull(_cursorIndexOfRoomId) && _cursor.isNull(_cursorIndexOfRoomJid_1) && _cursor.isNull(_cursorIndexOfRoomName) && _cursor.isNull(_cursorIndexOfReMessage) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfFileUrl) && _cursor.isNull(_cursorIndexOfFileName) && _cursor.isNull(_cursorIndexOfFileSize) && _cursor.isNull(_cursorIndexOfFileKey) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfRoomType) && _cursor.isNull(_cursorIndexOfAscriptionId) && _cursor.isNull(_cursorIndexOfAscriptionName) && _cursor.isNull(_cursorIndexOfAscriptionType) && _cursor.isNull(_cursorIndexOfSpareType) && _cursor.isNull(_cursorIndexOfSpareId) && _cursor.isNull(_cursorIndexOfSpareName) && _cursor.isNull(_cursorIndexOfSpareContent) && _cursor.isNull(_cursorIndexOfRead) && _cursor.isNull(_cursorIndexOfUnRead) && _cursor.isNull(_cursorIndexOfUser) && _cursor.isNull(_cursorIndexOfLikeId) && _cursor.isNull(_cursorIndexOfCommentCount) && _cursor.isNull(_cursorIndexOfLikeCount) && _cursor.isNull(_cursorIndexOfCollectNum) && _cursor.isNull(_cursorIndexOfNew) && _cursor.isNull(_cursorIndexOfServerTime) && _cursor.isNull(_cursorIndexOfUnderlineId) && _cursor.isNull(_cursorIndexOfHandleId) && _cursor.isNull(_cursorIndexOfKnow) && _cursor.isNull(_cursorIndexOfHandleCount) && _cursor.isNull(_cursorIndexOfTotalCount) && _cursor.isNull(_cursorIndexOfMakeTop) && _cursor.isNull(_cursorIndexOfRemindType) && _cursor.isNull(_cursorIndexOfProfile) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfMapUrl) && _cursor.isNull(_cursorIndexOfMessageEmojiAppraiseModel) && _cursor.isNull(_cursorIndexOfUnreadUserList) && _cursor.isNull(_cursorIndexOfVal) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfReportId) && _cursor.isNull(_cursorIndexOfTaskId) && _cursor.isNull(_cursorIndexOfMainId) && _cursor.isNull(_cursorIndexOfReportUserId) && _cursor.isNull(_cursorIndexOfReplyMessage) && _cursor.isNull(_cursorIndexOfReplyMessageFromUser) && _cursor.isNull(_cursorIndexOfReplyMessageFromId) && _cursor.isNull(_cursorIndexOfReplyTimestamp))) {
          final ReferenceMessage _tmpQuoteMsg;
          if (! (_cursor.isNull(_cursorIndexOfVal) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfReportId) && _cursor.isNull(_cursorIndexOfTaskId) && _cursor.isNull(_cursorIndexOfMainId) && _cursor.isNull(_cursorIndexOfReportUserId))) {
            final String _tmpVal;
            _tmpVal = _cursor.getString(_cursorIndexOfVal);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpType_2;
            _tmpType_2 = _cursor.getString(_cursorIndexOfType_1);
            final Long _tmpReportId;
            if (_cursor.isNull(_cursorIndexOfReportId)) {
              _tmpReportId = null;
            } else {
              _tmpReportId = _cursor.getLong(_cursorIndexOfReportId);
            }
            final Long _tmpTaskId;
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _tmpTaskId = null;
            } else {
              _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            }
            final Long _tmpMainId;
            if (_cursor.isNull(_cursorIndexOfMainId)) {
              _tmpMainId = null;
            } else {
              _tmpMainId = _cursor.getLong(_cursorIndexOfMainId);
            }
            final Long _tmpReportUserId;
            if (_cursor.isNull(_cursorIndexOfReportUserId)) {
              _tmpReportUserId = null;
            } else {
              _tmpReportUserId = _cursor.getLong(_cursorIndexOfReportUserId);
            }
            // The quote is rebuilt in the same constructor order as in getChatMessage.
            _tmpQuoteMsg = new ReferenceMessage(_tmpVal,_tmpId,_tmpName,_tmpTitle,_tmpType_2,_tmpReportId,_tmpTaskId,_tmpMainId,_tmpReportUserId);
          }  else  {
            _tmpQuoteMsg = null;
          }
          final ReplyMessageModel _tmpReplyMessageModel;
          if (! (_cursor.isNull(_cursorIndexOfReplyMessage) && _cursor.isNull(_cursorIndexOfReplyMessageFromUser) && _cursor.isNull(_cursorIndexOfReplyMessageFromId) && _cursor.isNull(_cursorIndexOfReplyTimestamp))) {
            final String _tmpReplyMessage;
            _tmpReplyMessage = _cursor.getString(_cursorIndexOfReplyMessage);
            final String _tmpReplyMessageFromUser;
            _tmpReplyMessageFromUser = _cursor.getString(_cursorIndexOfReplyMessageFromUser);
            final Long _tmpReplyMessageFromId;
            if (_cursor.isNull(_cursorIndexOfReplyMessageFromId)) {
              _tmpReplyMessageFromId = null;
            } else {
              _tmpReplyMessageFromId = _cursor.getLong(_cursorIndexOfReplyMessageFromId);
            }
            final Long _tmpReplyTimestamp;
            if (_cursor.isNull(_cursorIndexOfReplyTimestamp)) {
              _tmpReplyTimestamp = null;
            } else {
              _tmpReplyTimestamp = _cursor.getLong(_cursorIndexOfReplyTimestamp);
            }
            _tmpReplyMessageModel = new ReplyMessageModel(_tmpReplyMessage,_tmpReplyMessageFromUser,_tmpReplyMessageFromId,_tmpReplyTimestamp);
          }  else  {
            _tmpReplyMessageModel = null;
          }
          // From here the setters mirror the writer column by column, so a field added to the
          // writer also needs a matching setter call here.
          _tmpMessage = new ChatMessage();
          final boolean _tmpIsAdmin;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsAdmin);
          _tmpIsAdmin = _tmp != 0;
          _tmpMessage.setAdmin(_tmpIsAdmin);
          final boolean _tmpIsMine;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsMine);
          _tmpIsMine = _tmp_1 != 0;
          _tmpMessage.setMine(_tmpIsMine);
          final Integer _tmpSendOk;
          if (_cursor.isNull(_cursorIndexOfSendOk)) {
            _tmpSendOk = null;
          } else {
            _tmpSendOk = _cursor.getInt(_cursorIndexOfSendOk);
          }
          _tmpMessage.setSendOk(_tmpSendOk);
          final String _tmpFrom;
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
          _tmpMessage.setFrom(_tmpFrom);
          final long _tmpFromId;
          _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
          _tmpMessage.setFromId(_tmpFromId);
          final String _tmpFromAccount;
          _tmpFromAccount = _cursor.getString(_cursorIndexOfFromAccount);
          _tmpMessage.setFromAccount(_tmpFromAccount);
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _tmpMessage.setType(_tmpType);
          final Integer _tmpSubType;
          if (_cursor.isNull(_cursorIndexOfSubType)) {
            _tmpSubType = null;
          } else {
            _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
          }
          _tmpMessage.setSubType(_tmpSubType);
          final Long _tmpRoomId;
          if (_cursor.isNull(_cursorIndexOfRoomId)) {
            _tmpRoomId = null;
          } else {
            _tmpRoomId = _cursor.getLong(_cursorIndexOfRoomId);
          }
          _tmpMessage.setRoomId(_tmpRoomId);
          final String _tmpRoomJid_1;
          _tmpRoomJid_1 = _cursor.getString(_cursorIndexOfRoomJid_1);
          _tmpMessage.setRoomJid(_tmpRoomJid_1);
          final String _tmpRoomName;
          _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
          _tmpMessage.setRoomName(_tmpRoomName);
          final String _tmpReMessage;
          _tmpReMessage = _cursor.getString(_cursorIndexOfReMessage);
          _tmpMessage.setReMessage(_tmpReMessage);
          final String _tmpMessage_1;
          _tmpMessage_1 = _cursor.getString(_cursorIndexOfMessage);
          _tmpMessage.setMessage(_tmpMessage_1);
          final String _tmpFileUrl;
          _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
          _tmpMessage.setFileUrl(_tmpFileUrl);
          final String _tmpFileName;
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          _tmpMessage.setFileName(_tmpFileName);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _tmpMessage.setFileSize(_tmpFileSize);
          final String _tmpFileKey;
          _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          _tmpMessage.setFileKey(_tmpFileKey);
          final Long _tmpTime;
          if (_cursor.isNull(_cursorIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
          }
          // time is restored as a boxed Long, so a message saved without a time reads back with
          // null rather than 0.
          _tmpMessage.setTime(_tmpTime);
          final int _tmpRoomType;
          _tmpRoomType = _cursor.getInt(_cursorIndexOfRoomType);
          _tmpMessage.setRoomType(_tmpRoomType);
          final Long _tmpAscriptionId;
          if (_cursor.isNull(_cursorIndexOfAscriptionId)) {
            _tmpAscriptionId = null;
          } else {
            _tmpAscriptionId = _cursor.getLong(_cursorIndexOfAscriptionId);
          }
          _tmpMessage.setAscriptionId(_tmpAscriptionId);
          final String _tmpAscriptionName;
          _tmpAscriptionName = _cursor.getString(_cursorIndexOfAscriptionName);
          _tmpMessage.setAscriptionName(_tmpAscriptionName);
          final String _tmpAscriptionType;
          _tmpAscriptionType = _cursor.getString(_cursorIndexOfAscriptionType);
          _tmpMessage.setAscriptionType(_tmpAscriptionType);
          final String _tmpSpareType;
          _tmpSpareType = _cursor.getString(_cursorIndexOfSpareType);
          _tmpMessage.setSpareType(_tmpSpareType);
          final Long _tmpSpareId;
          if (_cursor.isNull(_cursorIndexOfSpareId)) {
            _tmpSpareId = null;
          } else {
            _tmpSpareId = _cursor.getLong(_cursorIndexOfSpareId);
          }
          _tmpMessage.setSpareId(_tmpSpareId);
          final String _tmpSpareName;
          _tmpSpareName = _cursor.getString(_cursorIndexOfSpareName);
          _tmpMessage.setSpareName(_tmpSpareName);
          final String _tmpSpareContent;
          _tmpSpareContent = _cursor.getString(_cursorIndexOfSpareContent);
          _tmpMessage.setSpareContent(_tmpSpareContent);
          final int _tmpRead;
          _tmpRead = _cursor.getInt(_cursorIndexOfRead);
          _tmpMessage.setRead(_tmpRead);
          final int _tmpUnRead;
          _tmpUnRead = _cursor.getInt(_cursorIndexOfUnRead);
          _tmpMessage.setUnRead(_tmpUnRead);
          final String _tmpUser;
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
          _tmpMessage.setUser(_tmpUser);
          final Long _tmpLikeId;
          if (_cursor.isNull(_cursorIndexOfLikeId)) {
            _tmpLikeId = null;
          } else {
            _tmpLikeId = _cursor.getLong(_cursorIndexOfLikeId);
          }
          _tmpMessage.setLikeId(_tmpLikeId);
          final Integer _tmpCommentCount;
          if (_cursor.isNull(_cursorIndexOfCommentCount)) {
            _tmpCommentCount = null;
          } else {
            _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
          }
          _tmpMessage.setCommentCount(_tmpCommentCount);
          final Integer _tmpLikeCount;
          if (_cursor.isNull(_cursorIndexOfLikeCount)) {
            _tmpLikeCount = null;
          } else {
            _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
          }
          _tmpMessage.setLikeCount(_tmpLikeCount);
          final Integer _tmpCollectNum;
          if (_cursor.isNull(_cursorIndexOfCollectNum)) {
            _tmpCollectNum = null;
          } else {
            _tmpCollectNum = _cursor.getInt(_cursorIndexOfCollectNum);
          }
          _tmpMessage.setCollectNum(_tmpCollectNum);
          final boolean _tmpIsNew;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfNew);
          _tmpIsNew = _tmp_2 != 0;
          _tmpMessage.setNew(_tmpIsNew);
          final Long _tmpServerTime;
          if (_cursor.isNull(_cursorIndexOfServerTime)) {
            _tmpServerTime = null;
          } else {
            _tmpServerTime = _cursor.getLong(_cursorIndexOfServerTime);
          }
          _tmpMessage.setServerTime(_tmpServerTime);
          final Long _tmpUnderlineId;
          if (_cursor.isNull(_cursorIndexOfUnderlineId)) {
            _tmpUnderlineId = null;
          } else {
            _tmpUnderlineId = _cursor.getLong(_cursorIndexOfUnderlineId);
          }
          _tmpMessage.setUnderlineId(_tmpUnderlineId);
          final Long _tmpHandleId;
          if (_cursor.isNull(_cursorIndexOfHandleId)) {
            _tmpHandleId = null;
          } else {
            _tmpHandleId = _cursor.getLong(_cursorIndexOfHandleId);
          }
          _tmpMessage.setHandleId(_tmpHandleId);
          final Integer _tmpKnow;
          if (_cursor.isNull(_cursorIndexOfKnow)) {
            _tmpKnow = null;
          } else {
            _tmpKnow = _cursor.getInt(_cursorIndexOfKnow);
          }
          _tmpMessage.setKnow(_tmpKnow);
          final int _tmpHandleCount;
          _tmpHandleCount = _cursor.getInt(_cursorIndexOfHandleCount);
          _tmpMessage.setHandleCount(_tmpHandleCount);
          final int _tmpTotalCount;
          _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
          _tmpMessage.setTotalCount(_tmpTotalCount);
          final Integer _tmpMakeTop;
          if (_cursor.isNull(_cursorIndexOfMakeTop)) {
            _tmpMakeTop = null;
          } else {
            _tmpMakeTop = _cursor.getInt(_cursorIndexOfMakeTop);
          }
          _tmpMessage.setMakeTop(_tmpMakeTop);
          final Integer _tmpRemindType;
          if (_cursor.isNull(_cursorIndexOfRemindType)) {
            _tmpRemindType = null;
          } else {
            _tmpRemindType = _cursor.getInt(_cursorIndexOfRemindType);
          }
          _tmpMessage.setRemindType(_tmpRemindType);
          final String _tmpProfile;
          _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
          _tmpMessage.setProfile(_tmpProfile);
          final Double _tmpLatitude;
          if (_cursor.isNull(_cursorIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
          }
          _tmpMessage.setLatitude(_tmpLatitude);
          final Double _tmpLongitude;
          if (_cursor.isNull(_cursorIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
          }
          _tmpMessage.setLongitude(_tmpLongitude);
          final String _tmpAddress;
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
          _tmpMessage.setAddress(_tmpAddress);
          final String _tmpMapUrl;
          _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
          _tmpMessage.setMapUrl(_tmpMapUrl);
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfMessageEmojiAppraiseModel);
          final List<ChatMessageEmojiAppraise> _tmpMessageEmojiAppraiseModel;
          // Emoji appraisals are decoded per row with the shared converter.
          _tmpMessageEmojiAppraiseModel = __daoConverters.string2emotionList(_tmp_3);
          _tmpMessage.setMessageEmojiAppraiseModel(_tmpMessageEmojiAppraiseModel);
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfUnreadUserList);
          final List<Long> _tmpUnreadUserList;
          _tmpUnreadUserList = __daoConverters.string2LongList(_tmp_4);
          _tmpMessage.setUnreadUserList(_tmpUnreadUserList);
          _tmpMessage.setQuoteMsg(_tmpQuoteMsg);
          _tmpMessage.setReplyMessageModel(_tmpReplyMessageModel);
        }  else  {
          _tmpMessage = null;
        }
        // The entity is built even when its message is null; only an empty result makes this
        // method return null.
        _result = new ChatMessageEntity(_tmpUserAccount,_tmpMessage,_tmpMessageTime,_tmpRoomJid);
      }  else  {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including exceptions
      // thrown while mapping.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads one page of up to 20 older messages: rows for the room and account whose messageTime is
   * strictly below the given value, ordered by the embedded time column, largest first.
   */
  @Override
  public List<ChatMessageEntity> getChatMessagesByPage(final String roomJid,
      final Long messageTime, final String userAccount) {
    // LIMIT is applied after ORDER BY time, so the page holds the 20 matching rows with the
    // largest time, which need not be those with the largest messageTime. SQLite sorts NULL
    // lowest, so rows with a NULL time come last in DESC order. Example: with 25 rows below
    // messageTime 1000, the 5 with the smallest time are left out.
    final String _sql = "SELECT * FROM user_chat_message_table WHERE room_jid=? AND messageTime<? AND userAccount=? ORDER BY time DESC LIMIT 20 ";
    // Three slots for room_jid, the messageTime bound and userAccount, in that order, which
    // differs from the parameter order (roomJid, messageTime, userAccount) only in naming, not
    // position.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (roomJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomJid);
    }
    _argIndex = 2;
    // A null messageTime makes messageTime < NULL unknown for every row, so the page comes back
    // empty.
    if (messageTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, messageTime);
    }
    _argIndex = 3;
    if (userAccount == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userAccount);
    }
    __db.assertNotSuspendingTransaction();
    // Same query call as the single-row readers, but the cursor here may hold up to 20 rows.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "userAccount");
      final int _cursorIndexOfMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTime");
      final int _cursorIndexOfRoomJid = CursorUtil.getColumnIndexOrThrow(_cursor, "roomJid");
      final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mine");
      final int _cursorIndexOfSendOk = CursorUtil.getColumnIndexOrThrow(_cursor, "send_ok");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
      final int _cursorIndexOfFromAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "from_account");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
      final int _cursorIndexOfRoomJid_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "room_jid");
      final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
      final int _cursorIndexOfReMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "re_message");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(_cursor, "room_type");
      final int _cursorIndexOfAscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_id");
      final int _cursorIndexOfAscriptionName = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_name");
      final int _cursorIndexOfAscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_type");
      final int _cursorIndexOfSpareType = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_type");
      final int _cursorIndexOfSpareId = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_id");
      final int _cursorIndexOfSpareName = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_name");
      final int _cursorIndexOfSpareContent = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_content");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfUnRead = CursorUtil.getColumnIndexOrThrow(_cursor, "un_read");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfLikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "like_id");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "like_count");
      final int _cursorIndexOfCollectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collect");
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "server_time");
      final int _cursorIndexOfUnderlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "underline_id");
      final int _cursorIndexOfHandleId = CursorUtil.getColumnIndexOrThrow(_cursor, "handle_id");
      final int _cursorIndexOfKnow = CursorUtil.getColumnIndexOrThrow(_cursor, "know");
      final int _cursorIndexOfHandleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "handle_count");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_count");
      final int _cursorIndexOfMakeTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_type");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mapUrl");
      final int _cursorIndexOfMessageEmojiAppraiseModel = CursorUtil.getColumnIndexOrThrow(_cursor, "message_emoji_appraise_model");
      final int _cursorIndexOfUnreadUserList = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_user_list");
      final int _cursorIndexOfVal = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_val");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_title");
      final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_type");
      final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_report_id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_task_id");
      final int _cursorIndexOfMainId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_main_id");
      final int _cursorIndexOfReportUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_report_user_id");
      final int _cursorIndexOfReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message");
      final int _cursorIndexOfReplyMessageFromUser = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message_from_user");
      final int _cursorIndexOfReplyMessageFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message_from_id");
      final int _cursorIndexOfReplyTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_timestamp");
      // The list is sized from getCount, which may make the cursor count all matching rows up
      // front; here that is at most 20.
      final List<ChatMessageEntity> _result = new ArrayList<ChatMessageEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row once, and an empty
      // cursor gives an empty list, never null.
      while(_cursor.moveToNext()) {
        final ChatMessageEntity _item;
        final String _tmpUserAccount;
        _tmpUserAccount = _cursor.getString(_cursorIndexOfUserAccount);
        final long _tmpMessageTime;
        _tmpMessageTime = _cursor.getLong(_cursorIndexOfMessageTime);
        final String _tmpRoomJid;
        _tmpRoomJid = _cursor.getString(_cursorIndexOfRoomJid);
        final ChatMessage _tmpMessage;
        // Each row is tested separately, so a single page can mix entities that have a message
        // with entities that do not.
        if (! (_cursor.isNull(_cursorIndexOfIsAdmin) && _cursor.isNull(_cursorIndexOfIsMine) && _cursor.isNull(_cursorIndexOfSendOk) && _cursor.isNull(_cursorIndexOfFrom) && _cursor.isNull(_cursorIndexOfFromId) && _cursor.isNull(_cursorIndexOfFromAccount) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSubType) && _cursor.isNull(_cursorIndexOfRoomId) && _cursor.isNull(_cursorIndexOfRoomJid_1) && _cursor.isNull(_cursorIndexOfRoomName) && _cursor.isNull(_cursorIndexOfReMessage) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfFileUrl) && _cursor.isNull(_cursorIndexOfFileName) && _cursor.isNull(_cursorIndexOfFileSize) && _cursor.isNull(_cursorIndexOfFileKey) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfRoomType) && _cursor.isNull(_cursorIndexOfAscriptionId) && _cursor.isNull(_cursorIndexOfAscriptionName) && _cursor.isNull(_cursorIndexOfAscriptionType) && _cursor.isNull(_cursorIndexOfSpareType) && _cursor.isNull(_cursorIndexOfSpareId) && _cursor.isNull(_cursorIndexOfSpareName) && _cursor.isNull(_cursorIndexOfSpareContent) && _cursor.isNull(_cursorIndexOfRead) && _cursor.isNull(_cursorIndexOfUnRead) && _cursor.isNull(_cursorIndexOfUser) && _cursor.isNull(_cursorIndexOfLikeId) && _cursor.isNull(_cursorIndexOfCommentCount) && _cursor.isNull(_cursorIndexOfLikeCount) && _cursor.isNull(_cursorIndexOfCollectNum) && _cursor.isNull(_cursorIndexOfNew) && _cursor.isNull(_cursorIndexOfServerTime) && _cursor.isNull(_cursorIndexOfUnderlineId) && _cursor.isNull(_cursorIndexOfHandleId) && _cursor.isNull(_cursorIndexOfKnow) && _cursor.isNull(_cursorIndexOfHandleCount) && _cursor.isNull(_cursorIndexOfTotalCount) && _cursor.isNull(_cursorIndexOfMakeTop) && _cursor.isNull(_cursorIndexOfRemindType) && _cursor.isNull(_cursorIndexOfProfile) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfMapUrl) && _cursor.isNull(_cursorIndexOfMessageEmojiAppraiseModel) && _cursor.isNull(_cursorIndexOfUnreadUserList) && _cursor.isNull(_cursorIndexOfVal) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfReportId) && _cursor.isNull(_cursorIndexOfTaskId) && _cursor.isNull(_cursorIndexOfMainId) && _cursor.isNull(_cursorIndexOfReportUserId) && _cursor.isNull(_cursorIndexOfReplyMessage) && _cursor.isNull(_cursorIndexOfReplyMessageFromUser) && _cursor.isNull(_cursorIndexOfReplyMessageFromId) && _cursor.isNull(_cursorIndexOfReplyTimestamp))) {
          final ReferenceMessage _tmpQuoteMsg;
          if (! (_cursor.isNull(_cursorIndexOfVal) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfReportId) && _cursor.isNull(_cursorIndexOfTaskId) && _cursor.isNull(_cursorIndexOfMainId) && _cursor.isNull(_cursorIndexOfReportUserId))) {
            final String _tmpVal;
            _tmpVal = _cursor.getString(_cursorIndexOfVal);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpType_2;
            _tmpType_2 = _cursor.getString(_cursorIndexOfType_1);
            final Long _tmpReportId;
            if (_cursor.isNull(_cursorIndexOfReportId)) {
              _tmpReportId = null;
            } else {
              _tmpReportId = _cursor.getLong(_cursorIndexOfReportId);
            }
            final Long _tmpTaskId;
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _tmpTaskId = null;
            } else {
              _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            }
            final Long _tmpMainId;
            if (_cursor.isNull(_cursorIndexOfMainId)) {
              _tmpMainId = null;
            } else {
              _tmpMainId = _cursor.getLong(_cursorIndexOfMainId);
            }
            final Long _tmpReportUserId;
            if (_cursor.isNull(_cursorIndexOfReportUserId)) {
              _tmpReportUserId = null;
            } else {
              _tmpReportUserId = _cursor.getLong(_cursorIndexOfReportUserId);
            }
            // Quote and reply objects are created fresh for every row; no nested object is shared
            // between list items.
            _tmpQuoteMsg = new ReferenceMessage(_tmpVal,_tmpId,_tmpName,_tmpTitle,_tmpType_2,_tmpReportId,_tmpTaskId,_tmpMainId,_tmpReportUserId);
          }  else  {
            _tmpQuoteMsg = null;
          }
          final ReplyMessageModel _tmpReplyMessageModel;
          if (! (_cursor.isNull(_cursorIndexOfReplyMessage) && _cursor.isNull(_cursorIndexOfReplyMessageFromUser) && _cursor.isNull(_cursorIndexOfReplyMessageFromId) && _cursor.isNull(_cursorIndexOfReplyTimestamp))) {
            final String _tmpReplyMessage;
            _tmpReplyMessage = _cursor.getString(_cursorIndexOfReplyMessage);
            final String _tmpReplyMessageFromUser;
            _tmpReplyMessageFromUser = _cursor.getString(_cursorIndexOfReplyMessageFromUser);
            final Long _tmpReplyMessageFromId;
            if (_cursor.isNull(_cursorIndexOfReplyMessageFromId)) {
              _tmpReplyMessageFromId = null;
            } else {
              _tmpReplyMessageFromId = _cursor.getLong(_cursorIndexOfReplyMessageFromId);
            }
            final Long _tmpReplyTimestamp;
            if (_cursor.isNull(_cursorIndexOfReplyTimestamp)) {
              _tmpReplyTimestamp = null;
            } else {
              _tmpReplyTimestamp = _cursor.getLong(_cursorIndexOfReplyTimestamp);
            }
            _tmpReplyMessageModel = new ReplyMessageModel(_tmpReplyMessage,_tmpReplyMessageFromUser,_tmpReplyMessageFromId,_tmpReplyTimestamp);
          }  else  {
            _tmpReplyMessageModel = null;
          }
          _tmpMessage = new ChatMessage();
          final boolean _tmpIsAdmin;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsAdmin);
          _tmpIsAdmin = _tmp != 0;
          _tmpMessage.setAdmin(_tmpIsAdmin);
          final boolean _tmpIsMine;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsMine);
          _tmpIsMine = _tmp_1 != 0;
          _tmpMessage.setMine(_tmpIsMine);
          final Integer _tmpSendOk;
          if (_cursor.isNull(_cursorIndexOfSendOk)) {
            _tmpSendOk = null;
          } else {
            _tmpSendOk = _cursor.getInt(_cursorIndexOfSendOk);
          }
          _tmpMessage.setSendOk(_tmpSendOk);
          final String _tmpFrom;
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
          _tmpMessage.setFrom(_tmpFrom);
          final long _tmpFromId;
          _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
          _tmpMessage.setFromId(_tmpFromId);
          final String _tmpFromAccount;
          _tmpFromAccount = _cursor.getString(_cursorIndexOfFromAccount);
          _tmpMessage.setFromAccount(_tmpFromAccount);
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _tmpMessage.setType(_tmpType);
          final Integer _tmpSubType;
          if (_cursor.isNull(_cursorIndexOfSubType)) {
            _tmpSubType = null;
          } else {
            _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
          }
          _tmpMessage.setSubType(_tmpSubType);
          final Long _tmpRoomId;
          if (_cursor.isNull(_cursorIndexOfRoomId)) {
            _tmpRoomId = null;
          } else {
            _tmpRoomId = _cursor.getLong(_cursorIndexOfRoomId);
          }
          _tmpMessage.setRoomId(_tmpRoomId);
          final String _tmpRoomJid_1;
          _tmpRoomJid_1 = _cursor.getString(_cursorIndexOfRoomJid_1);
          _tmpMessage.setRoomJid(_tmpRoomJid_1);
          final String _tmpRoomName;
          _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
          _tmpMessage.setRoomName(_tmpRoomName);
          final String _tmpReMessage;
          _tmpReMessage = _cursor.getString(_cursorIndexOfReMessage);
          _tmpMessage.setReMessage(_tmpReMessage);
          final String _tmpMessage_1;
          _tmpMessage_1 = _cursor.getString(_cursorIndexOfMessage);
          _tmpMessage.setMessage(_tmpMessage_1);
          final String _tmpFileUrl;
          _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
          _tmpMessage.setFileUrl(_tmpFileUrl);
          final String _tmpFileName;
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          _tmpMessage.setFileName(_tmpFileName);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _tmpMessage.setFileSize(_tmpFileSize);
          final String _tmpFileKey;
          _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          _tmpMessage.setFileKey(_tmpFileKey);
          final Long _tmpTime;
          if (_cursor.isNull(_cursorIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
          }
          _tmpMessage.setTime(_tmpTime);
          final int _tmpRoomType;
          _tmpRoomType = _cursor.getInt(_cursorIndexOfRoomType);
          _tmpMessage.setRoomType(_tmpRoomType);
          final Long _tmpAscriptionId;
          if (_cursor.isNull(_cursorIndexOfAscriptionId)) {
            _tmpAscriptionId = null;
          } else {
            _tmpAscriptionId = _cursor.getLong(_cursorIndexOfAscriptionId);
          }
          _tmpMessage.setAscriptionId(_tmpAscriptionId);
          final String _tmpAscriptionName;
          _tmpAscriptionName = _cursor.getString(_cursorIndexOfAscriptionName);
          _tmpMessage.setAscriptionName(_tmpAscriptionName);
          final String _tmpAscriptionType;
          _tmpAscriptionType = _cursor.getString(_cursorIndexOfAscriptionType);
          _tmpMessage.setAscriptionType(_tmpAscriptionType);
          final String _tmpSpareType;
          _tmpSpareType = _cursor.getString(_cursorIndexOfSpareType);
          _tmpMessage.setSpareType(_tmpSpareType);
          final Long _tmpSpareId;
          if (_cursor.isNull(_cursorIndexOfSpareId)) {
            _tmpSpareId = null;
          } else {
            _tmpSpareId = _cursor.getLong(_cursorIndexOfSpareId);
          }
          _tmpMessage.setSpareId(_tmpSpareId);
          final String _tmpSpareName;
          _tmpSpareName = _cursor.getString(_cursorIndexOfSpareName);
          _tmpMessage.setSpareName(_tmpSpareName);
          final String _tmpSpareContent;
          _tmpSpareContent = _cursor.getString(_cursorIndexOfSpareContent);
          _tmpMessage.setSpareContent(_tmpSpareContent);
          final int _tmpRead;
          _tmpRead = _cursor.getInt(_cursorIndexOfRead);
          _tmpMessage.setRead(_tmpRead);
          final int _tmpUnRead;
          _tmpUnRead = _cursor.getInt(_cursorIndexOfUnRead);
          _tmpMessage.setUnRead(_tmpUnRead);
          final String _tmpUser;
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
          _tmpMessage.setUser(_tmpUser);
          final Long _tmpLikeId;
          if (_cursor.isNull(_cursorIndexOfLikeId)) {
            _tmpLikeId = null;
          } else {
            _tmpLikeId = _cursor.getLong(_cursorIndexOfLikeId);
          }
          _tmpMessage.setLikeId(_tmpLikeId);
          final Integer _tmpCommentCount;
          if (_cursor.isNull(_cursorIndexOfCommentCount)) {
            _tmpCommentCount = null;
          } else {
            _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
          }
          _tmpMessage.setCommentCount(_tmpCommentCount);
          final Integer _tmpLikeCount;
          if (_cursor.isNull(_cursorIndexOfLikeCount)) {
            _tmpLikeCount = null;
          } else {
            _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
          }
          _tmpMessage.setLikeCount(_tmpLikeCount);
          final Integer _tmpCollectNum;
          if (_cursor.isNull(_cursorIndexOfCollectNum)) {
            _tmpCollectNum = null;
          } else {
            _tmpCollectNum = _cursor.getInt(_cursorIndexOfCollectNum);
          }
          _tmpMessage.setCollectNum(_tmpCollectNum);
          final boolean _tmpIsNew;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfNew);
          _tmpIsNew = _tmp_2 != 0;
          _tmpMessage.setNew(_tmpIsNew);
          final Long _tmpServerTime;
          if (_cursor.isNull(_cursorIndexOfServerTime)) {
            _tmpServerTime = null;
          } else {
            _tmpServerTime = _cursor.getLong(_cursorIndexOfServerTime);
          }
          _tmpMessage.setServerTime(_tmpServerTime);
          final Long _tmpUnderlineId;
          if (_cursor.isNull(_cursorIndexOfUnderlineId)) {
            _tmpUnderlineId = null;
          } else {
            _tmpUnderlineId = _cursor.getLong(_cursorIndexOfUnderlineId);
          }
          _tmpMessage.setUnderlineId(_tmpUnderlineId);
          final Long _tmpHandleId;
          if (_cursor.isNull(_cursorIndexOfHandleId)) {
            _tmpHandleId = null;
          } else {
            _tmpHandleId = _cursor.getLong(_cursorIndexOfHandleId);
          }
          _tmpMessage.setHandleId(_tmpHandleId);
          final Integer _tmpKnow;
          if (_cursor.isNull(_cursorIndexOfKnow)) {
            _tmpKnow = null;
          } else {
            _tmpKnow = _cursor.getInt(_cursorIndexOfKnow);
          }
          _tmpMessage.setKnow(_tmpKnow);
          final int _tmpHandleCount;
          _tmpHandleCount = _cursor.getInt(_cursorIndexOfHandleCount);
          _tmpMessage.setHandleCount(_tmpHandleCount);
          final int _tmpTotalCount;
          _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
          _tmpMessage.setTotalCount(_tmpTotalCount);
          final Integer _tmpMakeTop;
          if (_cursor.isNull(_cursorIndexOfMakeTop)) {
            _tmpMakeTop = null;
          } else {
            _tmpMakeTop = _cursor.getInt(_cursorIndexOfMakeTop);
          }
          _tmpMessage.setMakeTop(_tmpMakeTop);
          final Integer _tmpRemindType;
          if (_cursor.isNull(_cursorIndexOfRemindType)) {
            _tmpRemindType = null;
          } else {
            _tmpRemindType = _cursor.getInt(_cursorIndexOfRemindType);
          }
          _tmpMessage.setRemindType(_tmpRemindType);
          final String _tmpProfile;
          _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
          _tmpMessage.setProfile(_tmpProfile);
          final Double _tmpLatitude;
          if (_cursor.isNull(_cursorIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
          }
          _tmpMessage.setLatitude(_tmpLatitude);
          final Double _tmpLongitude;
          if (_cursor.isNull(_cursorIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
          }
          _tmpMessage.setLongitude(_tmpLongitude);
          final String _tmpAddress;
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
          _tmpMessage.setAddress(_tmpAddress);
          final String _tmpMapUrl;
          _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
          _tmpMessage.setMapUrl(_tmpMapUrl);
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfMessageEmojiAppraiseModel);
          final List<ChatMessageEmojiAppraise> _tmpMessageEmojiAppraiseModel;
          _tmpMessageEmojiAppraiseModel = __daoConverters.string2emotionList(_tmp_3);
          _tmpMessage.setMessageEmojiAppraiseModel(_tmpMessageEmojiAppraiseModel);
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfUnreadUserList);
          final List<Long> _tmpUnreadUserList;
          _tmpUnreadUserList = __daoConverters.string2LongList(_tmp_4);
          _tmpMessage.setUnreadUserList(_tmpUnreadUserList);
          _tmpMessage.setQuoteMsg(_tmpQuoteMsg);
          _tmpMessage.setReplyMessageModel(_tmpReplyMessageModel);
        }  else  {
          _tmpMessage = null;
        }
        // Items are added in cursor order, so the list keeps the ORDER BY time DESC order.
        _item = new ChatMessageEntity(_tmpUserAccount,_tmpMessage,_tmpMessageTime,_tmpRoomJid);
        _result.add(_item);
      }
      // The returned list is new for each call and may be empty.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row for the room and account whose messageTime lies from startTime to
   * lastMessageTime inclusive, smallest time first, with no row limit.
   */
  @Override
  public List<ChatMessageEntity> queryMessagesByPage(final String conversationId,
      final Long lastMessageTime, final Long startTime, final String userAccount) {
    // The upper bound comes first in the text. Example: startTime 100 and lastMessageTime 200
    // select rows with messageTime 100 through 200; if the two values are swapped, nothing is
    // selected. ORDER BY time with no direction sorts ascending.
    final String _sql = "SELECT * FROM user_chat_message_table WHERE room_jid=? AND messageTime<=? AND messageTime>=? AND userAccount=? ORDER BY time ";
    // Four argument slots, matching the four placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    // Slot 2 takes lastMessageTime and slot 3 takes startTime, following the placeholder order
    // rather than the parameter order.
    _argIndex = 2;
    if (lastMessageTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, lastMessageTime);
    }
    _argIndex = 3;
    // A null bound on either side makes the comparison unknown for every row, so the list comes
    // back empty.
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, startTime);
    }
    _argIndex = 4;
    if (userAccount == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userAccount);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor holds every row in the range, with no limit, so a wide range means a long result.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "userAccount");
      final int _cursorIndexOfMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTime");
      final int _cursorIndexOfRoomJid = CursorUtil.getColumnIndexOrThrow(_cursor, "roomJid");
      final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mine");
      final int _cursorIndexOfSendOk = CursorUtil.getColumnIndexOrThrow(_cursor, "send_ok");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
      final int _cursorIndexOfFromAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "from_account");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
      final int _cursorIndexOfRoomJid_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "room_jid");
      final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
      final int _cursorIndexOfReMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "re_message");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(_cursor, "room_type");
      final int _cursorIndexOfAscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_id");
      final int _cursorIndexOfAscriptionName = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_name");
      final int _cursorIndexOfAscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_type");
      final int _cursorIndexOfSpareType = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_type");
      final int _cursorIndexOfSpareId = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_id");
      final int _cursorIndexOfSpareName = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_name");
      final int _cursorIndexOfSpareContent = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_content");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfUnRead = CursorUtil.getColumnIndexOrThrow(_cursor, "un_read");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfLikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "like_id");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "like_count");
      final int _cursorIndexOfCollectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collect");
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "server_time");
      final int _cursorIndexOfUnderlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "underline_id");
      final int _cursorIndexOfHandleId = CursorUtil.getColumnIndexOrThrow(_cursor, "handle_id");
      final int _cursorIndexOfKnow = CursorUtil.getColumnIndexOrThrow(_cursor, "know");
      final int _cursorIndexOfHandleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "handle_count");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_count");
      final int _cursorIndexOfMakeTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_type");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mapUrl");
      final int _cursorIndexOfMessageEmojiAppraiseModel = CursorUtil.getColumnIndexOrThrow(_cursor, "message_emoji_appraise_model");
      final int _cursorIndexOfUnreadUserList = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_user_list");
      final int _cursorIndexOfVal = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_val");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_title");
      final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_type");
      final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_report_id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_task_id");
      final int _cursorIndexOfMainId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_main_id");
      final int _cursorIndexOfReportUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_report_user_id");
      final int _cursorIndexOfReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message");
      final int _cursorIndexOfReplyMessageFromUser = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message_from_user");
      final int _cursorIndexOfReplyMessageFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message_from_id");
      final int _cursorIndexOfReplyTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_timestamp");
      // No LIMIT applies, so the list can hold every message in the range.
      final List<ChatMessageEntity> _result = new ArrayList<ChatMessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMessageEntity _item;
        final String _tmpUserAccount;
        _tmpUserAccount = _cursor.getString(_cursorIndexOfUserAccount);
        final long _tmpMessageTime;
        _tmpMessageTime = _cursor.getLong(_cursorIndexOfMessageTime);
        final String _tmpRoomJid;
        _tmpRoomJid = _cursor.getString(_cursorIndexOfRoomJid);
        final ChatMessage _tmpMessage;
        // Rows whose message columns are all NULL still appear in the list, with a null message,
        // because the filters on messageTime and userAccount use entity columns, though room_jid
        // must still match.
        if (! (_cursor.isNull(_cursorIndexOfIsAdmin) && _cursor.isNull(_cursorIndexOfIsMine) && _cursor.isNull(_cursorIndexOfSendOk) && _cursor.isNull(_cursorIndexOfFrom) && _cursor.isNull(_cursorIndexOfFromId) && _cursor.isNull(_cursorIndexOfFromAccount) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSubType) && _cursor.isNull(_cursorIndexOfRoomId) && _cursor.isNull(_cursorIndexOfRoomJid_1) && _cursor.isNull(_cursorIndexOfRoomName) && _cursor.isNull(_cursorIndexOfReMessage) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfFileUrl) && _cursor.isNull(_cursorIndexOfFileName) && _cursor.isNull(_cursorIndexOfFileSize) && _cursor.isNull(_cursorIndexOfFileKey) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfRoomType) && _cursor.isNull(_cursorIndexOfAscriptionId) && _cursor.isNull(_cursorIndexOfAscriptionName) && _cursor.isNull(_cursorIndexOfAscriptionType) && _cursor.isNull(_cursorIndexOfSpareType) && _cursor.isNull(_cursorIndexOfSpareId) && _cursor.isNull(_cursorIndexOfSpareName) && _cursor.isNull(_cursorIndexOfSpareContent) && _cursor.isNull(_cursorIndexOfRead) && _cursor.isNull(_cursorIndexOfUnRead) && _cursor.isNull(_cursorIndexOfUser) && _cursor.isNull(_cursorIndexOfLikeId) && _cursor.isNull(_cursorIndexOfCommentCount) && _cursor.isNull(_cursorIndexOfLikeCount) && _cursor.isNull(_cursorIndexOfCollectNum) && _cursor.isNull(_cursorIndexOfNew) && _cursor.isNull(_cursorIndexOfServerTime) && _cursor.isNull(_cursorIndexOfUnderlineId) && _cursor.isNull(_cursorIndexOfHandleId) && _cursor.isNull(_cursorIndexOfKnow) && _cursor.isNull(_cursorIndexOfHandleCount) && _cursor.isNull(_cursorIndexOfTotalCount) && _cursor.isNull(_cursorIndexOfMakeTop) && _cursor.isNull(_cursorIndexOfRemindType) && _cursor.isNull(_cursorIndexOfProfile) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfMapUrl) && _cursor.isNull(_cursorIndexOfMessageEmojiAppraiseModel) && _cursor.isNull(_cursorIndexOfUnreadUserList) && _cursor.isNull(_cursorIndexOfVal) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfReportId) && _cursor.isNull(_cursorIndexOfTaskId) && _cursor.isNull(_cursorIndexOfMainId) && _cursor.isNull(_cursorIndexOfReportUserId) && _cursor.isNull(_cursorIndexOfReplyMessage) && _cursor.isNull(_cursorIndexOfReplyMessageFromUser) && _cursor.isNull(_cursorIndexOfReplyMessageFromId) && _cursor.isNull(_cursorIndexOfReplyTimestamp))) {
          final ReferenceMessage _tmpQuoteMsg;
          if (! (_cursor.isNull(_cursorIndexOfVal) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfReportId) && _cursor.isNull(_cursorIndexOfTaskId) && _cursor.isNull(_cursorIndexOfMainId) && _cursor.isNull(_cursorIndexOfReportUserId))) {
            final String _tmpVal;
            _tmpVal = _cursor.getString(_cursorIndexOfVal);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpType_2;
            _tmpType_2 = _cursor.getString(_cursorIndexOfType_1);
            final Long _tmpReportId;
            if (_cursor.isNull(_cursorIndexOfReportId)) {
              _tmpReportId = null;
            } else {
              _tmpReportId = _cursor.getLong(_cursorIndexOfReportId);
            }
            final Long _tmpTaskId;
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _tmpTaskId = null;
            } else {
              _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            }
            final Long _tmpMainId;
            if (_cursor.isNull(_cursorIndexOfMainId)) {
              _tmpMainId = null;
            } else {
              _tmpMainId = _cursor.getLong(_cursorIndexOfMainId);
            }
            final Long _tmpReportUserId;
            if (_cursor.isNull(_cursorIndexOfReportUserId)) {
              _tmpReportUserId = null;
            } else {
              _tmpReportUserId = _cursor.getLong(_cursorIndexOfReportUserId);
            }
            _tmpQuoteMsg = new ReferenceMessage(_tmpVal,_tmpId,_tmpName,_tmpTitle,_tmpType_2,_tmpReportId,_tmpTaskId,_tmpMainId,_tmpReportUserId);
          }  else  {
            _tmpQuoteMsg = null;
          }
          final ReplyMessageModel _tmpReplyMessageModel;
          if (! (_cursor.isNull(_cursorIndexOfReplyMessage) && _cursor.isNull(_cursorIndexOfReplyMessageFromUser) && _cursor.isNull(_cursorIndexOfReplyMessageFromId) && _cursor.isNull(_cursorIndexOfReplyTimestamp))) {
            final String _tmpReplyMessage;
            _tmpReplyMessage = _cursor.getString(_cursorIndexOfReplyMessage);
            final String _tmpReplyMessageFromUser;
            _tmpReplyMessageFromUser = _cursor.getString(_cursorIndexOfReplyMessageFromUser);
            final Long _tmpReplyMessageFromId;
            if (_cursor.isNull(_cursorIndexOfReplyMessageFromId)) {
              _tmpReplyMessageFromId = null;
            } else {
              _tmpReplyMessageFromId = _cursor.getLong(_cursorIndexOfReplyMessageFromId);
            }
            final Long _tmpReplyTimestamp;
            if (_cursor.isNull(_cursorIndexOfReplyTimestamp)) {
              _tmpReplyTimestamp = null;
            } else {
              _tmpReplyTimestamp = _cursor.getLong(_cursorIndexOfReplyTimestamp);
            }
            _tmpReplyMessageModel = new ReplyMessageModel(_tmpReplyMessage,_tmpReplyMessageFromUser,_tmpReplyMessageFromId,_tmpReplyTimestamp);
          }  else  {
            _tmpReplyMessageModel = null;
          }
          _tmpMessage = new ChatMessage();
          final boolean _tmpIsAdmin;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsAdmin);
          _tmpIsAdmin = _tmp != 0;
          _tmpMessage.setAdmin(_tmpIsAdmin);
          final boolean _tmpIsMine;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsMine);
          _tmpIsMine = _tmp_1 != 0;
          _tmpMessage.setMine(_tmpIsMine);
          final Integer _tmpSendOk;
          if (_cursor.isNull(_cursorIndexOfSendOk)) {
            _tmpSendOk = null;
          } else {
            _tmpSendOk = _cursor.getInt(_cursorIndexOfSendOk);
          }
          _tmpMessage.setSendOk(_tmpSendOk);
          final String _tmpFrom;
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
          _tmpMessage.setFrom(_tmpFrom);
          final long _tmpFromId;
          _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
          _tmpMessage.setFromId(_tmpFromId);
          final String _tmpFromAccount;
          _tmpFromAccount = _cursor.getString(_cursorIndexOfFromAccount);
          _tmpMessage.setFromAccount(_tmpFromAccount);
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _tmpMessage.setType(_tmpType);
          final Integer _tmpSubType;
          if (_cursor.isNull(_cursorIndexOfSubType)) {
            _tmpSubType = null;
          } else {
            _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
          }
          _tmpMessage.setSubType(_tmpSubType);
          final Long _tmpRoomId;
          if (_cursor.isNull(_cursorIndexOfRoomId)) {
            _tmpRoomId = null;
          } else {
            _tmpRoomId = _cursor.getLong(_cursorIndexOfRoomId);
          }
          _tmpMessage.setRoomId(_tmpRoomId);
          final String _tmpRoomJid_1;
          _tmpRoomJid_1 = _cursor.getString(_cursorIndexOfRoomJid_1);
          _tmpMessage.setRoomJid(_tmpRoomJid_1);
          final String _tmpRoomName;
          _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
          _tmpMessage.setRoomName(_tmpRoomName);
          final String _tmpReMessage;
          _tmpReMessage = _cursor.getString(_cursorIndexOfReMessage);
          _tmpMessage.setReMessage(_tmpReMessage);
          final String _tmpMessage_1;
          _tmpMessage_1 = _cursor.getString(_cursorIndexOfMessage);
          _tmpMessage.setMessage(_tmpMessage_1);
          final String _tmpFileUrl;
          _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
          _tmpMessage.setFileUrl(_tmpFileUrl);
          final String _tmpFileName;
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          _tmpMessage.setFileName(_tmpFileName);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _tmpMessage.setFileSize(_tmpFileSize);
          final String _tmpFileKey;
          _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          _tmpMessage.setFileKey(_tmpFileKey);
          final Long _tmpTime;
          if (_cursor.isNull(_cursorIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
          }
          _tmpMessage.setTime(_tmpTime);
          final int _tmpRoomType;
          _tmpRoomType = _cursor.getInt(_cursorIndexOfRoomType);
          _tmpMessage.setRoomType(_tmpRoomType);
          final Long _tmpAscriptionId;
          if (_cursor.isNull(_cursorIndexOfAscriptionId)) {
            _tmpAscriptionId = null;
          } else {
            _tmpAscriptionId = _cursor.getLong(_cursorIndexOfAscriptionId);
          }
          _tmpMessage.setAscriptionId(_tmpAscriptionId);
          final String _tmpAscriptionName;
          _tmpAscriptionName = _cursor.getString(_cursorIndexOfAscriptionName);
          _tmpMessage.setAscriptionName(_tmpAscriptionName);
          final String _tmpAscriptionType;
          _tmpAscriptionType = _cursor.getString(_cursorIndexOfAscriptionType);
          _tmpMessage.setAscriptionType(_tmpAscriptionType);
          final String _tmpSpareType;
          _tmpSpareType = _cursor.getString(_cursorIndexOfSpareType);
          _tmpMessage.setSpareType(_tmpSpareType);
          final Long _tmpSpareId;
          if (_cursor.isNull(_cursorIndexOfSpareId)) {
            _tmpSpareId = null;
          } else {
            _tmpSpareId = _cursor.getLong(_cursorIndexOfSpareId);
          }
          _tmpMessage.setSpareId(_tmpSpareId);
          final String _tmpSpareName;
          _tmpSpareName = _cursor.getString(_cursorIndexOfSpareName);
          _tmpMessage.setSpareName(_tmpSpareName);
          final String _tmpSpareContent;
          _tmpSpareContent = _cursor.getString(_cursorIndexOfSpareContent);
          _tmpMessage.setSpareContent(_tmpSpareContent);
          final int _tmpRead;
          _tmpRead = _cursor.getInt(_cursorIndexOfRead);
          _tmpMessage.setRead(_tmpRead);
          final int _tmpUnRead;
          _tmpUnRead = _cursor.getInt(_cursorIndexOfUnRead);
          _tmpMessage.setUnRead(_tmpUnRead);
          final String _tmpUser;
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
          _tmpMessage.setUser(_tmpUser);
          final Long _tmpLikeId;
          if (_cursor.isNull(_cursorIndexOfLikeId)) {
            _tmpLikeId = null;
          } else {
            _tmpLikeId = _cursor.getLong(_cursorIndexOfLikeId);
          }
          _tmpMessage.setLikeId(_tmpLikeId);
          final Integer _tmpCommentCount;
          if (_cursor.isNull(_cursorIndexOfCommentCount)) {
            _tmpCommentCount = null;
          } else {
            _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
          }
          _tmpMessage.setCommentCount(_tmpCommentCount);
          final Integer _tmpLikeCount;
          if (_cursor.isNull(_cursorIndexOfLikeCount)) {
            _tmpLikeCount = null;
          } else {
            _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
          }
          _tmpMessage.setLikeCount(_tmpLikeCount);
          final Integer _tmpCollectNum;
          if (_cursor.isNull(_cursorIndexOfCollectNum)) {
            _tmpCollectNum = null;
          } else {
            _tmpCollectNum = _cursor.getInt(_cursorIndexOfCollectNum);
          }
          _tmpMessage.setCollectNum(_tmpCollectNum);
          final boolean _tmpIsNew;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfNew);
          _tmpIsNew = _tmp_2 != 0;
          _tmpMessage.setNew(_tmpIsNew);
          final Long _tmpServerTime;
          if (_cursor.isNull(_cursorIndexOfServerTime)) {
            _tmpServerTime = null;
          } else {
            _tmpServerTime = _cursor.getLong(_cursorIndexOfServerTime);
          }
          _tmpMessage.setServerTime(_tmpServerTime);
          final Long _tmpUnderlineId;
          if (_cursor.isNull(_cursorIndexOfUnderlineId)) {
            _tmpUnderlineId = null;
          } else {
            _tmpUnderlineId = _cursor.getLong(_cursorIndexOfUnderlineId);
          }
          _tmpMessage.setUnderlineId(_tmpUnderlineId);
          final Long _tmpHandleId;
          if (_cursor.isNull(_cursorIndexOfHandleId)) {
            _tmpHandleId = null;
          } else {
            _tmpHandleId = _cursor.getLong(_cursorIndexOfHandleId);
          }
          _tmpMessage.setHandleId(_tmpHandleId);
          final Integer _tmpKnow;
          if (_cursor.isNull(_cursorIndexOfKnow)) {
            _tmpKnow = null;
          } else {
            _tmpKnow = _cursor.getInt(_cursorIndexOfKnow);
          }
          _tmpMessage.setKnow(_tmpKnow);
          final int _tmpHandleCount;
          _tmpHandleCount = _cursor.getInt(_cursorIndexOfHandleCount);
          _tmpMessage.setHandleCount(_tmpHandleCount);
          final int _tmpTotalCount;
          _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
          _tmpMessage.setTotalCount(_tmpTotalCount);
          final Integer _tmpMakeTop;
          if (_cursor.isNull(_cursorIndexOfMakeTop)) {
            _tmpMakeTop = null;
          } else {
            _tmpMakeTop = _cursor.getInt(_cursorIndexOfMakeTop);
          }
          _tmpMessage.setMakeTop(_tmpMakeTop);
          final Integer _tmpRemindType;
          if (_cursor.isNull(_cursorIndexOfRemindType)) {
            _tmpRemindType = null;
          } else {
            _tmpRemindType = _cursor.getInt(_cursorIndexOfRemindType);
          }
          _tmpMessage.setRemindType(_tmpRemindType);
          final String _tmpProfile;
          _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
          _tmpMessage.setProfile(_tmpProfile);
          final Double _tmpLatitude;
          if (_cursor.isNull(_cursorIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
          }
          _tmpMessage.setLatitude(_tmpLatitude);
          final Double _tmpLongitude;
          if (_cursor.isNull(_cursorIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
          }
          _tmpMessage.setLongitude(_tmpLongitude);
          final String _tmpAddress;
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
          _tmpMessage.setAddress(_tmpAddress);
          final String _tmpMapUrl;
          _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
          _tmpMessage.setMapUrl(_tmpMapUrl);
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfMessageEmojiAppraiseModel);
          final List<ChatMessageEmojiAppraise> _tmpMessageEmojiAppraiseModel;
          _tmpMessageEmojiAppraiseModel = __daoConverters.string2emotionList(_tmp_3);
          _tmpMessage.setMessageEmojiAppraiseModel(_tmpMessageEmojiAppraiseModel);
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfUnreadUserList);
          final List<Long> _tmpUnreadUserList;
          _tmpUnreadUserList = __daoConverters.string2LongList(_tmp_4);
          _tmpMessage.setUnreadUserList(_tmpUnreadUserList);
          _tmpMessage.setQuoteMsg(_tmpQuoteMsg);
          _tmpMessage.setReplyMessageModel(_tmpReplyMessageModel);
        }  else  {
          _tmpMessage = null;
        }
        // Items follow the ascending time order of the query.
        _item = new ChatMessageEntity(_tmpUserAccount,_tmpMessage,_tmpMessageTime,_tmpRoomJid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Selects the same rows as queryMessagesByPage, written with BETWEEN, but it takes startTime
   * before lastMessageTime. Code that switches between the two methods must also swap the argument
   * order.
   */
  @Override
  public List<ChatMessageEntity> queryMessagesInRange(final String conversationId,
      final Long startTime, final Long lastMessageTime, final String userAccount) {
    // BETWEEN ? AND ? is inclusive and needs the low bound first. With startTime 300 and
    // lastMessageTime 200 the range is empty, and with 100 and 200 it includes both ends.
    final String _sql = "SELECT * FROM user_chat_message_table WHERE room_jid=? AND messageTime BETWEEN ? AND ? AND userAccount=? ORDER BY time ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    // Slot 2 holds the lower bound, startTime.
    _argIndex = 2;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, startTime);
    }
    // Slot 3 holds the upper bound, lastMessageTime.
    _argIndex = 3;
    if (lastMessageTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, lastMessageTime);
    }
    _argIndex = 4;
    if (userAccount == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userAccount);
    }
    __db.assertNotSuspendingTransaction();
    // Same cursor handling as the other list readers: no copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "userAccount");
      final int _cursorIndexOfMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTime");
      final int _cursorIndexOfRoomJid = CursorUtil.getColumnIndexOrThrow(_cursor, "roomJid");
      final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mine");
      final int _cursorIndexOfSendOk = CursorUtil.getColumnIndexOrThrow(_cursor, "send_ok");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
      final int _cursorIndexOfFromAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "from_account");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
      final int _cursorIndexOfRoomJid_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "room_jid");
      final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
      final int _cursorIndexOfReMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "re_message");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(_cursor, "room_type");
      final int _cursorIndexOfAscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_id");
      final int _cursorIndexOfAscriptionName = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_name");
      final int _cursorIndexOfAscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "ascription_type");
      final int _cursorIndexOfSpareType = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_type");
      final int _cursorIndexOfSpareId = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_id");
      final int _cursorIndexOfSpareName = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_name");
      final int _cursorIndexOfSpareContent = CursorUtil.getColumnIndexOrThrow(_cursor, "spare_content");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfUnRead = CursorUtil.getColumnIndexOrThrow(_cursor, "un_read");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfLikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "like_id");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "like_count");
      final int _cursorIndexOfCollectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collect");
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "server_time");
      final int _cursorIndexOfUnderlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "underline_id");
      final int _cursorIndexOfHandleId = CursorUtil.getColumnIndexOrThrow(_cursor, "handle_id");
      final int _cursorIndexOfKnow = CursorUtil.getColumnIndexOrThrow(_cursor, "know");
      final int _cursorIndexOfHandleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "handle_count");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_count");
      final int _cursorIndexOfMakeTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_type");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mapUrl");
      final int _cursorIndexOfMessageEmojiAppraiseModel = CursorUtil.getColumnIndexOrThrow(_cursor, "message_emoji_appraise_model");
      final int _cursorIndexOfUnreadUserList = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_user_list");
      final int _cursorIndexOfVal = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_val");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_title");
      final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_type");
      final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_report_id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_task_id");
      final int _cursorIndexOfMainId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_main_id");
      final int _cursorIndexOfReportUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_report_user_id");
      final int _cursorIndexOfReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message");
      final int _cursorIndexOfReplyMessageFromUser = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message_from_user");
      final int _cursorIndexOfReplyMessageFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message_from_id");
      final int _cursorIndexOfReplyTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_timestamp");
      // The list is sized from the cursor's count; unlike getChatMessagesByPage, no limit caps it.
      final List<ChatMessageEntity> _result = new ArrayList<ChatMessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMessageEntity _item;
        final String _tmpUserAccount;
        _tmpUserAccount = _cursor.getString(_cursorIndexOfUserAccount);
        final long _tmpMessageTime;
        _tmpMessageTime = _cursor.getLong(_cursorIndexOfMessageTime);
        final String _tmpRoomJid;
        _tmpRoomJid = _cursor.getString(_cursorIndexOfRoomJid);
        final ChatMessage _tmpMessage;
        // The same 62-column all-NULL test decides per row whether a ChatMessage is built.
        if (! (_cursor.isNull(_cursorIndexOfIsAdmin) && _cursor.isNull(_cursorIndexOfIsMine) && _cursor.isNull(_cursorIndexOfSendOk) && _cursor.isNull(_cursorIndexOfFrom) && _cursor.isNull(_cursorIndexOfFromId) && _cursor.isNull(_cursorIndexOfFromAccount) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSubType) && _cursor.isNull(_cursorIndexOfRoomId) && _cursor.isNull(_cursorIndexOfRoomJid_1) && _cursor.isNull(_cursorIndexOfRoomName) && _cursor.isNull(_cursorIndexOfReMessage) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfFileUrl) && _cursor.isNull(_cursorIndexOfFileName) && _cursor.isNull(_cursorIndexOfFileSize) && _cursor.isNull(_cursorIndexOfFileKey) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfRoomType) && _cursor.isNull(_cursorIndexOfAscriptionId) && _cursor.isNull(_cursorIndexOfAscriptionName) && _cursor.isNull(_cursorIndexOfAscriptionType) && _cursor.isNull(_cursorIndexOfSpareType) && _cursor.isNull(_cursorIndexOfSpareId) && _cursor.isNull(_cursorIndexOfSpareName) && _cursor.isNull(_cursorIndexOfSpareContent) && _cursor.isNull(_cursorIndexOfRead) && _cursor.isNull(_cursorIndexOfUnRead) && _cursor.isNull(_cursorIndexOfUser) && _cursor.isNull(_cursorIndexOfLikeId) && _cursor.isNull(_cursorIndexOfCommentCount) && _cursor.isNull(_cursorIndexOfLikeCount) && _cursor.isNull(_cursorIndexOfCollectNum) && _cursor.isNull(_cursorIndexOfNew) && _cursor.isNull(_cursorIndexOfServerTime) && _cursor.isNull(_cursorIndexOfUnderlineId) && _cursor.isNull(_cursorIndexOfHandleId) && _cursor.isNull(_cursorIndexOfKnow) && _cursor.isNull(_cursorIndexOfHandleCount) && _cursor.isNull(_cursorIndexOfTotalCount) && _cursor.isNull(_cursorIndexOfMakeTop) && _cursor.isNull(_cursorIndexOfRemindType) && _cursor.isNull(_cursorIndexOfProfile) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfMapUrl) && _cursor.isNull(_cursorIndexOfMessageEmojiAppraiseModel) && _cursor.isNull(_cursorIndexOfUnreadUserList) && _cursor.isNull(_cursorIndexOfVal) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfReportId) && _cursor.isNull(_cursorIndexOfTaskId) && _cursor.isNull(_cursorIndexOfMainId) && _cursor.isNull(_cursorIndexOfReportUserId) && _cursor.isNull(_cursorIndexOfReplyMessage) && _cursor.isNull(_cursorIndexOfReplyMessageFromUser) && _cursor.isNull(_cursorIndexOfReplyMessageFromId) && _cursor.isNull(_cursorIndexOfReplyTimestamp))) {
          final ReferenceMessage _tmpQuoteMsg;
          if (! (_cursor.isNull(_cursorIndexOfVal) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfReportId) && _cursor.isNull(_cursorIndexOfTaskId) && _cursor.isNull(_cursorIndexOfMainId) && _cursor.isNull(_cursorIndexOfReportUserId))) {
            final String _tmpVal;
            _tmpVal = _cursor.getString(_cursorIndexOfVal);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpType_2;
            _tmpType_2 = _cursor.getString(_cursorIndexOfType_1);
            final Long _tmpReportId;
            if (_cursor.isNull(_cursorIndexOfReportId)) {
              _tmpReportId = null;
            } else {
              _tmpReportId = _cursor.getLong(_cursorIndexOfReportId);
            }
            final Long _tmpTaskId;
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _tmpTaskId = null;
            } else {
              _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            }
            final Long _tmpMainId;
            if (_cursor.isNull(_cursorIndexOfMainId)) {
              _tmpMainId = null;
            } else {
              _tmpMainId = _cursor.getLong(_cursorIndexOfMainId);
            }
            final Long _tmpReportUserId;
            if (_cursor.isNull(_cursorIndexOfReportUserId)) {
              _tmpReportUserId = null;
            } else {
              _tmpReportUserId = _cursor.getLong(_cursorIndexOfReportUserId);
            }
            // The quote is rebuilt with the same constructor argument order as in every other
            // reader.
            _tmpQuoteMsg = new ReferenceMessage(_tmpVal,_tmpId,_tmpName,_tmpTitle,_tmpType_2,_tmpReportId,_tmpTaskId,_tmpMainId,_tmpReportUserId);
          }  else  {
            _tmpQuoteMsg = null;
          }
          final ReplyMessageModel _tmpReplyMessageModel;
          if (! (_cursor.isNull(_cursorIndexOfReplyMessage) && _cursor.isNull(_cursorIndexOfReplyMessageFromUser) && _cursor.isNull(_cursorIndexOfReplyMessageFromId) && _cursor.isNull(_cursorIndexOfReplyTimestamp))) {
            final String _tmpReplyMessage;
            _tmpReplyMessage = _cursor.getString(_cursorIndexOfReplyMessage);
            final String _tmpReplyMessageFromUser;
            _tmpReplyMessageFromUser = _cursor.getString(_cursorIndexOfReplyMessageFromUser);
            final Long _tmpReplyMessageFromId;
            if (_cursor.isNull(_cursorIndexOfReplyMessageFromId)) {
              _tmpReplyMessageFromId = null;
            } else {
              _tmpReplyMessageFromId = _cursor.getLong(_cursorIndexOfReplyMessageFromId);
            }
            final Long _tmpReplyTimestamp;
            if (_cursor.isNull(_cursorIndexOfReplyTimestamp)) {
              _tmpReplyTimestamp = null;
            } else {
              _tmpReplyTimestamp = _cursor.getLong(_cursorIndexOfReplyTimestamp);
            }
            _tmpReplyMessageModel = new ReplyMessageModel(_tmpReplyMessage,_tmpReplyMessageFromUser,_tmpReplyMessageFromId,_tmpReplyTimestamp);
          }  else  {
            _tmpReplyMessageModel = null;
          }
          _tmpMessage = new ChatMessage();
          final boolean _tmpIsAdmin;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsAdmin);
          _tmpIsAdmin = _tmp != 0;
          _tmpMessage.setAdmin(_tmpIsAdmin);
          final boolean _tmpIsMine;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsMine);
          _tmpIsMine = _tmp_1 != 0;
          _tmpMessage.setMine(_tmpIsMine);
          final Integer _tmpSendOk;
          if (_cursor.isNull(_cursorIndexOfSendOk)) {
            _tmpSendOk = null;
          } else {
            _tmpSendOk = _cursor.getInt(_cursorIndexOfSendOk);
          }
          _tmpMessage.setSendOk(_tmpSendOk);
          final String _tmpFrom;
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
          _tmpMessage.setFrom(_tmpFrom);
          final long _tmpFromId;
          _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
          _tmpMessage.setFromId(_tmpFromId);
          final String _tmpFromAccount;
          _tmpFromAccount = _cursor.getString(_cursorIndexOfFromAccount);
          _tmpMessage.setFromAccount(_tmpFromAccount);
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _tmpMessage.setType(_tmpType);
          final Integer _tmpSubType;
          if (_cursor.isNull(_cursorIndexOfSubType)) {
            _tmpSubType = null;
          } else {
            _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
          }
          _tmpMessage.setSubType(_tmpSubType);
          final Long _tmpRoomId;
          if (_cursor.isNull(_cursorIndexOfRoomId)) {
            _tmpRoomId = null;
          } else {
            _tmpRoomId = _cursor.getLong(_cursorIndexOfRoomId);
          }
          _tmpMessage.setRoomId(_tmpRoomId);
          final String _tmpRoomJid_1;
          _tmpRoomJid_1 = _cursor.getString(_cursorIndexOfRoomJid_1);
          _tmpMessage.setRoomJid(_tmpRoomJid_1);
          final String _tmpRoomName;
          _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
          _tmpMessage.setRoomName(_tmpRoomName);
          final String _tmpReMessage;
          _tmpReMessage = _cursor.getString(_cursorIndexOfReMessage);
          _tmpMessage.setReMessage(_tmpReMessage);
          final String _tmpMessage_1;
          _tmpMessage_1 = _cursor.getString(_cursorIndexOfMessage);
          _tmpMessage.setMessage(_tmpMessage_1);
          final String _tmpFileUrl;
          _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
          _tmpMessage.setFileUrl(_tmpFileUrl);
          final String _tmpFileName;
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          _tmpMessage.setFileName(_tmpFileName);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _tmpMessage.setFileSize(_tmpFileSize);
          final String _tmpFileKey;
          _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          _tmpMessage.setFileKey(_tmpFileKey);
          final Long _tmpTime;
          if (_cursor.isNull(_cursorIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
          }
          _tmpMessage.setTime(_tmpTime);
          final int _tmpRoomType;
          _tmpRoomType = _cursor.getInt(_cursorIndexOfRoomType);
          _tmpMessage.setRoomType(_tmpRoomType);
          final Long _tmpAscriptionId;
          if (_cursor.isNull(_cursorIndexOfAscriptionId)) {
            _tmpAscriptionId = null;
          } else {
            _tmpAscriptionId = _cursor.getLong(_cursorIndexOfAscriptionId);
          }
          _tmpMessage.setAscriptionId(_tmpAscriptionId);
          final String _tmpAscriptionName;
          _tmpAscriptionName = _cursor.getString(_cursorIndexOfAscriptionName);
          _tmpMessage.setAscriptionName(_tmpAscriptionName);
          final String _tmpAscriptionType;
          _tmpAscriptionType = _cursor.getString(_cursorIndexOfAscriptionType);
          _tmpMessage.setAscriptionType(_tmpAscriptionType);
          final String _tmpSpareType;
          _tmpSpareType = _cursor.getString(_cursorIndexOfSpareType);
          _tmpMessage.setSpareType(_tmpSpareType);
          final Long _tmpSpareId;
          if (_cursor.isNull(_cursorIndexOfSpareId)) {
            _tmpSpareId = null;
          } else {
            _tmpSpareId = _cursor.getLong(_cursorIndexOfSpareId);
          }
          _tmpMessage.setSpareId(_tmpSpareId);
          final String _tmpSpareName;
          _tmpSpareName = _cursor.getString(_cursorIndexOfSpareName);
          _tmpMessage.setSpareName(_tmpSpareName);
          final String _tmpSpareContent;
          _tmpSpareContent = _cursor.getString(_cursorIndexOfSpareContent);
          _tmpMessage.setSpareContent(_tmpSpareContent);
          final int _tmpRead;
          _tmpRead = _cursor.getInt(_cursorIndexOfRead);
          _tmpMessage.setRead(_tmpRead);
          final int _tmpUnRead;
          _tmpUnRead = _cursor.getInt(_cursorIndexOfUnRead);
          _tmpMessage.setUnRead(_tmpUnRead);
          final String _tmpUser;
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
          _tmpMessage.setUser(_tmpUser);
          final Long _tmpLikeId;
          if (_cursor.isNull(_cursorIndexOfLikeId)) {
            _tmpLikeId = null;
          } else {
            _tmpLikeId = _cursor.getLong(_cursorIndexOfLikeId);
          }
          _tmpMessage.setLikeId(_tmpLikeId);
          final Integer _tmpCommentCount;
          if (_cursor.isNull(_cursorIndexOfCommentCount)) {
            _tmpCommentCount = null;
          } else {
            _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
          }
          _tmpMessage.setCommentCount(_tmpCommentCount);
          final Integer _tmpLikeCount;
          if (_cursor.isNull(_cursorIndexOfLikeCount)) {
            _tmpLikeCount = null;
          } else {
            _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
          }
          _tmpMessage.setLikeCount(_tmpLikeCount);
          final Integer _tmpCollectNum;
          if (_cursor.isNull(_cursorIndexOfCollectNum)) {
            _tmpCollectNum = null;
          } else {
            _tmpCollectNum = _cursor.getInt(_cursorIndexOfCollectNum);
          }
          _tmpMessage.setCollectNum(_tmpCollectNum);
          final boolean _tmpIsNew;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfNew);
          _tmpIsNew = _tmp_2 != 0;
          _tmpMessage.setNew(_tmpIsNew);
          final Long _tmpServerTime;
          if (_cursor.isNull(_cursorIndexOfServerTime)) {
            _tmpServerTime = null;
          } else {
            _tmpServerTime = _cursor.getLong(_cursorIndexOfServerTime);
          }
          _tmpMessage.setServerTime(_tmpServerTime);
          final Long _tmpUnderlineId;
          if (_cursor.isNull(_cursorIndexOfUnderlineId)) {
            _tmpUnderlineId = null;
          } else {
            _tmpUnderlineId = _cursor.getLong(_cursorIndexOfUnderlineId);
          }
          _tmpMessage.setUnderlineId(_tmpUnderlineId);
          final Long _tmpHandleId;
          if (_cursor.isNull(_cursorIndexOfHandleId)) {
            _tmpHandleId = null;
          } else {
            _tmpHandleId = _cursor.getLong(_cursorIndexOfHandleId);
          }
          _tmpMessage.setHandleId(_tmpHandleId);
          final Integer _tmpKnow;
          if (_cursor.isNull(_cursorIndexOfKnow)) {
            _tmpKnow = null;
          } else {
            _tmpKnow = _cursor.getInt(_cursorIndexOfKnow);
          }
          _tmpMessage.setKnow(_tmpKnow);
          final int _tmpHandleCount;
          _tmpHandleCount = _cursor.getInt(_cursorIndexOfHandleCount);
          _tmpMessage.setHandleCount(_tmpHandleCount);
          final int _tmpTotalCount;
          _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
          _tmpMessage.setTotalCount(_tmpTotalCount);
          final Integer _tmpMakeTop;
          if (_cursor.isNull(_cursorIndexOfMakeTop)) {
            _tmpMakeTop = null;
          } else {
            _tmpMakeTop = _cursor.getInt(_cursorIndexOfMakeTop);
          }
          _tmpMessage.setMakeTop(_tmpMakeTop);
          final Integer _tmpRemindType;
          if (_cursor.isNull(_cursorIndexOfRemindType)) {
            _tmpRemindType = null;
          } else {
            _tmpRemindType = _cursor.getInt(_cursorIndexOfRemindType);
          }
          _tmpMessage.setRemindType(_tmpRemindType);
          final String _tmpProfile;
          _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
          _tmpMessage.setProfile(_tmpProfile);
          final Double _tmpLatitude;
          if (_cursor.isNull(_cursorIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
          }
          _tmpMessage.setLatitude(_tmpLatitude);
          final Double _tmpLongitude;
          if (_cursor.isNull(_cursorIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
          }
          _tmpMessage.setLongitude(_tmpLongitude);
          final String _tmpAddress;
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
          _tmpMessage.setAddress(_tmpAddress);
          final String _tmpMapUrl;
          _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
          _tmpMessage.setMapUrl(_tmpMapUrl);
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfMessageEmojiAppraiseModel);
          final List<ChatMessageEmojiAppraise> _tmpMessageEmojiAppraiseModel;
          _tmpMessageEmojiAppraiseModel = __daoConverters.string2emotionList(_tmp_3);
          _tmpMessage.setMessageEmojiAppraiseModel(_tmpMessageEmojiAppraiseModel);
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfUnreadUserList);
          final List<Long> _tmpUnreadUserList;
          _tmpUnreadUserList = __daoConverters.string2LongList(_tmp_4);
          _tmpMessage.setUnreadUserList(_tmpUnreadUserList);
          _tmpMessage.setQuoteMsg(_tmpQuoteMsg);
          _tmpMessage.setReplyMessageModel(_tmpReplyMessageModel);
        }  else  {
          _tmpMessage = null;
        }
        // The entity is assembled in constructor order, with the message possibly null.
        _item = new ChatMessageEntity(_tmpUserAccount,_tmpMessage,_tmpMessageTime,_tmpRoomJid);
        _result.add(_item);
      }
      // Returns the list in ascending time order; it is empty, never null, when nothing matches.
      return _result;
    } finally {
      // The cursor is closed and then the pooled query released, on success or failure alike.
      _cursor.close();
      _statement.release();
    }
  }
}
