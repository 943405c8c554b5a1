package com.zenrivo.blackpearl.persistence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Chapters kept on the device, and the signed-in user's row.
 */
@Dao
public interface ChapterDao {
    @Query("SELECT * FROM chapter")
    LiveData<List<ChapterEntity>> getAll();

    /**
     * getAllChapters and loadAll only forward to getAll and return the same query.
     */
    default LiveData<List<ChapterEntity>> getAllChapters() {
        return getAll();
    }

    default LiveData<List<ChapterEntity>> loadAll() {
        return getAll();
    }

    /**
     * Only the first user row is read. With no row the value is null.
     */
    @Query("SELECT balance FROM user")
    LiveData<Integer> getAccount();

    /**
     * The string "null" stands for no bound number.
     */
    @Query("SELECT phoneNumber FROM user")
    LiveData<String> getPhoneNumber();

    /**
     * Null when user has no row, not a CurrentUser with empty fields.
     */
    @Query("SELECT vipType, vipExpireTime FROM user")
    LiveData<CurrentUser> queryCurrentUser();

    /**
     * REPLACE means a chapter whose id is already stored is overwritten whole, saveTime included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ChapterEntity chapter);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AuthorEntity user);

    /** Forgets a chapter kept on the device. */
    @Query("DELETE FROM chapter WHERE id = :id")
    void delete(long id);

    /**
     * Removes every user row. After this, the three user queries give null.
     */
    @Query("DELETE FROM user")
    void clearUser();
}
