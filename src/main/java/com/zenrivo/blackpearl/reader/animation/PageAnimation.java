package com.zenrivo.blackpearl.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.zenrivo.blackpearl.reader.page.PageInfo;
import com.zenrivo.blackpearl.reader.page.PageLoader;
import com.zenrivo.blackpearl.reader.view.PageView;

/**
 * A page turn between two page bitmaps: the shown page and the next one, which the loader draws
 * when the turn starts. Subclasses draw the two pages at the turn's offset.
 */
public abstract class PageAnimation {

    private static final int DURATION = 300;

    protected final int width;
    protected final int height;
    protected final View view;
    private final PageTurn.Listener listener;
    private final Scroller scroller;
    private final int touchSlop;
    protected Bitmap curBitmap;
    protected Bitmap nextBitmap;
    protected PageTurn.Direction direction = PageTurn.Direction.NONE;
    protected int offset;
    private float startX, startY, touchX, touchY;
    private boolean running;
    private boolean consumed;
    private boolean dragging;

    public PageAnimation(int width, int height, View view, PageTurn.Listener listener) {
        // Bitmap.createBitmap rejects a size of 0, so each side is at least 1 pixel.
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
        this.view = view;
        this.listener = listener;
        scroller = new Scroller(view.getContext(), new DecelerateInterpolator());
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // Two bitmaps are swapped between turns, never copied. When no turn runs, nextBitmap is
        // the page shown (see draw).
        curBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
        nextBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
    }

    /** The distance a turn moves the pages: the width, or the height for a vertical turn. */
    protected int distance() {
        return width;
    }

    /** Draws the two pages while a turn runs, offset pixels into it. */
    protected abstract void drawMoving(Canvas canvas);

    public Bitmap getNextBitmap() {
        return nextBitmap;
    }

    public void setStartPoint(float x, float y) {
        startX = x;
        startY = y;
    }

    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public void setDirection(PageTurn.Direction direction) {
        this.direction = direction;
    }

    /**
     * Starts the turn set by setDirection: the shown page becomes the old one, the loader turns
     * and draws the new page, and the pages move over the turn's duration.
     */
    public void startAnimation() {
        if (direction == PageTurn.Direction.NONE) {
            return;
        }
        // The bitmap on screen becomes the old page. The other is redrawn with the new page.
        Bitmap shown = nextBitmap;
        nextBitmap = curBitmap;
        curBitmap = shown;
        PageLoader loader = ((PageView) view).getPageLoader();
        // The loader must turn before it draws, so that drawPage paints the new current page.
        loader.turnPage(direction == PageTurn.Direction.NEXT);
        loader.drawPage(nextBitmap);
        offset = 0;
        running = true;
        // The scroller's x runs from 0 to distance() and becomes offset, for vertical turns as
        // well.
        scroller.startScroll(0, 0, distance(), 0, duration());
        listener.viewHasChange();
    }

    protected int duration() {
        return DURATION;
    }

    /** Moves the turn on to the scroller's place; called on each frame. */
    public void scrollAnim() {
        // While a finger drags, the finger sets offset, not the scroller.
        if (!running || dragging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrX();
        } else {
            // Offset is pinned to the end, so the last frame shows the new page whole.
            offset = distance();
            running = false;
            direction = PageTurn.Direction.NONE;
        }
        listener.viewHasChange();
    }

    public boolean isRunning() {
        // A finished turn also ends here, so a caller that polls sees false without waiting for
        // another scrollAnim frame.
        if (running && !dragging) {
            scroller.computeScrollOffset();
            if (scroller.isFinished()) {
                running = false;
                direction = PageTurn.Direction.NONE;
            }
        }
        return running;
    }

    public boolean isMoving() {
        return isRunning();
    }

    public boolean hasConsumedTouch() {
        return consumed;
    }

    public void abortAnimation() {
        if (running) {
            scroller.abortAnimation();
            running = false;
            dragging = false;
            direction = PageTurn.Direction.NONE;
            listener.viewHasChange();
        }
    }

    public void reset() {
        abortAnimation();
        direction = PageTurn.Direction.NONE;
    }

    public void draw(Canvas canvas) {
        if (running) {
            drawMoving(canvas);
        } else {
            canvas.drawBitmap(nextBitmap, 0, 0, null);
        }
    }

