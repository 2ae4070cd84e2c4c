package com.peldero.bfc.ui.fwupdate.update

import android.view.View
import androidx.core.view.isVisible
import ble.fwupdate.UpdateEvent
import com.kaz.braunthermometer.R
import io.reactivex.rxjava3.functions.Consumer

/**
 * The update screen's consumer of its view model's update events, under the name the screen calls
 * (the bases' CallbackDispatcher takes only view models and fragments). While the update runs only
 * the header's close button is offered, also at Cancelled, which the protocols send once the image
 * is written and the device is told to reboot into it (Completed follows); Completed offers the
 * complete button; an update that stopped offers troubleshooting, contact and close, and a retry
 * unless the flow gave the update up (Ready, sent once the failures reach the limit).
 */
fun CallbackDispatcher(activity: FirmwareUpdateActivity): Consumer<Any> = Consumer { event ->
    val stopped = event is UpdateEvent && event !is UpdateEvent.Progress && event !is UpdateEvent.Completed
        && event !is UpdateEvent.Cancelled
    activity.findViewById<View>(R.id.completeButton).isVisible = event is UpdateEvent.Completed
    activity.findViewById<View>(R.id.retryButton).isVisible = stopped && event !is UpdateEvent.Ready
    for (id in intArrayOf(R.id.troubleshootButton, R.id.contactUsButton, R.id.bottomCloseButton)) {
        activity.findViewById<View>(id).isVisible = stopped
    }
}
