/*
 * When playback ends, publishes the full duration as the final position to the player's position
 * listeners and then stops the player, so observers see the end position before the stop.
 */
package app.player;

import android.media.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer owner;

    @Override
    public final void onCompletion(MediaPlayer param1MediaPlayer) {
        AudioPlayer audioPlayer = this.owner;
        Intrinsics.checkNotNullParameter(audioPlayer, "this$0");
        audioPlayer.positionListeners.onNext(audioPlayer.duration);
        audioPlayer.stop();
    }

    public PlaybackCompletionListener(AudioPlayer owner) {
        this.owner = owner;
    }
}
