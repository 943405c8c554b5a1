/*
 * Turns pages vertically: the turn's distance is the view's height, and the finger's vertical
 * movement both picks the turn and drives it, so a swipe up (negative movement) turns on and a
 * swipe down turns back.
 */
package com.zenrivo.blackpearl.reader.animation;

import android.graphics.Canvas;
import android.view.View;

/** Scrolls the pages up (on) or down (back); a swipe up or down turns the page. */
public class ScrollAnimation extends PageAnimation {

    public ScrollAnimation(int width, int height, View view, PageTurn.Listener listener) {
        super(width, height, view, listener);
    }

    @Override
    protected int distance() {
        return height;
    }

    @Override
    protected float swipe() {
        return swipeY();
    }

    @Override
    protected void drawMoving(Canvas canvas) {
        if (direction == PageTurn.Direction.NEXT) {
            // Turning on, the old page rises by offset and the new one follows from the bottom
            // edge; at offset equal to height the new page fills the view.
            canvas.drawBitmap(curBitmap, 0, -offset, null);
            canvas.drawBitmap(nextBitmap, 0, height - offset, null);
        } else {
            canvas.drawBitmap(curBitmap, 0, offset, null);
            canvas.drawBitmap(nextBitmap, 0, offset - height, null);
        }
    }
}
