/*
 * A ViewGroup that fills itself from its own Adapter and wraps its children into lines. Setting
 * the adapter, or calling notifyDataChanged, rebuilds every child through populate. onMeasure and
 * onLayout share one walk, place: measuring calls it only for the height, and layout calls it to
 * position the children. This way both agree on where lines break and which children fall past
 * maxLine.
 */
package com.zenrivo.blackpearl.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/** Views from an adapter, laid out left to right in lines, at most [setMaxLine] lines of them. */
class FlowLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    abstract class Adapter {
        /**
         * Set by FlowLayout's adapter setter; until then, notifyDataChanged does nothing.
         */
        internal var layout: FlowLayout? = null

        abstract fun getCount(): Int

        abstract fun getView(parent: ViewGroup, position: Int): View

        fun notifyDataChanged() {
            layout?.populate()
        }
    }

    private var maxLine = Int.MAX_VALUE

    var adapter: Adapter? = null
        set(value) {
            field = value
            value?.layout = this
            populate()
        }

    fun setMaxLine(lines: Int) {
        // Only requestLayout is needed, because the children themselves are unchanged.
        maxLine = lines
        requestLayout()
    }

    private fun populate() {
        // Every child view is removed and created again from the adapter; no views are reused.
        removeAllViews()
        adapter?.let { for (i in 0 until it.getCount()) addView(it.getView(this, i)) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured against the parent's own specs, so a child can be as wide as the
        // whole layout.
        for (i in 0 until childCount) measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec)
        // The width is the spec size whatever its mode; the height is what place computes without
        // laying anything out.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), place(MeasureSpec.getSize(widthMeasureSpec), false))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        place(r - l, true)
    }

    /** Walks the children line by line (laying them out when [layout]); children past the last line get no room. Returns the height. */
    private fun place(width: Int, layout: Boolean): Int {
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        var line = 1
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Breaks when the child would pass the right padding. With width 300, padding 10 on
            // each side and x at 250, a child 60 wide reaches 310, past 290, so it starts a new
            // line. The x > paddingLeft test keeps a child wider than the line on a line of its
            // own.
            if (x + child.measuredWidth > width - paddingRight && x > paddingLeft) {
                line++
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            // Children past maxLine are given zero bounds. Since lineHeight was reset on the
            // break, the returned height covers exactly maxLine lines.
            if (line > maxLine) {
                if (layout) child.layout(0, 0, 0, 0)
                continue
            }
            if (layout) child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        return y + lineHeight + paddingBottom
    }
}
