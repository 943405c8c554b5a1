package com.zenrivo.blackpearl.persistence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/**
 * The novels kept on the device, as the download manager lists them.
 */
@Dao
public interface AuthorDao {
    @Query("SELECT * FROM novel")
    LiveData<List<NovelEntity>> getAll();
}
