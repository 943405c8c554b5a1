/*
 * Slides the pages sideways by the same offset, so the new page always meets the old one edge to
 * edge.
 */
package com.zenrivo.blackpearl.reader.animation;

import android.graphics.Canvas;
import android.view.View;

/** Slides the old page out and the new one in beside it. */
public class TranslationAnimation extends PageAnimation {

    public TranslationAnimation(int width, int height, View view, PageTurn.Listener listener) {
        super(width, height, view, listener);
    }

    @Override
    protected void drawMoving(Canvas canvas) {
        if (direction == PageTurn.Direction.NEXT) {
            // On a 1080 px view at offset 100, the old page is drawn at -100 and the new one at
            // 980; at offset 1080 only the new page shows.
            canvas.drawBitmap(curBitmap, -offset, 0, null);
            canvas.drawBitmap(nextBitmap, width - offset, 0, null);
        } else {
            canvas.drawBitmap(curBitmap, offset, 0, null);
            canvas.drawBitmap(nextBitmap, offset - width, 0, null);
        }
    }
}
