/*
 * A RecyclerView meant to sit inside a ViewPager. Each touch event it receives first tells the
 * nearest ViewPager ancestor not to intercept, so horizontal drags stay with the list instead of
 * turning pages.
 */
package com.zenrivo.blackpearl.ui.bookstore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class CustomRecyclerView extends RecyclerView {
    private int touchSlop;

    public CustomRecyclerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 找到外层的 ViewPager，阻止其拦截触摸事件
        ViewParent viewParent = this;
        // Climbs the parents until one is a ViewPager, passing over any other ancestors in
        // between.
        do {
            viewParent = viewParent.getParent();
        } while (!(viewParent instanceof ViewPager));
        // The request is repeated on every event because a ViewGroup clears this flag when a new
        // gesture starts with ACTION_DOWN.
        viewParent.requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
