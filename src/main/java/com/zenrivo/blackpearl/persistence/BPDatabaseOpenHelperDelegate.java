/*
 * Tells Room's open helper how to create, drop and check the six tables novel, t_readchapter,
 * chapter, user, history and search_history. createAllTables and dropAllTables run plain SQL.
 * onValidateSchema builds the expected TableInfo of each table, reads the live one from the file
 * and compares them in a fixed order, stopping at the first difference. onOpen passes every opened
 * connection on to the database object. The CREATE statements and the expected descriptions state
 * the same columns, types, nullability and keys, so both must change together.
 */
package com.zenrivo.blackpearl.persistence;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import java.lang.Override;
import java.lang.String;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The schema of version 9: a new database gets these tables, and an upgraded one must match them
 * after its migrations.
 */
final class BPDatabaseOpenHelperDelegate extends RoomOpenHelper.Delegate {
  /**
   * The database object that onOpen hands each connection to.
   */
  private final BPDatabase_Impl mDatabase;

  BPDatabaseOpenHelperDelegate(BPDatabase_Impl database, int version) {
    super(version);
    mDatabase = database;
  }

  /**
   * Every statement uses IF NOT EXISTS. On a file that already has a table, that table and its
   * rows stay as they are, and its columns are not checked here.
   */
  @Override
  public void createAllTables(SupportSQLiteDatabase _db) {
    // novel keys on id alone and has no default values, so an insert must supply every NOT NULL
    // column. Boolean fields such as isNeedSync are stored in INTEGER columns.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `novel` (`id` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `hotTag` TEXT, `firstLetter` TEXT, `priority` INTEGER NOT NULL, `tagJson` TEXT, `category` TEXT, `introduction` TEXT, `lastReadChapterId` INTEGER NOT NULL, `lastReadChapterIndex` INTEGER NOT NULL, `lastReadChapterOffset` INTEGER NOT NULL, `lastReadChapterHasReadPage` INTEGER NOT NULL, `lastReadTime` INTEGER NOT NULL, `isLastReadOnline` INTEGER NOT NULL, `isNeedSync` INTEGER NOT NULL, `chapterUpdateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    // t_readchapter keys on chapterId only, so one chapter id has one row whatever its novelId.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `t_readchapter` (`chapterId` INTEGER NOT NULL, `novelId` INTEGER NOT NULL, PRIMARY KEY(`chapterId`))");
    // saveTime is NOT NULL. AuthorDao's list includes the novels whose chapters have a saveTime
    // above zero.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `chapter` (`id` INTEGER NOT NULL, `novelId` INTEGER NOT NULL, `name` TEXT, `chapterIndex` INTEGER NOT NULL, `isLock` INTEGER NOT NULL, `lockReason` TEXT, `lockReasonTitle` TEXT, `updateTime` INTEGER NOT NULL, `wordCount` INTEGER NOT NULL, `zangCount` INTEGER NOT NULL, `sortNo` TEXT, `saveTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    // id is the only key. Every other user column may be NULL, and the DAO reads a NULL back as
    // null.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER NOT NULL, `balance` INTEGER, `phoneNumber` TEXT, `vipType` INTEGER, `vipExpireTime` INTEGER, PRIMARY KEY(`id`))");
    // history keys on bookId, so each book has at most one row.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`bookId` INTEGER NOT NULL, `isGuest` INTEGER NOT NULL, `readTime` INTEGER NOT NULL, PRIMARY KEY(`bookId`))");
    // search_history keys on the keyword text, so a repeated keyword cannot add a second row.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`keyword` TEXT NOT NULL, `isLocal` INTEGER NOT NULL, `searchTime` INTEGER NOT NULL, PRIMARY KEY(`keyword`))");
  }

  /**
   * RoomOpenHelper calls this when it falls back to a destructive migration and then rebuilds the
   * tables with createAllTables, so every stored row is lost.
   */
  @Override
  public void dropAllTables(SupportSQLiteDatabase _db) {
    // IF EXISTS lets this run on a file that lacks some of the tables.
    _db.execSQL("DROP TABLE IF EXISTS `novel`");
    _db.execSQL("DROP TABLE IF EXISTS `t_readchapter`");
    _db.execSQL("DROP TABLE IF EXISTS `chapter`");
    _db.execSQL("DROP TABLE IF EXISTS `user`");
    _db.execSQL("DROP TABLE IF EXISTS `history`");
    _db.execSQL("DROP TABLE IF EXISTS `search_history`");
  }

