package com.zenrivo.blackpearl.persistence;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A novel kept on the device. Only the id is known from version 1; every other column was added by
 * a migration in BPDatabase.
 */
@Entity(tableName = "novel")
public class NovelEntity {
    /**
     * Primary key, so inserting a novel with an existing id replaces its whole row, reading
     * position included.
     */
    @PrimaryKey
    public long id;
    public long updateTime;
    public String hotTag;
    public String firstLetter;
    public int priority;
    public String tagJson;
    public String category;
    public String introduction;
    public long lastReadChapterId;
    public int lastReadChapterIndex;
    public int lastReadChapterOffset;
    public boolean lastReadChapterHasReadPage;
    public long lastReadTime;
    public boolean isLastReadOnline;
    public boolean isNeedSync;
    public long chapterUpdateTime;
}
