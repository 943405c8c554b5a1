package com.zenrivo.blackpearl.reader.animation;

/**
 * A page turn's direction, and the listener told when a turn changes what the view shows.
 */
public final class PageTurn {

    private PageTurn() {
    }

    public enum Direction {
        /**
         * NONE means no turn is set; startAnimation does nothing with it.
         */
        NONE, PRE, NEXT
    }

    public interface Listener {
        /**
         * Called whenever the view must redraw.
         */
        void viewHasChange();
    }
}
