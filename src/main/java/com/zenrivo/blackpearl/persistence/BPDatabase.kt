/*
 * Defines the app's Room database for novel, shelf, chapter, author, comment and order entities at
 * schema version 9, opened lazily as one shared instance. getInstance builds it on first use, with
 * migrations chaining every older version from 1 up to 9 so that an installed database at any of
 * them is upgraded in place. Room generates the DAO accessors, and the two named aliases return
 * the same DAOs under the names of the tables they serve. internalOnOpen lets an outside
 * open-helper delegate finish the work Room normally does when the database opens.
 */
package com.zenrivo.blackpearl.persistence

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.util.LoginChecker

@Database(
    entities = [NovelEntity::class, ShelfEntity::class, ChapterEntity::class, AuthorEntity::class, CommentEntity::class, OrderEntity::class],
    version = 9,
    exportSchema = false
)
abstract class BPDatabase : RoomDatabase() {
    companion object {

        /**
         * Volatile, so a thread that sees a non-null value outside the lock also sees the fully
         * built database.
         */
        @Volatile
        private var INSTANCE: BPDatabase? = null

        /**
         * Double-checked locking: the common path reads INSTANCE without a lock, and the second
         * check inside synchronized stops two threads that both saw null from building two
         * databases.
         */
        fun getInstance(): BPDatabase {
            var instance = INSTANCE
            if (instance == null) {
                synchronized(this) {
                    instance = INSTANCE
                    if (instance == null) {
                        instance = buildDatabase()
                        INSTANCE = instance
                    }
                }
            }
            // Non-null here, since every path either found an instance or just assigned one.
            return instance!!
        }

        /**
         * Runs no statements, so only the stored version moves from 1 to 2; without it Room would
         * have no path from version 1 and opening would fail.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {

            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {

            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite accepts an added NOT NULL column only with a default, which also fills
                // existing rows with 0.
                database.execSQL(
                    "ALTER TABLE novel ADD COLUMN updateTime INTEGER NOT NULL default (0)"
                )
            }
        }

        private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE novel ADD COLUMN hotTag TEXT")
            }
        }

        private val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE novel ADD COLUMN firstLetter TEXT")
                database.execSQL("ALTER TABLE novel ADD COLUMN priority INTEGER NOT NULL DEFAULT 0")

            }
        }

        private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE novel ADD COLUMN tagJson TEXT")
                database.execSQL("ALTER TABLE novel ADD COLUMN category TEXT")
                database.execSQL("ALTER TABLE novel ADD COLUMN introduction TEXT")
            }
        }

        private val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Every added column has a default, so existing novels start with no recorded
                // reading position and isNeedSync 0.
                database.execSQL("ALTER TABLE novel ADD COLUMN lastReadChapterId INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE novel ADD COLUMN lastReadChapterIndex INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE novel ADD COLUMN lastReadChapterOffset INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE novel ADD COLUMN lastReadChapterHasReadPage INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE novel ADD COLUMN lastReadTime INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE novel ADD COLUMN isLastReadOnline INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE novel ADD COLUMN isNeedSync INTEGER NOT NULL DEFAULT 0")
                // the reading positions are filled from the read chapters once the download manager opens
                LoginChecker.putBoolean(MyApplication.getInstance(), "DATABASE_6_7", true)
            }
        }

        private val MIGRATION_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // IF NOT EXISTS lets this succeed when the table is already there; the columns
                // must match ChapterEntity, because Room checks the migrated schema against the
                // entities and fails on a mismatch.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `chapter` (" +
                            "`id` INTEGER NOT NULL, `novelId` INTEGER NOT NULL, " +
                            "`name` TEXT, `chapterIndex` INTEGER NOT NULL, " +
                            "`isLock` INTEGER NOT NULL, `lockReason` TEXT, " +
                            "`lockReasonTitle` TEXT, `updateTime` INTEGER NOT NULL, " +
                            "`wordCount` INTEGER NOT NULL, `zangCount` INTEGER NOT NULL, " +
                            "`sortNo` TEXT, `saveTime` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`id`))"
                )
            }
        }
        private val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE novel ADD COLUMN chapterUpdateTime INTEGER NOT NULL DEFAULT 0")
            }
        }

        private fun buildDatabase(): BPDatabase {
            // Needs the application instance, so the database cannot be built before the
            // application object exists.
            val appContext = MyApplication.getInstance()

            // Room runs these in sequence from the stored version; a version-5 database, for
            // example, goes through 5→6, 6→7, 7→8 and 8→9 before first use. The last target, 9,
            // has to equal the version in @Database.
            return Room.databaseBuilder(appContext, BPDatabase::class.java, "Bp.db")
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .build()
        }
    }

    /**
     * Room generates implementations for the abstract functions and the abstract vals alike.
     */
    abstract fun getShelfDao(): ShelfDao

    abstract val chapterDao: ChapterDao

    abstract val novelDao: NovelDao

    abstract fun getAuthorDao(): AuthorDao

    abstract val commentDao: CommentDao

    abstract fun getOrderDao(): OrderDao

    /** The search history is OrderEntity's table, search_history. */
    fun searchHistoryDao(): OrderDao = getOrderDao()

    /** The user's read chapters are ShelfEntity's table, t_readchapter. */
    fun userBookDao(): ShelfDao = getShelfDao()

    /**
     * For BPDatabaseOpenHelperDelegate.onOpen, which is no RoomDatabase and cannot reach these
     * protected members; without it the invalidation tracker never starts and LiveData queries
     * never refresh.
     */
    fun internalOnOpen(db: SupportSQLiteDatabase) {
        // The opened connection is stored first, then invalidation tracking starts on that same
        // connection.
        mDatabase = db
        internalInitInvalidationTracker(db)
    }
}
