/*
 * Plays one media URI, passed in the launching intent, in an ExoPlayer view, and a toolbar button
 * closes the screen. The player is built in onCreate, released and set to null when the activity
 * leaves the foreground, and rebuilt by recreatePlayerIfReleased when it returns. A playback error
 * only shows a toast, and the screen stays open.
 */
package com.peldero.bfc.ui.mediagallery

import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.peldero.bfc.extensions.showToastOnMainThread
import com.kaz.braunthermometer.R
import kotlinx.android.synthetic.main.activty_player.*
import app.ui.pickers.setOnSafeClickListener

class PlayerActivity : AppCompatActivity() {

    companion object {

        /**
         * Intent extra key for the media URI as a string. If it is missing, the activity closes at
         * once.
         */
        const val URI_ARG = "URI_ARG"
    }

    private var player: Player? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activty_player)

        // With no URI there is nothing to play, so the activity closes before any player is built.
        if (intent.extras == null || !intent.extras!!.containsKey(URI_ARG)) {
            finish()
            return
        }

        val uriString = intent.extras!!.getString(URI_ARG)!!
        val mediaUri = Uri.parse(uriString)

        player = SimpleExoPlayer.Builder(this).build()
        playerView.player = player

        player?.apply {
            setMediaItem(MediaItem.fromUri(mediaUri))
        }

        player?.prepare()
        player?.play()

        player?.addListener(object : Player.Listener {

            override fun onPlayerError(error: PlaybackException) {
                this@PlayerActivity.showToastOnMainThread(R.string.video_player_read_error)
            }
        })

        playerBackToolbarButton.setOnSafeClickListener(action = { finish() })
    }

    override fun onStart() {

        super.onStart()
        // From API 24 an activity can stay visible while paused in multi-window mode. So on those
        // versions the player follows start/stop, and below them it follows resume/pause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recreatePlayerIfReleased()
        }
    }

    override fun onResume() {

        super.onResume()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            recreatePlayerIfReleased()
        }
    }

    private fun recreatePlayerIfReleased() {

        // The first onStart or onResume after onCreate finds the player already built and returns
        // here. A rebuilt player starts the media from the beginning, because no playback position
        // is kept.
        if (player != null) return
        val uriString = intent.extras?.getString(URI_ARG) ?: return
        player = SimpleExoPlayer.Builder(this).build()
        playerView.player = player
        player?.setMediaItem(MediaItem.fromUri(Uri.parse(uriString)))
        player?.prepare()
        player?.play()
        player?.addListener(object : Player.Listener {

            override fun onPlayerError(error: PlaybackException) {
                this@PlayerActivity.showToastOnMainThread(R.string.video_player_read_error)
            }
        })
    }

    override fun onPause() {

        super.onPause()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            player?.release()
            player = null
        }
    }

    override fun onStop() {

        super.onStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            player?.release()
            player = null
        }
    }
}
