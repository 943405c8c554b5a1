/*
 * Implements the reading-history queries against the history table through a RoomDatabase. Writes
 * run on the calling thread inside a transaction that commits only if the statement finishes
 * without throwing. Both list reads return LiveData that the invalidation tracker re-queries
 * whenever the history table changes, so an insert or delete here refreshes any observed list.
 * Inserts share one insertion adapter built in the constructor, while each delete compiles its own
 * statement per call.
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
public final class CommentDao_Impl implements CommentDao {
  // Database that every statement and transaction of this DAO runs on.
  private final RoomDatabase __db;

  // Shared INSERT OR REPLACE statement for history rows, reused across insert calls.
  private final EntityInsertionAdapter<CommentEntity> __insertionAdapterOfCommentEntity;

  public CommentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommentEntity = new EntityInsertionAdapter<CommentEntity>(__db) {
      @Override
      public String createQuery() {
        // bind fills the three placeholders in this column order; OR REPLACE means a second insert
        // with the same bookId overwrites isGuest and readTime, so reading book 7 again with a
        // newer readTime moves it to the top of the newest-first list.
        return "INSERT OR REPLACE INTO `history` (`bookId`,`isGuest`,`readTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommentEntity value) {
        stmt.bindLong(1, value.bookId);
        // SQLite has no boolean type, so isGuest is stored as 1 or 0; the WHERE isGuest and NOT
        // isGuest filters and clearHistories all rely on this encoding.
        final int _tmp2 = value.isGuest ? 1 : 0;
        stmt.bindLong(2, _tmp2);
        stmt.bindLong(3, value.readTime);
      }
    };
  }

  @Override
  public void insert(final CommentEntity history) {
    // Room rejects this blocking call inside a suspending transaction; the begin, commit and end
    // steps below make the insert atomic, and it is rolled back if it throws before
    // setTransactionSuccessful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommentEntity.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<HistoryEntity>> getGuestHistories() {
    final String _sql = "SELECT bookId FROM history WHERE isGuest ORDER BY readTime DESC";
    // No placeholders to bind; finalize below returns this statement to Room's pool once the
    // callable is collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only the history table and queries outside a transaction; the callable runs again
    // after each change to history while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"history"}, false, new Callable<List<HistoryEntity>>() {
      @Override
      public List<HistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          // Presized to the row count; only bookId is read because the query selects just that
          // column, and rows keep the readTime DESC order. An empty table gives an empty list, not
          // null.
          final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryEntity _item;
            _item = new HistoryEntity();
            _item.bookId = _cursor.getLong(_cursorIndexOfBookId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement stays bound for every re-query, so it is released only when the callable
      // itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<HistoryEntity>> getUserHistories() {
    // Same as the guest list, except NOT isGuest selects the rows stored with 0.
    final String _sql = "SELECT bookId FROM history WHERE NOT isGuest ORDER BY readTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"history"}, false, new Callable<List<HistoryEntity>>() {
      @Override
      public List<HistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryEntity _item;
            _item = new HistoryEntity();
            _item.bookId = _cursor.getLong(_cursorIndexOfBookId);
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
  public void deleteHistory(final long bookId) {
    __db.assertNotSuspendingTransaction();
    // Compiled anew on each call; a bookId with no row deletes nothing and does not throw.
    final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM history WHERE bookId = ?");
    _stmt.bindLong(1, bookId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearHistories(final boolean isGuest) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM history WHERE isGuest = ?");
    // Bound as 1 or 0 to match how insert stored isGuest, so clearHistories(true) removes every
    // guest row and leaves user rows.
    _stmt.bindLong(1, isGuest ? 1 : 0);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
