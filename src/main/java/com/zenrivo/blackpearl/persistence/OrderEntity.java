package com.zenrivo.blackpearl.persistence;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A searched keyword; isLocal marks one that is stored only on this device.
 */
@Entity(tableName = "search_history")
public class OrderEntity {
    /**
     * Primary key, so each keyword is stored once.
     */
    @PrimaryKey
    @NonNull
    public String keyword = "";
    public boolean isLocal;
    public long searchTime;
}