    /**
     * A press starts a gesture; a drag turns the page under the finger (see drag). Else its
     * release turns the page: a swipe by its direction, a tap by the side of the page it hit (the
     * left third back, the right third on).
     */
    public void onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setStartPoint(x, y);
            setTouchPoint(x, y);
            consumed = false;
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            drag(x, y);
            return;
        }
        // Once a drag has started, any event other than a press or a move (a lift or a cancel)
        // ends it.
        if (dragging) {
            release();
            return;
        }
        // A tap or a swipe that ends while a turn runs does nothing.
        if (event.getAction() != MotionEvent.ACTION_UP || isRunning()) {
            return;
        }
        setTouchPoint(x, y);
        float moved = swipe();
        PageTurn.Direction turn;
        // A swipe beyond the slop turns the page by its direction, left for on. A tap turns by
        // where it lands: on a 1080-pixel-wide page, x < 360 goes back and x > 720 goes on. A tap
        // in the middle returns unconsumed.
        if (Math.abs(moved) > touchSlop) {
            turn = moved < 0 ? PageTurn.Direction.NEXT : PageTurn.Direction.PRE;
        } else if (x < width / 3f) {
            turn = PageTurn.Direction.PRE;
        } else if (x > width * 2 / 3f) {
            turn = PageTurn.Direction.NEXT;
        } else {
            return;
        }
        // The touch counts as consumed even when there is no page that way.
        consumed = true;
        PageLoader loader = ((PageView) view).getPageLoader();
        // At a chapter's end these checks may ask the listener for the adjacent chapter and then
        // return false, so no turn starts.
        if (turn == PageTurn.Direction.NEXT ? loader.hasNextPage() : loader.hasPrevPage()) {
            setDirection(turn);
            startAnimation();
        }
    }

    /**
     * A move past the touch slop starts the turn its way asks for, when the chapter has a page
     * that way; the pages then follow the finger until it lifts.
     */
    private void drag(float x, float y) {
        setTouchPoint(x, y);
        float moved = swipe();
        // Only a new drag can start a turn, never one made during a running turn.
        if (!dragging && !isRunning() && Math.abs(moved) > touchSlop) {
            PageLoader loader = ((PageView) view).getPageLoader();
            PageInfo page = loader.getCurrentPage();
            boolean next = moved < 0;
            // Page positions are checked directly, not through hasNextPage, so a drag at a
            // chapter's end asks for no chapter.
            if (loader.isReady() && page != null && (next ? page.position < loader.getPageCount() - 1 : page.position > 0)) {
                setDirection(next ? PageTurn.Direction.NEXT : PageTurn.Direction.PRE);
                startAnimation();
                // Dragging is set after startAnimation, so that from then on the finger, not the
                // scroller, drives offset.
                dragging = true;
            }
        }
        if (dragging) {
            // Offset stays within 0..distance(). When turning on, a finger 200 pixels left gives
            // 200, and one 50 pixels right gives 0.
            offset = (int) Math.max(0, Math.min(distance(), direction == PageTurn.Direction.NEXT ? -moved : moved));
            listener.viewHasChange();
        }
    }

    /**
     * The finger lifts from a drag (or the drag is cancelled): the turn runs on from where the
     * finger left it or, with the finger back where it started, back to the page it started on.
     */
    private void release() {
        dragging = false;
        consumed = true;
        // If the finger ends within the slop of where it started, the turn is reversed. The
        // bitmaps are swapped back, the direction is flipped and the loader turns back. Offset
        // becomes distance() - offset, so the picture stays the same: with width 1080, 10 becomes
        // 1070.
        if (offset <= touchSlop) {
            Bitmap shown = nextBitmap;
            nextBitmap = curBitmap;
            curBitmap = shown;
            direction = direction == PageTurn.Direction.NEXT ? PageTurn.Direction.PRE : PageTurn.Direction.NEXT;
            ((PageView) view).getPageLoader().turnPage(direction == PageTurn.Direction.NEXT);
            offset = distance() - offset;
        }
        // The turn runs on from offset to the end. Running is still true from startAnimation.
        scroller.startScroll(offset, 0, distance() - offset, 0, duration());
        listener.viewHasChange();
    }

    /** How far the finger moved along the turn's axis. */
    protected float swipe() {
        // Negative when the finger moved left.
        return touchX - startX;
    }

    protected float swipeY() {
        return touchY - startY;
    }

    public void destroy() {
        // After this the bitmaps are recycled; drawPage skips a recycled bitmap.
        abortAnimation();
        curBitmap.recycle();
        nextBitmap.recycle();
    }
}
