package com.pritelor.player.renderer;

import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.text.Cue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Manages video audio renderers
 */

public interface RendererManager {

    //state changes
    int STATE_IDLE = 0;
    /**
     * A build moves the state from STATE_IDLE to STATE_RENDERERS_BUILDING, then to
     * STATE_RENDERERS_BUILT.
     */
    int STATE_RENDERERS_BUILDING = 1;
    int STATE_RENDERERS_BUILT = 2;

    /**
     * SOURCE retention keeps these annotations out of the class files; nothing checks state or
     * type values at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface RendererManagerState{}

    // Renderer types
    int TYPE_VIDEO = 0;
    /**
     * These values are the renderType argument of getRenderer, not positions in the renderer
     * array.
     */
    int TYPE_AUDIO = 1;
    int TYPE_TEXT = 2;
    int TYPE_METADATA = 3;

    // Renderer types
    @Retention(RetentionPolicy.SOURCE)
    @interface RendererType{}

    void setListener(final EventListener listener);
    int getState();
    void buildRenderers();
    /**
     * Returns null when no renderer of that type has been built.
     */
    TrackRenderer getRenderer(final int renderType);
    void release();
    void cancelBuild();
    int getRendererCount();

    /**
     * Callbacks run synchronously inside setState and buildRenderers in the shown implementations.
     */
    interface EventListener {
        /**
         * Notifies listeners of a state change.
         * @param state The new state.
         */
        void onStateChanged(final int state);

        /**
         * Invoked if building the renderers fails.
         */
        void onRendererBuildError(final Exception e);

        /**
         * Invoked when the renderers have been successfully built.
         */
        void onRenderersBuilt(final TrackRenderer[] renderers);

        /**
         * Invoked when the video size has changed.
         */
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        /**
         * Invoked when the subtitle updates...
         */
        void onSubtitleCues(final List<Cue> subtitles);
    }
}
