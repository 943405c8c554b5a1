package com.zenrivo.blackpearl.reader.animation;

import android.graphics.Canvas;
import android.view.View;

/** The page on top slides away (or back in) over the page beneath, which stays still. */
public class CoverAnimation extends PageAnimation {

    public CoverAnimation(int width, int height, View view, PageTurn.Listener listener) {
        super(width, height, view, listener);
    }

    @Override
    protected void drawMoving(Canvas canvas) {
        // Going on, the new page lies still beneath while the old one slides left by offset.
        if (direction == PageTurn.Direction.NEXT) {
            canvas.drawBitmap(nextBitmap, 0, 0, null);
            canvas.drawBitmap(curBitmap, -offset, 0, null);
        } else {
            canvas.drawBitmap(curBitmap, 0, 0, null);
            // Going back, the new page slides in from the left and covers the old one when offset
            // reaches width.
            canvas.drawBitmap(nextBitmap, offset - width, 0, null);
        }
    }
}
