/*
 * Provides one placeholder renderer with no media behind it. buildRenderers runs synchronously and
 * tells the listener, in order, the building state, the renderer array and the built state. Once
 * built, getRenderer returns that single renderer whatever index is asked for.
 */
package com.pritelor.player.renderer;

import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;

/**
 * Dummy renderer manager
 */

public class DummyRendererManager implements RendererManager {

    private int mState = STATE_IDLE;

    private TrackRenderer[] mDummyRendererArr;

    private EventListener mListener;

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

        mDummyRendererArr = new TrackRenderer[getRendererCount()];
        // Slot 0 is the only one, because getRendererCount always returns 1.
        mDummyRendererArr[0] = new DummyTrackRenderer();

        if (mListener != null) {
            mListener.onRenderersBuilt(mDummyRendererArr);
        }

        // Reported after onRenderersBuilt, which is the reverse of the order used by
        // ExtractorAudioRendererManager.
        setState(STATE_RENDERERS_BUILT);
    }

    @Override
    public TrackRenderer getRenderer(int rendererIndex) {
        // The index is ignored; the result is null only before buildRenderers.
        return mDummyRendererArr == null ? null : mDummyRendererArr[0];
    }

    @Override
    public void release() {
        // Only the listener is dropped, so the state and the array remain and getRenderer keeps
        // working.
        mListener = null;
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
