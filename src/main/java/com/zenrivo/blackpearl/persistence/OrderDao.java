/*
 * Declares the search-history queries: all keywords, or only isLocal ones, as live newest-first
 * lists; an insert replacing an existing keyword; and a clear that empties the table.
 */
package com.zenrivo.blackpearl.persistence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The search history, newest first.
 */
@Dao
public interface OrderDao {
    @Query("SELECT keyword FROM search_history ORDER BY searchTime DESC")
    LiveData<List<SearchHistory>> loadHistory();

    @Query("SELECT keyword FROM search_history WHERE isLocal ORDER BY searchTime DESC")
    LiveData<List<SearchHistory>> loadLocalHistory();

    /**
     * keyword is the primary key, so a repeated keyword replaces its row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(OrderEntity searchHistory);

    @Query("DELETE FROM search_history")
    void clear();
}
