/*
 * Persists and observes single rows of the novel table through a RoomDatabase. insert writes all
 * sixteen NovelEntity fields with INSERT OR REPLACE inside a transaction, so saving a novel with
 * an existing id overwrites every column of that row, including the saved reading position.
 * getNovelById returns LiveData that re-reads the row whenever the novel table changes, mapping
 * columns back to fields by name and emitting null when no row has that id. Booleans round-trip as
 * 1 and 0, and String fields round-trip SQL NULL as Java null.
 */
package com.zenrivo.blackpearl.persistence;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NovelDao_Impl implements NovelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NovelEntity> __insertionAdapterOfNovelEntity;

  public NovelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNovelEntity = new EntityInsertionAdapter<NovelEntity>(__db) {
      @Override
      public String createQuery() {
        // Sixteen columns and sixteen placeholders; bind must fill positions 1 to 16 in exactly
        // this order, so a new NovelEntity column means changing this list, the bind indices and
        // the cursor reads below together.
        return "INSERT OR REPLACE INTO `novel` (`id`,`updateTime`,`hotTag`,`firstLetter`,`priority`,`tagJson`,`category`,`introduction`,`lastReadChapterId`,`lastReadChapterIndex`,`lastReadChapterOffset`,`lastReadChapterHasReadPage`,`lastReadTime`,`isLastReadOnline`,`isNeedSync`,`chapterUpdateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NovelEntity value) {
        // Primitive long and int fields cannot be null, so they are bound directly.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.updateTime);
        // Each nullable String field is bound as SQL NULL when null rather than passed to
        // bindString; the read side turns NULL back into null.
        if (value.hotTag == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.hotTag);
        }
        if (value.firstLetter == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.firstLetter);
        }
        stmt.bindLong(5, value.priority);
        if (value.tagJson == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.tagJson);
        }
        if (value.category == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.category);
        }
        if (value.introduction == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.introduction);
        }
        stmt.bindLong(9, value.lastReadChapterId);
        stmt.bindLong(10, value.lastReadChapterIndex);
        stmt.bindLong(11, value.lastReadChapterOffset);
        // Booleans are stored as 1 or 0; the read side treats any nonzero value as true.
        final int _tmp12 = value.lastReadChapterHasReadPage ? 1 : 0;
        stmt.bindLong(12, _tmp12);
        stmt.bindLong(13, value.lastReadTime);
        final int _tmp14 = value.isLastReadOnline ? 1 : 0;
        stmt.bindLong(14, _tmp14);
        final int _tmp15 = value.isNeedSync ? 1 : 0;
        stmt.bindLong(15, _tmp15);
        stmt.bindLong(16, value.chapterUpdateTime);
      }
    };
  }

  @Override
  public void insert(final NovelEntity novel) {
    // The whole row is replaced inside one transaction, so an insert that throws leaves the
    // earlier row for this id as it was.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNovelEntity.insert(novel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<NovelEntity> getNovelById(final long id) {
    final String _sql = "SELECT * FROM novel WHERE id = ?";
    // One placeholder for the id, bound at position 1 before the LiveData is built, so each call
    // gets its own statement carrying its own id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Observes the whole novel table, so an insert for this id or any other re-runs the query and
    // emits the row again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"novel"}, false, new Callable<NovelEntity>() {
      @Override
      public NovelEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name because SELECT * fixes no order; a missing column throws
          // rather than reading the wrong value.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfHotTag = CursorUtil.getColumnIndexOrThrow(_cursor, "hotTag");
          final int _cursorIndexOfFirstLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "firstLetter");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfTagJson = CursorUtil.getColumnIndexOrThrow(_cursor, "tagJson");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction");
          final int _cursorIndexOfLastReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadChapterId");
          final int _cursorIndexOfLastReadChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadChapterIndex");
          final int _cursorIndexOfLastReadChapterOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadChapterOffset");
          final int _cursorIndexOfLastReadChapterHasReadPage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadChapterHasReadPage");
          final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
          final int _cursorIndexOfIsLastReadOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isLastReadOnline");
          final int _cursorIndexOfIsNeedSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedSync");
          final int _cursorIndexOfChapterUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterUpdateTime");
          final NovelEntity _result;
          // id is the primary key, so at most one row matches and only the first row is read.
          if(_cursor.moveToFirst()) {
            _result = new NovelEntity();
            _result.id = _cursor.getLong(_cursorIndexOfId);
            _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            // A NULL column becomes a null field; otherwise the stored text is copied in.
            if (_cursor.isNull(_cursorIndexOfHotTag)) {
              _result.hotTag = null;
            } else {
              _result.hotTag = _cursor.getString(_cursorIndexOfHotTag);
            }
            if (_cursor.isNull(_cursorIndexOfFirstLetter)) {
              _result.firstLetter = null;
            } else {
              _result.firstLetter = _cursor.getString(_cursorIndexOfFirstLetter);
            }
            _result.priority = _cursor.getInt(_cursorIndexOfPriority);
            if (_cursor.isNull(_cursorIndexOfTagJson)) {
              _result.tagJson = null;
            } else {
              _result.tagJson = _cursor.getString(_cursorIndexOfTagJson);
            }
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _result.category = null;
            } else {
              _result.category = _cursor.getString(_cursorIndexOfCategory);
            }
            if (_cursor.isNull(_cursorIndexOfIntroduction)) {
              _result.introduction = null;
            } else {
              _result.introduction = _cursor.getString(_cursorIndexOfIntroduction);
            }
            // The chapter id is a long and the index and offset are ints, so each uses the cursor
            // getter matching its field type.
            _result.lastReadChapterId = _cursor.getLong(_cursorIndexOfLastReadChapterId);
            _result.lastReadChapterIndex = _cursor.getInt(_cursorIndexOfLastReadChapterIndex);
            _result.lastReadChapterOffset = _cursor.getInt(_cursorIndexOfLastReadChapterOffset);
            final int _tmpLastReadChapterHasReadPage;
            _tmpLastReadChapterHasReadPage = _cursor.getInt(_cursorIndexOfLastReadChapterHasReadPage);
            // Any nonzero value counts as true, mirroring the 1 or 0 written by bind; a stored 0
            // reads as false.
            _result.lastReadChapterHasReadPage = _tmpLastReadChapterHasReadPage != 0;
            _result.lastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
            final int _tmpIsLastReadOnline;
            _tmpIsLastReadOnline = _cursor.getInt(_cursorIndexOfIsLastReadOnline);
            _result.isLastReadOnline = _tmpIsLastReadOnline != 0;
            final int _tmpIsNeedSync;
            _tmpIsNeedSync = _cursor.getInt(_cursorIndexOfIsNeedSync);
            _result.isNeedSync = _tmpIsNeedSync != 0;
            _result.chapterUpdateTime = _cursor.getLong(_cursorIndexOfChapterUpdateTime);
          } else {
            // No novel has this id: observers receive null rather than an empty entity, so they
            // must check for null before reading fields.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query statement once the callable is collected; until then every
      // re-query reuses it with the id still bound.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
