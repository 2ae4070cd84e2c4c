package app.player

import android.content.Context
import android.net.Uri
import app.addmedia.LocalMediaStorage
import app.base2.AppStateHolder
import extensions.getMediaDuration
import java.io.File

/**
 * Player for the single temp file held by storage. Duration is only read when that file exists.
 */
class AudioListeningViewModel(
        val context: Context,
        val storage: LocalMediaStorage,
        client: AppStateHolder,
) : AudioPlayer(client) {

    // Points the storage at the file behind the uri and reads its duration when the file exists.
    fun setUpTempFile(uri: Uri) {
        storage.tempMediaDir = uri.path?.let { File(it) }
        if (storage.tempMediaDir?.exists() == true) {
            duration = uri.getMediaDuration(context)
        }
    }

    /**
     * super.stop resets seekPosition without emitting anything. Emitting 0 here resets the
     * elapsed-time display.
     */
    override fun stop() {
        super.stop()
        positionListeners.onNext(0L)
    }

    override fun getAudioFile(): File? = storage.tempMediaDir
}
