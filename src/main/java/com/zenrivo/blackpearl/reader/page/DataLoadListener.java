package com.zenrivo.blackpearl.reader.page;

import com.zenrivo.novel.server.api.vo.BookmarkVo;

import java.util.List;

/**
 * What the reader's page loader tells its screen and asks of it.
 */
public interface DataLoadListener {

    /** A chapter is laid out and shown. */
    void onChapterOpened(String chapterTitle, boolean hasPrev, boolean hasNext);

    /** The highest page index of the chapter shown. */
    void setSeekMax(int max);

    /** The page at index is shown after a turn (isLeft: a turn back). */
    boolean onPageTurnRequest(int index, boolean isLeft);

    /** The page at index is shown after a jump without a turn. */
    boolean onPageJumped(int index);

    /** The bookmarks of a chapter. */
    List<BookmarkVo> getBookmarks(long chapterId);

    /** The chapter was laid out again: the page shown and the page count. */
    void onPagesChanged(int index, int count);

    /** A page turn starts. */
    void onPageSwitch();

    /** Reload the chapter shown. */
    void onLoadChapter();

    /** Open another chapter (the one before or after the one shown). */
    void loadChapter(long chapterId);

    /** The user's coins changed: a locked chapter may now open. */
    void onPayRefresh();

    /** A chapter was bought. */
    void onBuyChapter(Long chapterId);
}
