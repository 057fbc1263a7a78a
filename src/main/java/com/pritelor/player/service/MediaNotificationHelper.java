/*
 * Builds and posts a media-style Android notification whose button row places a play or pause
 * action between two caller-supplied lists of extra actions. The nested Builder creates the helper
 * at once with its play and pause actions. It then collects text, icons and intents, and on
 * build() fills missing values with defaults before copying them in. Callers add or clear extra
 * actions and call showNotification each time playback state changes. Every post uses one fixed
 * id, so it replaces the previous one. A separate error notification uses its own id, so both can
 * be on screen together.
 */
package com.pritelor.player.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.pritelor.config.SEMANTICS;
import com.selbero.azimov.R;
import com.selbero.azimov.util.Notifications;

import java.util.ArrayList;
import java.util.List;

public class MediaNotificationHelper {
    private static final int NOTIFY_ID = 214754;
    /**
     * Kept apart from NOTIFY_ID so that posting or cancelling the error notification leaves the
     * media notification in place.
     */
    private static final int ERROR_NOTIFY_ID = 214755;
    public static final String NOTIFICATION_CHANNEL_ID_MEDIA = "com.pritelor.notifications.media";

    /**
     * Caps on the extra actions accepted by addAction. The play/pause action is not counted, so
     * the expanded view can hold up to five buttons and the compact view up to three: two extras
     * plus play/pause.
     */
    public static final int MAX_BIG_VIEW_ACTIONS = 4;
    public static final int MAX_COMPACT_VIEW_ACTIONS = 3;

    private final NotificationManager mNotificationManager;

    private Context mContext;
    private PendingIntent mContentIntent;
    private PendingIntent mDeleteIntent;
    private Bitmap mLargeIcon;
    private String mContentTitle;
    private String mContentText;
    private String mContentSubText;
    private int mSmallIconResId;
    /**
     * Count of extra actions already flagged for the compact view; only clearActions resets it.
     */
    private int mNumCompactActions = 0;
    private final MediaNotificationAction mPlayAction;
    private final MediaNotificationAction mPauseAction;
    private final List<MediaNotificationAction> mBeforePausePlayActionList;
    private final List<MediaNotificationAction> mAfterPausePlayActionList;


    /**
     * Notification action with an empty title that also records whether it belongs in the
     * collapsed media view.
     */
    private static class MediaNotificationAction extends NotificationCompat.Action{
        private final boolean mShowInCompactView;

        private MediaNotificationAction(int icon, PendingIntent intent, boolean showInCompactView) {
            super(icon, "", intent);
            mShowInCompactView = showInCompactView;
        }

        private boolean isShowInCompactView() {
            return mShowInCompactView;
        }
    }

    /**
     * Private, so instances come only from Builder. The channel is registered here, before any
     * notification can be posted on it.
     */
    private MediaNotificationHelper(Context context, MediaNotificationAction playAction, MediaNotificationAction pauseAction) {
        mContext = context;
        mPlayAction = playAction;
        mPauseAction = pauseAction;
        mBeforePausePlayActionList = new ArrayList<>();
        mAfterPausePlayActionList = new ArrayList<>();
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel();
    }

    /**
     * Registers the media channel at high importance through the app's Notifications utility.
     */
    private void createChannel(){
        Notifications.createChannel(mContext, NOTIFICATION_CHANNEL_ID_MEDIA,
                mContext.getString(R.string.media_player_notification_channel_name),
                mContext.getString(R.string.media_player_notification_channel_description),
                NotificationManager.IMPORTANCE_HIGH);
    }

    public int getSmallIconResId() {
        return mSmallIconResId;
    }

    public void setSmallIconResId(int smallIconResId) {
        mSmallIconResId = smallIconResId;
    }

