/*
 * Text input layout that colours its hint by state: gray when unfocused and empty, error red while
 * an error is set, and accent otherwise. setError and setErrorEnabled keep errorState in step and
 * swap the field background. On each changed layout pass, onLayout recomputes the hint colour and
 * wires the edit text's focus and text changes to the onFocusChanged and onTextChangedListener
 * callbacks. The callbacks therefore fire only after the first changed layout pass.
 */
package com.peldero.bfc.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.pickers.setOnSafeClickListener
import com.google.android.material.textfield.TextInputLayout
import com.kaz.braunthermometer.R

open class CustomTextInputLayout(
    context: Context,
    attrs: AttributeSet
) : TextInputLayout(context, attrs) {

    var onTextChangedListener: (String) -> Unit = {}

    var onFocusChanged: (Boolean) -> Unit = {}

    /**
     * Mirrors the last setErrorEnabled value so onLayout can pick the error colour.
     */
    private var errorState = false

    /**
     * Stops the text watcher from being added again on later changed layout passes, which would
     * call onTextChangedListener once for each copy.
     */
    private var textWatcherAdded = false

    var text: String
        get() = editText?.text?.toString() ?: ""
        set(value) {
            // Accent hint for non-empty text, gray for empty; setText then reaches
            // onTextChangedListener if the watcher is already attached.
            val color = if (value.isNotEmpty())
                ColorStateList.valueOf(context.getColor(R.color.appAccent))
            else
                ColorStateList.valueOf(context.getColor(R.color.gray_600))

            defaultHintTextColor = color
            editText?.setText(value)
        }

    fun setInputEnabled(isEnabled: Boolean, onClickListener: View.OnClickListener? = null) {
        // A disabled field stays clickable but not focusable, so a tap runs onClickListener
        // instead of opening the keyboard.
        editText?.isClickable = !isEnabled
        editText?.isFocusable = isEnabled
        editText?.isFocusableInTouchMode = isEnabled

        editText?.setOnSafeClickListener { onClickListener?.onClick(it) }

        // Only a disabled field with no listener disables the whole layout and takes the disabled
        // look.
        if (!isEnabled && onClickListener == null) {
            setEnabled(false)

            val appContext = context
            background = ContextCompat.getDrawable(appContext, R.drawable.form_field_background_disabled)
            editText?.background = ColorDrawable(ContextCompat.getColor(appContext, R.color.transparent))
            editText?.setTextColor(ContextCompat.getColor(appContext, R.color.appBlack))
        }
    }

    override fun setError(errorText: CharSequence?) {
        super.setError(errorText)
        // A null text clears the error state through the setErrorEnabled override below.
        isErrorEnabled = errorText != null
    }

    override fun setErrorEnabled(enabled: Boolean) {
        super.setErrorEnabled(enabled)
        errorState = enabled
        setBackgroundResource(if (enabled) R.drawable.form_field_error_background else R.drawable.form_field_background_selector)
        // Clearing the error sets the accent colour even for an empty field; the gray comes back
        // at the next changed layout pass.
        defaultHintTextColor = if (enabled) {
            ColorStateList.valueOf(context.getColor(R.color.error))
        }
        else {
            ColorStateList.valueOf(context.getColor(R.color.appAccent))
        }
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {

            defaultHintTextColor = when {
                !hasFocus() -> {
                    val hasNoInput = editText?.text.isNullOrEmpty()

                    if (hasNoInput) {
                        ColorStateList.valueOf(context.getColor(R.color.gray_600))
                    }
                    else {
                        if (errorState) {
                            ColorStateList.valueOf(context.getColor(R.color.error))
                        }
                        else {
                            ColorStateList.valueOf(context.getColor(R.color.appAccent))
                        }
                    }
                }
                else -> {
                    if (errorState) {
                        ColorStateList.valueOf(context.getColor(R.color.error))
                    }
                    else {
                        ColorStateList.valueOf(context.getColor(R.color.appAccent))
                    }
                }
            }

            editText?.apply {
                // Replaces any earlier focus listener, so repeated passes keep a single one.
                this.setOnFocusChangeListener { _, b ->
                    onFocusChanged(b)
                }
            }

            if (!textWatcherAdded) editText?.apply {
                textWatcherAdded = true
                addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {

                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            onTextChangedListener(s?.toString() ?: "")
                        }
                    }
                )
            }
        }
    }
}
