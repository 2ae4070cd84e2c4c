package dialogs

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.kaz.braunthermometer.R

/**
 * A two-button dialog with a title and a message that may carry styling (for example text from
 * Html.fromHtml), as the country selection warning shows it. The positive button runs onConfirm;
 * the negative one only closes the dialog.
 */
fun Context.showDialog(
    title: String,
    message: CharSequence,
    positiveButton: String,
    negativeButton: String,
    onConfirm: () -> Unit
) {
    MaterialAlertDialogBuilder(this, R.style.PopupWithoutRedButton).apply {
        setTitle(title)
        setMessage(message)
        setPositiveButton(positiveButton) { _, _ -> onConfirm() }
        setNegativeButton(negativeButton) { _, _ -> }
    }.show()
}
