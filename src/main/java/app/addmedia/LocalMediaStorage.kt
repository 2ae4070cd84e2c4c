/*
 * Pairs a media file store and a video mode with a BaseViewModel. tempMediaDir stays null until
 * assigned.
 */
package app.addmedia

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.data.MediaFileStore
import java.io.File

class LocalMediaStorage(
    val androidLocalFileStorageService: MediaFileStore,
    env: AppStateHolder,
    val mode: VideoMode
) : BaseViewModel(env) {

    var tempMediaDir: File? = null
}
