/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served here): a media renderer. It keeps the
 * player's play-when-ready flag, playback state and position and tells its listeners; no audio is decoded.
 * Only the members that the project (com.pritelor.player) calls.
 */
package com.google.android.exoplayer;

/**
 * Selects the decoder of a track
 */
public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
