/*
 * Once the player is prepared, seeks to the owner's saved seekPosition when it is positive and
 * then starts playback; a zero or negative position starts from the beginning.
 */
package app.player;

import android.media.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    public final AudioPlayer owner;
    public final MediaPlayer player;

    @Override
    public final void onPrepared(MediaPlayer param1MediaPlayer) {
        AudioPlayer audioPlayer = this.owner;
        MediaPlayer mediaPlayer = this.player;
        Intrinsics.checkNotNullParameter(audioPlayer, "this$0");
        Intrinsics.checkNotNullParameter(mediaPlayer, "$this_apply");
        int i = audioPlayer.seekPosition;
        // The seek is sent to the callback's player argument, while start is called on the player
        // stored at construction.
        if (i > 0)
            param1MediaPlayer.seekTo(i); 
        mediaPlayer.start();
    }

    public PlaybackPreparedListener(AudioPlayer owner, MediaPlayer player) {
        this.owner = owner;
        this.player = player;
    }
}
