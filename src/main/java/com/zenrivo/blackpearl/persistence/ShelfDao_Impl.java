/*
 * Stores and observes read chapters in the t_readchapter table, each row pairing a chapterId with
 * its novelId. insert writes one row with INSERT OR REPLACE inside a transaction, and getAll
 * returns LiveData over the whole table that is re-queried whenever t_readchapter changes, so a
 * newly read chapter reaches observers without a manual refresh. The query has no ORDER BY, so
 * callers must not rely on the order of the list.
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
public final class ShelfDao_Impl implements ShelfDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ShelfEntity> __insertionAdapterOfShelfEntity;

  public ShelfDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShelfEntity = new EntityInsertionAdapter<ShelfEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders are filled by position, chapterId first and novelId second; a row that
        // conflicts on a unique key is replaced instead of failing.
        return "INSERT OR REPLACE INTO `t_readchapter` (`chapterId`,`novelId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShelfEntity value) {
        stmt.bindLong(1, value.chapterId);
        stmt.bindLong(2, value.novelId);
      }
    };
  }

  @Override
  public void insert(final ShelfEntity readChapter) {
    // The insert is rolled back if it throws before setTransactionSuccessful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfShelfEntity.insert(readChapter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ShelfEntity>> getAll() {
    final String _sql = "SELECT * FROM t_readchapter";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only t_readchapter and re-runs the callable after each change while observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"t_readchapter"}, false, new Callable<List<ShelfEntity>>() {
      @Override
      public List<ShelfEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * fixes no column order, so both columns are found by name, and a missing one
          // throws.
          final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
          final int _cursorIndexOfNovelId = CursorUtil.getColumnIndexOrThrow(_cursor, "novelId");
          // An empty table yields an empty list, not null.
          final List<ShelfEntity> _result = new ArrayList<ShelfEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShelfEntity _item;
            _item = new ShelfEntity();
            _item.chapterId = _cursor.getLong(_cursorIndexOfChapterId);
            _item.novelId = _cursor.getLong(_cursorIndexOfNovelId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement once the callable is collected.
        _statement.release();
      }
    });
  }
}
