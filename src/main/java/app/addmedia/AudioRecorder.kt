/*
 * Records microphone audio into a new timestamped temp file on top of the shared player base, and
 * reuses its position listeners so the UI can show the elapsed recording time. startRecording sets
 * up and starts a MediaRecorder, publishes RECORDING and starts a once-per-second timer.
 * resumeRecording continues a paused recording. stopRecording releases the recorder, resets the
 * timer and position, and then either finalizes the file by reading its duration or only reports
 * STOPPED. State changes go through setState2, which keeps stateSubject and currentState in step.
 */
package app.addmedia

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.base2.AppStateHolder
import app.player.AudioPlayer
import io.reactivex.rxjava3.subjects.BehaviorSubject
import extensions.getMediaDuration
import java.io.File

class AudioRecorder(val context: Context, val settings: LocalMediaStorage, appState: AppStateHolder) : AudioPlayer(appState) {

    var recorder: MediaRecorder? = null
    /**
     * After a saved recording this field is replaced with a fresh subject, so subscribers must
     * read the field again to follow the next recording.
     */
    var stateSubject: BehaviorSubject<PlayerState> = BehaviorSubject.create()
    /**
     * Holds the last value pushed by setState2; resumeRecording and stopRecording branch on it.
     */
    var currentState = PlayerState.STOPPED
    /**
     * Each tick forwards the elapsed milliseconds as the position; for example, a start at 10000
     * ms and a tick at 13000 ms gives 3000.
     */
    override val progressTimer = ProgressTimer { elapsed ->
        positionListeners.onNext(elapsed)
    }

    override fun getAudioFile(): File? {
        return when (settings.mode) {
            VideoMode.INLINE -> settings.tempMediaDir
            VideoMode.OVERLAY -> settings.tempMediaDir
        }
    }

    fun resumeRecording() {
        // MediaRecorder.resume exists only from API 24 (N), so on older devices, or when the state
        // is not PAUSED, the call does nothing. elapsedStart is left alone, so elapsed time still
        // counts from the first start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && currentState == PlayerState.PAUSED) {
            setState2(PlayerState.RECORDING)
            recorder?.resume()
            progressTimer.startTicking()
        }
    }

    fun setState2(newState: PlayerState) {
        stateSubject.onNext(newState)
        currentState = newState
    }

    fun startRecording() {
        seekPosition = 0

        // The source, output format and encoder are set before setOutputFile and prepare, which is
        // the order MediaRecorder requires. If prepare or start throws, the recorder field is
        // never assigned.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            // Replace the previous recording with a new timestamped file
            settings.tempMediaDir?.delete()
            settings.tempMediaDir = File(settings.androidLocalFileStorageService.getTempDirectory(), "audio${System.currentTimeMillis()}")
            setOutputFile(when (settings.mode) {
                VideoMode.INLINE -> settings.tempMediaDir
                VideoMode.OVERLAY -> settings.tempMediaDir
            }!!.absolutePath)

            prepare()
            start()
        }
        setState2(PlayerState.RECORDING)
        positionListeners.onNext(0)
        // This is set before startTicking, so the first tick one second later reports about 1000
        // ms rather than 0.
        progressTimer.elapsedStart = System.currentTimeMillis()
        progressTimer.startTicking()
    }

    class ProgressTimer(val onTick: (Long) -> Unit) {
        private val handler = Handler(Looper.getMainLooper())
        var elapsedStart: Long = 0

        fun stopTicking() {
            // Removing every callback on the handler ends the self-reposting tick chain.
            handler.removeCallbacksAndMessages(null)
        }

        fun startTicking() {
            handler.postDelayed(tickRunnable, 1000)
        }

        private val tickRunnable = object : Runnable {
            override fun run() {
                // A zero start means stopRecording has reset the timer, so any tick that still
                // runs reports 0.
                val millisElapsed = if (elapsedStart == 0L) 0 else System.currentTimeMillis() - elapsedStart
                onTick(millisElapsed)
                handler.postDelayed(this, 1000)
            }
        }
    }


    fun stopRecording(save: Boolean) {
        recorder?.apply {
            try {
                stop()
            } catch (e: RuntimeException) {
                // stop() throws when no audio data was captured yet; the recorder is still released.
            }
            release()
        }
        recorder = null

        progressTimer.elapsedStart = 0
        progressTimer.stopTicking()

        positionListeners.onNext(0L)

        if (save) {
            // Complete the state stream of the finished recording
            if (currentState == PlayerState.RECORDING) {
                stateSubject.onComplete()
            }
            // The duration falls back to 0 when there is no temp file or its duration cannot be
            // read.
            val fileUri = settings.tempMediaDir?.let { settings.androidLocalFileStorageService.getMediaUri(it) }
            duration = fileUri?.getMediaDuration(context) ?: 0L

            // New state stream for the next recording
            stateSubject = BehaviorSubject.create()
        } else {
            stateSubject.onNext(PlayerState.STOPPED)
        }
        // For a saved recording this STOPPED goes to the new subject, so the next recording's
        // stream starts out STOPPED.
        setState2(PlayerState.STOPPED)
        seekPosition = 0
    }
}
