/*
 * A compact player bar showing a title, an optional subtitle, close and play/pause buttons, and a
 * progress row with a seek bar and time labels. It is driven through the MediaPlayerControl
 * callback interface: button clicks and seek-bar drags call into that control. The owner pushes
 * state back with setAudioPrepared, setBuffering, updatePlayPause and forceUpdate. While audio
 * plays, a Handler refreshes the progress row about once per second, timing each tick to the next
 * whole second of playback, and it stops rescheduling when playback stops.
 */
package com.pritelor.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.util.Util;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class AzimovMediaControlView extends RelativeLayout {
    private MediaPlayerControl mMediaPlayerControl;

    private ImageView mIbClose;
    private ImageView mIbPlayPause;
    private TextView mTvTitle;
    private TextView mTvSubtitle;
    private View mProgressView;
    private TextView mTvTime;
    private SeekBar mSbProgress;
    private TextView mTvDuration;
    private View mBufferingView;

    /**
     * mIsDragging suspends automatic progress updates while the user holds the seek bar.
     * mIsPrepared decides whether forceUpdate restarts the refresh loop.
     */
    private boolean mIsDragging = false;
    private boolean mIsPrepared = false;

    /**
     * Shared buffer for stringForTime. Formatter appends to it, so it must be cleared before each
     * use.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    private MediaHandler mHandler;

    public AzimovMediaControlView(Context context) {
        super(context);
        initialise();
    }

    public AzimovMediaControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    public AzimovMediaControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialise();
    }

    public AzimovMediaControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialise();
    }

    /**
     * Applies the background and 8 dp padding, inflates the layout as children of this view, and
     * wires the buttons and seek bar. The handler is bound to the current thread's Looper, so the
     * view must be created on a thread that has one, normally the UI thread.
     */
    private void initialise(){
        Reflect.setViewBackgroundDrawable(this, Theme.DrawableBuilder.with( getContext() ).res( R.color.media_control_view_bgColor ).build());
        LayoutInflater inflater = LayoutInflater.from( getContext() );
        int padding = Util.dpToPixel( 8 );
        setPadding( padding, padding, padding, padding );

        View layout = inflater.inflate( R.layout.azimov_media_control, this, true );
        mIbClose = layout.findViewById( R.id.close );
        mIbPlayPause = layout.findViewById( R.id.play_pause );
        mTvTitle = layout.findViewById( R.id.title );
        mTvSubtitle = layout.findViewById( R.id.subtitle );
        mProgressView = layout.findViewById( R.id.progress_layout );
        mTvTime = layout.findViewById( R.id.time_current );
        mTvDuration = layout.findViewById( R.id.time_end );
        mSbProgress = layout.findViewById( R.id.progress );
        mBufferingView = layout.findViewById( R.id.buffering );

        mIbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mMediaPlayerControl != null ) mMediaPlayerControl.cancelAudio();
            }
        });

        mIbPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only the requested play state; the icon changes when the owner calls
                // updatePlayPause.
                if( mMediaPlayerControl != null ){
                    mMediaPlayerControl.setPlayWhenReady(!mMediaPlayerControl.getPlayWhenReady());
                }
            }
        });

        // Per-mille scale: setProgress maps position onto 0–1000, and the buffer percentage is
        // multiplied by 10 to match.
        mSbProgress.setMax( 1000 );
        mSbProgress.setOnSeekBarChangeListener( mSeekListener );

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter( mFormatBuilder, Locale.getDefault() );
        mHandler = new MediaHandler( new WeakReference<>( this ) );
    }

    public void setMediaPlayerControl(MediaPlayerControl mediaPlayerControl) {
        mMediaPlayerControl = mediaPlayerControl;
    }

    public void setTitle( String title ){ mTvTitle.setText( title ); }

    public void setSubtitle( String subtitle ){
        mTvSubtitle.setText( subtitle );
        mTvSubtitle.setVisibility(TextUtils.isEmpty(subtitle)? GONE: VISIBLE);
    }

    /**
     * Refreshes the icon and, once prepared, restarts the progress loop, which stops rescheduling
     * itself when playback is not running.
     */
    public void forceUpdate(){
        updatePlayPause();
        if( mIsPrepared ) mHandler.sendShowProgress();
    }

    public void updatePlayPause() {
        mIbPlayPause.setImageResource((mMediaPlayerControl != null && mMediaPlayerControl.getPlayWhenReady())?
                R.drawable.ic_media_control_pause: R.drawable.ic_media_control_play);
    }

    public boolean isPlaying(){
        return mMediaPlayerControl != null && mMediaPlayerControl.isPlaying();
    }

    /**
     * Returns 0 without touching the UI when there is no control or while dragging, so a drag is
     * not overwritten. Example: position 30 000 ms of 120 000 ms gives progress 250, and a 45 %
     * buffer gives secondary progress 450. A non-positive duration leaves the bar where it was,
     * but the labels are still updated. The returned position lets the handler align its next
     * tick.
     */
    public long setProgress() {
        if (mMediaPlayerControl == null || mIsDragging) {
            return 0;
        }
        long position = mMediaPlayerControl.getCurrentPosition() ;
        long duration = mMediaPlayerControl.getDuration();

        if( mSbProgress != null ) {
            if( duration > 0 ){
                // use long to avoid overflow
                mSbProgress.setProgress( (int) (1000L * position / duration) );
            }
            int percent = mMediaPlayerControl.getBufferPercentage();
            mSbProgress.setSecondaryProgress( percent * 10 );
        }

        if (mTvDuration != null) {
            mTvDuration.setText( stringForTime( duration ) );
        }
        if (mTvTime != null) {
            mTvTime.setText(stringForTime( position ) );
        }
        return position;
    }

    /**
     * Also hides the whole progress row until audio is prepared.
     */
    public void setAudioPrepared( boolean prepared ){
        mIsPrepared = prepared;
        mProgressView.setVisibility( mIsPrepared? VISIBLE: GONE );
    }

    public void setBuffering( boolean buffering ){ mBufferingView.setVisibility( buffering ? VISIBLE : GONE );}

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mIsDragging = true;
            mHandler.removeShowProgress();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Programmatic updates from setProgress also arrive here; only user drags seek.
            if (!fromuser) {
                return;
            }

            long newposition = 0;
            long duration;
            // A duration of -1 skips seeking, and the time label then shows 00:00. Example:
            // duration 200 000 ms at progress 500 seeks to 100 000 ms.
            if (mMediaPlayerControl != null && (duration = mMediaPlayerControl.getDuration()) != -1) {
                newposition = (duration * progress) / 1000L;
                mMediaPlayerControl.seekTo((int) newposition);
            }
            if (mTvTime != null) mTvTime.setText( stringForTime( newposition ) );
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Clears the drag flag before setProgress, which would otherwise return early, then
            // restarts the loop stopped in onStartTrackingTouch.
            mIsDragging = false;
            setProgress();
            mHandler.sendShowProgress();
        }
    };

    /**
     * Truncates to whole seconds and drops the hour field when it is zero. Example: 3 725 000 ms
     * gives 1:02:05, and 65 000 ms gives 01:05.
     */
    private String stringForTime( long timeMs ) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return hours > 0?
                mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString():
                mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public interface MediaPlayerControl {
        void setPlayWhenReady( boolean playWhenReady );
        boolean getPlayWhenReady();
        void cancelAudio();
        boolean isPlaying();
        long getDuration();
        long getCurrentPosition();
        void seekTo( long pos );
        int getBufferPercentage();
    }

    /**
     * Replaces everything in the container with a new control view that fills its width and wraps
     * its height.
     */
    public static AzimovMediaControlView make(ViewGroup container, String title, String subtitle, Context context){
        AzimovMediaControlView mediaControlView = new AzimovMediaControlView( context );
        container.removeAllViews();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        mediaControlView.setTitle( title );
        mediaControlView.setSubtitle( subtitle );
        mediaControlView.setLayoutParams( layoutParams );
        container.addView( mediaControlView );
        return mediaControlView;
    }

    /**
     * Holds the view through a weak reference, so queued messages do not keep a detached view in
     * memory. Once the reference is cleared, a message is dropped.
     */
    private static class MediaHandler extends Handler {
        private static final int MSG_SHOW_PROGRESS = 1;
        private final WeakReference<AzimovMediaControlView> mReference;

        public MediaHandler(WeakReference<AzimovMediaControlView> reference) {
            super(Looper.myLooper());
            mReference = reference;
        }

        public void sendShowProgress(){
            sendEmptyMessage( MSG_SHOW_PROGRESS );
        }

        public void removeShowProgress(){
            removeMessages( MSG_SHOW_PROGRESS );
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_PROGRESS) {
                AzimovMediaControlView mediaControlView = mReference.get();
                if( mediaControlView != null ){
                    long pos = mediaControlView.setProgress();
                    if (mediaControlView.isPlaying()) {
                        // Schedules the next refresh at the next whole second of playback.
                        // Example: pos 12 300 ms gives a delay of 700 ms. When not playing, the
                        // loop ends until sendShowProgress is called again.
                        sendMessageDelayed(obtainMessage( MSG_SHOW_PROGRESS ), 1000 - ( pos % 1000));
                    }
                }
            }
        }
    }
}