    public Bitmap getLargeIcon() {
        return mLargeIcon;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        mLargeIcon = largeIcon;
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    public void setContentTitle(String contentTitle) {
        mContentTitle = contentTitle;
    }

    public String getContentText() {
        return mContentText;
    }

    public void setContentText(String contentText) {
        mContentText = contentText;
    }

    public String getContentSubText() {
        return mContentSubText;
    }

    public void setContentSubText(String contentSubText) {
        mContentSubText = contentSubText;
    }

    public PendingIntent getContentIntent() {
        return mContentIntent;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        mContentIntent = contentIntent;
    }

    public PendingIntent getDeleteIntent() {
        return mDeleteIntent;
    }

    public void setDeleteIntent(PendingIntent deleteIntent) {
        mDeleteIntent = deleteIntent;
    }

    /**
     * Extra actions beyond MAX_BIG_VIEW_ACTIONS across both lists are silently ignored. The
     * compact flag is honoured only while fewer than two extras are compact, which leaves the
     * third compact slot for play/pause. Example: three calls that all ask for compact view keep
     * the flag on the first two and clear it on the third, which still shows in the expanded view.
     */
    public void addAction(int icon, PendingIntent intent, boolean beforePausePlay, boolean showInCompactView){
        if( mBeforePausePlayActionList.size() + mAfterPausePlayActionList.size() < MAX_BIG_VIEW_ACTIONS ){
            showInCompactView = mNumCompactActions < MAX_COMPACT_VIEW_ACTIONS - 1 && showInCompactView;
            mNumCompactActions += showInCompactView? 1: 0;
            MediaNotificationAction action = new MediaNotificationAction( icon, intent, showInCompactView );
            if( beforePausePlay ){
                mBeforePausePlayActionList.add( action );
            }
            else{
                mAfterPausePlayActionList.add(action);
            }
        }
    }

    /**
     * Resets both lists and the compact count; the change shows only on the next showNotification.
     */
    public void clearActions(){
        mBeforePausePlayActionList.clear();
        mAfterPausePlayActionList.clear();
        mNumCompactActions = 0;
    }

    /**
     * While playing, the notification is ongoing and carries no delete intent, so the user cannot
     * swipe it away. Once paused it can be dismissed, and the delete intent then fires. Nothing is
     * posted if the notification service was unavailable.
     */
    public void showNotification(boolean isPlaying){

        NotificationCompat.Builder builder = new NotificationCompat.Builder( mContext, NOTIFICATION_CHANNEL_ID_MEDIA )
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon( mSmallIconResId )
                .setLargeIcon( mLargeIcon )
                .setContentTitle( mContentTitle )
                .setContentText(mContentText)
                .setSubText( mContentSubText )
                .setShowWhen(false)
                .setOngoing(isPlaying);
        
        if( mContentIntent != null ) builder.setContentIntent( mContentIntent );
        if( !isPlaying && mDeleteIntent != null ) builder.setDeleteIntent( mDeleteIntent );

        applyActions( builder, isPlaying );

        if (mNotificationManager != null) {
            mNotificationManager.notify(NOTIFY_ID, builder.build());
        }
    }

    // The play/pause action sits between the "before" and "after" lists and is always shown in compact view.
    private void applyActions( NotificationCompat.Builder builder, boolean isPlaying ){
        // Collects builder positions, not list indexes, of the actions to show collapsed.
        // MediaStyle reads these as indexes into the actions in the order they were added.
        List<Integer> compactShowSet = new ArrayList<>();
        int numActions = mBeforePausePlayActionList.size() + mAfterPausePlayActionList.size();
        // Runs numActions + 1 times because play/pause takes one extra slot. Before-list entries
        // keep index x, play/pause lands at before.size(), and an after-list entry read at x sits
        // at x + 1. Example: before = [A compact], after = [B compact, C] gives A at 0, play/pause
        // at 1, B at 2, C at 3, so the compact indexes are {0, 1, 2}.
        for( int x = 0 ; x <= numActions ; x++ ){
            if( x < mBeforePausePlayActionList.size() ){
                MediaNotificationAction action = mBeforePausePlayActionList.get( x );
                builder.addAction( action );
                if( action.isShowInCompactView() ) compactShowSet.add( x );
            }
            else {
                // With an empty before list this fires at x = 0 and puts play/pause first. When
                // both lists are empty it is the only action.
                if( x == mBeforePausePlayActionList.size() ){
                    builder.addAction( isPlaying? mPauseAction : mPlayAction );
                    compactShowSet.add( x );
                }
                if( x < numActions ){
                    MediaNotificationAction action = mAfterPausePlayActionList.get( x - mBeforePausePlayActionList.size() );
                    builder.addAction( action );
                    if( action.isShowInCompactView() ) compactShowSet.add( x+1 );
                }
            }
        }
        int[] compactShow = new int[compactShowSet.size()];
        for( int x = 0 ; x < compactShow.length ; x++ ){
            compactShow[x] = compactShowSet.get( x );
        }
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        // The style's cancel button is set whenever a delete intent exists, even while playing,
        // when the notification itself carries no delete intent.
        if( mDeleteIntent != null ){
            mediaStyle.setShowCancelButton( true )
                    .setCancelButtonIntent( mDeleteIntent );
        }
        mediaStyle.setShowActionsInCompactView( compactShow );
        builder.setStyle( mediaStyle );
    }

    public void cancelNotification(){
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }
    }

