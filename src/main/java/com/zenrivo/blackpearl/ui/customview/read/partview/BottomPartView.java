package com.zenrivo.blackpearl.ui.customview.read.partview;

import android.content.Context;
import android.util.AttributeSet;

/** The part pinned to the bottom of a reader page. */
public class BottomPartView extends BasePartView {

    public BottomPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
