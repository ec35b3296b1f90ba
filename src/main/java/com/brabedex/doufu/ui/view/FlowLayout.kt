/*
 * Places visible children left to right in rows inside the padding, starting a new row when the
 * next child would pass the right edge; GONE children take no space. onMeasure and onLayout walk
 * the children with the same wrap rule, so the placed rows match the measured height. Each row is
 * as tall as its tallest child, and children sit at the row's top.
 */
package com.brabedex.doufu.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/** Lays its children out in rows, wrapping to a new row when a child no longer fits. */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ViewGroup(context, attrs, defStyle) {

    private var marginHorizontal = 0
    private var marginVertical = 0

    /**
     * Both setters ask for a new layout so the new gap takes effect at once.
     */
    fun setViewMarginHorizontal(px: Int) {
        marginHorizontal = px
        requestLayout()
    }

    fun setViewMarginVertical(px: Int) {
        marginVertical = px
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // With no width limit, every child stays on one row and the width becomes the sum of the
        // children.
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var x = 0
        var y = 0
        var rowHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            // A child wraps only when the row already holds something, so one wider than the row
            // gets a row to itself. E.g. maxWidth 300, gap 10, widths 120: x goes 0, 130, 260, and
            // the third child wraps since 260 + 120 > 300.
            if (x > 0 && !unbounded && x + w > maxWidth) {
                x = 0
                y += rowHeight + marginVertical
                rowHeight = 0
            }
            x += w + marginHorizontal
            // Subtracts the gap added after the last child so it does not count toward the width.
            widest = Math.max(widest, x - marginHorizontal)
            rowHeight = Math.max(rowHeight, child.measuredHeight)
        }
        val width = if (unbounded) widest + paddingLeft + paddingRight else MeasureSpec.getSize(widthMeasureSpec)
        // Height is the last row's top plus its height plus padding, fitted to the parent's height
        // spec.
        setMeasuredDimension(width, resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val w = child.measuredWidth
            if (x > 0 && x + w > maxWidth) {
                x = 0
                y += rowHeight + marginVertical
                rowHeight = 0
            }
            // Positions are offset by the padding; every child is placed at its measured size.
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + w, paddingTop + y + child.measuredHeight)
            x += w + marginHorizontal
            rowHeight = Math.max(rowHeight, child.measuredHeight)
        }
    }
}
