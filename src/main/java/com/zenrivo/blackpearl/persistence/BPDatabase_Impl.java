/*
 * Room database implementation for BPDatabase. It builds the SQLite open helper through a delegate
 * at schema version 9, plus two schema hash strings that RoomOpenHelper checks when the database
 * opens. It registers six tables with the invalidation tracker and empties those same six in
 * clearAllTables. It hands out one DAO per type, each created lazily on first request and then
 * reused.
 */
package com.zenrivo.blackpearl.persistence;

import java.util.HashMap;
import java.util.Set;

public final class BPDatabase_Impl extends BPDatabase {
  /**
   * Each DAO cache field is volatile so that the unlocked fast-path read in its getter sees an
   * instance fully built inside the synchronized block.
   */
  private volatile ShelfDao _shelfDao;

  private volatile ChapterDao _chapterDao;

  private volatile NovelDao _novelDao;

  private volatile AuthorDao _authorDao;

  private volatile CommentDao _commentDao;

  private volatile OrderDao _orderDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(config, new BPDatabaseOpenHelperDelegate(BPDatabase_Impl.this, 9), "1c6c73b4513381c7327d20e8067a270e", "9b1eb316c17728fe47f89ced6ed15ef2");
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The concrete helper comes from the configuration's factory; this method only supplies the
    // name and the open callback.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _viewTables = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
    // Only the tables named here can notify observers of changes. The empty view and shadow-table
    // maps mean no view or shadow table is mapped onto these tables.
    return new androidx.room.InvalidationTracker(this, _viewTables, _shadowTablesMap, "novel","t_readchapter","chapter","user","history","search_history");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread rejects a call made on the main thread.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `novel`");
      _db.execSQL("DELETE FROM `t_readchapter`");
      _db.execSQL("DELETE FROM `chapter`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `history`");
      _db.execSQL("DELETE FROM `search_history`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so a failed DELETE rolls the whole wipe back. The WAL
      // checkpoint and VACUUM follow because VACUUM cannot run while a transaction is open; if an
      // outer transaction is still active, the VACUUM step is skipped.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ShelfDao getShelfDao() {
    // Double-checked locking, repeated in every DAO getter below, all locking on this database
    // object. The first check avoids locking once the DAO exists; the second stops two threads
    // that both saw null from creating two instances.
    if (_shelfDao != null) {
      return _shelfDao;
    } else {
      synchronized(this) {
        if(_shelfDao == null) {
          _shelfDao = new ShelfDao_Impl(this);
        }
        return _shelfDao;
      }
    }
  }

  @Override
  public ChapterDao getChapterDao() {
    if (_chapterDao != null) {
      return _chapterDao;
    } else {
      synchronized(this) {
        if(_chapterDao == null) {
          _chapterDao = new ChapterDao_Impl(this);
        }
        return _chapterDao;
      }
    }
  }

  @Override
  public NovelDao getNovelDao() {
    if (_novelDao != null) {
      return _novelDao;
    } else {
      synchronized(this) {
        if(_novelDao == null) {
          _novelDao = new NovelDao_Impl(this);
        }
        return _novelDao;
      }
    }
  }

  @Override
  public AuthorDao getAuthorDao() {
    if (_authorDao != null) {
      return _authorDao;
    } else {
      synchronized(this) {
        if(_authorDao == null) {
          _authorDao = new AuthorDao_Impl(this);
        }
        return _authorDao;
      }
    }
  }

  @Override
  public CommentDao getCommentDao() {
    if (_commentDao != null) {
      return _commentDao;
    } else {
      synchronized(this) {
        if(_commentDao == null) {
          _commentDao = new CommentDao_Impl(this);
        }
        return _commentDao;
      }
    }
  }

  @Override
  public OrderDao getOrderDao() {
    if (_orderDao != null) {
      return _orderDao;
    } else {
      synchronized(this) {
        if(_orderDao == null) {
          _orderDao = new OrderDao_Impl(this);
        }
        return _orderDao;
      }
    }
  }
}
