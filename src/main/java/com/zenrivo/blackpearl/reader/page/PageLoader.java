/*
 * Turns a chapter's text into pages and draws the page shown into a bitmap for the page
 * animations. loadChapter stores the text and calls composePages, which builds every page with
 * layOut, picks the page to show from a text offset or the chapter's end, and reports to the
 * DataLoadListener. Turns and jumps move the current index, and at a chapter's first or last page
 * hasPrevPage and hasNextPage ask the listener for the neighbouring chapter instead. Layout waits
 * for a display size and an unpaused loader; reset marks it stale so the next layout keeps the
 * reading place.
 */
package com.zenrivo.blackpearl.reader.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import com.zenrivo.blackpearl.reader.setting.ReadBackground;
import com.zenrivo.blackpearl.reader.setting.ReadSettings;
import com.zenrivo.blackpearl.reader.view.PageView;
import com.zenrivo.novel.server.api.vo.BookmarkVo;
import com.zenrivo.novel.server.api.vo.ChapterVo;
import com.zenrivo.novel.server.api.vo.NovelVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a chapter's text out in pages at the set font size and line spacing, keeps the page shown,
 * draws a page into a bitmap, and asks its listener for the chapter before or after at a
 * chapter's ends.
 */
public class PageLoader {

    private final PageView pageView;
    private DataLoadListener listener;
    private ChapterVo chapter;
    private String content = "";
    private final List<PageInfo> pages = new ArrayList<>();
    /**
     * Index into pages of the page shown; turnPage and jumpToPage keep it in range, and clear sets
     * it to 0.
     */
    private int current;
    /**
     * True until the pages match the chapter, size and font settings; isReady is false meanwhile,
     * which blocks turns and jumps.
     */
    private boolean composeNeeded = true;
    /**
     * While set, composePages returns at once; resumeLoading clears it and runs any pending
     * layout.
     */
    private boolean paused;
    private int width, height;
    /** The text offset that the next layout opens at (-1: the page shown). */
    private long anchor = -1;
    /** A chapter asked for by a turn back, opened at its last page. */
    private long openAtEndOf;
    /**
     * Set by loadChapter for the chapter a turn back asked for; composePages then shows its last
     * page instead of using anchor, and clears it.
     */
    private boolean atEnd;
    /** Where a tap reloads a chapter whose text failed to load. */
    public final Rect reloadRect = new Rect();
    /**
     * The paints serve both layout and drawing, so drawPage draws at the text sizes that layOut
     * last set.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float scaledDensity;
    /**
     * Stays -1 until a level is set; drawPage draws no battery text while it is negative.
     */
    private float batteryLevel = -1;

    public PageLoader(PageView pageView) {
        this.pageView = pageView;
        DisplayMetrics metrics = pageView.getResources().getDisplayMetrics();
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Scaled density makes the footer text follow the system font scale.
        tipPaint.setTextSize(12 * scaledDensity);
    }

    public void setOnDataLoadListener(DataLoadListener listener) {
        this.listener = listener;
    }

    public void setDisplaySize(int width, int height) {
        // Takes effect at the next layout; nothing is recomposed here.
        this.width = width;
        this.height = height;
    }

    /** Opens a chapter with its text, at the saved offset when jumpLastRead (keepPage: unused). */
    public void loadChapter(NovelVo novel, ChapterVo chapter, String content, boolean keepPage,
                            boolean jumpLastRead, long position) {
        this.chapter = chapter;
        this.content = content == null ? "" : content;
        // The request from a turn back applies to this load only and is dropped whatever chapter
        // arrives.
        atEnd = openAtEndOf == chapter.getId();
        openAtEndOf = 0;
        // Without jumpLastRead the chapter opens at offset 0, its first page.
        anchor = jumpLastRead ? position : 0;
        composeNeeded = true;
        composePages();
        if (listener != null) {
            // A neighbour counts only when its id is above 0; null or 0 means none.
            listener.onChapterOpened(chapter.getName(), hasId(chapter.getPreId()), hasId(chapter.getNextId()));
        }
    }

    private static boolean hasId(Long id) {
        return id != null && id > 0;
    }

    /** The battery's charge (0 to 1), shown below the page. */
    public void setBatteryLevel(float level) {
        batteryLevel = level;
    }

    public void setChapterData(ChapterVo chapter) {
        // Swaps the chapter's data but keeps its text and pages; no layout runs.
        this.chapter = chapter;
    }

    public boolean isChapterLoaded() {
        return chapter != null;
    }

