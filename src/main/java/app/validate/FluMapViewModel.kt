package app.validate

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * The options sheet's stream callbacks. Kind 0 takes a finished delete: the host reloads and the
 * sheet closes. Kind 2 takes a failed request and hides the host's progress. Kinds 1 and 3 log a
 * stream failure.
 */
class FluMapViewModel(private val sheet: TimelineEventOptionsSheet, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                sheet.listener?.onDismiss()
                sheet.dismiss()
            }
            2 -> sheet.hideProgressFromHost()
            else -> Timber.e(value as Throwable)
        }
    }
}
