/*
 * Base view model for audio playback over a MediaPlayer, with the subclass supplying the file.
 * play creates and prepares a player, and pause stores the position in seekPosition. resume seeks
 * back to that position, and stop releases the player. State and position updates go out through
 * BehaviorSubjects, and a ProgressTimer pushes positions while playing.
 */
package app.player

import android.media.MediaPlayer
import app.base2.AppStateHolder
import app.addmedia.AudioRecorder.ProgressTimer
import app.base2.BaseViewModel
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.io.File

abstract class AudioPlayer(
        appState: AppStateHolder,
) : BaseViewModel(appState) {
    @JvmField
    var duration = 0L

    /** The duration, for the Java callers that read it through a getter. */
    fun getDuration(): Long = duration

    /**
     * Created without an initial value, so subscribers receive nothing until the first setState
     * call and the latest state after that.
     */
    var stateListeners = BehaviorSubject.create<PlayerState>()
    @JvmField
    val positionListeners = BehaviorSubject.create<Long>()

    @JvmField
    var mediaPlayer: MediaPlayer? = null

    @JvmField
    var pausedPosition = 0
    @JvmField
    var seekPosition = 0

    open val progressTimer = ProgressTimer({
        // Reports the player's own position when a player exists; otherwise it reports the timer's
        // value offset by seekPosition.
        positionListeners.onNext(mediaPlayer?.currentPosition?.toLong() ?: (it + seekPosition))
    })

    var state: PlayerState = PlayerState.STOPPED
        private set

    fun setState(state: PlayerState) {
        // Emits before assigning, so a subscriber that reads state during onNext still sees the
        // previous value.
        stateListeners.onNext(state)
        this.state = state
    }

    abstract fun getAudioFile(): File?

    fun play() {
        val playbackFile = getAudioFile()

        if (playbackFile == null || !playbackFile.exists()) {
            return
        }

        val player = MediaPlayer()
        player.setDataSource(playbackFile.absolutePath)
        player.prepareAsync()
        player.setOnPreparedListener(PlaybackPreparedListener(this, player))
        player.setOnCompletionListener(PlaybackCompletionListener(this))
        player.setOnSeekCompleteListener(PlaybackSeekListener(this))

        mediaPlayer = player

        // Publishes the starting position at once, before the asynchronous preparation finishes.
        positionListeners.onNext(seekPosition.toLong())

        progressTimer.startTicking()

        setState(PlayerState.PLAY)
    }

    fun pause() {
        if (state != PlayerState.PLAY) {
            return
        }

        mediaPlayer?.pause()
        // Saved so that resume can seek back here. With no player, both positions become 0.
        pausedPosition = mediaPlayer?.currentPosition ?: 0
        seekPosition = pausedPosition

        progressTimer.stopTicking()

        setState(PlayerState.PAUSED)
    }

    fun resume() {
        if (state != PlayerState.PAUSED) {
            return
        }

        // seekToPercent or seekAndUpdateBar may have moved seekPosition while playback was paused,
        // so resume starts from there.
        mediaPlayer?.seekTo(seekPosition)
        mediaPlayer?.start()
        progressTimer.startTicking()

        setState(PlayerState.PLAY)
    }

    open fun stop() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null

        setState(PlayerState.STOPPED)
        progressTimer.stopTicking()
        seekPosition = 0
    }

    /** The play button: playing pauses, paused resumes, and a stopped player starts playing. */
    fun togglePlay() {
        when (state) {
            PlayerState.PLAY -> pause()
            PlayerState.PAUSED -> resume()
            else -> play()
        }
    }

    fun seekToPercent(percent: Float) {
        // percent is on a 0 to 100 scale. For example, 25 of a 60000 ms duration gives 60000 * 25
        // / 100 = 15000, truncated to Int. This changes only the stored position and the
        // listeners; the player itself moves at the next resume.
        val seek = (duration * percent / 100).toInt()

        seekPosition = seek
        positionListeners.onNext(seek.toLong())
    }

    /** Seeks to a position in milliseconds, as the track slider sets it, and shows it on the bar. */
    fun seekAndUpdateBar(position: Int) {
        seekPosition = position
        positionListeners.onNext(position.toLong())
    }

    enum class PlayerState {
        STOPPED, RECORDING, PAUSED, PLAY
    }
}