    /**
     * Posts a non-ongoing, timestamped error notification under its own id on the media channel.
     * It reuses the content intent but none of the media actions or icons.
     */
    public void showErrorNotification(){

        NotificationCompat.Builder builder = new NotificationCompat.Builder( mContext, NOTIFICATION_CHANNEL_ID_MEDIA )
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon( R.drawable.ic_notification_small_icon_error )
                .setContentTitle( SEMANTICS.mediaPlayerError() )
                .setContentText(mContext.getString( R.string.app_name ))
                .setShowWhen( true )
                .setOngoing( false );

        if( mContentIntent != null ) builder.setContentIntent( mContentIntent );

        if (mNotificationManager != null) {
            mNotificationManager.notify(ERROR_NOTIFY_ID, builder.build());
        }
    }

    public void cancelErrorNotification(){
        mNotificationManager.cancel( ERROR_NOTIFY_ID );
    }

    /**
     * Most setters only store values until build(). The small and large icon setters also push
     * straight into the helper, which already exists from the constructor. build() returns that
     * same instance every time, so extra actions added through this Builder are already on it.
     */
    public static class Builder{
        private Context mContext;
        private int mSmallIconResId;
        private Bitmap mLargeIcon;
        private String mContentTitle;
        private String mContentText;
        private String mContentSubText;
        private PendingIntent mContentIntent;
        private PendingIntent mDeleteIntent;
        private final MediaNotificationHelper mMediaNotificationHelper;

        public Builder(Context context, PendingIntent playIntent, PendingIntent pauseIntent) {
            this( context, R.drawable.ic_notification_action_play, playIntent, R.drawable.ic_notification_action_pause, pauseIntent );
        }

        /**
         * Both playback actions are created as compact, matching the play/pause slot that
         * applyActions always adds to the compact set.
         */
        public Builder(Context context, int playIconResId,  PendingIntent playIntent,
                       int pauseIconResId,  PendingIntent pauseIntent) {
            mMediaNotificationHelper = new MediaNotificationHelper( context,
                    new MediaNotificationAction( playIconResId, playIntent, true),
                    new MediaNotificationAction( pauseIconResId, pauseIntent, true) );
            mContext = context;
        }

        public Builder setSmallIconResId(int smallIconResId) {
            mSmallIconResId = smallIconResId;
            mMediaNotificationHelper.setSmallIconResId( smallIconResId );
            return this;
        }

        public Builder setLargeIcon(Bitmap largeIcon) {
            mLargeIcon = largeIcon;
            mMediaNotificationHelper.setLargeIcon( largeIcon );
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            mContentTitle = contentTitle;
            return this;
        }

        public Builder setContentText(String contentText) {
            mContentText = contentText;
            return this;
        }

        public Builder setContentSubText(String contentSubText) {
            mContentSubText = contentSubText;
            return this;
        }

        public Builder setContentIntent(PendingIntent contentIntent) {
            mContentIntent = contentIntent;
            return this;
        }

        public Builder setDeleteIntent( PendingIntent deleteIntent ){
            mDeleteIntent = deleteIntent;
            return this;
        }

        public Builder addAction( int icon, PendingIntent intent, boolean beforePausePlay, boolean showInCompactView ){
            mMediaNotificationHelper.addAction( icon, intent, beforePausePlay, showInCompactView );
            return this;
        }

        public Builder addSeekBackwardAction( PendingIntent intent, boolean beforePausePlay, boolean showInCompactView ){
            mMediaNotificationHelper.addAction(
                    R.drawable.ic_notification_action_seek_backward, 
                    intent, beforePausePlay, showInCompactView );
            return this;
        }

        public Builder addSeekForwardAction( PendingIntent intent, boolean beforePausePlay, boolean showInCompactView ){
            mMediaNotificationHelper.addAction( R.drawable.ic_notification_action_seek_forward,
                            intent, beforePausePlay, showInCompactView );
            return this;
        }

        public MediaNotificationHelper build(){
            // Zero means unset and falls back to the audio icon. A null large icon is decoded from
            // the app icon resource on each build call, and a null title becomes the app name.
            // Text, sub-text and intents are copied as they are, nulls included.
            if( mSmallIconResId == 0 ) mSmallIconResId = R.drawable.ic_notification_small_icon_audio;
            mMediaNotificationHelper.setSmallIconResId( mSmallIconResId );
            if( mLargeIcon == null ) mLargeIcon = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.app_icon );
            mMediaNotificationHelper.setLargeIcon( mLargeIcon );
            if( mContentTitle == null ) mContentTitle = mContext.getString( R.string.app_name );
            mMediaNotificationHelper.setContentTitle( mContentTitle );
            mMediaNotificationHelper.setContentText( mContentText );
            mMediaNotificationHelper.setContentSubText( mContentSubText );
            mMediaNotificationHelper.setContentIntent( mContentIntent );
            mMediaNotificationHelper.setDeleteIntent( mDeleteIntent );
            return mMediaNotificationHelper;
        }
    }
}
