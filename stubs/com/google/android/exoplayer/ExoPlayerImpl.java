/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served here): a media renderer. It keeps the
 * player's play-when-ready flag, playback state and position and tells its listeners; no audio is decoded.
 * Only the members that the project (com.pritelor.player) calls.
 */
package com.google.android.exoplayer;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The player's state; its listeners are told of each change as it happens
 */
final class ExoPlayerImpl implements ExoPlayer {

    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private TrackRenderer[] renderers;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long positionMs;

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        this.renderers = renderers;
        setState(STATE_PREPARING);
        setState(STATE_READY);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
            for (Listener listener : listeners) {
                listener.onPlayWhenReadyCommitted();
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
    }

    @Override
    public long getDuration() {
        return UNKNOWN_TIME;
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }

    @Override
    public int getBufferedPercentage() {
        return 0;
    }

    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            for (Listener listener : listeners) {
                listener.onPlayerError(e);
            }
        }
    }

    @Override
    public void release() {
        renderers = null;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    private void setState(int state) {
        playbackState = state;
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
