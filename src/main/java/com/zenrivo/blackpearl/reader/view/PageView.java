/*
 * Custom View that shows reader pages. A PageLoader lays out chapter text and draws each page into
 * a bitmap owned by the current PageAnimation, which paints it to the canvas in onDraw. A size
 * change resets the loader, rebuilds the animation for the page mode in ReadSettings, and resumes
 * loading. Touches and the back, volume and menu keys go either to the animation or to the
 * XReadActivity. A pending Runnable waits in computeScroll until no animation is running.
 */
package com.zenrivo.blackpearl.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zenrivo.blackpearl.reader.animation.CoverAnimation;
import com.zenrivo.blackpearl.reader.animation.NoneAnimation;
import com.zenrivo.blackpearl.reader.animation.PageAnimation;
import com.zenrivo.blackpearl.reader.animation.PageTurn;
import com.zenrivo.blackpearl.reader.animation.ScrollAnimation;
import com.zenrivo.blackpearl.reader.animation.TranslationAnimation;
import com.zenrivo.blackpearl.reader.page.DataLoadListener;
import com.zenrivo.blackpearl.reader.page.PageInfo;
import com.zenrivo.blackpearl.reader.page.PageLoader;
import com.zenrivo.blackpearl.reader.setting.ReadSettings;
import com.zenrivo.blackpearl.ui.read.XReadActivity;
import com.zenrivo.blackpearl.util.AppLog;
import com.zenrivo.novel.server.api.vo.BookmarkVo;
import com.zenrivo.novel.server.api.vo.ChapterVo;
import com.zenrivo.novel.server.api.vo.NovelVo;

import java.util.List;

public class PageView extends View {

    /**
     * Set afresh on each ACTION_DOWN from whether a chapter is loaded; while false, every other
     * event of that gesture is swallowed.
     */
    private boolean touchEnabled;
    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    PageLoader pageLoader;
    private XReadActivity activity;


    /**
     * Builds a new PageLoader with the data listener, replacing any loader that getPageLoader
     * created earlier.
     */
    public void attachActivity(XReadActivity activity, DataLoadListener dataLoadListener) {
        this.activity = activity;
        pageLoader = new PageLoader(this);
        pageLoader.setOnDataLoadListener(dataLoadListener);
    }

    /**
     * Last size accepted by onSizeChanged; both stay 0 until the first layout, so an animation
     * created before then is sized 0 by 0.
     */
    private int width, height;

    public void jumpToPage(int targetPage) {
        getPageLoader().jumpToPage(targetPage);
    }

    /**
     * Most delegating methods go through here so they never see null; after release clears the
     * field, the next call builds a fresh loader without a data listener.
     */
    public PageLoader getPageLoader() {
        if (pageLoader == null) {
            pageLoader = new PageLoader(this);
        }
        return pageLoader;
    }

    public int getViewHeight() {
        return height;
    }

    private PageAnimation pageAnimation;

    /**
     * The old animation is destroyed before its replacement is built, and the new one takes the
     * current width and height. The default branch covers scroll mode and any other mode.
     */
    public void createPageAnimation() {
        if (pageAnimation != null) {
            pageAnimation.destroy();
            pageAnimation = null;
            System.gc();
        }
        switch (ReadSettings.getInstance().getPageMode()) {
            case NONE:
                pageAnimation = new NoneAnimation(width, height, this, pageListener);
                break;
            case TRANSLATION:
                pageAnimation = new TranslationAnimation(width, height, this, pageListener);
                break;
            case COVER:
                pageAnimation = new CoverAnimation(width, height, this, pageListener);
                break;
            default:
                pageAnimation = new ScrollAnimation(width, height, this, pageListener);
        }

    }

    /**
     * 页面已加载时重新创建翻页动画并刷新
     */
    public void updatePageMode() {
        // Does nothing until a chapter is loaded; before that, onSizeChanged creates the
        // animation.
        if (pageLoader != null && pageLoader.isChapterLoaded()) {
            createPageAnimation();
            refreshPage();
        }
    }

