/*
 * Lays out one reading page: part views stack downward from just below the notch, while any
 * BottomPartView is pinned to the bottom edge whatever its child order. It reads the notch height
 * from the ReadPageView given through setReadPageView, which its layout needs, and forwards theme
 * changes to every child.
 */
package com.zenrivo.blackpearl.ui.customview.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenrivo.blackpearl.ui.customview.read.partview.BasePartView;
import com.zenrivo.blackpearl.ui.customview.read.partview.BottomPartView;

public class SubPageView extends ViewGroup {
	private boolean lightMode = true;
	private boolean dirty = false;
	private ReadPageView readPageView;

	public SubPageView(Context context) {
		this(context, null);
	}

	public SubPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SubPageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			measureChild(view, widthMeasureSpec, heightMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Example: with t 0 and a notch of 60, a 200 px first part sits from 60 to 260, and the
		// next part starts at 260.
		int top = t + readPageView.getNotchHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if(view instanceof BottomPartView){ //底部固定
				// Bottom parts do not advance top, so the parts stacked after them are placed as
				// if they were absent.
				view.layout(0, getMeasuredHeight() - view.getMeasuredHeight(), view.getMeasuredWidth(),  getMeasuredHeight());
			}else {
				view.layout(0, top, view.getMeasuredWidth(), top + view.getMeasuredHeight());
				top += view.getMeasuredHeight();
			}
		}
	}

	public void setReadPageView(ReadPageView readPageView){
		this.readPageView = readPageView;
	}

	/**
	 * Every child is cast to BasePartView, so only part views may be added to a sub page.
	 */
	public void setLightMode(boolean lightMode) {
		this.lightMode = lightMode;
		for(int i=0;i<getChildCount();i++){
			BasePartView partView = (BasePartView) getChildAt(i);
			partView.applyTheme(lightMode);
		}
	}

}
