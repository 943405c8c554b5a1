/*
 * Turns the page with no motion: a zero duration lets the scroller finish on its first check, and
 * any frame drawn meanwhile shows the new page.
 */
package com.zenrivo.blackpearl.reader.animation;

import android.graphics.Canvas;
import android.view.View;

/** Turns a page at once. */
public class NoneAnimation extends PageAnimation {

    public NoneAnimation(int width, int height, View view, PageTurn.Listener listener) {
        super(width, height, view, listener);
    }

    @Override
    protected int duration() {
        // With zero, isRunning ends the turn on its first call.
        return 0;
    }

    @Override
    protected void drawMoving(Canvas canvas) {
        canvas.drawBitmap(nextBitmap, 0, 0, null);
    }
}
