/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served here): a media renderer. It keeps the
 * player's play-when-ready flag, playback state and position and tells its listeners; no audio is decoded.
 * Only the members that the project (com.pritelor.player) calls.
 */
package com.google.android.exoplayer;

/**
 * The player: prepared with its renderers, it is ready at once (there is nothing to buffer)
 */
public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    long UNKNOWN_TIME = -1;

    final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayerImpl();
        }
    }

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    /**
     * A component that the player sends messages to (a renderer)
     */
    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    void addListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void seekTo(long positionMs);

    long getDuration();

    long getCurrentPosition();

    int getBufferedPercentage();

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void release();
}
