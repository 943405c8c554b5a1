package com.zenrivo.blackpearl.persistence;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A book in the reading history, read by a guest or by a signed-in user.
 */
@Entity(tableName = "history")
public class CommentEntity {
    /**
     * Primary key, so a book holds a single history row, either guest or user.
     */
    @PrimaryKey
    public long bookId;
    public boolean isGuest;
    public long readTime;
}
