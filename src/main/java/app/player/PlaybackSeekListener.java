/*
 * After a seek finishes, saves the player's new position as pausedPosition and, only when the
 * owner is in PLAY state, restarts playback and the progress timer.
 */
package app.player;

import android.media.MediaPlayer;
import android.os.SystemClock;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackSeekListener implements MediaPlayer.OnSeekCompleteListener {
    public final AudioPlayer owner;

    @Override
    public final void onSeekComplete(MediaPlayer param1MediaPlayer) {
        AudioPlayer audioPlayer = this.owner;
        Intrinsics.checkNotNullParameter(audioPlayer, "this$0");
        audioPlayer.pausedPosition = param1MediaPlayer.getCurrentPosition();
        if (audioPlayer.getState() == AudioPlayer.PlayerState.PLAY) {
            // Blocks the calling thread for 200 ms; the player is then read again from the owner
            // and skipped if it is null.
            SystemClock.sleep(200L);
            param1MediaPlayer = audioPlayer.mediaPlayer;
            if (param1MediaPlayer != null)
                param1MediaPlayer.start(); 
            audioPlayer.getProgressTimer().startTicking();
        } 
    }

    public PlaybackSeekListener(AudioPlayer owner) {
        this.owner = owner;
    }
}
