package app.addmedia

import android.view.View
import app.player.AudioPlayer
import com.kaz.braunthermometer.R
import io.reactivex.rxjava3.functions.Consumer

/**
 * Follows a stream onto a view. Kind 2 takes the audio player's state: the listening view is
 * hidden while STOPPED and shown otherwise. Kind 3 takes the device tab's pending measurements and
 * shows its measurement card while there are any. Kind 4 takes whether the event edit sheet may save and
 * enables its save button.
 */
class CardVisibilityListener(private val view: View, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            2 -> view.visibility = if (value == AudioPlayer.PlayerState.STOPPED) View.GONE else View.VISIBLE
            3 -> view.findViewById<View>(R.id.deviceTabMeasurementCard).visibility = if ((value as List<*>).isEmpty()) View.GONE else View.VISIBLE
            4 -> view.findViewById<View>(R.id.timelineEditSaveButton).isEnabled = value as Boolean
        }
    }
}
