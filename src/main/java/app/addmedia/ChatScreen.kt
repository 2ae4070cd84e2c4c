package app.addmedia

import app.player.GalleryAudioFragment
import com.google.android.material.slider.Slider

/**
 * The listening track's change listener: a drag by the user seeks to that percent of the
 * recording; values set from code are ignored.
 */
class ChatScreen(private val fragment: GalleryAudioFragment) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        if (fromUser) fragment.viewModel.seekToPercent(value)
    }
}
