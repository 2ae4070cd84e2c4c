package app.validate

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * The edit sheet's stream callbacks. Kind 1 takes a finished save: the host reloads and the sheet
 * closes. Kinds 0 and 2 log a stream failure.
 */
class SheetCallback(private val sheet: TimelineEventEditSheet, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            1 -> {
                sheet.listener?.onDismiss()
                sheet.dismiss()
            }
            else -> Timber.e(value as Throwable)
        }
    }
}
