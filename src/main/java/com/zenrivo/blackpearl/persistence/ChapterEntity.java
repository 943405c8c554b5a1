package com.zenrivo.blackpearl.persistence;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A chapter of a novel kept on the device; the columns are those that MIGRATION_7_8 creates.
 */
@Entity(tableName = "chapter")
public class ChapterEntity {
    @PrimaryKey
    public long id;
    public long novelId;
    public String name;
    public int chapterIndex;
    public boolean isLock;
    public String lockReason;
    public String lockReasonTitle;
    public long updateTime;
    public int wordCount;
    public int zangCount;
    public String sortNo;
    public long saveTime;

    /**
     * A chapter is downloaded once its content has been saved, which sets saveTime.
     */
    public boolean getSIsDown() {
        // Zero or a negative saveTime counts as not downloaded, so saving content must set a
        // positive time.
        return saveTime > 0;
    }
}
