/*
 * Runs AuthorDao's single query, which finds the novels that have at least one chapter with a
 * positive saveTime, and maps each novel row to a NovelEntity. The result is LiveData built by the
 * database's invalidation tracker: while it is observed, it re-runs the query whenever the novel
 * or chapter table changes. Each run reads every column into a new list and closes the cursor.
 */
package com.zenrivo.blackpearl.persistence;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AuthorDao_Impl implements AuthorDao {
  // Runs every query; its invalidation tracker decides when the LiveData recomputes.
  private final RoomDatabase __db;

  public AuthorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public LiveData<List<NovelEntity>> getAll() {
    final String _sql = "SELECT * FROM novel WHERE id IN (SELECT novelId FROM chapter WHERE saveTime > 0)";
    // The query has no arguments, so it has zero bind slots. The same statement object serves
    // every recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are watched because the subquery reads chapter. Saving or deleting a chapter can
    // add a novel to the list or drop one from it even when no novel row changes. The false flag
    // runs the callable outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"novel","chapter"}, false, new Callable<List<NovelEntity>>() {
      @Override
      public List<NovelEntity> call() throws Exception {
        // Each recompute opens a fresh cursor. No matching rows gives an empty list, never null.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, so the column order of SELECT *
          // does not matter. A missing column throws IllegalArgumentException.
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
          // Sized to the row count, so the list does not grow while it fills.
          final List<NovelEntity> _result = new ArrayList<NovelEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NovelEntity _item;
            _item = new NovelEntity();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            // Nullable TEXT columns are tested first so that a NULL becomes null. The NOT NULL
            // numeric columns are read directly.
            if (_cursor.isNull(_cursorIndexOfHotTag)) {
              _item.hotTag = null;
            } else {
              _item.hotTag = _cursor.getString(_cursorIndexOfHotTag);
            }
            if (_cursor.isNull(_cursorIndexOfFirstLetter)) {
              _item.firstLetter = null;
            } else {
              _item.firstLetter = _cursor.getString(_cursorIndexOfFirstLetter);
            }
            _item.priority = _cursor.getInt(_cursorIndexOfPriority);
            if (_cursor.isNull(_cursorIndexOfTagJson)) {
              _item.tagJson = null;
            } else {
              _item.tagJson = _cursor.getString(_cursorIndexOfTagJson);
            }
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _item.category = null;
            } else {
              _item.category = _cursor.getString(_cursorIndexOfCategory);
            }
            if (_cursor.isNull(_cursorIndexOfIntroduction)) {
              _item.introduction = null;
            } else {
              _item.introduction = _cursor.getString(_cursorIndexOfIntroduction);
            }
            _item.lastReadChapterId = _cursor.getLong(_cursorIndexOfLastReadChapterId);
            _item.lastReadChapterIndex = _cursor.getInt(_cursorIndexOfLastReadChapterIndex);
            _item.lastReadChapterOffset = _cursor.getInt(_cursorIndexOfLastReadChapterOffset);
            final int _tmpLastReadChapterHasReadPage;
            _tmpLastReadChapterHasReadPage = _cursor.getInt(_cursorIndexOfLastReadChapterHasReadPage);
            // Booleans are stored as integers: 0 reads false, and any other value, for example 1
            // or 2, reads true.
            _item.lastReadChapterHasReadPage = _tmpLastReadChapterHasReadPage != 0;
            _item.lastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
            final int _tmpIsLastReadOnline;
            _tmpIsLastReadOnline = _cursor.getInt(_cursorIndexOfIsLastReadOnline);
            _item.isLastReadOnline = _tmpIsLastReadOnline != 0;
            final int _tmpIsNeedSync;
            _tmpIsNeedSync = _cursor.getInt(_cursorIndexOfIsNeedSync);
            _item.isNeedSync = _tmpIsNeedSync != 0;
            _item.chapterUpdateTime = _cursor.getLong(_cursorIndexOfChapterUpdateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so an exception while mapping still frees the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the statement back to Room's shared query pool only once the callable is no longer
        // reachable, because every recompute reuses it until then.
        _statement.release();
      }
    });
  }
}
