/*
 * Draws a drawable line under each visible RecyclerView row, across the list's width inside its
 * left and right padding.
 */
package com.cyravel.coolringtonesfreedownload

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class LineDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val divider: Drawable

    init {
        // Loaded once per decoration, and its intrinsic height sets each line's thickness.
        divider = context.resources.getDrawable(R.drawable.line_divider)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val dividerLeft = parent.paddingLeft
        val dividerRight = parent.width - parent.paddingRight

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            // Each line starts just below the child's bottom margin. Item offsets are not
            // overridden, so no space is reserved for the line, and onDraw paints it beneath the
            // row views.
            val dividerTop = child.bottom + params.bottomMargin
            val dividerBottom = dividerTop + divider.intrinsicHeight

            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
            divider.draw(c)
        }
    }
}
