/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served here): a media renderer. It keeps the
 * player's play-when-ready flag, playback state and position and tells its listeners; no audio is decoded.
 * Only the members that the project (com.pritelor.player) calls.
 */
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

/**
 * The samples of a media file or stream at a URI
 */
public final class ExtractorSampleSource implements SampleSource {

    public ExtractorSampleSource(Uri uri, DefaultUriDataSource dataSource, DefaultAllocator allocator,
            int requestedBufferSize) {
    }
}
