package com.zenrivo.blackpearl.ui.customview.read.partview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A part of a reader page (text, lock, pay, operations), drawn in the light or the night theme.
 */
public class BasePartView extends FrameLayout {

    public BasePartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyTheme(boolean lightMode) {
        setBackgroundColor(lightMode ? 0xFFF5F0E6 : 0xFF141414);
    }
}