    /**
     * 获取当前页的状态
     */
    public boolean isChapterLoaded() {
        return getPageLoader().isChapterLoaded();
    }

    public boolean isReady() {
        // Unlike the delegating getters, this does not create a loader and reports not ready
        // instead.
        if (pageLoader == null) {
            return false;
        }
        return pageLoader.isReady();
    }

    public boolean isAnimationBusy() {
        return pageAnimation != null && pageAnimation.isRunning();
    }

    public int getCurrentPageIndex() {
        PageInfo pageInfo = getPageLoader().getCurrentPage();
        // The loader's 0-based position becomes 1-based, so position 4 gives 5; with no current
        // page the result is 1.
        return pageInfo != null ? pageInfo.position + 1 : 1;
    }

    public void loadChapter(NovelVo novelVo, ChapterVo chapterVo, String content, boolean jumpLastread, long jumpChapterPosition) {
        PageLoader pageLoader = getPageLoader();
        if (pageLoader != null) {
            // The fourth argument is always false here.
            pageLoader.loadChapter(novelVo, chapterVo, content, false, jumpLastread, jumpChapterPosition);
        }
    }

    public boolean composePage(int pageIndex) {

        AppLog.debug("PAINT", "composing :" + pageIndex);
        // Recomposes when the loader reports stale pages or the index lies past the page count,
        // for example index 10 with 8 pages. It reads the field directly, so a loader must already
        // exist.
        if ((pageLoader.needsCompose() || pageLoader.getPageCount() <= pageIndex)) {
            pageLoader.composePages();
            return true;
        }

        return false;
    }

    /**
     * Tears down the animation, then the loader, the activity reference and the touch listener;
     * later calls through getPageLoader build a new loader.
     */
    public void release() {
        if (pageAnimation != null) {
            pageAnimation.destroy();
        }
        pageAnimation = null;
        if (pageLoader != null) {
            pageLoader.release();
            pageLoader = null;
        }

        if (activity != null) {
            activity = null;
        }

        setTouchListener(null);
    }

    /**
     * A deferred action run once from computeScroll when no animation is busy; setting another one
     * replaces it.
     */
    Runnable pendingRunnable = null;

    public void setPendingRunnable(Runnable pendingRunnable) {
        this.pendingRunnable = pendingRunnable;
    }

    public void clearPendingRunnable() {
        pendingRunnable = null;
    }

    public XReadActivity getActivity() {
        return activity;
    }

    @Override
    public void computeScroll() {
        if (pageAnimation != null)
            pageAnimation.scrollAnim();
        if (pendingRunnable != null && !isAnimationBusy()) {
            Runnable runnable = pendingRunnable;
            // Cleared before running, so the action runs once and any new pending runnable it sets
            // is kept.
            pendingRunnable = null;
            runnable.run();
        }
        super.computeScroll();
    }

    /**
     * Each change reported by the animation invalidates the view, which leads to onDraw.
     */
    private PageTurn.Listener pageListener = new PageTurn.Listener() {
        @Override
        public void viewHasChange() {
            invalidate();
        }
    };

    public void updateBitmap() {
        if (pageLoader != null) {
            // The loader draws into the animation's next bitmap, or receives null when no
            // animation exists yet.
            pageLoader.drawPage(getNextBitmap());
        }
    }

    public Bitmap getNextBitmap() {

        return pageAnimation == null ? null : pageAnimation.getNextBitmap();
    }

    public void pauseLoading() {
        getPageLoader().pauseLoading();
    }

    public void resumeLoading() {
        getPageLoader().resumeLoading();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background color is painted first, so any area the animation leaves uncovered shows
        // the reader background.
        canvas.drawColor(ReadSettings.getInstance().background()
                .getBackgroundColor());
        if (pageAnimation != null) {
            pageAnimation.draw(canvas);
        }
    }

