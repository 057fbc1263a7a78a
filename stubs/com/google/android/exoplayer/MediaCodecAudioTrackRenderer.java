/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served here): a media renderer. It keeps the
 * player's play-when-ready flag, playback state and position and tells its listeners; no audio is decoded.
 * Only the members that the project (com.pritelor.player) calls.
 */
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;

/**
 * The audio renderer of a sample source; it keeps the volume that the player sends it
 */
public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    public static final int MSG_SET_VOLUME = 1;

    private float volume = 1f;

    /**
     * @param drmSessionManager and {@code eventListener}: types of ExoPlayer that the project passes as null
     */
    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
            Object drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
            Object eventListener, AudioCapabilities audioCapabilities, int streamType) {
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_VOLUME) {
            volume = (Float) message;
        }
    }
}