  @Override
  protected void onCreate(SupportSQLiteDatabase _db) {
    // buildDatabase registers no RoomDatabase.Callback, so there is nobody to tell.
  }

  @Override
  public void onOpen(SupportSQLiteDatabase _db) {
    // Each open, whether of a new file or an existing one, reaches the database object through
    // this call.
    mDatabase.internalOnOpen(_db);
  }

  /**
   * If this returns a result whose first argument is false, the open helper throws an
   * IllegalStateException carrying the message. The app then cannot use a table that differs from
   * what the entities expect.
   */
  @Override
  protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
    final HashMap<String, TableInfo.Column> _columnsNovel = new HashMap<String, TableInfo.Column>(16);
    // The Column arguments are name, declared type, NOT NULL flag, position in the primary key,
    // default value and origin. id has position 1, as the only key column, and 0 marks the columns
    // outside the key.
    _columnsNovel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNovel.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    // The false NOT NULL flag matches the nullable TEXT column created above. A live hotTag made
    // NOT NULL would not compare equal.
    _columnsNovel.put("hotTag", new TableInfo.Column("hotTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNovel.put("firstLetter", new TableInfo.Column("firstLetter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNovel.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNovel.put("tagJson", new TableInfo.Column("tagJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNovel.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNovel.put("introduction", new TableInfo.Column("introduction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNovel.put("lastReadChapterId", new TableInfo.Column("lastReadChapterId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNovel.put("lastReadChapterIndex", new TableInfo.Column("lastReadChapterIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNovel.put("lastReadChapterOffset", new TableInfo.Column("lastReadChapterOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNovel.put("lastReadChapterHasReadPage", new TableInfo.Column("lastReadChapterHasReadPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNovel.put("lastReadTime", new TableInfo.Column("lastReadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNovel.put("isLastReadOnline", new TableInfo.Column("isLastReadOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNovel.put("isNeedSync", new TableInfo.Column("isNeedSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNovel.put("chapterUpdateTime", new TableInfo.Column("chapterUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    // Empty sets mean the live table must also have no foreign keys and no indices. An index added
    // to novel by other means would make the check fail.
    final HashSet<TableInfo.ForeignKey> _foreignKeysNovel = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesNovel = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoNovel = new TableInfo("novel", _columnsNovel, _foreignKeysNovel, _indicesNovel);
    // Reads the live table's columns, foreign keys and indices from the open file. A table that
    // does not exist reads as having no columns, so it never matches.
    final TableInfo _existingNovel = TableInfo.read(_db, "novel");
    // For example, if a migration left novel without chapterUpdateTime, the live table has 15
    // columns against 16 expected. The comparison is then false, and the method returns here
    // without checking the other five tables.
    if (! _infoNovel.equals(_existingNovel)) {
      // The message names the table and its entity class, then prints the expected and found
      // descriptions one after the other.
      return new RoomOpenHelper.ValidationResult(false, "novel(com.zenrivo.blackpearl.persistence.NovelEntity).\n"
              + " Expected:\n" + _infoNovel + "\n"
              + " Found:\n" + _existingNovel);
    }
    final HashMap<String, TableInfo.Column> _columnsTReadchapter = new HashMap<String, TableInfo.Column>(2);
    // chapterId is the single key column, matching the PRIMARY KEY in the CREATE statement.
    _columnsTReadchapter.put("chapterId", new TableInfo.Column("chapterId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsTReadchapter.put("novelId", new TableInfo.Column("novelId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    final HashSet<TableInfo.ForeignKey> _foreignKeysTReadchapter = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesTReadchapter = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoTReadchapter = new TableInfo("t_readchapter", _columnsTReadchapter, _foreignKeysTReadchapter, _indicesTReadchapter);
    final TableInfo _existingTReadchapter = TableInfo.read(_db, "t_readchapter");
    if (! _infoTReadchapter.equals(_existingTReadchapter)) {
      return new RoomOpenHelper.ValidationResult(false, "t_readchapter(com.zenrivo.blackpearl.persistence.ShelfEntity).\n"
              + " Expected:\n" + _infoTReadchapter + "\n"
              + " Found:\n" + _existingTReadchapter);
    }
    // A difference in any of chapter's twelve columns, such as the NOT NULL flag on saveTime,
    // stops the check here.
    final HashMap<String, TableInfo.Column> _columnsChapter = new HashMap<String, TableInfo.Column>(12);
    _columnsChapter.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsChapter.put("novelId", new TableInfo.Column("novelId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsChapter.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsChapter.put("chapterIndex", new TableInfo.Column("chapterIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsChapter.put("isLock", new TableInfo.Column("isLock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsChapter.put("lockReason", new TableInfo.Column("lockReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsChapter.put("lockReasonTitle", new TableInfo.Column("lockReasonTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsChapter.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsChapter.put("wordCount", new TableInfo.Column("wordCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsChapter.put("zangCount", new TableInfo.Column("zangCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsChapter.put("sortNo", new TableInfo.Column("sortNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsChapter.put("saveTime", new TableInfo.Column("saveTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    final HashSet<TableInfo.ForeignKey> _foreignKeysChapter = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesChapter = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoChapter = new TableInfo("chapter", _columnsChapter, _foreignKeysChapter, _indicesChapter);
    final TableInfo _existingChapter = TableInfo.read(_db, "chapter");
    if (! _infoChapter.equals(_existingChapter)) {
      return new RoomOpenHelper.ValidationResult(false, "chapter(com.zenrivo.blackpearl.persistence.ChapterEntity).\n"
              + " Expected:\n" + _infoChapter + "\n"
              + " Found:\n" + _existingChapter);
    }
    // Every user column except id is expected to be nullable, matching AuthorEntity's boxed
    // Integer and Long fields and its String.
    final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(5);
    _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsUser.put("balance", new TableInfo.Column("balance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsUser.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsUser.put("vipType", new TableInfo.Column("vipType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsUser.put("vipExpireTime", new TableInfo.Column("vipExpireTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
    final TableInfo _existingUser = TableInfo.read(_db, "user");
    if (! _infoUser.equals(_existingUser)) {
      return new RoomOpenHelper.ValidationResult(false, "user(com.zenrivo.blackpearl.persistence.AuthorEntity).\n"
              + " Expected:\n" + _infoUser + "\n"
              + " Found:\n" + _existingUser);
    }
    // history expects three NOT NULL INTEGER columns keyed on bookId.
    final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(3);
    _columnsHistory.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsHistory.put("isGuest", new TableInfo.Column("isGuest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsHistory.put("readTime", new TableInfo.Column("readTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
    final TableInfo _existingHistory = TableInfo.read(_db, "history");
    if (! _infoHistory.equals(_existingHistory)) {
      return new RoomOpenHelper.ValidationResult(false, "history(com.zenrivo.blackpearl.persistence.CommentEntity).\n"
              + " Expected:\n" + _infoHistory + "\n"
              + " Found:\n" + _existingHistory);
    }
    final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(3);
    // keyword is declared NOT NULL as well as being the key, so a NULL keyword is rejected.
    _columnsSearchHistory.put("keyword", new TableInfo.Column("keyword", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsSearchHistory.put("isLocal", new TableInfo.Column("isLocal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsSearchHistory.put("searchTime", new TableInfo.Column("searchTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
    final TableInfo _existingSearchHistory = TableInfo.read(_db, "search_history");
    if (! _infoSearchHistory.equals(_existingSearchHistory)) {
      return new RoomOpenHelper.ValidationResult(false, "search_history(com.zenrivo.blackpearl.persistence.OrderEntity).\n"
              + " Expected:\n" + _infoSearchHistory + "\n"
              + " Found:\n" + _existingSearchHistory);
    }
    // Reached only when all six tables match. No message is needed for success.
    return new RoomOpenHelper.ValidationResult(true, null);
  }
}
