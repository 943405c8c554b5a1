/*
 * Implements the search-history queries against the search_history table. Inserts go through a
 * shared INSERT OR REPLACE adapter and clear through a shared DELETE statement, each inside a
 * transaction. Both list reads return LiveData that re-runs whenever search_history changes, so
 * inserting or clearing refreshes any observed list. Because keyword is the primary key, searching
 * the same keyword twice leaves a single row holding the later searchTime and isLocal.
 */
package com.zenrivo.blackpearl.persistence;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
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
public final class OrderDao_Impl implements OrderDao {
  // Database that every statement and transaction of this DAO runs on.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OrderEntity> __insertionAdapterOfOrderEntity;

  // Shared DELETE statement that clear acquires and releases on each call.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public OrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM search_history";
      }
    };
    this.__insertionAdapterOfOrderEntity = new EntityInsertionAdapter<OrderEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE on the keyword key: inserting "tea" at searchTime 200 after "tea" at 100
        // keeps one row, now at 200, so that keyword moves to the top of both lists.
        return "INSERT OR REPLACE INTO `search_history` (`keyword`,`isLocal`,`searchTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderEntity value) {
        // Bound with no null check because keyword is declared NonNull.
        stmt.bindString(1, value.keyword);
        // isLocal becomes 1 or 0, which the WHERE isLocal filter in loadLocalHistory tests.
        final int _tmp2 = value.isLocal ? 1 : 0;
        stmt.bindLong(2, _tmp2);
        stmt.bindLong(3, value.searchTime);
      }
    };
  }

  @Override
  public void insert(final OrderEntity searchHistory) {
    // Room rejects this blocking call inside a suspending transaction; the insert is rolled back
    // if it throws before setTransactionSuccessful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderEntity.insert(searchHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement must be handed back after use, so release sits in finally after
    // endTransaction and runs even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SearchHistory>> loadHistory() {
    final String _sql = "SELECT keyword FROM search_history ORDER BY searchTime DESC";
    // No placeholders; finalize below returns this statement to Room's pool once the callable is
    // collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only search_history and re-runs the callable after each insert or clear while
    // observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"search_history"}, false, new Callable<List<SearchHistory>>() {
      @Override
      public List<SearchHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
          // Presized to the row count; an empty table yields an empty list, and rows keep the
          // searchTime DESC order.
          final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchHistory _item;
            _item = new SearchHistory();
            // A NULL keyword column maps to null.
            if (_cursor.isNull(_cursorIndexOfKeyword)) {
              _item.keyword = null;
            } else {
              _item.keyword = _cursor.getString(_cursorIndexOfKeyword);
            }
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
  public LiveData<List<SearchHistory>> loadLocalHistory() {
    // Same as loadHistory, but only rows stored with isLocal 1 are returned.
    final String _sql = "SELECT keyword FROM search_history WHERE isLocal ORDER BY searchTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"search_history"}, false, new Callable<List<SearchHistory>>() {
      @Override
      public List<SearchHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
          final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchHistory _item;
            _item = new SearchHistory();
            if (_cursor.isNull(_cursorIndexOfKeyword)) {
              _item.keyword = null;
            } else {
              _item.keyword = _cursor.getString(_cursorIndexOfKeyword);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the statement only when the callable is collected, since each re-query reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
