package com.zenrivo.blackpearl.persistence;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The signed-in user's account: the single row of the user table.
 */
@Entity(tableName = "user")
public class AuthorEntity {
    /**
     * The key is the user id. Inserting with the same id replaces the row.
     */
    @PrimaryKey
    public long id;
    public Integer balance;
    public String phoneNumber;
    public Integer vipType;
    /** In seconds. */
    public Long vipExpireTime;
}
