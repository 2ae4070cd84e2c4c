/*
 * A centred horizontal row of dot views, one per page, sized and spaced from dimension resources.
 * setCount rebuilds the row and records each dot in views by position, so callers can toggle its
 * activated state.
 */
package com.peldero.bfc.ui.momentum

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.kaz.braunthermometer.R
import java.util.HashMap

class PageIndicatorView : LinearLayout {

    val views = HashMap<Int, View>()
    val indicatorSize: Int
    val indicatorMargin: Int

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        indicatorSize = context.resources.getDimension(R.dimen.momentum_page_indicator_size).toInt()
        indicatorMargin = context.resources.getDimension(R.dimen.momentum_page_indicator_margin).toInt()
    }

    fun setCount (count: Int) {

        removeAllViews()
        (0..(count - 1)).forEach {

            val ind: View = View(context)
            val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(indicatorSize, indicatorSize)
            // Margins are set on the left and right only, so neighbouring dots sit two margins
            // apart.
            layoutParams.rightMargin = indicatorMargin
            layoutParams.leftMargin = indicatorMargin
            layoutParams.topMargin = 0
            layoutParams.bottomMargin = 0
            this.addView(ind, layoutParams)
            ind.setBackgroundResource(R.drawable.pageindicator_selector)
            views[it] = ind
            ind.isActivated = false
        }
    }
}
