package com.zenrivo.blackpearl.ui.customview.read.partview;

/** The lock of a reader page; its listener goes on to the next chapter. */
public class LockPartView {

    public interface OnNextChapterListener {
    }
}
