/*
 * Declares the read-chapter store: a live list of every t_readchapter row, in no stated order, and
 * an insert that replaces a conflicting row.
 */
package com.zenrivo.blackpearl.persistence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The chapters that the user has read.
 */
@Dao
public interface ShelfDao {
    @Query("SELECT * FROM t_readchapter")
    LiveData<List<ShelfEntity>> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ShelfEntity readChapter);
}
