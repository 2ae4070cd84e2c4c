/*
 * Search field built in code: an edit text with a leading search icon and a clear icon laid over
 * its end. Typing, focus, editor actions and clear taps are each handled by helper objects given
 * this view, which share the currentQuery state. querying is true while currentQuery is non-null,
 * and query reads it as empty text otherwise. The query watcher is attached only while the view is
 * in a window.
 */
package com.peldero.bfc.ui.view

import android.content.Context
import android.graphics.Canvas
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.device.banner.ClearSearchAction
import app.device.banner.NoOpTextWatcher
import app.device.banner.QueryFocusChangeListener
import app.device.banner.SearchTextWatcher
import app.garrevel.EditorActionHandler
import app.theme.ThemeAttrs
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import com.kaz.braunthermometer.R

class SearchEditText(
    context: Context,
    attrs: AttributeSet,
) : RelativeLayout(context, attrs) {

    // Active query text; null while no query is in progress.
    internal var currentQuery: String? = null
    /**
     * Added in onAttachedToWindow and removed in onDetachedFromWindow, so it is not attached while
     * the view is detached.
     */
    private val queryWatcher: SearchTextWatcher

    var onQueryChanged: (String) -> Unit = {}
    var onEmptyQuery: () -> Unit = {}
    var onQueryCanceled: () -> Unit = {}

    @JvmField
    internal val searchIcon: android.widget.ImageView
    internal val editText: EditText

    val querying: Boolean
        get() = currentQuery != null

    val query: String
        get() = currentQuery ?: ""

    private fun setHint(hint: String) = editText.setHint(hint)

    init {

        val imeOptionsActionLabel = context.getString(android.R.string.search_go)

        editText = android.widget.EditText(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            // The Done action is routed to the EditorActionHandler set below.
            imeOptions = EditorInfo.IME_ACTION_DONE
            inputType = InputType.TYPE_CLASS_TEXT
            textSize = 15f

            // Padding is given in sp, so it scales with the font size setting as well as density:
            // 8 sp at the sides, 16 sp at top and bottom.
            val horizontalPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 8f, context.resources.displayMetrics
            ).toInt()
            val verticalPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16f, context.resources.displayMetrics
            ).toInt()
            setPadding(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
            )
            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_baseline_search_24), null, null, null)
            setBackgroundResource(R.drawable.light_grey_rounded_background)
            typeface = ResourcesCompat.getFont(context, R.font.font_helvetica_neue_lt_std_roman)
            id = View.generateViewId()
        }

        // The edit text fills the width, so this icon, aligned to the end and centred, overlaps
        // its right edge; it starts hidden.
        searchIcon = android.widget.ImageView(context).apply {
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics
                ).toInt()
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            layoutParams = params
            setImageResource(2131231149)
            setBackgroundResource(R.drawable.grey_rounded_background)
            id = View.generateViewId()
        }

        queryWatcher = SearchTextWatcher(this)

        // The hint is index 0 of ThemeAttrs.attrs, falling back to the platform search label; the
        // typed array must be recycled after use.
        context.obtainStyledAttributes(
            attrs,
            ThemeAttrs.attrs,
            0,
            0
        ).apply {
            val label = getString(0) ?: context.getString(android.R.string.search_go)
            setHint(label)
            recycle()
        }

        // In this order the icon is drawn on top of the edit text and gets touches first where
        // they overlap.
        addView(editText)
        addView(searchIcon)

        editText.setOnFocusChangeListener(QueryFocusChangeListener(this))

        editText.setOnEditorActionListener(EditorActionHandler(this))

        editText.addTextChangedListener(NoOpTextWatcher())

        searchIcon.setGone()

        searchIcon.setOnSafeClickListener(action = ClearSearchAction(this))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal on detach, so reattaching does not stack a second copy of the
        // watcher.
        editText.addTextChangedListener(queryWatcher)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        editText.removeTextChangedListener(queryWatcher)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    companion object {
        /** The view's default style attribute (none), read beside it by its editor action callback. */
        const val DEFAULT_STYLE_ATTR = 0
    }
}
