/*
 * Wraps a shared AudioRecorder in a ViewModel. Its Factory hands the same recorder to every
 * AudioRecorderViewModel it creates and throws IllegalStateException for any other requested
 * class.
 */
package app.addmedia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AudioRecorderViewModel(val coreViewModel: AudioRecorder) : ViewModel() {

    class Factory(private val core:AudioRecorder): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(AudioRecorderViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return AudioRecorderViewModel(
                    core
                ) as T
            } else {
                throw IllegalStateException("Unknown viewModel class")
            }
        }
    }
}