    public boolean isReady() {
        return isChapterLoaded() && !composeNeeded && !pages.isEmpty();
    }

    public boolean needsCompose() {
        return composeNeeded;
    }

    public int getPageCount() {
        return pages.size();
    }

    public PageInfo getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(current);
    }

    /** Lays the pages out again (after a change of size, font size or spacing) and shows them. */
    public void reset() {
        // Keeps the start of the page shown as the place to reopen at, unless a place is already
        // pending.
        if (!pages.isEmpty() && anchor < 0) {
            anchor = pages.get(current).start;
        }
        composeNeeded = true;
    }

    public void pauseLoading() {
        paused = true;
    }

    public void resumeLoading() {
        paused = false;
        // Runs a pending layout; otherwise just redraws.
        if (composeNeeded && chapter != null) {
            composePages();
        } else {
            pageView.refreshPage();
        }
    }

    public void composePages() {
        // Returns without clearing composeNeeded, so the layout still runs on a later call or at
        // resumeLoading.
        if (chapter == null || width <= 0 || height <= 0 || paused) {
            return;
        }
        // With no pending offset, the start of the page shown becomes one, so a re-layout stays at
        // the same text.
        if (anchor < 0 && !pages.isEmpty()) {
            anchor = pages.get(current).start;
        }
        layOut();
        current = 0;
        if (atEnd) {
            current = pages.size() - 1;
        } else {
            // Takes the last page starting at or before anchor: with starts 0, 900 and 1800 and
            // anchor 1200, current becomes 1.
            for (PageInfo page : pages) {
                if (page.start <= anchor) {
                    current = page.position;
                }
            }
        }
        // The anchor and atEnd serve one layout only.
        atEnd = false;
        anchor = -1;
        composeNeeded = false;
        if (listener != null) {
            // layOut always adds at least one page, so the max is at least 0.
            listener.setSeekMax(pages.size() - 1);
            listener.onPagesChanged(current, pages.size());
        }
        pageView.refreshPage();
        if (listener != null) {
            listener.onPageJumped(current);
        }
    }

    private float lineHeight() {
        // With a text size of 36 px and spacing 1.5, a line is 54 px high.
        return textPaint.getTextSize() * ReadSettings.getInstance().getLineSpacing();
    }

    private float titleLineHeight() {
        return titlePaint.getTextSize() * 1.4f;
    }

    private float paragraphGap() {
        return textPaint.getTextSize() * 0.5f;
    }

    private int marginX() {
        return (int) (16 * density);
    }

    private int header() {
        return (int) (36 * density);
    }

    private int footer() {
        return (int) (32 * density);
    }

    /**
     * Rebuilds all pages from scratch at the current font size; y counts the height used inside
     * the text area.
     */
    private void layOut() {
        float textSize = ReadSettings.getInstance().getFontSize() * scaledDensity;
        textPaint.setTextSize(textSize);
        titlePaint.setTextSize(textSize * 1.3f);
        // The text area's height: the view's height less the header and footer.
        float limit = height - header() - footer();
        float avail = width - 2 * marginX();
        pages.clear();
        PageInfo page = new PageInfo();
        float y = 0;
        String title = chapter.getName() == null ? "" : chapter.getName();
        // The title wraps onto the first page with no page-break check, so its height only
        // shortens what the first page holds.
        for (int pos = 0; pos < title.length(); ) {
            int n = fit(titlePaint, title, pos, avail);
            page.titleLines.add(title.substring(pos, pos + n));
            y += titleLineHeight();
            pos += n;
        }
        // The gap after the title is added even when the title is empty.
        y += paragraphGap();
        int start = 0;
        // The text is split into paragraphs at newlines; the <= bound reads the part after the
        // last newline, and empty text gives one page with no lines.
        while (start <= content.length()) {
            int end = content.indexOf('\n', start);
            if (end < 0) {
                end = content.length();
            }
            int pos = start;
            // Leading whitespace is skipped, and a paragraph of whitespace alone adds nothing, not
            // even a gap.
            while (pos < end && Character.isWhitespace(content.charAt(pos))) {
                pos++;
            }
            if (pos < end) {
                while (pos < end) {
                    // Breaks only when the page's lines list is not empty, so every page takes at
                    // least one line even if one line is taller than the area.
                    if (y + lineHeight() > limit && !page.lines.isEmpty()) {
                        page = nextPage(page, pos, y);
                        y = 0;
                    }
                    // Measuring within the text cut at end stops a line from running into the next
                    // paragraph.
                    int n = fit(textPaint, content.substring(0, end), pos, avail);
                    page.lines.add(content.substring(pos, pos + n));
                    y += lineHeight();
                    pos += n;
                }
                // null marks the paragraph's end; drawPage adds paragraphGap there.
                page.lines.add(null);
                y += paragraphGap();
            }
            start = end + 1;
        }
        // The last page ends at the text's end, covering any trailing whitespace.
        page.end = content.length();
        page.bottom = (int) (header() + y);
        page.position = pages.size();
        pages.add(page);
    }

    /**
     * Closes page at offset with its bottom (header plus used height) and index, and returns an
     * empty page starting at offset.
     */
    private PageInfo nextPage(PageInfo page, int offset, float y) {
        page.end = offset;
        page.bottom = (int) (header() + y);
        page.position = pages.size();
        pages.add(page);
        PageInfo next = new PageInfo();
        next.start = offset;
        return next;
    }

    /** How many characters from pos fit on one line, broken after a space where one is. */
    private static int fit(Paint paint, String text, int pos, float avail) {
        // At least one character is taken, so layout always advances even when one character is
        // wider than avail.
        int n = 1;
        // measureText covers pos to pos+n+1, so n grows while the next character still fits.
        while (pos + n < text.length() && paint.measureText(text, pos, pos + n + 1) <= avail) {
            n++;
        }
        // Only when text goes on past the line does it step back to a space: for "ab cd" from 0
        // with "ab c" fitting, the space at 2 gives n = 3, and the next line starts at "c".
        if (pos + n < text.length()) {
            int space = text.lastIndexOf(' ', pos + n);
            // A space at pos itself doesn't count, so a word longer than the line is cut mid-word.
            if (space > pos) {
                n = space + 1 - pos;
            }
        }
        return n;
    }

    /** Draws the page shown, with the chapter's name above it and the page number below. */
    public void drawPage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        ReadBackground background = ReadSettings.getInstance().background();
        // The background is painted before the checks below, so with no chapter or page the bitmap
        // shows just the background colour.
        canvas.drawColor(background.getBackgroundColor());
        textPaint.setColor(background.getTextColor());
        titlePaint.setColor(background.getTextColor());
        tipPaint.setColor(background.getTextColor());
        // Emptied on each draw, so the reload area exists only while the reload prompt is shown.
        reloadRect.setEmpty();
        PageInfo page = getCurrentPage();
        if (chapter == null || page == null) {
            return;
        }
        int x = marginX();
        // Empty text on a chapter whose locked value isn't 1 gets only a centred reload prompt,
        // and the middle third of the height becomes the tap area.
        if (content.isEmpty() && chapter.getLocked() != 1) {
            String reload = pageView.getContext().getString(id.novelaku.R.string.read_reload);
            float w = titlePaint.measureText(reload);
            canvas.drawText(reload, (width - w) / 2, height / 2f, titlePaint);
            reloadRect.set(0, height / 3, width, height * 2 / 3);
            return;
        }
        canvas.drawText(chapter.getName() == null ? "" : chapter.getName(), x, header() * 0.6f, tipPaint);
        // Each line adds its height first, then its text is drawn on a baseline inside that line.
        float y = header();
        for (String line : page.titleLines) {
            y += titleLineHeight();
            canvas.drawText(line, x, y - titleLineHeight() * 0.3f, titlePaint);
        }
        if (!page.titleLines.isEmpty()) {
            y += paragraphGap();
        }
        for (String line : page.lines) {
            if (line == null) {
                y += paragraphGap();
                continue;
            }
            y += lineHeight();
            // Centres the text size in the taller line and lifts it by the descent: with size 36,
            // line height 54 and descent 8, a line ending at y 200 has its baseline at 183.
            canvas.drawText(line, x, y - (lineHeight() - textPaint.getTextSize()) / 2 - textPaint.descent(), textPaint);
        }
        if (batteryLevel >= 0) {
            canvas.drawText(Math.round(batteryLevel * 100) + "%", x, height - footer() * 0.4f, tipPaint);
        }
        // One-based: current 0 of 12 pages reads 1/12.
        String number = (current + 1) + "/" + pages.size();
        canvas.drawText(number, width - x - tipPaint.measureText(number), height - footer() * 0.4f, tipPaint);
        // A page holding any bookmark gets a filled mark at its top right, 12 by 24 dp.
        if (!getBookmarksInPage().isEmpty()) {
            Paint mark = new Paint();
            mark.setColor(0xFFD23C3C);
            canvas.drawRect(width - x - 12 * density, 0, width - x, 24 * density, mark);
        }
    }

    public boolean hasNextPage() {
        if (!isReady()) {
            return false;
        }
        if (current < pages.size() - 1) {
            return true;
        }
        // On the last page it returns false and, for a chapter whose locked value isn't 1 and that
        // has a next id, asks the listener to load that chapter instead of animating.
        if (chapter.getLocked() != 1 && hasId(chapter.getNextId()) && listener != null) {
            listener.loadChapter(chapter.getNextId());
        }
        return false;
    }

    public boolean hasPrevPage() {
        if (!isReady()) {
            return false;
        }
        if (current > 0) {
            return true;
        }
        if (hasId(chapter.getPreId()) && listener != null) {
            // Recorded before asking, so loadChapter opens the previous chapter at its last page.
            openAtEndOf = chapter.getPreId();
            listener.loadChapter(chapter.getPreId());
        }
        return false;
    }

    /** Moves to the page after (or before) the one shown. */
    public void turnPage(boolean next) {
        // Clamped, so a turn past either end leaves current unchanged but still notifies the
        // listener.
        current = Math.max(0, Math.min(pages.size() - 1, current + (next ? 1 : -1)));
        if (listener != null) {
            listener.onPageSwitch();
            listener.onPageTurnRequest(current, !next);
        }
    }

    public void jumpToPage(int page) {
        if (!isReady()) {
            return;
        }
        // Out-of-range requests land on the first or last page: 50 on a 12-page chapter shows
        // index 11.
        current = Math.max(0, Math.min(pages.size() - 1, page));
        pageView.refreshPage();
        if (listener != null) {
            listener.onPageJumped(current);
        }
    }

    /** The last page of the book: no chapter follows and the chapter is open. */
    public boolean isBookEnd() {
        return isReady() && current == pages.size() - 1 && chapter.getLocked() != 1 && !hasId(chapter.getNextId());
    }

    /** Where the text of the page shown ends. */
    public int getContentTop() {
        PageInfo page = getCurrentPage();
        // With no pages it returns the header's height, the top of the text area.
        return page == null ? header() : page.bottom;
    }

    /** The text offset of the page shown, kept as the reading progress. */
    public long getLastReadPos() {
        PageInfo page = getCurrentPage();
        // Without pages the pending offset is returned, or 0 when none is pending.
        return page == null ? Math.max(anchor, 0) : page.start;
    }

    /** A new bookmark at the page shown. */
    public BookmarkVo getCurrentBookmark() {
        PageInfo page = getCurrentPage();
        BookmarkVo bookmark = new BookmarkVo();
        // A chapter must be loaded; chapter is read here without a check.
        bookmark.setNovelId(chapter.getNovelId());
        bookmark.setChapterId(chapter.getId());
        bookmark.setChapterName(chapter.getName());
        if (page != null) {
            bookmark.setPosition(page.start);
            // The preview is the page's text, trimmed and cut to its first 50 characters.
            String text = content.substring(page.start, page.end).trim();
            bookmark.setContent(text.substring(0, Math.min(50, text.length())));
        }
        return bookmark;
    }

    /** The bookmarks whose place is on the page shown. */
    public List<BookmarkVo> getBookmarksInPage() {
        List<BookmarkVo> result = new ArrayList<>();
        PageInfo page = getCurrentPage();
        if (listener == null || page == null) {
            return result;
        }
        List<BookmarkVo> bookmarks = listener.getBookmarks(chapter.getId());
        if (bookmarks != null) {
            // A position belongs to a page in the range from start up to but not including end; on
            // the last page anything from start on counts. For a page 900 to 1800, 1799 matches
            // and 1800 goes to the next page.
            boolean last = page.position == pages.size() - 1;
            for (BookmarkVo bookmark : bookmarks) {
                Long chapterId = bookmark.getChapterId();
                if (chapterId != null && chapterId == chapter.getId() && bookmark.getPosition() >= page.start
                        && (bookmark.getPosition() < page.end || last)) {
                    result.add(bookmark);
                }
            }
        }
        return result;
    }

    /** Forgets the chapter shown, while another loads. */
    public void clear() {
        // isReady turns false, so turns and jumps stop until the next chapter is laid out; anchor
        // and openAtEndOf are kept.
        chapter = null;
        pages.clear();
        current = 0;
        composeNeeded = true;
    }

    public void release() {
        clear();
        // Each use of listener in this class checks for null, so after this calls to it stop.
        listener = null;
    }
}
