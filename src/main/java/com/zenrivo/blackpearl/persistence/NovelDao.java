/*
 * Declares how one novel row is read as live data by id and written, replacing any row with that
 * id.
 */
package com.zenrivo.blackpearl.persistence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface NovelDao {
    @Query("SELECT * FROM novel WHERE id = :id")
    LiveData<NovelEntity> getNovelById(long id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(NovelEntity novel);
}
