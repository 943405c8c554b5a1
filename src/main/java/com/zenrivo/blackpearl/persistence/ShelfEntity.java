package com.zenrivo.blackpearl.persistence;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A chapter that the user has read.
 */
@Entity(tableName = "t_readchapter")
public class ShelfEntity {
    /**
     * The chapter id is the key, so each chapter is stored once.
     */
    @PrimaryKey
    public long chapterId;
    /**
     * The novel this chapter belongs to.
     */
    public long novelId;
}
