/*
 * Carries out ChapterDao against the database. Two insertion adapters write whole ChapterEntity
 * and AuthorEntity rows with INSERT OR REPLACE, two compiled DELETE statements remove rows, and
 * four reads return LiveData that the invalidation tracker recomputes while it is observed.
 * getAllChapters and loadAll in ChapterDao both end in getAll here, and each call builds its own
 * LiveData. Every write runs in its own transaction. Every read opens a fresh cursor and closes it
 * before returning, and the three user reads look only at the first row the cursor returns.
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChapterDao_Impl implements ChapterDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every chapter insert.
  private final EntityInsertionAdapter<ChapterEntity> __insertionAdapterOfChapterEntity;

  private final EntityInsertionAdapter<AuthorEntity> __insertionAdapterOfAuthorEntity;

  public ChapterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChapterEntity = new EntityInsertionAdapter<ChapterEntity>(__db) {
      @Override
      public String createQuery() {
        // REPLACE removes any chapter row with the same id before inserting. Saving a chapter
        // again therefore overwrites every column, saveTime included.
        return "INSERT OR REPLACE INTO `chapter` (`id`,`novelId`,`name`,`chapterIndex`,`isLock`,`lockReason`,`lockReasonTitle`,`updateTime`,`wordCount`,`zangCount`,`sortNo`,`saveTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChapterEntity value) {
        // Slots 1 to 12 follow the column list in createQuery. Moving a column there without
        // moving its bind would store values in the wrong columns.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.novelId);
        // Nullable strings get bindNull, because binding a null string throws.
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        stmt.bindLong(4, value.chapterIndex);
        // true is stored as 1 and false as 0, and getAll reads them back with != 0.
        final int _tmp5 = value.isLock ? 1 : 0;
        stmt.bindLong(5, _tmp5);
        if (value.lockReason == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.lockReason);
        }
        if (value.lockReasonTitle == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.lockReasonTitle);
        }
        stmt.bindLong(8, value.updateTime);
        stmt.bindLong(9, value.wordCount);
        stmt.bindLong(10, value.zangCount);
        if (value.sortNo == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.sortNo);
        }
        stmt.bindLong(12, value.saveTime);
      }
    };
    this.__insertionAdapterOfAuthorEntity = new EntityInsertionAdapter<AuthorEntity>(__db) {
      @Override
      public String createQuery() {
        // REPLACE keys on id. Saving the same user overwrites that row, but a user with another id
        // adds a second row instead of replacing the first.
        return "INSERT OR REPLACE INTO `user` (`id`,`balance`,`phoneNumber`,`vipType`,`vipExpireTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuthorEntity value) {
        stmt.bindLong(1, value.id);
        // Boxed fields are tested for null first, because unboxing a null Integer or Long would
        // throw NullPointerException.
        if (value.balance == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.balance);
        }
        if (value.phoneNumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.phoneNumber);
        }
        if (value.vipType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.vipType);
        }
        if (value.vipExpireTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.vipExpireTime);
        }
      }
    };
  }

  @Override
  public void insert(final ChapterEntity chapter) {
    __db.assertNotSuspendingTransaction();
    // The transaction makes the insert all or nothing. If the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back, leaving the table
    // unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChapterEntity.insert(chapter);
      __db.setTransactionSuccessful();
    } finally {
      // Runs in every case and closes the transaction whether the insert succeeded or threw.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final AuthorEntity user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAuthorEntity.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ChapterEntity>> getAll() {
    final String _sql = "SELECT * FROM chapter";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only chapter is watched, so the inserts and deletes in this class make an observed list
    // reload. The statement is reused for each reload and returned to the pool when the callable
    // is finalized.
    return __db.getInvalidationTracker().createLiveData(new String[]{"chapter"}, false, new Callable<List<ChapterEntity>>() {
      @Override
      public List<ChapterEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNovelId = CursorUtil.getColumnIndexOrThrow(_cursor, "novelId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
          final int _cursorIndexOfIsLock = CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
          final int _cursorIndexOfLockReason = CursorUtil.getColumnIndexOrThrow(_cursor, "lockReason");
          final int _cursorIndexOfLockReasonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lockReasonTitle");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfWordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "wordCount");
          final int _cursorIndexOfZangCount = CursorUtil.getColumnIndexOrThrow(_cursor, "zangCount");
          final int _cursorIndexOfSortNo = CursorUtil.getColumnIndexOrThrow(_cursor, "sortNo");
          final int _cursorIndexOfSaveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "saveTime");
          // An empty table gives an empty list, not null.
          final List<ChapterEntity> _result = new ArrayList<ChapterEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChapterEntity _item;
            _item = new ChapterEntity();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.novelId = _cursor.getLong(_cursorIndexOfNovelId);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
            final int _tmpIsLock;
            _tmpIsLock = _cursor.getInt(_cursorIndexOfIsLock);
            // Any nonzero isLock reads as true, and 0 reads as false.
            _item.isLock = _tmpIsLock != 0;
            if (_cursor.isNull(_cursorIndexOfLockReason)) {
              _item.lockReason = null;
            } else {
              _item.lockReason = _cursor.getString(_cursorIndexOfLockReason);
            }
            if (_cursor.isNull(_cursorIndexOfLockReasonTitle)) {
              _item.lockReasonTitle = null;
            } else {
              _item.lockReasonTitle = _cursor.getString(_cursorIndexOfLockReasonTitle);
            }
            _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.wordCount = _cursor.getInt(_cursorIndexOfWordCount);
            _item.zangCount = _cursor.getInt(_cursorIndexOfZangCount);
            if (_cursor.isNull(_cursorIndexOfSortNo)) {
              _item.sortNo = null;
            } else {
              _item.sortNo = _cursor.getString(_cursorIndexOfSortNo);
            }
            // saveTime is copied as stored. AuthorDao lists a chapter's novel only while this
            // value is above zero.
            _item.saveTime = _cursor.getLong(_cursorIndexOfSaveTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> getAccount() {
    final String _sql = "SELECT balance FROM user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // user is watched, so insert(AuthorEntity) and clearUser make the balance reload.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // moveToFirst reads only one row. With several user rows, whichever row SQLite returns
          // first wins.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            // An empty table and a NULL balance both give null, so observers cannot tell the two
            // apart.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<String> getPhoneNumber() {
    final String _sql = "SELECT phoneNumber FROM user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same pattern as getAccount, applied to phoneNumber: a NULL column or no row both give null,
    // and any stored text is returned as it is.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<CurrentUser> queryCurrentUser() {
    final String _sql = "SELECT vipType, vipExpireTime FROM user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"user"}, false, new Callable<CurrentUser>() {
      @Override
      public CurrentUser call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVipType = CursorUtil.getColumnIndexOrThrow(_cursor, "vipType");
          final int _cursorIndexOfVipExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "vipExpireTime");
          final CurrentUser _result;
          // A row always yields a CurrentUser, even when both fields are NULL. Only an empty user
          // table yields null.
          if(_cursor.moveToFirst()) {
            _result = new CurrentUser();
            if (_cursor.isNull(_cursorIndexOfVipType)) {
              _result.vipType = null;
            } else {
              _result.vipType = _cursor.getInt(_cursorIndexOfVipType);
            }
            if (_cursor.isNull(_cursorIndexOfVipExpireTime)) {
              _result.vipExpireTime = null;
            } else {
              _result.vipExpireTime = _cursor.getLong(_cursorIndexOfVipExpireTime);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void clearUser() {
    __db.assertNotSuspendingTransaction();
    // Compiled on each call. There is no WHERE clause, so every user row is removed, and an
    // already empty table is not an error.
    final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM user");
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long id) {
    __db.assertNotSuspendingTransaction();
    // The id is bound as a parameter, not written into the SQL. An id with no matching row deletes
    // nothing and raises nothing.
    final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM chapter WHERE id = ?");
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      // Runs inside the transaction, so a failure rolls back. The number of deleted rows is not
      // returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
