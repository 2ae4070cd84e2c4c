/*
 * Builds and shows a Material confirmation dialog from string resources, with yes and no as the
 * default button labels.
 */
package com.peldero.bfc.extensions

import android.content.Context
import androidx.annotation.StringRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.kaz.braunthermometer.R

/** A yes/no question: the answer runs onPositive or onNegative; dismissing it runs neither. */
fun Context.showAlertDialog(
    @StringRes messageRes: Int,
    @StringRes positiveRes: Int = R.string.common_yes,
    @StringRes negativeRes: Int = R.string.common_no,
    onPositive: () -> Unit,
    onNegative: () -> Unit = {}
) {
    // The dialog is themed with PopupWithoutRedButton, and show() is called on the configured
    // builder, so building and displaying happen in one step.
    MaterialAlertDialogBuilder(this, R.style.PopupWithoutRedButton).apply {
        setMessage(getText(messageRes))
        setPositiveButton(positiveRes) { _, _ -> onPositive() }
        setNegativeButton(negativeRes) { _, _ -> onNegative() }
    }.show()
}