    /**
     * 刷新页面
     */
    public void refreshPage() {
        updateBitmap();
        // postInvalidate rather than invalidate, so this can be called off the UI thread.
        postInvalidate();
    }

    /**
     * 重置
     */
    public void resetPage() {
        if (pageAnimation != null) {
            pageAnimation.reset();
        }
        refreshPage();
    }


    @Override
    protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes and repeats of the stored size are ignored; the sized flag lets the first
        // real size through. The loader takes the new size before the animation is rebuilt, and
        // loading resumes last so pages are laid out at that size.
        if (w > 0 && h > 0 && (w != this.width || h != this.height || !sized)) {
            this.width = w;
            this.height = h;
            if (pageLoader != null) {
                pageLoader.reset();
                pageLoader.setDisplaySize(w, h);
            }
            createPageAnimation();
            if (pageLoader != null) {
                pageLoader.resumeLoading();
            }
            sized = true;
        }
    }

    private boolean sized;

    /**
     * Callbacks for taps: one on the reload area and one in the centre band.
     */
    public interface TouchListener {

        void onLoadChapter();

        void onCenter();
    }

    private TouchListener touchListener;

    public void prevPage() {
        turnPage(PageTurn.Direction.PRE);
    }

    public void nextPage() {
        turnPage(PageTurn.Direction.NEXT);
    }

    /**
     * 取消动画
     */
    public void cancelAnimation() {
        if (pageAnimation == null) return;
        pageAnimation.abortAnimation();
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private void turnPage(PageTurn.Direction direction) {
        // Any running animation is stopped first, so the new turn starts from rest.
        cancelAnimation();
        if (direction == PageTurn.Direction.NEXT) {
            if (pageLoader != null && !pageLoader.hasNextPage()) return;
            if (pageAnimation != null) {
                // A simulated touch at two thirds of the width and half the height; on a 1080 by
                // 1920 view that is (720, 960), and a previous-page turn uses (360, 960). At
                // either end of the book the method returns without animating.
                pageAnimation.setStartPoint(2 * width / 3, height / 2);
                pageAnimation.setTouchPoint(2 * width / 3, height / 2);
                pageAnimation.setDirection(PageTurn.Direction.NEXT);
            }
        }
        if (direction == PageTurn.Direction.PRE) {
            if (pageLoader != null && !pageLoader.hasPrevPage()) return;
            if (pageAnimation != null) {
                pageAnimation.setStartPoint(width / 3, height / 2);
                pageAnimation.setTouchPoint(width / 3, height / 2);
                pageAnimation.setDirection(PageTurn.Direction.PRE);
            }
        }
        if (pageAnimation != null)
            pageAnimation.startAnimation();
        invalidate();
    }

    /**
     * Position of the last ACTION_DOWN, used to tell a tap from a drag on release.
     */
    float downX, downY;

    public BookmarkVo getCurrentBookmark() {
        return getPageLoader().getCurrentBookmark();
    }

    public List<BookmarkVo> getBookmarkInPage() {
        return getPageLoader().getBookmarksInPage();
    }

    public long getLastReadPos() {
        return getPageLoader().getLastReadPos();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every path returns true, so the view receives the whole gesture.
        super.onTouchEvent(event);
        if (!touchEnabled && event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            //手指按下
            case MotionEvent.ACTION_DOWN:
                touchEnabled = pageLoader != null && pageLoader.isChapterLoaded();
                if (pageAnimation != null) {
                    pageAnimation.onTouchEvent(event);
                }
                downX = x;
                downY = y;
                break;
            // a drag: the page follows the finger; a cancelled drag ends as a release would
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                if (pageAnimation != null) {
                    pageAnimation.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // a tap: finger released within the touch slop
                if (Math.abs(downX - x) <= ViewConfiguration.get(getContext()).getScaledTouchSlop() && Math.abs(downY - y) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // A tap on the loader's reload area takes precedence over a centre tap, and
                    // both are ignored while the animation is moving.
                    if (pageLoader != null && pageAnimation != null
                            && !pageAnimation.isMoving() && pageLoader.reloadRect.contains(x, y)) {
                        if (touchListener != null) {
                            touchListener.onLoadChapter();
                            AppLog.info("PageView-onTouchEvent", "PageView-MotionEvent.ACTION_UP——mTouchListener.reLoadChapter()");
                            return true;
                        }
                    }
                    if (pageAnimation != null && !pageAnimation.isMoving()) {
                        // tap in the middle third of the width
                        if (x > width / 3 && x < width / 3 * 2) {
                            if (touchListener != null) {
                                touchListener.onCenter();
                                AppLog.info("PageView-onTouchEvent", "PageView-MotionEvent.ACTION_UP——mTouchListener.center()");
                                return true;
                            }
                        }
                    }

                }
                // Drags, and taps that no listener handled, reach the animation, which decides
                // whether to turn the page.
                if (pageAnimation != null) {
                    pageAnimation.onTouchEvent(event);
                }
                if (pageAnimation != null && pageAnimation.hasConsumedTouch()) {
                    return true;
                }

                break;
        }
        return true;
    }

    /**
     * Set on back-key down, so a back-key up acts only after a down seen here.
     */
    private boolean backPending = false;

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // All keys are consumed while a page-turn animation runs.
        if (isAnimationBusy()) {
            return true;
        }

        final int action = event.getAction();

        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    backPending = true;
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // Volume keys are consumed only when volume page turning is on; otherwise the
                    // system handles volume.
                    return ReadSettings.getInstance().isVolumeTurnPage();
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return ReadSettings.getInstance().isVolumeTurnPage();
            }
        } else if (action == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (backPending) {
                        // With the menu open, back closes it and is consumed; otherwise the
                        // activity handles back and false is returned.
                        if (activity != null && activity.isMenuShown()) {
                            activity.hideMenus();
                            return true;
                        } else if (activity != null) {
                            activity.onBackPressed();
                            return false;
                        }
                    }
                    backPending = false;
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:

                    // Priority on release: close the menu, then close the settings, and only
                    // otherwise turn back a page. The key is consumed even with no activity
                    // attached.
                    if (ReadSettings.getInstance().isVolumeTurnPage()) {
                        if (activity != null) {
                            if (activity.isMenuShown()) {
                                activity.hideMenus();
                            } else if (activity.isSettingShowing()) {
                                activity.hideSetting();
                            } else {
                                prevPage();
                            }
                        }
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:

                    // Same order as volume up, but it turns forward a page.
                    if (ReadSettings.getInstance().isVolumeTurnPage()) {
                        if (activity != null) {
                            if (activity.isMenuShown()) {
                                activity.hideMenus();
                            } else if (activity.isSettingShowing()) {
                                activity.hideSetting();
                            } else {
                                nextPage();
                            }
                        }
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_MENU:
                    // Opens the menu only if it is hidden; the key is not consumed.
                    if (activity != null && !activity.isMenuShown()) {
                        activity.showMenu();
                    }
                    break;
            }

        }

        return false;
    }

    /** Blanks the page while another chapter loads. */
    public void clearContent() {
        getPageLoader().clear();
    }

    /** Whether the page shown is the book's last. */
    public boolean isLastPage() {
        return getPageLoader().isBookEnd();
    }

    /** Whether below the text of the page shown there is room of the given height. */
    public boolean reserveEndHeight(int endHeight) {
        // Compares the space below the text with the needed height; with height 1920, content top
        // 1500 and endHeight 300, 420 is at least 300, so the result is true.
        return height - getPageLoader().getContentTop() >= endHeight;
    }

    /** Redraws the page with its bookmark mark. */
    public void updateBookmarkState() {
        refreshPage();
    }

    public void setChapterData(ChapterVo chapterData) {
        getPageLoader().setChapterData(chapterData);
    }


}
