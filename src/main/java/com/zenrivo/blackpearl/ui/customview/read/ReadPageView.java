/*
 * Shows a chapter as horizontally swiped pages, using three full-size children laid side by side,
 * with the view scrolled to the middle one as the current page. A touch either drags the scroll
 * position, which then settles through a Scroller animation that computeScroll ends by calling
 * turnPage, or acts as a tap: the left and right thirds turn a page and the middle reports a
 * center click. Turning a page rotates the child list so the page just reached becomes the middle
 * slot, updates currentPage and requests a layout, which scrolls back to the middle. Page counts,
 * positions and text come from the ChapterContent set by the caller, while chapter changes,
 * bookmarks and ads go through PageControlListener, which touches at ACTION_UP need set.
 */
package com.zenrivo.blackpearl.ui.customview.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.facebook.ads.NativeAd;
import com.zenrivo.blackpearl.ui.customview.read.chapter.ChapterContent;
import com.zenrivo.blackpearl.ui.customview.read.partview.LockPartView;
import com.zenrivo.blackpearl.ui.customview.read.partview.OperationPartView;
import com.zenrivo.blackpearl.ui.customview.read.partview.PayPartView;
import com.zenrivo.novel.server.api.vo.BookmarkVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReadPageView extends ViewGroup {
    /**
     * Holds three pages: index 0 is the previous slot, 1 the current, 2 the next. turnPage rotates
     * this list, and onLayout places children in list order, not in child-index order.
     */
    private List<SubPageView> subPages = new ArrayList<>(3);
    private float downX = 0;
    /**
     * Last x consumed by dragTo. When a drag starts it is set to the slop edge, so the page does
     * not jump by the slop distance.
     */
    private float lastTouchX = 0;
    boolean dragging = false;
    /**
     * Pointer id taken at ACTION_DOWN and used to read that pointer's fling velocity at ACTION_UP;
     * it is -1 after a drag ends.
     */
    private int activePointer = -1;
    /**
     * True while a settle animation runs; computeScroll moves the view only while it is set.
     */
    private boolean scrolling = false;
    /**
     * Read when the animation reaches its end and passed to turnPage.
     */
    private int targetDirection = 0;//-1 sub to prev; 0 sub to current; 1 sub to next
    /**
     * Zero-based index of the shown page within chapterContent, kept in range by hasPrevPage and
     * hasNextPage.
     */
    private int currentPage = 0;
    private long lastPos = 0L;
    private int oldPrice;
    private int realPrice;
    private String chapterName;
    private Long wordCount;
    private String chapterShortContent;
    private long sort;//章节序号
    private long preTotalWordCount;
    private long totalWordCount;
    private boolean lightMode = true;
    private Boolean competition = false;
    private Boolean gifted = false;
    private Boolean shelved = false;
    private String content;//章节内容
    private OperationPartView.OperationListener operationListener;
    private LockPartView.OnNextChapterListener lockListener;//锁视图章节操作监听
    private PayPartView.AutoBuyListener payListener;
    private ChapterContent chapterContent;
    private int notchHeight;//刘海屏高度

    private PageController pageController;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int minFlingDistance;
    private VelocityTracker velocityTracker;
    private Scroller scroller;

    PageControlListener pageControl;

    public interface PageControlListener {
        void toNextChapter();

        void toPrevChapter();

        void onPageFlip();

        void onCenterClick();

        void onCurrentPageChanged();

        void onLightModeChanged(boolean lightMode);

        List<BookmarkVo> getBookmarks();

        NativeAd getNativeAd();
    }

    public ReadPageView(Context context) {
        this(context, null);
    }

    public ReadPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The three pages are created once and reused for every turn. Each gets a back reference
        // so it can read the notch height during its layout.
        for (int i = 0; i < 3; i++) {
            SubPageView subPageView = new SubPageView(context);
            subPageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            subPageView.setReadPageView(this);
            subPages.add(subPageView);
            addView(subPageView);
        }

        //初始化滚动相关
        float density = context.getResources().getDisplayMetrics().density;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
        // A fling needs more than 400 dp per second and more than 25 dp of travel; at density 3
        // that is 1200 px/s and 75 px.
        minFlingVelocity = (int) (400 * density);
        // Caps the velocity computed at ACTION_UP.
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingDistance = (int) (25 * density);
        scroller = new Scroller(context, new DecelerateInterpolator());

        lockListener = new ReadLockListener(this);
        payListener = new ReadPayListener(this);
    }

    private void applyLightMode(boolean lightMode) {
        for (SubPageView subPageView : subPages) {
            subPageView.setLightMode(lightMode);
        }
    }

    /**
     * Stores the mode and pushes it to all three pages, which pass it on to their part views.
     */
    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
        applyLightMode(lightMode);
    }

    /**
     * Each child is placed one view width further right, from the view's own left edge. With a
     * width of 1080 the slots start at 0, 1080 and 2160, and scrolling to 1080 shows the middle page.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (View child : subPages) {
            child.layout(left, 0, left + r - l, b - t);
            left += r - l;
        }
        // Every layout, including the one requested after a page turn, resets the scroll to the
        // middle slot, so the rotated list shows the new current page in place.
        scrollToCurrent();
        if (pageController == null) {
            pageController = new PageController(this);
        }
    }


    /**
     * Each child is measured against this view's own specs before the view takes its size from
     * them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void scrollToCurrent() {
        // The middle slot starts at one measured width, so scrollX equal to that width shows the
        // current page.
        scrollTo(getMeasuredWidth(), getScrollY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // The tracker is obtained once and kept until the view is detached, where it is recycled.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event is added before it is handled, so ACTION_UP can compute a velocity.
        velocityTracker.addMovement(ev);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture is no drag until it crosses the slop, even after a cancelled one.
                dragging = false;
                downX = ev.getX();
                activePointer = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once horizontal travel passes the slop. Example: with slop 24
                // and down at 500, a move to 530 starts a drag, lastTouchX becomes 524 and dragTo
                // scrolls by 6. Any running settle animation is stopped so the finger takes over
                // from the current scroll.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastTouchX = ev.getX() - downX > 0 ? downX + touchSlop : downX - touchSlop;
                    if (scrolling) {
                        scroller.abortAnimation();
                    }
                }
                if (dragging) {
                    dragTo(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getXVelocity(activePointer);
                    // Distance from the down point, positive for a rightward swipe.
                    flingTo(((int) (ev.getX() - downX)), initialVelocity);
                    activePointer = -1;
                    dragging = false;
                    pageControl.onPageFlip();
                } else if (ev.getX() < getMeasuredWidth() / 3) {
                    turnPage(-1);
                    pageControl.onPageFlip();
                } else if (ev.getX() > getMeasuredWidth() / 3 * 2) {
                    turnPage(1);
                    pageControl.onPageFlip();
                } else {
                    pageControl.onCenterClick();
                }

                break;
        }
        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Moves the scroll by the finger's change since the last event, so moving left raises scrollX
     * toward the next slot. The target is clamped to between 0 and two widths, then pinned to the
     * middle on any side that has no page. With no next page, for example, a leftward drag stays
     * at one width.
     */
    private void dragTo(float x) {
        float deltaX = lastTouchX - x;
        lastTouchX = x;
        float to = getScrollX() + deltaX;
        if (to < 0) {
            to = 0;
        } else if (to > getMeasuredWidth() * 2) {
            to = getMeasuredWidth() * 2;
        }

        if (to < getMeasuredWidth() && !hasPrevPage()) {
            to = getMeasuredWidth();
        } else if (to > getMeasuredWidth() && !hasNextPage()) {
            to = getMeasuredWidth();
        }

        scrollTo((int) to, getScrollY());
    }


    /**
     * A fast enough, long enough swipe picks the direction from the sign of its velocity.
     * Otherwise a swipe longer than a tenth of the width picks it from the sign of its distance,
     * and anything shorter returns to the current page. Example at width 1080: a slow 150 px
     * rightward drag exceeds 108 and goes to the previous page, while a slow 80 px drag stays.
     */
    private void flingTo(int distance, int initialVelocity) {
        if (Math.abs(distance) > minFlingDistance && Math.abs(initialVelocity) > minFlingVelocity) {
            if (initialVelocity > 0) {
                settlePage(-1);
            } else {
                settlePage(1);
            }
        } else {
            if (Math.abs(distance) > getMeasuredWidth() / 10) {
                if (distance > 0) {
                    settlePage(-1);
                } else {
                    settlePage(1);
                }
            } else {
                settlePage(0);
            }
        }
    }

    /**
     * If the scroll sits on the other side of the middle from the requested shift, the view
     * returns to the current page instead. Asking for the previous page while scrollX is past one
     * width therefore animates back to the middle.
     */
    private void settlePage(int pageShift) {
        switch (pageShift) {
            case -1:
                if (getScrollX() > getMeasuredWidth()) {
                    animateToPage(0);
                } else {
                    animateToPage(-1);
                }
                break;
            case 0:
                animateToPage(0);
                break;
            case 1:
                if (getScrollX() < getMeasuredWidth()) {
                    animateToPage(0);
                } else {
                    animateToPage(1);
                }
                break;
        }
    }

    /**
     * Starts a 250 ms scroll to slot 0, the middle or slot 2 and records the direction to apply
     * when it ends. With no page on that side, it asks the listener to change chapter instead of
     * animating.
     */
    private void animateToPage(int page) {
        switch (page) {
            case -1:
                if (hasPrevPage()) {
                    targetDirection = -1;
                    scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
                    // Invalidating makes the framework call computeScroll, which drives the
                    // animation frame by frame.
                    postInvalidate();
                    scrolling = true;
                } else {
                    pageControl.toPrevChapter();
                }
                break;
            case 0:
                targetDirection = 0;
                // Distance back to the middle: from scrollX 1300 at width 1080 the scroll moves by
                // -220.
                scroller.startScroll(getScrollX(), 0, getMeasuredWidth() - getScrollX(), 0, 250);
                postInvalidate();
                scrolling = true;
                break;
            case 1:
                if (hasNextPage()) {
                    targetDirection = 1;
                    scroller.startScroll(getScrollX(), 0, getMeasuredWidth() * 2 - getScrollX(), 0, 250);
                    postInvalidate();
                    scrolling = true;
                } else {
                    pageControl.toNextChapter();
                }
                break;
        }
    }

    @Override
    public void computeScroll() {
        if (scrolling && scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            scrollTo(x, y);
            if (scroller.getFinalX() == x){
                scrolling = false;
                turnPage(targetDirection);
            }
            postInvalidate();
        }
    }

    /**
     * currentPage is zero-based, so with 5 pages a next page exists from index 0 through 3.
     * Without content there is never a next page.
     */
    private boolean hasNextPage() {
        if(chapterContent != null){
            chapterContent.prepare();
            return currentPage < chapterContent.getPageCount() - 1;
        }
        return false;
    }

    private boolean hasPrevPage() {
        if(chapterContent != null){
            chapterContent.prepare();
            return currentPage > 0;
        }
        return false;
    }

    /**
     * Rotating by 1 brings the previous slot to the middle and sends the old next slot to the
     * front; rotating by -1 does the reverse. The requestLayout in reloadChapter then places
     * children in the new order and scrolls back to the middle. At a chapter edge, the listener is
     * told to change chapter instead.
     */
    private void turnPage(int page) {
        if (page == -1) {
            if (hasPrevPage()) {
                Collections.rotate(subPages, 1);
                setCurrentPage(currentPage - 1);
                reloadChapter();
            } else {
                pageControl.toPrevChapter();
            }
        } else if (page == 1) {
            if (hasNextPage()) {
                Collections.rotate(subPages, -1);
                setCurrentPage(currentPage + 1);
                reloadChapter();
            } else {
                pageControl.toNextChapter();
            }
        }
    }

    /**
     * 通知章节内容管理重新加载，即读下一/上一页
     */
    private void reloadChapter() {
        if(chapterContent != null) {
            chapterContent.prepare();
            requestLayout();
        }
    }

    public List<BookmarkVo> getBookmarks() {
        return pageControl.getBookmarks();
    }

    /**
     * 请求下一页面的章节
     */
    public void requestNextChapter() {
        pageControl.toNextChapter();
    }

    /**
     * Notifies the listener of the new index before the content is prepared again.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        pageControl.onCurrentPageChanged();
        chapterContent.prepare();
    }

    public NativeAd getNativeAd() {
        return pageControl.getNativeAd();
    }

    /**
     * Collects bookmarks positioned from the start of the current page up to, but not including,
     * the start of the next page; on the last page there is no upper bound. Example: with page
     * starts 100 and 250, bookmarks at 100 through 249 are kept. Without content it returns null
     * rather than an empty list.
     */
    public List<BookmarkVo> getCurrentBookmark() {
        if(chapterContent != null){
            chapterContent.prepare();
            List<BookmarkVo> found = new ArrayList<>();
            for (BookmarkVo bookmark : getBookmarks()) {
                if (bookmark.getPosition() >= chapterContent.getPosition(currentPage) && (!hasNextPage()
                        || bookmark.getPosition() < chapterContent.getPosition(currentPage + 1))) {
                    found.add(bookmark);
                }
            }
            return found;
        }
        return null;
    }

    public Long getWordCount() {
        return wordCount;
    }

    public void setWordCount(Long wordCount) {
        this.wordCount = wordCount;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterShortContent(String chapterShortContent) {
        this.chapterShortContent = chapterShortContent;
    }

    public long getLastPos() {
        return lastPos;
    }

    public void setLastPos(long lastPos) {
        this.lastPos = lastPos;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public void setPreTotalWordCount(long preTotalWordCount) {
        this.preTotalWordCount = preTotalWordCount;
    }

    public void setTotalWordCount(long totalWordCount) {
        this.totalWordCount = totalWordCount;
    }

    public void setOldPrice(int oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    public void setShelved(Boolean shelved) {
        this.shelved = shelved;
    }

    public void setOperationListener(OperationPartView.OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public Boolean getCompetition() {
        return competition;
    }

    public void setCompetition(Boolean competition) {
        this.competition = competition;
    }

    public void setGifted(Boolean gifted) {
        this.gifted = gifted;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    public void setPageControlListener(PageControlListener pageControl) {
        this.pageControl = pageControl;
    }

    /**
     * Start position of the current page within the chapter, or 0 when no content is set.
     */
    public long getPos() {
        if(chapterContent != null){
            chapterContent.prepare();
            return chapterContent.getPosition(currentPage);
        }
        return 0;
    }

    public int getOldPrice() {
        return oldPrice;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public Boolean getGifted() {
        return gifted;
    }

    public Boolean getShelved() {
        return shelved;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterShortContent() {
        return chapterShortContent;
    }

    public long getPreTotalWordCount() {
        return preTotalWordCount;
    }

    public long getSort() {
        return sort;
    }

    public long getTotalWordCount() {
        return totalWordCount;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the current page's text from chapterContent rather than the stored
     * chapterShortContent, and null without content.
     */
    public String getShortContent() {
        if(chapterContent != null){
            chapterContent.prepare();
            return chapterContent.getText(currentPage);
        }
        return null;
    }

    public OperationPartView.OperationListener getOperationListener() {
        return operationListener;
    }

    public LockPartView.OnNextChapterListener getLockListener() {
        return lockListener;
    }

    public PayPartView.AutoBuyListener getPayListener() {
        return payListener;
    }

    public void setChapterContent(ChapterContent chapterContent) {
        this.chapterContent = chapterContent;
    }

    public ChapterContent getChapterContent() {
        return chapterContent;
    }


    /** Made at the first layout; nothing more is asked of it. */
    private static class PageController {
        PageController(ReadPageView view) {
        }
    }

    /**
     * Made once in the constructor and handed to lock part views through getLockListener.
     */
    private static class ReadLockListener implements LockPartView.OnNextChapterListener {
        ReadLockListener(ReadPageView view) {
        }
    }

    /**
     * Made once in the constructor and handed to pay part views through getPayListener.
     */
    private static class ReadPayListener implements PayPartView.AutoBuyListener {
        ReadPayListener(ReadPageView view) {
        }
    }
}
