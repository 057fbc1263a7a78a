/*
 * Builds a single audio renderer that plays one URI. Data is fetched with the given user agent,
 * read through an extractor sample source with a pooled allocator, and decoded by a MediaCodec
 * audio renderer on the music stream. The build is synchronous and reports the building state,
 * then the built state, then the renderer array. release clears the context, URI and user agent,
 * so a later build has nothing to load.
 */
package com.pritelor.player.renderer;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import com.pritelor.config.CONFIG;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

/**
 * Render audio only using an ExtractorSampleSource
 */
public class ExtractorAudioRendererManager implements RendererManager {
    protected int mState = STATE_IDLE;
    protected TrackRenderer[] mTrackRendererArr;
    protected EventListener mListener;

    protected Context mContext;
    protected String mUserAgent;
    protected Uri mSourceUri;

    public ExtractorAudioRendererManager(Context context, String userAgent, Uri sourceUri) {
        mContext = context;
        mUserAgent = userAgent;
        mSourceUri = sourceUri;
    }

    private void setState(final int state) {
        mState = state;
        if (mListener != null) {
            mListener.onStateChanged(state);
        }
    }

    @Override
    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void buildRenderers() {
        setState(STATE_RENDERERS_BUILDING);

        // Sizes come from CONFIG, in int arithmetic. For example, 64 KB and 256 segments give
        // 65,536-byte segments and a total buffer of 16,777,216 bytes.
        final int bufferSegmentSize = CONFIG.androidMediaPlayerAudioBufferSegmentSizeKB() * 1024;
        final int bufferSize = bufferSegmentSize * CONFIG.androidMediaPlayerAudioBufferSegmentCount();
        // The allocator hands out buffers one segment in size, and the sample source caps its
        // total use at bufferSize.
        final DefaultAllocator defaultAllocator = new DefaultAllocator(bufferSegmentSize);
        final DefaultUriDataSource dataSource = new DefaultUriDataSource(mContext, mUserAgent);

        // Create source sample using the extractor
        final ExtractorSampleSource sampleSource = new ExtractorSampleSource(mSourceUri, dataSource, defaultAllocator, bufferSize);

        // Create the audio renderer
        final MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true, null, null, AudioCapabilities.getCapabilities(mContext), AudioManager.STREAM_MUSIC);

        // The renderer above has no DRM session manager, handler or event listener, so it reports
        // no playback events itself. It is the array's only entry.
        mTrackRendererArr = new TrackRenderer[getRendererCount()];
        mTrackRendererArr[0] = audioRenderer;

        // Announced before the renderers are delivered, so a listener reacting to this state has
        // not yet received the array.
        setState(STATE_RENDERERS_BUILT);

        if (mListener != null) {
            mListener.onRenderersBuilt(mTrackRendererArr);
        }
    }

    @Override
    public TrackRenderer getRenderer(int rendererIndex) {
        // Only TYPE_AUDIO returns the renderer; video, text and metadata requests get null.
        if (mTrackRendererArr != null && mTrackRendererArr.length > 0 && rendererIndex == RendererManager.TYPE_AUDIO)
            return mTrackRendererArr[0];
        else
            return null;
    }

    @Override
    public void release() {
        // Runs first, then drops every reference, so the instance cannot build again.
        cancelBuild();
        mListener = null;
        mTrackRendererArr = null;
        mContext = null;
        mSourceUri = null;
        mUserAgent = null;
    }

    @Override
    public void cancelBuild() {
        // Nothing to cancel
    }

    @Override
    public int getRendererCount() {
        return 1;
    }
}
