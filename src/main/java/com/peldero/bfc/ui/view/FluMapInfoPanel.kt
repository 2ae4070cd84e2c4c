package com.peldero.bfc.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import com.kaz.braunthermometer.R

class FluMapInfoPanel(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.flu_map_info_panel, this)

        // Disabling the seek bar stops the user changing the severity it shows.
        findViewById<SeekBar>(R.id.severitySeekBar).isEnabled = false
    }

    /** The panel's view with the given id, as its callers look views up. */
    fun findCachedView(id: Int): View? = findViewById(id)

}
