package com.zenrivo.blackpearl.persistence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/**
 * The novels with chapters saved on the device, as the download manager lists them.
 */
@Dao
public interface AuthorDao {
    /**
     * A novel is listed once, however many of its chapters match. A chapter counts as saved only
     * when saveTime is above zero.
     */
    @Query("SELECT * FROM novel WHERE id IN (SELECT novelId FROM chapter WHERE saveTime > 0)")
    LiveData<List<NovelEntity>> getAll();
}
