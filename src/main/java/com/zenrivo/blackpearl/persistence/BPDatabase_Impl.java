package com.zenrivo.blackpearl.persistence;

import java.util.HashMap;
import java.util.Set;

public final class BPDatabase_Impl extends BPDatabase {
  private volatile ShelfDao _shelfDao;

  private volatile ChapterDao _chapterDao;

  private volatile NovelDao _novelDao;

  private volatile AuthorDao _authorDao;

  private volatile CommentDao _commentDao;

  private volatile OrderDao _orderDao;

  @Override
  protected a.i.a.c_2 createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // The two hashes let Room detect a schema mismatch at open time; version 9 must match the
    // delegate's migrations.
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(config, new BPDatabaseOpenHelperDelegate(BPDatabase_Impl.this, 9), "1c6c73b4513381c7327d20e8067a270e", "9b1eb316c17728fe47f89ced6ed15ef2");
    final a.i.a.c_2.b_2.a_2 _sqliteConfigBuilder = a.i.a.c_2.b_2.a(config.context);
    _sqliteConfigBuilder.a(config.name);
    _sqliteConfigBuilder.a(_openCallback);
    final a.i.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final a.i.a.c_2 _helper = config.sqliteOpenHelperFactory.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // Empty maps: no views or shadow tables, so only the listed tables are tracked.
    final HashMap<String, String> _viewTables = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
    // Only these table names raise invalidation events; a table left out here never notifies
    // observers.
    return new androidx.room.InvalidationTracker(this, _viewTables, _shadowTablesMap, "user","history","search_history","download_novel","download_chapter","drafts","t_readchapter");
  }

  @Override
  public ShelfDao getShelfDao() {
    // Double-checked locking: the volatile field lets the fast path skip the lock, and the second
    // check inside ensures only one DAO is ever built.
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
