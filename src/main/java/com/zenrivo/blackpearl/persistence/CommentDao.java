/*
 * Declares the reading-history queries on the history table: two live newest-first lists split by
 * the isGuest flag, an insert that replaces a row with the same bookId, and deletes by book or by
 * guest flag.
 */
package com.zenrivo.blackpearl.persistence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The reading history, newest first.
 */
@Dao
public interface CommentDao {
    @Query("SELECT bookId FROM history WHERE isGuest ORDER BY readTime DESC")
    LiveData<List<HistoryEntity>> getGuestHistories();

    @Query("SELECT bookId FROM history WHERE NOT isGuest ORDER BY readTime DESC")
    LiveData<List<HistoryEntity>> getUserHistories();

    /**
     * bookId is the primary key, so reading a book again replaces its row and the book stays
     * listed once.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CommentEntity history);

    @Query("DELETE FROM history WHERE bookId = ?")
    void deleteHistory(long bookId);

    @Query("DELETE FROM history WHERE isGuest = ?")
    void clearHistories(boolean isGuest);
}
